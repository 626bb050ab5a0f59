/*
 * Changes a password for the kid id passed in by lancuh, which initActivity reads from the intent.
 * The confirm button checks that the two new-password fields match, then sends the kid id, old
 * password and new password as a ModifyPwdRequest. The server's status picks the outcome: "0"
 * shows success and closes the screen, "1" reports a wrong original password, and "-1" a failed
 * change.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.zalveno.familykid.R;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.ModifyPwdRequest;
import com.zalveno.familykid.util.Tip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class ModifyPasswordActivity extends CommonActivity {

    private EditText original_pwd_txt, new_pwd_txt, re_new_pwd_txt;//原密码，新密码，重复输入新密码
    private String kidid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initActivity();
    }

    @Override
    public void initActivity() {
        super.initActivity();
        setBackTitleBar("修改密码");
        // The id comes only from the "kidid" extra that lancuh puts in the intent.
        kidid = getIntent().getStringExtra("kidid");
        Log.i("kidid",kidid);
        findViewById(R.id.title_bar_right).setVisibility(View.GONE);
        findViewById(R.id.sure_btn).setOnClickListener(this);

        original_pwd_txt = (EditText) findViewById(R.id.original_pwd_edit);
        new_pwd_txt = (EditText) findViewById(R.id.new_pwd_edit);
        re_new_pwd_txt = (EditText) findViewById(R.id.re_new_pwd_edit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sure_btn:
                String origin_pwd = original_pwd_txt.getText().toString();
                String new_pwd = new_pwd_txt.getText().toString();
                String re_pwd = re_new_pwd_txt.getText().toString();

                // Only equality of the two new entries is checked here; a mismatch shows a tip and
                // sends nothing.
                if (new_pwd.equals(re_pwd)) {
                    doModifyPassword(kidid,origin_pwd,new_pwd);
                } else {
                    Tip.tipshort(mContext, "两次输入密码不一致");
                }

                break;

            default:
                break;
        }
    }

    /**
     * Starts the screen with the kid id stored under the "kidid" extra that initActivity reads.
     */
    public static void lancuh(Context context,String kidid) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        intent.putExtra("kidid",kidid);
        context.startActivity(intent);
    }

    /*
    * 修改密码
    * */
    private void doModifyPassword(String kidid,String origin_pwd,String newpwd){
        new HttpRequestMethod(this, new ModifyPwdRequest(kidid,origin_pwd,newpwd), new HttpRequest.onSuccesseListener<String>() {
            @Override
            public void isdone(String obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.getString("status");
                    Log.i("jsonObject",""+jsonObject);
                    // Any status other than the three handled, or a parse failure, shows no
                    // message and leaves the screen open.
                    if(status.equals("0")){
                        Tip.tipshort(mContext,"修改密码成功！");
                        finish();
                    }else if(status.equals("1")) {
                        Tip.tipshort(mContext,"原密码输入错误！");
                    }else if (status.equals("-1")){
                        Tip.tipshort(mContext,"密码修改失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

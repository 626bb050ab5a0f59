/*
 * Lets a user set a new password. The two entries must match exactly, and then ResetPwdRequest is
 * sent with the user id from the launching intent and the new password. A response with "status"
 * "0" shows a success tip and closes the screen; anything else shows a failure tip.
 */
package com.zalveno.familykid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.zalveno.familykid.R;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.ResetPwdRequest;
import com.zalveno.familykid.util.Tip;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword extends CommonActivity{
	private EditText new_password;
	private EditText confirm_password;
	String sessionid;
	String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		Intent intent = getIntent();
		// Both values come from the launching intent's extras.
		sessionid = intent.getStringExtra("sessionid");
		userid = intent.getStringExtra("userid");
		initActivity();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		
		
		setBackTitleBar("重置密码");
		findViewById(R.id.title_bar_right).setVisibility(View.GONE);
		findViewById(R.id.sure).setOnClickListener(this);
		
		new_password = (EditText) findViewById(R.id.new_password);
		confirm_password = (EditText) findViewById(R.id.confirm_password);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sure:
			String newpass = new_password.getText().toString();
			String confirmpass = confirm_password.getText().toString();
			// Exact string match only; two empty fields also match and go on to the request.
			if(newpass.equals(confirmpass)){
				resetPassWord(sessionid,userid,newpass);
			}else{
				Tip.tipshort(mContext, "两次输入的密码不一致！");
			}
			break;

		default:
			break;
		}
	}

	private void resetPassWord(String sessionid, String userid, String newpass) {
		new HttpRequestMethod(this, new ResetPwdRequest(userid, newpass),
				new HttpRequest.onSuccesseListener<String>() {
					@Override
					public void isdone(String obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj);
							Log.i("jsonObject",""+jsonObject);
							String status = jsonObject.getString("status");
							// Success is a status of "0" only. A body that is not JSON or lacks a
							// status string falls into the catch and shows the same failure tip.
							if(status.equals("0")){
								Tip.tipshort(mContext, "密码重置成功！");
								finish();
							}else{
								Tip.tipshort(mContext, "密码重置失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Tip.tipshort(mContext, "密码重置失败！");
						}
					}

					
				}).start();		
	}
}

/*
 * Settings screen. On start it shows the installed version name and asks the server whether a
 * newer version exists, keeping the download url, release notes and version number in fields for
 * the update row. onClick handles each row: the update prompt, feedback, password change, sign-out
 * and cache clearing. Sign-out clears the saved auto-login flag and credentials, stops push and
 * the chat session, then starts MainActivity with the EXIT_APP action and finishes. The update row
 * opens a dialog only once checkUpdate has set url.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.familykid.App;
import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.bean.DataCleanManager;
import com.zalveno.familykid.chat.DemoHXSDKHelper;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.CheckUpdateRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.Tip;

import java.util.Map;

public class SettingActivity extends CommonActivity {

    private static final String TAG = "SettingActivity";

    /** 学生ID */
    public static String KIDID = "kidid";

    /** 学校ID */
    public static String SCHOOLID = "schoolid";

    /**
     * Read from the kidid extra that lanuch sets, and passed on to the password screen.
     */
    private String kidid; // 学生ID

    /** 版本状态 */
    private TextView verTv;
    private TextView verContentTv;
    /**
     * Stays null until checkUpdate receives ret "1", so clicks on the update row do nothing before
     * then.
     */
    private String url;
    private String content;
    private String newVer;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set to this activity in initActivity. The cache-clear branch and its dialog use it.
     */
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initActivity();
    }

    public void initData() {
        super.initData();
    }

    @Override
    public void initActivity() {
        super.initActivity();
        setBackTitleBar("设置");
        context = this;
        kidid = getIntent().getStringExtra("kidid");
        verTv = (TextView) findViewById(R.id.tv_myinfo_birsday);
        verContentTv = (TextView) findViewById(R.id.top_version_content);
        // The version name comes from the package manager and is shown with a "v " prefix.
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        verContentTv.setText("v " + version);
        findViewById(R.id.title_bar_right).setVisibility(View.GONE);
        findViewById(R.id.rl_setting_feedback).setOnClickListener(this);
        findViewById(R.id.rl_setting_modifypwd).setOnClickListener(this);
        findViewById(R.id.rl_setting_sign_out).setOnClickListener(this);
        findViewById(R.id.rl_setting_checkupdate).setOnClickListener(this);
        findViewById(R.id.rl_setting_clear).setOnClickListener(this);
        // Runs after the click listeners are set. Its result arrives later in isdone, which fills
        // the update fields.
        checkUpdate();
    }


    /**
     * Sends the installed version code. A reply with ret "1" stores content and latest_version for
     * the dialog plus a fixed download url. Any other ret marks the row as current and makes it
     * unclickable.
     */
    private void checkUpdate() {
        new HttpRequestMethod(mContext, new CheckUpdateRequest(App.getSelf().getVersionCode()),
                new HttpRequest.onSuccesseListener<String>() {
                    @Override
                    public void isdone(String obj) {
                        Map resultMap = JSONUtils.fromJson(obj, Map.class);
                        try {
                            if (MapUtil.getValueStr(resultMap, "ret").equals("1")) {
                                content = MapUtil.getValueStr(resultMap, "content");
                                newVer = MapUtil.getValueStr(resultMap, "latest_version");
                                url = "http://203.0.113.10/app/FamilyKid2.apk";
                                verTv.setText("发现新版本");
                            }else{
                                verTv.setText("当前为最新版本");
                                findViewById(R.id.rl_setting_checkupdate).setClickable(false);
                            }
                        } catch (Exception e) {
                            // An exception while reading the reply leaves the label and the fields
                            // unchanged, so the update row stays inert.
                            e.printStackTrace();
                        }
                    }
                }

        ).start();
    }


    /**
     * 设置界面
     *
     * @param context 上下文
     * @param kidid   学生id
     */
    public static void lanuch(Context context, String kidid) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("kidid", kidid);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_setting_checkupdate:
                //发现新版本
                if (url == null) {
                    // No update has been found yet, so the click is ignored.
                    break;
                }
                android.app.AlertDialog.Builder dia = new android.app.AlertDialog.Builder(mContext);
                dia.setTitle("发现新版本" + newVer);
                dia.setMessage(content);
                // The positive button only dismisses the dialog. The negative button dismisses it
                // and opens url in a viewer through ACTION_VIEW.
                dia.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dia.setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        //打开下载链接，自行升级
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
                dia.create().show();
                break;
            case R.id.rl_setting_feedback:
                //意见反馈
                FeedBackActivity.lanuch(mContext, FeedBackActivity.class);
                break;
            case R.id.rl_setting_modifypwd:
                //修改密码
                ModifyPasswordActivity.lancuh(this, kidid);
                break;
            case R.id.rl_setting_sign_out:
                //注销当前账号
                sp.saveString(Constants.SP_AUTOLOGIN, "0");
                sp.saveString(Constants.USERNAME, "");
                sp.saveString(Constants.PASSWORD, "");
                JPushInterface.stopPush(getApplicationContext());
                DemoHXSDKHelper.getInstance().logout(false, null);
                // MainActivity receives EXIT_APP as its intent action, and this screen finishes
                // right after starting it.
                Intent intent = new Intent();
                intent.setAction(MainActivity.EXIT_APP);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            // When an external cache dir exists, the user must confirm before clearAllCache runs.
            // Without one, success is reported directly and the row is disabled.
            case R.id.rl_setting_clear:
                //清缓存
                if (context.getExternalCacheDir() != null) {
                    android.app.AlertDialog.Builder dia_clear = new android.app.AlertDialog.Builder(mContext);
                    dia_clear.setTitle("确定清空本地的缓存数据?");
                    dia_clear.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    dia_clear.setNegativeButton("清理缓存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            DataCleanManager.clearAllCache(SettingActivity.this.context);
                            Tip.tiplong(SettingActivity.this.context, "清除成功");
                        }
                    });
                    dia_clear.create().show();
                } else {
                    Tip.tipshort(context, "清除成功");
                    findViewById(R.id.rl_setting_clear).setClickable(false);
                }
                break;
            default:
                break;
        }

    }
}

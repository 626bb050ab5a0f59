/*
 * Splash screen that decides where the app goes next and tries an automatic sign-in from saved
 * credentials. onCreate reads a first-run flag from the "my_pref" preferences and posts a delayed
 * message: the guide screen opens after 5000 ms, otherwise go() runs after SPLASH_DELAY_MILLIS.
 * go() sends a LoginRequest. Its callback parses the JSON reply, stores each kid's fields in the
 * sp preferences, queues JPush alias registration through aliasHandler and mAliasCallback, and
 * opens MainActivity or LoginActivity. onDestroy drops the pending splash messages so that no
 * screen opens after the activity is gone.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.chat.DemoHXSDKHelper;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.LoginRequest;
import com.zalveno.familykid.util.JpushUtil;
import com.zalveno.familykid.util.StringUtil;
import com.zalveno.familykid.util.Tip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页
 */
public class WelcomeActivity extends CommonActivity {

    /** 延时 */
    private static final long SPLASH_DELAY_MILLIS = 1000;
    /**
     * SWITCH_GUIDACTIVITY, GO_LOGIN and MSG_SET_ALIAS share the value 1001 without clashing,
     * because each is posted only to its own Handler (switchHandler, mHandler and aliasHandler).
     */
    private static final int SWITCH_GUIDACTIVITY = 1001;
    private static final int SWITCH_MAINACTIVITY = 1000;
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    private static final int GO_LOGIN = 1001;
    private static final int sleepTime = 2000;
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Preference key holding the last alias that JPush reported as set; go() compares kid ids
     * against it to avoid registering the same alias again.
     */
    public static String ALIASNUM = "ALIASNUM";
    /** 版本信息 */
    private TextView verContentTv;
    public static String TAG = "WelcomeActivity";
    private static final int MSG_SET_TAGS = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The class name is only checked for null or empty; the flag itself is read from a fixed
        // preference key.
        boolean mFirst = isFirstEnter(WelcomeActivity.this, WelcomeActivity.this.getClass().getName());
        if (mFirst) {
            // A first run shows the splash for 5000 ms and then opens the guide without trying to
            // log in.
            switchHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 5000);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
        }
        Log.i("enter", "Login");
        // The version label is filled from the installed package's versionName, giving for example
        // "v 1.2".
        verContentTv = (TextView) findViewById(R.id.top_version_content);
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        verContentTv.setText("v " + version);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its delay ends opens nothing later.
        mHandler.removeMessages(GO_LOGIN);
        switchHandler.removeMessages(SWITCH_GUIDACTIVITY);
    }

    private Handler mHandler = new Handler() {
        // Only GO_LOGIN is handled here; any other what value falls through to the base Handler.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_LOGIN:
                    go();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Each branch starts the next screen and then finishes this one, so Back does not return to
     * the splash.
     */
    public Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_MAINACTIVITY:
                    Intent mIntent = new Intent();
                    mIntent.setClass(WelcomeActivity.this, MainActivity.class);
                    WelcomeActivity.this.startActivity(mIntent);
                    WelcomeActivity.this.finish();
                    break;
                case SWITCH_GUIDACTIVITY:
                    mIntent = new Intent();
                    mIntent.setClass(WelcomeActivity.this, GuideActivity.class);
                    WelcomeActivity.this.startActivity(mIntent);
                    WelcomeActivity.this.finish();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);

        }

    };

    private boolean isFirstEnter(Context context, String className) {
        if (context == null || className == null || "".equalsIgnoreCase(className))
            return false;
        SharedPreferences mPerferences = context
                .getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // Any stored value other than "false" (ignoring case) counts as a first run, including the
        // "" returned when the key was never written.
        return (mPerferences.getString(KEY_GUIDE_ACTIVITY, "")).equalsIgnoreCase("false") ? false
                : true;
    }

    private void go() {
        String username = sp.readString(Constants.USERNAME, "");
        String password = sp.readString(Constants.PASSWORD, "");
        String autoLogin = sp.readString(Constants.SP_AUTOLOGIN, "0");
        // Auto-login needs a saved username, a saved password and the flag exactly "1"; a missing
        // flag reads as "0", which leads to the login screen.
        if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password) && autoLogin.equals("1")) {

            new HttpRequestMethod(this.getApplicationContext(), new LoginRequest(username,
                    password), new HttpRequest.onSuccesseListener<String>() {

                @Override
                public void isdone(String obj) {
                    // 登录
                    if (DemoHXSDKHelper.getInstance().isLogined()) {
                        // 登录成功，加载环信的群组和会话列表
                        long start = System.currentTimeMillis();
                        // Chat groups and conversations are loaded only after the chat helper
                        // reports a login, before the server reply is parsed.
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        long currentTimeMillis = System.currentTimeMillis();
                        try {
                            long costTime = currentTimeMillis - start;
                            JSONObject jsonObject = new JSONObject(obj);
                            // getString and getInt throw JSONException when a key is absent, so a
                            // reply without, say, "principalName" ends in the catch below and
                            // opens the login screen.
                            String status = jsonObject.getString("status");

                            Integer serviceCode = jsonObject.getInt("latest_versioncode");
                            String role_app = jsonObject.getString("role_app");
                            String isOpenMonitor = jsonObject.getString("isOpenMonitor");
                            String principalName = jsonObject.getString("principalName");
                            // status "0" means the login succeeded; any other status opens
                            // LoginActivity. Within a success, only role_app "0" goes on to read
                            // kid data; other roles get a "no permission" toast and stay here.
                            if (status.equals("0")) {
                                if (role_app.equals("0")) {
                                    List<Map> kidsMap = new ArrayList<Map>();
                                    jsonObject = jsonObject.getJSONObject("data");
                                    JSONArray kids = jsonObject.getJSONArray("kid");
                                    Tip.tipshort(getApplicationContext(), "登录成功！");
                                    // The credentials are written back only after a successful
                                    // parent-role login.
                                    sp.saveString(Constants.USERNAME, username);
                                    sp.saveString(Constants.PASSWORD, password);

                                    // Each kid's fields are stored under keys suffixed with its
                                    // index, so with two kids the ids go to VAULE_KIDID+"0" and
                                    // VAULE_KIDID+"1".
                                    for (int i = 0; i < kids.length(); i++) {
                                        Map map = new HashMap();
                                        JSONObject kid = kids.getJSONObject(i);
                                        // The server may send the literal text "null" for a
                                        // missing picture; it is stored and passed on as "".
                                        String headicon = !"null".equals(kid.getString("headicon")) ? kid
                                                .getString("headicon") : "";
                                        String headviewurl = !"null".equals(kid.getString("headviewurl")) ? kid
                                                .getString("headviewurl") : "";
                                        String kidid = kid.getString("kidid");
                                        String age = kid.getString("age");
                                        String kidname = kid.getString("kidname");
                                        String classname = kid.getString("classname");
                                        String nation = kid.getString("nation");
                                        // sex "0" becomes "女" (female); every other value becomes
                                        // "男" (male).
                                        String sex = kid.getString("sex").equals("0") ? "女" : "男";
                                        map.put("headicon", headicon);
                                        map.put("headviewurl", headviewurl);
                                        map.put("kidid", kidid);
                                        map.put("age", age);
                                        map.put("classname", classname);
                                        map.put("kidname", kidname);
                                        // serviceCode comes from the top-level
                                        // "latest_versioncode", so every kid map carries the same
                                        // value.
                                        map.put("serviceCode", serviceCode);
                                        kidsMap.add(map);
                                        sp.saveString(Constants.VAULE_KIDID + i, kidid);
                                        sp.saveString(Constants.VAULE_NAME + i, kidname);
                                        sp.saveString(Constants.VAULE_AGE + i, age);
                                        sp.saveString(Constants.VAULE_SEX + i, sex);
                                        sp.saveString(Constants.VAULE_MINZU + i, nation);
                                        sp.saveString(Constants.VAULE_HEADICON + i, headicon);
                                        sp.saveString(Constants.VAULE_HEADVIEWURL + i, headviewurl);
                                        // isOpenMonitor and principalName are account-level
                                        // values, but they are copied under every kid index.
                                        sp.saveString(Constants.ISOPENMONITOR + i, isOpenMonitor);
                                        sp.saveString(Constants.PRINCIPALNAME + i, principalName);
                                        if (!StringUtil.isEmpty(kidid)) {
                                            // The stored alias is not updated until mAliasCallback
                                            // reports success, so each kid is compared with the
                                            // same saved value: with "A" saved and kids "A" and
                                            // "B", only "B" is sent.
                                            if (!sp.readString(ALIASNUM, "").equals(kidid)) {
                                                String alias = kidid;
                                                aliasHandler.sendMessage(aliasHandler.obtainMessage(MSG_SET_ALIAS,
                                                        alias));
                                            }
                                        }
                                    }

                                    // With an empty kid array only a toast is shown and the splash
                                    // stays open, with no navigation.
                                    if (kids.length() > 0) {
                                        int ver = 1;
                                        try {
                                            // ver stays 1 if the package lookup fails.
                                            ver = mContext.getPackageManager().getPackageInfo(
                                                    mContext.getPackageName(), 0).versionCode;

                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();

                                        }
                                        int hisVer = sp.readInt(Constants.SP_CURRENTVER, 0);
                                        // The saved version only moves upward: with 3 saved and 5
                                        // installed, 5 is saved; with nothing saved, the default 0
                                        // is replaced by any installed version.
                                        if (ver > hisVer) {
                                            sp.saveInt(Constants.SP_CURRENTVER, ver);
                                        }

                                        MainActivity.lanuch(mContext, kidsMap);
                                        finish();
                                    } else {

                                        Tip.tipshort(getApplicationContext(), "无宝宝信息！");

                                    }
                                } else {
                                    Tip.tipshort(mContext, "用户无权限!");


                                }

                            } else {
                                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            goLogin();

                        }

                    } else {
                        // 未登录，结束此Activity，跳转到登陆页面
                        try {
                            // Without a chat login the splash still waits 2000 ms before moving to
                            // the login screen.
                            Thread.sleep(2000); // 延迟以产生开屏画面的效果
                        } catch (InterruptedException e) {
                            // ignore
                        }
                        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

            }).start();
        } else {
            goLogin();
        }

    }

    /**
     * go Login
     *
     */
    private void goLogin() {
        // Used when auto-login is not possible and when the reply cannot be parsed.
        Intent i = new Intent(mContext, LoginActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Receives JPush's result for each alias request sent by aliasHandler; only code 0 records the
     * alias in ALIASNUM.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    sp.saveString(ALIASNUM, alias);
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (JpushUtil.isConnected(getApplicationContext())) {
                        // Code 6002 is a timeout. The same alias is re-posted after 1000 * 60 =
                        // 60000 ms, but only while JpushUtil reports a connection; otherwise the
                        // request is dropped.
                        aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(MSG_SET_ALIAS, alias),
                                1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    // Other error codes are logged and not retried, so ALIASNUM keeps its old
                    // value.
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };

    /**
     * Carries alias requests from the login callback and from the timeout retry into JPush, with
     * the alias string as msg.obj.
     */
    private final Handler aliasHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // The tag set is passed as null, so only the alias is registered.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
}

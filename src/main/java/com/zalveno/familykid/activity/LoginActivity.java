/*
 * Runs the parent login screen: it prefills the saved phone number and password, checks that the
 * number is a mobile number, and sends a LoginRequest. The response string is handled in one
 * listener that does two separate jobs. First, it starts an asynchronous chat login. Second, it
 * parses the JSON and stores the credentials and each kid's details in shared preferences under
 * indexed keys. It then queues one push-alias message per kid id for mHandler, whose JPush
 * callback saves or retries the alias. Finally it opens MainActivity with the kid list.
 */
package com.zalveno.familykid.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.zalveno.applib.controller.HXSDKHelper;
import com.zalveno.familykid.App;
import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.chat.DemoHXSDKHelper;
import com.zalveno.familykid.chat.db.UserDao;
import com.zalveno.familykid.chat.domain.User;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.LoginRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.JpushUtil;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.StringUtil;
import com.zalveno.familykid.util.Tip;
import com.zalveno.familykid.util.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 *
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends CommonActivity {
	/**
	 * Message code whose obj is a kid id to register as the JPush alias; mHandler dispatches on
	 * it, and mAliasCallback reuses it to retry.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	public static String TAG = "LoginActivity";
	/**
	 * Preference key under which the alias JPush confirmed with code 0 is saved.
	 */
	public static String ALIASNUM="ALIASNUM";

	private Button login_btn;
	private EditText usernameEt;
	private EditText passwordEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		login();
	}

	/**
	 * Binds the views and prefills them from preferences; empty saved values leave the fields
	 * untouched.
	 */
	private void login() {
		login_btn = (Button) findViewById(R.id.login_btn);
		usernameEt = (EditText) findViewById(R.id.zhanghao);
		passwordEt = (EditText) findViewById(R.id.mima);
		login_btn.setOnClickListener(this);
		findViewById(R.id.forget_password).setOnClickListener(this);

		String username = sp.readString(Constants.USERNAME, "");
		String password = sp.readString(Constants.PASSWORD, "");
		if (!StringUtil.isEmpty(username)) {
			System.out.println("username" + username);
			usernameEt.setText(username);
		}
		if (!StringUtil.isEmpty(password)) {
			passwordEt.setText(password);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_btn:// 登录
			String username = usernameEt.getEditableText().toString();
			String password = passwordEt.getEditableText().toString();
			doLogin(username, password);

			break;
		case R.id.forget_password:// 忘记密码
			CommonActivity.lanuch(LoginActivity.this, FindPasswordActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录成功之后返回值 kidid:孩子id age:年龄 sex:性别 0女，其他男
	 * kidname:孩子姓名 nation:民族 classname:班级 classid:班级id
	 * 
	 * @param username
	 * @param password
	 */
	private void doLogin(final String username, final String password) {
		// Anything that is not a valid mobile number only shows a tip, and no request is sent.
		if (!Validation.isMobile(username)) {
			Tip.tipshort(mContext, "请输入正确的手机号");
		} else {
			new HttpRequestMethod(getApplicationContext(), new LoginRequest(username, password),
					new HttpRequest.onSuccesseListener<String>() {
						private String alias;

						@Override
						public void isdone(String obj) {
							// Chat logs in only with an account the server has accepted.
							Map result = JSONUtils.fromJson(obj, Map.class);
							// This check needs only an accepted status and role_app "0"; the chat
							// login then runs on its own callbacks, independent of the parsing
							// below.
							if (Apn.isSuccess(result) && "0".equals(MapUtil.getValueStr(result, "role_app")))
							EMChatManager.getInstance().login(username, password, new EMCallBack() {

								@Override
								public void onSuccess() {
									App.getInstance().setUserName(username);
									App.getInstance().setPassword(password);
									// If loading groups or conversations fails, the chat session
									// is logged out again on the UI thread.
									try {
										EMGroupManager.getInstance().loadAllGroups();
										EMChatManager.getInstance().loadAllConversations();
									} catch (Exception e) {
										e.printStackTrace();
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												DemoHXSDKHelper.getInstance().logout(true, null);
											}
										});
									}

								}

								@Override
								public void onProgress(int progress, String status) {
								}

								// A chat login failure is only printed; the server login handling
								// below goes on regardless.
								@Override
								public void onError(int code, String message) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											System.out.println("环信登录失败");
										}
									});
								}
							});

							// All five top-level fields are read with getString/getInt, which
							// throw JSONException when a field is absent, so a response missing
							// any of them ends in the catch block instead of the status checks.
							try {
								JSONObject jsonObject = new JSONObject(obj);
								String status = jsonObject.getString("status");
								Integer serviceCode= jsonObject.getInt("latest_versioncode");
								String role_app = jsonObject.getString("role_app");
								String isOpenMonitor=jsonObject.getString("isOpenMonitor");
								String principalName=jsonObject.getString("principalName");
								// Any status other than "0" is reported as a wrong user name or
								// password.
								if (status.equals("0")) {// 判断登陆状态

									if (role_app.equals("0")) {// 判断是否有权限
										List<Map> kidsMap = new ArrayList<Map>();
										JSONObject data = jsonObject.getJSONObject("data");
										JSONArray kids = data.getJSONArray("kid");

										Tip.tipshort(getApplicationContext(), "登录成功！");

										// Credentials are saved before the kid list is examined,
										// so they are kept even when that list is empty.
										sp.saveString(Constants.USERNAME, username);
										sp.saveString(Constants.PASSWORD, password);

										// 在获得指针的时候就知道有多少个孩子的数据，以便于存在本地（存键值对）
										for (int i = 0; i < kids.length(); i++) {
											Map map = new HashMap();
											JSONObject kid = kids.getJSONObject(i);
											String headicon;
											String headviewurl;
											// org.json's getString returns the text "null" for a
											// JSON null, so that literal becomes an empty string.
											if (!"null".equals(kid.getString("headicon"))) {
												headicon = kid.getString("headicon");
											} else {
												headicon = "";
											}
											if (!"null".equals(kid.getString("headviewurl"))) {
												headviewurl = kid.getString("headviewurl");
											} else {
												headviewurl = "";
											}

											String kidid = kid.getString("kidid");
											String age = kid.getString("age");
											String kidname = kid.getString("kidname");
											String classname = kid.getString("classname");
											String schoolid = kid.getString("schoolid");
											String classid = kid.getString("classid");
											String nation = kid.getString("nation");
											String sex = null;
											// Only "0" maps to female; every other value is stored
											// as male.
											if (kid.getString("sex").equals("0")) {
												sex = "女";
											} else {
												sex = "男";
											}

											map.put("headicon", headicon);
											map.put("headviewurl", headviewurl);
											map.put("kidid", kidid);
											map.put("age", age);
											map.put("kidname", kidname);
											map.put("classname", classname);
											// serviceCode is the same latest_versioncode value in
											// every kid's map.
											map.put("serviceCode",serviceCode);
											kidsMap.add(map);
											// Each kid's values go under the base key with its
											// index appended, e.g. the second kid's id under
											// VAULE_KIDID + 1. SP_AUTOLOGIN is set to "1" only
											// when at least one kid exists.
											sp.saveString(Constants.SP_AUTOLOGIN, "1");
											sp.saveString(Constants.VAULE_KIDID + i, kidid);
											sp.saveString(Constants.VAULE_NAME + i, kidname);
											sp.saveString(Constants.VAULE_AGE + i, age);
											sp.saveString(Constants.VAULE_SEX + i, sex);
											sp.saveString(Constants.VAULE_MINZU + i, nation);
											sp.saveString(Constants.VAULE_HEADICON + i, headicon);
											sp.saveString(Constants.VAULE_HEADVIEWURL + i, headviewurl);
											sp.saveString(Constants.VAULE_SCHOOLID + i, schoolid);
											sp.saveString(Constants.VAULE_CLASSID + i, classid);
											sp.saveString(Constants.ISOPENMONITOR + i, isOpenMonitor);
											sp.saveString(Constants.PRINCIPALNAME + i, principalName);
											// Each non-empty kid id is queued as its own message,
											// so each one later gets a separate setAliasAndTags
											// call in mHandler.
											if (!StringUtil.isEmpty(kidid)) {
												alias=kidid;
												mHandler.sendMessage(
														mHandler.obtainMessage(MSG_SET_ALIAS, alias));
											}
										}

										// MainActivity receives the per-kid maps; push is resumed
										// only on this path, after the login screen is finished.
										if (kids.length() > 0) {
											MainActivity.lanuch(mContext, kidsMap);
											finish();
											JPushInterface.resumePush(getApplicationContext());
										} else {
											Tip.tipshort(mContext, "无宝宝信息！");
										}
									} else {
										Tip.tipshort(mContext, "用户无权限!");
									}

								} else {
									Tip.tipshort(mContext, "用户名或密码错误!");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								sp.saveString(Constants.USERNAME, username);
								sp.saveString(Constants.PASSWORD, "");// 当登陆不成功时，设置登录成功密码为空
								Tip.tipshort(mContext, "登陆失败");
							}
						}
					}).start();
		}
	}
	/**
	 * Builds a contact map holding a single "item_groups" entry labelled with the group-chat
	 * string. It stores that map both in the chat helper's memory and in the UserDao database.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();

		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
	/**
	 * Code 0 saves the alias under ALIASNUM. Code 6002 (timeout) requeues the same alias only
	 * while the network is connected. Any other code is logged as an error.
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
					// 1000 * 60 = 60000 ms, matching the 60 s in the log text.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};


	/**
	 * Created during activity construction, so it posts to the main looper; tags are passed as
	 * null, so only the alias is set.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
}

/*
 * Remote-control screen that shows a web page in a WebView for the selected child. The child index
 * stored under VAULE_KID selects per-child preference entries. initData reads the school and class
 * IDs, and initActivity reads the share ID and uk and builds the page address from them.
 * getSchoolDate fetches the share ID and uk from the server and stores them under the same indexed
 * keys.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetSchoolClassInfoRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.Tip;

import java.util.Map;

/**
 * 远程控制Activity
 *
 */
public class ControlActivity extends CommonActivity {

	private WebView myWebView;
	private final static String TAG = "ControlActivity";
	public static final String SCHOOLID = "schoolId";
	public static final String CLASSID = "classId";
	protected Context mContext;

	private String classid;
	private String schoolid;
	private String shareid;
	String uk;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_monitor_control);
		initData();
		initActivity();
	}

	public void initData() {
		super.initData();
		// Defaults to 0 when no child was chosen; with index 1 the keys read are "value_schoolid1"
		// and "value_classid1".
		int position = sp.readInt(Constants.VAULE_KID, 0);
		schoolid = sp.readString(Constants.VAULE_SCHOOLID + position, "");
		classid = sp.readString(Constants.VAULE_CLASSID + position, "");
		System.out.println("远程监控学校号:" + schoolid + "班级号:" + classid);
	}

	public void initActivity() {
		super.initActivity();
		// A local WebView is used here, and the key listener below captures this final variable.
		final WebView myWebView = (WebView) this.findViewById(R.id.webview);
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		myWebView.setBackgroundColor(Color.TRANSPARENT);
		// The later call wins, so the background ends up black.
		myWebView.setBackgroundColor(Color.BLACK);
		int position = sp.readInt(Constants.VAULE_KID, 0);
		shareid = sp.readString(Constants.VAULE_SHAREID + position, "");
		uk = sp.readString(Constants.VAULE_UK + position, "");
		System.out.println(shareid + "shareid");
		// Both values default to empty strings, so the query carries empty parameters when nothing
		// has been saved.
		String urls = "http://www.iermu.com/test/thirdpart_shareid.php?" + "shareid=" + shareid + "&uk" + "=" + uk;
		myWebView.loadUrl(urls);
		// Starts the page at 50 percent zoom.
		myWebView.setInitialScale(50);

		WebSettings webSettings = myWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		myWebView.setWebChromeClient(new WebChromeClient());
		myWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) { // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
				return true;
			}
		});
		myWebView.setOnKeyListener(new View.OnKeyListener() { // webview
																// can go back
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back goes to the previous page while history exists; with no history it closes
				// the activity. Returning false in that case lets the key event continue.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
						myWebView.goBack();
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_BACK)
						ControlActivity.this.finish();
				}
				return false;
			}
		});
	}

	/**
	 * On success, stores the returned shareid and uk under the selected child's indexed keys. On
	 * failure, writes null to both and shows the reply's data field as a tip. Parsing errors are
	 * caught and printed.
	 */
	private void getSchoolDate() {
		new HttpRequestMethod(mContext, new GetSchoolClassInfoRequest(schoolid, classid),
				new HttpRequest.onSuccesseListener<String>() {

					@Override
					public void isdone(String msg) {
						Map maps = JSONUtils.fromJson(msg, Map.class);
						try {
							if (Apn.isSuccess(maps)) {
								Map dataMap = (Map) maps.get("data");
								String shareid = MapUtil.getValueStr(dataMap, "shareid");
								String uk = MapUtil.getValueStr(dataMap, "uk");
								System.out.println("接口相应成功");
								int position = sp.readInt(Constants.VAULE_KID, 0);
								sp.saveString(Constants.VAULE_SHAREID + position, shareid);
								sp.saveString(Constants.VAULE_UK + position, uk);

							} else {
								System.out.println("接口相应失败");
								int position = sp.readInt(Constants.VAULE_KID, 0);
								sp.saveString(Constants.VAULE_SHAREID + position, null);
								sp.saveString(Constants.VAULE_UK + position, null);

								Tip.tipshort(mContext, maps.get("data").toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
	}
}

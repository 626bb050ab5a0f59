/*
 * Opens a web page for one resource entry. lanuch puts the entry map into the intent as a
 * Serializable, and onCreate reads it back to title the screen with menuSecondName and load
 * menuUrl in a JavaScript-enabled WebView.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalveno.familykid.R;
import com.zalveno.familykid.util.MapUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * Shows the page (menuUrl) of one resource entry from DownloadResourceDetailActivity.
 */
public class DownloadWebViewActivity extends CommonActivity {

	public static void lanuch(Context context, Map data) {
		Intent intent = new Intent(context, DownloadWebViewActivity.class);
		intent.putExtra("data", (Serializable) data);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_webview);
		Map data = (Map) getIntent().getSerializableExtra("data");
		setBackTitleBarNoRight(MapUtil.getValueStr(data, "menuSecondName"));
		WebView webView = (WebView) findViewById(R.id.flash);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(MapUtil.getValueStr(data, "menuUrl"));
	}
}

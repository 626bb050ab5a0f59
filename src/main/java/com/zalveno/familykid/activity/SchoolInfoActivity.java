/*
 * Shows a school's information, fetched by the school id passed in the "schoolid" extra. onCreate
 * reads the id before building the layout, sets the title bar, and then initView sends
 * GetSchoolInfoRequest. When Apn.isSuccess accepts the parsed response, the "data" value is shown
 * as a short tip as text; otherwise the "msg" value is shown.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalveno.familykid.R;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetSchoolInfoRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.Tip;

import java.util.Map;

public class SchoolInfoActivity extends CommonActivity {
	private String schooldid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, which sends the stored id in the request.
		initData();
		setContentView(R.layout.activity_school_info);
		initActivity();
		initView();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		setTitleBar("学校信息", true);
	}

	@Override
	public void initData() {
		super.initData();
		schooldid = getIntent().getStringExtra("schoolid");
	}
	
	/**
	 * Starts the screen with the school id under the same key that initData reads.
	 */
	public static void lancuh(Context context, String schoolid) {
		Intent intent = new Intent(context, SchoolInfoActivity.class);
		intent.putExtra("schoolid", schoolid);
		context.startActivity(intent);
	}

	@Override
	public void initView() {
		super.initView();
		new HttpRequestMethod(getApplicationContext(), new GetSchoolInfoRequest(
				schooldid), new HttpRequest.onSuccesseListener<String>() {

					@Override
					public void isdone(String obj) {
						Map resultMap = JSONUtils.fromJson(obj, Map.class);
						// Any exception in this block, such as a missing key whose toString call
						// fails, is only printed, so the user then sees no tip.
						try {
							if (Apn.isSuccess(resultMap)) {
								Map map = (Map) resultMap
										.get("data");
								Tip.tipshort(mContext, resultMap
										.get("data")
										.toString());
							} else {
								Tip.tipshort(getApplicationContext(), resultMap.get(
										"msg")
										.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();

	}
}

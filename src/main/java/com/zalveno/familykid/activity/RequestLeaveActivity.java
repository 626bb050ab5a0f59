/*
 * Offers two buttons for leave: request opens the leave request form and result opens the list of
 * results, both for the kid in HomeFragment.kidid; other clicks go to CommonActivity.
 */
package com.zalveno.familykid.activity;

import android.os.Bundle;
import android.view.View;

import com.zalveno.familykid.R;
import com.zalveno.familykid.fragment.HomeFragment;

/**
 * 请假：申请请假，或查看请假结果
 */
public class RequestLeaveActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_leave);
		initActivity();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		setTitleBar("请假", true);
		findViewById(R.id.request).setOnClickListener(this);
		findViewById(R.id.result).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.request:
			// kidid is read at click time, so it follows the kid last selected on the home tab.
			RequestLeaveDetailActivity.lancuh(mContext, HomeFragment.kidid);
			break;
		case R.id.result:
			ResultLeaveActivity.lanuch(mContext, HomeFragment.kidid);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}

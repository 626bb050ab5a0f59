/*
 * Collects free-text feedback and posts it for the current kid id. The title bar's send button
 * reaches onClick, which trims the text and refuses empty input with a toast; otherwise
 * sendFeedback issues the request. A success response shows a toast and closes the activity, while
 * a failure response shows a toast and leaves the text in place for another try.
 */
package com.zalveno.familykid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalveno.familykid.R;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.FeedBackRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.StringUtil;
import com.zalveno.familykid.util.Tip;

import java.util.Map;

public class FeedBackActivity extends CommonActivity {
	private EditText comentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initData();
		initActivity();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		setTitleBar("取消", true);

		comentEt = (EditText) findViewById(R.id.comment_content_et);
		View rightView = findViewById(R.id.title_bar_right_send);
        rightView.setVisibility(View.VISIBLE);
		// The activity itself handles the click, and onClick dispatches by view id.
		rightView.setOnClickListener(this);
		
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void onClick(View v) {
		// Calls the base handler first so its handling of other ids still runs.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_bar_right_send:// 发送反馈
			// Trimming makes whitespace-only input count as empty.
			final String content = comentEt.getEditableText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				Tip.tipshort(mContext, "请输入内容!");
				return;
			} else {
				sendFeedback(content);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交反馈
	 * @param content 反馈内容
	 */
	private void sendFeedback(final String content) {
		new HttpRequestMethod(mContext, new FeedBackRequest(HomeFragment.kidid, content), new HttpRequest.onSuccesseListener<String>() {

			@Override
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					if (Apn.isSuccess(resultMap)) {
						Tip.tipshort(mContext, "反馈成功");
						// The activity closes only after the server reports success.
						finish();
					} else {
						Tip.tipshort(mContext, "反馈失败");
					}

				} catch (Exception e) {
					// A parsing error is printed and no toast is shown.
					e.printStackTrace();
				}

			}
		}).start();

	}
}

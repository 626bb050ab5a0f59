/*
 * Lets a parent write and send a message to the school principal for the currently selected child.
 * initData reads the principal's name and the school id from preferences under keys built from the
 * stored child index. initActivity binds the views and shows that name as the receiver. The send
 * button checks the body before sendEmail posts the subject, body, school id and
 * HomeFragment.kidid through HttpRequestMethod. Only a successful reply closes the screen; any
 * other reply leaves it open with the draft intact.
 */
package com.zalveno.familykid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.SendEmailRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.Tip;

import java.util.Map;

public class DeanEmailActivity extends CommonActivity{
	
	private ImageView iv_back;
	private EditText edTheme;
	private EditText edit_txt;
	private TextView sendBtn;
	private String principalName;//校长姓名
	private String schoolid;//学校id
	private TextView edReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dean_email);
		// initData must run first, because initActivity copies principalName into the receiver
		// field.
		initData();
		initActivity();
	}
	
	@Override
	public void initData(){
		super.initData();
		// The selected child is stored as an int index (default 0) and appended to each preference
		// key, so every child has its own principal and school; index 2, for example, reads
		// PRINCIPALNAME + 2.
		int tag = sp.readInt(Constants.VAULE_KID, 0);
		principalName = sp.readString(Constants.PRINCIPALNAME + tag, "");
		schoolid = sp.readString(Constants.VAULE_SCHOOLID + tag, "");
	}
	
	@Override
	public void initActivity() {
		super.initActivity();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendBtn = (TextView) findViewById(R.id.title_bar_right_send_email);
		// The activity itself is the listener, and onClick dispatches on the view id.
		sendBtn.setOnClickListener(this);
		edReceiver = (TextView)findViewById(R.id.ed_receiver);
		edReceiver.setText(principalName);
		edTheme = (EditText) findViewById(R.id.ed_theme);
		edit_txt = (EditText) findViewById(R.id.edit);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_right_send_email:
			// Both fields are trimmed, so a body of only spaces counts as empty and is rejected;
			// the subject may be empty and is sent as it is.
			String theme = edTheme.getEditableText().toString().trim();
			String content = edit_txt.getEditableText().toString().trim();
			
			if (content.equals("") || content.equals(null)) {
				Tip.tipshort(mContext, "正文内容不能为空哦");
			} else {
				sendEmail(theme, content);
			}
			break;
		default:
			break;
		}
	
	}
	
	private void sendEmail(String theme, String content) {
		SendEmailRequest request = new SendEmailRequest(HomeFragment.kidid, schoolid, theme, content);
		HttpRequestMethod method = new HttpRequestMethod(mContext, request, new HttpRequest.onSuccesseListener<String>() {

			@Override
			public void isdone(String obj) {
				// The reply is parsed into a generic map and Apn.isSuccess decides the outcome.
				// finish runs only on success, so a failed send keeps the typed text on screen.
				Map<String, Object> resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					if (Apn.isSuccess(resultMap)) {
						Tip.tipshort(mContext, "发送成功");
						finish();
					} else {
						Tip.tipshort(mContext, "发送失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		method.start();
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}

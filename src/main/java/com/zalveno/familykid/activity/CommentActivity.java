/*
 * Screen for writing a comment on one content item passed in as a serialized map. The item's ID,
 * type and title come from that map, and the send button posts the trimmed text. The reply drives
 * a points tip, notifies a static listener and broadcasts the content ID.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveno.familykid.R;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.SendCommentRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.StringUtil;
import com.zalveno.familykid.util.Tip;

import java.io.Serializable;
import java.util.Map;

public class CommentActivity extends CommonActivity {

	private String contentid;
	/**
	 * Map taken from the "data" extra; it must hold a "title" entry, since initActivity calls
	 * toString on it.
	 */
	private Map dataMap;
	private TextView nameTv;
	private TextView contentTv;
	private EditText comentEt;
	private String contenttype;
	/**
	 * Static, so one listener serves every instance. It must be set through setChangeClickListener
	 * before a reply arrives, or the callback throws and the catch skips the broadcast.
	 */
	private static CommentChangeListener commentChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// initData runs first because initActivity reads the title from dataMap.
		initData();
		initActivity();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		setTitleBar("取消", true);
		nameTv=(TextView) findViewById(R.id.comment_name_tv);
		contentTv=(TextView) findViewById(R.id.comment_content_tv);
		comentEt=(EditText) findViewById(R.id.comment_content_et);
		View v=findViewById(R.id.title_bar_right_send);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(this);
		nameTv.setText(dataMap.get("title").toString());
	}
	@Override
	public void initData() {
		super.initData();
		dataMap=(Map) getIntent().getSerializableExtra("data");
		contentid=MapUtil.getValueStr(dataMap, "ContentID");
		contenttype=MapUtil.getValueStr(dataMap, "ContentType");
	}
	
	/**
	 * The map must be Serializable, for example a HashMap, for the cast to pass.
	 */
	public static void lanuch(Context cn,Map data){
		Intent intent=new Intent(cn,CommentActivity.class);
		intent.putExtra("data",(Serializable)data);
		cn.startActivity(intent);
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_bar_right_send:
			String content=comentEt.getEditableText().toString().trim();
			if(StringUtil.isEmpty(content)){
				Tip.tipshort(mContext, "请输入评论!");
			}else{
				publishComment(content);
				// The screen closes without waiting for the reply; the callback below still uses
				// this activity for tips and the broadcast.
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	private void publishComment(String content) {
		new HttpRequestMethod(mContext, new SendCommentRequest(contentid,
				contenttype, content),
				new HttpRequest.onSuccesseListener<String>() {

					@Override
					public void isdone(String msg) {
						Map resultmap = JSONUtils.fromJson(
								msg, Map.class);
						try {
							if (Apn.isSuccess(resultmap)) {
								String sumpersonpoints=MapUtil.getValueStr(resultmap, "sumpersonpoints");
								// Takes the integer part of the points value. "19.0" gives 19,
								// which is below 20 and shows the +1 tip; "20.0" shows the plain
								// success tip.
								if(Integer.parseInt(sumpersonpoints.toString().split("\\.")[0])<20){
									Tip.tipshort(mContext, "积分值 +1");
								}else{
									Tip.tipshort(mContext, "评论成功");
								}
								commentChangeListener.onchange(true);
								Intent in=new Intent();
								in.putExtra("contentid", contentid);
								// Receivers registered for this action get the ID of the commented
								// content.
								in.setAction("comment.home.fragment");
								sendBroadcast(in);
							} else {
								commentChangeListener.onchange(false);
								Tip.tipshort(mContext, "评论失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true).start();
	}

	public static void setChangeClickListener(
			CommentChangeListener cl) {
		commentChangeListener = cl;
	}

	public interface CommentChangeListener {
		void onchange(Boolean isSuccess);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

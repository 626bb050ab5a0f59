/*
 * Comment-reminder list screen backed by a pull-to-refresh list. It fills the list with ten
 * locally built sample entries. Each entry's name, time and content are bound to a recycled row
 * view.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.ItemAdapter;
import com.zalveno.familykid.util.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class CommentAlertActivity extends CommonActivity implements XListView.IXListViewListener {
	private XListView xlistView;
	private CommentAlertAdapter myAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_alert);
		initActivity();
	}
	
	@Override
	public void initActivity() {
		super.initActivity();
		setBackTitleBar("评论提醒");
		// Builds rows 0 to 9 with keys name, time and content; row 3 gets "小明3", "8:403" and
		// "真好啊3".
		List<Map> data=new ArrayList<Map>();
		for (int i = 0; i < 10; i++) {
			Map dataMap=new HashMap();
			dataMap.put("name", "小明"+i);
			dataMap.put("time", "8:40"+i);
			dataMap.put("content", "真好啊"+i);
			data.add(dataMap);
		}
		xlistView = (XListView) findViewById(R.id.commentalert_lv);
		myAdapter = new CommentAlertAdapter(getApplicationContext());
		myAdapter.setData(data);
		xlistView.setAdapter(myAdapter);
		// Pull-down refresh and pull-up loading are both enabled, and their events go to this
		// activity's onRefresh and onLoadMore.
		xlistView.setPullRefreshEnable(true);
		// 设置可以上拉刷新
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
		
	}
	
	/**
	 * 跳转到评论提醒列表
	 * @param cn
	 * @param kidid
	 */
	public static void lancuh(Context cn,String kidid){
		// Passes the child ID as the "kidid" extra.
		Intent intent=new Intent(cn,CommentAlertActivity.class);
		intent.putExtra("kidid", kidid);
		cn.startActivity(intent);
	}

	@Override
	public void onRefresh() {
		
		
	}

	@Override
	public void onLoadMore() {
		
		
	}
	
	/**
	 * Caches row views so getView looks them up once per inflated row.
	 */
	class ViewHolder {
		ImageView teacherImg;
		TextView teacherName,title,time,content;
		ImageView image;
	}
	
	/**
	 * Adapter over the inherited datas list filled through setData; rows are inflated with the
	 * inherited inflater.
	 */
	class CommentAlertAdapter extends ItemAdapter {

		public CommentAlertAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means there is no recycled row, so inflate one and cache its
			// views in the tag; otherwise reuse the cached holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.comment_alert_list_item, null);
				holder = new ViewHolder();
				holder.teacherImg=(ImageView) convertView.findViewById(R.id.iv_comment_alert_tou);
				holder.teacherName=(TextView) convertView.findViewById(R.id.tv_comment_alert_name);
				holder.time=(TextView) convertView.findViewById(R.id.tv_comment_alert_time);
				holder.image=(ImageView) convertView.findViewById(R.id.iv_comment);
				holder.content=(TextView) convertView.findViewById(R.id.tv_comment);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each value is read by key through MapUtil.getValueStr; only name, time and content
			// are bound.
			holder.teacherName.setText(MapUtil.getValueStr(datas.get(position), "name"));
			holder.time.setText(MapUtil.getValueStr(datas.get(position), "time"));
			holder.content.setText(MapUtil.getValueStr(datas.get(position), "content"));
			return convertView;
		}

	}

}

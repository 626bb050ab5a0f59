/*
 * Lists downloadable resources for the current child's school in a pull-to-refresh list and opens
 * a detail screen for a tapped entry. initActivity reads the school id from preferences, sets up
 * the XListView with this activity as its listener and starts the first fetch. Both pull-down and
 * pull-up call getDownloadData, which reloads the whole list into listItem and the adapter. The
 * click handler indexes into the same listItem, so a tapped row maps to the entry the adapter was
 * given.
 */
package com.zalveno.familykid.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.DownloadResourceAdapter;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.DownloadResourceRequest;
import com.zalveno.familykid.util.DateUtil;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.Tip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class DownloadResourceActivity extends CommonActivity implements XListView.IXListViewListener {

	private XListView xlistView;
	private DownloadResourceAdapter myAdapter;
	private String schoolid;//学校id
	/**
	 * Holds the rows from the last non-empty successful response; click positions index into this
	 * list.
	 */
	private ArrayList<Map> listItem= new ArrayList<Map>();
	private int pagesize = 5;
	private int pagenum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download_resource);
		
		IntentFilter getMessage =new IntentFilter();
		getMessage.addAction("shua.xin.home.fragment");	
		IntentFilter getnullMessage =new IntentFilter();
		getnullMessage.addAction("comment.home.fragment");
		
		initActivity();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		setBackTitleBar("资源下载");
		// The child index stored under VAULE_KID selects the per-child school id key, defaulting
		// to index 0 and an empty id.
		int tag = sp.readInt(Constants.VAULE_KID, 0);
		schoolid = sp.readString(Constants.VAULE_SCHOOLID + tag, "");
		System.out.println("schoolid的值"+schoolid);
		findViewById(R.id.title_bar_right).setVisibility(View.GONE);
		xlistView = (XListView)findViewById(R.id.download_listView);
		xlistView.setPullRefreshEnable(true);
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);
		myAdapter = new DownloadResourceAdapter(mContext);
		xlistView.setAdapter(myAdapter);
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if (position>=1) {
					// A tap at position 3, for example, opens the entry at listItem index 2.
					DownloadResourceDetailActivity.lanuch(mContext,listItem.get(position-1));
				}
				
			}
		});
		getDownloadData();
	}
	
	private void getDownloadData() {
		DownloadResourceRequest request = new DownloadResourceRequest(schoolid);
		HttpRequestMethod method = new HttpRequestMethod(mContext,
				request, new HttpRequest.onSuccesseListener<String>() {

					@Override
					public void isdone(String obj) {
						Map<String, Object> resultMap = JSONUtils.fromJson(obj, Map.class);
						try {
							if (Apn.isSuccess(resultMap)) {
								// The data field is cast to List and passed through
								// MapUtil.getSafeMapWhenInteger. A data field that is not a list
								// throws ClassCastException, which the catch below only prints.
								List<Map> list = MapUtil.getSafeMapWhenInteger((List) resultMap.get("data"));
								if (list.size() > 0) {
									// A non-empty result replaces the old entries outright, so
									// repeated refreshes or load-mores do not duplicate rows.
									listItem.clear();
									listItem.addAll(list);
									xlistView.setPullLoadEnable(true);
									xlistView.setPullRefreshEnable(true);
									myAdapter.setData(listItem);
								} else {
									Tip.tipshort(mContext,"暂无更多内容");
									// An empty result keeps the previous entries and turns off
									// pull-up loading until a later non-empty result turns it back
									// on.
									xlistView.setPullLoadEnable(false);
								}
								// With pagenum fixed at 1 this always invalidates and stops both
								// spinners, since a load-more also lands here.
								if (pagenum == 1) {
									myAdapter.notifyDataSetInvalidated();
									xlistView.stopRefresh();
									xlistView.stopLoadMore();
								} else {
									myAdapter.notifyDataSetChanged();
									xlistView.stopLoadMore();
								}
								
								// The refresh time in the list header is updated on every
								// successful response, whether it was empty or not.
								String refreshTime = DateUtil.getCurrentDateTime();
								xlistView.setRefreshTime(refreshTime);
							} else {
								// A failed load ends either spinner.
								xlistView.stopRefresh();
								xlistView.stopLoadMore();
								// The server's data field carries the failure message; if it is
								// absent, toString throws and the exception is only printed.
								Tip.tipshort(mContext, resultMap.get("data").toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		method.start();
	}
	
	
	//下拉更新
	@Override
	public void onRefresh() {
		getDownloadData();
	}
	
	
	//上拉加载
	@Override
	public void onLoadMore() {
		getDownloadData();
	}
	
	
	/**
	 * Adds a "new_time" entry to each map by converting its "time" string with DateUtil.getTime
	 * and then getListTime. Every entry must have a non-null "time", or toString throws partway
	 * through the list.
	 */
	public static void getCnTime(ArrayList<Map> list) {
		int length = list.size();
		for (int i = 0; i < length; i++) {
			long time = DateUtil.getTime(list.get(i).get("time").toString());
			list.get(i).put("new_time", DateUtil.getListTime(time));
		}
	}
}

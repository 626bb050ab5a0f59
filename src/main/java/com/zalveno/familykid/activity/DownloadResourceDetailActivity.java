/*
 * Shows the items inside one resource chosen on the list screen and opens a web view for a tapped
 * item. lanuch packs the chosen entry map into the intent. initData reads it back for its
 * contentid and takes the school id from preferences. initActivity sets up the XListView and runs
 * the first fetch. getDownloadDetailData requests the items for that school and contentid and
 * replaces listItem with them, and both pull gestures rerun the same request.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.DownloadResourceDetailAdapter;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.DownloadResourceDetailRequest;
import com.zalveno.familykid.util.DateUtil;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.Tip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class DownloadResourceDetailActivity extends CommonActivity implements XListView.IXListViewListener {
	private XListView xlistView;
	private String schoolid;//学校id
	private String contentid;
	private List<Map> imagelistMap = new ArrayList<Map>();
	private ArrayList<Map> listItem = new ArrayList<Map>();
	private DisplayImageOptions options;
	private DownloadResourceDetailAdapter myAdapter;
	private int pagenum = 1;
	/**
	 * This is the entry map received from the list screen; only its contentid is read here.
	 */
	private Map dataMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_resource_detail);
		ShareSDK.initSDK(mContext);
		// initData runs before initActivity because the first request, started at the end of
		// initActivity, needs schoolid and contentid.
		initData();
		// Images show the default placeholder while loading, for an empty URL and on failure; they
		// are cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transport_kid_head)
				.showImageForEmptyUri(R.drawable.transport_kid_head)
				.showImageOnFail(R.drawable.transport_kid_head).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		IntentFilter getMessage = new IntentFilter();
		getMessage.addAction("shua.xin.home.fragment");
		IntentFilter getnullMessage = new IntentFilter();
		getnullMessage.addAction("comment.home.fragment");

		initActivity();
	}

	
	@Override
	public void initData(){
		super.initData();
		int tag = sp.readInt(Constants.VAULE_KID, 0);
		schoolid = sp.readString(Constants.VAULE_SCHOOLID + tag, "");
		// The map arrives through the intent's serializable extra, written by lanuch under the
		// same "data" key.
		dataMap = (Map) getIntent().getSerializableExtra("data");
		contentid = MapUtil.getValueStr(dataMap, "contentid");
	}
	
	public static void lanuch(Context context,Map data){
		Intent intent = new Intent(context,DownloadResourceDetailActivity.class);
		// The cast requires a Serializable map; passing a map type that is not Serializable fails
		// here with a ClassCastException.
		intent.putExtra("data", (Serializable) data);
		context.startActivity(intent);
	}

	@Override
	public void initActivity() {
		super.initActivity();
		setTitleBar("详情列表", true);
		xlistView = (XListView)findViewById(R.id.download_detail_listView);
		xlistView.setPullRefreshEnable(true);
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);
		myAdapter = new DownloadResourceDetailAdapter(mContext);
		xlistView.setAdapter(myAdapter);
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if (position>=1) {
					// A tap at position 1 opens listItem index 0, and the whole entry map is
					// passed on to the web view screen.
					DownloadWebViewActivity.lanuch(mContext,listItem.get(position-1));
				}
				
			}
		});
		getDownloadDetailData();
	}
	
	private void getDownloadDetailData() {
		// Both ids come from initData; an empty schoolid, from missing preferences, is still sent.
		DownloadResourceDetailRequest request = new DownloadResourceDetailRequest(schoolid, contentid);
		HttpRequestMethod method = new HttpRequestMethod(mContext,
				request, new HttpRequest.onSuccesseListener<String>() {

					@Override
					public void isdone(String obj) {
						Map<String, Object> resultMap = JSONUtils.fromJson(obj, Map.class);
						try {
							if (Apn.isSuccess(resultMap)) {
								// The data field must be a list; anything else throws inside the
								// try and is only printed.
								List<Map> list = MapUtil.getSafeMapWhenInteger((List)resultMap.get("data"));
								if (list.size() > 0) {
									// A non-empty result replaces the old rows, so repeated pulls
									// never duplicate items.
									listItem.clear();
									listItem.addAll(list);
									xlistView.setPullLoadEnable(true);
									xlistView.setPullRefreshEnable(true);
									myAdapter.setData(listItem);
								} else {
									Tip.tipshort(mContext,"暂无更多内容");
									// On an empty result the earlier rows stay, and pull-up
									// loading is disabled until a later non-empty result
									// re-enables it.
									xlistView.setPullLoadEnable(false);
								}
								// pagenum stays 1, so only this first branch runs; it stops the
								// load-more spinner too.
								if (pagenum == 1) {
									myAdapter.notifyDataSetInvalidated();
									xlistView.stopRefresh();
									xlistView.stopLoadMore();
								} else {
									myAdapter.notifyDataSetChanged();
									xlistView.stopLoadMore();
								}
								
								//获取当前时间  
								String refreshTime = DateUtil.getCurrentDateTime();
								// The header's refresh time changes on every successful response,
								// including empty ones.
								xlistView.setRefreshTime(refreshTime);
							} else {
								// A failed load ends either spinner.
								xlistView.stopRefresh();
								xlistView.stopLoadMore();
								// The server's data field is the failure message; if it is absent,
								// toString throws and the exception is only printed.
								Tip.tipshort(mContext, resultMap.get("data").toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		method.start();
	}

	@Override
	public void onRefresh() {
		getDownloadDetailData();
	}
	
	@Override
	public void onLoadMore() {
		getDownloadDetailData();
	}
	
	
	/**
	 * Adds a "new_time" entry to each map by converting its "time" string with DateUtil.getTime
	 * and then getListTime. Each entry needs a non-null "time", or toString throws and the entries
	 * after it are left unconverted.
	 */
	public static void getCnTime(ArrayList<Map> list) {
		int length = list.size();
		for (int i = 0; i < length; i++) {
			long time = DateUtil.getTime(list.get(i).get("time").toString());
			list.get(i).put("new_time", DateUtil.getListTime(time));
		}
	}

}

/*
 * Shows a paged, pull-to-refresh list of moments for the kid id in HomeFragment.kidid, with five
 * rows per page. getWonderfulData fetches page pagenum; page 1 replaces listItem and later pages
 * append to it. onRefresh and onLoadMore set pagenum before each fetch. Five broadcast receivers
 * are registered in onCreate and unregistered in onDestroy. Four of them find a row by "ContentID"
 * and add one to a counter in it, and the fifth stores a wallpaper URL. The adapter is given
 * listItem itself, so row edits only need a notify call to show.
 */
package com.zalveno.familykid.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.WonderFullMomentAdapterNew;
import com.zalveno.familykid.bean.WonderfulInfo;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.WonderfulMomentRequest;
import com.zalveno.familykid.util.DateUtil;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.PageUtil;
import com.zalveno.familykid.util.Tip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class HomeFristActivity extends CommonActivity implements XListView.IXListViewListener, CommentActivity.CommentChangeListener {
	protected ImageLoader imageLoader1 = ImageLoader.getInstance();
	private WonderFullMomentAdapterNew myAdapter;
	private View headview;
	private XListView xlistView;
	/**
	 * Rows parsed from the server. They are shared by the request callback and the receivers, and
	 * handed to the adapter as the same list object.
	 */
	private ArrayList<Map> listItem=new ArrayList<Map>();
	private ImageView back;
	private Handler mHandler;
	/**
	 * Page size is sent with every request. pagenum is 1-based, and page 1 is the one that clears
	 * the list.
	 */
	private int pagesize = 5;
	private int pagenum = 1;
	private ArrayList<WonderfulInfo> wonderfulList = new ArrayList<WonderfulInfo>();
	private String headviewurl;
	private DisplayImageOptions options,option;
	ImageView ivHead,ivheadview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The head_view placeholder covers loading, empty URI and failure, and radius 0 gives
		// square corners. option below uses transport_kid_head with radius 150.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head_view)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.head_view)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.head_view)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片
				.build();
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transport_kid_head)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.transport_kid_head)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.transport_kid_head)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(150)) // 设置成圆角图片
				.build();
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_frist);
		IntentFilter filter = new IntentFilter();
		filter.addAction("shua.xin.home.fragment");
		// Each registration is matched by an unregisterReceiver in onDestroy. Unregistering a
		// receiver that was never registered throws IllegalArgumentException, so the two sets must
		// stay in step.
		this.registerReceiver(this.zanReceiver, filter);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("comment.home.fragment");
		this.registerReceiver(this.commentReceiver, filter2);
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("shua.xin.photo.action");
		this.registerReceiver(this.wallpaperReceiver, filter3);
		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("shoucang.info.wonderfulMomentActivity");
		this.registerReceiver(this.shoucangReceiver, filter4);
		IntentFilter filter5 = new IntentFilter();
		filter5.addAction("zan.info.wonderfulMomentActivity");
		this.registerReceiver(this.likedReceiver, filter5);
		// Runs after setContentView because initActivity looks up views by id.
		initActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.zanReceiver);
		this.unregisterReceiver(this.commentReceiver);
		this.unregisterReceiver(this.wallpaperReceiver);
		this.unregisterReceiver(this.shoucangReceiver);
		this.unregisterReceiver(this.likedReceiver);
	}
	
	/**
	 * Counters are stored as strings, so a "Zan" of "4" becomes "5". Missing extras, a row without
	 * "ContentID" or a non-numeric count all throw inside the try, and the list stays as it was.
	 */
	private BroadcastReceiver zanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Log.i("广播开始", "msgReceiver");
			try {
				String tempcontentid = arg1.getExtras().getString("contentid");
				for (int i = 0; i < listItem.size(); i++) {
					Map temp = listItem.get(i);
					if (temp.get("ContentID").equals(tempcontentid)) {

						String zan = MapUtil.getValueStr(temp, "Zan");
						int zanNum = Integer.parseInt(zan);
						// The map is removed and put back at the same index, so the row keeps its
						// position. put changes the same map object either way.
						listItem.remove(i);

						temp.put("Zan", zanNum + 1 + "");
						listItem.add(i, temp);

						myAdapter.notifyDataSetChanged();
						// Stops at the first match, so only one row per broadcast is updated even
						// if a content id repeats.
						return;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// Same as zanReceiver, but it raises the "Comment" count.
			Log.i("广播开始", "msgReceiver");

			try {
				String tempcontentid = arg1.getExtras().getString("contentid");
				for (int i = 0; i < listItem.size(); i++) {
					Map temp = listItem.get(i);
					if (temp.get("ContentID").equals(tempcontentid)) {

						String comment = MapUtil.getValueStr(temp, "Comment");
						int commentNum = Integer.parseInt(comment);
						listItem.remove(i);

						temp.put("Comment", commentNum + 1 + "");
						listItem.add(i, temp);

						myAdapter.notifyDataSetChanged();
						return;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * There is no try block here, so an intent without extras throws from onReceive. The URL is
	 * only stored in headviewurl.
	 */
	private BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Log.i("壁纸更换广播开始", "msgReceiver");
			headviewurl = arg1.getExtras().getString("headviewurl");
		}
	};
	
	private BroadcastReceiver shoucangReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Log.i("广播开始", "msgReceiver");
			try {
				// Same pattern as zanReceiver, raising the "Shoucang" count.
				String tempcontentid = arg1.getExtras().getString("contentid");
				for (int i = 0; i < listItem.size(); i++) {
					Map temp = listItem.get(i);
					if (temp.get("ContentID").equals(tempcontentid)) {

						String shoucang = MapUtil.getValueStr(temp, "Shoucang");
						int shoucangNum = Integer.parseInt(shoucang);
						listItem.remove(i);

						temp.put("Shoucang", shoucangNum + 1 + "");
						listItem.add(i, temp);

						myAdapter.notifyDataSetChanged();
						return;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private BroadcastReceiver likedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Log.i("广播开始", "msgReceiver");
			try {
				// Same pattern as zanReceiver, raising the "Liked" count.
				String tempcontentid = arg1.getExtras().getString("contentid");
				for (int i = 0; i < listItem.size(); i++) {
					Map temp = listItem.get(i);
					if (temp.get("ContentID").equals(tempcontentid)) {

						String liked = MapUtil.getValueStr(temp, "Liked");
						int likedNum = Integer.parseInt(liked);
						listItem.remove(i);

						temp.put("Liked", likedNum + 1 + "");
						listItem.add(i, temp);

						myAdapter.notifyDataSetChanged();
						return;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void initActivity() {
		super.initActivity();
		setBackTitleBar("精彩瞬间");
		findViewById(R.id.title_bar_right).setVisibility(View.GONE);

		
		xlistView = (XListView) findViewById(R.id.wonderful_listView);
		xlistView.setPullRefreshEnable(true);
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);

		myAdapter = new WonderFullMomentAdapterNew(mContext);
		xlistView.setAdapter(myAdapter);
		// Registers this activity as the static listener, so CommentActivity calls onchange when a
		// comment result arrives.
		CommentActivity.setChangeClickListener(HomeFristActivity.this);
		// The first load uses pagenum 1, which fills the list from empty.
		this.getWonderfulData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	
	/**
	 * Builds the request from the kid id, page number and page size. The callback decides whether
	 * to replace or append by reading pagenum, so pagenum must already be set when this is called.
	 */
	private void getWonderfulData() {
		new HttpRequestMethod(mContext,new WonderfulMomentRequest(HomeFragment.kidid, pagenum, pagesize),
				new HttpRequest.onSuccesseListener<String>() {
					@Override
					public void isdone(String json) {
						Map resultMap = JSONUtils.fromJson(json, Map.class);
						try {
							if(Apn.isSuccess(resultMap)){
								List<Map> list =MapUtil.getSafeMapWhenInteger((List<Map>)resultMap.get("data"));
								// With pagesize 5, page 1 gives rows 1 to 5, and on page 3 the
								// rows are appended as rows 11 to 15.
								if (list.size() > 0) {
									if (pagenum == 1) {
										listItem.clear();
										listItem.addAll(list);
									} else {
										listItem.addAll(list);
									}
									xlistView.setPullLoadEnable(true);
									xlistView.setPullRefreshEnable(true);
									myAdapter.setData(listItem);
								} else {
									Tip.tipshort(mContext, "暂无更多内容");
									xlistView.setPullLoadEnable(false);
								}
								// This runs for empty pages too, so the refresh header or the
								// load-more footer is always stopped once a response succeeds.
								if(pagenum == 1){
									myAdapter.notifyDataSetInvalidated();
									xlistView.stopRefresh();
								}else{
									myAdapter.notifyDataSetChanged();
									xlistView.stopLoadMore();
								}
							}else{
								// pagenum takes the value PageUtil.failedPage returns for this
								// list and page. The server's "data" field is shown as the
								// message.
								pagenum = PageUtil.failedPage(xlistView, pagenum);
								Tip.tipshort(mContext, resultMap.get("data").toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		}).start();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the callback clear listItem before adding the new rows.
		pagenum = 1;

		this.getWonderfulData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so the callback sees pagenum above 1 and appends.
		pagenum++;
		this.getWonderfulData();
	}

	/**
	 * 对时间格式处理
	 * 
	 */
	public static void getCnTime(ArrayList<Map> list) {
		// For each row it parses "time" through DateUtil.getTime and stores DateUtil.getListTime's
		// text under "new_time", changing the maps in place. A row without "time" throws
		// NullPointerException to the caller.
		int length = list.size();
		for (int i = 0; i < length; i++) {
			long time=DateUtil.getTime(list.get(i).get("time").toString());
			list.get(i).put("new_time", DateUtil.getListTime(time));
		}
	}

	@Override
	public void onchange(Boolean isSuccess) {
		// Sends one "comment.home.fragment" broadcast per item. This reads the lowercase
		// "contentid" key, while commentReceiver matches on "ContentID".
		if(isSuccess){
			initView();
			// Each broadcast is also delivered to this activity's own commentReceiver, because it
			// registered for this action.
			for (int i = 0; i < listItem.size(); i++) {
				String contentid=MapUtil.getValueStr(listItem.get(i),"contentid");
				Intent intent2 = new Intent();
				intent2.putExtra("contentid", contentid);
				intent2.setAction("comment.home.fragment");
				sendBroadcast(intent2);
			}
		}
	}
}

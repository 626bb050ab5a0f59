/*
 * Displays a pull-to-refresh, load-more list of item maps fetched page by page for
 * HomeFragment.kidid, under a header that shows the current kid's background and avatar images.
 * onCreate builds two image option sets and registers five broadcast receivers, then initActivity
 * wires up the XListView and requests page 1; onRefresh and onLoadMore change pagenum and send the
 * same request again. Everything shares listItem: the request callback fills it, and each counter
 * receiver finds an entry by ContentID and raises one numeric field by one. onDestroy unregisters
 * the receivers that onCreate registers, so the two lists must stay matched.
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
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.Constants;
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

public class WonderfulMomentActivity extends CommonActivity implements XListView.IXListViewListener, CommentActivity.CommentChangeListener {
	
	private XListView xlistView;
	private View headview;
	ImageView ivheadview ,ivHead;
	/**
	 * A second loader, used only for the avatar in changekidInfo; the background goes through
	 * imageLoader, which this class uses without declaring it.
	 */
	protected ImageLoader imageLoader1= ImageLoader.getInstance();
	private DisplayImageOptions options,headOptions;
	private Handler mHandler;
	private ImageView back;//返回按钮
	private LinearLayout menuBottomView;
	private LinearLayout menuView; 
	
	private WonderFullMomentAdapterNew myAdapter;

	/**
	 * Raw server rows, one map per item, which the adapter uses as its data set; the request
	 * callback and the receivers change it in place and then notify the adapter.
	 */
	private ArrayList<Map> listItem = new ArrayList<Map>();
	/**
	 * Page size and 1-based page index sent with every WonderfulMomentRequest; pagenum 1 means a
	 * refresh that replaces listItem instead of appending to it.
	 */
	private int pagesize = 5;
	private int pagenum = 1;
	private ArrayList<WonderfulInfo> wonderfulList = new ArrayList<WonderfulInfo>();
	private String headviewurl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Background options show the same placeholder while loading, for an empty URI and on
		// failure, and cache in memory and on disk. RGB_565 uses two bytes per pixel instead of
		// four, and a radius of 0 keeps the corners square.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_myinfoback) // resource or drawable
		.showImageForEmptyUri(R.drawable.pic_myinfoback) // resource or
															// drawable
		.showImageOnFail(R.drawable.pic_myinfoback) // resource or
														// drawable
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(0)).build();
		
		// Same settings as the background options except for the placeholder and a corner radius
		// of 150, which rounds the head icon.
		headOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.myinfo_fragment_head) // resource or drawable
		.showImageForEmptyUri(R.drawable.myinfo_fragment_head) // resource or
																// drawable
		.showImageOnFail(R.drawable.myinfo_fragment_head) // resource or
															// drawable
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(150)).build();
		
			// requestWindowFeature must run before setContentView, or Android throws once content
			// has been added.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.activity_wonderful_moment);
			// Each action gets its own filter and receiver, and the action strings must match the
			// senders exactly, including the one onchange broadcasts itself.
			IntentFilter filter = new IntentFilter();
			filter.addAction("shua.xin.home.fragment");
			registerReceiver(zanReceiver, filter);
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("comment.home.fragment");
			registerReceiver(commentReceiver, filter2);
			IntentFilter filter3 = new IntentFilter();
			filter3.addAction("shua.xin.photo.action");
			registerReceiver(wallpaperReceiver, filter3);
			IntentFilter filter4 = new IntentFilter();
			filter4.addAction("shoucang.info.wonderfulMomentActivity");
			registerReceiver(shoucangReceiver, filter4);
			IntentFilter filter5 = new IntentFilter();
			filter5.addAction("zan.info.wonderfulMomentActivity");
			registerReceiver(likedReceiver, filter5);
			// Runs after registration, so the receivers already exist when the first request
			// returns.
			initActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving a registered receiver out here would keep this activity referenced after it is
		// destroyed.
		unregisterReceiver(zanReceiver);
		unregisterReceiver(commentReceiver);
		unregisterReceiver(wallpaperReceiver);
		unregisterReceiver(shoucangReceiver);
		unregisterReceiver(likedReceiver);
	}
	
	@Override
	public void initActivity() {
		super.initActivity();
		setBackTitleBar("精彩瞬间");

		// Callers must start this activity with a "shanggeShijian" extra; its value is saved under
		// Constants.SHANGGESHIJIAN1.
		Bundle bundle = getIntent().getExtras();
		sp.saveString(Constants.SHANGGESHIJIAN1, bundle.getString("shanggeShijian"));
		this.findViewById(R.id.title_bar_right).setVisibility(View.GONE);
		
		xlistView = (XListView) this.findViewById(R.id.wonderful_listView);
		// The header is inflated without a parent and added as a list header, so its images scroll
		// with the list; its bottom menu is hidden.
		menuView =  (LinearLayout) this.getLayoutInflater().inflate(R.layout.fragment_home_menu, null);
		ivheadview = (ImageView) menuView.findViewById(R.id.xlistview_header_background);//背景图
		ivHead = (ImageView) menuView.findViewById(R.id.xlistview_header_own);//头像
		menuBottomView = (LinearLayout) menuView.findViewById(R.id.fm_home_menu);
		menuBottomView.setVisibility(View.GONE);
		xlistView.addHeaderView(menuView);
		xlistView.setPullRefreshEnable(true);
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);
		myAdapter = new WonderFullMomentAdapterNew(mContext);
		xlistView.setAdapter(myAdapter);
		// Registers this activity through a static setter, so CommentActivity can call onchange.
		CommentActivity.setChangeClickListener(this);
		getWonderfulData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The header images are reloaded on every resume, so a kid change made on another screen
		// shows up on return.
		changekidInfo();
	}
	
	private void changekidInfo() {
		// The selected kid index (default 0) is appended to each key. For example, with tag 2 the
		// background URL is read from VAULE_HEADVIEWURL followed by "2". A missing key gives "",
		// and the loader then shows the empty-URI placeholder.
		int tag=sp.readInt(Constants.VAULE_KID, 0);
		imageLoader.displayImage(sp.readString(Constants.VAULE_HEADVIEWURL+tag, ""), ivheadview, options);
		imageLoader1.displayImage(sp.readString(Constants.VAULE_HEADICON+tag, ""), ivHead, headOptions);
	}
	
	/**
	 * 获取精彩瞬间数据
	 */
	private void getWonderfulData() {
		// The request captures pagenum when it is sent, but the callback reads pagenum again when
		// it fires, so the two must not have drifted in between.
		new HttpRequestMethod(mContext,new WonderfulMomentRequest(HomeFragment.kidid,pagenum,pagesize), new HttpRequest.onSuccesseListener<String>(){
			@Override
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class); 
				try {
					if(Apn.isSuccess(resultMap)){
						List<Map> list = MapUtil.getSafeMapWhenInteger((List) resultMap.get("data"));
						// An empty page turns off load-more and leaves listItem unchanged; a
						// non-empty page 1 replaces the list, and later pages append to it.
						if(list.size()>0){
							if(pagenum==1){
								listItem.clear();
								listItem.addAll(list);
							}else{
								listItem.addAll(list);
							}
							xlistView.setPullLoadEnable(true);
							xlistView.setPullRefreshEnable(true);
							myAdapter.setData(listItem);
						}else{
							Tip.tipshort(mContext, "暂无更多内容");
							xlistView.setPullLoadEnable(false);
						}
						// Page 1 invalidates the adapter and ends the pull-to-refresh animation;
						// later pages only notify a change and end the load-more footer, so each
						// response stops the gesture that started it.
						if(pagenum==1){
							myAdapter.notifyDataSetInvalidated();
							xlistView.stopRefresh();
						}else{
							myAdapter.notifyDataSetChanged();
							xlistView.stopLoadMore();
						}
						String refreshTime = DateUtil.getCurrentDateTime();
						xlistView.setRefreshTime(refreshTime);
					}else{
						Tip.tipshort(mContext, "获取精彩瞬间列表失败，请重新获取！");
						pagenum = PageUtil.failedPage(xlistView, pagenum);
					}
				} catch (Exception e) {
					e.printStackTrace();
					pagenum = PageUtil.failedPage(xlistView, pagenum);
				}
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the callback clear listItem instead of appending to it.
		pagenum = 1;
		getWonderfulData();
	}

	@Override
	public void onLoadMore() {
		// For example, after the first page pagenum becomes 2 and that page's rows are appended.
		pagenum=pagenum+1;
		getWonderfulData();
	}
	
	/**
	 * For each map, parses the "time" string and stores DateUtil.getListTime's text under
	 * "new_time"; a map without "time" throws a NullPointerException at toString.
	 */
	public static void getCnTime(ArrayList<Map> list) {
		int length = list.size();
		for (int i = 0; i < length; i++) {
			long time = DateUtil.getTime(list.get(i).get("time").toString());
			list.get(i).put("new_time", DateUtil.getListTime(time));
		}
	}
	
	private BroadcastReceiver zanReceiver = new BroadcastReceiver() {
		// 接收广播后更新对应条目的赞数
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			try {
				
				// Compares against each entry's "ContentID" and stops at the first match. Its
				// "Zan" string is parsed and raised by one, so "7" becomes "8", and the map goes
				// back in at the same index. A non-numeric count or missing extras is caught and
				// only logged.
				String tempcontentid = intent.getExtras().getString("contentid");
				for (int i=0;i<listItem.size();i++) {
					Map temp = listItem.get(i);
					if(temp.get("ContentID").equals(tempcontentid)){
						String zan = MapUtil.getValueStr(temp, "Zan");
						int zanNum = Integer.parseInt(zan);
						listItem.remove(i);
						temp.put("Zan", (zanNum+1)+"");
						listItem.add(i, temp);
						myAdapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
		// 接收广播后更新对应条目的评论数
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			try {
				
				// Same lookup as zanReceiver, raising "Comment"; the broadcasts sent by onchange
				// also arrive here.
				String tempcontentid = intent.getExtras().getString("contentid");
				for (int i=0;i<listItem.size();i++) {
					Map temp = listItem.get(i);
					if(temp.get("ContentID").equals(tempcontentid)){
						String comment = MapUtil.getValueStr(temp, "Comment");
						int commentNum = Integer.parseInt(comment);
						listItem.remove(i);
						temp.put("Comment", (commentNum+1)+"");
						listItem.add(i, temp);
						myAdapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
		// 接收壁纸更换广播
		public void onReceive(Context context, Intent intent) {
			Log.i("壁纸更换广播开始", "msgReceiver");
			// Only stores the URL; the header is not redrawn here, since changekidInfo takes the
			// background from preferences.
			headviewurl = intent.getExtras().getString("headviewurl");
		}
	};
	
	private BroadcastReceiver shoucangReceiver = new BroadcastReceiver() {
		// 接收广播后更新对应条目的收藏数
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			try {
				
				// Same lookup and increment as zanReceiver, applied to "Shoucang".
				String tempcontentid = intent.getExtras().getString("contentid");
				for (int i=0;i<listItem.size();i++) {
					Map temp = listItem.get(i);
					if(temp.get("ContentID").equals(tempcontentid)){
						String shoucang = MapUtil.getValueStr(temp, "Shoucang");
						int shoucangNum = Integer.parseInt(shoucang);
						listItem.remove(i);
						temp.put("Shoucang", (shoucangNum+1)+"");
						listItem.add(i, temp);
						myAdapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private BroadcastReceiver likedReceiver = new BroadcastReceiver() {
		// 接收广播后更新对应条目的喜欢数
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			try {
				
				// Same lookup and increment as zanReceiver, applied to "Liked".
				String tempcontentid = intent.getExtras().getString("contentid");
				for (int i=0;i<listItem.size();i++) {
					Map temp = listItem.get(i);
					if(temp.get("ContentID").equals(tempcontentid)){
						String Liked = MapUtil.getValueStr(temp, "Liked");
						int likedNum = Integer.parseInt(Liked);
						listItem.remove(i);
						temp.put("Liked", (likedNum+1)+"");
						listItem.add(i, temp);
						myAdapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * When the comment screen reports a change, one "comment.home.fragment" broadcast is sent per
	 * loaded item. This activity's own commentReceiver also hears these broadcasts and bumps the
	 * Comment count of any item whose ContentID matches the sent id.
	 */
	@Override
	public void onchange(Boolean isSuccess) {
		// The Boolean is unboxed here, so callers must pass a non-null value.
		if (isSuccess)
		{
			initView();
			// Sends one broadcast for each item currently loaded, so the number of broadcasts
			// grows with the pages fetched.
			for(int i=0 ;i<listItem.size();i++)
			{
				String contentid = MapUtil.getValueStr(listItem.get(i), "contentid");
				Intent intent=new Intent();
				intent.putExtra("contentid", contentid);
				intent.setAction("comment.home.fragment");
				sendBroadcast(intent);
			}
		}	
	}
}

/*
 * Shows the home feed for one kid: a paged pull-to-refresh list of posts under a header with menu
 * buttons, the kid's avatar and a school background picture. onAttach registers four broadcast
 * receivers, onCreate takes the kid list from the arguments, onViewCreated binds the views and
 * image options, and onActivityCreated fills the header and sends the first feed and background
 * requests. Each feed reply either replaces listItem on page 1 or appends to it, and the adapter
 * shows that same list. The receivers raise the Zan, Comment, Shoucang or Liked count of one item
 * in place when another screen reports an action, and onDetach unregisters them.
 */
package com.zalveno.familykid.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.activity.CommentActivity;
import com.zalveno.familykid.activity.HomeFristActivity;
import com.zalveno.familykid.activity.HomeSecondActivity;
import com.zalveno.familykid.activity.HomeThridActivity;
import com.zalveno.familykid.activity.MySouChangActivity;
import com.zalveno.familykid.activity.ShareActivity;
import com.zalveno.familykid.adapter.HomeDongtaiAdapter;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetHeadViewPicRequest;
import com.zalveno.familykid.net.request.GetHomeDongtaitRequest;
import com.zalveno.familykid.util.DateUtil;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.PageUtil;
import com.zalveno.familykid.util.Tip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 首页
 *
 */
@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener, CommentActivity.CommentChangeListener {
	/**
	 * Returned by getFragmentName.
	 */
	public static final String TAG = "HomeFragment";
	/**
	 * onAttach also binds this action to msgReceiver, so a broadcast with it reloads page 1 or
	 * raises a Zan count just like the refresh action.
	 */
	public static String dateAction = "kid.info.action";
	public static String KIDID = "kidid";
	public static String TYPE = "type";
	public static String TIME = "time";

	/**
	 * Argument key under which the caller passes the serialized kid list that onCreate reads.
	 */
	public static final String TAG_KIDS = "kids";

	private TextView tv_topname, tv_topclassname;
	private View btn_toplt;
	LayoutInflater layoutInflater;// 默认视图项

	/**
	 * Both fields hold the same ImageLoader singleton; this one draws the background and
	 * imageLoader1 draws the avatar.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected ImageLoader imageLoader1 = ImageLoader.getInstance();

	private LinearLayout menuView;
	private TextView tvView1;
	private TextView tvView2;
	private TextView tvView3;
	private TextView tvView4;
	private ImageView ivheadview;

	/**
	 * Background options with square corners; option below is for the avatar, rounded with radius
	 * 150.
	 */
	private DisplayImageOptions options;
	private ImageView ivHead;
	private DisplayImageOptions option;

	/**
	 * Backing list of feed items, handed to the adapter through setData and edited in place by the
	 * receivers; each item is a map keyed by server field names such as ContentID and Zan.
	 */
	private ArrayList<Map> listItem = new ArrayList<Map>();
	/**
	 * Sent with each feed request; pagenum starts at 1, onRefresh resets it to 1 and onLoadMore
	 * raises it by one.
	 */
	private int pagesize = 5;
	private int pagenum = 1;
	/**
	 * Static, so the kid id chosen in onCreate is shared by every HomeFragment instance and
	 * outlives this one.
	 */
	public static String kidid;
	private List<Map> kidList;
	private HomeDongtaiAdapter myAdapter;

	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			String share = intent.getStringExtra("share");

			// share=ok means a post was just shared, so the feed reloads from page 1; any other
			// intent is treated as a Zan update for its contentid extra.
			if (share != null && share.equals("ok")) {
				pagenum = 1;
				getWonderfulData();
			} else {
				try {
					String tempcontentid = intent.getExtras().getString(
							"contentid");
					for (int i = 0; i < listItem.size(); i++) {
						Map temp = listItem.get(i);
						// Items are matched on ContentID; null extras, an item without ContentID
						// or a non-numeric count throws before the list is touched, and the catch
						// drops the update.
						if (temp.get("ContentID").equals(tempcontentid)) {
							String zan = MapUtil.getValueStr(temp, "Zan");
							int zan1 = Integer.parseInt(zan);
							listItem.remove(i);
							// The count is kept as a string: Zan "4" parses to 4, 4 + 1 gives 5
							// and appending "" stores "5"; removing and re-adding at index i keeps
							// the item in its place.
							temp.put("Zan", zan1 + 1 + "");
							listItem.add(i, temp);
							myAdapter.notifyDataSetChanged();
							// Only the first matching item is updated.
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Same in-place bump as the Zan branch of msgReceiver, applied to the Comment count of the
	 * item whose ContentID equals the contentid extra.
	 */
	private BroadcastReceiver commentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			try {
				String tempcontentid = intent.getExtras().getString("contentid");
				for (int i = 0; i < listItem.size(); i++) {
					Map temp = listItem.get(i);
					if (temp.get("ContentID").equals(tempcontentid)) {
						String comment = MapUtil.getValueStr(temp, "Comment");
						int comment1 = Integer.parseInt(comment);
						listItem.remove(i);
						temp.put("Comment", comment1 + 1 + "");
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
	 * Bound to shoucang.home.fragment; raises the Shoucang count of the matching item the same
	 * way.
	 */
	private BroadcastReceiver shoucangReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			try {
				String tempcontentid = intent.getExtras().getString("contentid");
				for (int i = 0; i < listItem.size(); i++) {
					Map temp = listItem.get(i);
					if (temp.get("ContentID").equals(tempcontentid)) {
						String shoucang = MapUtil.getValueStr(temp, "Shoucang");
						int shoucang1 = Integer.parseInt(shoucang);
						listItem.remove(i);
						temp.put("Shoucang", shoucang1 + 1 + "");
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
	 * Bound to zan.home.fragment, this receiver raises the Liked field, while msgReceiver raises
	 * Zan.
	 */
	private BroadcastReceiver likedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			try {
				String tempcontentid = intent.getExtras().getString("contentid");
				for (int i = 0; i < listItem.size(); i++) {
					Map temp = listItem.get(i);
					if (temp.get("ContentID").equals(tempcontentid)) {
						String Liked = MapUtil.getValueStr(temp, "Liked");
						int Liked1 = Integer.parseInt(Liked);
						listItem.remove(i);
						temp.put("Liked", Liked1 + 1 + "");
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
	 * Every receiver registered here is unregistered in onDetach, so the two callbacks must
	 * stay paired.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onAttach(Activity activity) {

		// msgReceiver and commentReceiver are registered before super.onAttach and the rest after
		// it; all use the activity, so they stay registered until onDetach.
		IntentFilter msgIntentFilter = new IntentFilter();
		msgIntentFilter.addAction("shua.xin.home.fragment");
		activity.registerReceiver(msgReceiver, msgIntentFilter);

		IntentFilter msgIntentFilter2 = new IntentFilter();
		msgIntentFilter2.addAction("comment.home.fragment");
		activity.registerReceiver(commentReceiver, msgIntentFilter2);

		super.onAttach(activity);
		this.mActivity = activity;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(dateAction);
		// Registering msgReceiver a second time adds dateAction to it, so it reacts to both
		// actions, and the single unregisterReceiver call in onDetach removes both.
		activity.registerReceiver(msgReceiver, intentFilter);

		IntentFilter intentFilter4 = new IntentFilter();
		intentFilter4.addAction("shoucang.home.fragment");
		activity.registerReceiver(shoucangReceiver, intentFilter4);

		IntentFilter intentFilter5 = new IntentFilter();
		intentFilter5.addAction("zan.home.fragment");
		activity.registerReceiver(likedReceiver, intentFilter5);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始默认视图资源
		layoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取 通过 setArguments(args); 传递过来的数据
		Bundle args = getArguments();
		// Without arguments kidList stays null and onActivityCreated then reads kidList.get(0), so
		// callers must pass a non-empty list under TAG_KIDS.
		if (args != null) {
			kidList = (List<Map>) args.getSerializable(TAG_KIDS);
			// Only the first kid is used; the value is turned into text by concatenation, so a
			// missing kidid key gives the string null.
			kidid = kidList.get(0).get("kidid") + "";
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置对应布局
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tv_topname = (TextView) view.findViewById(R.id.fm_home_top_name);
		tv_topclassname = (TextView) view.findViewById(R.id.fm_home_top_classname);
		btn_toplt = view.findViewById(R.id.fm_home_top_lt);
		// xlistView is declared lower in the class but assigned here, before any list call.
		xlistView = (XListView) view.findViewById(R.id.fm_home_lv);

		tv_topname.setOnClickListener(this);
		btn_toplt.setOnClickListener(this);
		// 添加列表头部菜单
		menuView = (LinearLayout) getActivity().getLayoutInflater().inflate(
				R.layout.fragment_home_menu, null);
		tvView1 = (TextView) menuView.findViewById(R.id.fm_home_menu_1);
		tvView2 = (TextView) menuView.findViewById(R.id.fm_home_menu_2);
		tvView3 = (TextView) menuView.findViewById(R.id.fm_home_menu_3);
		tvView4 = (TextView) menuView.findViewById(R.id.fm_home_menu_4);

		ivheadview = (ImageView) menuView
				.findViewById(R.id.xlistview_header_background);
		ivHead = (ImageView) menuView.findViewById(R.id.xlistview_header_own);

		tvView1.setOnClickListener(this);
		tvView2.setOnClickListener(this);
		tvView3.setOnClickListener(this);
		tvView4.setOnClickListener(this);

		// The header is added here, before onActivityCreated sets the adapter, which older Android
		// list views require.
		xlistView.addHeaderView(menuView);
		xlistView.setPullRefreshEnable(true);
		// Pull-down calls onRefresh and pull-up calls onLoadMore on this fragment.
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);

		// Registers this fragment with CommentActivity so that onchange receives comment results.
		CommentActivity.setChangeClickListener(this);

	
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for the
		// cached avatar.
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.myinfo_fragment_head) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.myinfo_fragment_head) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.myinfo_fragment_head) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(150))// 头像
				.build(); // 构建完成
		// Radius 0 keeps the background picture's corners square.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_myinfoback) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.pic_myinfoback) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.pic_myinfoback) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0))// 背景顶部
				.build(); // 构建完成

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Name and class in the top bar come from the first kid, the same one whose kidid is used
		// for requests.
		tv_topname.setText(Apn.getValueStr(kidList.get(0), "kidname"));
		tv_topclassname.setText(Apn.getValueStr(kidList.get(0), "classname"));
		// 加入动态列表数据
		myAdapter = new HomeDongtaiAdapter(mActivity);
		xlistView.setAdapter(myAdapter);
		// Index of the selected kid in preferences, 0 by default; with tag 1 the avatar key is the
		// VAULE_HEADICON text followed by 1, and an empty stored URL shows the placeholder image.
		int tag = sp.readInt(Constants.VAULE_KID, 0);
		imageLoader1.displayImage(
				sp.readString(Constants.VAULE_HEADICON + tag, ""), ivHead,
				option);

		// The two requests run independently, so their replies can arrive in either order.
		getWonderfulData();
		getHeadViewPic();
	}

	/**
	 * Requests page pagenum of size pagesize for kidid and applies the reply; callers set pagenum
	 * first, to 1 for a refresh or one higher for load-more.
	 */
	private void getWonderfulData() {
		HttpRequestMethod httpRequestMethod = new HttpRequestMethod(mActivity,
				new GetHomeDongtaitRequest(kidid, pagenum, pagesize),
				new HttpRequest.onSuccesseListener<String>() {
					@Override
					public void isdone(String obj) {
						Map resultMap = JSONUtils.fromJson(obj, Map.class);
						try {
							if (Apn.isSuccess(resultMap)) {
								List<Map> list = MapUtil
										.getSafeMapWhenInteger((List) resultMap
												.get("data"));
								// A non-empty page 1 replaces the list and later pages append:
								// with size 5, page 1 gives 5 items and a full page 2 brings the
								// list to 10.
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
									// An empty page keeps the list, shows a tip and turns
									// load-more off; pagenum is not stepped back, and a later
									// refresh that returns items turns load-more on again.
									Tip.tipshort(mActivity, "暂无更多内容");
									xlistView.setPullLoadEnable(false);
								}
								// Page 1 invalidates the adapter and ends the pull-down indicator;
								// later pages only notify a change and end the load-more footer.
								if (pagenum == 1) {
									myAdapter.notifyDataSetInvalidated();
									xlistView.stopRefresh();
								} else {
									myAdapter.notifyDataSetChanged();
									xlistView.stopLoadMore();
								}
								String refreshTime = DateUtil
										.getCurrentDateTime();
								xlistView.setRefreshTime(refreshTime);
							} else {
								Tip.tipshort(mActivity, "获取首页列表失败，请重新获取！");
								// failedPage gets the requested page number, and its result
								// becomes the page used by the next request.
								pagenum = PageUtil.failedPage(xlistView, pagenum);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A reply that cannot be read ends both indicators but leaves pagenum
							// as it was.
							onLoad();
						}
					}
				});
		httpRequestMethod.start();
	}

	/**
	 * 获取顶部的背景图
	 */
	private void getHeadViewPic() {
		// The school id is read for the selected kid, whose key the picture is saved under.
		int tag = sp.readInt(Constants.VAULE_KID, 0);
		System.out.println("tag:" + tag);
		// With tag 1 the key is the VAULE_SCHOOLID text followed by 1; an empty default still
		// sends the request.
		String schoolid = sp.readString(Constants.VAULE_SCHOOLID + tag, "");

		HttpRequestMethod httpRequestMethod = new HttpRequestMethod(mActivity,
				new GetHeadViewPicRequest(schoolid),
				new HttpRequest.onSuccesseListener<String>() {
					@Override
					public void isdone(String obj) {
						Map resultMap = JSONUtils.fromJson(obj, Map.class);
						try {
							if (Apn.isSuccess(resultMap)) {
								// Only the Pic of the first data entry is used; an empty data list
								// throws and is caught below without a tip.
								String url = ((Map) ((List) resultMap
										.get("data")).get(0)).get("Pic")
										.toString();
								// The URL is stored under the key for the selected kid.
								int tag = sp.readInt(Constants.VAULE_KID, 0);
								// tag is read again when the reply arrives, so if the selected kid
								// changed meanwhile the URL is saved under the new kid's key.
								sp.saveString(Constants.VAULE_HEADVIEWURL + tag,
										url);
								imageLoader.displayImage(url, ivheadview,
										options);
							} else {
								Tip.tipshort(mActivity, "获取壁纸失败，请重新获取");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		httpRequestMethod.start();
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		// Routes by view id: the top-left button opens ShareActivity, the first three header items
		// open their activities, the fourth passes the current kidid to MySouChangActivity.lancuh,
		// and other ids do nothing.
		switch (v.getId()) {
		case R.id.fm_home_top_lt:
			Intent intent = new Intent(mActivity, ShareActivity.class);
			startActivity(intent);
			break;
		case R.id.fm_home_menu_1:
			Intent intent1 = new Intent(mActivity, HomeFristActivity.class);
			startActivity(intent1);
			break;
		case R.id.fm_home_menu_2:
			Intent intent2 = new Intent(mActivity, HomeSecondActivity.class);
			startActivity(intent2);
			break;
		case R.id.fm_home_menu_3:
			Intent intent3 = new Intent(mActivity, HomeThridActivity.class);
			startActivity(intent3);
			break;
		case R.id.fm_home_menu_4:
			MySouChangActivity.lancuh(getActivity(), kidid);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 so the reply replaces listItem instead of appending to it.
		pagenum = 1;
		getWonderfulData();
	}

	@Override
	public void onLoadMore() {
		// Moves ahead one page before the request; a reply that is not a success moves it back.
		pagenum = pagenum + 1;
		getWonderfulData();
	}

	private XListView xlistView;

	/**
	 * Ends both the refresh and load-more indicators, used when a reply cannot be read.
	 */
	private void onLoad() {
		xlistView.stopRefresh();
		xlistView.stopLoadMore();
	}

	@SuppressLint("NewApi")
	@Override
	public void onDetach() {
		super.onDetach();
		// Each of the four receivers is unregistered once, which also removes the second action
		// added to msgReceiver.
		getActivity().unregisterReceiver(msgReceiver);
		getActivity().unregisterReceiver(commentReceiver);
		getActivity().unregisterReceiver(shoucangReceiver);
		getActivity().unregisterReceiver(likedReceiver);
	}

	@Override
	public void onchange(Boolean isSuccess) {
		// Only a successful comment sends broadcasts: one comment.home.fragment broadcast per
		// loaded item, each carrying that item's contentid value, which commentReceiver then
		// handles.
		if (isSuccess) {
			for (int i = 0; i < listItem.size(); i++) {
				String contentid = MapUtil.getValueStr(listItem.get(i),
						"contentid");
				Intent intent = new Intent();
				intent.putExtra("contentid", contentid);
				intent.setAction("comment.home.fragment");
				getActivity().sendBroadcast(intent);
			}
		}
	}
}

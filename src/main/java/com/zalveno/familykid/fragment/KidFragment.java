/*
 * Builds a home screen with two parts: an image carousel at the top that advances by itself, and a
 * grid of feature entries that each open an activity. Once the view exists, the fragment requests
 * the latest AddTime for modules "1", "2" and "3". Each successful reply stores its time and posts
 * to myHandler, which rebuilds the whole grid. In the rebuilt grid, entries 1 to 3 show a red dot
 * when their fetched time differs from a saved value. The carousel's adapter reports
 * Integer.MAX_VALUE pages but reuses five ImageViews by taking the position modulo five, and
 * ImageHandler moves it forward every 3000 ms, pausing while the user drags. Lifecycle order
 * matters: onAttach sets mActivity, onCreate builds the display options, onCreateView runs
 * viewpagerInit using them, and onViewCreated creates myHandler and starts the requests.
 */
package com.zalveno.familykid.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.activity.ControlActivity;
import com.zalveno.familykid.activity.DeanEmailActivity;
import com.zalveno.familykid.activity.DocumentManageActivity;
import com.zalveno.familykid.activity.DownloadResourceActivity;
import com.zalveno.familykid.activity.EverdayRecipeActivity;
import com.zalveno.familykid.activity.EveryhomeworkActivity;
import com.zalveno.familykid.activity.ParentalKnowledgeActivity;
import com.zalveno.familykid.activity.RequestLeaveActivity;
import com.zalveno.familykid.activity.SchoolNoticeActivity;
import com.zalveno.familykid.activity.TakeMedicineActivity;
import com.zalveno.familykid.activity.TeachPlanActivity;
import com.zalveno.familykid.activity.UnityZalvenoActivity;
import com.zalveno.familykid.activity.WonderfulMomentActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetParentalRequest;
import com.zalveno.familykid.net.request.GetSchoolClassInfoRequest;
import com.zalveno.familykid.net.request.getLatestRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.Tip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class KidFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	/**
	 * Returned by getFragmentName.
	 */
	public static String TAG = "KidFragment";

	/**
	 * Set in onAttach; used as the Context for the network requests, the toasts and the grid
	 * launches, so it must be set before onCreate reads it.
	 */
	private Activity mActivity;
	/**
	 * Holds one indicator dot per carousel page, created in viewpagerInit; setImageBackground
	 * marks the dot for the current page focused and the rest unfocused.
	 */
	private ImageView[] tips;
	/**
	 * Holds the five page views the pager reuses; MyAdapter maps any page position to one of them
	 * by position modulo this length.
	 */
	private ImageView[] mImageViews;
	/**
	 * Only its length is read, to size tips and mImageViews.
	 */
	private int[] imgIdArray;

	private ViewPager viewPager;
	ViewGroup group;

	/**
	 * Holds the AddTime set by doGetLatestMoment; it stays null until that request succeeds, and
	 * while null, grid entry 1 gets no red dot.
	 */
	private String shanggeShijian;// 获取最新的精彩分享时间
	private ImageView btnRedDot;
	/**
	 * Read once in onViewCreated; only the exact string "1" adds grid entry 13.
	 */
	private String isOpenMonitor;

	/**
	 * Key under which the module "1" callback saves its AddTime; doGridView compares against the
	 * SHANGGESHIJIAN1 key, not this one.
	 */
	public static String TIME_JINGCAI = "TIME_JINGCAI";
	public static String TIME_ZUOYE = "TIME_ZUOYE";
	public static String TIME_TONGZHI = "TIME_TONGZHI";
	private String schoolid;
	private String classid;

	View viewGridView;
	/**
	 * Static, so a time fetched by one instance stays visible to later instances until it is
	 * overwritten; doGridView and the click listener read it.
	 */
	public static String shanggeShijianZ;// 获取最新的作业时间
	public static String shanggeShijianB;// 获取最新的通知时间
	/**
	 * Sets the loop bound of doGridView and is reassigned on every call.
	 */
	int count;
	/**
	 * Created in onViewCreated on the main thread; the three fetch callbacks post to it so the
	 * grid is rebuilt there.
	 */
	Handler myHandler = null;

	/**
	 * These five options differ only in the drawable shown while loading, for an empty URI and on
	 * failure; viewpagerInit gives one to each carousel page.
	 */
	private DisplayImageOptions options1;
	private DisplayImageOptions options2;
	private DisplayImageOptions options3;
	private DisplayImageOptions options4;
	private DisplayImageOptions options5;

	/**
	 * Drives the carousel's auto-advance through delayed messages. It holds the fragment through a
	 * weak reference and ignores messages once that reference is cleared. Before handling any
	 * message it removes queued MSG_UPDATE_IMAGE messages, so every message cancels an advance
	 * queued before it. MSG_UPDATE_IMAGE moves one page forward, MSG_BREAK_SILENT schedules an
	 * advance, MSG_KEEP_SILENT only cancels, and MSG_PAGE_CHANGED copies the selected page into
	 * currentItem.
	 */
	private static class ImageHandler extends Handler {
		protected static final int MSG_UPDATE_IMAGE = 1;
		protected static final int MSG_KEEP_SILENT = 2;
		protected static final int MSG_BREAK_SILENT = 3;
		protected static final int MSG_PAGE_CHANGED = 4;

		/**
		 * Sets the pause between automatic page advances, in milliseconds.
		 */
		protected static final long MSG_DELAY = 3000;

		private WeakReference<KidFragment> weakReference;
		/**
		 * Mirrors the pager's page index: it starts at 0, each advance adds one, and
		 * MSG_PAGE_CHANGED overwrites it with the page the user reached.
		 */
		private int currentItem = 0;

		protected ImageHandler(WeakReference<KidFragment> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			KidFragment fragment = weakReference.get();
			if (fragment != null) {
				// Dragging sends MSG_KEEP_SILENT, so this removal is what stops the timer during a
				// swipe; likewise a newly scheduled advance replaces an earlier one instead of
				// adding to it.
				if (fragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
					fragment.handler.removeMessages(MSG_UPDATE_IMAGE);
				}

				switch (msg.what) {
				case MSG_UPDATE_IMAGE:
					currentItem++;
					// Example: on page 2, currentItem becomes 3 and the pager scrolls to page 3,
					// which shows mImageViews[3]. The pager listener then reports page 3 back and,
					// once the scroll goes idle, queues the next advance.
					fragment.viewPager.setCurrentItem(currentItem);
					break;
				case MSG_KEEP_SILENT:
					break;
				case MSG_BREAK_SILENT:
					fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
					break;
				case MSG_PAGE_CHANGED:
					currentItem = msg.arg1;
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Runs during construction, before onAttach, so the handler exists before viewpagerInit first
	 * posts to it.
	 */
	private ImageHandler handler = new ImageHandler(new WeakReference<KidFragment>(this));
	/**
	 * Loads the carousel URLs asynchronously into the page ImageViews, with the chosen options'
	 * placeholders.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// RoundedBitmapDisplayer(0) means a corner radius of 0, so images keep square corners;
		// RGB_565 decodes at 2 bytes per pixel, with no alpha channel.
		options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.kid_head_pic2) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.kid_head_pic2)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.kid_head_pic2) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 会考虑图片的旋转角度
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象

		options3 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.kid_head_pic3) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.kid_head_pic3)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.kid_head_pic3) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 会考虑图片的旋转角度
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象

		options5 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.kid_head_pic5) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.kid_head_pic5)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.kid_head_pic5) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 会考虑图片的旋转角度
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象

		options4 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.kid_head_pic4) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.kid_head_pic4)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.kid_head_pic4) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 会考虑图片的旋转角度
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象

		options1 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.kid_head_pic1) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.kid_head_pic1)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.kid_head_pic1) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 会考虑图片的旋转角度
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象

	}

	/**
	 * Inflates the layout, finds the dot container and the pager, and builds the carousel.
	 * viewpagerInit needs both views found first and options1 to options5 already built.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes false for attachToRoot because the fragment's view is attached to container by
		// the framework, not here.
		View view = inflater.inflate(R.layout.fragment_kid, container, false);
		group = (ViewGroup) view.findViewById(R.id.kidhead_viewGroup);
		viewPager = (ViewPager) view.findViewById(R.id.kidhead_myviewpager);

		// 引导小圆点初始化
		viewpagerInit();

		return view;
	}

	/**
	 * Reads settings, starts the three latest-time requests, builds the grid once from the times
	 * already known, and then starts the school-info and parental-knowledge requests.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleBar(view, "幼儿园");

		// Kept so that doGridView can still find the grid when myHandler calls it after this
		// method returns.
		viewGridView = view;
		final int tag1 = sp.readInt(Constants.VAULE_KID, 0);
		// The key is suffixed with the int read under Constants.VAULE_KID (default argument 0);
		// for example, a value of 2 reads ISOPENMONITOR + "2".
		isOpenMonitor = sp.readString(Constants.ISOPENMONITOR + tag1, "");
		// 获取精彩分享接口时间
		String userid = sp.readString(Constants.VAULE_KIDID + "0", "");
		// userid is always read with suffix "0", whatever the VAULE_KID value. The module ids "1",
		// "2" and "3" feed shanggeShijian, shanggeShijianZ and shanggeShijianB, which grid entries
		// 1, 2 and 3 check.
		doGetLatestMoment(userid, "1");
		// 获取作业列表接口
		doGetLatestHomework(userid, "2");
		// 获取通知列表接口
		doGetLatestNotice(userid, "3");
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view2 = inflater.inflate(R.layout.grid_item, null);
		btnRedDot = (ImageView) view2.findViewById(R.id.BtnRedDot);

		// Ignores msg.what, so any message triggers a full rebuild; exceptions from doGridView are
		// printed instead of propagating out of the handler.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					doGridView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// On this first build, any time still null shows no red dot; each later successful fetch
		// rebuilds the grid with its new time.
		doGridView();

		// 读取学校和班级，获取分享配置
		int tag = sp.readInt(Constants.VAULE_KID, 0);
		// Must be assigned before getSchoolControlDate, which sends both values in its request.
		schoolid = sp.readString(Constants.VAULE_SCHOOLID + tag, "");
		classid = sp.readString(Constants.VAULE_CLASSID + tag, "");
		getSchoolControlDate();

		// Sends HomeFragment.kidid together with the arguments 1 and 5.
		getParentalKnowledgeDate();
	}

	/**
	 * Fetches the three latest times again on each resume, so the red dots are recomputed whenever
	 * the user returns to this screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String userid = sp.readString(Constants.VAULE_KIDID + "0", "");
		doGetLatestMoment(userid, "1");
		// 获取作业列表接口
		doGetLatestHomework(userid, "2");
		// 获取通知列表接口
		doGetLatestNotice(userid, "3");
	}

	/**
	 * 生成功能列表
	 */
	private void doGridView() {
		// Builds a fresh list and adapter on every call, which makes repeated calls from myHandler
		// replace the grid contents. For entries 1 to 3, a red dot is added when the fetched time
		// is non-null and differs from the value saved under that entry's SHANGGESHIJIAN key; for
		// example, fetched "t2" against saved "t1" shows the dot, and equal values hide it.
		GridView gridview = (GridView) viewGridView.findViewById(R.id.kid_gridview);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

		// The grid shows items 1 to count-1: entries 1 to 12 always, and the monitoring entry 13
		// only when the school has it open.
		if ("1".equals(isOpenMonitor)) {
			count = 14;
		} else {
			count = 13;
		}

		// 循环添加 图片(ItemImage)、文字(ItemText) 加入图片(ItemImage)
		for (int i = 1; i < count; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			// -------------生成图片item图标
			// 精彩时刻小红点
			if (i == 1) {
				map.put("ItemImage", R.drawable.wonderful_moment);
				map.put("ItemText", getResources().getString(R.string.gridview1));

				// A null time means that entry's request has not succeeded yet, and then no dot is
				// shown.
				if (shanggeShijian != null) {
					String shanggeShijianJC = sp.readString(Constants.SHANGGESHIJIAN1, "");
					System.out.println("shanggeShijian2" + shanggeShijianJC);
					if (!shanggeShijian.equals(shanggeShijianJC)) {
						// Adds the drawable under BtnRedDot, the key the adapter binds to
						// R.id.BtnRedDot; entries without this key get no red-dot image from the
						// map.
						map.put("BtnRedDot", R.drawable.red_dot);
					}
				}
			}

			// 每日作业
			if (i == 2) {
				map.put("ItemImage", R.drawable.homework);
				map.put("ItemText", getResources().getString(R.string.gridview2));

				if (shanggeShijianZ != null) {
					String shanggeShijianZY = sp.readString(Constants.SHANGGESHIJIANZ1, "");
					if (!shanggeShijianZ.equals(shanggeShijianZY)) {
						map.put("BtnRedDot", R.drawable.red_dot);
					}
				}
			}

			// 园所公告
			if (i == 3) {
				map.put("ItemImage", R.drawable.school_notice);
				map.put("ItemText", getResources().getString(R.string.gridview3));

				if (shanggeShijianB != null) {
					String shanggeShijianYSGG = sp.readString(Constants.SHANGGESHIJIANB1, "");

					if (!shanggeShijianB.equals(shanggeShijianYSGG)) {
						map.put("BtnRedDot", R.drawable.red_dot);
					}
				}
			}
			if (i == 4) {
				map.put("ItemImage", R.drawable.tech_plan);
				map.put("ItemText", getResources().getString(R.string.gridview4));
			}

			if (i == 5) {
				map.put("ItemImage", R.drawable.eat);
				map.put("ItemText", getResources().getString(R.string.gridview5));
			}

			if (i == 6) {
				map.put("ItemImage", R.drawable.parent_knowledge);
				map.put("ItemText", getResources().getString(R.string.gridview8));
			}

			if (i == 7) {
				map.put("ItemImage", R.drawable.teacher_info);
				map.put("ItemText", getResources().getString(R.string.gridview9));
			}

			if (i == 8) {
				map.put("ItemImage", R.drawable.dean_email);
				map.put("ItemText", getResources().getString(R.string.gridview10));
			}

			if (i == 9) {
				map.put("ItemImage", R.drawable.resource);
				map.put("ItemText", getResources().getString(R.string.gridview6));
			}

			if (i == 10) {
				map.put("ItemImage", R.drawable.request_leave_fragment);
				map.put("ItemText", getResources().getString(R.string.gridview11));
			}

			if (i == 11) {
				map.put("ItemImage", R.drawable.take_medicine_png);
				map.put("ItemText", getResources().getString(R.string.gridview12));
			}

			if (i == 12) {
				map.put("ItemImage", R.drawable.mofaxuexika);
				map.put("ItemText", getResources().getString(R.string.gridview13));
			}

			// 监控
			if (i == 13) {
				map.put("ItemImage", R.drawable.cammer);
				map.put("ItemText", getResources().getString(R.string.gridview7));
			}

			// Entries are added in order from 1, so grid position p holds entry p + 1.
			lstImageItem.add(map);
		}

		// The from and to arrays pair up by index, so ItemImage binds to R.id.ItemImage, BtnRedDot
		// to R.id.BtnRedDot and ItemText to R.id.ItemText; the Integer values bind as drawable
		// resources.
		SimpleAdapter saImageItems = new SimpleAdapter(getActivity(), lstImageItem, R.layout.grid_item,
				new String[] { "ItemImage", "BtnRedDot", "ItemText" }, new int[] { R.id.ItemImage, R.id.BtnRedDot, R.id.ItemText });
		// Setting a new adapter replaces the previous grid contents outright.
		gridview.setAdapter(saImageItems);

		// -----------设置点击事件
		gridview.setOnItemClickListener(new ItemClickListener());

	}

	/**
	 * 获取新的精彩分享接口的接口
	 */
	private void doGetLatestMoment(String userid, String moduleid) {
		// Sends getLatestRequest for the user and module. On success it takes
		// data.latestInfo.AddTime as the newest time and triggers a grid rebuild; on failure it
		// shows a toast. Exceptions thrown inside the try block are printed.
		new HttpRequestMethod(mActivity, new getLatestRequest(userid, moduleid), new HttpRequest.onSuccesseListener<String>() {
			@Override
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {

					if (Apn.isSuccess(resultMap)) {// 接口请求成功
						Map data = MapUtil.getSafeMapWhenInteger(((Map) resultMap.get("data")));// data
						Map latestinfo = MapUtil.getSafeMapWhenInteger(((Map) data.get("latestInfo")));// latestInfo

						MapUtil.getValueStr(data, "count");
						MapUtil.getValueStr(latestinfo, "CreatorName");
						MapUtil.getValueStr(latestinfo, "GalleryName");
						String addTime = MapUtil.getValueStr(latestinfo, "AddTime");

						// The same value goes into the field that doGridView compares and under
						// the TIME_JINGCAI key.
						shanggeShijian = addTime;
						sp.saveString(TIME_JINGCAI, addTime);
						Message msg2 = new Message();
						msg2.what = 1;
						// Message 1 asks the handler to rebuild the grid with the new
						// red-dot state.
						myHandler.sendMessage(msg2);

					} else {
						// On failure shanggeShijian keeps its previous value, so the grid keeps
						// its current dot state.
						Tip.tipshort(mActivity, "获取动态列表失败，请重新获取！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取作业列表接口
	 */
	private void doGetLatestHomework(String userid, String moduleid) {
		// Follows the same flow as doGetLatestMoment, but writes shanggeShijianZ and TIME_ZUOYE.
		new HttpRequestMethod(mActivity, new getLatestRequest(userid, moduleid), new HttpRequest.onSuccesseListener<String>() {
			@Override
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					if (Apn.isSuccess(resultMap)) {// 接口请求成功
						Map data = MapUtil.getSafeMapWhenInteger(((Map) resultMap.get("data")));// data
						Map latestinfo = MapUtil.getSafeMapWhenInteger(((Map) data.get("latestInfo")));// latestInfo

						MapUtil.getValueStr(data, "count");
						MapUtil.getValueStr(latestinfo, "TeacherName");
						MapUtil.getValueStr(latestinfo, "HDate");

						String addtime = MapUtil.getValueStr(latestinfo, "AddTime");
						// Writes the static field, so later KidFragment instances see this value
						// too.
						shanggeShijianZ = addtime;
						sp.saveString(TIME_ZUOYE, addtime);

						Message msg2 = new Message();
						msg2.what = 1;
						myHandler.sendMessage(msg2);

					} else {
						Tip.tipshort(mActivity, "获取作业列表失败，请重新获取！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取通知列表接口
	 */
	private void doGetLatestNotice(String userid, String moduleid) {
		// Follows the same flow as doGetLatestMoment, but writes shanggeShijianB and TIME_TONGZHI.
		new HttpRequestMethod(mActivity, new getLatestRequest(userid, moduleid), new HttpRequest.onSuccesseListener<String>() {
			@Override
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					if (Apn.isSuccess(resultMap)) {// 接口请求成功
						Map data = MapUtil.getSafeMapWhenInteger(((Map) resultMap.get("data")));// data
						Map latestinfo = MapUtil.getSafeMapWhenInteger(((Map) data.get("latestInfo")));// latestInfo
						MapUtil.getValueStr(data, "count");
						MapUtil.getValueStr(latestinfo, "Poster");
						MapUtil.getValueStr(latestinfo, "Content");

						String addtime = MapUtil.getValueStr(latestinfo, "AddTime");
						shanggeShijianB = addtime;
						sp.saveString(TIME_TONGZHI, addtime);
						Message msg2 = new Message();
						msg2.what = 1;
						myHandler.sendMessage(msg2);

					} else {
						Tip.tipshort(mActivity, "获取通知列表失败，请重新获取！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取学校班级信息，保存其中的 shareid 与 uk
	 */
	private void getSchoolControlDate() {
		// Sends schoolid and classid. On success it saves data.shareid and data.uk under
		// VAULE_SHAREID and VAULE_UK with the VAULE_KID suffix; on failure it writes null to both
		// keys.
		new HttpRequestMethod(mActivity, new GetSchoolClassInfoRequest(schoolid, classid), new HttpRequest.onSuccesseListener<String>() {
			@Override
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					if (Apn.isSuccess(resultMap)) {// 接口请求成功
						Map data = ((Map) resultMap.get("data"));

						String shareid1 = MapUtil.getValueStr(data, "shareid");
						String uk1 = MapUtil.getValueStr(data, "uk");

						System.out.println("接口响应成功");
						// The suffix is read when the response arrives, not when the request is
						// sent.
						int tag = sp.readInt(Constants.VAULE_KID, 0);

						sp.saveString(Constants.VAULE_SHAREID + tag, shareid1);
						sp.saveString(Constants.VAULE_UK + tag, uk1);

					} else {
						System.out.println("接口响应失败");
						int tag = sp.readInt(Constants.VAULE_KID, 0);

						// A failed reply overwrites any shareid and uk saved earlier for this
						// suffix.
						sp.saveString(Constants.VAULE_SHAREID + tag, null);
						sp.saveString(Constants.VAULE_UK + tag, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取育婴知识
	 */
	private void getParentalKnowledgeDate() {
		// On success with a non-empty data list, saves the Headpicurl values of entries 0, 1 and 2
		// under VAULE_HEAD_ONE, VAULE_HEAD_TWO and VAULE_HEAD_THREE with the VAULE_KID suffix; an
		// empty list shows a toast. viewpagerInit reads the KID_HEAD keys, not these.
		new HttpRequestMethod(mActivity, new GetParentalRequest(HomeFragment.kidid, 1, 5), new HttpRequest.onSuccesseListener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					if (Apn.isSuccess(resultMap)) {// 接口请求成功
						List<Map> list = MapUtil.getSafeMapWhenInteger(((List) resultMap.get("data")));
						List<Map> listItem = new ArrayList<Map>();
						if (list.size() > 0) {
							listItem.clear();
							listItem.addAll(list);

							// Each get and toString here sits inside the try block, so any
							// exception they raise is printed rather than propagated.
							String url0 = listItem.get(0).get("Headpicurl").toString();
							String url1 = listItem.get(1).get("Headpicurl").toString();
							String url2 = listItem.get(2).get("Headpicurl").toString();

							int tag = sp.readInt(Constants.VAULE_KID, 0);
							sp.saveString(Constants.VAULE_HEAD_ONE + tag, url0);
							sp.saveString(Constants.VAULE_HEAD_TWO + tag, url1);
							sp.saveString(Constants.VAULE_HEAD_THREE + tag, url2);
						} else {
							Tip.tipshort(mActivity, "暂无更多内容");
						}
					} else {
						Tip.tipshort(mActivity, "获取育婴知识列表失败，请重新获取！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Chooses the activity by comparing the tapped entry's ItemText with each gridview string
	 * resource, so dispatch follows the text rather than the grid position. Every if is tested
	 * independently, so two resources with equal text would start two activities.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);

			if (item.get("ItemText").equals(getResources().getString(R.string.gridview1))) {
				Intent intent = new Intent(mActivity, WonderfulMomentActivity.class);
				Bundle bundle = new Bundle();
				// Passes the field's current value, which may still be null if the request has not
				// succeeded.
				bundle.putString("shanggeShijian", shanggeShijian);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			if (item.get("ItemText").equals(getResources().getString(R.string.gridview2))) {
				Intent intent = new Intent(mActivity, EveryhomeworkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("shanggeShijianZ", shanggeShijianZ);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			if (item.get("ItemText").equals(getResources().getString(R.string.gridview3))) {
				Intent intent = new Intent(mActivity, SchoolNoticeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("shanggeShijianB", shanggeShijianB);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			if (item.get("ItemText").equals(getResources().getString(R.string.gridview4))) {
				TeachPlanActivity.lanuch(mActivity, TeachPlanActivity.class);
			}

			if (item.get("ItemText").equals(getResources().getString(R.string.gridview5))) {
				EverdayRecipeActivity.lanuch(mActivity, EverdayRecipeActivity.class);
			}

			if (item.get("ItemText").equals(getResources().getString(R.string.gridview6))) {
				DownloadResourceActivity.lanuch(mActivity, DownloadResourceActivity.class);
			}

			if (item.get("ItemText").equals(getResources().getString(R.string.gridview7))) {
				ControlActivity.lanuch(mActivity, ControlActivity.class);

			}

			if (item.get("ItemText").equals(getResources().getString(R.string.gridview8))) {
				ParentalKnowledgeActivity.lanuch(mActivity, ParentalKnowledgeActivity.class);
			}

			if (item.get("ItemText").equals(getResources().getString(R.string.gridview9))) {
				DocumentManageActivity.lanuch(mActivity, DocumentManageActivity.class);
			}

			if (item.get("ItemText").equals(getResources().getString(R.string.gridview10))) {
				DeanEmailActivity.lanuch(mActivity, DeanEmailActivity.class);
			}

			if (item.get("ItemText").equals(getResources().getString(R.string.gridview11))) {
				RequestLeaveActivity.lanuch(mActivity, RequestLeaveActivity.class);
			}

			if (item.get("ItemText").equals(getResources().getString(R.string.gridview12))) {
				TakeMedicineActivity.lanuch(mActivity, TakeMedicineActivity.class);
			}

			// Starts the activity with a plain Intent and no extras.
			if (item.get("ItemText").equals(getResources().getString(R.string.gridview13))) {
				Intent intent = new Intent(mActivity, UnityZalvenoActivity.class);
				startActivity(intent);
			}

		}
	}

	/**
	 * Returns TAG.
	 */
	@Override
	public String getFragmentName() {
		return TAG;
	}

	/*****************************************************
	 * 引导小圆点页
	 ******************************************************/

	private void viewpagerInit() {
		// For each of the five entries, builds one indicator dot and one page ImageView. Each
		// page's URL comes from the keys KID_HEAD_ONE to KID_HEAD_FIVE with the VAULE_KID suffix.
		// Then it installs MyAdapter and a page listener that keep ImageHandler and the dots in
		// step, and queues an auto-advance.
		imgIdArray = new int[] { R.drawable.kid_head_pic2, R.drawable.kid_head_pic3, R.drawable.kid_head_pic5, R.drawable.kid_head_pic4,
				R.drawable.kid_head_pic1, };

		tips = new ImageView[imgIdArray.length];// 将点点加入到ViewGroup中

		for (int i = 0; i < tips.length; i++) {
			// LinearLayout.LayoutParams take pixels, so each dot is 20 by 20 px with a 13 px right
			// margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(0, 0, 13, 0);
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(params);
			tips[i] = imageView;

			// Page 0 is shown first, so the first dot starts focused.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			group.addView(imageView);
		}

		// 将图片装载到数组中
		mImageViews = new ImageView[imgIdArray.length];

		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViews[i] = imageView;
			int tag = sp.readInt(Constants.VAULE_KID, 0);
			String url0 = sp.readString(Constants.KID_HEAD_ONE + tag, "");
			String url1 = sp.readString(Constants.KID_HEAD_TWO + tag, "");
			String url2 = sp.readString(Constants.KID_HEAD_THREE + tag, "");
			String url3 = sp.readString(Constants.KID_HEAD_FOUR + tag, "");
			String url4 = sp.readString(Constants.KID_HEAD_FIVE + tag, "");

			// Index to options: 0 uses options2, 1 options3, 2 options4, 3 options5 and 4
			// options1; each supplies its own placeholder for loading, an empty URI and a failure.
			if (i == 0) {
				imageLoader.displayImage("" + url0, imageView, options2);
			} else if (i == 1) {
				imageLoader.displayImage("" + url1, imageView, options3);
			} else if (i == 2) {
				imageLoader.displayImage("" + url2, imageView, options4);
			} else if (i == 3) {
				imageLoader.displayImage("" + url3, imageView, options5);
			} else {
				imageLoader.displayImage("" + url4, imageView, options1);
			}

			viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
			// 设置一个监听器，当ViewPager中的页面改变时调用
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// Sends the selected page to ImageHandler so later advances continue from there,
				// then focuses the matching dot; for example, page 12 gives 12 % 5 = 2, so the
				// third dot is focused.
				public void onPageSelected(int arg0) {
					handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, arg0, 0));
					// 选中当前页更换并设置小圆点背景,会除以数组长度防止越界
					setImageBackground(arg0 % mImageViews.length);
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				// 拖动时调用
				public void onPageScrollStateChanged(int arg0) {
					// Dragging cancels the pending advance through ImageHandler's removal step.
					// Idle queues the next advance 3000 ms later, and settling leaves the queue
					// unchanged.
					switch (arg0) {
					case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动时
						handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
						break;
					case ViewPager.SCROLL_STATE_SETTLING:// 界面切换时
						break;
					case ViewPager.SCROLL_STATE_IDLE:// 滑动结束时
						handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
						break;
					}
				}
			});

			// Queues an advance 3000 ms out; any message ImageHandler handles first removes it.
			handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
		}
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Performs the same dot update as the pager's own listener, but without notifying
	 * ImageHandler.
	 */
	@Override
	public void onPageSelected(int arg0) {
		// 选中当前页更换并设置小圆点背景,会除以数组长度防止越界
		setImageBackground(arg0 % mImageViews.length);
	}

	// 设置当前是第几页的设置小圆点背景
	private void setImageBackground(int selectItems) {
		// Expects an index from 0 to tips.length - 1; any other value leaves every dot unfocused.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 * 
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Lets the carousel move forward almost without end while only five views exist.
			return Integer.MAX_VALUE;// 无限个
		}

		/**
		 * 判断当前要展示的View和上次的View是不是同一个
		 * 
		 * @return 相同返回true，否则返回false
		 * */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Matches because instantiateItem returns the page view itself as its key.
			return arg0 == arg1;
		}

		/**
		 * 对超出范围的资源进行销毁
		 * */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);// %mImageViews.length
																							// 很重要的一句
		}

		/**
		 * 当要显示的图片可以进行缓存的时候，会调用这个方法进行显示图片的初始化，
		 * 我们将要显示的ImageView加入到ViewGroup中，然后作为返回值返回即可
		 * */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
			// Both adding and returning use position modulo five, so position 7 adds and returns
			// mImageViews[2], the same view destroyItem removes for that position.
			return mImageViews[position % mImageViews.length];// %mImageViews.length
																// 很重要的一句
		}

	}
}

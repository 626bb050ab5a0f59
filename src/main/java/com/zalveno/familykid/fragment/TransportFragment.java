/*
 * Shows one kid's drop-off ("send") and pick-up ("take") records on a month calendar, with the
 * punch time and photo for a chosen day. onActivityCreated builds a CalendarAdapter for the
 * current month. It then asks the server for today's records and for the shown month's record
 * list, both keyed by HomeFragment.kidid. The month reply fills the adapter and the count text.
 * Tapping a day clears the day views and asks for that day's records only when the month list has
 * an entry for it. The prev/next buttons rebuild the adapter and fetch the month again. The two
 * photo URL lists are filled by the day reply and read by the thumbnail click handlers, which open
 * the gallery.
 */
package com.zalveno.familykid.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalveno.familykid.R;
import com.zalveno.familykid.activity.ImageDetailGalleryActivity;
import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.adapter.CalendarAdapter;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetMonthTransportInfoRequest;
import com.zalveno.familykid.net.request.GetTodayTransportInfoRequest;
import com.zalveno.familykid.util.DateUtil;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.Tip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class TransportFragment extends BaseFragment implements GestureDetector.OnGestureListener, View.OnClickListener {

	/**
	 * Returned by getFragmentName.
	 */
	public static final String TAG = "TransportFragment";

	/**
	 * Argument key that onCreate reads a serializable List<Map> from.
	 */
	public static final String TAG_KIDID = "kidid";

	private Activity mActivity;

	private List<Map> kidList;

	/** 手势监听 */
	private GestureDetector gestureDetector = null;
	/** 日历适配器 */
	private CalendarAdapter calV = null;
	/** 中间的GridView */
	private GridView gridView = null;
	/** 顶部显示的年月 */
	private TextView topText = null;
	/** 顶部显示的今天日期 */
	private TextView topTexttoday = null;

	/*
	 * 日历翻动后相对当前月份和年份的偏移，通过点击前后月份按钮来更新
	 */
	private int jumpMonth = 0;
	/**
	 * jumpMonth changes by one per month button press and can go below 0 or above 11. Both offsets
	 * go into every new CalendarAdapter with the base year, month and day, and the shown year and
	 * month are then read back through getShowYear and getShowMonth.
	 */
	private int jumpYear = 0;

	/** 当前的年月 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * Set twice: the constructor uses the unpadded "yyyy-M-d" form and onActivityCreated the
	 * padded "yyyy-MM-dd" form. Integer.parseInt reads either, so "07" and "7" both give 7 in
	 * selectedtoday.
	 */
	private String currentDate = "";

	private TextView sendTv, getTv, totalNumTv;
	private ImageView sendIv, getIv,ruyuanIv,liyuanIv;
	
	/**
	 * Each list holds zero or one URL. Every add is preceded by a clear, and a failed or changed
	 * day clears them, so the gallery never shows a stale photo.
	 */
	ArrayList<String> takePhotoUrls=new ArrayList<String>();
	ArrayList<String>  sendPhotoUrls=new ArrayList<String>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Built in onViewCreated before any request is started, because every displayImage call below
	 * passes it.
	 */
	private DisplayImageOptions options;

	private List<Map> monthData;

	public String getFragmentName() {
		return TAG;
	}

	/**
	 * Splits the formatted date on '-' into year, month and day. The seventh day of the third
	 * month ends in "-3-7" and gives month_c 3 and day_c 7.
	 */
	public TransportFragment() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Used as the context for requests, calendar adapters, tips and the gallery launch.
		this.mActivity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Unchecked cast; the value stays null when no arguments were set.
			kidList = (List<Map>) bundle.getSerializable(TAG_KIDID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_safe_transport, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Title-bar setup from BaseFragment.
		setTitleBar(view, "安全接送");
		sendIv = (ImageView) view.findViewById(R.id.iv_safe_send);
		getIv = (ImageView) view.findViewById(R.id.iv_safe_get);
		
		ruyuanIv = (ImageView) view.findViewById(R.id.iv_safe_get_ruyuan);
		liyuanIv = (ImageView) view.findViewById(R.id.iv_safe_get_liyuan);
		sendIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// sendPhotoUrls holds the send (drop-off) photo and takePhotoUrls the take (pick-up) photo;
				// the gallery opens only once a photo URL has been stored.
				if(!sendPhotoUrls.isEmpty())
				{
					 // Index 0 opens on the first URL, which is also the only one.
					 ImageDetailGalleryActivity.lanuch(mActivity, 0,sendPhotoUrls);
				}
			
			}
		});
		getIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!takePhotoUrls.isEmpty())
				{
					 ImageDetailGalleryActivity.lanuch(mActivity, 0,takePhotoUrls);
				}
			
			}
		});
		
		sendTv = (TextView) view.findViewById(R.id.tv_safe_send);
		getTv = (TextView) view.findViewById(R.id.tv_safe_get);
		totalNumTv = (TextView) view.findViewById(R.id.transport_totalNum);

		// Both month buttons are dispatched by this fragment's onClick switch.
		view.findViewById(R.id.btn_prev_month).setOnClickListener(this);
		view.findViewById(R.id.btn_next_month).setOnClickListener(this);
		gridView = (GridView) view.findViewById(R.id.gridview);
		topText = (TextView) view.findViewById(R.id.tv_month);
		topTexttoday = (TextView) view.findViewById(R.id.tv_month_today);
		// Day taps go to GrildViewItemOnclick.
		gridView.setOnItemClickListener(GrildViewItemOnclick);
		
		// The kid-head drawable stands in while a photo loads, for an empty URI and on failure. A
		// corner radius of 0 keeps the corners square.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.transport_kid_head) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.transport_kid_head) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.transport_kid_head) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(0)) // 设置图片显示方式
				.build(); // 构建完成
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		((MainActivity)getActivity()).registerMyTouchListener(mTouchListener);
		super.onActivityCreated(savedInstanceState);
		// Every OnGestureListener callback here returns false, so no gesture is acted on.
		gestureDetector = new GestureDetector(this);
		calV = new CalendarAdapter(mActivity, this.getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);

		addGridView(); // 设置gridView的触摸监听

		// The adapter must be set before addTextToTopTextView and the requests below, since they
		// all read the shown year and month from calV.
		gridView.setAdapter(calV);
		addTextToTopTextView(topText); // 添加顶部月份文字

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date);
		// The third part of the padded date is the day, such as "07", and it goes into the day
		// label.
		topTexttoday.setText(currentDate.split("-")[2]);

		// Today's records fill the send/take views, and the month list fills the calendar and
		// total.
		getSendTakeByDate(HomeFragment.kidid, DateUtil.getToday());
		getDataByMonth(HomeFragment.kidid, Integer.parseInt(calV.getShowYear()),
				Integer.parseInt(calV.getShowMonth()));
	}

	/**
	 * Sends a today-transport request for one kid and date. On success it fills the send views
	 * from "send" and the take views from "take", each inside its own try so one missing record
	 * does not hide the other. On failure it shows the server's "data" text as a tip.
	 */
	private void getSendTakeByDate(String userid, String date) {
		new HttpRequestMethod(mActivity, new GetTodayTransportInfoRequest(
				userid, date), new HttpRequest.onSuccesseListener<String>() {

			@Override
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					if (Apn.isSuccess(resultMap)) {
						// getSafeMapFromMap is used for "send" and "take", so the code below reads
						// values through MapUtil rather than touching the map directly.
						Map sendMap = MapUtil.getSafeMapFromMap(resultMap,
								"send");
						
						
						try {
							// The second whitespace-separated token of PunchTime is taken as the time;
							// a missing punch (no space) throws here and the catch shows "暂无".
							String ruyuan_time=MapUtil.getValueStr(sendMap, "PunchTime").split("\\s+")[1];
							if(!ruyuan_time.equals("")||ruyuan_time!=null){
								ruyuanIv.setVisibility(View.VISIBLE);
							}
							sendTv.setText(MapUtil
									.getValueStr(sendMap, "PunchTime").split(
											"\\s+")[1]);
							String sendUrl=MapUtil
							.getValueStr(sendMap, "PunchPhoto");
							
							// The URL is stored for the gallery only after the display call has
							// been issued.
							imageLoader.displayImage(sendUrl,
									sendIv, options);
							// sendPhotoUrls is cleared before adding so the gallery opens with only the
							// latest send photo.
							sendPhotoUrls.clear();
							sendPhotoUrls.add(sendUrl);
							
						} catch (Exception e) {
							sendTv.setText("暂无");
							sendPhotoUrls.clear();
							imageLoader.displayImage("", sendIv, options);
						}

						Map takeMap = MapUtil.getSafeMapFromMap(resultMap,
								"take");
						
						try {
							// As with the send record, a PunchTime without a space shows "暂无".
							String liyuan_time=MapUtil.getValueStr(takeMap, "PunchTime").split("\\s+")[1];
							if(!liyuan_time.equals("")||liyuan_time!=null){
								liyuanIv.setVisibility(View.VISIBLE);
							}
						
							getTv.setText(MapUtil.getValueStr(takeMap,
									"PunchTime").split("\\s+")[1]);
							String takeUrl=MapUtil
									.getValueStr(takeMap, "PunchPhoto");
							imageLoader.displayImage(takeUrl,
									getIv, options);
							takePhotoUrls.clear();
							takePhotoUrls.add(takeUrl);
						} catch (Exception e) {
							getTv.setText("暂无");
							takePhotoUrls.clear();
							imageLoader.displayImage("", getIv, options);
						}

					} else {
						// On a non-success reply, "data" holds the message text. If it is absent,
						// the resulting exception is printed by the outer catch.
						Tip.tipshort(mActivity, resultMap.get("data")
								.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Asks for every record of one kid in the given month. On success it hands the "data" list to
	 * the adapter, redraws the grid and shows the list size as the month total.
	 */
	private void getDataByMonth(String userid, int year, int month) {
		new HttpRequestMethod(mActivity, new GetMonthTransportInfoRequest(
				userid, year, month), new HttpRequest.onSuccesseListener<String>() {
			@Override
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					if (Apn.isSuccess(resultMap)) {
						// The same list is kept in monthData so day taps can check its "date"
						// values before requesting a day.
						monthData = (List) resultMap.get("data");
						calV.setData(monthData);
						calV.notifyDataSetChanged();
						totalNumTv.setText("" + monthData.size());
					} else {
						Tip.tipshort(mActivity, resultMap.get("data")
								.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Handles a day tap. It marks the cell, then for cells inside the accepted range it resets the
	 * send/take views and requests that day's records.
	 */
	AdapterView.OnItemClickListener GrildViewItemOnclick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) { 
			calV.setSeclection(position);
			calV.notifyDataSetChanged();

			int startPosition = calV.getStartPositon();
			int endPosition = calV.getEndPosition();
			// With startPosition 3 and endPosition 33, positions 0 through 26 pass, because the
			// test accepts position from startPosition − 7 up to endPosition − 7.
			if (startPosition <= position + 7 && position <= endPosition - 7) {
				// The text before the first '.' is a '-'-separated date whose third part is the
				// day number.
				String scheduleDay = calV.getDateByClickItem(position).split(
						"\\.")[0]; // 这一天的阳历
				String scheduleYear = calV.getShowYear();
				String scheduleMonth = calV.getShowMonth();
				topTexttoday.setText(scheduleDay.split("-")[2]);

				// The loop below compares this text exactly against each "date" value in
				// monthData, so it has to match the server's format character for character.
				String date = scheduleYear + "-" + scheduleMonth + "-"
						+ scheduleDay.split("-")[2];

				// 无数据 until the reply for a matching day fills the views again; the loop breaks
				// on the first match.
				ruyuanIv.setVisibility(View.GONE);
				liyuanIv.setVisibility(View.GONE);
				sendTv.setText("暂无");
				
				imageLoader.displayImage("", sendIv, options);
				getTv.setText("暂无");
				imageLoader.displayImage("", getIv, options);
				takePhotoUrls.clear();
				sendPhotoUrls.clear();
				// When monthData is still null because no month reply has arrived, the views stay
				// reset and no request is made.
				if (monthData != null)
					for (int i = 0; i < monthData.size(); i++) {
						if (monthData.get(i).get("date").equals(date)) {
							getSendTakeByDate(HomeFragment.kidid, date);
							break;
						}
					}
			}
		}
	};

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The URI list is
	 * static, so a URI already shown by any instance is later displayed without the animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Wrapped as a synchronized list because every instance shares it and load callbacks
		 * update it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/** 滑动手势不做处理 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/** 向前一个月 */
	private void getPreMonth(int gvFlag) {
		// A new adapter replaces the old one, so any selected cell is dropped. The send/take views
		// keep whatever day was last loaded.
		jumpMonth--; // 上一个月

		calV = new CalendarAdapter(mActivity, this.getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);
		gridView.setAdapter(calV);
		gvFlag++;
		addTextToTopTextView(topText);
		getDataByMonth(HomeFragment.kidid, Integer.parseInt(calV.getShowYear()),
				Integer.parseInt(calV.getShowMonth()));
	}

	/** 向后一个月 */
	private void getNextMonth(int gvFlag) {
		// Mirrors getPreMonth, one month forward.
		jumpMonth++; // 下一个月
		calV = new CalendarAdapter(mActivity, this.getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		gvFlag++;
		getDataByMonth(HomeFragment.kidid, Integer.parseInt(calV.getShowYear()),
				Integer.parseInt(calV.getShowMonth()));
	}

	/**
	 * 返回到今天
	 */
	public void selectedtoday() {
		// Resets to the current month, but unlike the month buttons it does not fetch that month's
		// records.
		jumpMonth = 0; // 跳转到当前月
		jumpYear = 0; // 跳转到当前年
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);

		calV = new CalendarAdapter(mActivity, this.getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		int gvFlag = 0;
		gvFlag++;

	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/** 创建顶部的时间 */
	public void addTextToTopTextView(TextView view) {
		// For example "<year>年<month>月" plus a tab, built from the adapter's shown year and month,
		// so calV must already be current.
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");

		view.setText(textDate);
		view.setTextColor(Color.WHITE);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void addGridView() {
		gridView.setOnTouchListener(new View.OnTouchListener() {
			// 将gridview中的触摸事件回传给gestureDetector
			public boolean onTouch(View v, MotionEvent event) {
				// Returns whatever the detector reports. Since the callbacks here return false,
				// the grid normally still gets the touch and its item clicks fire.
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	private MainActivity.MyTouchListener mTouchListener = new MainActivity.MyTouchListener() {

		@Override
		public void onTouchEvent(MotionEvent event) {
			// The result is ignored; the activity only shares its events with the detector.
			gestureDetector.onTouchEvent(event);
		}
	};

	@Override
	public void onClick(View v) {
		// Only the two month buttons are registered with this listener, so other ids do nothing.
		switch (v.getId()) {
		case R.id.btn_prev_month:
			// 翻到上个月
			getPreMonth(0);
			break;
		case R.id.btn_next_month:
			// 翻到下个月
			getNextMonth(0);
			break;
		}
	}
}

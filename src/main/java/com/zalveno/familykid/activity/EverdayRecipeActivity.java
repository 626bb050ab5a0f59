/*
 * Shows a weekly meal plan as five swipeable pages, one per weekday tab. Setup first sizes an
 * underline indicator to one fifth of the screen width and precomputes the tab offsets. It then
 * requests the current week's recipes for the kid id held by HomeFragment, and only after a
 * successful response builds the five pages, each a ListView fed from one day's "mdata" list.
 * Tapping a tab header switches the pager page; selecting a page slides the underline from the
 * previous tab's offset to the new one and highlights the selected header. currPosition carries
 * the last selected page from one selection to the next.
 */
package com.zalveno.familykid.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.ItemAdapter;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.EverdayRecipeRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class EverdayRecipeActivity extends CommonActivity {

	private ViewPager mViewPager;
	private ImageView iv_bottom_line;
	/**
	 * Index of the selected page. It starts at 0 to match setCurrentItem(0), and onPageSelected
	 * reads it as the underline's start position before overwriting it.
	 */
	private int currPosition = 0;
	/**
	 * first..fourth are the x offsets in pixels of tabs 1 to 4 (tab 0 sits at 0), all set in
	 * InitImageView; for a 1080 px screen they are 216, 432, 648 and 864.
	 */
	private int third;

	private TextView t1, t2, t3, t4 ,t5;
	private int fourth;
	private int second;
	private int first;
	/**
	 * Page views for the pager, filled only inside the response callback.
	 */
	private ArrayList<View> list;
	/**
	 * One entry per day, each holding that day's meal list under "mdata".
	 */
	private List<Map> allData;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everday_recipe);
		initActivity();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		setBackTitleBar("每周食谱");
		findViewById(R.id.title_bar_right).setVisibility(View.GONE);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		InitImageView();
		initViewPager();
		InitTextView();
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.myviewpager);
		list = new ArrayList<View>();
		Calendar c=Calendar.getInstance();   
		// Week number of today's date from the default Calendar, whose week counting follows the
		// device locale.
		int week= c.get(Calendar.WEEK_OF_YEAR);
		new HttpRequestMethod(mContext, new EverdayRecipeRequest(HomeFragment.kidid, week), new HttpRequest.onSuccesseListener<String>() {
		
			@Override
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					if (Apn.isSuccess(resultMap)) {
						// The response's "data" array passes through MapUtil and becomes the
						// per-day list that getData reads.
						allData = MapUtil.getSafeMapWhenInteger((List<Map>) resultMap.get("data"));
						// Pages 0 to 4 each read allData.get(i), so five entries are needed; with
						// fewer, setView throws, the catch below prints it and no adapter is ever
						// set.
						list.add(setView(0));
						list.add(setView(1));
						list.add(setView(2));
						list.add(setView(3));
						list.add(setView(4));
						mViewPager.setAdapter(new MyPagerAdapter(list));
						mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
						// Opens on the first tab, matching the initial currPosition of 0.
						mViewPager.setCurrentItem(0);
					}else {
						// On a failure response no pages are added, so the pager stays empty.
						allData =new ArrayList<>();
					}
				} catch (Exception e) {
					// Any parsing or page-building error is printed and otherwise ignored.
					e.printStackTrace();
				}
			}
		}).start();
		
		
    
	}

	/**
	 * Inflates a fresh page layout on each call and binds a new adapter holding day mposition's
	 * meals, so each page owns its own list and adapter.
	 */
	private View setView(int mposition){
		View view = getLayoutInflater().inflate(R.layout.everyday_recipe_viewpager_lay, null);
		ListView lv=(ListView) view.findViewById(R.id.lv_everday_recipe);
		EverdayRecipeAdapter adapter= new EverdayRecipeAdapter(getApplicationContext());
		adapter.setData(getData(mposition));
		lv.setAdapter(adapter);
		return view;
		
	}
	
	private void InitImageView() {
		ViewGroup.LayoutParams para;
		para = iv_bottom_line.getLayoutParams();

		// 获取分辨率宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The underline covers exactly one of the five tabs.
		para.width = width / 5;
		iv_bottom_line.setLayoutParams(para);

		// Integer division truncates, so for a 1081 px width first is 216 and fourth is 864,
		// leaving one pixel beyond the last tab.
		first = width / 5;
		second = first * 2;
		third = first * 3;
		fourth = first * 4;
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.Monday);
		t2 = (TextView) findViewById(R.id.Tuesday);
		t3 = (TextView) findViewById(R.id.Wednesday);
		t4 = (TextView) findViewById(R.id.Thursday);
		t5 = (TextView) findViewById(R.id.Friday);

		// Each header's index equals the page index it opens.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
		t5.setOnClickListener(new MyOnClickListener(4));
	}

	// 取某一天的食谱数据
	public List<Map> getData(int mposition) {
		// Casts the day's "mdata" value to a meal list; the caller must pass an index below
		// allData's size.
		return (List<Map>) allData.get(mposition).get("mdata");
	}

	/**
	 * Serves the prebuilt page views: instantiateItem adds the stored view to the pager and
	 * returns that same view as the key, so isViewFromObject can compare by identity and
	 * destroyItem removes it by position.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(ArrayList<View> list) {
			mListViews = list;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
			((ViewPager) container).addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onPageSelected(int position) {
			// The animation runs from the old tab's offset to the new one, both measured from the
			// underline's laid-out position at tab 0; moving from page 1 to page 3 on a 1080 px
			// screen slides from 216 to 648.
			TranslateAnimation ta = null;
			// Each case also colours the selected header with the blue resource and the other four
			// with the grey one.
			switch (position) {
			case 0:
				if (currPosition == 1) {
					ta = new TranslateAnimation(first, 0, 0, 0);
				}
				if (currPosition == 2) {
					ta = new TranslateAnimation(second, 0, 0, 0);
				}
				if (currPosition == 3) {
					ta = new TranslateAnimation(third, 0, 0, 0);
				}
				if (currPosition == 4) {
					ta = new TranslateAnimation(fourth, 0, 0, 0);
				}
				t1.setTextColor(getResources().getColor(
						R.color.everday_top_tv_blue));
				t2.setTextColor(getResources()
						.getColor(R.color.everday_top_tv_hui));
				t3.setTextColor(getResources()
						.getColor(R.color.everday_top_tv_hui));
				t4.setTextColor(getResources()
						.getColor(R.color.everday_top_tv_hui));
				t5.setTextColor(getResources()
						.getColor(R.color.everday_top_tv_hui));
				break;
			case 1:
				if (currPosition == 0) {
					ta = new TranslateAnimation(0, first, 0, 0);
				}
				if (currPosition == 2) {
					ta = new TranslateAnimation(second, first, 0, 0);
				}
				if (currPosition == 3) {
					ta = new TranslateAnimation(third, first, 0, 0);
				}
				if (currPosition == 4) {
					ta = new TranslateAnimation(fourth, first, 0, 0);
				}
				t1.setTextColor(getResources().getColor(
						R.color.everday_top_tv_hui));
				t2.setTextColor(getResources().getColor(
						R.color.everday_top_tv_blue));
				t3.setTextColor(getResources()
						.getColor(R.color.everday_top_tv_hui));
				t4.setTextColor(getResources()
						.getColor(R.color.everday_top_tv_hui));
				t5.setTextColor(getResources()
						.getColor(R.color.everday_top_tv_hui));
				break;
			case 2:
				if (currPosition == 0) {
					ta = new TranslateAnimation(0, second, 0, 0);
				}
				if (currPosition == 1) {
					ta = new TranslateAnimation(first, second, 0, 0);
				}
				if (currPosition == 3) {
					ta = new TranslateAnimation(third, second, 0, 0);
				}
				if (currPosition == 4) {
					ta = new TranslateAnimation(fourth, second, 0, 0);
				}
				t1.setTextColor(getResources().getColor(
						R.color.everday_top_tv_hui));
				t2.setTextColor(getResources().getColor(
						R.color.everday_top_tv_hui));
				t3.setTextColor(getResources().getColor(
						R.color.everday_top_tv_blue));
				t4.setTextColor(getResources()
						.getColor(R.color.everday_top_tv_hui));
				t5.setTextColor(getResources()
						.getColor(R.color.everday_top_tv_hui));
				break;
			case 3:
				if (currPosition == 0) {
					ta = new TranslateAnimation(0, third, 0, 0);
				}
				if (currPosition == 1) {
					ta = new TranslateAnimation(first, third, 0, 0);
				}
				if (currPosition == 2) {
					ta = new TranslateAnimation(second, third, 0, 0);
				}
				if (currPosition == 4) {
					ta = new TranslateAnimation(fourth, third, 0, 0);
				}
				t1.setTextColor(getResources().getColor(
						R.color.everday_top_tv_hui));
				t2.setTextColor(getResources().getColor(
						R.color.everday_top_tv_hui));
				t3.setTextColor(getResources().getColor(
						R.color.everday_top_tv_hui));
				t4.setTextColor(getResources().getColor(
						R.color.everday_top_tv_blue));
			    t5.setTextColor(getResources()
						.getColor(R.color.everday_top_tv_hui));
				break;
		  case 4:
			if (currPosition == 0) {
				ta = new TranslateAnimation(0, fourth, 0, 0);
			}
			if (currPosition == 1) {
				ta = new TranslateAnimation(first, fourth, 0, 0);
			}
			if (currPosition == 2) {
				ta = new TranslateAnimation(second, fourth, 0, 0);
			}
			if (currPosition == 3) {
				ta = new TranslateAnimation(third, fourth, 0, 0);
			}
			t1.setTextColor(getResources().getColor(
					R.color.everday_top_tv_hui));
			t2.setTextColor(getResources().getColor(
					R.color.everday_top_tv_hui));
			t3.setTextColor(getResources().getColor(
					R.color.everday_top_tv_hui));
			t4.setTextColor(getResources().getColor(
					R.color.everday_top_tv_hui));
			 t5.setTextColor(getResources()
						.getColor(R.color.everday_top_tv_blue));
			break;	
			}
			// Updated only after the animation is chosen, because the old value supplies the start
			// offset.
			currPosition = position;
			ta.setDuration(300);
			// Fill-after keeps the underline drawn at the end offset while its layout stays at tab
			// 0, which is why every animation starts from an absolute offset rather than from
			// zero.
			ta.setFillAfter(true);
			iv_bottom_line.startAnimation(ta);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	public void initView() {
		super.initView();
	}

	/**
	 * Caches a row's four child views in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView title;
		ImageView image;
		TextView content;
		ImageView titleimage;
	}

	/**
	 * Renders one meal per row from the inherited datas list, using the inherited inflater,
	 * imageLoader and optionsNoCircle.
	 */
	class EverdayRecipeAdapter extends ItemAdapter {

		public EverdayRecipeAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder;
			// Inflates and builds a holder only when there is no recycled row to reuse.
			if (view == null) {
				view = inflater.inflate(R.layout.everdayrecipe_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.titleimage = (ImageView) view.findViewById(R.id.everday_recipe_item_title_iv);
				viewHolder.title = (TextView) view.findViewById(R.id.everday_recipe_item_title);
				viewHolder.image = (ImageView) view.findViewById(R.id.everday_recipe_item_iv);
				viewHolder.content = (TextView) view.findViewById(R.id.everday_recipe_item_content);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			String name = datas.get(position).get("name").toString();
			// Checked in order, each meal name chooses an icon: breakfast, lunch and dinner each
			// have their own, while the three snack names share everay_shi_jian.
			if (name.contains("早餐")) {
				viewHolder.titleimage.setImageResource(R.drawable.everay_shi_zao);
			}else if (name.contains("早点")) {
				viewHolder.titleimage.setImageResource(R.drawable.everay_shi_jian);
			}else if (name.contains("午餐")) {
				viewHolder.titleimage.setImageResource(R.drawable.everay_shi_wu);
			}else if (name.contains("午点")) {
				viewHolder.titleimage.setImageResource(R.drawable.everay_shi_jian);
			}else if (name.contains("晚餐")) {
				viewHolder.titleimage.setImageResource(R.drawable.everay_shi_wan);
			}else if (name.contains("晚点")) {
				viewHolder.titleimage.setImageResource(R.drawable.everay_shi_jian);
			}
			// The title joins the begin_time and over_time values with a hyphen.
			viewHolder.title.setText(datas.get(position).get("begin_time").toString()+"-"+datas.get(position).get("over_time").toString());
			viewHolder.content.setText(datas.get(position).get("meal_name").toString());
			// The meal photo loads from the meal_pic value into the row image.
			imageLoader.displayImage(datas.get(position).get("meal_pic").toString(), viewHolder.image, optionsNoCircle);
			return view;
		}
	}

}

/*
 * Shows the kid's week plan as pages in a ViewPager under a row of five weekday labels.
 * initActivity sends EverdayTeachPlanRequest with today's date and the kid in HomeFragment.kidid.
 * The reply builds one page per returned day with setView, and only then are the adapter and page
 * listener installed. Tapping a label moves the pager to that index, and selectDay colours the
 * label whose index matches the page shown.
 */
package com.zalveno.familykid.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalveno.familykid.R;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.EverdayTeachPlanRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.Tip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 教学计划: this week's lesson plan of the kid's class, one page per day from Monday to Friday, as
 * EverdayRecipeActivity shows the recipes.
 */
public class TeachPlanActivity extends CommonActivity {

	private ViewPager mViewPager;
	private TextView[] days;
	/**
	 * Filled once from the reply and then read by PlanPagerAdapter, which adds and removes these
	 * same view objects instead of inflating new ones.
	 */
	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_plan);
		initActivity();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		setBackTitleBarNoRight("教学计划");
		mViewPager = (ViewPager) findViewById(R.id.myviewpager);
		days = new TextView[] { (TextView) findViewById(R.id.Monday), (TextView) findViewById(R.id.Tuesday),
				(TextView) findViewById(R.id.Wednesday), (TextView) findViewById(R.id.Thursday), (TextView) findViewById(R.id.Friday) };
		for (int i = 0; i < days.length; i++) {
			// A final copy of i, because the click listener cannot capture the changing loop
			// variable.
			final int index = i;
			days[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}
		// Today's date goes to the server as yyyy-MM-dd text, taken in the device's default time
		// zone.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		new HttpRequestMethod(mContext, new EverdayTeachPlanRequest(HomeFragment.kidid, today), new HttpRequest.onSuccesseListener<String>() {
			@Override
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				if (Apn.isSuccess(resultMap)) {
					// One page per day of the week the server answers, Monday first.
					for (Map day : MapUtil.getSafeMapWhenInteger((List) resultMap.get("data"))) {
						pages.add(setView(day));
					}
					// The adapter is set after pages is filled, so its count is the number of days
					// returned; before the reply the pager has no adapter.
					mViewPager.setAdapter(new PlanPagerAdapter());
					mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							selectDay(position);
						}
					});
				} else {
					Tip.tipshort(mContext, "获取教学计划失败，请重新获取！");
				}
			}
		}).start();
	}

	private View setView(Map day) {
		View view = getLayoutInflater().inflate(R.layout.teach_plan_viewpager_lay, null);
		String theme = MapUtil.getValueStr(day, "theme");
		((TextView) view.findViewById(R.id.content1)).setText(MapUtil.getValueStr(day, "date") + "  "
				+ ("".equals(theme) ? "暂无教学计划" : "主题：" + theme));
		// An empty theme marks a day without a plan: the first line says so, and the morning,
		// afternoon and goal lines keep their layout text.
		if (!"".equals(theme)) {
			((TextView) view.findViewById(R.id.content2)).setText("上午：" + MapUtil.getValueStr(day, "morning"));
			((TextView) view.findViewById(R.id.content3)).setText("下午：" + MapUtil.getValueStr(day, "afternoon"));
			((TextView) view.findViewById(R.id.content4)).setText("目标：" + MapUtil.getValueStr(day, "goal"));
		}
		return view;
	}

	/**
	 * Example: position 2 colours the Wednesday label blue and the other four grey; a position of
	 * 5 or more leaves all five grey.
	 */
	private void selectDay(int position) {
		for (int i = 0; i < days.length; i++) {
			days[i].setTextColor(getResources().getColor(i == position ? R.color.everday_top_tv_blue : R.color.everday_top_tv_hui));
		}
	}

	class PlanPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view itself is added and returned, matching the identity check in
			// isViewFromObject.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

/*
 * Pages through the three guide layouts in a ViewPager. Any page containing the btn_close_guide
 * view gets this activity as its click listener. onClick stores the seen flag, opens login and
 * closes the guide.
 */
package com.zalveno.familykid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.familykid.R;

/**
 * The guide shown on the first start: a few pages, the last with a button that records the guide
 * as seen (what WelcomeActivity reads) and goes on to login.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private static final int[] PAGES = { R.layout.guide_viewpager1, R.layout.guide_viewpager2,
			R.layout.guide_viewpager3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager pager = (ViewPager) findViewById(R.id.guidePages);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(PAGES[position], container, false);
				View start = page.findViewById(R.id.btn_close_guide);
				// Only pages whose layout has the close button get a listener; on the others the
				// lookup returns null and the page is just shown.
				if (start != null) {
					start.setOnClickListener(GuideActivity.this);
				}
				// The pager expects instantiateItem to add the page itself and return the same
				// object; isViewFromObject then matches that object by identity, and destroyItem
				// removes it.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// commit writes synchronously, so the flag is stored before login opens; the stored value
		// is the string "false", not a boolean.
		getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}

/*
 * Displays a list of image URLs in a swipeable full-screen pager, with a "n/total" counter. lanuch
 * passes the list as the "datas" extra and the start position as "index". initData reads both
 * before the layout is set, because pointsSize and current feed the first counter text and the
 * starting page. Each page is an ImageDetailFragment built from one URL, and MyListener updates
 * the counter on every page change.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.familykid.R;
import com.zalveno.familykid.fragment.ImageDetailFragment;
import com.zalveno.familykid.view.ViewPagerFixed;

import java.util.ArrayList;

/**
 * gallery 页面展示照片
 * 
 */
public class ImageDetailGalleryActivity extends FragmentActivity {
	/**
	 * Full-screen pager over image URLs. tvinfo shows the position as "n/total".
	 */
	private ViewPagerFixed viewPager;
	/**
	 * Image count, used as the counter's denominator. It is fixed in initData.
	 */
	private int pointsSize;
	private TextView tvinfo;
	private ArrayList<String> datalist;
	private int current = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "datas" extra leaves datalist null, and the size() call in initData then
		// throws.
		initData();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_detail_gallery);
		initActivity();
	}

	/**
	 * index is zero-based. The list goes into the intent as a Serializable ArrayList and is read
	 * back in initData.
	 */
	public static void lanuch(Context mContext, int index,
			ArrayList<String> datas) {
		Intent intent = new Intent(mContext, ImageDetailGalleryActivity.class);
		intent.putExtra("datas", datas);
		intent.putExtra("index", index);
		mContext.startActivity(intent);
	}

	public void initData() {
		this.datalist = (ArrayList<String>) getIntent().getSerializableExtra(
				"datas");
		this.current = getIntent().getIntExtra("index", 0);
		pointsSize = datalist.size();
	}

	public void initActivity() {
		viewPager = (ViewPagerFixed) findViewById(R.id.image_gallery_vp);
		tvinfo = (TextView) findViewById(R.id.image_gallery_tvinfo);
		// info is always empty, so this branch only makes tvinfo visible and shows the counter
		// of the first page.
		String info = "";
		if (info != null) {
			if (info.equals("NIL")) {
				tvinfo.setVisibility(View.GONE);
			} else {
				tvinfo.setVisibility(View.VISIBLE);
				tvinfo.setText(current + 1 + "/" + pointsSize);
			}
		}
		viewPager.setAdapter(new ViewPageAdapter(getSupportFragmentManager(),
				datalist));
		// ViewPager clamps an index that is out of range, but the counter set above still shows
		// index + 1.
		viewPager.setCurrentItem(current);
		viewPager.setOnPageChangeListener(new MyListener());
	}

	/**
	 * The state adapter removes fragments far from the current page and keeps only their saved
	 * state, so a long gallery does not hold every image fragment.
	 */
	class ViewPageAdapter extends FragmentStatePagerAdapter {
		public ArrayList<String> fileList;

		public ViewPageAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);

			return ImageDetailFragment.newInstance(url);
		}

	}

	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			current = position;
			String info = "";

			if (info != null) {
				if (info.equals("NIL")) {
					tvinfo.setVisibility(View.GONE);
				} else {
					tvinfo.setVisibility(View.VISIBLE);
				}
			}
			// Shown one-based: the first image reads "1/5" in a 5-image gallery.
			tvinfo.setText(position + 1 + "/" + pointsSize);
		}

	}

}

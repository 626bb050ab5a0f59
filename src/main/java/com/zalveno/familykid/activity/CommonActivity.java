/*
 * Base activity for the app's screens. In onCreate it sets up a context, a layout inflater, a
 * preferences helper and image-loading options. It also provides title-bar helpers and empty
 * initData, initActivity and initView hooks, which subclasses override and call in their own
 * order. A click on the back view finishes the screen. A click on the right view opens a dropdown
 * of two names, and picking one starts ChatActivity for that name.
 */
package com.zalveno.familykid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.familykid.R;
import com.zalveno.familykid.util.SpUtil;
import com.zalveno.familykid.util.StringUtil;

public class CommonActivity extends Activity implements View.OnClickListener {

	public static String TAGMAPS = "datas";
	private PopupWindow popupWindow;
	private ListView toplv = null;
	protected Context mContext;
	LayoutInflater layoutInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions optionsNoCircle;
	protected SpUtil sp;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		// This must run before any content view is set; subclasses call super.onCreate before
		// setContentView, so the order holds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sp = new SpUtil(mContext);
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
		optionsNoCircle = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transport_kid_head)
				/* 设置图片下载期间显示的图片 */
				.showImageForEmptyUri(R.drawable.a_09999999)
				/* 设置图片Uri为空或是错误的时候显示的图片 */
				.showImageOnFail(R.drawable.transport_kid_head)
				/* 设置图片加载或解码过程中发生错误显示的图片 */
				.cacheInMemory(true)
				/* 设置下载的图片是否缓存在内存中 */.cacheOnDisk(true)
				/* 设置下载的图片是否缓存在SD卡中 */
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void initData() {
	}

	public void initActivity() {

	}

	/**
	 * 设置头部标题
	 * 
	 * @param title
	 */
	public void setTitleBar(String title, boolean mode) {
		// When mode is true the back view is shown, and when false it is hidden; either way this
		// activity is its click listener.
		if (mode) {
			setBack();
		} else {
			setBackNone();
		}
		// An empty title leaves the title view as the layout defines it.
		if (!StringUtil.isEmpty(title)) {
			setTitle(title);
		}
	}

	/**
	 * Also shows the right view, whose click opens the dropdown list.
	 */
	public void setBackTitleBar(String title) {
		setBack();
		setRight();
		if (!StringUtil.isEmpty(title)) {
			setTitle(title);
		}
	}

	public void setBackTitleBarNoRight(String title) {
		setBack();
		if (!StringUtil.isEmpty(title)) {
			setTitle(title);
		}
	}

	/**
	 * 添加返回键
	 */
	private void setBack() {
		// The current layout must include title_bar_back, or this dereferences null.
		View back = findViewById(R.id.title_bar_back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
	}
	
	private void setBackNone() {
		View back = findViewById(R.id.title_bar_back);
		back.setOnClickListener(this);
		back.setVisibility(View.GONE);
	}

	private void setRight() {
		View right = findViewById(R.id.title_bar_right);
		right.setOnClickListener(this);
		right.setVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		TextView title1 = (TextView) findViewById(R.id.title_bar_title);
		title1.setVisibility(View.VISIBLE);
		title1.setText(title);
	}

	public void initView() {
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		case R.id.title_bar_right:
			showLtWindow(v);
			break;
		}
	}

	public static void lanuch(Context cn, Class<?> cls) {
		Intent intent = new Intent(cn, cls);
		cn.startActivity(intent);
	}

	/**
	 * The popup and its list are built once and reused on later clicks. Its width is half the
	 * screen plus 50 pixels, which is 590 on a 1080-pixel display.
	 */
	private void showLtWindow(View v) {
		if (popupWindow == null) {
			View view = layoutInflater.inflate(R.layout.toppop_list, null);
			toplv = (ListView) view.findViewById(R.id.lv_top);
			LtAdapter adapter = new LtAdapter();
			toplv.setAdapter(adapter);
			int width = getWindowManager().getDefaultDisplay().getWidth();
			popupWindow = new PopupWindow(view, width / 2 + 50,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is needed for outside touches to dismiss the popup on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xPos = manager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		xPos = (int) getResources().getDimension(R.dimen.pnl_margin);
		// Offset from the anchor's left edge: a 590-wide popup over a 100-wide anchor gives 590 -
		// 100 + 10 = 500 pixels, and the popup sits 10 pixels below the anchor.
		int xoffInPixels = popupWindow.getWidth() - v.getWidth() + 10;

		popupWindow.showAsDropDown(v, xoffInPixels, 10);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// The listener is reattached on every show. It reads the name from the adapter's items
		// array, since getItem returns null.
		toplv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i=new Intent(CommonActivity.this, ChatActivity.class);
				i.putExtra(ChatActivity.USERNAME, ((LtAdapter) parent.getAdapter()).items[position]);
				startActivity(i);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}
		});
	}

	/**
	 * Fixed two-entry list; the click handler does not use getItem or getItemId.
	 */
	class LtAdapter extends BaseAdapter {

		String[] items = new String[] { "李老师", "张老师" };

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.toppop_list_item,
						null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_top_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(items[position]);
			return convertView;
		}
	}

	/**
	 * Row holder that caches the single name view of a dropdown item.
	 */
	class ViewHolder {
		TextView tv_name;
	}
}

/*
 * Detail page for one moment, built entirely from the launching Intent's extras. initActivity
 * copies the "imagelist" URLs into one-entry maps under the key "image" and gives them to
 * WonderfulAdapter, which shows them in a grid. It then fills the name, time, description and the
 * comment, share and like counts. Images load through Universal Image Loader with the options
 * built in onCreate, which must exist before the grid asks for views.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.ItemAdapter;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WonderfulDetailActivity extends CommonActivity{
	// 姓名  评论  分享  赞  时间  描述
	private String name;
	private String comment;
	private String share;
	private String zan;
	private String time;
	private String gallerydescription;
	private TextView minutes_txt;
	private TextView name_txt;
	private TextView comment_txt;
	private TextView share_txt;
	private TextView zan_txt;
	private TextView gallery_description_txt;
	private List<String> imagelist;
	/**
	 * Filled once in initActivity; it stays empty when the Intent has no "imagelist" extra, and
	 * the grid then shows nothing.
	 */
	private List<Map> imagelistMap=new ArrayList<Map>();
	private WonderfulAdapter wonderAdapter;
	 // 图片显示配置 (UIL)
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private GridView wonderfulGridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wonderful_detail);
		// The same placeholder head image is used while loading, for an empty URL and on failure;
		// a corner radius of 0 leaves the images square.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.transport_kid_head)
		.showImageForEmptyUri(R.drawable.transport_kid_head)
		.showImageOnFail(R.drawable.transport_kid_head) // 链接错误的时候的显示图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转） 默认false
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(0)) // 设置图片圆角
		.build();
		// Called after options is built, because the adapter reads options when the grid first
		// draws.
		initActivity();
	}

	/**
	 * 初始化页面数据
	 *
	 */
	@Override
	public void initActivity() {
		super.initActivity();
		setBackTitleBar("详情");
		
		findViewById(R.id.title_bar_right).setVisibility(View.GONE);
		
		name_txt=(TextView) findViewById(R.id.baby_name);
		minutes_txt=(TextView) findViewById(R.id.minutes);
		wonderfulGridView=(GridView) findViewById(R.id.image);

		imagelist=getIntent().getStringArrayListExtra("imagelist");

		// Each URL is wrapped as a map so that the ItemAdapter data can be read with
		// Apn.getValueStr(map, "image").
		if(imagelist!=null){
			for (int i = 0; i < imagelist.size(); i++) {
				Map map=new HashMap();
				map.put("image", imagelist.get(i));
				imagelistMap.add(map);
			}
		}
		wonderAdapter=new WonderfulAdapter(this);
		wonderAdapter.setData(imagelistMap);
		wonderfulGridView.setAdapter(wonderAdapter);
		
		gallery_description_txt=(TextView) findViewById(R.id.gallery_description);
		zan_txt=(TextView) findViewById(R.id.zan_time);
		comment_txt=(TextView) findViewById(R.id.comment_time);
		share_txt=(TextView) findViewById(R.id.share_time);
		 
		
		name= getIntent().getStringExtra("name");
		comment=getIntent().getStringExtra("comment");
		share=getIntent().getStringExtra("share");
		zan=getIntent().getStringExtra("zan");
		time=getIntent().getStringExtra("time");
		gallerydescription=getIntent().getStringExtra("gallerydescription");
		
		try {
			gallerydescription= StringUtil.changeHTML(gallerydescription);
		} catch (Exception e) {
			gallerydescription= StringUtil.changeHTML(gallerydescription);
		}
		
		name_txt.setText(name);
		minutes_txt.setText(time);
		// The counts arrive as strings and get a Chinese suffix, so "3" becomes "3评论".
		comment_txt.setText(comment+"评论");
		share_txt.setText(share+"分享");
		zan_txt.setText(zan+"赞");
		gallery_description_txt.setText(gallerydescription);
	}
	
	/**
	 * Grid adapter showing one image per data map; the data list comes from setData on the
	 * ItemAdapter base class.
	 */
	class WonderfulAdapter extends ItemAdapter {

		public WonderfulAdapter(final Context context) {

			super(context);
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			ViewHolder holder = null;
			View v = convertView;
			// Recycled views reuse the ViewHolder stored in their tag, so findViewById runs only
			// when a cell is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				v = WonderfulDetailActivity.this.layoutInflater.inflate(
						R.layout.wonderful_moment_gridadapter_item_1, null);
				holder.iv_head = (ImageView) v.findViewById(R.id.home_kid_iv);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Every call reloads the image for this position, so a recycled cell shows the
			// placeholder until the new image arrives instead of keeping the old one.
			WonderfulDetailActivity.this.imageLoader.displayImage(Apn.getValueStr(datas.get(position), "image"),
					holder.iv_head, WonderfulDetailActivity.this.options);
			
			return v;

		}

		class ViewHolder {
			ImageView iv_head;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

}

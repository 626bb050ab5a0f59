/*
 * Shows resource categories, each row a name plus a built-in icon chosen by comparing the row's
 * menuName with fourteen fixed labels. Rows are recycled: a new view is inflated only when
 * convertView is null, and its ViewHolder, kept in the view's tag, spares later findViewById
 * calls.
 */
package com.zalveno.familykid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.R;
import com.zalveno.familykid.util.MapUtil;

public class DownloadResourceAdapter extends ItemAdapter {

	public DownloadResourceAdapter(Context context) {
		super(context);
		// options is static, so each construction overwrites it for all instances; it uses
		// content_bg as placeholder and rounds corners with radius 20.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showStubImage(R.drawable.content_bg)
				.showImageForEmptyUri(R.drawable.content_bg).showImageOnFail(R.drawable.content_bg).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20)).build();

	}

	ImageLoader imageLoader = ImageLoader.getInstance();

	private static DisplayImageOptions options;

	public final class ViewHolder {
		public TextView menuName;
		public ImageView resourceImg;

	}

	private Integer position1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.position1 = position;
		ViewHolder holder = null;

		// Only a new view needs its children looked up; a recycled one already carries the holder
		// in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_resource_item, null);
			holder = new ViewHolder();
			holder.menuName = (TextView) convertView.findViewById(R.id.menu_name);
			holder.resourceImg = (ImageView) convertView.findViewById(R.id.resource_img);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String menuName = MapUtil.getValueStr(datas.get(position), "menuName");
		System.out.println("menuName的值"+menuName);
		holder.menuName.setText(menuName);
		// A name that matches none of these labels shows no icon, also on a recycled view.
		holder.resourceImg.setImageDrawable(null);
		// The tests are separate ifs rather than else-ifs, but the fourteen labels are all
		// distinct, so at most one icon is set per row.
		if(menuName.equals("中文儿歌")){
			holder.resourceImg.setImageResource(R.drawable.resource_zhongwengeyao);
		}
		if(menuName.equals("中文童谣")){
			holder.resourceImg.setImageResource(R.drawable.resource_zhongwentongyao);
		}
		if(menuName.equals("英文儿歌")){
			holder.resourceImg.setImageResource(R.drawable.resource_yingwenyouxi);
		}
		if(menuName.equals("小故事")){
			holder.resourceImg.setImageResource(R.drawable.resource_xiaogushi);
		}
		if(menuName.equals("童话故事")){
			holder.resourceImg.setImageResource(R.drawable.resource_tonghuagushi);
		}
		if(menuName.equals("学英语")){
			holder.resourceImg.setImageResource(R.drawable.resource_xueyingyu);
		}
		if(menuName.equals("学古诗")){
			holder.resourceImg.setImageResource(R.drawable.resource_xuegushi);
		}
		if(menuName.equals("学拼音")){
			holder.resourceImg.setImageResource(R.drawable.resource_xuepinyin);
		}
		if(menuName.equals("识字")){
			holder.resourceImg.setImageResource(R.drawable.resource_shizi);
		}
		if(menuName.equals("益智游戏")){
			holder.resourceImg.setImageResource(R.drawable.resource_yizhiyouxi);
		}
		if(menuName.equals("涂色拼图")){
			holder.resourceImg.setImageResource(R.drawable.resource_tusepintu);
		}
		if(menuName.equals("数学游戏")){
			holder.resourceImg.setImageResource(R.drawable.resource_shuziyouxi);
		}
		if(menuName.equals("语文游戏")){
			holder.resourceImg.setImageResource(R.drawable.resource_yuwenyouxi);
		}
		if(menuName.equals("英语游戏")){
			holder.resourceImg.setImageResource(R.drawable.resource_yingyuyouxi);
		}

		return convertView;
	}

}

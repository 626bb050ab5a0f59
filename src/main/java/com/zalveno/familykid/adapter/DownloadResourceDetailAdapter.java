/*
 * Lists second-level resource entries, each row showing only the menuSecondName value of its map;
 * views are recycled through a ViewHolder kept in the row's tag.
 */
package com.zalveno.familykid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.R;

public class DownloadResourceDetailAdapter extends ItemAdapter {

	public DownloadResourceDetailAdapter(Context context) {
		super(context);
		// options is static, so each construction overwrites it for every instance.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showStubImage(R.drawable.content_bg)
				.showImageForEmptyUri(R.drawable.content_bg).showImageOnFail(R.drawable.content_bg).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20)).build();

	}

	ImageLoader imageLoader = ImageLoader.getInstance();

	private static DisplayImageOptions options;

	public final class ViewHolder {
		public TextView menuSecondName;
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_resource_detail_item, null);
			holder = new ViewHolder();
			holder.menuSecondName = (TextView) convertView.findViewById(R.id.menu_second_name);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" turns a missing key or null value into the text "null", which is
		// then displayed.
		String menuSecondName =  datas.get(position).get("menuSecondName")+ "";
		
		String menuUrl =  datas.get(position).get("menuUrl")+ "";
		holder.menuSecondName.setText(menuSecondName);
	
		return convertView;
	}

}

/*
 * Shows gallery posts as cards with creator, time, like/comment/share counts, a description and a
 * cover image. Rows are recycled through a ViewHolder stored in the view's tag, and the cover
 * loads through the ImageLoader singleton.
 */
package com.zalveno.familykid.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.R;

public class WonderfulMomentAdapter extends ItemAdapter {

	public WonderfulMomentAdapter(Context context) {
		super(context);
		// options is static, so each construction overwrites it for all instances; content_bg is
		// the placeholder, with corner radius 20.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showStubImage(R.drawable.content_bg)
				.showImageForEmptyUri(R.drawable.content_bg).showImageOnFail(R.drawable.content_bg).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20)).build();

	}

	ImageLoader imageLoader = ImageLoader.getInstance();

	private static DisplayImageOptions options;

	public final class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView zan;
		public TextView comment;
		public TextView share;
		public ImageView touxiang;
		public TextView description;
		public ImageView cover;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wonderful_moment_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.baby_name);

			holder.cover = (ImageView) convertView.findViewById(R.id.image);

			holder.description = (TextView) convertView.findViewById(R.id.gallery_description);

			holder.time = (TextView) convertView.findViewById(R.id.minutes);

			holder.zan = (TextView) convertView.findViewById(R.id.zan_time);

			holder.comment = (TextView) convertView.findViewById(R.id.comment_time);

			holder.share = (TextView) convertView.findViewById(R.id.share_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each value goes through string concatenation, so a missing key or null value becomes the
		// text "null"; share and description also get a trailing space.
		String name = datas.get(position).get("creator") + "";
		String time = datas.get(position).get("new_time") + "";
		String zan = datas.get(position).get("zan") + "";
		String comment = datas.get(position).get("comment") + "";
		String share = datas.get(position).get("share") + " ";
		String cover = datas.get(position).get("cover") + "";

		String description = datas.get(position).get("gallerydescription") + " ";

		Log.i("cover", cover + "");
		Log.i("name",  name);
		

		holder.name.setText(name);
		// new_time is shown exactly as stored, without any date parsing.
		holder.time.setText(time);
		holder.zan.setText(zan + "赞");
		holder.comment.setText(comment + "评论");
		holder.share.setText(share + "分享");
		holder.description.setText(description);

		// A cover of "null", which includes a missing key, hides the image; since views are
		// recycled, both branches set visibility so an earlier row's state does not carry over.
		if (!cover.equals("null")) {
			imageLoader.displayImage(datas.get(position).get("cover") + "", holder.cover, options);
			holder.cover.setVisibility(View.VISIBLE);		
		} else {
			holder.cover.setVisibility(View.GONE);
		}

		return convertView;
	}

}

/*
 * Renders each entry of a feed as a card whose layout depends on the row's FType: 1 is a notice, 2
 * a photo gallery, 3 a homework item with an image, and any other value a text card with a fixed
 * author label. Data comes from the inherited datas maps, mostly from each map's nested Detail
 * map, and images load through the ImageLoader singleton. A parallel list of Boolean flags,
 * exposed by getSelect, records which rows are checked and must hold one entry per row before
 * drawing. setCenterSelect decides whether the check boxes show.
 */
package com.zalveno.familykid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.R;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.RelativeDateFormat;
import com.zalveno.familykid.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CollectAdapter extends ItemAdapter {
	/**
	 * One flag per row, indexed like datas; getView reads selected.get(position), so a list
	 * shorter than datas throws IndexOutOfBoundsException when that row is drawn.
	 */
	private final LinkedList<Boolean> selected = new LinkedList<Boolean>();

	public CollectAdapter(Context context) {
		super(context);
		// options is static, so each new adapter replaces the content-image settings for every
		// instance; the stub, empty-URI and failure cases all show content_bg, cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showStubImage(R.drawable.content_bg)
				.showImageForEmptyUri(R.drawable.content_bg).showImageOnFail(R.drawable.content_bg).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Avatar settings use the same caching with transport_kid_head as placeholder, drawn with
		// a corner radius of 100.
		optionsyuan = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(R.drawable.transport_kid_head).showImageForEmptyUri(R.drawable.transport_kid_head)
				.showImageOnFail(R.drawable.transport_kid_head).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
	}

	/**
	 * Returns the field itself, so the caller fills it before display and reads the checked rows
	 * back from it.
	 */
	public LinkedList<Boolean> getSelect() {
		return selected;
	}

	ImageLoader imageLoader = ImageLoader.getInstance();

	private static DisplayImageOptions options;
	private DisplayImageOptions optionsyuan;
	/**
	 * When true, each row shows its check box and background marker; when false, the layout's own
	 * visibility stays.
	 */
	private boolean centerselect;

	public final class ViewHolder {
		public TextView name, time, zan, comment, share, viewGallaryDesc, viewVideoDesc, viewGallaryName, itemName,
				contentTv, titleTv;
		public ImageView touxiang, viewVideoIm, viewGallaryIv1, viewGallaryIv2, viewGallaryIv3, viewGallaryIv4,
				viewGallarySingleIv;
		public CheckBox select;
		public LinearLayout ll_bg, viewGallary, viewGallaryFull;
		public View viewNotify, viewVideo;
		public ImageView ivBg;
	}

	private int background;

	public void setBackground(int background) {
		this.background = background;
	}
	
	public void setCenterSelect(Boolean center){
		this.centerselect = center;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so each row starts from the layout's defaults and
		// nothing set for an earlier row needs resetting.
		View view = inflater.inflate(R.layout.collect_dongtai_item, null);
		ViewHolder holder = new ViewHolder();

		holder.ivBg = (ImageView) view.findViewById(R.id.iv_center_select);
		holder.select = (CheckBox) view.findViewById(R.id.cb_center_select);
		holder.ivBg = (ImageView) view.findViewById(R.id.iv_center_select);
		holder.name = (TextView) view.findViewById(R.id.baby_name);
		holder.itemName = (TextView) view.findViewById(R.id.home_dongtai_item_name);
		holder.time = (TextView) view.findViewById(R.id.minutes);
		holder.zan = (TextView) view.findViewById(R.id.zan_time);
		holder.comment = (TextView) view.findViewById(R.id.comment_time);
		holder.share = (TextView) view.findViewById(R.id.share_time);
		holder.touxiang = (ImageView) view.findViewById(R.id.jingcai_tou);

		holder.viewNotify = view.findViewById(R.id.home_dongtai_item_notify);
		holder.titleTv = (TextView) view.findViewById(R.id.home_dongtai_item_notify_title);
		holder.contentTv = (TextView) view.findViewById(R.id.home_dongtai_item_notify_desc);

		holder.viewVideo = view.findViewById(R.id.home_dongtai_item_video);
		holder.viewVideoIm = (ImageView) view.findViewById(R.id.home_dongtai_item_videoiv);
		holder.viewVideoDesc = (TextView) view.findViewById(R.id.home_dongtai_item_videodesc);

		holder.viewGallary = (LinearLayout) view.findViewById(R.id.home_dongtai_item_gallery);
		holder.viewGallarySingleIv = (ImageView) view.findViewById(R.id.home_dongtai_item_gallery_singleiv);
		holder.viewGallaryName = (TextView) view.findViewById(R.id.home_dongtai_item_gallery_name);
		holder.viewGallaryDesc = (TextView) view.findViewById(R.id.home_dongtai_item_gallery_desc);
		holder.viewGallaryFull = (LinearLayout) view.findViewById(R.id.home_dongtai_item_gallery_full);
		holder.viewGallaryIv1 = (ImageView) view.findViewById(R.id.home_dongtai_item_g1);
		holder.viewGallaryIv2 = (ImageView) view.findViewById(R.id.home_dongtai_item_g2);
		holder.viewGallaryIv3 = (ImageView) view.findViewById(R.id.home_dongtai_item_g3);
		holder.viewGallaryIv4 = (ImageView) view.findViewById(R.id.home_dongtai_item_g4);
		// The like/comment/share bar is hidden in every row, so the count texts set at the end
		// stay out of view.
		view.findViewById(R.id.rl_zan_comment_share).setVisibility(View.GONE);
		view.setTag(holder);
		ViewHolder holder1 = (ViewHolder) view.getTag();
		holder1.select.setChecked(selected.get(position));
		// position is final and captured, so each listener toggles only its own row's flag; the
		// check box flips itself on click, which keeps the box and the flag in step.
		holder1.select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("selected set position:"+position);
				selected.set(position, !selected.get(position));
				for(int i=0;i<selected.size();i++){
					System.out.println("selected "+i+":"+ selected.get(i));
				}
			}
		});
		if(centerselect){
			holder1.ivBg.setVisibility(View.VISIBLE);
			holder1.select.setVisibility(View.VISIBLE);
		}
		// Grid slots in order, so gallery picture i goes to slot i.
		List<ImageView> galleryView = new ArrayList<ImageView>();
		galleryView.add(holder1.viewGallaryIv1);
		galleryView.add(holder1.viewGallaryIv2);
		galleryView.add(holder1.viewGallaryIv3);
		galleryView.add(holder1.viewGallaryIv4);
		String type = MapUtil.getValueStr(datas.get(position), "FType");
		String time = MapUtil.getValueStr(datas.get(position), "AddTime");
		// Rows without a Detail map keep the bare layout: no name, type label, time or counts are
		// set.
		Map deatail = (Map) datas.get(position).get("Detail");
		if (deatail != null && !"".equals(deatail)) {
			String zan = MapUtil.getValueStr(deatail, "Zan");
			String comment = MapUtil.getValueStr(deatail, "Comment");
			String share = MapUtil.getValueStr(deatail, "Share");
			String name = "";
			String itemname = "";
			// Notice: author and avatar come from Poster and PosterPhoto; a PosterPhoto of the
			// text "null" skips the image load and leaves the layout's avatar.
			if ("1".equals(type)) {
				holder1.viewNotify.setVisibility(View.VISIBLE);
				holder1.viewGallary.setVisibility(View.GONE);
				holder1.viewVideo.setVisibility(View.GONE);
				name = MapUtil.getValueStr(deatail, "Poster");
				String poster = MapUtil.getValueStr(deatail, "PosterPhoto");
				if (!poster.equals("null")) {
					imageLoader.displayImage(poster + "", holder1.touxiang, optionsyuan);
				}
				String title = MapUtil.getValueStr(deatail, "Title");
				String content = MapUtil.getValueStr(deatail, "Content");
				holder1.titleTv.setText(title);
				holder1.contentTv.setText(content);
				itemname = "(通知)";
			} else if ("2".equals(type)) {

				// Gallery: shows the creator, gallery name and description, then chooses between
				// one large picture and the small grid.
				holder1.viewNotify.setVisibility(View.GONE);
				holder1.viewGallary.setVisibility(View.VISIBLE);
				holder1.viewVideo.setVisibility(View.GONE);
				String poster = MapUtil.getValueStr(deatail, "CreatorPhoto");
				if (!poster.equals("null")) {
					imageLoader.displayImage(poster + "", holder1.touxiang, optionsyuan);
				}
				name = MapUtil.getValueStr(deatail, "CreatorName");
				String firstUrl = MapUtil.getValueStr(deatail, "Cover");
				String galleryName = MapUtil.getValueStr(deatail, "GalleryName");
				String dsc = MapUtil.getValueStr(deatail, "GalleryDescription");
				holder1.viewGallary.setVisibility(View.VISIBLE);
				holder1.viewGallaryDesc.setText(dsc);
				holder1.viewGallaryName.setText(galleryName);
				if (deatail.containsKey("list")) {
					List<Map> gallery = (List<Map>) deatail.get("list");
					// With one picture, a Cover of "null" hides the single view; otherwise Cover
					// is shown, or the first picture's AttachmentUrl when Cover is empty.
					if (gallery.size() == 1) {
						if (firstUrl.equals("null")) {
							holder1.viewGallarySingleIv.setVisibility(View.GONE);
						} else {
							holder1.viewGallarySingleIv.setVisibility(View.VISIBLE);
							holder1.viewGallaryFull.setVisibility(View.GONE);
							String url = MapUtil.getValueStr(gallery.get(0), "AttachmentUrl");
							if(!firstUrl.equals("")){
								imageLoader.displayImage(firstUrl + "", holder1.viewGallarySingleIv, options);
							}else{
								imageLoader.displayImage(url + "", holder1.viewGallarySingleIv, options);
							}
						}
					} else if (gallery.size() > 1) {
						// With several pictures only the first three fill grid slots because the
						// loop stops at i == 3; with five pictures, slots 0 to 2 get images and
						// the fourth keeps its layout state. An AttachmentUrl of "null" hides its
						// slot, and an empty list matches neither branch.
						holder1.viewGallarySingleIv.setVisibility(View.GONE);
						holder1.viewGallaryFull.setVisibility(View.VISIBLE);
						for (int i = 0; i < gallery.size(); i++) {
							if (i == 3) {
								break;
							}
							String url = MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
							if (!url.equals("null")) {
								imageLoader.displayImage(url + "", galleryView.get(i), options);
								galleryView.get(i).setVisibility(View.VISIBLE);
							} else {
								galleryView.get(i).setVisibility(View.GONE);
							}
						}
					}
				} else {
					// Without a list, Cover alone decides: "null" or empty hides the single
					// picture, anything else shows it in place of the grid.
					if (firstUrl.equals("null") || firstUrl.equals("")) {
						holder1.viewGallarySingleIv.setVisibility(View.GONE);
					} else {
						holder1.viewGallarySingleIv.setVisibility(View.VISIBLE);
						holder1.viewGallaryFull.setVisibility(View.GONE);
						imageLoader.displayImage(firstUrl + "", holder1.viewGallarySingleIv, options);					
					}
				}
				itemname = "(精彩瞬间)";
			} else if ("3".equals(type)) {
				// Homework: name, text and image come from the row map itself, not from Detail;
				// Content passes through StringUtil.changeHTML before display.
				holder1.viewNotify.setVisibility(View.GONE);
				holder1.viewGallary.setVisibility(View.GONE);
				holder1.viewVideo.setVisibility(View.VISIBLE);
				name = MapUtil.getValueStr(datas.get(position), "TeacherName");
				String Content = MapUtil.getValueStr(datas.get(position), "Content");
				String url = MapUtil.getValueStr(datas.get(position), "Attachment");
				try {
					holder1.viewVideoDesc.setText(StringUtil.changeHTML(Content));
				} catch (Exception e) {
					holder1.viewVideoDesc.setText(StringUtil.changeHTML(Content));
				}
				// An Attachment of the text "null" hides the image.
				if (!url.equals("null")) {
					imageLoader.displayImage(url + "", holder1.viewVideoIm, options);
					holder1.viewVideoIm.setVisibility(View.VISIBLE);
				} else {
					holder1.viewVideoIm.setVisibility(View.GONE);
				}
				itemname = "(家庭作业)";
			} else { // others
				// Any other FType reuses the notice card with a fixed author label and an
				// invisible avatar; its body text is read from Contents, not Content.
				holder1.viewNotify.setVisibility(View.VISIBLE);
				holder1.viewGallary.setVisibility(View.GONE);
				holder1.viewVideo.setVisibility(View.GONE);
				name = "育婴知识";
				holder1.touxiang.setVisibility(View.INVISIBLE);

				String title = MapUtil.getValueStr(deatail, "Title");
				String content = MapUtil.getValueStr(deatail, "Contents");
				holder1.titleTv.setText(title);
				holder1.contentTv.setText(content);
				itemname = "(育婴知识)";
			}

			holder1.name.setText(name);
			holder1.itemName.setText(itemname);

			try {
				// Parses AddTime into a Date for RelativeDateFormat; the single m and s accept
				// one-digit minutes and seconds. On a ParseException the time keeps the layout's
				// text and the counts below are still filled in.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
				Date date = sdf.parse(time);
				// 转化为相对时间
				holder1.time.setText(RelativeDateFormat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Counts get suffixes meaning like, comment and share.
			holder1.zan.setText(zan + "赞");
			holder1.comment.setText(comment + "评论");
			holder1.share.setText(share + "分享");
		}

		return view;
	}

}

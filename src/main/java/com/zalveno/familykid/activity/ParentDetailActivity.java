/*
 * Shows one content item passed in as a serializable map: its title, time, text and picture, a
 * highlighted heart when it is already favourited, and a highlighted comment icon when its comment
 * value is not "0". The item's comments are fetched and shown in a list that a link expands and
 * collapses. Tapping the heart sends a favourite request, and tapping the comment area opens the
 * comment screen with the same map. The call order is fixed: onCreate runs initData to read the
 * map, builds the image options, then runs initActivity, which binds the views and ends by calling
 * initView to fill them and start the comment request.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.ItemAdapter;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetCommentRequest;
import com.zalveno.familykid.net.request.SouChangRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.Tip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParentDetailActivity extends CommonActivity {
	/**
	 * Filled from the "data" extra in initData, then read by initView for Title, Addtime,
	 * Contents, Picurl, Shoucang and Comment; onClick also writes a "title" key into it.
	 */
	private Map dataMap;
	private TextView title;
	private TextView time;
	private TextView content;
	private ImageView photoIv;
	private ImageView loveIv, commentIv;
	private TextView loveTv, commentTv;
	private ListView commentList;
	private CommentAdapter commentadapter;

	private WonderfulAdapter wonderAdapter;
	List<Map> imagelist;
	/**
	 * Its size picks WonderfulAdapter's row layout and sets ImageAdapter's page count, and each
	 * entry's "image" value is read as a URL.
	 */
	private List<Map> imagelistMap = new ArrayList<Map>();
	/**
	 * The one image option set used everywhere, with the same placeholder for loading, an empty
	 * URI and a failed load.
	 */
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView tv_expand_unexpand;
	/**
	 * Tracks whether commentList is visible; the expand link flips it on every tap.
	 */
	private boolean isExpand = false;// 默认为收起状态
	/**
	 * contentid comes from the map's ContentID; contenttype is always "4" and goes into both the
	 * favourite and the comment request.
	 */
	private String contentid, contenttype;
	/**
	 * Lets the first comment response leave the comment count text unchanged.
	 */
	private boolean isFirst = true;// 第一次
	protected Context context;
	/**
	 * Handed as-is to the gallery screen when a WonderfulAdapter thumbnail is tapped.
	 */
	ArrayList<String> imgurl = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_detail);
		ShareSDK.initSDK(mContext);
		initData();
		// Must be built before initActivity, because initActivity calls initView, which passes
		// options to displayImage.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transport_kid_head)
				.showImageForEmptyUri(R.drawable.transport_kid_head)
				.showImageOnFail(R.drawable.transport_kid_head)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		initActivity();
	}

	@Override
	public void initData() {
		super.initData();
		// Any value passed through lanuch arrives here; initView depends on the keys listed on the
		// field.
		dataMap = (Map) getIntent().getSerializableExtra("data");
		System.out.println("育婴知识详细dataMap" + dataMap);
		contentid = MapUtil.getValueStr(dataMap, "ContentID");
		contenttype = "4";
	}

	/**
	 * The cast fails with ClassCastException if the map is not Serializable, so callers must pass
	 * a serializable map such as a HashMap.
	 */
	public static void lanuch(Context context, Map map) {
		Intent intent = new Intent(context, ParentDetailActivity.class);
		intent.putExtra("data", (Serializable) map);
		context.startActivity(intent);
	}

	@Override
	public void initActivity() {
		super.initActivity();
		setTitleBar("详情", true);
		title = (TextView) findViewById(R.id.tv_parent_detail_title);
		time = (TextView) findViewById(R.id.tv_parent_detail_time);
		photoIv = (ImageView) findViewById(R.id.iv_parent_knowledge_gallery);
		content = (TextView) findViewById(R.id.tv_home_dongtai_item_gallery_detail);
		loveIv = (ImageView) findViewById(R.id.home_detail_love_iv);
		commentIv = (ImageView) findViewById(R.id.home_detail_comment_iv);
		loveTv = (TextView) findViewById(R.id.home_detail_love);
		commentTv = (TextView) findViewById(R.id.home_detail_comment);
		commentList = (ListView) findViewById(R.id.comment_content);

		tv_expand_unexpand = (TextView) findViewById(R.id.tv_expand_unexpand);
		tv_expand_unexpand.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_expand_unexpand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsed to expanded: shows the list and changes the link text. The else branch
				// undoes both.
				if (!isExpand) {
					commentList.setVisibility(View.VISIBLE);
					isExpand = true;
					tv_expand_unexpand.setText("收起全部评论");
				} else {
					commentList.setVisibility(View.GONE);
					isExpand = false;
					tv_expand_unexpand.setText("查看全部评论");
				}
			}
		});
		// Both containers route to the activity's onClick, which switches on the view id.
		findViewById(R.id.home_detail_love_ll).setOnClickListener(this);
		findViewById(R.id.home_detail_comment_ll).setOnClickListener(this);
		initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.home_detail_love_ll:// 搜藏
			souChang();
			break;
		case R.id.home_detail_comment_ll:
			// Copies Title under a lowercase "title" key on the shared map before passing it on,
			// so the map keeps that key afterwards.
			dataMap.put("title", dataMap.get("Title"));
			CommentActivity.lanuch(mContext, dataMap);
			break;

		default:
			break;
		}
	}

	/**
	 * 搜藏
	 */
	private void souChang() {
		// The request is started here and the listener's isdone receives the raw response string.
		new HttpRequestMethod(mContext, new SouChangRequest(contentid,
				contenttype), new HttpRequest.onSuccesseListener<String>() {
			@Override
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					// Apn.isSuccess decides between highlighting the heart and the two failure
					// toasts.
					if (Apn.isSuccess(resultMap)) {
						Tip.tipshort(mContext, "收藏成功！");
						// The same heart and text that initView highlights for a favourited item.
						loveTv = (TextView) findViewById(R.id.home_detail_love);
						loveIv = (ImageView) findViewById(R.id.home_detail_love_iv);
						loveIv.setBackgroundResource(R.drawable.detail_love_pressed);
						loveTv.setTextColor(mContext.getResources().getColor(
								R.color.zan_red));
					} else {
						// The server's "FAVORITE_EXISTS" message gets its own already-favourited
						// toast; any other msg gets the generic failure toast.
						if (resultMap.get("msg").equals("FAVORITE_EXISTS")) {
							Tip.tipshort(mContext, "该内容已经收藏，请勿重复收藏！");
						} else {
							Tip.tipshort(mContext, "收藏失败！");
						}
					}
				} catch (Exception e) {
					// Any exception while reading the response is printed and dropped, so the
					// heart keeps its previous look.
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void initView() {
		super.initView();
		title.setText(MapUtil.getValueStr(dataMap, "Title"));
		time.setText(MapUtil.getValueStr(dataMap, "Addtime"));
		content.setText(MapUtil.getValueStr(dataMap, "Contents"));
		String url = MapUtil.getValueStr(dataMap, "Picurl");
		imageLoader.displayImage("" + url, photoIv, options);

		// Any Shoucang value other than "0" after trimming highlights the heart; for example "1"
		// highlights it and " 0 " does not.
		if (!MapUtil.getValueStr(dataMap, "Shoucang").trim().equals("0")) {
			loveIv.setBackgroundResource(R.drawable.detail_love_pressed);
			loveTv.setTextColor(mContext.getResources().getColor(
					R.color.zan_red));
		}
		System.out.println("coment的值" + MapUtil.getValueStr(dataMap, "Comment"));
		// The same rule on Comment controls the green comment icon and text.
		if (!MapUtil.getValueStr(dataMap, "Comment").trim().equals("0")) {
			commentIv.setBackgroundResource(R.drawable.detail_comment_pressed);
			commentTv.setTextColor(mContext.getResources().getColor(
					R.color.pinglun_green));
		}
		// This local hides the field of the same name and holds the same "4".
		String contenttype = "4";
		new HttpRequestMethod(mContext, new GetCommentRequest(contentid,
				contenttype), new HttpRequest.onSuccesseListener<String>() {
			@Override
			public void isdone(String obj) {
				// On any response after the first, the displayed count is parsed and raised by
				// one, for example "3" becomes "4". This step runs before the try below.
				if (!isFirst) {
					commentTv.setText(""
							+ (Integer.parseInt(commentTv.getText().toString()) + 1));
				}
				isFirst = false;
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					if (Apn.isSuccess(resultMap)) {
						// A new adapter is built on each successful response, so the list always
						// shows the latest "data" list.
						List<Map> list = (List<Map>) resultMap.get("data");
						System.out.println("评论的内容 : : : "+list);
						commentadapter = new CommentAdapter(mContext);
						commentadapter.setData(list);
						commentList.setAdapter(commentadapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Row adapter for the comment list. Each row shows the Name and Content values of the map at
	 * its position in the list passed to setData.
	 */
	class CommentAdapter extends ItemAdapter {
		public CommentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view already carries its holder in its tag, so it is inflated and looked
			// up only once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ParentDetailActivity.this.layoutInflater.inflate(
						R.layout.view_comment_list_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.comment_listitem_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.comment_listitem_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(MapUtil.getValueStr(datas.get(position), "Name"));
			holder.content.setText(MapUtil.getValueStr(datas.get(position),
					"Content"));
			return convertView;
		}

		class ViewHolder {
			TextView name, content;
		}
	}

	/**
	 * Pager adapter whose pages are imagelistMap's "image" URLs, each shown with a progress bar
	 * while it loads.
	 */
	private class ImageAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imagelistMap.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			inflater = LayoutInflater.from(ParentDetailActivity.this);
			// Inflated with attachToRoot false, then added to the container by hand at index 0
			// below.
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			ImageLoader.getInstance().displayImage(
					(String) imagelistMap.get(position).get("image"), imageView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Maps each failure type to toast text. A type not listed leaves the
							// message null.
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(ParentDetailActivity.this, message,
									Toast.LENGTH_SHORT).show();

							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}
					});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so equality is the
			// right test here.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Together with the empty restoreState, no pager state is saved or restored.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Grid adapter of thumbnails whose cell layout depends on how many images imagelistMap holds.
	 */
	class WonderfulAdapter extends ItemAdapter {
		public WonderfulAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The count comes from imagelistMap, not from datas: 1 uses item_1, 2 uses item_2,
				// and 3 or more uses item_3.
				if (imagelistMap.size() == 1) {
					convertView = inflater.inflate(
							R.layout.wonderful_moment_gridadapter_item_1, null);
				} else if (imagelistMap.size() == 2) {
					convertView = inflater.inflate(
							R.layout.wonderful_moment_gridadapter_item_2, null);
				} else if (imagelistMap.size() >= 3) {
					convertView = inflater.inflate(
							R.layout.wonderful_moment_gridadapter_item_3, null);
				}
				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.home_kid_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is set on every call, so a recycled cell opens the gallery at its
			// current position rather than an old one.
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageDetailGalleryActivity.lanuch(ParentDetailActivity.this.mContext, position,
							imgurl);
				}
			});
			// The URL comes from the "image" key of this position's map in datas.
			imageLoader.displayImage(
					Apn.getValueStr(datas.get(position), "image"),
					holder.iv_head, options);
			return convertView;
		}

		class ViewHolder {
			ImageView iv_head;
		}
	}

}

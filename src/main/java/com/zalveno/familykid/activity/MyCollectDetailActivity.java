/*
 * Shows one collected item full screen, using the map passed in by lanuch, and loads that item's
 * comments from the server. onCreate reads the intent map in initData, builds the image display
 * options and then calls initActivity. initActivity binds the views, copies the item's attachment
 * URLs and calls initView. initView picks a layout by the item's FType and fills it, then requests
 * the comments. When CommentActivity reports a successful change through onchange, initView runs
 * again and reloads the comments; the URL lists are built in initActivity, so a refresh does not
 * duplicate them.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.ItemAdapter;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetCommentRequest;
import com.zalveno.familykid.net.request.SendShareNumRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.RelativeDateFormat;
import com.zalveno.familykid.util.StringUtil;
import com.zalveno.familykid.view.ChaoGridView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectDetailActivity extends CommonActivity implements CommentActivity.CommentChangeListener{
	private ImageView touxiang, photoIv, loveIv, commentIv, shareIv;
	private TextView name, itemName, time, titleTv, contentTv, loveTv,
			commentTv, shareTv;
	private View viewNotify, viewVideo;
	private ImageView viewVideoIm;
	private TextView viewVideoDesc, viewGallaryName, viewGallaryDesc;
	private LinearLayout viewGallary,pk_inmc;
	private ListView commentList;
	private CommentAdapter commentadapter;
	private ChaoGridView gridView;
	private WonderfulAdapter wonderAdapter;
	private TextView soucang_btn;
	/**
	 * dataMap is the whole map from the intent, and detail is its "Detail" submap; all per-type
	 * fields in initView are read from detail.
	 */
	private Map dataMap, detail;
	/**
	 * ContentID and FType identify the item in the comment and share-count requests; FType also
	 * selects the layout in initView.
	 */
	private String contentid, contenttype;

	/**
	 * Set by initView to the text body of the current type, so it always matches what is on
	 * screen.
	 */
	String shareContent;
	/** Datas */
	List< Map> imagelist;
	/**
	 * Built in step with imgurl: entry i holds, under "image", the same URL as imgurl.get(i), so a
	 * grid position also indexes the full-screen gallery list.
	 */
	private List<Map> imagelistMap = new ArrayList<Map>();
	/** Option */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * options_single is for a lone gallery image, options for grid thumbnails decoded as RGB_565,
	 * options2 for the video cover, and optionsyuan draws avatars and the knowledge photo with
	 * corner radius 100.
	 */
	private DisplayImageOptions options, options_single, options2, optionsyuan;
	ArrayList<String> imgurl = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_detail);
		ShareSDK.initSDK(mContext);
		// initData must come first because initActivity reads detail and contenttype, and the
		// display options must be built before initActivity because initView uses them right away.
		initData();

		options_single = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(R.drawable.content_bg).showImageForEmptyUri(R.drawable.content_bg)
				.showImageOnFail(R.drawable.content_bg).cacheInMemory(true).cacheOnDisc(true)
				.build();
		options =new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transport_kid_head) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.transport_kid_head)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.transport_kid_head)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
		.build();  //创建配置过得DisplayImageOption对象
		
		options2 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(R.drawable.content_bg).showImageForEmptyUri(R.drawable.content_bg)
				.showImageOnFail(R.drawable.content_bg).cacheInMemory(true).cacheOnDisc(true)
				.build();
		
		optionsyuan =new DisplayImageOptions.Builder().cacheInMemory(true).showStubImage(R.drawable.head_normal)
				.showImageForEmptyUri(R.drawable.head_normal).showImageOnFail(R.drawable.head_normal).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100))//设置成圆角图片100
				.build();
		initActivity();
	}

	@Override
	public void initData() {
		super.initData();
		// Precondition: the activity was started with a "data" extra that holds a "Detail" map. If
		// either is missing, the next line or initActivity throws.
		dataMap = (Map) getIntent().getSerializableExtra("data");
		detail = ( Map) dataMap.get("Detail");
		contentid = MapUtil.getValueStr(dataMap, "ContentID");
		contenttype = MapUtil.getValueStr(dataMap, "FType");
	}
	
	public static void lanuch(Context mContext, Map dataMap) {
		// The map is stored as a Serializable extra. The cast throws ClassCastException if the
		// given Map implementation is not Serializable.
		Intent intent=new Intent(mContext, MyCollectDetailActivity.class);
		intent.putExtra("data", (Serializable)dataMap);
		mContext.startActivity(intent);
	}
	
	@Override
	public void initActivity() {
		super.initActivity();
		setTitleBar("详情", true);
		// The bottom bar and its divider line are hidden in this view. The time label is also
		// hidden, although initView still sets its text.
		findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		findViewById(R.id.tv_line).setVisibility(View.GONE);
		touxiang = (ImageView) findViewById(R.id.jingcai_tou);
		name = (TextView) findViewById(R.id.baby_name);
		itemName = (TextView) findViewById(R.id.home_dongtai_item_name);
		time = (TextView) findViewById(R.id.minutes);
		time.setVisibility(View.GONE);
		pk_inmc = (LinearLayout)findViewById(R.id.parent_know_in_mycollect);
		photoIv = (ImageView) findViewById(R.id.iv_parent_knowledge_gallery);
		loveIv = (ImageView) findViewById(R.id.home_detail_love_iv);
		commentIv = (ImageView) findViewById(R.id.home_detail_comment_iv);
		shareIv = (ImageView) findViewById(R.id.home_detail_share_iv);
		loveTv = (TextView) findViewById(R.id.home_detail_love);
		commentTv = (TextView) findViewById(R.id.home_detail_comment);
		shareTv = (TextView) findViewById(R.id.home_detail_share);
		viewNotify = findViewById(R.id.home_dongtai_item_notify);
		titleTv = (TextView) findViewById(R.id.home_dongtai_item_notify_title);
		contentTv = (TextView) findViewById(R.id.home_dongtai_item_notify_desc);
		viewVideo = findViewById(R.id.home_dongtai_item_video);
		viewVideoIm = (ImageView) findViewById(R.id.home_dongtai_item_videoiv);
		viewVideoDesc = (TextView) findViewById(R.id.home_dongtai_item_videodesc);
		viewGallary = (LinearLayout) findViewById(R.id.home_dongtai_item_gallery);
		viewGallaryName = (TextView) findViewById(R.id.home_dongtai_item_gallery_name);
		viewGallaryDesc = (TextView) findViewById(R.id.home_dongtai_item_gallery_desc);
		gridView = (ChaoGridView) findViewById(R.id.home_dongtai_item_gallery_iv);
		commentList = (ListView) findViewById(R.id.comment_content);
		
		// A missing "list" leaves both URL lists empty. For three attachments, imgurl holds their
		// three AttachmentUrl values and imagelistMap holds three maps with the same values under
		// "image".
		imagelist = (List<Map>) detail.get("list");
		if (imagelist!=null) {
			for(int i =0;i<imagelist.size();i++){
				Map map = new HashMap();
				map.put("image", MapUtil.getValueStr(imagelist.get(i),	"AttachmentUrl"));
				imgurl.add(MapUtil.getValueStr(imagelist.get(i), "AttachmentUrl"));
				imagelistMap.add(map);
			}
		}
		findViewById(R.id.home_detail_love).setOnClickListener(this);
		findViewById(R.id.home_detail_comment).setOnClickListener(this);
		findViewById(R.id.home_detail_share).setOnClickListener(this);
		
		findViewById(R.id.home_detail_love_ll).setOnClickListener(this);
		findViewById(R.id.home_detail_comment_ll).setOnClickListener(this);
		findViewById(R.id.home_detail_share_ll).setOnClickListener(this);
		
		// Registers this activity in a static slot on CommentActivity, so comment changes made
		// there call back into onchange.
		CommentActivity.setChangeClickListener(MyCollectDetailActivity.this);
		
		initView();
	}

	/**
	 * Clicks from the six love, comment and share views registered in initActivity arrive here and
	 * go to the superclass handler first.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			default:
				
				break;
		}
	}
	
	@Override
	public void initView() {
		super.initView();
		// FType "1" is the notice layout, "2" the gallery layout and "3" the homework layout; any
		// other value, including an empty one, falls through to the parenting-knowledge layout.
		String type = contenttype;/**得到类型fid*/
		String nameStr = "";/**姓名*/
		String itemNameStr = "";/**频道*/
		
		if ("1".equals(type)) {
			viewNotify.setVisibility(View.VISIBLE);
			String title = MapUtil.getValueStr(detail, "Title");
			String content = MapUtil.getValueStr(detail, "Content");
			titleTv.setText(title);
			contentTv.setText(content);
			String poster = MapUtil.getValueStr(detail, "PosterPhoto");
			// The avatar is loaded unless the value is the literal text "null"; an empty string is
			// still passed to the loader, which then shows the empty-URI placeholder.
			if(!poster.equals("null")){
				imageLoader.displayImage(poster + "", touxiang, optionsyuan);
			}
			itemNameStr = "(通知)";
			shareContent = content;
		} else if ("2".equals(type)) {
			viewGallary.setVisibility(View.VISIBLE);
			String poster = MapUtil.getValueStr(detail, "CreatorPhoto");/**头像*/
			if(!poster.equals("null")){
				imageLoader.displayImage(poster + "", touxiang, optionsyuan);
			}
			String galleryName = MapUtil.getValueStr(detail, "GalleryName");/**相册名*/
			String dsc = MapUtil.getValueStr(detail, "GalleryDescription");/**相册简介*/
			viewGallaryDesc.setText(dsc);
			viewGallaryName.setText(galleryName);
			
			// The column count is taken from the full image count before the adapter is attached,
			// so a single image is shown one wide.
			setGridView(gridView, imagelistMap.size());
			
			wonderAdapter = new WonderfulAdapter(this);
			wonderAdapter.setData(imagelistMap);
			gridView.setAdapter(wonderAdapter);
			gridView.setFocusable(false);
			gridView.setFocusableInTouchMode(false);
			
			nameStr = MapUtil.getValueStr(detail, "CreatorName");
			itemNameStr = "(精彩瞬间)";
			shareContent = dsc;
		} else if ("3".equals(type)) {
			viewVideo.setVisibility(View.VISIBLE);
			String Content = MapUtil.getValueStr(detail, "Content");
			String url = MapUtil.getValueStr(detail, "Attachment");
			try {
				viewVideoDesc.setText((StringUtil.changeHTML(Content)));
			} catch (Exception e) {
				viewVideoDesc.setText(StringUtil.changeHTML(Content));/**内容*/
			}
			// The cover image view is shown only when an attachment URL exists, so a homework item
			// with no attachment has no blank image slot.
			if(!TextUtils.isEmpty(url)){//内容如果不为空就显示
				imageLoader.displayImage(url + "", viewVideoIm, options2);
				viewVideoIm.setVisibility(View.VISIBLE);
			}else{
				viewVideoIm.setVisibility(View.GONE);	
			}
			String poster = MapUtil.getValueStr(detail, "PosterPhoto");
			if(!poster.equals("null")){
				imageLoader.displayImage(poster + "", touxiang, optionsyuan);
			}
			
			nameStr = MapUtil.getValueStr(detail, "Poster");
			itemNameStr = "(家庭作业)";
			shareContent = Content;
		} else {
			viewNotify.setVisibility(View.VISIBLE);
			// The avatar is made INVISIBLE rather than GONE, so its space in the header is kept,
			// and the separate knowledge photo view is used instead.
			touxiang.setVisibility(View.INVISIBLE);
			pk_inmc.setVisibility(View.VISIBLE);
	
			String title = MapUtil.getValueStr(detail, "Title");
			String content = MapUtil.getValueStr(detail, "Contents");
			titleTv.setText(title);
			contentTv.setText(content);
			
			String photo = MapUtil.getValueStr(detail, "Picurl");/**图片*/
			if(!photo.equals("null")){
				imageLoader.displayImage(photo + "", photoIv, optionsyuan);
			}
			
			itemNameStr = "(育婴知识)";
			shareContent = content;
		}
		name.setText(nameStr);
		itemName.setText(itemNameStr);
		
		try {
			// Parses AddTime into a relative description. If the text does not match the pattern,
			// the ParseException is only logged and the time label keeps its old text.
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
			Date start = s.parse(MapUtil.getValueStr(detail, "AddTime"));
			time.setText( RelativeDateFormat.format(start));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Runs on every initView call, including refreshes from onchange. On a success response it
		// writes the comment count and replaces the list adapter; a missing "data" list throws
		// inside the try block and is only logged.
		new HttpRequestMethod(mContext, new GetCommentRequest(contentid, contenttype), new HttpRequest.onSuccesseListener<String>() {
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					if (Apn.isSuccess(resultMap)) {
						List< Map> list = (List<Map>) resultMap.get("data");
						commentTv.setText(list.size() + "");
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
	 * One to three images get that many columns. Four to six images get three columns with
	 * horizontal spacing 2, and seven to nine get three columns with spacing 3; for example, five
	 * images give two rows of three columns. Zero or more than nine images leave the grid's
	 * current settings unchanged.
	 */
	private void setGridView(GridView gridView, int itemCount) {
		switch (itemCount) {
		case 1:
			gridView.setNumColumns(1);
			break;
		case 2:
			gridView.setNumColumns(2);
			break;
		case 3:
			gridView.setNumColumns(3);
			break;
		case 4:
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(2);
			break;
		case 5:
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(2);
			break;
		case 6:
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(2);
			break;
		case 7:
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(3);
			break;
		case 8:
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(3);
			break;
		case 9:
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(3);
			break;

		default:
			break;
		}

	}
	/**
	 * Reports one share of this content for HomeFragment.kidid. The response is only passed to
	 * Apn.isSuccess, and nothing on screen changes.
	 */
	private void addShareNum() {
		new HttpRequestMethod(mContext, new SendShareNumRequest(HomeFragment.kidid, contentid, contenttype), new HttpRequest.onSuccesseListener<String>() {
			public void isdone(String obj) {
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					Apn.isSuccess(resultMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Builds the one-key share dialog with the given text. The share count is sent to the server
	 * only from the share-success callback, so a cancelled share is not counted.
	 */
	private void showShare(String content) {
		OnekeyShare oks = new OnekeyShare();
		oks.setShareSuccess(new OnekeyShare.onShareSuccess() {
			public void isdone() {
				addShareNum();
			}
		});
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon_home, getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://www.kidshare.example");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("/sdcard/test.jpg");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.kidshare.example");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.kidshare.example");

		// 启动分享GUI
		oks.show(mContext);
	}
	@Override
	public void onchange(Boolean isSuccess) {
		if (isSuccess) {
			initView();
		}
	}
	/**
	 * Grid adapter for gallery images. Its rows come from imagelistMap, set through setData in
	 * initView.
	 */
	class WonderfulAdapter extends ItemAdapter {
		public WonderfulAdapter(Context mContext) {
			super(mContext);
		}

		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The item layout depends on the total image count, not on the position: one image
				// uses layout 1, two use layout 2 and three or more use layout 3.
				if (imagelistMap.size() == 1) {
					convertView = inflater.inflate(R.layout.wonderful_moment_gridadapter_item_1, null);
				} else if (imagelistMap.size() == 2) {
					convertView = inflater.inflate(R.layout.wonderful_moment_gridadapter_item_2,null);
				} else if (imagelistMap.size() >= 3) {
					convertView = inflater.inflate(R.layout.wonderful_moment_gridadapter_item_3,null);
				}
				holder.iv_head = (ImageView) convertView.findViewById(R.id.home_kid_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is set again on every call because a recycled view may have been bound
			// to another position. It opens the gallery at that position over imgurl.
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageDetailGalleryActivity
							.lanuch(mContext, position, imgurl);
				}
			});
			// A lone image uses options_single, with the content background as placeholder; grids
			// use options, with the head placeholder.
			if (imagelistMap.size() == 1) {
				imageLoader.displayImage(Apn.getValueStr(datas.get(position),"image"), holder.iv_head, options_single);
			} else {
				imageLoader.displayImage(Apn.getValueStr(datas.get(position),"image"), holder.iv_head, options);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_head;
		}
	}
	/**
	 * List adapter for the comments returned by GetCommentRequest. Each row shows the map's "Name"
	 * and "Content" values.
	 */
	class CommentAdapter extends ItemAdapter {
		public CommentAdapter(Context mContext) {
			super(mContext);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflates through layoutInflater, the ItemAdapter field used here, where
				// WonderfulAdapter uses inflater.
				convertView = layoutInflater.inflate(R.layout.view_comment_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.comment_listitem_name);
				holder.content = (TextView) convertView.findViewById(R.id.comment_listitem_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(MapUtil.getValueStr(datas.get(position), "Name"));
			holder.content.setText(MapUtil.getValueStr(datas.get(position), "Content"));
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView content;
		}
	}

	
}

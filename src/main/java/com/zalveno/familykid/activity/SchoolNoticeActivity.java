/*
 * Shows a paged list of school notices for the kid in HomeFragment.kidid and lets the user like a
 * notice, expand its comments, open the comment screen, or view its attachment images full-screen.
 * Pull-to-refresh sets pagenum to 1 and load-more increments it, and both call getData, whose
 * callback merges each page into listItem and hands it to the row adapter. Two receivers,
 * registered in onCreate and unregistered in onDestroy, add one to the Zan or Comment value of the
 * matching listItem entry and refresh the list. Row clicks write their request parameters and
 * label views into activity fields that every row shares, so each click overwrites what the
 * previous one left.
 */
package com.zalveno.familykid.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.ItemAdapter;
import com.zalveno.familykid.bean.GetThumbnail;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetCommentRequest;
import com.zalveno.familykid.net.request.LoveRequest;
import com.zalveno.familykid.net.request.SchoolNoticeRequest;
import com.zalveno.familykid.util.DateUtil;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.PageUtil;
import com.zalveno.familykid.util.RelativeDateFormat;
import com.zalveno.familykid.util.StringUtil;
import com.zalveno.familykid.util.Tip;
import com.zalveno.familykid.view.ChaoGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 校园通知
 */
public class SchoolNoticeActivity extends CommonActivity implements
		XListView.IXListViewListener {
	private TextView commentCount;
	private XListView xlistView;
	private ListView commentList;
	private SchoolNoticeAdapter myAdapter;
	private TextView love, zanCount;
	private CommentAdapter commentadapter;
	/**
	 * Number of notices asked for per page in each SchoolNoticeRequest.
	 */
	private int pagesize = 5;
	/**
	 * One-based page cursor: page 1 replaces listItem, while any higher page appends to it.
	 */
	private int pagenum = 1;
	/**
	 * Set from the tapped row just before a like or comment request is built; the like broadcast
	 * also carries contentid.
	 */
	private String contentid, contenttype;
	/**
	 * Every loaded notice map in display order; it is handed to myAdapter.setData and edited in
	 * place by both receivers.
	 */
	private ArrayList<Map> listItem = new ArrayList<Map>();
	private Context adapterContext;
	/**
	 * Filled with the row adapter's datas in each getView call and read by WonderfulAdapter's
	 * click handler to find a row's attachments.
	 */
	private List<Map> imagedata = null;
	private Map dataMap;
	private TextView tv_expand_unexpand;
	private WonderfulAdapter wonderAdapter;
	/**
	 * Its size picks WonderfulAdapter's item layout, and that adapter's image click rebuilds it
	 * from the row's attachments.
	 */
	private List<Map> imagelistMap = new ArrayList<Map>();
	/**
	 * Shared URL list that is cleared and refilled before each ImageDetailGalleryActivity launch,
	 * so it holds only the last tapped row's images.
	 */
	ArrayList<String> imgurl = new ArrayList<>();
	private boolean isExpand = false;
	/**
	 * Guards the local comment-count bump in the comment button's click; the bump runs only while
	 * this is false.
	 */
	private boolean isFirst = true;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * options shows the kid-head placeholder and is used for attachment thumbnails; options_single
	 * uses content_bg for one-image grids; options_multi rounds avatars with radius 100.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options_single;
	private DisplayImageOptions options_multi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_notice);
		// Both receivers are registered before initActivity starts the first load, so a like
		// broadcast sent by this screen's own rows is already caught.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("shua.xin.home.fragment");
		registerReceiver(zanReceiver, intentFilter);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("comment.home.fragment");
		registerReceiver(commentReceiver, intentFilter2);
		initActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These calls pair with the registrations in onCreate; Android throws
		// IllegalArgumentException when unregistering a receiver that is not registered.
		unregisterReceiver(zanReceiver);
		unregisterReceiver(commentReceiver);
	}

	@Override
	public void initActivity() {
		super.initActivity();
		// 标题，返回
		setBackTitleBarNoRight("校园通知");
		// The launch intent must carry extras, because a null bundle makes the next call throw.
		// The shanggeShijianB value is stored through sp under Constants.SHANGGESHIJIANB1.
		Bundle bundle = getIntent().getExtras();
		sp.saveString(Constants.SHANGGESHIJIANB1,
				bundle.getString("shanggeShijianB"));
		xlistView = (XListView) findViewById(R.id.lv_schoolnotice);
		// Both gestures start enabled. getData turns load-more off after an empty page and back on
		// after the next non-empty one.
		xlistView.setPullRefreshEnable(true);
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);

		// 初始化图片显示选项

		options_single = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showStubImage(R.drawable.content_bg)
				.showImageForEmptyUri(R.drawable.content_bg)
				.showImageOnFail(R.drawable.content_bg).cacheInMemory(true)
				.cacheOnDisc(true).build();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showStubImage(R.drawable.transport_kid_head)
				.showImageForEmptyUri(R.drawable.transport_kid_head)
				.showImageOnFail(R.drawable.transport_kid_head)
				.cacheInMemory(true).cacheOnDisc(true).build();

		options_multi = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showStubImage(R.drawable.head_normal)
				.showImageForEmptyUri(R.drawable.head_normal)
				.showImageOnFail(R.drawable.head_normal).cacheInMemory(true)
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SDCard中
				.displayer(new RoundedBitmapDisplayer(100)) // 设置成圆角图片
				.build();

		// 将Adapter设置给XListView
		myAdapter = new SchoolNoticeAdapter(getApplicationContext());
		// The adapter is built on the application context, so the like and comment requests made
		// from rows run on that context, not on this activity.
		xlistView.setAdapter(myAdapter);
		// First load, with pagenum still 1, so the result replaces listItem.
		getData();

	}

	/**
	 * Sends one SchoolNoticeRequest for the current pagenum and pagesize. All list updates happen
	 * in the isdone callback.
	 */
	private void getData() {
		HttpRequestMethod request = new HttpRequestMethod(mContext,
				new SchoolNoticeRequest(HomeFragment.kidid, pagenum,
						pagesize),
				new HttpRequest.onSuccesseListener<String>() {

					@SuppressWarnings("unchecked")
					@Override
					public void isdone(String obj) {
						Map resultMap = JSONUtils.fromJson(obj, Map.class);
						try {
							if (Apn.isSuccess(resultMap)) {
								// The data entry is cast to a list of maps. A value of another
								// type throws ClassCastException, which the catch below handles as
								// a failed page.
								List<Map> list = MapUtil
										.getSafeMapWhenInteger((List<Map>) resultMap
												.get("data"));
								// A non-empty page either replaces or extends listItem. For
								// example, with pagesize 5, after pages 1 and 2 it holds up to 10
								// notices in server order.
								if (list.size() > 0) {
									// 请求第一页，集合清空
									if (pagenum == 1) {
										listItem.clear();
										listItem.addAll(list);
									} else {
										listItem.addAll(list);
									}

									xlistView.setPullLoadEnable(true);
									xlistView.setPullRefreshEnable(true);
									myAdapter.setData(listItem);
								} else {
									if (pagenum == 1) {
										listItem.clear();
									}
									Tip.tipshort(mContext, "暂无更多内容");
									xlistView.setPullLoadEnable(false);
								}
								// Page 1 invalidates the whole list and ends the pull-refresh
								// animation. Later pages only notify a change and end the
								// load-more footer, matching the gesture that called getData.
								if (pagenum == 1) {
									myAdapter.notifyDataSetInvalidated();
									xlistView.stopRefresh();
								} else {
									myAdapter.notifyDataSetChanged();
									xlistView.stopLoadMore();
								}

								// 更新刷新时间
								String readTime = DateUtil
										.getCurrentDateTime();
								xlistView.setRefreshTime(readTime);
							} else {
								Tip.tipshort(mContext, "获取班级通知列表失败，请重新获取！");
								// On a server-side failure the cursor is passed through
								// PageUtil.failedPage together with the list view.
								pagenum = PageUtil.failedPage(xlistView, pagenum);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse or cast failure is treated like a server failure, so the
							// cursor is adjusted the same way.
							pagenum = PageUtil.failedPage(xlistView, pagenum);
						}

					}
				});
		request.start();
	}

	@Override
	public void initView() {
		super.initView();

	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the next result replace listItem rather than append to it.
		pagenum = 1;
		getData();

	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request; a failed load-more steps it back, while
		// an empty one still moves the cursor forward, so the next load-more asks for the page
		// after it.
		pagenum++;
		getData();

	}

	// 按图片数量设置列数和间距
	private void setGridView(GridView gridView, int size) {
		// One to three images get that many columns. Four to six get three columns with spacing 2,
		// seven to nine get three columns with spacing 3, and any other size, including 0, leaves
		// the grid as it is.
		switch (size) {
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
	 * 校园通知适配器
	 * 
	 * @ClassName: SchoolNoticeAdapter
	 */
	class SchoolNoticeAdapter extends ItemAdapter {

		/**
		 * The adapter's context is copied into adapterContext, which the like and comment requests in
		 * each row use.
		 */
		public SchoolNoticeAdapter(Context context) {
			super(context);
			adapterContext = context;
		}

		/**
		 * Inflates a new row on every call and ignores convertView, so each row gets its own views
		 * and listeners. Each clickable view stores its position as a tag, which the listener
		 * reads when it is clicked.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = inflater.inflate(R.layout.school_notice_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.kid_noticeImg = (ImageView) view
					.findViewById(R.id.kid_notice_tou);
			holder.kid_noticeName = (TextView) view
					.findViewById(R.id.kid_notice_name);
			holder.title = (TextView) view
					.findViewById(R.id.every_homework_notify_title);
			holder.time = (TextView) view.findViewById(R.id.minutes);
			holder.content = (TextView) view
					.findViewById(R.id.every_homework_notify_desc_first);
			holder.love = (TextView) view.findViewById(R.id.love_layout_time);
			holder.comment = (TextView) view
					.findViewById(R.id.comment_time_first);
			holder.share = (TextView) view.findViewById(R.id.share_time);
			// zanCount and commentCount are activity fields that are overwritten on every getView
			// call, so after a layout pass they point at whichever row was inflated last. The
			// final setText calls in this method rely on them having just been set for the current
			// row.
			zanCount = (TextView) view.findViewById(R.id.love_layout_time);
			holder.loveView = (RelativeLayout) view
					.findViewById(R.id.love_layout);
			// The listener reads the position back from the tag at click time, not from the
			// enclosing getView call.
			holder.loveView.setTag(position);
			holder.loveView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					final int index1 = (Integer) v.getTag();
					// ContentID and ContentType of the tapped row go into the shared fields and
					// then into a like request.
					contentid = MapUtil.getValueStr(datas.get(index1),
							"ContentID");
					contenttype = MapUtil.getValueStr(datas.get(index1),
							"ContentType");
					HttpRequestMethod request = new HttpRequestMethod(adapterContext,
							new LoveRequest(contentid, contenttype, "like"),
							new HttpRequest.onSuccesseListener<String>() {

								@Override
								public void isdone(String obj) {
									Map resultMap = JSONUtils.fromJson(obj,
											Map.class);
									try {
										if (Apn.isSuccess(resultMap)) {
											Tip.tipshort(adapterContext, "点赞成功！");
											// v is the love_layout that was tapped, so this lookup
											// finds that row's own count label. For example, "12赞"
											// has 赞 at index 2, substring gives "12", and the
											// label becomes "13赞". Text without a number makes
											// parseInt throw, and the catch below swallows it.
											zanCount = (TextView) v
													.findViewById(R.id.love_layout_time);
											int index1 = zanCount.getText()
													.toString().indexOf("赞");
											int count = Integer
													.parseInt(zanCount.getText()
															.toString()
															.substring(0,
																	index1));
											count++;
											zanCount.setText(count + "赞");
											// This broadcast is also received by this activity's
											// own zanReceiver, which increments Zan in listItem,
											// so the stored count stays in step with the label
											// that was just bumped.
											Intent intent = new Intent();
											intent.putExtra("contentid",
													contentid);
											intent.setAction("shua.xin.home.fragment");
											sendBroadcast(intent);
										}
										// Checked separately from success, so a repeated like only
										// shows the already-liked tip and changes no count.
										if (MapUtil.getValueStr(resultMap,
												"msg").equals("LIKE_EXISTS")) {
											Tip.tipshort(adapterContext,
													"您已经点赞，请勿重复点赞！");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
					request.start();
				}
			});
			holder.kcommentView = (LinearLayout) view
					.findViewById(R.id.homework_item_comment);
			holder.kcommentView.setTag(position);
			holder.kcommentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Both lookups are scoped to the tapped comment area, so the toggle and the
					// label belong to that row.
					commentList = (ListView) arg0
							.findViewById(R.id.comment_content_second);
					tv_expand_unexpand = (TextView) arg0
							.findViewById(R.id.tv_expand_unexpand_second);
					// Paint.setFlags replaces every paint flag with the underline flag alone.
					tv_expand_unexpand.getPaint()
							.setFlags(
									android.graphics.Paint.UNDERLINE_TEXT_FLAG);
					int index2 = (Integer) arg0.getTag();
					// isExpand is read from the tapped row's own comment list, so each row opens
					// and closes on its own.
					isExpand = commentList.getVisibility() == View.VISIBLE;
					if (!isExpand) {

						commentList.setVisibility(View.VISIBLE);
						isExpand = true;
						tv_expand_unexpand.setText("收起全部评论");

					} else {
						commentList.setVisibility(View.GONE);
						isExpand = false;
						tv_expand_unexpand.setText("查看全部评论");
					}
					// The comments are fetched on every tap, whether the list was just opened or
					// closed.
					contentid = MapUtil.getValueStr(datas.get(index2),
							"ContentID");
					contenttype = MapUtil.getValueStr(datas.get(index2),
							"ContentType");
					 HttpRequestMethod request = new
							 HttpRequestMethod(adapterContext,new
							 GetCommentRequest(contentid, contenttype),new
							 HttpRequest.onSuccesseListener<String>() {
					
							 @SuppressWarnings("unchecked")
							 @Override public void isdone(String obj) {
								 Map resultMap = JSONUtils.fromJson(obj, Map.class);
								 try
					
							 { if (Apn.isSuccess(resultMap))
							{
								 System.out.println("显示评论的内容"+resultMap.get("data"));
								 List<Map> list=(List<Map>)resultMap.get("data");
								 // A new CommentAdapter is built for each response and attached to
								 // whichever list the commentList field holds when the response
								 // arrives.
								 commentadapter = new
										 CommentAdapter(adapterContext); 
								 commentadapter.setData(list);
								
								commentList.setAdapter(commentadapter);
							 
							 }
							 } catch (Exception e) { e.printStackTrace(); } }
							 });
							 request.start();
				}
			});

			// Reassigned per row in the same way as zanCount; the closing setText in this method
			// writes through it.
			commentCount = (TextView) view.findViewById(R.id.comment_time_first);
			holder.commentView = (LinearLayout) view
					.findViewById(R.id.comment_layout);
			holder.commentView.setTag(position);
			holder.commentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int index3 = (Integer) v.getTag();
					// dataMap is the row's own map object from datas, so the title put here stays
					// in that map. The title is the Poster name followed by the fixed "(每日作业)"
					// suffix.
					dataMap = datas.get(index3);
					String iteamDeatils = MapUtil.getValueStr(datas
							.get(index3), "Poster");
					String iteamTitle = "(每日作业)";
					dataMap.put("title", iteamDeatils + iteamTitle);
					CommentActivity.lanuch(mContext, dataMap);
					// Same parsing as the like label: "7评论" has 评 at index 1, so the label becomes
					// "8评论".
					if(!isFirst){
						commentCount = (TextView) v
								.findViewById(R.id.comment_time_first);
						int index = commentCount.getText().toString().indexOf("评");
						int count = Integer.parseInt(commentCount.getText()
								.toString().substring(0, index));
						count++;
						commentCount.setText(count + "评论");
					}
					
				}

			});
			holder.photoCount = (TextView) view
					.findViewById(R.id.tv_photo_count);
			holder.viewGallary = (LinearLayout) view
					.findViewById(R.id.home_dongtai_item_gallery_first);
			holder.viewGallarySingleIv = (ImageView) view
					.findViewById(R.id.home_dongtai_item_gallery_singleiv);
			holder.viewGallaryFull = (RelativeLayout) view
					.findViewById(R.id.home_dongtai_item_gallery_full);
			holder.viewGallaryIv1 = (ImageView) view
					.findViewById(R.id.home_dongtai_item_g1);
			// Each gallery image carries the row position, so its click can look up that row's
			// Attachments.
			holder.viewGallaryIv1.setTag(position);
			holder.viewGallaryIv2 = (ImageView) view
					.findViewById(R.id.home_dongtai_item_g2);
			holder.viewGallaryIv2.setTag(position);
			holder.viewGallaryIv3 = (ImageView) view
					.findViewById(R.id.home_dongtai_item_g3);
			holder.viewGallaryIv3.setTag(position);
			holder.viewGallaryIv4 = (ImageView) view
					.findViewById(R.id.home_dongtai_item_g4);
			holder.viewGallaryIv4.setTag(position);
			holder.viewGallaryIv5 = (ImageView) view
					.findViewById(R.id.home_dongtai_item_g5);
			holder.viewGallaryIv5.setTag(position);
			holder.viewGallaryIv6 = (ImageView) view
					.findViewById(R.id.home_dongtai_item_g6);
			holder.viewGallaryIv6.setTag(position);
			holder.viewGallaryIv7 = (ImageView) view
					.findViewById(R.id.home_dongtai_item_g7);
			holder.viewGallaryIv7.setTag(position);
			holder.viewGallaryIv8 = (ImageView) view
					.findViewById(R.id.home_dongtai_item_g8);
			holder.viewGallaryIv8.setTag(position);
			holder.viewGallaryIv9 = (ImageView) view
					.findViewById(R.id.home_dongtai_item_g9);
			holder.viewGallaryIv9.setTag(position);
			holder.gridView = (ChaoGridView) view
					.findViewById(R.id.every_homework_list_item_gallery_iv_first);
			holder.gridView.setTag(position);

			view.setTag(holder);
			// This reads back the holder stored one line above, so viewHolder and holder are the
			// same object.
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			// Gallery slot i shows attachment i, and the click handler of slot i opens the viewer
			// at index i.
			final List<ImageView> galleryView = new ArrayList<ImageView>();
			galleryView.add(viewHolder.viewGallaryIv1);
			galleryView.add(viewHolder.viewGallaryIv2);
			galleryView.add(viewHolder.viewGallaryIv3);
			galleryView.add(viewHolder.viewGallaryIv4);
			galleryView.add(viewHolder.viewGallaryIv5);
			galleryView.add(viewHolder.viewGallaryIv6);
			galleryView.add(viewHolder.viewGallaryIv7);
			galleryView.add(viewHolder.viewGallaryIv8);
			galleryView.add(viewHolder.viewGallaryIv9);
			// 日期格式化
			String addTime = MapUtil.getValueStr(datas.get(position), "AddTime");

			/** 把2012-12-18 03:05:31时间转换成刚刚，1小时前，1天前等格式 */
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:m:s");
				Date tempDate = simpleDateFormat.parse(addTime);
				viewHolder.time.setText(RelativeDateFormat.format(tempDate));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			final String title = MapUtil.getValueStr(datas.get(position),
					"Title");
			String content = MapUtil
					.getValueStr(datas.get(position), "Content");
			String headImg = MapUtil.getValueStr(datas.get(position),
					"PosterPhoto");
			// 设置头像
			imageLoader.displayImage(headImg, viewHolder.kid_noticeImg,
					options_multi);
			final String name = MapUtil.getValueStr(datas.get(position),
					"Poster");
			// When Attachments is present the full gallery is shown and the single image is
			// hidden. When it is an empty list, the gallery stays visible, but no thumbnail is
			// loaded or made visible.
			if (datas.get(position).get("Attachments") != null) {
				viewHolder.viewGallarySingleIv.setVisibility(View.GONE);
				viewHolder.viewGallaryFull.setVisibility(View.VISIBLE);
				List<Map> gallery = (List<Map>) datas.get(position).get(
						"Attachments");
				if (gallery.size() >= 1) {
					viewHolder.viewGallarySingleIv.setVisibility(View.GONE);
					viewHolder.viewGallaryFull.setVisibility(View.VISIBLE);
					if (gallery.size() == 1 || gallery.size() == 2) {
						// One or two images are pushed to the left with 20 px of left padding.
						viewHolder.viewGallaryFull.setPadding(20, 0, 0, 0);
						viewHolder.viewGallaryFull.setGravity(Gravity.LEFT);
					}
					// At most nine image views exist, so attachments past the ninth are not
					// shown.
					for (int i = 0; i < gallery.size() && i < galleryView.size(); i++) {
						String imageurlSLT = GetThumbnail
								.getThumbnail(MapUtil.getValueStr(
										gallery.get(i), "url"));
						imageLoader.displayImage(imageurlSLT + "",
								galleryView.get(i), options);
						galleryView.get(i).setVisibility(View.VISIBLE);
					}
					// Each of the nine handlers passes every attachment URL, not only the first
					// nine, and its own start index, 0 through 8 in order. Handlers are attached
					// even to slots that this row leaves unfilled.
					viewHolder.viewGallaryIv1
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int index3 = (Integer) v.getTag();

									List<Map> gallery = (List<Map>) datas.get(
											index3).get("Attachments");
									System.out.println("gallery:" + gallery);
									// imgurl is shared across rows, so it is cleared first to keep
									// the previous tap's URLs out.
									imgurl.clear();
									for (int i = 0; i < gallery.size(); i++) {
										String url = MapUtil.getValueStr(
												gallery.get(i), "url");
										imgurl.add(url);
									}
									System.out.println("imgurl:" + imgurl);
									ImageDetailGalleryActivity.lanuch(mContext,
											0, imgurl);

								}
							});
					viewHolder.viewGallaryIv2
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int index3 = (Integer) v.getTag();
									List<Map> gallery = (List<Map>) datas.get(
											index3).get("Attachments");
									imgurl.clear();
									for (int i = 0; i < gallery.size(); i++) {
										String url = MapUtil.getValueStr(
												gallery.get(i), "url");
										imgurl.add(url);
									}
									ImageDetailGalleryActivity.lanuch(mContext,
											1, imgurl);

								}
							});
					viewHolder.viewGallaryIv3
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int index3 = (Integer) v.getTag();
									List<Map> gallery = (List<Map>) datas.get(
											index3).get("Attachments");
									imgurl.clear();
									for (int i = 0; i < gallery.size(); i++) {
										String url = MapUtil.getValueStr(
												gallery.get(i), "url");
										imgurl.add(url);
									}
									ImageDetailGalleryActivity.lanuch(mContext,
											2, imgurl);

								}
							});
					viewHolder.viewGallaryIv4
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int index3 = (Integer) v.getTag();
									List<Map> gallery = (List<Map>) datas.get(
											index3).get("Attachments");
									imgurl.clear();
									for (int i = 0; i < gallery.size(); i++) {
										String url = MapUtil.getValueStr(
												gallery.get(i), "url");
										imgurl.add(url);
									}
									ImageDetailGalleryActivity.lanuch(mContext,
											3, imgurl);

								}
							});
					viewHolder.viewGallaryIv5
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int index3 = (Integer) v.getTag();
									List<Map> gallery = (List<Map>) datas.get(
											index3).get("Attachments");
									imgurl.clear();
									for (int i = 0; i < gallery.size(); i++) {
										String url = MapUtil.getValueStr(
												gallery.get(i), "url");
										imgurl.add(url);
									}
									ImageDetailGalleryActivity.lanuch(mContext,
											4, imgurl);

								}
							});
					viewHolder.viewGallaryIv6
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int index3 = (Integer) v.getTag();
									List<Map> gallery = (List<Map>) datas.get(
											index3).get("Attachments");
									imgurl.clear();
									for (int i = 0; i < gallery.size(); i++) {
										String url = MapUtil.getValueStr(
												gallery.get(i), "url");
										imgurl.add(url);
									}
									ImageDetailGalleryActivity.lanuch(mContext,
											5, imgurl);

								}
							});
					viewHolder.viewGallaryIv7
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int index3 = (Integer) v.getTag();
									List<Map> gallery = (List<Map>) datas.get(
											index3).get("Attachments");
									imgurl.clear();
									for (int i = 0; i < gallery.size(); i++) {
										String url = MapUtil.getValueStr(
												gallery.get(i), "url");
										imgurl.add(url);
									}
									ImageDetailGalleryActivity.lanuch(mContext,
											6, imgurl);

								}
							});
					viewHolder.viewGallaryIv8
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int index3 = (Integer) v.getTag();
									List<Map> gallery = (List<Map>) datas.get(
											index3).get("Attachments");
									imgurl.clear();
									for (int i = 0; i < gallery.size(); i++) {
										String url = MapUtil.getValueStr(
												gallery.get(i), "url");
										imgurl.add(url);
									}
									ImageDetailGalleryActivity.lanuch(mContext,
											7, imgurl);

								}
							});
					viewHolder.viewGallaryIv9
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int index3 = (Integer) v.getTag();
									List<Map> gallery = (List<Map>) datas.get(
											index3).get("Attachments");
									imgurl.clear();
									for (int i = 0; i < gallery.size(); i++) {
										String url = MapUtil.getValueStr(
												gallery.get(i), "url");
										imgurl.add(url);
									}
									ImageDetailGalleryActivity.lanuch(mContext,
											8, imgurl);

								}
							});
				}
			} else {
				// A row without Attachments hides all three gallery containers.
				viewHolder.viewGallary.setVisibility(View.GONE);
				viewHolder.viewGallarySingleIv.setVisibility(View.GONE);
				viewHolder.viewGallaryFull.setVisibility(View.GONE);
			}
			viewHolder.kid_noticeName.setText(name);
			viewHolder.title.setText(title);
			try {
				// Non-empty content is made visible and run through StringUtil.changeHTML. Empty
				// content leaves the view as the layout sets it.
				if (!content.equals("")) {
					viewHolder.content.setVisibility(View.VISIBLE);
					viewHolder.content.setText(StringUtil
							.changeHTML(content));
				}
			} catch (Exception e) {
				if (!content.equals("")) {
					viewHolder.content.setVisibility(View.VISIBLE);
					viewHolder.content.setText(StringUtil
							.changeHTML(content));
				}
			}

			// WonderfulAdapter's click handler reads row attachments through imagedata.
			imagedata = datas;
			MapUtil.getValueStr(datas.get(position), "Content");
			String zan = MapUtil.getValueStr(datas.get(position), "Zan");
			String comment = MapUtil.getValueStr(datas.get(position), "Comment");
			System.out.println("comment的值" + comment);
			// These formats, a number followed by 赞 or 评论, are what the like and comment click
			// handlers parse back out of the labels.
			zanCount.setText(zan + "赞");
			commentCount.setText(comment + "评论");
			return view;
		}

	};

	/**
	 * 列表项中各控件的ViewHolder类
	 * 
	 * @ClassName: ViewHolder
	 */
	public final class ViewHolder {
		public ImageView kid_noticeImg;
		public TextView kid_noticeName;
		public TextView title;
		public TextView content;
		public ChaoGridView gridView;
		public TextView photoCount;
		public TextView time;
		public TextView comment, love, share;
		public LinearLayout kcommentView;
		public RelativeLayout loveView;
		public LinearLayout commentView;
		public LinearLayout viewGallary;
		public ImageView viewGallarySingleIv;
		public RelativeLayout viewGallaryFull;
		public ImageView viewGallaryIv1, viewGallaryIv2, viewGallaryIv3,
				viewGallaryIv4, viewGallaryIv5, viewGallaryIv6, viewGallaryIv7,
				viewGallaryIv8, viewGallaryIv9;
	}

	/**
	 * Renders comment maps as rows showing Name and Content. It reuses convertView, keeping the
	 * holder in the view's tag.
	 */
	class CommentAdapter extends ItemAdapter {

		public CommentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.view_comment_list_item,
						null);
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
			TextView name;
			TextView content;
		}
	}

	/**
	 * 精彩瞬间图片列表适配器
	 * 
	 * @ClassName: WonderfulAdapter
	 */
	class WonderfulAdapter extends ItemAdapter {

		public WonderfulAdapter(Context context) {
			super(context);
		}

		/**
		 * The item layout is picked from imagelistMap's size at inflation time: one, two, or three
		 * and more. With an empty imagelistMap no layout is inflated and the findViewById below
		 * throws.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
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
				// The position tag is set only when the view is first inflated, and reused views
				// keep it.
				holder.iv_head.setTag(position);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int longItemPosition = (Integer) v.getTag();
					// The grid two parents up carries the row index that SchoolNoticeAdapter
					// stored as its tag.
					ChaoGridView grid = (ChaoGridView) v.getParent().getParent();
					int row = (Integer) grid.getTag();

					if (imagedata.get(row).get("Attachments") != null) {
						List<Map> gallery = (List<Map>) imagedata.get(row)
								.get("Attachments");
						// Rebuilds imgurl and imagelistMap from that row's attachments, then opens
						// the viewer at the tapped image's position.
						if (gallery != null) {
							imgurl.clear();
							imagelistMap.clear();
							for (int i = 0; i < gallery.size(); i++) {
								Map map = new HashMap();
								String url = MapUtil.getValueStr(
										gallery.get(i), "url");
								map.put("image", url);
								imgurl.add(url);
								imagelistMap.add(map);
							}
							ImageDetailGalleryActivity.lanuch(mContext,
									longItemPosition, imgurl);
						}
					}
				}
			});
			// A single image uses the content_bg placeholder and any other count uses the kid-head
			// one. The URL comes from each map's image key.
			if (imagelistMap.size() == 1) {
				imageLoader.displayImage(
						Apn.getValueStr(datas.get(position), "image"),
						holder.iv_head, options_single);
			} else {
				imageLoader.displayImage(
						Apn.getValueStr(datas.get(position), "image"),
						holder.iv_head, options);

			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_head;
		}
	}

	// 点赞广播：对应条目的赞数加一
	private BroadcastReceiver zanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			try {
				// Finds the first listItem entry whose ContentID equals the broadcast's contentid
				// and adds one to its Zan value. For example, "4" becomes "5", stored back as a
				// string.
				String tempcontentid = intent.getExtras().getString("contentid");
				for (int i = 0; i < listItem.size(); i++) {
					Map temp = listItem.get(i);
					if (temp.get("ContentID").equals(tempcontentid)) {
						String data = MapUtil.getValueStr(temp, "Zan");
						int upadtedata = Integer.parseInt(data);
						// Removing and re-inserting at the same index keeps the list order
						// unchanged.
						listItem.remove(i);
						temp.put("Zan", upadtedata + 1 + "");
						listItem.add(i, temp);
						myAdapter.notifyDataSetChanged();
						break;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	// 评论广播：对应条目的评论数加一
	private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			try {
				// Same matching as the like receiver, but for the comment.home.fragment action,
				// adding one to the matched entry's Comment value.
				String tempcontentid = intent.getExtras().getString("contentid");
				for (int i = 0; i < listItem.size(); i++) {
					Map temp = listItem.get(i);
					if (temp.get("ContentID").equals(tempcontentid)) {
						String data = MapUtil.getValueStr(temp, "Comment");
						int upadtedata = Integer.parseInt(data);
						listItem.remove(i);
						temp.put("Comment", upadtedata + 1 + "");
						listItem.add(i, temp);
						myAdapter.notifyDataSetChanged();
						break;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}

/*
 * Shows a paged, pull-to-refresh list of daily homework posts for the kid id held in
 * HomeFragment.kidid, loading each page through HomeWorkRequest into listItem and drawing rows
 * with EveryHomeWorkAdapter. Each row can like its post (LoveRequest), expand its comments inline
 * (GetCommentRequest into a CommentAdapter), open CommentActivity, or open
 * ImageDetailGalleryActivity from one of up to nine thumbnails. A successful like updates the row
 * label and sends a "shua.xin.home.fragment" broadcast with the content id. This activity's own
 * receiver listens for that action and raises the matching item's Zan value, so the stored count
 * agrees with the label when the row is rebound. Fields such as contentid, contenttype, zanCount,
 * comment1, commentList and imgurl are shared scratch state, overwritten by whichever row was last
 * bound or tapped.
 */
package com.zalveno.familykid.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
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
import com.zalveno.familykid.net.request.HomeWorkRequest;
import com.zalveno.familykid.net.request.LoveRequest;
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

public class EveryhomeworkActivity extends CommonActivity implements XListView.IXListViewListener {
	// 分页数
	private int pagesize = 5;
	// 当前页码
	private int pagenum = 1;
	/**
	 * Pull-to-refresh calls onRefresh and pull-to-load calls onLoadMore, and both end in getData;
	 * getData re-enables or disables loading depending on whether a page came back empty.
	 */
	private XListView xlistView;
	private EveryHomeWorkAdapter myAdapter;
	private CommentAdapter commentadapter;
	private WonderfulAdapter wonderAdapter;
	/**
	 * Reassigned to each row's like label as getView runs, so after binding it points at the last
	 * row drawn; the like callback re-points it at the label inside the tapped view before
	 * changing it.
	 */
	private TextView zanCount;
	/**
	 * Thumbnail options with the transport_kid_head placeholder, used for attachment thumbnails
	 * and WonderfulAdapter's multi-image cells.
	 */
	private DisplayImageOptions options;
	/**
	 * Rounded-corner options used only for the poster avatar in each homework row.
	 */
	private DisplayImageOptions options_multi;
	/**
	 * Options with the content_bg placeholder, used by WonderfulAdapter when exactly one image is
	 * shown.
	 */
	private DisplayImageOptions options_single;
	// 点赞操作
	private String contentid;
	/**
	 * Together with contentid, overwritten on every like tap and comment-expand tap; the like
	 * callback reads contentid when the response arrives, not a copy taken at tap time.
	 */
	private String contenttype;
	/**
	 * Every loaded page in display order; given to myAdapter.setData and searched by ContentID in
	 * msgReceiver.
	 */
	private ArrayList<Map> listItem = new ArrayList<Map>();
	/**
	 * Set to the row adapter's data on each getView so WonderfulAdapter's click handler can find a
	 * row's Attachments by the grid's position tag.
	 */
	private List<Map> imagedata = null;
	/**
	 * Its size picks WonderfulAdapter's cell layout (1, 2, or 3 and more) and image options; an
	 * image tap clears and rebuilds it from the row's attachments.
	 */
	private List<Map> imagelistMap = new ArrayList<Map>();
    /**
     * Set by the EveryHomeWorkAdapter constructor to the application context passed in
     * initActivity; row callbacks use it for requests and toasts.
     */
    private Context context1;
	/**
	 * Shared list that is cleared and refilled with the full attachment urls just before each
	 * gallery launch.
	 */
	ArrayList<String> imgurl = new ArrayList<String>();
	private String shanggeshijianz;
	/**
	 * The tapped row's map, given a "title" entry before it is handed to CommentActivity.
	 */
	private Map dataMap;
	private TextView tv_expand_unexpand;
	/**
	 * Recomputed from the tapped list's visibility on each tap, so it only reflects the most
	 * recent tap.
	 */
	private boolean isExpand =false;
	private boolean isFirst =true;
	/**
	 * Points at the comment list of the last row whose comment area was tapped; the comment
	 * response sets the adapter on whatever it holds when the response arrives.
	 */
	private ListView commentList;
	private TextView comment1;
	private TextView love;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everyhomework);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("shua.xin.home.fragment");
		registerReceiver(msgReceiver, intentfilter);   
		initActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		unregisterReceiver(msgReceiver);
	}
	/**
	 * Finds the first listItem entry whose ContentID equals the broadcast id and raises its Zan by
	 * one, for example "4" becomes "5". The row label was already raised by the like callback, so
	 * this keeps the stored count equal to the label when the row is drawn again. A missing extras
	 * bundle, a non-numeric Zan or an entry without ContentID throws, and the exception is printed
	 * and ignored.
	 */
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			try {
				String tempcontentid = intent.getExtras().getString("contentid");
				for (int i = 0; i < listItem.size(); i++) {
					Map temp = listItem.get(i);
					if (temp.get("ContentID").equals(tempcontentid)) {
						String zan = MapUtil.getValueStr(temp, "Zan");
						int zanNum = Integer.parseInt(zan);
						// Removing and re-adding at index i keeps the entry in the same position;
						// the return below means only the first match is changed.
						listItem.remove(i);
						temp.put("Zan", zanNum + 1 + "");
						listItem.add(i, temp);
						myAdapter.notifyDataSetChanged();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void initActivity() {
		super.initActivity();
		Bundle bundle = getIntent().getExtras();
		sp.saveString(Constants.SHANGGESHIJIANZ1,
				bundle.getString("shanggeShijianZ"));
		setBackTitleBarNoRight("每日作业");
		xlistView = (XListView) findViewById(R.id.lv_everyhomework);
		xlistView.setPullRefreshEnable(true);
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);
		myAdapter = new EveryHomeWorkAdapter(getApplicationContext());
		xlistView.setAdapter(myAdapter);
		getData();
		// content_bg is shown while loading, for an empty uri and on failure; images are cached in
		// memory and on disc.
		options_single = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(R.drawable.content_bg)
				.showImageForEmptyUri(R.drawable.content_bg) 
				.showImageOnFail(R.drawable.content_bg)
				.cacheInMemory(true).cacheOnDisc(true).build();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(R.drawable.transport_kid_head)
				.showImageForEmptyUri(R.drawable.transport_kid_head)
				.showImageOnFail(R.drawable.transport_kid_head)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// RoundedBitmapDisplayer(100) rounds corners with a radius of 100 pixels, giving round
		// avatars.
		options_multi = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(R.drawable.head_normal)
				.showImageForEmptyUri(R.drawable.head_normal)
				.showImageOnFail(R.drawable.head_normal)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();

	}

	/**
	 * Requests page pagenum of pagesize (5) items for HomeFragment.kidid. Page 1 replaces listItem
	 * and later pages append. For example, refresh gives 5 items; load-more sets pagenum to 2 and
	 * 3 items bring listItem to 8; page 3 returns none, so a toast appears and load-more is
	 * disabled. The refresh or load indicator is stopped whether the page was empty or not.
	 */
	private void getData() {
		new HttpRequestMethod(mContext, new HomeWorkRequest(
				HomeFragment.kidid, pagenum, pagesize),
				new HttpRequest.onSuccesseListener<String>() {

					@Override
					public void isdone(String obj) {
						Map resultMap = JSONUtils.fromJson(obj, Map.class);
						try {
							if (Apn.isSuccess(resultMap)) {
								// The "data" list passes through MapUtil.getSafeMapWhenInteger
								// before it is counted or merged.
								List<Map> list = MapUtil
										.getSafeMapWhenInteger((List) resultMap
												.get("data"));
								// An empty page leaves listItem as it was; only load-more is
								// switched off, so pull-to-refresh still works.
								if (list.size() > 0) {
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
									Tip.tipshort(mContext, "暂无更多内容");
									xlistView.setPullLoadEnable(false);
								}

								// Page 1 fully invalidates the adapter, because the whole list was
								// replaced; later pages only notify a change, because items were
								// appended.
								if (pagenum == 1) {
									myAdapter.notifyDataSetInvalidated();
									xlistView.stopRefresh();
								} else {
									myAdapter.notifyDataSetChanged();
									xlistView.stopLoadMore();
								}
								String refreshTime = DateUtil
										.getCurrentDateTime();
								xlistView.setRefreshTime(refreshTime);
							} else {
								// On an unsuccessful response, pagenum becomes whatever
								// PageUtil.failedPage returns for this list and the current page.
								pagenum = PageUtil.failedPage(xlistView, pagenum);
								Tip.tipshort(mContext, "获取每日作业列表失败，请重新获取！");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void onRefresh() {
		pagenum = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		pagenum++;
		getData();
	}
	/**
	 * Maps an image count to a grid shape: 1 to 3 give that many columns, 4 to 6 give three
	 * columns with spacing 2, 7 to 9 give three columns with spacing 3; any other count leaves the
	 * grid unchanged.
	 */
	private void setGridView(GridView gridView, int m) {
		switch (m) {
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
		case 5:
		case 6:
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(2);
			break;
		case 7:
		case 8:
		case 9:
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(3);
			break;
		}
	}
	/**
	 * Row adapter for homework posts; its data is listItem, set through setData in getData.
	 */
	class EveryHomeWorkAdapter extends ItemAdapter {

		/**
		 * Stores the given context in the outer context1 so row callbacks can use it.
		 */
		public EveryHomeWorkAdapter(Context context) {
			super(context);
			context1=context;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.every_homework_list_item,
					null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.kidImg = (ImageView) view.findViewById(R.id.kid_tou);
			viewHolder.kidName = (TextView) view.findViewById(R.id.kid_name);
			viewHolder.title = (TextView) view
					.findViewById(R.id.every_homework_notify_title);
			viewHolder.time = (TextView) view
					.findViewById(R.id.minutes);
			viewHolder.content = (TextView) view
					.findViewById(R.id.every_homework_notify_desc_first);
			viewHolder.love = (TextView) view.findViewById(R.id.love_layout_time);
			viewHolder.comment = (TextView) view.findViewById(R.id.comment_time_first);
			viewHolder.share = (TextView) view.findViewById(R.id.share_time);
			// Same view as viewHolder.love; its text is set near the end of this method from the
			// row's Zan value.
			zanCount = (TextView) view.findViewById(R.id.love_layout_time);
			//点赞
			viewHolder.loveView = (RelativeLayout) view.findViewById(R.id.love_layout);
			viewHolder.loveView.setTag(position);
			// On a successful like, the label text before the 赞 character is parsed and raised by
			// one: "12赞" gives index 2, substring "12", then "13赞". The broadcast then updates
			// listItem. The LIKE_EXISTS check is separate and only shows a toast. If the label
			// lacks that character, indexOf returns -1, substring throws, and the catch prints it.
			viewHolder.loveView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index1 = (Integer) v.getTag();
					contentid=MapUtil.getValueStr(datas.get(index1), "ContentID");
					contenttype=MapUtil.getValueStr(datas.get(index1), "ContentType");
					new HttpRequestMethod(context1, new LoveRequest(contentid,
							contenttype, "like"), new HttpRequest.onSuccesseListener<String>() {
						@Override
						public void isdone(String obj) {
							Map resultMap = JSONUtils.fromJson(obj, Map.class);
							try {
								if (Apn.isSuccess(resultMap)) {
									Tip.tipshort(context1, "点赞成功！");
									// The search runs inside the tapped love_layout, so the label
									// must be a child of that layout.
									zanCount = (TextView) v.findViewById(R.id.love_layout_time);
									String zanCountStrOld = zanCount.getText()
											.toString();
									int index1 = zanCountStrOld.indexOf("赞");
									zanCountStrOld = zanCountStrOld.substring(0, index1);
									int zanNum = Integer.parseInt(zanCountStrOld);
									zanNum += 1;
									zanCount.setText(zanNum + "赞");

									// This action matches the filter registered in onCreate, so
									// this activity's receiver raises Zan for contentid.
									Intent intent = new Intent();
									intent.putExtra("contentid", contentid);
									intent.setAction("shua.xin.home.fragment");
									sendBroadcast(intent);
								}
								if (MapUtil.getValueStr(resultMap, "msg").equals(
										"LIKE_EXISTS")) {
									Tip.tipshort(context1, "您已经点赞，请勿重复点赞！");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			});
			// 评论
			viewHolder.kcommentView = (LinearLayout) view
					.findViewById(R.id.homework_item_comment);
			viewHolder.kcommentView.setTag(position);
			// Each tap flips visibility of the comment list inside the tapped view, underlines the
			// toggle text and swaps its wording. It then requests the post's comments whether the
			// list is being opened or closed. The response builds a new CommentAdapter and sets it
			// on commentList, the field holding the last tapped row's list.
			viewHolder.kcommentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both lookups search only inside homework_item_comment, so each row opens and
					// closes its own list.
					commentList = (ListView) v.findViewById(R.id.comment_content_second);
					tv_expand_unexpand = (TextView) v.findViewById(R.id.tv_expand_unexpand_second);
					tv_expand_unexpand.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					int index2 = (Integer) v.getTag();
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
					contentid=MapUtil.getValueStr(datas.get(index2), "ContentID");
					contenttype=MapUtil.getValueStr(datas.get(index2), "ContentType");
					new HttpRequestMethod(context1, new GetCommentRequest(contentid,contenttype ),
							new HttpRequest.onSuccesseListener<String>() {

								@Override
								public void isdone(String obj) {
									Map resultMap = JSONUtils
											.fromJson(obj, Map.class);
									try {
										if (Apn.isSuccess(resultMap)) {
											System.out.println("显示评论的内容"
													+ resultMap.get("data"));
											// The comment "data" is cast directly to a List of
											// maps, without the safe conversion getData uses.
											List<Map> list = (List) resultMap
													.get("data");
											commentadapter = new CommentAdapter(
													context1);
											commentadapter.setData(list);
											commentList.setAdapter(commentadapter);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}).start();
				}
			});
			comment1 = (TextView) view.findViewById(R.id.comment_time_first);
			viewHolder.commentView = (LinearLayout) view.findViewById(R.id.comment_layout);
			viewHolder.commentView.setTag(position);
			// Copies Poster plus the "(每日作业)" suffix into the "title" entry of the row's map,
			// changing the map held in the adapter data, and opens CommentActivity with it.
			viewHolder.commentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index3 = (Integer) v.getTag();
					dataMap = datas.get(index3);
					String name2 = MapUtil.getValueStr(datas.get(index3), "Poster");
					String itemname2 = "(每日作业)";
					dataMap.put("title", name2 + itemname2);
					CommentActivity.lanuch(mContext,dataMap);
					if(!isFirst){
						comment1 = (TextView) v.findViewById(R.id.comment_time_first);
						// Parses the count the same way as the like label: "3评论" cut before 评
						// gives "3", written back as "4评论".
						String commentCountStrOld=comment1.getText().toString();
						int index4 = commentCountStrOld.indexOf("评");
						commentCountStrOld = commentCountStrOld.substring(0, index4);
						int commentNum = Integer.parseInt(commentCountStrOld);
						commentNum += 1;
						comment1.setText(commentNum + "评论");
					}
				}
			});
			viewHolder.photoCount = (TextView) view
					.findViewById(R.id.tv_photo_count);

			viewHolder.viewGallary = (LinearLayout) view
					.findViewById(R.id.home_dongtai_item_gallery_first);
			viewHolder.viewGallarySingleIv = (ImageView) view
					.findViewById(R.id.home_dongtai_item_gallery_singleiv);
			viewHolder.viewGallaryFull = (RelativeLayout) view
					.findViewById(R.id.home_dongtai_item_gallery_full);
			
			// Each thumbnail carries the row position so its click handler can reload that row's
			// Attachments.
			viewHolder.viewGallaryIv1 = (ImageView) view.findViewById(R.id.home_dongtai_item_g1);
			viewHolder.viewGallaryIv1.setTag(position);
			viewHolder.viewGallaryIv2 = (ImageView) view.findViewById(R.id.home_dongtai_item_g2);
			viewHolder.viewGallaryIv2.setTag(position);
			viewHolder.viewGallaryIv3 = (ImageView) view.findViewById(R.id.home_dongtai_item_g3);
			viewHolder.viewGallaryIv3.setTag(position);
			viewHolder.viewGallaryIv4 = (ImageView) view.findViewById(R.id.home_dongtai_item_g4);
			viewHolder.viewGallaryIv4.setTag(position);
			viewHolder.viewGallaryIv5 = (ImageView) view.findViewById(R.id.home_dongtai_item_g5);
			viewHolder.viewGallaryIv5.setTag(position);
			viewHolder.viewGallaryIv6 = (ImageView) view.findViewById(R.id.home_dongtai_item_g6);
			viewHolder.viewGallaryIv6.setTag(position);
			viewHolder.viewGallaryIv7 = (ImageView) view.findViewById(R.id.home_dongtai_item_g7);
			viewHolder.viewGallaryIv7.setTag(position);
			viewHolder.viewGallaryIv8 = (ImageView) view.findViewById(R.id.home_dongtai_item_g8);
			viewHolder.viewGallaryIv8.setTag(position);
			viewHolder.viewGallaryIv9 = (ImageView) view.findViewById(R.id.home_dongtai_item_g9);
			viewHolder.viewGallaryIv9.setTag(position);
			viewHolder.gridView = (ChaoGridView) view.findViewById(R.id.every_homework_list_item_gallery_iv_first);
			viewHolder.gridView.setTag(position);
			view.setTag(viewHolder);
			
			// Reads back the holder just stored on the view, which is the same object as
			// viewHolder.
			final ViewHolder viewHolder1 = (ViewHolder) view.getTag();

			// Slots in order, so slot i shows attachment i and opens the gallery at index i.
			final List<ImageView> galleryView = new ArrayList<ImageView>();
			galleryView.add(viewHolder1.viewGallaryIv1);
			galleryView.add(viewHolder1.viewGallaryIv2);
			galleryView.add(viewHolder1.viewGallaryIv3);
			galleryView.add(viewHolder1.viewGallaryIv4);
			galleryView.add(viewHolder1.viewGallaryIv5);
			galleryView.add(viewHolder1.viewGallaryIv6);
			galleryView.add(viewHolder1.viewGallaryIv7);
			galleryView.add(viewHolder1.viewGallaryIv8);
			galleryView.add(viewHolder1.viewGallaryIv9);

			// SimpleDateFormat parsing accepts one or more digits for numeric fields, so the
			// single-letter m and s still read two-digit minutes and seconds. If parsing fails,
			// the time label keeps its layout text.
			String time = MapUtil.getValueStr(datas.get(position), "AddTime");
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:m:s");
			Date date;
			try {
				date = formatter.parse(time);
				viewHolder1.time.setText(RelativeDateFormat.format(date));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			String title = MapUtil.getValueStr(datas.get(position), "Title");
			String content = MapUtil.getValueStr(datas.get(position), "Content");
			// Poster avatar with the rounded options.
			imageLoader.displayImage(
					MapUtil.getValueStr(datas.get(position),
							"PosterPhoto"), viewHolder1.kidImg,
					options_multi);
			String name = MapUtil.getValueStr(datas.get(position), "Poster");
			// A row with no Attachments entry hides all three gallery containers; a present but
			// empty list leaves the full gallery visible with no thumbnails turned on here.
			if (datas.get(position).get("Attachments") != null) {
				viewHolder1.viewGallarySingleIv.setVisibility(View.GONE);
				viewHolder1.viewGallaryFull.setVisibility(View.VISIBLE);
				List<Map> gallery = (List)datas.get(
						position).get("Attachments");
				if (gallery.size() >= 1) {
					viewHolder1.viewGallarySingleIv.setVisibility(View.GONE);
					viewHolder1.viewGallaryFull.setVisibility(View.VISIBLE);
					// One or two images are left-aligned with 20 pixels of left padding.
					if(gallery.size()==1||gallery.size()==2){//一个或者两个居左显示
					viewHolder1.viewGallaryFull.setPadding(20, 0, 0, 0);
					viewHolder1.viewGallaryFull.setGravity(Gravity.LEFT);
					}
					// Attachment i is shown in slot i of the nine image views, so slots and
					// attachments line up by index; attachments past the ninth are not shown.
					for (int i = 0; i < gallery.size() && i < galleryView.size(); i++) {
						 // Each slot shows a thumbnail url made from the attachment's full url;
						 // the gallery handlers below pass the full urls.
						 String imageurlSLT = GetThumbnail
						 .getThumbnail(MapUtil.getValueStr(gallery
						 .get(i), "url"));
						imageLoader.displayImage(imageurlSLT + "",
								galleryView.get(i), options);
						galleryView.get(i).setVisibility(View.VISIBLE);
					}
					// Listeners are set on all nine slots whatever the attachment count; only
					// slots below the count were made visible above. Each handler rebuilds imgurl
					// from every attachment of the tagged row and opens the gallery at its own
					// slot index. For example, tapping the third thumbnail of a five-image post
					// opens five urls at index 2.
					viewHolder1.viewGallaryIv1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List)datas.get(
									index3).get("Attachments");
							System.out.println("gallery:"+gallery);
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							System.out.println("imgurl:"+imgurl);
							ImageDetailGalleryActivity.lanuch(mContext, 0,imgurl);
						}
					});
					viewHolder1.viewGallaryIv2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List)datas.get(
									index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 1,imgurl);
						}
					});
					viewHolder1.viewGallaryIv3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List)datas.get(
									index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 2,imgurl);
						}
					});
					viewHolder1.viewGallaryIv4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List)datas.get(
									index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 3,imgurl);
						}
					});
					viewHolder1.viewGallaryIv5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List)datas.get(
									index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 4,imgurl);
						}
					});
					viewHolder1.viewGallaryIv6.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List)datas.get(
									index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 5,imgurl);
						}
					});
					viewHolder1.viewGallaryIv7.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List)datas.get(
									index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 6,imgurl);
						}
					});
					viewHolder1.viewGallaryIv8.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List)datas.get(
									index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 7,imgurl);
						}
					});
					// The last slot opens index 8, the ninth attachment, the most a row can show.
					viewHolder1.viewGallaryIv9.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List)datas.get(
									index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 8,imgurl);
						}
					});
				}
			} else {
				// Applies only when the Attachments entry is absent, so no thumbnail listeners are
				// set for this row.
				viewHolder1.viewGallary.setVisibility(View.GONE);
				viewHolder1.viewGallarySingleIv.setVisibility(View.GONE);
				viewHolder1.viewGallaryFull.setVisibility(View.GONE);
			}
			viewHolder1.kidName.setText(name);
			viewHolder1.title.setText(title);
			// Content is shown only when non-empty and passes through StringUtil.changeHTML; empty
			// content leaves the view at its layout visibility.
			try {
				if (!content.equals("")) {
					viewHolder1.content.setVisibility(View.VISIBLE);
					viewHolder1.content.setText(StringUtil
							.changeHTML(content));
				}
			} catch (Exception e) {
				if (!content.equals("")) {
					viewHolder1.content.setVisibility(View.VISIBLE);
					viewHolder1.content.setText(StringUtil
							.changeHTML(content));
				}
			}

			// WonderfulAdapter reads this reference to find attachments by row position.
			imagedata = datas;
			MapUtil.getValueStr(datas.get(position), "Content");
			// Counts are drawn as number plus suffix. The like and comment click handlers parse
			// the text before the suffix back into an integer, so Zan and Comment must be integer
			// strings.
			String zan = MapUtil.getValueStr(datas.get(position), "Zan");
			String comment = MapUtil.getValueStr(datas.get(position), "Comment");
			zanCount.setText(zan + "赞");
			comment1.setText(comment + "评论");
			return view;
		}
	}

	/**
	 * Adapter for the inline comment list, showing each comment map's Name and Content.
	 */
	class CommentAdapter extends ItemAdapter {
		public CommentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when there is no view to recycle; otherwise it reuses the holder
			// stored in the view's tag.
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
			holder.name.setText(MapUtil.getValueStr(
					datas.get(position), "Name"));
			holder.content.setText(MapUtil.getValueStr(datas.get(position), "Content"));
			return convertView;
		}

		class ViewHolder {
			TextView name, content;
		}
	}

	/**
	 * Adapter for image grid cells whose cell layout and image options depend on imagelistMap's
	 * size.
	 */
	class WonderfulAdapter extends ItemAdapter {

		public WonderfulAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The layout is chosen only when a new cell is inflated, from imagelistMap's size
				// at that moment: 1, 2, or 3 and more.
				if (imagelistMap.size() == 1)
					convertView = inflater.inflate(
							R.layout.wonderful_moment_gridadapter_item_1, null);
				else if (imagelistMap.size() == 2)
					convertView = inflater.inflate(
							R.layout.wonderful_moment_gridadapter_item_2, null);
				else if (imagelistMap.size() >= 3)
					convertView = inflater.inflate(
							R.layout.wonderful_moment_gridadapter_item_3, null);

				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.home_kid_iv);
				holder.iv_head.setTag(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// On tap, the image's tag gives the image index. Its grandparent is taken as the
			// ChaoGridView, whose tag gives the row position in imagedata. The handler rebuilds
			// imgurl and imagelistMap from that row's attachments and opens the gallery at the
			// tapped index.
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position1 = (Integer) v.getTag();
					ChaoGridView ls = (ChaoGridView) v.getParent().getParent();
					int position2 = (Integer) ls.getTag();
					if (imagedata.get(position2).get("Attachments") != null) {
						List<Map> gallery = (List) imagedata.get(
								position2).get("Attachments");
						if (gallery != null) {
							imgurl.clear();
							imagelistMap.clear();
							for (int i = 0; i < gallery.size(); i++) {
								Map map = new HashMap();
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								map.put("image", url);
								imgurl.add(url);
								imagelistMap.add(map);
							}
							ImageDetailGalleryActivity.lanuch(mContext, position1,imgurl);
						}
					}
				}
			});
			// A single image uses the content_bg options, and more than one uses the thumbnail
			// options; the url comes from each cell's "image" entry.
			if (imagelistMap.size() == 1) {
				imageLoader.displayImage(Apn.getValueStr(datas
						.get(position), "image"), holder.iv_head,
						options_single);
			} else {
				imageLoader.displayImage(Apn.getValueStr(datas
						.get(position), "image"), holder.iv_head, options);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_head;
		}

	}
	/**
	 * View references for one homework row, created anew in each getView and stored as the row's
	 * tag.
	 */
	public final class ViewHolder {
		public TextView kidName;
		public TextView title;
		public TextView time;
		public TextView content;
		public ImageView kidImg;
		public TextView love;
		public RelativeLayout loveView;
		public TextView comment;
		public LinearLayout kcommentView;
		public TextView share;
		public LinearLayout commentView;
		public TextView photoCount;

		// 多图
		public LinearLayout viewGallary;
		public ImageView viewGallarySingleIv;
		public RelativeLayout viewGallaryFull;

		public ImageView viewGallaryIv1;
		public ImageView viewGallaryIv2;
		public ImageView viewGallaryIv3;
		public ImageView viewGallaryIv4;
		public ImageView viewGallaryIv5;
		public ImageView viewGallaryIv6;
		public ImageView viewGallaryIv7;
		public ImageView viewGallaryIv8;
		public ImageView viewGallaryIv9;
		/**
		 * Tagged with the row position in getView; WonderfulAdapter reads this tag to find the
		 * row's attachments.
		 */
		public ChaoGridView gridView;

	}
}

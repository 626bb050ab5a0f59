/*
 * Builds each row of a moments feed list from the item Maps in the inherited datas list: author,
 * relative time, grade, like/comment/favourite state, and a cover or a grid of up to nine
 * thumbnails. getView inflates a fresh row on every call, tags the clickable views with the row
 * position, and attaches handlers that read that tag back to find their item in datas. Those
 * handlers send requests through HttpRequestMethod and, on success, update the tapped row's views,
 * datas and, for likes and favourites, send a broadcast. Fields such as contentid, contenttype,
 * holder1 and the *1 views are shared by all rows and hold whatever was written last. The nested
 * CommentAdapter fills a row's expandable comment list, and WonderfulAdapter binds single images.
 */
package com.zalveno.familykid.adapter;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zalveno.familykid.R;
import com.zalveno.familykid.activity.CommentActivity;
import com.zalveno.familykid.activity.ImageDetailGalleryActivity;
import com.zalveno.familykid.bean.GetThumbnail;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest.onSuccesseListener;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.DelMyDongTaiRequest;
import com.zalveno.familykid.net.request.GetCommentRequest;
import com.zalveno.familykid.net.request.LoveRequest;
import com.zalveno.familykid.net.request.SouChangRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.RelativeDateFormat;
import com.zalveno.familykid.util.Tip;
import com.zalveno.familykid.view.ChaoGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 发现精彩瞬间adapter
 */
public class WonderFullMomentAdapterNew extends ItemAdapter {

	/**
	 * Shared loader singleton used by this adapter and both nested adapters to fetch and cache
	 * images.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Reassigned to a new holder on each getView call; click handlers never read it and look up
	 * views from the clicked view instead.
	 */
	ViewHolder holder1 = null;
	private ListView commentList;
	private TextView tv_expand_unexpand;
	private CommentAdapter commentadapter;
	/**
	 * Written by each click handler from the tapped item just before its request is built; the
	 * like and favourite callbacks read it again when they broadcast.
	 */
	private String contentid;
	private String contenttype;
	private int position1;//精彩瞬间里面item的选中位置类
	private TextView name1,  itemName1,
			zan1, comment1,gradeTv;

	private ImageView iv_head1, loveIv1,shoucangIv,iv_delete;
	private TextView shoucangTv;
	private LinearLayout viewGallary;
	private TextView viewGallaryName, viewGallaryDesc;
	private WonderfulAdapter wonderAdapter;
	// 标识是否展开评论
	private boolean isExpand = false;
	// 标识是不是第一次进入界面
	private boolean isFirst =true;
	/**
	 * The tapped item's own Map, not a copy, so the "title" entry added before launching the
	 * comment screen stays in datas.
	 */
	private Map dataMap;//点击跳转到评论界面的Map对象
	/**
	 * Placeholder set for covers and grid thumbnails; because it is static and each constructor
	 * rebuilds it, the most recently built adapter's options apply to all instances.
	 */
	private static DisplayImageOptions options;
	/**
	 * Options for the single large image, with content_bg as placeholder; WonderfulAdapter uses
	 * them too.
	 */
	private DisplayImageOptions options_single;
	/**
	 * Avatar options: head_normal placeholder and a RoundedBitmapDisplayer with radius 100, giving
	 * round poster photos.
	 */
	private DisplayImageOptions optionsyuan;
	private List<Map> imagelistMap = new ArrayList<Map>();
	/**
	 * Cleared and refilled by every thumbnail click with the item's full URL list before it is
	 * handed to the image viewer.
	 */
	ArrayList<String> imgurl = new ArrayList<String>();//存放url
	ArrayList<String> Url1 = new ArrayList<String>();//存放url
	ArrayList<String> Url2 = new ArrayList<String>();//存放url
	ArrayList<String> Url3 = new ArrayList<String>();//存放url
	List<Map> imagelist;
	private List<Map> imagedata = null;
	/**
	 * Kept for callbacks that run after getView returns: tips, resource colours, dialogs and
	 * broadcasts all use it.
	 */
	protected Context context1;

	/**
	 * All three option sets cache in memory and on disc and use the same drawable for loading,
	 * empty URI and failure; they differ only in that drawable and, for avatars, the rounded
	 * displayer.
	 */
	public WonderFullMomentAdapterNew(Context context) {
		super(context);
		this.context1 = context;
		options_single = new DisplayImageOptions.Builder().cacheInMemory(true) 
	    					.showStubImage(R.drawable.content_bg)
	    					.showImageForEmptyUri(R.drawable.content_bg)
	    					.showImageOnFail(R.drawable.content_bg)
	    					.cacheInMemory(true).cacheOnDisc(true)
	    					.build(); 
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.showStubImage(R.drawable.transport_kid_head)
						.showImageForEmptyUri(R.drawable.transport_kid_head)
						.showImageOnFail(R.drawable.transport_kid_head)
						.cacheInMemory(true).cacheOnDisc(true)
						.build();
		optionsyuan = new DisplayImageOptions.Builder().cacheInMemory(true)
						.showStubImage(R.drawable.head_normal)
						.showImageForEmptyUri(R.drawable.head_normal)
						.showImageOnFail(R.drawable.head_normal)
						.cacheInMemory(true).cacheOnDisc(true)
						.displayer(new RoundedBitmapDisplayer(100))
						.build();  
	}

	/**
	 * Ignores convertView and inflates a new row each time, so bound values never carry over from
	 * another item. Order matters: views are found and tagged first, handlers are attached, then
	 * the content branch on ContentType "2" and on PosterID/SchoolID decides which parts are
	 * shown.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		position1 = position;
		
		convertView = inflater.inflate(R.layout.home_dongtai_item, null);
		holder1 = new ViewHolder();
		holder1.name = (TextView) convertView.findViewById(R.id.baby_name);
		// These shared fields point at the same views as the holder; after several calls they
		// refer to the last row inflated, which is why handlers look up their own views from the
		// clicked view.
		name1 = (TextView) convertView.findViewById(R.id.baby_name);
		holder1.itemName = (TextView) convertView.findViewById(R.id.home_dongtai_item_name);
		itemName1 = (TextView) convertView.findViewById(R.id.home_dongtai_item_name);
		holder1.time = (TextView) convertView.findViewById(R.id.minutes);
		holder1.commentIv=(ImageView) convertView.findViewById(R.id.home_detail_comment_iv);
		holder1.commentTv=(TextView) convertView.findViewById(R.id.home_detail_comment);
		
		holder1.zan = (TextView) convertView.findViewById(R.id.home_detail_love);
		zan1 = (TextView) convertView.findViewById(R.id.home_detail_love);
		loveIv1 = (ImageView) convertView.findViewById(R.id.home_detail_love_iv);
		holder1.shoucangIv=(ImageView) convertView.findViewById(R.id.home_detail_shoucang_iv);
		holder1.shoucangTv=(TextView) convertView.findViewById(R.id.home_detail_shoucang_tv);
		comment1=(TextView) convertView.findViewById(R.id.home_detail_comment);
		gradeTv =(TextView) convertView.findViewById(R.id.tv_grade_num_fragment_home);
		
		
		
		holder1.kcommentView=(RelativeLayout) convertView.findViewById(R.id.home_dongtai_item_comment);
		// Each clickable view carries its row position as a tag; handlers cast it back to Integer
		// to index datas at click time.
		holder1.kcommentView.setTag(position);
		// Toggles the comment list inside the tapped block and, in both directions, fetches the
		// item's comments again and sets a new CommentAdapter on that list when the reply
		// succeeds.
		holder1.kcommentView.setOnClickListener(new OnClickListener() {
			
			

			@Override
			public void onClick(View arg0) {
				final ListView commentList = (ListView) arg0.findViewById(R.id.comment_content_first);// 展开评论
				tv_expand_unexpand = (TextView) arg0.findViewById(R.id.tv_expand_unexpand_first);// 展开评论
				tv_expand_unexpand.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				//评论
				int index = (Integer) arg0.getTag();
				// Derived from the list's real visibility on each tap, so the shared isExpand
				// value left by another row cannot invert the toggle.
				isExpand = commentList.getVisibility() == View.VISIBLE;
				if(!isExpand){
					commentList.setVisibility(View.VISIBLE);
					isExpand =true;
					tv_expand_unexpand.setText("收起全部评论");
				}else{
					commentList.setVisibility(View.GONE);
					isExpand =false;
					tv_expand_unexpand.setText("查看全部评论");
				}
				contentid=MapUtil.getValueStr(datas.get(index), "ContentID");
				contenttype=MapUtil.getValueStr(datas.get(index), "ContentType");
				// start() sends the request asynchronously; the callback uses the commentList
				// captured from this tap. A non-success reply leaves the previous adapter in
				// place, and parse errors are printed and swallowed.
				new HttpRequestMethod(context1, new GetCommentRequest(contentid, contenttype),
						new onSuccesseListener<String>() {
							@Override
							public void isdone(String obj) {
								Map resultMap = JSONUtils.fromJson(obj, Map.class);
								try {
									if (Apn.isSuccess(resultMap)) {
										// Each entry under "data" is a comment Map; CommentAdapter
										// reads its Name and Content keys.
										List<Map> list = (List<Map>) resultMap
												.get("data");
										commentadapter = new CommentAdapter(context1);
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
		holder1.loveIv=(ImageView) convertView.findViewById(R.id.home_detail_love_iv);
		holder1.comment = (TextView) convertView.findViewById(R.id.home_detail_comment);
		holder1.share = (TextView) convertView.findViewById(R.id.home_detail_share);
		holder1.touxiang = (ImageView) convertView.findViewById(R.id.jingcai_tou);
		holder1.photoCount = (TextView) convertView.findViewById(R.id.tv_photo_count);
		
		holder1.viewGallary = (LinearLayout) convertView.findViewById(R.id.home_dongtai_item_gallery);
		holder1.viewGallary.setTag(position);
		//图片集一张的时候用的控件
		holder1.viewGallarySingleIv = (ImageView) convertView.findViewById(R.id.home_dongtai_item_gallery_singleiv);
		holder1.viewGallaryName = (TextView) convertView.findViewById(R.id.home_dongtai_item_gallery_name);
		holder1.viewGallaryDesc = (TextView) convertView.findViewById(R.id.home_dongtai_item_gallery_desc);
		
		
		//图片集
		holder1.viewGallaryFull = (RelativeLayout) convertView.findViewById(R.id.home_dongtai_item_gallery_full);
		holder1.viewGallaryFull.setTag(position);

		//取得9个ImageView
		holder1.viewGallaryIv1 = (ImageView) convertView.findViewById(R.id.home_dongtai_item_g1);
		holder1.viewGallaryIv1.setTag(position);
		holder1.viewGallaryIv2 = (ImageView) convertView.findViewById(R.id.home_dongtai_item_g2);
		holder1.viewGallaryIv2.setTag(position);
		holder1.viewGallaryIv3 = (ImageView) convertView.findViewById(R.id.home_dongtai_item_g3);
		holder1.viewGallaryIv3.setTag(position);
		holder1.viewGallaryIv4 = (ImageView) convertView.findViewById(R.id.home_dongtai_item_g4);
		holder1.viewGallaryIv4.setTag(position);
		holder1.viewGallaryIv5 = (ImageView) convertView.findViewById(R.id.home_dongtai_item_g5);
		holder1.viewGallaryIv5.setTag(position);
		
		holder1.viewGallaryIv6 = (ImageView) convertView.findViewById(R.id.home_dongtai_item_g6);
		holder1.viewGallaryIv6.setTag(position);
		holder1.viewGallaryIv7 = (ImageView) convertView.findViewById(R.id.home_dongtai_item_g7);
		holder1.viewGallaryIv7.setTag(position);
		holder1.viewGallaryIv8 = (ImageView) convertView.findViewById(R.id.home_dongtai_item_g8);
		holder1.viewGallaryIv8.setTag(position);
		holder1.viewGallaryIv9 = (ImageView) convertView.findViewById(R.id.home_dongtai_item_g9);
		holder1.viewGallaryIv9.setTag(position);
		
		
		
		holder1.commentView=(LinearLayout) convertView.findViewById(R.id.home_detail_comment_ll);
		holder1.commentView.setTag(position);
		// Adds a "title" of CreatorName followed by the fixed moments suffix to the item Map, then
		// opens the comment screen with that Map.
		holder1.commentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				dataMap = datas.get(index);
				String name=MapUtil.getValueStr(datas.get(index), "CreatorName");//上传用户名
				String itemname="(精彩瞬间)";
				dataMap.put("title", name+itemname);
				CommentActivity.lanuch(context1, dataMap);
				// When isFirst is false, the count before "评" is parsed and increased: a label
				// "3评论" gives 3 and becomes "4评论" with the pressed background and green text.
				if (!isFirst) {
					comment1=(TextView) v.findViewById(R.id.home_detail_comment);
					int commentIndex = comment1.getText().toString().indexOf("评");
					int commentCount=Integer.parseInt(comment1.getText().toString().substring(0, commentIndex));
					commentCount++;//先自增，再赋值
					comment1.setText(commentCount+"评论");
					comment1.setBackgroundResource(R.drawable.detail_comment_pressed);
					comment1.setTextColor(context1.getResources().getColor(R.color.pinglun_green));
					
				}
			}
		});
		holder1.viewZP = (LinearLayout) convertView.findViewById(R.id.home_detail_zp);
		holder1.loveView=(LinearLayout) convertView.findViewById(R.id.home_detail_love_ll);
		holder1.loveView.setTag(position);
		// Sends a "like" request for the tapped item; on success it shows a points tip, bumps the
		// count label, stores the new count in the item's Zan, switches to the pressed heart and
		// broadcasts the content ID.
		holder1.loveView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				//点赞
				Log.i("点赞", "我点赞了");
				int index1 =(Integer) v.getTag();
				contentid=MapUtil.getValueStr(datas.get(index1), "ContentID");
				contenttype=MapUtil.getValueStr(datas.get(index1), "ContentType");
				new HttpRequestMethod(context1, new LoveRequest(contentid, contenttype,"like"),
						new onSuccesseListener<String>() {
							@Override
							public void isdone(String obj) {
								Map resultMap = JSONUtils.fromJson(obj, Map.class);
								try {
									if (Apn.isSuccess(resultMap)) {
										String sumpersonpoints = MapUtil.getValueStr(
												resultMap, "sumpersonpoints");
										// Keeps only the integer part of the total points: "19.5"
										// gives 19, below 20, so the points tip shows, while
										// "23.0" gives 23 and the plain success tip shows.
										int score =Integer.parseInt(sumpersonpoints.split("\\.")[0]);
										if (score<20) {
											Tip.tipshort(context1, "积分值 +1");
										}else {
											Tip.tipshort(context1, "点赞成功");
										}
										zan1=(TextView) v.findViewById(R.id.home_detail_love);
										loveIv1=(ImageView) v.findViewById(R.id.home_detail_love_iv);
										// The like count is parsed from the label prefix before
										// "赞". For "5赞" this gives 5, and the label becomes "6赞";
										// the item's Zan gets it too, for when the row is rebuilt.
										int zanIndex = zan1.getText().toString().indexOf("赞");
										int zanCount=Integer.parseInt(zan1.getText().toString().substring(0, zanIndex));
										zanCount++;//先自增，再赋值
										zan1.setText(zanCount+"赞");
										datas.get((Integer) v.getTag()).put("Zan", zanCount + "");
										loveIv1.setImageResource(R.drawable.shape_zan_press);
										zan1.setTextColor(context1.getResources().getColor(R.color.zan_red));
										
										
										// Any receiver registered for this action gets the liked
										// item's contentid as an extra.
										Intent intent = new Intent();
										intent.putExtra("contentid", contentid);
										intent.setAction("zan.info.wonderfulMomentActivity");
										context1.sendBroadcast(intent);
									}
									// Checked after the success branch and independently of it, so
									// a reply whose msg is LIKE_EXISTS gets the duplicate-like
									// tip.
									if (MapUtil.getValueStr(resultMap, "msg").equals("LIKE_EXISTS")) {
										Tip.tipshort(context1, "您已经点赞，请勿重复点赞！");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
			
			}
		});
		
		// Ownership uses CreatorID for type "2" items and PosterID for the rest; the delete button
		// appears only when that ID equals the static HomeFragment.kidid.
		String type1=MapUtil.getValueStr(datas.get(position), "ContentType");
		holder1.deleteView = (LinearLayout) convertView.findViewById(R.id.home_detail_delete_ll);
		String kidid ;
		//判断当前登录用户和作者为同一个人时，显示出删除按钮
		if("2".equals(type1)){
			 // The item must hold this key; a missing value makes toString throw.
			 kidid = datas.get(position).get("CreatorID").toString();
		}else{
			 kidid = datas.get(position).get("PosterID").toString();
		}
		if (!kidid.equals(HomeFragment.kidid)) {
			holder1.deleteView.setVisibility(View.GONE);
		}else {
			holder1.deleteView.setVisibility(View.VISIBLE);
			holder1.deleteView.setTag(position);
			// Shows a confirmation dialog; only the confirm choice sends the delete request, and a
			// successful reply removes the item from datas and refreshes the list.
			holder1.deleteView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//删除，弹出提示框
					iv_delete = (ImageView) arg0.findViewById(R.id.home_detail_delete);
					int index2 = (Integer) arg0.getTag();
					contentid = MapUtil.getValueStr(datas.get(index2), "ContentID");
					// The dialog comes first; the delete request goes out only from its confirm
					// button, and the reply decides whether the row is removed locally.
									Builder dia = new Builder(context1);
									dia.setTitle("是否删除本条动态?");
									// The positive slot carries the cancel label and only
									// dismisses; the request is sent from the negative slot, which
									// carries the confirm label.
									dia.setPositiveButton("取消", new DialogInterface.OnClickListener() {
										
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
									dia.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
					// Sends the logged-in user's kidid with the item's contentid; the reply
					// arrives later on the callback.
					new HttpRequestMethod(context1, new DelMyDongTaiRequest(HomeFragment.kidid, contentid),
							new onSuccesseListener<String>() {
								@Override
								public void isdone(String obj) {
									final Map resultMap = JSONUtils.fromJson(obj, Map.class);
											try {
												
												
												if (Apn.isSuccess(resultMap)) {
													//删除成功
													Tip.tipshort(context1, "删除成功！");
													// Removes through the iterator so datas is not
													// changed under a running loop, stops at the first
													// entry whose ContentID text matches the tapped
													// item's, then notifyDataSetChanged rebuilds the
													// rows with shifted position tags.
													Iterator<Map> iterator = datas.iterator();
													while (iterator.hasNext()) {
														Map map = iterator.next();
														// String.valueOf turns a missing ContentID into the
														// text "null" instead of throwing.
														String replymsg = String.valueOf(map.get("ContentID"));
														if (replymsg.equals(MapUtil.getValueStr(datas.get(index2), "ContentID"))) {
															iterator.remove();
															break;
														}
													}
													notifyDataSetChanged();
												} else {
													Tip.tipshort(context1, "删除失败！");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
								}
							}).start();
										}
									});
									AlertDialog alert = dia.create();
									alert.show();
				}
			});
				
			
			}
		
		holder1.shoucangView = (LinearLayout) convertView.findViewById(R.id.home_detail_shoucang);
		if("2".equals(type1)){
			 kidid = datas.get(position).get("CreatorID").toString();
		}else{
			 kidid = datas.get(position).get("PosterID").toString();
		}
		// Favouriting is hidden on the user's own entries, using the same ownership ID as the
		// delete button.
		if (kidid.equals(HomeFragment.kidid)) {
			holder1.shoucangView.setVisibility(View.GONE);
		}
		else {
			if (!"2".equals(type1)) {
				holder1.shoucangView.setVisibility(View.GONE);
			}else {
				holder1.shoucangView.setVisibility(View.VISIBLE);
			}
			holder1.shoucangView.setVisibility(View.VISIBLE);
			holder1.shoucangView.setTag(position);
			holder1.shoucangView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					//收藏
					int index5 = (Integer) v.getTag();
					contentid=MapUtil.getValueStr(datas.get(index5), "ContentID");
					contenttype=MapUtil.getValueStr(datas.get(index5), "ContentType");
					// Success shows the pressed heart and red text and broadcasts the contentid;
					// msg FAVORITE_EXISTS gives the duplicate tip; any other reply gives the
					// failure tip.
					new HttpRequestMethod(context1, new SouChangRequest(contentid, contenttype),
							new onSuccesseListener<String>() {
								@Override
								public void isdone(String obj) {
									Map resultMap = JSONUtils.fromJson(obj, Map.class);
									try {
										if (Apn.isSuccess(resultMap)) {
											Tip.tipshort(context1, "收藏成功！");
											shoucangTv=(TextView) v.findViewById(R.id.home_detail_shoucang_tv);
											shoucangIv=(ImageView) v.findViewById(R.id.home_detail_shoucang_iv);
											shoucangIv.setBackgroundResource(R.drawable.detail_love_pressed);
											shoucangTv.setTextColor(context1.getResources().getColor(R.color.zan_red));
											
											
											Intent intent = new Intent();
											intent.putExtra("contentid", contentid);
											intent.setAction("shoucang.info.wonderfulMomentActivity");
											context1.sendBroadcast(intent);
										}else if (resultMap.get("msg").equals("FAVORITE_EXISTS")) {
											Tip.tipshort(context1, "该内容已经收藏，请勿重复收藏！");
										}else{
											Tip.tipshort(context1, "收藏失败！");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
				
				}
			});
		}
		
		convertView.setTag(holder1);
		holder1 = (ViewHolder) convertView.getTag();
		
		// List slot i maps to thumbnail i+1, so gallery entry i is always drawn into the i-th grid
		// cell.
		List<ImageView> galleryView = new ArrayList<ImageView>();
		// [0], [1],[2], [3], [4], [5],[6], [7], [8]锁定九宫格
		galleryView.add(holder1.viewGallaryIv1);
		galleryView.add(holder1.viewGallaryIv2);
		galleryView.add(holder1.viewGallaryIv3);
		galleryView.add(holder1.viewGallaryIv4);
		
		galleryView.add(holder1.viewGallaryIv5);
		galleryView.add(holder1.viewGallaryIv6);
		galleryView.add(holder1.viewGallaryIv7);
		galleryView.add(holder1.viewGallaryIv8);
		galleryView.add(holder1.viewGallaryIv9);

		String type = MapUtil.getValueStr(datas.get(position), "ContentType");
		// Overwrites the shared contenttype with this row's type on every bind.
		contenttype = type ;
		String name = "";//用户昵称或者"系统号"
		String itemname ;//用户名称
		String time = MapUtil.getValueStr(datas.get(position), "AddTime");
		// Written as "<Zan>赞"; the like handler parses the number back from this exact format.
		holder1.zan.setText(MapUtil.getValueStr(datas.get(position), "Zan") + "赞");
		MapUtil.getValueStr(datas.get(position), "Liked");
		MapUtil.getValueStr(datas.get(position), "Comment");
		MapUtil.getValueStr(datas.get(position), "Share");
		String grade = MapUtil.getValueStr(datas.get(position), "Grade");

		imagedata = datas;
		if ("2".equals(type)) {
			//精彩瞬间，判断是否是系统消息里面的精彩瞬间
			int PosterID = Integer.parseInt(datas.get(position).get("PosterID").toString());
			int schoolid = Integer.parseInt(datas.get(position).get("SchoolID").toString());
			// Both IDs zero marks a system entry: comment expansion, delete, favourite and the
			// viewZP block are hidden, and a fixed name and grade "10" are used.
			if((PosterID == 0)&&(schoolid == 0)){
				holder1.viewGallary.setVisibility(View.VISIBLE);
				holder1.kcommentView.setVisibility(View.GONE);
				holder1.deleteView.setVisibility(View.GONE);
				holder1.shoucangView.setVisibility(View.GONE);
				holder1.viewZP.setVisibility(View.GONE);
				
				
				name = "示例团队";
				grade = "10";
				
				String firstUrl =MapUtil.getValueStr(datas.get(position), "Cover");
				String dsc = MapUtil.getValueStr(datas.get(position), "GalleryDescription");
				// The description is shown only when non-empty; otherwise the view keeps whatever
				// visibility the layout gives it.
				if(!dsc.equals("")){
					holder1.viewGallaryDesc.setVisibility(View.VISIBLE);
					holder1.viewGallaryDesc.setText(dsc);
				}
				holder1.viewGallaryName.setVisibility(View.GONE);
				
				// For system entries with a "list", only a one-image list is drawn, full-size into
				// the single view; lists of other sizes leave both image views as the layout has
				// them.
				if (datas.get(position).containsKey("list")) {
					//有图片集的时候取"list"项
					List<Map> gallery = (List<Map>) datas.get(position).get("list");
					if(gallery.size() == 1){
					holder1.viewGallarySingleIv.setVisibility(View.VISIBLE);
					holder1.viewGallaryFull.setVisibility(View.GONE);
					
					String url = MapUtil.getValueStr(gallery.get(0), "AttachmentUrl");
					imageLoader.displayImage(url + "", holder1.viewGallarySingleIv, options_single);
					
					}
				}else{
					
					// The cover is skipped when it is empty or the literal text "null".
					if (!firstUrl.equals("null") && !firstUrl.equals("")) { //封面，头像
						// 图片封面不为空，显示封面
						holder1.viewGallarySingleIv.setVisibility(View.VISIBLE);
						holder1.viewGallaryFull.setVisibility(View.GONE);
						imageLoader.displayImage(firstUrl + "", holder1.viewGallarySingleIv, options);
					}
				}
				
			}else{
				//精彩瞬间
				holder1.viewGallary.setVisibility(View.VISIBLE);
				
				// The poster photo is loaded round into the avatar unless its value is the literal
				// text "null".
				String poster = MapUtil.getValueStr(datas.get(position), "PosterPhoto");
				if(!poster.equals("null")){
					imageLoader.displayImage(poster + "", holder1.touxiang,  optionsyuan);//头像
				}
				name = MapUtil.getValueStr(datas.get(position), "CreatorName");
			
				
				String firstUrl =MapUtil.getValueStr(datas.get(position), "Cover");
				String galleryName = MapUtil.getValueStr(datas.get(position), "GalleryName");
				String dsc = MapUtil.getValueStr(datas.get(position), "GalleryDescription");
				
				holder1.viewGallary.setVisibility(View.VISIBLE);
				if(!dsc.equals("")){
					holder1.viewGallaryDesc.setVisibility(View.VISIBLE);
					holder1.viewGallaryDesc.setText(dsc);
				}
				
				holder1.viewGallaryName.setText(galleryName);
				if (datas.get(position).containsKey("list")) {
					//有图片集的时候取"list"项
					List<Map> gallery = (List<Map>) datas.get(position).get("list");
					// A non-empty list switches from the single image to the grid; an empty list
					// changes neither view.
					if (gallery.size() >= 1) {
						holder1.viewGallarySingleIv.setVisibility(View.GONE);
						holder1.viewGallaryFull.setVisibility(View.VISIBLE);
						// With one or two pictures the grid gets 20 px left padding and left
						// gravity, so a short row sits at the left edge.
						if((gallery.size() == 1)||(gallery.size() == 2)){
							holder1.viewGallaryFull.setPadding(20, 0, 0, 0);
							holder1.viewGallaryFull.setGravity(Gravity.LEFT);
						}
						// Bounded by both sizes: a 12-image list fills all nine cells, while a
						// 4-image list shows cells 1 to 4 and leaves cells 5 to 9 as the layout
						// has them.
						for (int i = 0; i < gallery.size() && i < galleryView.size(); i++) {
							String url = MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
							//缩略图
							String imageurlSLT=GetThumbnail.getThumbnail(url);
							imageLoader.displayImage(imageurlSLT + "", galleryView.get(i),options);//缩略图
							galleryView.get(i).setVisibility(View.VISIBLE);
						}
						// All nine handlers work the same way: read the row tag, rebuild imgurl
						// from the item's full list at click time and open the viewer at the
						// cell's fixed index, 0 for this cell up to 8 for the ninth.
						holder1.viewGallaryIv1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int index3 =(Integer) v.getTag();
								List<Map> gallery = (List<Map>) datas.get(index3).get("list");
								imgurl.clear();
								for (int i = 0; i < gallery.size(); i++) {
									String url = MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
									imgurl.add(url);
									
								}
								
								// 跳转到图片详情界面
								ImageDetailGalleryActivity.lanuch(context1, 0,imgurl);
							}
						});
						holder1.viewGallaryIv2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int index3 =(Integer) v.getTag();
								List<Map> gallery = (List<Map>) datas.get(index3).get("list");
								imgurl.clear();
								for (int i = 0; i < gallery.size(); i++) {
									String url = MapUtil.getValueStr(gallery.get(i),"AttachmentUrl");
									imgurl.add(url);
									
								}
								
								// 跳转到图片详情界面
								ImageDetailGalleryActivity.lanuch(context1, 1,imgurl);
							}
						});
						holder1.viewGallaryIv3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int index3 =(Integer) v.getTag();
								List<Map> gallery = (List<Map>) datas.get(index3).get("list");
								imgurl.clear();
								for (int i = 0; i < gallery.size(); i++) {
									String url = MapUtil.getValueStr(gallery.get(i),"AttachmentUrl");
									imgurl.add(url);
									
								}
								
								// 跳转到图片详情界面
								ImageDetailGalleryActivity.lanuch(context1, 2,imgurl);
							}
						});
						holder1.viewGallaryIv4.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int index3 =(Integer) v.getTag();
								List<Map> gallery = (List<Map>) datas.get(index3).get("list");
								imgurl.clear();
								for (int i = 0; i < gallery.size(); i++) {
									String url = MapUtil.getValueStr(gallery.get(i),"AttachmentUrl");
									imgurl.add(url);
								}
								
								// 跳转到图片详情界面
								ImageDetailGalleryActivity.lanuch(context1, 3,imgurl);
							}
						});
						holder1.viewGallaryIv5.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int index3 =(Integer) v.getTag();
								List<Map> gallery = (List<Map>) datas.get(index3).get("list");
								imgurl.clear();
								for (int i = 0; i < gallery.size(); i++) {
									String url = MapUtil.getValueStr(gallery.get(i),"AttachmentUrl");
									imgurl.add(url);
								}
								
								// 跳转到图片详情界面
								ImageDetailGalleryActivity.lanuch(context1, 4,imgurl);
							}
						});
						holder1.viewGallaryIv6.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int index3 =(Integer) v.getTag();
								List<Map> gallery = (List<Map>) datas.get(index3).get("list");
								imgurl.clear();
								for (int i = 0; i < gallery.size(); i++) {
									String url = MapUtil.getValueStr(gallery.get(i),"AttachmentUrl");
									imgurl.add(url);
								}
								
								// 跳转到图片详情界面
								ImageDetailGalleryActivity.lanuch(context1, 5,imgurl);
							}
						});
						holder1.viewGallaryIv7.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int index3 =(Integer) v.getTag();
								List<Map> gallery = (List<Map>) datas.get(index3).get("list");
								imgurl.clear();
								for (int i = 0; i < gallery.size(); i++) {
									String url = MapUtil.getValueStr(gallery.get(i),"AttachmentUrl");
									imgurl.add(url);
								}
								
								// 跳转到图片详情界面
								ImageDetailGalleryActivity.lanuch(context1, 6,imgurl);
							}
						});
						holder1.viewGallaryIv8.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int index3 =(Integer) v.getTag();
								List<Map> gallery = (List<Map>) datas.get(index3).get("list");
								imgurl.clear();
								for (int i = 0; i < gallery.size(); i++) {
									String url = MapUtil.getValueStr(gallery.get(i),"AttachmentUrl");
									imgurl.add(url);
								}
								
								// 跳转到图片详情界面
								ImageDetailGalleryActivity.lanuch(context1, 7,imgurl);
							}
						});
						holder1.viewGallaryIv9.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int index3 =(Integer) v.getTag();
								List<Map> gallery = (List<Map>) datas.get(index3).get("list");
								imgurl.clear();
								for (int i = 0; i < gallery.size(); i++) {
									String url = MapUtil.getValueStr(gallery.get(i),"AttachmentUrl");
									imgurl.add(url);
								}
								
								// 跳转到图片详情界面
								ImageDetailGalleryActivity.lanuch(context1, 8,imgurl);
							}
						});
					}
				}else{
					// Without a "list", a non-empty cover is shown in the single image view
					// instead of the grid.
					if (!firstUrl.equals("null") && !firstUrl.equals("")) { //封面，头像
						// 图片封面不为空，显示封面
						holder1.viewGallarySingleIv.setVisibility(View.VISIBLE);
						holder1.viewGallaryFull.setVisibility(View.GONE);
						imageLoader.displayImage(firstUrl + "", holder1.viewGallarySingleIv, options);
					}
				}
			}
			}
		
		
	      
	      
		//判断是否点过赞
		if(!MapUtil.getValueStr(datas.get(position), "Liked").trim().equals("0")){
			holder1.loveIv.setImageResource(R.drawable.shape_zan_press);
			holder1.zan.setTextColor(context1.getResources().getColor(R.color.zan_red));
		}
		//判断是评论过
		if (!MapUtil.getValueStr(datas.get(position), "Comment").trim().equals("0")) {
			holder1.commentIv.setImageResource(R.drawable.shape_comment_press);
			holder1.commentTv.setTextColor(context1.getResources().getColor(R.color.pinglun_green));
		}
		//判断是收藏过
		if(!MapUtil.getValueStr(datas.get(position), "Shoucang").trim().equals("0")){
			holder1.shoucangIv.setBackgroundResource(R.drawable.detail_love_pressed);
			holder1.shoucangTv.setTextColor(context1.getResources().getColor(R.color.zan_red));
		}
		
		
					
		// The item-name label is always set to empty; only the author name is shown.
		itemname = "";//用户名称为空串
		
		holder1.name.setText(name);
		holder1.itemName.setText(itemname);
		try {
			// Single-letter m and s still accept two-digit minutes and seconds when parsing; on a
			// ParseException the trace is printed and the time label keeps its layout text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
			Date date = sdf.parse(time);
			holder1.time.setText(RelativeDateFormat.format(date));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		// comment1 still points at this row's comment label, found earlier in this call, so that
		// label ends up empty.
		comment1.setText("");
		gradeTv.setText(grade);
		return convertView;
	}

	
	/**
	 * Picks grid columns from the picture count: one column for 1, three for 2 to 9, with 2 px
	 * spacing for 4 to 6 and 3 px for 7 to 9; any other count changes nothing.
	 */
	private void setGridView(GridView gridView, int count) {
		// 根据图片总数显示几列
		switch (count) {
		case 1:
			gridView.setNumColumns(1);
			break;
		case 2:
			gridView.setNumColumns(3);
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
	 * Collects the row's views as found in getView; it is stored as the row tag and read straight
	 * back, and handlers do not use it.
	 */
	public final class ViewHolder {
		public TextView name;
		public TextView itemName;
		public TextView time;
		
		public TextView zan;
		public TextView comment;
		public TextView share;
		public ImageView touxiang;
		public TextView photoCount;
		
		public ChaoGridView gridView;
		
		public LinearLayout viewGallary;
		
		public LinearLayout viewZP;
		public LinearLayout loveView;
		public LinearLayout commentView;
		public LinearLayout deleteView;
		public LinearLayout shoucangView;
		public RelativeLayout kcommentView;
		public TextView tv_expand_unexpand;
		
		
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
		
		public ImageView viewGallarySingleIv;
		public TextView viewGallaryName;
		public TextView viewGallaryDesc;
		public ImageView loveIv,shoucangIv,commentIv;
		public TextView commentTv,shoucangTv;
		public ListView commentList;
	}

	/**
	 * 精彩瞬间的item
	 */
	class WonderfulAdapter extends ItemAdapter {

		public WonderfulAdapter(Context context) {
			super(context);
		}

		/**
		 * Builds a holder only when convertView is null; the item's "image" value is saved as the
		 * ImageView tag at that moment and read back from the tag to load the image with
		 * options_single.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.wonderful_moment_gridadapter_item_1, null);
				holder.iv_head = (ImageView) convertView.findViewById(R.id.home_kid_iv);
				iv_head1 = (ImageView) convertView.findViewById(R.id.home_kid_iv);
				holder.iv_head.setTag(Apn.getValueStr(datas.get(position), "image"));
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			imageLoader.displayImage((String) holder.iv_head.getTag(), iv_head1,
					options_single);//精彩瞬间
			return convertView;
		}

		// 每个要展示的信息的容器
		class ViewHolder {
			ImageView iv_head;// 图片
		}
	}

	
	/**
	 * 评论界面item
	 */
	class CommentAdapter extends ItemAdapter {

		public CommentAdapter(Context context) {
			super(context);

		}

		/**
		 * Reuses convertView and its holder when given; otherwise inflates the comment row and
		 * stores the holder as its tag. The name gets a trailing colon, so Name "A" shows as "A:"
		 * before the content.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.view_comment_list_item, null);
				/*取得评论内容布局中的id*/
				holder.name = (TextView) convertView.findViewById(R.id.comment_listitem_name);//评论者的姓名
				holder.content = (TextView) convertView.findViewById(R.id.comment_listitem_content);//评论内容
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(MapUtil.getValueStr(datas.get(position), "Name")+":");
			holder.content.setText(MapUtil.getValueStr(datas.get(position), "Content"));
			return convertView;
		}

		// 每个要展示的信息的容器
		class ViewHolder {
			/*评论者姓名，评论内容*/
			TextView name;
			TextView content;
		}
	}
}

/*
 * Builds each row of a home feed list from a map in the inherited datas list and wires the row's
 * buttons to network requests. getView picks a branch by the item's ContentType ("1", "2" or "3"),
 * fills in the author, avatar, text and up to nine image cells, then sets a footer that every type
 * shares: time, grade, like count, and the liked, commented and favorited icons. Taps send a
 * request through HttpRequestMethod and update the tapped views from the reply: loading comments
 * into the nested CommentAdapter, removing the item from datas after a confirm dialog, liking,
 * favoriting, or opening CommentActivity or ImageDetailGalleryActivity. Each handler finds its
 * item through the position stored as the tapped view's tag. Several fields, such as contentid,
 * contenttype, imgurl and the view references, are shared by all rows and hold whatever the last
 * built row or the last click stored there.
 */
package com.zalveno.familykid.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.zalveno.familykid.util.StringUtil;
import com.zalveno.familykid.util.Tip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Relies on datas, the list of item maps, and inflater, both inherited from ItemAdapter. Rows are
 * never recycled: getView inflates a new view and attaches new listeners on every call.
 */
public class HomeDongtaiAdapter extends ItemAdapter {
	/**
	 * One process-wide loader instance; every row uses it with one of the three option sets built
	 * in the constructor.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * position1 and the view fields below point at views of the most recently built row, or at the
	 * most recently tapped row for those that handlers reassign. None of them is bound to a
	 * particular item.
	 */
	private int position1;
	private ImageView iv_delete;
	private TextView zan1;
	private ImageView loveIv1;
	private TextView name1;
	private TextView shoucangTv;
	private TextView comment1;
	private ImageView shoucangIv;
	private TextView itemName1;
	private ImageView iv_head1;
	private TextView gradeTv;
	/**
	 * Shared by every handler. Each click stores the tapped item's values here before sending its
	 * request, and getView also overwrites contenttype with the type of the row it is building. A
	 * reply callback reads contentid as it stands when the reply arrives.
	 */
	private String contentid;
	private String contenttype;
	private LinearLayout viewGallary;
	private TextView viewGallaryName;
	private TextView viewGallaryDesc;
	private ListView commentList;
	private CommentAdapter commentadapter;
	private TextView tv_expand_unexpand;
	/**
	 * Holder of the last row built; each getView call replaces it.
	 */
	ViewHolder holder1 = null;
	/**
	 * Map of the item whose comment button was last tapped. It is the same map object held in
	 * datas, so the "title" entry added before CommentActivity opens stays on the list item.
	 */
	private Map dataMap;
	
	/**
	 * Context used for dialogs, toasts, colour resources, broadcasts and activity launches in all
	 * handlers.
	 */
	protected Context context1;
	
	/**
	 * Used only for the single image of rows whose PosterID and SchoolID are both zero and whose
	 * "list" holds exactly one entry; its placeholder is content_bg.
	 */
	private DisplayImageOptions  options_single;
	/**
	 * Static, so every adapter instance shares one set of options for grid cells and cover images.
	 * Each constructor run replaces it with an equivalent build that uses the kid-head
	 * placeholder.
	 */
	private static DisplayImageOptions options ;
    /**
     * Options for the poster's avatar: head_normal as placeholder, drawn through a rounded
     * displayer.
     */
    private DisplayImageOptions optionsyuan;
    /**
     * Recomputed from the tapped list's visibility on every tap, so the value left here between
     * taps carries no meaning.
     */
    private boolean isExpand = false;
    private boolean isFirst = true;
	/**
	 * Builds the three display option sets. Each one uses a single placeholder drawable while
	 * loading, for an empty URI and on failure, and caches images in memory and on disk.
	 */
	public HomeDongtaiAdapter(Context context) {
		super(context);
		this.context1 = context;
		options_single = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
        .showStubImage(R.drawable.content_bg)
		.showImageForEmptyUri(R.drawable.content_bg)
		.showImageOnFail(R.drawable.content_bg)
		.cacheOnDisc(true)
		.build();
        // The repeated cacheInMemory(true) call sets the same flag twice and changes nothing.
        options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
      	.showStubImage(R.drawable.transport_kid_head)
        .showImageForEmptyUri(R.drawable.transport_kid_head)
        .showImageOnFail(R.drawable.transport_kid_head)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build(); 
        // RoundedBitmapDisplayer(100) rounds the bitmap's corners with a radius of 100 pixels
        // before showing it.
        optionsyuan = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showStubImage(R.drawable.head_normal).showImageForEmptyUri(R.drawable.head_normal).showImageOnFail(R.drawable.head_normal)
		.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100)).build();		
	}
	List<Map> imagelist;
	ArrayList<String> Url1 = new ArrayList<String>();
	ArrayList<String> Url2 = new ArrayList<String>();
	ArrayList<String> Url3 = new ArrayList<String>();
	/**
	 * Inflates a fresh row and a fresh ViewHolder on every call and ignores convertView, so
	 * nothing carries over from a previously shown item. datas.get(position) must hold ContentType
	 * and, depending on it, CreatorID or PosterID; a missing one would fail at toString. The type
	 * branches below list the other keys each type reads.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		position1 = position;
		// Inflated with no parent; the passed convertView is discarded.
		convertView = inflater.inflate(R.layout.home_dongtai_item_first, null);
		ViewHolder holder = new ViewHolder();
		// Stores the new holder and several of its views in fields as well. Those fields are
		// overwritten by the next row built.
		holder1 = holder;
		holder.name = (TextView) convertView.findViewById(R.id.baby_name);
		name1 = holder.name;
		holder.itemName = (TextView) convertView.findViewById(R.id.home_dongtai_item_name);
		itemName1 = holder.itemName;
		holder.time = (TextView) convertView.findViewById(R.id.minutes);
		holder.commentIv = (ImageView)convertView.findViewById(R.id.home_detail_comment_iv);
		holder.commentTv = (TextView)convertView.findViewById(R.id.home_detail_comment);
		holder.zan = (TextView)convertView.findViewById(R.id.home_detail_love);
		zan1 = holder.zan;
		holder.loveIv = (ImageView)convertView.findViewById(R.id.home_detail_love_iv);
		loveIv1 = holder.loveIv;
		holder.shoucangIv = (ImageView)convertView.findViewById(R.id.home_detail_shoucang_iv);
		holder.shoucangTv = (TextView)convertView.findViewById(R.id.home_detail_shoucang_tv);
		holder.comment = (TextView)convertView.findViewById(R.id.home_detail_comment);
		comment1 =holder.comment ;
		holder.share = (TextView)convertView.findViewById(R.id.home_detail_share);
		// gradeTv is a field rather than a holder member. The grade written near the end of this
		// method reaches this row's view only because no other row is built in between.
		gradeTv = (TextView) convertView.findViewById(R.id.tv_grade_num_fragment_home);
		holder.zsp = (LinearLayout) convertView.findViewById(R.id.home_dongtai_item_zsp);
		holder.kcommentView = (RelativeLayout) convertView.findViewById(R.id.home_dongtai_item_comment);
		// The position tag is how the click handler finds its item in datas, since the listener
		// itself is shared by nothing but this row.
		holder.kcommentView.setTag(position);
		holder.kcommentView.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Searches only inside the tapped area, so the comment ListView and the expand
				// label must be descendants of home_dongtai_item_comment; otherwise findViewById
				// returns null.
				final ListView commentList = (ListView)v.findViewById(R.id.comment_content_first);
				tv_expand_unexpand = (TextView) v.findViewById(R.id.tv_expand_unexpand_first);
				// Paint.setFlags replaces the whole flag set, so only the underline flag stays on
				// the label's paint.
				tv_expand_unexpand.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
				
				int index2 = (Integer) v.getTag();
				// isExpand is read from the tapped row's own comment list, so each row expands or
				// collapses by itself.
				isExpand = commentList.getVisibility() == View.VISIBLE;
				if (isExpand == false) {
					commentList.setVisibility(View.VISIBLE);
					isExpand = true;
					tv_expand_unexpand.setText("收起全部评论");
				}else{
					commentList.setVisibility(View.GONE);
					isExpand = false;
					tv_expand_unexpand.setText("查看全部评论");
				}
				// Reads the tapped item's ids through the tag index, not through the row position
				// captured when the row was built.
				contentid = MapUtil.getValueStr(datas.get(index2),
						"ContentID");
				contenttype = MapUtil.getValueStr(datas.get(index2),
						"ContentType");		
				
				// The request is sent on every tap, collapsing ones included. Each successful
				// reply replaces the list's adapter with a new CommentAdapter over the returned
				// data.
				new HttpRequestMethod(context1, new GetCommentRequest(contentid,
						contenttype), new onSuccesseListener<String>() {

					@Override
					public void isdone(String obj) {// 获取请求成功返回结果
						// A reply that Apn.isSuccess rejects, or any exception while handling it,
						// leaves the comment list as it was; exceptions are only printed.
						Map resultMap = JSONUtils.fromJson(obj, Map.class);
						try {

							if (Apn.isSuccess(resultMap)) {// 获取成功
								
								// The "data" entry must be a list of maps; CommentAdapter reads
								// Name and Content from each one.
								List<Map> list = (List) resultMap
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
		
		// Type "2" items name their author in CreatorID and all other types in PosterID. The same
		// rule is applied again below for the favorite button.
		String type1 = MapUtil.getValueStr(datas.get(position), "ContentType");
		holder.deleteView = (LinearLayout) convertView.findViewById(R.id.home_detail_delete_ll);
		 String kidid ;
			if("2".equals(type1)){
				kidid = datas.get(position).get("CreatorID").toString();
			}else {
				kidid = datas.get(position).get("PosterID").toString();
			}
		// The delete area shows, and gets a listener, only when the author id equals
		// HomeFragment.kidid as a string. Rows of other authors get no listener at all.
		if (!kidid.equals(HomeFragment.kidid)) {
			holder.deleteView.setVisibility(View.GONE);
		}else {
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.deleteView.setTag(position);
			holder.deleteView.setOnClickListener(new  OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_delete = (ImageView)v.findViewById(R.id.home_detail_delete);
					// The row position is read back from the tag, and contentid is taken from that
					// item before the dialog opens.
					int index2 = (Integer) v.getTag();
					contentid = MapUtil.getValueStr(datas.get(index2),
							"ContentID");
					// The confirmation dialog comes first; the delete request is sent only from
					// its confirm button, and the reply decides whether the row is removed.
							AlertDialog.Builder dia = new AlertDialog.Builder(context1);
							// The positive slot holds the cancel label and only dismisses the
							// dialog. The negative slot holds the confirming label and sends the
							// request.
							dia.setTitle("是否删除本条动态?");
							dia.setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							dia.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
					// The request carries HomeFragment.kidid together with the contentid field as
					// it stands when the confirm button is pressed.
					new HttpRequestMethod(context1, new DelMyDongTaiRequest(HomeFragment.kidid, contentid), new onSuccesseListener<String>() {

						@Override
						public void isdone(String obj) {// 获取请求成功返回结果
							Map resultMap = JSONUtils.fromJson(obj, Map.class);
									try {
										if (Apn.isSuccess(resultMap)) {
											Tip.tipshort(context1, "删除成功！");
											// Removes only the first map whose ContentID text
											// matches the deleted item's, then stops.
											// notifyDataSetChanged makes the list rebuild its
											// rows, so the tags of the remaining rows are
											// renumbered.
											for(Iterator<Map> iterator = datas.iterator(); iterator.hasNext();){  
											       Map value = iterator.next();  
											       if(String.valueOf(value.get("ContentID")).equals(MapUtil.getValueStr(datas.get(index2),"ContentID"))){
												       iterator.remove();
												       break;
											       }
										     }  
										     notifyDataSetChanged(); 
										}else {
											// Any reply that Apn.isSuccess rejects shows the
											// failure toast and leaves datas unchanged.
											Tip.tipshort(context1, "删除失败！");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
						}
					}).start();
								}
							});
							dia.create().show();
				}
			});
		}
		holder.loveIv = (ImageView)convertView.findViewById(R.id.home_detail_love_iv);
		holder.comment = (TextView)convertView.findViewById(R.id.home_detail_comment);
		holder.share = (TextView)convertView.findViewById(R.id.home_detail_share);
		holder.touxiang = (ImageView)convertView.findViewById(R.id.jingcai_tou);
		holder.photoCount = (TextView)convertView.findViewById(R.id.tv_photo_count);
		holder.viewGallary = (LinearLayout) convertView
				.findViewById(R.id.home_dongtai_item_gallery);
		// Every gallery view gets the row position as its tag. The cell handlers read it to find
		// which item's attachments to open.
		holder.viewGallary.setTag(position);
		holder.viewGallarySingleIv = (ImageView) convertView
				.findViewById(R.id.home_dongtai_item_gallery_singleiv);
		holder.viewGallarySingleIv.setTag(position);
		holder.viewGallaryName = (TextView) convertView
				.findViewById(R.id.home_dongtai_item_gallery_name);
		holder.viewGallaryDesc = (TextView) convertView
				.findViewById(R.id.home_dongtai_item_gallery_desc);
		holder.viewGallaryFull = (RelativeLayout) convertView
				.findViewById(R.id.home_dongtai_item_gallery_full);
		holder.viewGallaryFull.setTag(position);
		holder.viewGallaryIv1 = (ImageView) convertView
				.findViewById(R.id.home_dongtai_item_g1);
		holder.viewGallaryIv1.setTag(position);
		holder.viewGallaryIv2 = (ImageView) convertView
				.findViewById(R.id.home_dongtai_item_g2);
		holder.viewGallaryIv2.setTag(position);
		holder.viewGallaryIv3 = (ImageView) convertView
				.findViewById(R.id.home_dongtai_item_g3);
		holder.viewGallaryIv3.setTag(position);
		holder.viewGallaryIv4 = (ImageView) convertView
				.findViewById(R.id.home_dongtai_item_g4);
		holder.viewGallaryIv4.setTag(position);
		holder.viewGallaryIv5 = (ImageView) convertView
				.findViewById(R.id.home_dongtai_item_g5);
		holder.viewGallaryIv5.setTag(position);
		holder.viewGallaryIv6 = (ImageView) convertView
				.findViewById(R.id.home_dongtai_item_g6);
		holder.viewGallaryIv6.setTag(position);
		holder.viewGallaryIv7 = (ImageView) convertView
				.findViewById(R.id.home_dongtai_item_g7);
		holder.viewGallaryIv7.setTag(position);
		holder.viewGallaryIv8 = (ImageView) convertView
				.findViewById(R.id.home_dongtai_item_g8);
		holder.viewGallaryIv8.setTag(position);
		holder.viewGallaryIv9 = (ImageView) convertView
				.findViewById(R.id.home_dongtai_item_g9);
		holder.viewGallaryIv9.setTag(position);
		// The comment button opens CommentActivity directly, with no request from this adapter.
		holder.commentView = (LinearLayout) convertView.findViewById(R.id.home_detail_comment_ll);
		holder.commentView.setTag(position);
		holder.commentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int index3 = (Integer) v.getTag();
				// The title is CreatorName plus a fixed suffix and is written into the item's own
				// map, overwriting any earlier "title" entry, before the map is passed to
				// CommentActivity.
				dataMap = datas.get(index3);
				String name = MapUtil.getValueStr(datas.get(index3),"CreatorName");
				String itemname = "(精彩瞬间)";
				String title = name + itemname;
				dataMap.put("title", title);
				
                CommentActivity.lanuch(context1, dataMap);    
                if (!isFirst) {
                	comment1 = (TextView)v.findViewById(R.id.home_detail_comment);
                	int commentIndex = comment1.getText().toString().indexOf("评");
                	int commentCount = Integer.parseInt(comment1.getText().toString().substring(0, commentIndex));
                	commentCount = commentCount+1;
                	comment1.setText(commentCount+"评论");
                	comment1.setBackgroundResource(R.drawable.detail_comment_pressed);
                	comment1.setTextColor(context1.getResources().getColor(R.color.pinglun_green));
				}
			}	
			
		});
		holder.loveView = (LinearLayout) convertView.findViewById(R.id.home_detail_love_ll);
		holder.loveView.setTag(position);
		// The like button sends a "like" request for the tapped item and, on success, updates that
		// row's counter and icon in place without rebuilding the list.
		holder.loveView.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onClick(final View v) {
				Log.i("点赞", "我点赞了");
				int index1 = (Integer) v.getTag();
				contentid = MapUtil.getValueStr(datas.get(index1),
						"ContentID");
				contenttype = MapUtil.getValueStr(datas.get(index1),
						"ContentType");				
				new HttpRequestMethod(context1, new LoveRequest(contentid,
						contenttype, "like"), new onSuccesseListener<String>() {

						@Override
						public void isdone(String obj) {// 获取请求成功返回结果
											
							Map resultMap = JSONUtils.fromJson(obj, Map.class);
							try {
								if(Apn.isSuccess(resultMap)){
									// The reply's sumpersonpoints is cut at the first dot and
									// parsed. "19.0" gives 19, which is below 20 and shows the
									// points-gained toast; "20.0" gives 20 and shows the plain
									// success toast. Text with no digits before the dot throws
									// NumberFormatException, which the catch below prints.
									String sumpersonpoints = MapUtil.getValueStr(resultMap, "sumpersonpoints");
									int sumpoints = Integer.parseInt(sumpersonpoints.split("\\.")[0]);
									System.out.println("sumpoints:"+sumpoints);
									if (sumpoints<20) {
										Tip.tipshort(context1,"积分值 +1");
										
									}else{
										Tip.tipshort(context1, "点赞成功");
									}
									
									// v is the tapped like area, so these lookups find the counter
									// and icon inside that row, whatever row the fields pointed at
									// before.
									zan1 = (TextView)v.findViewById(R.id.home_detail_love);
									loveIv1 = (ImageView)v.findViewById(R.id.home_detail_love_iv);
									// The like counter is read from the "<number>赞" text shown in
									// the row, so "5赞" becomes "6赞". The new count is also written
									// to the item's Zan, which the row shows when it is rebuilt.
									int zanIndex = zan1.getText().toString().indexOf("赞");
									int zanCount = Integer.parseInt(zan1.getText().toString().substring(0, zanIndex));
									zanCount = zanCount+1;
									zan1.setText(zanCount+"赞");
									datas.get((Integer) v.getTag()).put("Zan", zanCount + "");
									loveIv1.setImageResource(R.drawable.shape_zan_press);
									zan1.setTextColor(context1.getResources().getColor(R.color.zan_red));
									
									// Announces the like as a broadcast with the action
									// zan.home.fragment and the contentid field as an extra; any
									// receiver registered for that action gets it.
									Intent intent = new Intent();    
					                intent.putExtra("contentid",contentid);
					                intent.setAction("zan.home.fragment");
									context1.sendBroadcast(intent);	
									
								}
							 // Checked for every reply, after the success branch and not instead
							 // of it, so the duplicate-like toast depends only on msg being
							 // LIKE_EXISTS.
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
		// Own items hide the favorite area and get no listener. For other authors it shows only
		// for type "2", but the listener is attached on every such row, so hidden rows simply
		// cannot be tapped.
		holder.shoucangView = (LinearLayout) convertView.findViewById(R.id.home_detail_shoucang);
		  String kididSC ;
			if("2".equals(type1)){
				kididSC = datas.get(position).get("CreatorID").toString();
			}else {
				kididSC = datas.get(position).get("PosterID").toString();
			}
		if (kididSC.equals(HomeFragment.kidid)) {
			holder.shoucangView.setVisibility(View.GONE);
		}else {
			if (!"2".equals(type1)) {
				holder.shoucangView.setVisibility(View.GONE);
			}else {
				holder.shoucangView.setVisibility(View.VISIBLE);
			}
		holder.shoucangView.setTag(position);
		holder.shoucangView.setOnClickListener(new  OnClickListener() {
		@Override
		public void onClick(final View v) {
						// As in the other handlers, the ids come from the tapped item and are
						// stored in the shared fields before the request goes out.
						int index5 = (Integer) v.getTag();
						contentid = MapUtil.getValueStr(datas.get(index5),
								"ContentID");
						contenttype = MapUtil.getValueStr(datas.get(index5),
								"ContentType");			
						
						new HttpRequestMethod(context1, new SouChangRequest(contentid,
								contenttype), new onSuccesseListener<String>() {
		
							@Override
							public void isdone(String obj) {// 获取请求成功返回结果
								Map resultMap = JSONUtils.fromJson(obj, Map.class);
								try {
									// On success the tapped area's icon and text turn to the
									// pressed look, and a broadcast with the action
									// shoucang.home.fragment and the contentid extra is sent.
									if(Apn.isSuccess(resultMap)){// 保存成功
									Tip.tipshort(context1, "收藏成功！");
									
									shoucangTv = (TextView)v.findViewById(R.id.home_detail_shoucang_tv);
									shoucangIv = (ImageView)v.findViewById(R.id.home_detail_shoucang_iv);
									shoucangIv.setBackgroundResource(R.drawable.detail_love_pressed);
									shoucangTv.setTextColor(context1.getResources().getColor(R.color.zan_red));
									
									Intent intent = new Intent();    
					                intent.putExtra("contentid",contentid);
					                intent.setAction("shoucang.home.fragment");
									context1.sendBroadcast(intent);
									
								}else if(resultMap.get("msg").equals("FAVORITE_EXISTS")){
										Tip.tipshort(context1, "该内容已经收藏，请勿重复收藏！");
								}else {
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
		convertView.setTag(holder);
		holder = (ViewHolder) convertView.getTag();
		// The nine grid cells are listed in layout order, so cell i shows attachment i. An
		// attachment list longer than nine shows its first nine.
		List<ImageView> galleryView = new ArrayList<ImageView>();
		galleryView.add(holder.viewGallaryIv1);
		galleryView.add(holder.viewGallaryIv2);
		galleryView.add(holder.viewGallaryIv3);
		galleryView.add(holder.viewGallaryIv4);
		galleryView.add(holder.viewGallaryIv5);
		galleryView.add(holder.viewGallaryIv6);
		galleryView.add(holder.viewGallaryIv7);
		galleryView.add(holder.viewGallaryIv8);
		galleryView.add(holder.viewGallaryIv9);

		// contenttype is overwritten with this row's type, replacing whatever a click handler
		// stored there last.
		final String type = MapUtil.getValueStr(datas.get(position),
				"ContentType");
		contenttype = type;
		String name = "";
		String grade = "";
		String time = MapUtil.getValueStr(datas.get(position), "AddTime");
		String Zan = MapUtil.getValueStr(datas.get(position), "Zan");
		String Liked =MapUtil.getValueStr(datas.get(position), "Liked");
		String Comment = MapUtil.getValueStr(datas.get(position), "Comment");
		String Share = MapUtil.getValueStr(datas.get(position), "Share");	
		grade = MapUtil.getValueStr(datas.get(position), "Grade");
		imagedata = datas;
		// Type "1": a post by Poster with an optional Attachments list whose maps carry "url". The
		// comment-expand area and the zsp block are hidden.
		if ("1".equals(type)) {
			holder.kcommentView.setVisibility(View.GONE);
			holder.zsp.setVisibility(View.GONE);
			holder.viewGallary.setVisibility(View.VISIBLE);
			name = MapUtil.getValueStr(datas.get(position), "Poster");
			String poster = MapUtil.getValueStr(datas.get(position),
					"PosterPhoto");
			// The avatar loads only when PosterPhoto is not the text "null". Otherwise
			// displayImage is not called, and the view keeps the image from its layout rather than
			// the placeholder.
			if(!poster.equals("null")){
				imageLoader.displayImage(poster+"", holder.touxiang, optionsyuan);
			}
			String title = MapUtil.getValueStr(datas.get(position), "Title");
			String content = MapUtil.getValueStr(datas.get(position),"Content");
			try {
				content = StringUtil.changeHTML(content);
			} catch (Exception e) {
				content = StringUtil.changeHTML(content);
			}
			
			// An empty Attachments list passes this check but skips the block below, so the grid
			// frame stays visible with no images loaded.
			if (datas.get(position).get("Attachments") != null) {
				holder.viewGallarySingleIv.setVisibility(View.GONE);
				holder.viewGallaryFull.setVisibility(View.VISIBLE);
				List<Map> gallery = (List<Map>) datas.get(position).get(
						"Attachments");
				// 判断图片数0-多张
				if (gallery.size() >= 1) {

					holder.viewGallarySingleIv.setVisibility(View.GONE);
					holder.viewGallaryFull.setVisibility(View.VISIBLE);

					// With one or two images, a 20-pixel left padding and left gravity place the
					// short row at the left edge; three or more keep the layout's alignment.
					if (gallery.size() == 1 || gallery.size() == 2) {
						holder.viewGallaryFull.setPadding(20, 0, 0, 0);
						holder.viewGallaryFull.setGravity(Gravity.LEFT);
					}

					// 循环
					for (int i = 0; i < gallery.size() && i < galleryView.size(); i++) {
						final String urls = MapUtil.getValueStr(
								gallery.get(i), "url");
						String imageurlSLT = GetThumbnail.getThumbnail(urls) ;
						imageLoader.displayImage(imageurlSLT + "",galleryView.get(i), options); 
						galleryView.get(i).setVisibility(View.VISIBLE);
					}
				
					// Each cell's listener rebuilds imgurl from every attachment of the tapped
					// row, not only the nine shown, and opens the gallery at that cell's index: 0
					// for the first cell through 8 for the ninth. All nine cells get a listener
					// even when fewer are filled.
					holder.viewGallaryIv1. setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index3 = (Integer) v.getTag();
						List<Map> gallery = (List<Map>) datas.get(index3)
								.get("Attachments");
						// imgurl is one list shared by all rows. It is emptied and refilled on
						// each tap, so at launch it holds only the tapped row's URLs.
						imgurl.clear();
						for (int i = 0; i < gallery.size(); i++) {
							String url1 = MapUtil.getValueStr(gallery.get(i),
									"url");
							imgurl.add(url1);
						}
						ImageDetailGalleryActivity.lanuch(context1,
								0, imgurl);		
								
								}
						});
					// Same as the first cell, opening the gallery at index 1.
					holder.viewGallaryIv2. setOnClickListener(new OnClickListener() {	
							
							@Override
							public void onClick(View v) {
								int index3 = (Integer) v.getTag();
								List<Map> gallery = (List<Map>) datas.get(index3)
										.get("Attachments");
								imgurl.clear();
								for (int i = 0; i < gallery.size(); i++) {
									String url1 = MapUtil.getValueStr(gallery.get(i),
											"url");
									imgurl.add(url1);
								}
								ImageDetailGalleryActivity.lanuch(context1,
										1, imgurl);		
										
										}
						});
					// Same as the first cell, opening the gallery at index 2.
					holder.viewGallaryIv3. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(
									index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									2, imgurl);		
									
									}
						});
					holder.viewGallaryIv4. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									3, imgurl);		
									
									}
						});
					holder.viewGallaryIv5. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									4, imgurl);		
									
									}
						});
					holder.viewGallaryIv6. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									5, imgurl);		
									
									}
						});
					holder.viewGallaryIv7. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {	
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									6, imgurl);		
									
									}
						});
					holder.viewGallaryIv8. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									7, imgurl);		
									
									}
						});
					holder.viewGallaryIv9. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									8, imgurl);		
									
									}
						});
					}
			} else {
				// Without attachments, the single image and the grid are hidden.
				holder.viewGallary.setVisibility(View.GONE);
				holder.viewGallarySingleIv.setVisibility(View.GONE);
				holder.viewGallaryFull.setVisibility(View.GONE);
			}	
				// The container is shown here whatever the attachment check decided, so a row
				// without attachments still shows its title and description; only the single image
				// and the grid stay hidden.
				holder.viewGallary.setVisibility(View.VISIBLE);
				if (!content.equals("")) {
					holder.viewGallaryDesc.setVisibility(View.VISIBLE);
					// The cast requires the description's parent to be a LinearLayout. The
					// 50-pixel bottom margin is applied only when there is text to show.
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewGallaryDesc.getLayoutParams();	
					layoutParams.bottomMargin = 50;
					holder.viewGallaryDesc.setLayoutParams(layoutParams);
					holder.viewGallaryDesc.setText(content);
				}
				holder.viewGallaryName.setText(title);
			
		} else if ("2".equals(type)) {
			// Type "2" is a gallery. PosterID and SchoolID must both be integer text; anything
			// else throws NumberFormatException, which nothing in getView catches.
			int PosterID = Integer.parseInt(datas.get(position).get("PosterID").toString());
			int schoolid = Integer.parseInt(datas.get(position).get("SchoolID").toString());
			// Both ids zero: a fixed name and grade "10" are used, no avatar is loaded, and the
			// comment-expand, delete, favorite and zsp areas are hidden along with the gallery
			// name.
			if(PosterID==0&&schoolid==0){
				holder.viewGallary.setVisibility(View.VISIBLE);
				holder.kcommentView.setVisibility(View.GONE);
				holder.deleteView.setVisibility(View.GONE);
				holder.shoucangView.setVisibility(View.GONE);
				holder.zsp.setVisibility(View.GONE);
				name = "示例公司";
				grade = "10";
				String firstUrl = MapUtil.getValueStr(datas.get(position), "Cover");
				String dsc = MapUtil.getValueStr(datas.get(position),"GalleryDescription");
				if(!dsc.equals("")){
					holder.viewGallaryDesc.setVisibility(View.VISIBLE);
					holder.viewGallaryDesc.setText(dsc);	
				}
				holder.viewGallaryName.setVisibility(View.GONE);
				// A "list" with exactly one entry shows that entry's AttachmentUrl as a single
				// image. A list of any other size shows no image. Without a list, the Cover is
				// shown unless it is empty or the text "null".
				if(datas.get(position).containsKey("list")){	
					List<Map> gallery = (List<Map>) datas.get(
							position).get("list");
					if(gallery.size()==1){
						holder.viewGallarySingleIv.setVisibility(View.VISIBLE);
						holder.viewGallaryFull.setVisibility(View.GONE);
						String url = MapUtil.getValueStr(gallery.get(0),
								"AttachmentUrl");
						imageLoader.displayImage(url + "", holder.viewGallarySingleIv, options_single);
					}
				}else if(firstUrl.equals("null")||firstUrl.equals("")){
				}else {
					holder.viewGallarySingleIv.setVisibility(View.VISIBLE);
					holder.viewGallaryFull.setVisibility(View.GONE);
					imageLoader.displayImage(firstUrl + "", holder.viewGallarySingleIv, options);
				}
			}
			else{
			// Any other type "2" gallery: the avatar, CreatorName, GalleryName and description are
			// filled, and images come from "list" entries keyed AttachmentUrl.
			holder.viewGallary.setVisibility(View.VISIBLE);
			final String poster = MapUtil.getValueStr(datas.get(position),
					"PosterPhoto");
			if(!poster.equals("null")){
				imageLoader.displayImage(poster+"", holder.touxiang, optionsyuan);
			}
			name = MapUtil.getValueStr(datas.get(position), "CreatorName");
			String firstUrl = MapUtil.getValueStr(datas.get(position), "Cover");
			String galleryName = MapUtil.getValueStr(datas.get(position),
					"GalleryName");
			String dsc = MapUtil.getValueStr(datas.get(position),"GalleryDescription");
			holder.viewGallary.setVisibility(View.VISIBLE);
			if(!dsc.equals("")){
				holder.viewGallaryDesc.setVisibility(View.VISIBLE);
				holder.viewGallaryDesc.setText(dsc);
			}
			holder.viewGallaryName.setText(galleryName);
			// The presence of the "list" key decides the layout: if it is present, the grid is
			// used even when the list is empty, and Cover is consulted only when there is no list.
			if(datas.get(position).containsKey("list")){
				List<Map> gallery = (List<Map>) datas.get(
						position).get("list");
				// 判断图片数0-多张
				if (gallery.size() >= 1) {

					holder.viewGallarySingleIv.setVisibility(View.GONE);
					holder.viewGallaryFull.setVisibility(View.VISIBLE);

					if (gallery.size() == 1 || gallery.size() == 2) {
						holder.viewGallaryFull.setPadding(20, 0, 0, 0);
						holder.viewGallaryFull.setGravity(Gravity.LEFT);
					}

					// 循环
					for (int i = 0; i < gallery.size() && i < galleryView.size(); i++) {
						final String urls = MapUtil.getValueStr(
								gallery.get(i), "AttachmentUrl");
						String imageurlSLT = GetThumbnail.getThumbnail(urls) ;
						imageLoader.displayImage(imageurlSLT + "",galleryView.get(i), options); 
						galleryView.get(i).setVisibility(View.VISIBLE);
					}
				
					// These listeners match the type "1" ones but read the tapped row's "list"
					// entries and their AttachmentUrl values.
					holder.viewGallaryIv1. setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index3 = (Integer) v.getTag();
						List<Map> gallery = (List<Map>) datas.get(index3).get("list");
						imgurl.clear();
						for (int i = 0; i < gallery.size(); i++) {
							String url1 = MapUtil.getValueStr(gallery.get(i),
									"AttachmentUrl");
							imgurl.add(url1);
						}
						ImageDetailGalleryActivity.lanuch(context1,
								0, imgurl);	
								
						}
					});
					holder.viewGallaryIv2. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("list");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"AttachmentUrl");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									1, imgurl);		
									
									}
						});
					holder.viewGallaryIv3. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(
									index3).get("list");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"AttachmentUrl");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									2, imgurl);		
									
									}
						});
					holder.viewGallaryIv4. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("list");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"AttachmentUrl");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									3, imgurl);		
									
									}
						});
					holder.viewGallaryIv5. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("list");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"AttachmentUrl");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									4, imgurl);		
									
									}
						});
					holder.viewGallaryIv6. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("list");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"AttachmentUrl");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									5, imgurl);		
									
									}
						});
					holder.viewGallaryIv7. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {	
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("list");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"AttachmentUrl");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									6, imgurl);		
									
									}
						});
					holder.viewGallaryIv8. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("list");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"AttachmentUrl");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									7, imgurl);		
									
									}
						});
					holder.viewGallaryIv9. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("list");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"AttachmentUrl");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									8, imgurl);		
									
									}
						});
					}
			}else if(firstUrl.equals("null")||firstUrl.equals("")){

		}else {
					// The cover is shown as one image with the grid options and its kid-head
					// placeholder.
					holder.viewGallarySingleIv.setVisibility(View.VISIBLE);
					holder.viewGallaryFull.setVisibility(View.GONE);
					imageLoader.displayImage(firstUrl + "", holder.viewGallarySingleIv, options);
				}  
			}
		}
		else if ("3".equals(type)) {
			holder.deleteView.setVisibility(View.GONE);
			holder.kcommentView.setVisibility(View.GONE);
			holder.zsp.setVisibility(View.GONE);
			holder.viewGallary.setVisibility(View.VISIBLE);
			name = MapUtil.getValueStr(datas.get(position), "Poster");
			String poster = MapUtil.getValueStr(datas.get(position),
					"PosterPhoto");
			
			String content = MapUtil.getValueStr(datas.get(position),"Content");
			try {
				content = StringUtil.changeHTML(content);
			} catch (Exception e) {
				content = StringUtil.changeHTML(content);
			}
			if(!poster.equals("null")){
				imageLoader.displayImage(poster+"", holder.touxiang, optionsyuan);
			}
			String title = MapUtil.getValueStr(datas.get(position), "Title");

			if (datas.get(position).get("Attachments") != null) {
				holder.viewGallarySingleIv.setVisibility(View.GONE);
				holder.viewGallaryFull.setVisibility(View.VISIBLE);
				List<Map> gallery = (List<Map>) datas.get(position).get(
						"Attachments");
				// 判断图片数0-多张
				if (gallery.size() >= 1) {

					holder.viewGallarySingleIv.setVisibility(View.GONE);
					holder.viewGallaryFull.setVisibility(View.VISIBLE);

					if (gallery.size() == 1 || gallery.size() == 2) {
						holder.viewGallaryFull.setPadding(20, 0, 0, 0);
						holder.viewGallaryFull.setGravity(Gravity.LEFT);
					}

					// 循环
					for (int i = 0; i < gallery.size() && i < galleryView.size(); i++) {
						final String url = MapUtil.getValueStr(
								gallery.get(i), "url");
						String imageurlSLT = GetThumbnail.getThumbnail(url) ;
						imageLoader.displayImage(url + "",galleryView.get(i), options); 
						galleryView.get(i).setVisibility(View.VISIBLE);
					}
					// Listeners open the gallery over all of the tapped row's attachment URLs at
					// the tapped cell's index, as for type "1".
					holder.viewGallaryIv1. setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									0, imgurl);		
								
								}
						});
					holder.viewGallaryIv2. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									1, imgurl);		
									
									}
						});
					holder.viewGallaryIv3. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(
									index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									2, imgurl);		
									
									}
						});
					holder.viewGallaryIv4. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									3, imgurl);		
									
									}
						});
					holder.viewGallaryIv5. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									4, imgurl);		
									
									}
						});
					holder.viewGallaryIv6. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									5, imgurl);		
									
									}
						});
					holder.viewGallaryIv7. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {	
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									6, imgurl);		
									
									}
						});
					holder.viewGallaryIv8. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									7, imgurl);		
									
									}
						});
					holder.viewGallaryIv9. setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {
							int index3 = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index3).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url1 = MapUtil.getValueStr(gallery.get(i),
										"url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(context1,
									8, imgurl);		
									
									}
						});
				}
			} else {
				holder.viewGallary.setVisibility(View.GONE);
				holder.viewGallarySingleIv.setVisibility(View.GONE);
				holder.viewGallaryFull.setVisibility(View.GONE);
			}
			// As in type "1", the container stays visible even when the attachment check hid it
			// above.
			holder.viewGallary.setVisibility(View.VISIBLE);
			if (!content.equals("")) {
				holder.viewGallaryDesc.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewGallaryDesc.getLayoutParams();	
				layoutParams.bottomMargin = 50;
				holder.viewGallaryDesc.setLayoutParams(layoutParams);
				holder.viewGallaryDesc.setText(content);
			}
			holder.viewGallaryName.setText(title);
		} 
		// The footer below runs for every type. For a type other than "1" to "3", name and grade
		// stay empty and the media area keeps its layout defaults.
		String itemname = "";
		holder.name.setText(name);
		holder.itemName.setText(itemname);
        // When parsing, SimpleDateFormat ignores the count of pattern letters for numeric fields,
        // so minutes and seconds with or without a leading zero are both accepted.
        SimpleDateFormat  format=new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        
		Date  date;
		// If AddTime does not parse, the exception is only printed and the time view keeps its
		// layout text.
		try {
			date = format.parse(time);
			holder.time.setText(RelativeDateFormat.format(date));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
				
		
		// The grade is the item's Grade value, or "10" for type "2" items whose PosterID and
		// SchoolID are both zero.
		gradeTv.setText(grade);
		// Shown as the Zan value followed by the like character. The like handler parses this same
		// format back to raise the count.
		holder.zan.setText(Zan + "赞");
		// comment1 still points at this row's comment label from earlier in this call, and its
		// text is cleared, so no comment count is shown.
		comment1.setText("");
		// Any Liked value other than "0" after trimming turns on the pressed like icon. An unliked
		// row does not reset it, which works because every row is freshly inflated.
		if(!MapUtil.getValueStr(datas.get(position), "Liked").trim().equals("0")){
			holder.loveIv.setImageResource(R.drawable.shape_zan_press);
		}
		// A non-"0" Comment value marks the comment icon pressed and colours the label green.
		if(!MapUtil.getValueStr(datas.get(position), "Comment").trim().equals("0")){
			holder.commentIv.setImageResource(R.drawable.shape_comment_press);
			holder.commentTv.setTextColor(context1.getResources().getColor(R.color.pinglun_green));
		}
		
		// A non-"0" Shoucang value marks the favorite icon pressed; the favorite text colour is
		// not changed here.
		if(!MapUtil.getValueStr(datas.get(position), "Shoucang").trim().equals("0")){
			holder.shoucangIv.setBackgroundResource(R.drawable.detail_love_pressed);
		}
		
		return convertView;
	}
	
	/**
	 * Lists one item's comments in the ListView that the expand handler fills. Unlike the outer
	 * adapter, it recycles rows and keeps its holder in the view tag.
	 */
	class CommentAdapter extends ItemAdapter {
		public CommentAdapter(Context context) {
			super(context);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is none to reuse; recycled rows get their text
			// overwritten below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.view_comment_list_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.comment_listitem_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.comment_listitem_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each comment map gives Name, shown with a trailing colon, and Content.
			holder.name.setText(MapUtil.getValueStr(datas.get(position),
					"Name") + ":");
			holder.content.setText(MapUtil.getValueStr(
					datas.get(position), "Content"));
			return convertView;
		}

		/**
		 * Holds the two text views of a comment row so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView name;
			TextView content;
		}
	}

	private List<Map> imagelistMap = new ArrayList<Map>();
	private List<Map> imagedata = null;
	/**
	 * Shared by every image cell listener; each tap empties it and refills it with the tapped
	 * row's URLs before opening the gallery.
	 */
	ArrayList<String> imgurl = new ArrayList<String>();
	/**
	 * View references of one feed row. getView builds a new holder on every call and stores it as
	 * the row's tag; handlers do not use it and look views up from the tapped view instead.
	 */
	public final class ViewHolder {
		public TextView name;
		public TextView itemName;
		public TextView time;
		public ImageView commentIv;
		public TextView zan;
		public ImageView loveIv;
		public ImageView shoucangIv;
		public TextView shoucangTv;
		public TextView comment;
		public TextView share;
		public ImageView viewGallarySingleIv;
		public ImageView viewGallaryIv1;
		public ImageView viewGallaryIv2;
		public ImageView viewGallaryIv3;
		public ImageView viewGallaryIv4;
		public ImageView viewGallaryIv5;
		public ImageView viewGallaryIv6;
		public ImageView viewGallaryIv7;
		public ImageView viewGallaryIv8;
		public ImageView viewGallaryIv9;
		public RelativeLayout viewGallaryFull;
		public TextView commentTv;
		public TextView photoCount;
		public ImageView touxiang;
		public LinearLayout viewGallary;
		public TextView viewGallaryDesc;
		public TextView viewGallaryName;
		public LinearLayout deleteView;
		public LinearLayout loveView;
		public LinearLayout commentView;
		public LinearLayout zsp;
		public LinearLayout shoucangView;
		public RelativeLayout kcommentView;
		public ListView commentList;
		public TextView tv_expand_unexpand;

	}
	
}

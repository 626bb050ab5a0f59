/*
 * Binds each collected feed entry, a Map in the inherited datas list, to a freshly inflated row.
 * Each row shows the avatar, author, relative time and like, comment and share counts, and entries
 * of type "2" also get a nine-slot photo grid or a single cover image. Click listeners find their
 * row through the position stored as a view tag and read datas when tapped, so they act on the
 * list as it is at that moment. Tapping the comment strip toggles and loads that row's comments
 * into a CommentAdapter, and tapping like posts a request and raises the shown count. Before rows
 * are drawn, the caller must fill getSelect() with at least one entry per row, because each row
 * reads its checkbox state from it.
 */
package com.zalveno.familykid.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetCommentRequest;
import com.zalveno.familykid.net.request.LoveRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.RelativeDateFormat;
import com.zalveno.familykid.util.Tip;
import com.zalveno.familykid.view.ChaoGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds on ItemAdapter, whose inflater and datas drive every row; getView reads
 * datas.get(position) for the row being drawn.
 */
public  class CollectDongTaiAdapter extends ItemAdapter {
	
	/**
	 * One checked flag per row, indexed like datas: getView reads the entry for its position and a
	 * checkbox tap flips it, so the caller must fill it through getSelect() before rows are drawn.
	 */
	private final LinkedList<Boolean> selected = new LinkedList<Boolean>();
	ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * Drawable resource applied to every row's root in getView; it stays 0 until setBackground is
	 * called.
	 */
	private int background;
	/**
	 * When true, getView shows each row's checkbox and its backing image; when false it leaves
	 * both as the layout declares.
	 */
	private boolean centerselect;
	ViewHolder holder1=null; 
	/**
	 * Loaded from the tapped row just before each comment or like request, which sends it.
	 */
	private String contentid;
	/**
	 * Set in getView and again from the tapped row's item before the like and comment requests,
	 * which send it.
	 */
	private String contenttype;
	private int position1;
	private ListView commentList;
	/**
	 * Read from the tapped row's own comment list on each tap, so every row expands and collapses
	 * by itself.
	 */
	private boolean isExpand=false;
    private TextView tv_expand_unexpand;
    private TextView comment1;
    private TextView name1;
    private TextView itemName1;
    private TextView zan1;
    private Map dataMap;
    private boolean isFirst=true;
    private CommentAdapter commentadapter;
    List<Map> imagelist;
    /**
     * Filled by WonderfulAdapter's tap with one map per photo under key "image"; its size picks
     * that adapter's item layout and image options.
     */
    private List<Map> imagelistMap=new ArrayList<Map>();
	private WonderfulAdapter wonderAdapter;
	private LinearLayout viewGallary;
	private TextView viewGallaryDesc;
	private TextView viewGallaryName;
	/**
	 * Shared URL list: every gallery tap clears it and refills it with the tapped row's attachment
	 * URLs before opening the viewer.
	 */
	ArrayList<String> imgurl=new ArrayList<String>();
	ArrayList<String> Url1=new ArrayList<String>();
	ArrayList<String> Url2=new ArrayList<String>();
	ArrayList<String> Url3=new ArrayList<String>();
	/**
	 * Set to datas on each getView, so WonderfulAdapter's taps can look up a feed entry by the
	 * grid's row tag.
	 */
	private List<Map> imagedata=null;
	protected Context context1;
	
	 private static DisplayImageOptions options; 
	 private   DisplayImageOptions optionsyuan;
	 private DisplayImageOptions options_single;
	/**
	 * Builds three image option sets that differ only in placeholder and shape: options_single for
	 * a lone photo, options for thumbnails and covers, optionsyuan for round avatars. Each caches
	 * in memory and on disc and shows its placeholder while loading, for an empty URI and on
	 * failure.
	 */
	public CollectDongTaiAdapter(Context context) {
		super(context);
		context1=context;	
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
				.showImageOnFail(R.drawable.transport_kid_head).cacheInMemory(true)
				.cacheOnDisc(true).build();
	           optionsyuan = new DisplayImageOptions.Builder()
	           .cacheInMemory(true)
	           .showStubImage(R.drawable.head_normal)
	           .showImageForEmptyUri(R.drawable.head_normal)
	           .showImageOnFail(R.drawable.head_normal).cacheInMemory(true)
	           .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100)).build();//这里使用了RoundedBitmapDisplayer，改变了图形角度

	}


	/**
	 * Returns the live list itself, so callers fill it before the list is drawn and read the
	 * ticked rows from it afterwards.
	 */
	public LinkedList<Boolean> getSelect() {
		return selected;
	}
	public void setBackground(int background) {
		this.background = background;
	}
	/**
	 * Read by getView, so it affects rows bound after the call.
	 */
	public void setCenterSelect (Boolean center){
		centerselect=center;
	}
	/**
	 * Inflates a new row on every call instead of reusing convertView, so each row starts from
	 * layout defaults and only what this call sets differs. Listeners get the position through
	 * setTag and read it back when tapped.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		position1=position;
		convertView = inflater.inflate(R.layout.collect_mydongtai_item, null);
		ViewHolder holder = new ViewHolder();
		holder1=holder;
		holder.ll_bg= (LinearLayout) convertView.findViewById(R.id.ll_home_dongtai_item);
		holder.select=(CheckBox) convertView.findViewById(R.id.cb_center_select);
		holder.ivBg=(ImageView) convertView.findViewById(R.id.iv_center_select);		
		holder.name= (TextView) convertView.findViewById(R.id.baby_name);
		name1=(TextView) convertView.findViewById(R.id.baby_name);
		holder.itemName= (TextView) convertView
				.findViewById(R.id.home_dongtai_item_name);
		itemName1=(TextView) convertView
				.findViewById(R.id.home_dongtai_item_name);
		holder.time = (TextView) convertView.findViewById(R.id.minutes);
		holder.zan = (TextView) convertView.findViewById(R.id.home_detail_love);
		zan1=(TextView) convertView.findViewById(R.id.home_detail_love);
		comment1 = (TextView) convertView.findViewById(R.id.home_detail_comment);
		holder.kcommentView= (LinearLayout) convertView.findViewById(R.id.home_dongtai_item_comment);
		// The position tag is how the click handler below finds its entry in datas.
		holder.kcommentView.setTag(position);
		holder.kcommentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    // The list and label are looked up inside the clicked strip, so both must be its
			    // descendants. The list is held as a final local, so the later result lands in
			    // this row even if other rows are tapped meanwhile.
			    final ListView commentList = (ListView) arg0.findViewById(R.id.comment_content_first);
		        tv_expand_unexpand = (TextView) arg0.findViewById(R.id.tv_expand_unexpand_first);
		        tv_expand_unexpand.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		        int index2  =  (Integer) arg0.getTag();
		        // Current visibility decides the toggle: a visible list collapses to GONE,
		        // anything else expands, and the label text switches to match.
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
				// Comments are fetched on every tap, collapsing included, for the entry at the
				// tagged position.
				contentid = MapUtil.getValueStr(datas.get(index2), "ContentID");
				contenttype = MapUtil.getValueStr(datas.get(index2), "ContentType");
				// The result is delivered later, into the list of the row tapped here.
				new HttpRequestMethod(context1, new GetCommentRequest(contentid,contenttype), new HttpRequest.onSuccesseListener<String>() {

					@Override
					public void isdone(String obj) {
						// Only a response that Apn.isSuccess accepts replaces the list's adapter,
						// with a new CommentAdapter over the "data" array. Any other response
						// leaves the old adapter, and exceptions such as a failed cast are printed
						// and swallowed.
						Map resultMap = JSONUtils.fromJson(obj, Map.class);
						try {
							if (Apn.isSuccess(resultMap)) {
								System.out.println("显示评论的内容"+resultMap.get("data"));
								List<Map> list = (List<Map>) resultMap.get("data");
								System.out.println(resultMap.get("data"));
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
		holder.loveIv = (ImageView) convertView
				.findViewById(R.id.home_detail_love_iv);
		holder.comment = (TextView) convertView.findViewById(R.id.home_detail_comment);
		holder.share = (TextView) convertView.findViewById(R.id.home_detail_share);
		holder.touxiang = (ImageView) convertView.findViewById(R.id.jingcai_tou);
				holder.viewNotify = convertView
						.findViewById(R.id.home_dongtai_item_notify);
				holder.titleTv=(TextView)convertView.findViewById(R.id.home_dongtai_item_notify_title);
				holder.contentTv=(TextView)convertView.findViewById(R.id.home_dongtai_item_notify_desc);
				holder.viewVideo = convertView
						.findViewById(R.id.home_dongtai_item_video);
				holder.viewVideoIm = (ImageView) convertView
						.findViewById(R.id.home_dongtai_item_videoiv);
				holder.viewVideoDesc = (TextView) convertView
						.findViewById(R.id.home_dongtai_item_videodesc);
				holder.photoCount = (TextView)convertView.findViewById(R.id.tv_photo_count);
				holder.viewGallary = (LinearLayout) convertView
						.findViewById(R.id.home_dongtai_item_gallery);
				// Each gallery area, slot and grid carries the row position, so its tap can read
				// that row's "list" from datas.
				holder.viewGallary.setTag(position);
		
				holder.viewGallarySingleIv = (ImageView) convertView
						.findViewById(R.id.home_dongtai_item_gallery_singleiv);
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
		
                // WonderfulAdapter's tap reads this row tag from the grid two parents above the
                // tapped image.
                holder.gridView=(ChaoGridView) convertView.findViewById(R.id.home_dongtai_item_gallery_iv_first);
                holder.gridView.setTag(position);
				holder.commentView = (LinearLayout) convertView
						.findViewById(R.id.home_detail_comment_ll);
				
				holder.commentView.setTag(position);
				holder.commentView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index3=(Integer) v.getTag();	
						// Takes the live row map, so the "title" put below stays in datas and goes
						// to CommentActivity along with the entry's other fields.
						dataMap=datas.get(index3);
						String name  =  MapUtil.getValueStr(datas.get(index3), "CreatorName");
						System.out.println("dataMap一级菜单"+dataMap);
						String itemname="(精彩瞬间)";												
						// The screen title is the creator's name followed by a fixed bracketed
						// suffix.
						dataMap.put("title", name+itemname);
						CommentActivity.lanuch(context1, dataMap);	
						if(!isFirst){
							 comment1 = (TextView) v.findViewById(R.id.home_detail_comment);
							int commentIndex=comment1.getText().toString().indexOf("评");
							int commentCount = Integer.parseInt(comment1.getText().toString().substring(0, commentIndex));
							commentCount = commentCount + 1;
							comment1.setText(commentCount + "评论");
						}
						}
					
				});
				holder.loveView = (LinearLayout) convertView
						.findViewById(R.id.home_detail_love_ll);
				
				holder.loveView.setTag(position);
				holder.loveView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						Log.i("点赞", "我点赞了");
						int index1=(Integer) v.getTag();
						contentid = MapUtil.getValueStr(datas.get(index1), "ContentID");
						contenttype = MapUtil.getValueStr(datas.get(index1), "ContentType");
						System.out.println(contentid+"contentid");
						System.out.println(contenttype+"contenttype");
						// Posts a "like" for the tapped entry; the handler runs later with v, the
						// tapped like area, still in scope for finding its label.
						new HttpRequestMethod(context1, new LoveRequest(contentid,contenttype, "like"), new HttpRequest.onSuccesseListener<String>() {
							
							@Override
							public void isdone(String obj) {
								Map resultMap = JSONUtils.fromJson(obj, Map.class);
								try {
									if (Apn.isSuccess(resultMap)) {
										Tip.tipshort(context1, "点赞成功！");
										Log.i("点赞", "点赞成功");
										// The count is the text before the first 赞, which matches
										// the "count+赞" form getView writes: "7赞" gives index 1
										// and count 7, and the label becomes "8赞".
										zan1 = (TextView) v.findViewById(R.id.home_detail_love);
										int zanIndex=zan1.getText().toString().indexOf("赞");
										int zanCount  =  Integer.parseInt(zan1.getText().toString().substring(0, zanIndex));
										Log.i("点赞", ""+zanCount);
										zanCount = zanCount + 1;
										System.out.println(zanIndex+"赞的下标是多少");
										zan1.setText(zanCount + "赞");
										// Writing the new count back into the row map means the
										// next getView of this row also shows 8 instead of the
										// older server value.
										datas.get((Integer) v.getTag()).put("Zan", zanCount + "");
										Log.i("点赞", ""+zanCount);
										}
									// Checked apart from the success branch, a msg of LIKE_EXISTS
									// shows the already-liked tip. If the label does not start
									// with digits, parseInt throws, the catch prints the error,
									// and this check is skipped.
									if(MapUtil.getValueStr(resultMap, "msg").equals("LIKE_EXISTS")){
										Log.i("点赞", "我重复点赞了");
										Tip.tipshort(context1, "您已经点赞，请勿重复点赞！");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}).start();
						}
				});
				convertView.setTag(holder);
				holder=(ViewHolder)convertView.getTag();
				holder.ll_bg.setBackgroundResource(background);	
				holder.select.setTag(position);
				// LinkedList.get throws IndexOutOfBoundsException when selected is shorter than
				// datas, which is why the caller has to fill getSelect() first.
				holder.select.setChecked(selected.get(position));
				holder.select.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View c) {						
						// Flips the flag of the tagged row, so the flag and the checkbox's own
						// state stay in step as long as getView set the box from this list.
						int index4=(Integer) c.getTag();
						System.out.println("selected set position:"+index4);
						selected.set(index4,  !selected.get(index4));
						for (int i = 0; i < selected.size(); i++) {
							System.out.println("selected "+i+":"+selected.get(i));
						}
					}
				});
		       // Only shows the controls; rows drawn while the flag is false keep the layout's
		       // visibility.
		       if(centerselect==true){
		    	   holder.ivBg.setVisibility(View.VISIBLE);
		    	   holder.select.setVisibility(View.VISIBLE);
		       }
		       // Slot order is index order: gallery item i is drawn into slot i+1, and the fixed
		       // viewer index in each slot's listener, 0 for the first up to 8 for the ninth,
		       // matches it.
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
				
				 // Also overwrites the shared contenttype with this row's type; the click handlers
				 // reload it from their own row before sending.
				 String type = MapUtil.getValueStr(datas.get(position), "ContentType");
				 contenttype=type;
				 String name = "";
				 String itemname="";
				 String time = MapUtil.getValueStr(datas.get(position), "AddTime");
				 String zan = MapUtil.getValueStr(datas.get(position), "Zan");
				 String comment = MapUtil.getValueStr(datas.get(position), "Comment");
				 String share = MapUtil.getValueStr(datas.get(position), "Share");
				 imagedata=datas;
				// Only type "2" entries fill the header and gallery. For any other type the name
				// stays empty and the notify, video and gallery sections keep their layout
				// visibility.
				if ("2".equals(type)) {
					holder.viewNotify.setVisibility(View.GONE);
					holder.viewGallary.setVisibility(View.VISIBLE);
					holder.viewVideo.setVisibility(View.GONE);
					// The literal string "null" means no photo, and the placeholder stays.
					String poster=MapUtil.getValueStr(datas.get(position), "CreatorPhoto");
					if(poster.equals("null")){
						
					}else{
					imageLoader.displayImage(poster+"", holder.touxiang,optionsyuan);
					}
					name= MapUtil.getValueStr(datas.get(position), "CreatorName");
					 String firstUrl = MapUtil.getValueStr(datas.get(position), "Cover");
					 String galleryName = MapUtil.getValueStr(datas.get(position), "GalleryName");
					 String dsc = MapUtil.getValueStr(datas.get(position), "GalleryDescription");
					 holder.viewGallary.setVisibility(View.VISIBLE);
					 // An empty description leaves the description view at its layout visibility
					 // and text.
					 if(!dsc.equals("")){
						  holder.viewGallaryDesc.setVisibility(View.VISIBLE);
						  holder.viewGallaryDesc.setText(dsc);
					 }					 
					 holder.viewGallaryName.setText(galleryName);
					 // A "list" key takes precedence over the cover: with it the grid is used, and
					 // a list with zero items changes neither the grid nor the single image.
					 if(datas.get(position).containsKey("list")){
						 final List<Map> gallery = (List<Map>) datas.get(position).get("list");
						 if(gallery.size()>=1){	
						 	  holder.viewGallarySingleIv.setVisibility(View.GONE);
    		                  holder.viewGallaryFull.setVisibility(View.VISIBLE);
							 // One or two photos are moved to the left, with 20 px of left
							 // padding, instead of keeping the layout's arrangement.
							 if(gallery.size()==1||gallery.size()==2){
								 holder.viewGallaryFull.setPadding(20, 0, 0, 0);
								 holder.viewGallaryFull.setGravity(Gravity.LEFT);
							 }
							 // Only nine slots exist, so a longer list shows its first nine.
							 for (int i = 0; i < gallery.size() && i < galleryView.size(); i++) {
								 String url=MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
								 // The grid shows thumbnails derived from each attachment URL,
								 // while taps hand the full URLs to the viewer.
								 String imageurlSLT=GetThumbnail.getThumbnail(url);
								 imageLoader.displayImage(imageurlSLT+"", galleryView.get(i),options);
								 // Only slots that receive a photo are made visible; the rest keep
								 // their layout visibility.
								 galleryView.get(i).setVisibility(View.VISIBLE);
							 }
							 // Each slot's listener rereads the row's list through its tag when
							 // tapped and collects every AttachmentUrl into imgurl, including any
							 // past the ninth. It then opens the viewer at that slot's index.
							 holder.viewGallaryIv1.setOnClickListener(new OnClickListener() {
					        			@Override
					        			public void onClick(View arg0) {
					        				int index5=(Integer) arg0.getTag();
					        				List<Map> gallery= (List<Map>) datas.get(index5).get("list");
					        				imgurl.clear();
					        				for(int i=0;i<gallery.size();i++){
					        					String url=MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
					        					imgurl.add(url);
					        				}
					        				ImageDetailGalleryActivity.lanuch(context1, 0, imgurl);
					            		
					        			}
					        		});
						 // Same as the first slot but opening at index 1; the remaining slots
						 // follow the same pattern with indices 2 to 8.
						 holder.viewGallaryIv2.setOnClickListener(new OnClickListener() {
				        			@Override
				        			public void onClick(View arg0) {
				        				int index5=(Integer) arg0.getTag();
				        				List<Map> gallery= (List<Map>) datas.get(index5).get("list");
				        				imgurl.clear();
				        				for(int i=0;i<gallery.size();i++){
				        					String url=MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
				        					imgurl.add(url);
				        				}
				        				ImageDetailGalleryActivity.lanuch(context1, 1, imgurl);
				            		
				        			}
				        		});
					 holder.viewGallaryIv3.setOnClickListener(new OnClickListener() {
			        			@Override
			        			public void onClick(View arg0) {
			        				int index5=(Integer) arg0.getTag();
			        				List<Map> gallery= (List<Map>) datas.get(index5).get("list");
			        				imgurl.clear();
			        				for(int i=0;i<gallery.size();i++){
			        					String url=MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
			        					imgurl.add(url);
			        				}
			        				ImageDetailGalleryActivity.lanuch(context1, 2, imgurl);
			            		
			        			}
			        		});
				  holder.viewGallaryIv4.setOnClickListener(new OnClickListener() {
			        			@Override
			        			public void onClick(View arg0) {
			        				int index5=(Integer) arg0.getTag();
			        				List<Map> gallery= (List<Map>) datas.get(index5).get("list");
			        				imgurl.clear();
			        				for(int i=0;i<gallery.size();i++){
			        					String url=MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
			        					imgurl.add(url);
			        				}
			        				ImageDetailGalleryActivity.lanuch(context1, 3, imgurl);
			            		
			        			}
			        		});
				  holder.viewGallaryIv5.setOnClickListener(new OnClickListener() {
			        			@Override
			        			public void onClick(View arg0) {
			        				int index5=(Integer) arg0.getTag();
			        				List<Map> gallery= (List<Map>) datas.get(index5).get("list");
			        				imgurl.clear();
			        				for(int i=0;i<gallery.size();i++){
			        					String url=MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
			        					imgurl.add(url);
			        				}
			        				ImageDetailGalleryActivity.lanuch(context1, 4, imgurl);
			            		
			        			}
			        		});
				  holder.viewGallaryIv6.setOnClickListener(new OnClickListener() {
			        			@Override
			        			public void onClick(View arg0) {
			        				int index5=(Integer) arg0.getTag();
			        				List<Map> gallery= (List<Map>) datas.get(index5).get("list");
			        				imgurl.clear();
			        				for(int i=0;i<gallery.size();i++){
			        					String url=MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
			        					imgurl.add(url);
			        				}
			        				ImageDetailGalleryActivity.lanuch(context1, 5, imgurl);
			            		
			        			}
			        		});
				  holder.viewGallaryIv7.setOnClickListener(new OnClickListener() {
			        			@Override
			        			public void onClick(View arg0) {
			        				int index5=(Integer) arg0.getTag();
			        				List<Map> gallery= (List<Map>) datas.get(index5).get("list");
			        				imgurl.clear();
			        				for(int i=0;i<gallery.size();i++){
			        					String url=MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
			        					imgurl.add(url);
			        				}
			        				ImageDetailGalleryActivity.lanuch(context1, 6, imgurl);
			            		
			        			}
			        		});
				  holder.viewGallaryIv8.setOnClickListener(new OnClickListener() {
			        			@Override
			        			public void onClick(View arg0) {
			        				int index5=(Integer) arg0.getTag();
			        				List<Map> gallery= (List<Map>) datas.get(index5).get("list");
			        				imgurl.clear();
			        				for(int i=0;i<gallery.size();i++){
			        					String url=MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
			        					imgurl.add(url);
			        				}
			        				ImageDetailGalleryActivity.lanuch(context1, 7, imgurl);
			            		
			        			}
			        		});
				  holder.viewGallaryIv9.setOnClickListener(new OnClickListener() {
			        			@Override
			        			public void onClick(View arg0) {
			        				int index5=(Integer) arg0.getTag();
			        				List<Map> gallery= (List<Map>) datas.get(index5).get("list");
			        				imgurl.clear();
			        				for(int i=0;i<gallery.size();i++){
			        					String url=MapUtil.getValueStr(gallery.get(i), "AttachmentUrl");
			        					imgurl.add(url);
			        				}
			        				ImageDetailGalleryActivity.lanuch(context1, 8, imgurl);
			            		
			        			}
			        		});
				 						 			                
						 }
					 }else{
						 // With no list, a cover of "" or the literal "null" leaves both image
						 // areas as laid out; any other cover hides the grid and shows it as one
						 // image.
						 if(firstUrl.equals("null")||firstUrl.equals("")){}
						  else{
						  holder.viewGallarySingleIv.setVisibility(View.VISIBLE);
						  holder.viewGallaryFull.setVisibility(View.GONE);
						  imageLoader.displayImage(firstUrl+"", holder.viewGallarySingleIv,options);
						  
						 }
					 }
					 }

				holder.name.setText(name);
				// itemname stays "" on every path above, so this always clears the item name.
				holder.itemName.setText(itemname);
				try {
					// When parsing numbers, SimpleDateFormat ignores the count of pattern letters
					// here, so one- and two-digit minutes and seconds parse alike. On a
					// ParseException the time view keeps its layout text.
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:m:s");
					Date date = format.parse(time);
					holder.time.setText(RelativeDateFormat.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// zan1 and comment1 were found in this row's view earlier in this call, so these
				// lines set this row's labels; the "count+suffix" form is what the like handler
				// parses back.
				zan1.setText(zan+"赞");
				comment1.setText(comment+"评论");
				holder.share.setText(share+"分享");
				return convertView;
			}
    private void  setGridView(GridView gridview,int m){
		
		switch (m) {
		case 1:
			gridview.setNumColumns(1);
			break;
		case 2:
			gridview.setNumColumns(2);
			break;
		case 3:
			gridview.setNumColumns(3);
			break;
		case 4:
			gridview.setNumColumns(3);
			gridview.setHorizontalSpacing(2);
			break;
		case 5:
			gridview.setNumColumns(3);
			gridview.setHorizontalSpacing(2);
			break;
		case 6:
			gridview.setNumColumns(3);
			gridview.setHorizontalSpacing(2);
			break;
		case 7:
			gridview.setNumColumns(3);
			gridview.setHorizontalSpacing(3);
			break;
		case 8:
			gridview.setNumColumns(3);
			gridview.setHorizontalSpacing(3);
			break;
		case 9:
			gridview.setNumColumns(3);
			gridview.setHorizontalSpacing(3);
			break;
		default:
			break;
		}
		
	}
	
			  /**
			   * Reference holder for one feed row's views, created anew in each getView and stored
			   * as the row view's tag.
			   */
			  public final class ViewHolder{
				    public LinearLayout kcommentView;		    
				    public CheckBox select;
				    public ImageView ivBg;
					public TextView name;
					public ImageView touxiang;
					public TextView itemName;
					public TextView time;
					public TextView comment;
					public TextView share;
					public LinearLayout commentView;
					public TextView zan;
					public LinearLayout loveView;
					public ImageView loveIv;
					public View viewNotify;				
					public View viewVideo;
					public ImageView viewVideoIm;
					public TextView viewVideoDesc;
					public LinearLayout viewGallary;
					public ImageView viewGallarySingleIv;
					public TextView  viewGallaryName;
					public TextView  viewGallaryDesc;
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
					public LinearLayout ll_bg;
					public 	ChaoGridView gridView;
					public ListView commentList;
				    public TextView tv_expand_unexpand;
				    public TextView titleTv;
				    public TextView contentTv;
				    public TextView photoCount;


			  }
			  /**
			   * Renders one comment per entry of the list passed to setData, showing its Name and
			   * Content; unlike the outer adapter it reuses convertView and its tagged holder.
			   */
			  class  CommentAdapter extends ItemAdapter{

					public CommentAdapter(Context context) {
						super(context);
					}

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						ViewHolder holder;
						if (convertView == null) {
							holder = new ViewHolder();
							 
							convertView = inflater.inflate(R.layout.view_comment_list_item, null);
							holder.name = (TextView) convertView.findViewById(R.id.comment_listitem_name);
							holder.content = (TextView) convertView.findViewById(R.id.comment_listitem_content);
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						// Runs for new and recycled views alike, so a reused view always gets this
						// position's text.
						holder.name.setText(MapUtil.getValueStr(datas.get(position), "Name"));
						holder.content.setText(MapUtil.getValueStr(datas.get(position), "Content"));
						return convertView;
					}
					class ViewHolder{
						TextView name;
						TextView content;
					}
				}
			  /**
			   * Grid adapter for photo maps that carry an "image" URL; its layout and image
			   * options depend on the size of the outer imagelistMap, not on this adapter's own
			   * data.
			   */
			  class  WonderfulAdapter extends ItemAdapter{
				
				public WonderfulAdapter(Context context) {
					super(context);
				}
				@Override
				public View getView(int position, View convertView, ViewGroup parent1) {
					System.out.println("position的值"+position);
					
					  ViewHolder holder = null;
	                    // 这里的holder是用来存储得到的控件对象
	                    if (convertView == null) {
	                          holder = new ViewHolder();
	                          // The layout is chosen only when a view is inflated: sizes 1, 2, and
	                          // 3 or more pick the one-, two- or three-across item, and a recycled
	                          // view keeps the layout it was made with.
	                          if(imagelistMap.size()==1){
	                             convertView = inflater.inflate(R.layout.wonderful_moment_gridadapter_item_1, null);
	                             }
	                         else if(imagelistMap.size()==2){
	                             convertView = inflater.inflate(R.layout.wonderful_moment_gridadapter_item_2, null);
	                             }
	                        else if(imagelistMap.size()>=3){
	                           convertView = inflater.inflate(R.layout.wonderful_moment_gridadapter_item_3, null);
	                            }	                         
	                          holder.iv_head = (ImageView) convertView.findViewById(R.id.home_kid_iv);
	                          // The tag records the photo index at inflation, and that index is
	                          // where a tap opens the viewer.
	                          holder.iv_head.setTag(position);
	                          convertView.setTag(holder);
	                    } else {
	                           holder = (ViewHolder) convertView.getTag();
	                    }                     
	                    holder.iv_head.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								System.out.println("imgurl的值"+imgurl);
								 int position1 =  (Integer) v.getTag();						
								// The grid that holds this item sits two parents up; its tag, set
								// in the outer getView, names the feed row whose "list" is read.
								ChaoGridView ls=(ChaoGridView) v.getParent().getParent();							
								 int position2 =  (Integer) ls.getTag();
								if(imagedata.get(position2).containsKey("list")){
								    List<Map> list3=(List<Map>) imagedata.get(position2).get("list");
								                   									
								    if(list3 != null){
								        	
								    	// Both shared lists are cleared and rebuilt from that
								    	// row's attachments, so after a tap imagelistMap's size
								    	// equals that row's photo count.
								    	imgurl.clear();
								    	imagelistMap.clear();
								         for (int i = 0; i < list3.size(); i++) {
								            	
								             Map map = new HashMap();
									             String url=MapUtil.getValueStr(list3.get(i), "AttachmentUrl");
									             map.put("image", url);
									             imgurl.add(url);
									             imagelistMap.add(map);
								            }
									         ImageDetailGalleryActivity.lanuch(context1, position1,imgurl);
								           }																	
							        }
							      }
						    });
	                    // A single photo uses the content-background placeholder; more photos use
	                    // the thumbnail placeholder.
	                    if(imagelistMap.size()==1){
	                           imageLoader.displayImage(Apn.getValueStr(datas.get(position), "image"),
	                                        holder.iv_head,options_single);
	                      }
	                      else{
	                    	  imageLoader.displayImage(Apn.getValueStr(datas.get(position), "image"),
	                                      holder.iv_head,options);
	                      }
				
					return convertView;
				}
				class ViewHolder {
					ImageView iv_head;
				}
			  }
}

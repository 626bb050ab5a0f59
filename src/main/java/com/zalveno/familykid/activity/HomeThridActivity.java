/*
 * Shows a paged, pull-to-refresh list of school notices for HomeFragment.kidid, where each row can
 * be liked, commented on, expanded to show its comments, or opened in an image gallery. getData
 * fetches page pagenum of size pagesize; page 1 replaces listItem and later pages append to it.
 * onRefresh resets the page and onLoadMore advances it before calling getData. Two broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, bump the cached like or comment
 * count of the row whose ContentID matches. Row views are built by SchoolNoticeAdapter, and the
 * fields imgurl, imagedata and imagelistMap pass row data from its click handlers to the gallery
 * activity and to WonderfulAdapter.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * XListView calls onRefresh when the user pulls down and onLoadMore when the user pulls up, and
 * both of them end in getData.
 */
public class HomeThridActivity extends CommonActivity implements  XListView.IXListViewListener{
    private XListView xlistView;
    private SchoolNoticeAdapter myAdapter;
	private WonderfulAdapter wonderAdapter;
	private ListView commentList;
	private CommentAdapter commentadapter;
	/**
	 * Set by the SchoolNoticeAdapter constructor to the context passed in from initActivity; the
	 * like and comment requests and their toasts run against it.
	 */
	private Context context1;
	/**
	 * Overwritten on every like or expand tap from the tapped row; the like callback later reads
	 * contentid for its broadcast.
	 */
	private String contentid,contenttype;
	/**
	 * zanCount is reassigned in every getView call to that row's like-count view, and again in the
	 * like callback to the count inside the tapped view.
	 */
	private TextView tv_expand_unexpand,zanCount;
	private TextView love,comment1;
	/**
	 * Holds the tapped row's own map, so the "title" put in the comment click handler adds that
	 * key to the row data itself.
	 */
	private Map dataMap;


    /**
     * Five rows per request. pagenum is 1-based: onRefresh sets it to 1, onLoadMore increments it
     * before the request, and on a failed response it takes the value PageUtil.failedPage returns.
     */
    private int pagesize=5,pagenum=1;
    /**
     * Rows from every page loaded so far, in server order; both receivers search it by ContentID.
     */
    private ArrayList<Map> listItem = new ArrayList<Map>();


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_notice);
		// Each action string must match the one the senders use; the like handler below sends
		// "shua.xin.home.fragment".
		IntentFilter filter = new IntentFilter();
		filter.addAction("shua.xin.home.fragment");
		registerReceiver(zanReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("comment.home.fragment");
		registerReceiver(commentReceiver, filter2);

        initActivity();
    }
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Pairs with the registerReceiver calls in onCreate. Android throws
		// IllegalArgumentException if a receiver that is not registered is unregistered.
		unregisterReceiver(zanReceiver); // 取消注册广播
		unregisterReceiver(commentReceiver); // 取消注册广播
	}

    @Override
    public void initActivity() {
        super.initActivity();
		setBackTitleBarNoRight("校园通知");

        xlistView = (XListView) findViewById(R.id.lv_schoolnotice);
        // Both pull gestures start enabled. getData turns load-more off when a page comes back
        // empty and turns it on again when a later page has rows.
        xlistView.setPullRefreshEnable(true);
        xlistView.setXListViewListener(this);
        xlistView.setPullLoadEnable(true);
		// Three image option sets are built here. options_single is for a lone grid image, options
		// is for thumbnails and multi-image grid cells, and options_multi rounds poster avatars
		// with a 100px corner radius. Each set shows its placeholder while loading, for an empty
		// URI and on failure.
		options_single = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showStubImage(R.drawable.content_bg)
				.showImageForEmptyUri(R.drawable.content_bg)
				.showImageOnFail(R.drawable.content_bg)
				.cacheInMemory(true).cacheOnDisc(true).build();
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
		.showImageOnFail(R.drawable.head_normal)
		.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100)).build();
		
		// The adapter is created with the application context, which its constructor also stores
		// in context1.
		myAdapter = new SchoolNoticeAdapter(getApplicationContext());
        xlistView.setAdapter(myAdapter);

        // Loads page 1, because pagenum starts at 1.
        getData();
    }

    private void getData() {
        // Trace with pagesize 5: page 1 returns 5 rows and listItem holds 5; load-more asks for
        // page 2, which returns 3, so listItem holds 8; page 3 returns 0, so a "no more" tip
        // shows, load-more is disabled and pagenum stays at 3 until the next refresh.
        new HttpRequestMethod(mContext, new SchoolNoticeRequest(HomeFragment.kidid,pagenum,pagesize), new HttpRequest.onSuccesseListener<String>() {

            @Override
            public void isdone(String obj) {
                Map resultMap = JSONUtils.fromJson(obj, Map.class);
                try {
                    if (Apn.isSuccess(resultMap)) {
                        // The "data" list passes through MapUtil.getSafeMapWhenInteger before use.
                        List<Map> list = MapUtil
                                .getSafeMapWhenInteger((List<Map>) resultMap
                                        .get("data"));
                        if (list.size() > 0) {
                            // On page 1 the old rows are dropped first, so a refresh never
                            // duplicates what was already loaded.
                            if (pagenum == 1) {
                                listItem.clear();
                                listItem.addAll(list);
                            } else {
                                listItem.addAll(list);
                            }
                            // Re-enables load-more, which an earlier empty page may have switched
                            // off.
                            xlistView.setPullLoadEnable(true);
                            xlistView.setPullRefreshEnable(true);
                            myAdapter.setData(listItem);
                        } else {
                            Tip.tipshort(mContext, "暂无更多内容");
                            xlistView.setPullLoadEnable(false);
                        }
                        // Each branch stops the spinner its gesture started: page 1 ends the
                        // header refresh, and later pages end the footer load-more.
                        if (pagenum == 1) {
                            myAdapter.notifyDataSetInvalidated();
                            xlistView.stopRefresh();
                        } else {
                            myAdapter.notifyDataSetChanged();
                            xlistView.stopLoadMore();
                        }
                        String refreshTime = DateUtil.getCurrentDateTime();
                        xlistView.setRefreshTime(refreshTime); 
                    } else {
						// On failure the page number comes back from PageUtil.failedPage, and the
						// server's "data" value is shown as the tip text.
						pagenum = PageUtil.failedPage(xlistView, pagenum);
						Tip.tipshort(mContext, resultMap.get("data").toString());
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
        // Resets to page 1 so the response replaces listItem instead of appending to it.
        pagenum = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request so that getData appends the result.
        pagenum++;
        getData();
    }


	/**
	 * Finds the first row whose ContentID equals the broadcast's contentid and stores its Zan
	 * count plus one as a String. A missing extra, a row without ContentID or a non-numeric Zan
	 * throws, and the catch below leaves the rows unchanged.
	 */
	private BroadcastReceiver zanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			try {
				String tempcontentid = intent.getExtras().getString("contentid");
				for(int index = 0;index < listItem.size();index ++){
					Map temp = listItem.get(index);
					if(temp.get("ContentID").equals(tempcontentid)){
						String zan = MapUtil.getValueStr(temp, "Zan");
						int zanNum = Integer.parseInt(zan);
						// The row is removed and re-inserted at the same index, so list order is
						// kept.
						listItem.remove(index);
						// Addition runs before string concatenation: Zan "4" becomes 4+1 = 5 and
						// is stored as "5".
						temp.put("Zan",zanNum+1+"");
						listItem.add(index, temp);
						myAdapter.notifyDataSetChanged();
						// Stops at the first match, so only one row is changed per broadcast.
						break;
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Same as zanReceiver, but for the comment broadcast and the "Comment" count.
	 */
	private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("广播开始", "msgReceiver");
			try {
				String tempcontentid = intent.getExtras().getString("contentid");
				for(int index = 0;index < listItem.size();index ++){
					Map temp = listItem.get(index);
					if(temp.get("ContentID").equals(tempcontentid)){
						String comment = MapUtil.getValueStr(temp, "Comment");
						int commentNum = Integer.parseInt(comment);
						listItem.remove(index);
						temp.put("Comment",commentNum+1+"");
						listItem.add(index, temp);
						myAdapter.notifyDataSetChanged();
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	private DisplayImageOptions options,options_multi;
	private DisplayImageOptions options_single;

	/**
	 * getView inflates a new row on every call and does not reuse convertView, so each row gets
	 * fresh listeners and tags that carry its own position.
	 */
	class SchoolNoticeAdapter extends ItemAdapter {
		public SchoolNoticeAdapter(Context context) {
			super(context);
			context1 = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.school_notice_list_item,
					null);
			ViewHolder holder = new ViewHolder();
			holder.kid_noticeImg = (ImageView) convertView.findViewById(R.id.kid_notice_tou);
			holder.kid_noticeName = (TextView) convertView.findViewById(R.id.kid_notice_name);
			holder.title = (TextView) convertView.findViewById(R.id.every_homework_notify_title);
			holder.time=(TextView) convertView.findViewById(R.id.minutes);
			holder.content=(TextView) convertView.findViewById(R.id.every_homework_notify_desc_first);
			holder.love=(TextView) convertView.findViewById(R.id.love_layout_time);
			holder.comment=(TextView) convertView.findViewById(R.id.comment_time_first);
			holder.share=(TextView) convertView.findViewById(R.id.share_time);
			// This is the same view as holder.love. The setText at the end of getView writes this
			// row's like count through this field.
			zanCount=(TextView) convertView.findViewById(R.id.love_layout_time);

			holder.loveView = (RelativeLayout) convertView.findViewById(R.id.love_layout);
			// The position tag lets the click handler find the row's map in datas.
			holder.loveView.setTag(position);
			holder.loveView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					contentid= MapUtil.getValueStr(datas.get(index), "ContentID");
					contenttype= MapUtil.getValueStr(datas.get(index), "ContentType");
					// Sends a "like" for the tapped row's ContentID and ContentType.
					new HttpRequestMethod(context1, new LoveRequest(contentid,contenttype,"like"), new HttpRequest.onSuccesseListener<String>() {

						@Override
						public void isdone(String obj) {
							Map resultMap = JSONUtils.fromJson(obj, Map.class);
							try {
								if (Apn.isSuccess(resultMap)) {
									Tip.tipshort(context1, "点赞成功！");
									// v is the tapped love_layout, so the count TextView has to be
									// inside that layout for this lookup to work.
									zanCount=(TextView) v.findViewById(R.id.love_layout_time);
									int index = zanCount.getText().toString().indexOf("赞");
									// The visible text is parsed up to "赞": "12赞" gives index 2,
									// substring "12", and the text becomes "13赞".
									int zanNum=Integer.parseInt(zanCount.getText().toString().substring(0, index));
									zanNum++;
									zanCount.setText(zanNum+"赞");

									// The broadcast carries contentid so zanReceiver can update
									// the cached Zan. After that, getView shows the new count when
									// the list is redrawn.
									Intent intent = new Intent();
									intent.putExtra("contentid",contentid);
									intent.setAction("shua.xin.home.fragment");
									sendBroadcast(intent);
								}
								// Checked separately from the success branch; a msg of
								// "LIKE_EXISTS" shows the "already liked" tip.
								if (MapUtil.getValueStr(resultMap,"msg").equals("LIKE_EXISTS")) {
									Tip.tipshort(context1, "您已经点赞，请勿重复点赞！");
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			});
			
			holder.kcommentView=(LinearLayout) convertView.findViewById(R.id.homework_item_comment);
			holder.kcommentView.setTag(position);
			holder.kcommentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both views are looked up inside the tapped comment block and stored in
					// fields, and the response callback sets its adapter on whichever list
					// commentList points to when the response arrives.
					commentList = (ListView) v.findViewById(R.id.comment_content_second);
					tv_expand_unexpand=(TextView) v.findViewById(R.id.tv_expand_unexpand_second);
					// Underlines the expand/collapse label.
					tv_expand_unexpand.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
					
					int index = (Integer) v.getTag();
					// isExpand is read from the tapped row's own comment list, so each row opens
					// and closes on its own.
					isExpand = commentList.getVisibility() == View.VISIBLE;
					if(!isExpand){
						commentList.setVisibility(View.VISIBLE);
						isExpand=true;
						tv_expand_unexpand.setText("收起全部评论");
					}else {
						commentList.setVisibility(View.GONE);
						isExpand=false;
						tv_expand_unexpand.setText("查看全部评论");
					}
					
					
					// The comments are fetched on every tap, whether that tap expands the list or
					// collapses it.
					contentid= MapUtil.getValueStr(datas.get(index), "ContentID");
					contenttype= MapUtil.getValueStr(datas.get(index), "ContentType");
					new HttpRequestMethod(context1, new GetCommentRequest(contentid,contenttype), new HttpRequest.onSuccesseListener<String>() {

						@Override
						public void isdone(String obj) {
							Map resultMap = JSONUtils.fromJson(obj, Map.class);
							try {
								if (Apn.isSuccess(resultMap)) {
									System.out.println("显示评论的内容"+resultMap.get("data"));
									List<Map> list = (List<Map>) resultMap.get("data");
									// A new CommentAdapter is made for each response, holding that
									// response's "data" list.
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
			// comment1 now points at this row's comment-count view; the setText at the end of
			// getView writes the count through it.
			comment1=(TextView)convertView.findViewById(R.id.comment_time_first);
			holder.commentView = (LinearLayout) convertView.findViewById(R.id.comment_layout);
			holder.commentView.setTag(position);
			holder.commentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// The title becomes the row's Poster plus "(每日作业)", and the whole row map goes
					// to CommentActivity.
					dataMap=datas.get(index);
					String name=MapUtil.getValueStr(datas.get(index), "Poster");
					String itemname="(每日作业)";
					dataMap.put("title",name+itemname);
					CommentActivity.lanuch(mContext, dataMap);
					
					// The count is raised only while isFirst is false, and the field starts true.
					// When it runs, "3评论" is parsed up to "评" and rewritten as "4评论".
					if(!isFirst){
						
						comment1=(TextView)v.findViewById(R.id.comment_time_first);
						int index1 = comment1.getText().toString().indexOf("评");
						int commentNum=Integer.parseInt(comment1.getText().toString().substring(0, index1));
						commentNum++;
						comment1.setText(commentNum+"评论");
					}
				}
			});
			holder.photoCount = (TextView) convertView.findViewById(R.id.tv_photo_count);
			holder.viewGallary = (LinearLayout) convertView
					.findViewById(R.id.home_dongtai_item_gallery_first);
			holder.viewGallarySingleIv = (ImageView) convertView
					.findViewById(R.id.home_dongtai_item_gallery_singleiv);
			holder.viewGallaryFull=(RelativeLayout)convertView.findViewById(R.id.home_dongtai_item_gallery_full);
			holder.viewGallaryIv1 = (ImageView) convertView
					.findViewById(R.id.home_dongtai_item_g1);
			// Each of the nine slots is tagged with the row position so its click handler can read
			// that row's Attachments.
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
			
			holder.gridView = (ChaoGridView) convertView.findViewById(R.id.every_homework_list_item_gallery_iv_first);
			// WonderfulAdapter reads this tag through getParent().getParent() to find the notice
			// row behind a tapped grid image.
			holder.gridView.setTag(position);
			convertView.setTag(holder);
			
			ViewHolder holder1 = (ViewHolder)convertView.getTag();
			// The nine thumbnail slots in order, so attachment i is shown in galleryView.get(i).
			List<ImageView> galleryView = new ArrayList<ImageView>();
			galleryView.add(holder1.viewGallaryIv1);
			galleryView.add(holder1.viewGallaryIv2);
			galleryView.add(holder1.viewGallaryIv3);
			galleryView.add(holder1.viewGallaryIv4);
			galleryView.add(holder1.viewGallaryIv5);
			galleryView.add(holder1.viewGallaryIv6);
			galleryView.add(holder1.viewGallaryIv7);
			galleryView.add(holder1.viewGallaryIv8);
			galleryView.add(holder1.viewGallaryIv9);
			
			String time=MapUtil.getValueStr(datas.get(position), "AddTime");
			// When parsing, single m and s letters accept one or two digits, so "08:05:09" and
			// "8:5:9" both parse. If parsing fails, the time text keeps whatever the layout gave
			// it.
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:m:s");  
			Date date;
			try {
				date = format.parse(time);
				holder1.time.setText(RelativeDateFormat.format(date));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			String title =  MapUtil.getValueStr(datas.get(position),"Title");
			String content = MapUtil.getValueStr(datas.get(position), "Content");
			// The poster avatar uses the rounded options_multi.
			imageLoader.displayImage(MapUtil.getValueStr(datas.get(position), "PosterPhoto"), holder1.kid_noticeImg,options_multi);
			String name=MapUtil.getValueStr(datas.get(position), "Poster");
			// Any Attachments value switches to the full gallery. With an empty list the container
			// is shown, but no slot is filled or made visible.
			if (datas.get(position).get("Attachments") != null) {
				holder1.viewGallarySingleIv.setVisibility(View.GONE);
				holder1.viewGallaryFull.setVisibility(View.VISIBLE);
				List<Map> gallery = (List<Map>) datas.get(position).get("Attachments");
				if (gallery.size() >= 1) {
					holder1.viewGallarySingleIv.setVisibility(View.GONE);
					holder1.viewGallaryFull.setVisibility(View.VISIBLE);
					// With one or two images the gallery is aligned left with 20px of left
					// padding.
					if (gallery.size() == 1 || gallery.size() == 2) {
						holder1.viewGallaryFull.setPadding(20, 0, 0, 0);
						holder1.viewGallaryFull.setGravity(Gravity.LEFT);
					}
					// Slot i shows thumbnail i. There are nine ImageViews, so at most nine
					// attachments are shown.
					for (int i = 0; i < gallery.size() && i < galleryView.size(); i++) {
						String imageurlSLT = GetThumbnail.getThumbnail(MapUtil.getValueStr(gallery.get(i), "url"));
						imageLoader.displayImage(imageurlSLT + "", galleryView.get(i), options);
						galleryView.get(i).setVisibility(View.VISIBLE);
					}
					// All nine listeners below are the same except for the start index, 0 to 8.
					// Each one rebuilds imgurl from every attachment URL of the row found through
					// the view's tag, so the gallery opens at the tapped image with the row's full
					// list.
					holder1.viewGallaryIv1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index).get(
									"Attachments");
							System.out.println("gallery:" +gallery);
							// imgurl is shared by all rows, so it is cleared before it is refilled
							// with only this row's URLs.
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							System.out.println("imgurl:" +imgurl);
							ImageDetailGalleryActivity.lanuch(mContext, 0, imgurl);
						}
					});
					
					holder1.viewGallaryIv2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index).get("Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 1, imgurl);
						}
					});
					
					holder1.viewGallaryIv3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index).get(
									"Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 2, imgurl);
						}
					});
					
					holder1.viewGallaryIv4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index).get(
									"Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 3, imgurl);
						}
					});
					
					
					holder1.viewGallaryIv5.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index).get(
									"Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 4, imgurl);
						}
					});
					holder1.viewGallaryIv6.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index).get(
									"Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 5, imgurl);
						}
					});
					holder1.viewGallaryIv7.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index).get(
									"Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 6, imgurl);
						}
					});
					holder1.viewGallaryIv8.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index).get(
									"Attachments");
							imgurl.clear();
							for (int i = 0; i < gallery.size(); i++) {
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 7, imgurl);
						}
					});
					holder1.viewGallaryIv9.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							List<Map> gallery = (List<Map>) datas.get(index).get(
									"Attachments");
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
				// With no Attachments, all three gallery containers are hidden.
				holder1.viewGallary.setVisibility(View.GONE);
				holder1.viewGallarySingleIv.setVisibility(View.GONE);
				holder1.viewGallaryFull.setVisibility(View.GONE);
			}
			holder1.kid_noticeName.setText(name);
			holder1.title.setText(title);
			try{
				// Empty content leaves the content view at the visibility the layout gives it.
				if (!content.equals("")) {
					holder1.content.setVisibility(View.VISIBLE);
					holder1.content.setText(StringUtil.changeHTML(content));
				}

			}catch (Exception e1) {
				if (!content.equals("")) {
					holder1.content.setVisibility(View.VISIBLE);
					holder1.content.setText(StringUtil.changeHTML(content));
				}

			}

			// Lets WonderfulAdapter look up a row's attachments through the index stored in the
			// grid's tag.
			imagedata = datas;
			MapUtil.getValueStr(datas.get(position), "Content");
			String zan = MapUtil.getValueStr(datas.get(position), "Zan");
			String comment = MapUtil.getValueStr(datas.get(position), "Comment");
			System.out.println("comment的值"+comment);
			// Counts are written as "<n>赞" and "<n>评论", the formats the like and comment click
			// handlers parse back.
			zanCount.setText(zan+"赞");
			comment1.setText(comment+"评论");
			
			return convertView;
		}
	}
	
	/**
	 * Shows one fetched comment per row, with its Name and Content. It reuses convertView and
	 * keeps the two TextViews in the holder stored in the view's tag.
	 */
	class CommentAdapter extends ItemAdapter {

		public CommentAdapter(Context context) {
		
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.view_comment_list_item,
						null);
				holder.name=(TextView)convertView.findViewById(R.id.comment_listitem_name);
				holder.content=(TextView)convertView.findViewById(R.id.comment_listitem_content);
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.name.setText(MapUtil.getValueStr(datas.get(position), "Name"));
			holder.content.setText(MapUtil.getValueStr(datas.get(position), "Content"));
			return convertView;			
		}
		class ViewHolder {
			TextView name,content;
		}

	}

	/**
	 * The layout is chosen from imagelistMap's size when a view is first created: one image, two
	 * images, or three or more.
	 */
	class WonderfulAdapter extends ItemAdapter {
		public WonderfulAdapter(Context context) {
			super(context);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				if (imagelistMap.size() == 1) {
					convertView = inflater.inflate(R.layout.wonderful_moment_gridadapter_item_1, null);
				} else if (imagelistMap.size() == 2) {
					convertView = inflater.inflate(R.layout.wonderful_moment_gridadapter_item_2, null);
				} else if (imagelistMap.size() >= 3) {
					convertView = inflater.inflate(R.layout.wonderful_moment_gridadapter_item_3, null);
				}
				holder.iv_head = (ImageView) convertView.findViewById(R.id.home_kid_iv);
				holder.iv_head.setTag(position);
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder)convertView.getTag();
			}
			holder.iv_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					int position = (Integer) v.getTag();
					// The tapped image's grandparent is the ChaoGridView, whose tag is the notice
					// row index set in SchoolNoticeAdapter.getView.
					ChaoGridView ls = (ChaoGridView) v.getParent().getParent();
					int  position1 =(Integer)ls.getTag();
					if (imagedata.get(position1).get("Attachments")!=null) {
						List<Map> gallery=(List<Map>) imagedata.get(position1).get("Attachments");
						if (gallery!=null) {
							imgurl.clear();
							// imgurl and imagelistMap are both refilled from that row's
							// attachments before the gallery opens at the tapped position.
							imagelistMap.clear();
							for (int i = 0; i < gallery.size(); i++) {
								Map map=new HashMap<String, Object>();
								String url = MapUtil.getValueStr(
										gallery.get(i), "url");
								map.put("image",url);
								imgurl.add(url);
								imagelistMap.add(map);
							}	
							ImageDetailGalleryActivity.lanuch(mContext,position,imgurl);
						}
					}
				}
			});
			// A single image uses options_single; every other count uses options.
			if (imagelistMap.size() == 1) {
				imageLoader.displayImage(Apn.getValueStr(datas.get(position), "image"),holder.iv_head ,options_single);
			} else {
				imageLoader.displayImage(Apn.getValueStr(datas.get(position), "image"),holder.iv_head ,options);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_head;
		}
	}

	/**
	 * imagedata is set by SchoolNoticeAdapter.getView. imagelistMap and imgurl are shared by the
	 * click handlers and WonderfulAdapter, and each handler clears them before refilling.
	 */
	private List<Map> imagedata = null;
	private List<Map> imagelistMap = new ArrayList<Map>();
	ArrayList<String> imgurl = new ArrayList<String>();
	/**
	 * isExpand is recomputed from the list's visibility on every expand tap. isFirst gates the
	 * comment-count bump.
	 */
	private boolean isExpand=false;
	private boolean isFirst = true;

	/**
	 * The library's singleton; displayImage needs it to have been initialized with a configuration
	 * first.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Maps an image count to a grid shape: 1 gives 1 column, 2 gives 2, and 3 to 9 give 3. Spacing
	 * is 2 for counts 4 to 6 and 3 for counts 7 to 9, so m=5 gives 3 columns and spacing 2. Any
	 * other m leaves the grid unchanged.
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
		}

	}
	/**
	 * Row view references for SchoolNoticeAdapter. CommentAdapter and WonderfulAdapter declare
	 * their own nested ViewHolder, which shadows this one inside them.
	 */
	public final class ViewHolder {
		public TextView photoCount;
		public TextView title;
		public TextView content;
		public TextView kid_noticeName;
		public TextView time;
		public TextView love;
		public TextView share;
		public TextView comment;
		public ImageView kid_noticeImg;
		public RelativeLayout loveView,viewGallaryFull;
		public LinearLayout commentView;
		public LinearLayout kcommentView;
		public LinearLayout viewGallary;
		public ImageView viewGallarySingleIv;
		public ChaoGridView gridView;
		public ImageView viewGallaryIv1, viewGallaryIv2, viewGallaryIv3, viewGallaryIv4,
				viewGallaryIv5, viewGallaryIv6, viewGallaryIv7, viewGallaryIv8,
				viewGallaryIv9;
	}
	
}

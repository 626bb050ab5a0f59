/*
 * Shows a paged, pull-to-refresh list of daily homework posts for the kid whose id is in
 * HomeFragment.kidid, asking for five posts per page. From each post the user can like it, expand
 * its comments, open the comment screen or open its attachments in a full-screen gallery. getData
 * fills listItem and hands it to EveryHomeWorkAdapter, whose getView builds each row and wires
 * click handlers that send their own requests. A successful like updates the row's label and also
 * sends the "shua.xin.home.fragment" broadcast, which msgReceiver uses to raise the stored Zan
 * count so later redraws keep it. Several fields are shared by all rows and overwritten by
 * whichever row was drawn or clicked last.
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

public class HomeSecondActivity extends CommonActivity implements XListView.IXListViewListener{
	private XListView xlistView;
	/**
	 * Number of posts asked for per request; a load-more after page 1 asks for the second group of
	 * five.
	 */
	private int pagesize=5;
	/**
	 * One-based page index sent with each request; 1 means a refresh that replaces listItem, any
	 * higher value appends.
	 */
	private int pagenum=1;
	private EveryHomeWorkAdapter myAdapter;
	/**
	 * The activity's copy of every loaded post, in list order; msgReceiver searches it by
	 * ContentID.
	 */
	private ArrayList<Map> listItem = new ArrayList<Map>();
	
	private TextView love,comment1,zanCount;
	/**
	 * ContentID and ContentType of the row clicked last; each like or comment click overwrites
	 * them before starting its request.
	 */
	private String contentid,contenttype,shanggeshijianz;
	private CommentAdapter commentadapter;
	private ListView commentList;
	/**
	 * The context handed to EveryHomeWorkAdapter (the application context), used for the like and
	 * comment requests and their toasts.
	 */
	private Context context1;
	private TextView tv_expand_unexpand;
	/**
	 * The clicked row's map; the comment click adds a "title" entry to it before passing it to
	 * CommentActivity.
	 */
	private Map dataMap;
	/**
	 * Points at the homework adapter's datas once a row has been drawn, so WonderfulAdapter can
	 * look up a row's Attachments by position.
	 */
	private List<Map> imagedata=null;
	
	
	
	/**
	 * Image options: options_single uses the content_bg placeholder, options the
	 * transport_kid_head placeholder, and options_multi a rounded head_normal placeholder for
	 * poster photos.
	 */
	private DisplayImageOptions options,options_single,options_multi;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * One map per attachment, each holding its url under "image"; its size picks the
	 * WonderfulAdapter item layout and image options.
	 */
	private List<Map> imagelistMap=new ArrayList<Map>();
	private WonderfulAdapter wonderAdapter;
	/**
	 * Full-size attachment URLs for the gallery, cleared and rebuilt on every image click before
	 * ImageDetailGalleryActivity is launched.
	 */
	ArrayList<String> imgurl=new ArrayList<String>();
	/**
	 * Whether the tapped row's comments are expanded, read from that row's own comment list on
	 * each click.
	 */
	private boolean isExpand=false;
	/**
	 * Guards the comment-count bump in the comment click handler; the bump runs only while this is
	 * false.
	 */
	private boolean isFirst=true;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_everyhomework);
		
		// The receiver is registered before initActivity starts the first request, and onDestroy
		// unregisters it, so the two calls must stay paired.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("shua.xin.home.fragment");
		registerReceiver(msgReceiver, intentFilter);//注册广播接收者
		
		initActivity();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(msgReceiver);
	}
	private BroadcastReceiver msgReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// msgReceiver bumps the Zan count of the post whose ContentID arrives in the intent,
			// so a redraw after a like shows the new count.
			Log.i("广播开始", "msgReceiver");
			
			try {
				// A missing extras bundle, a null ContentID in a row or a non-numeric Zan throws
				// here or below; the catch logs it and leaves the list unchanged.
				String tempcontentid=intent.getExtras().getString("contentid");
				
				for (int i = 0; i < listItem.size(); i++) {
					Map temp=listItem.get(i);
					
					if (temp.get("ContentID").equals(tempcontentid)) {
						
						String zan=MapUtil.getValueStr(temp, "Zan");
						int zanNum=Integer.parseInt(zan);
						
						// The map is removed and put back at the same index after its Zan is
						// raised, so the row keeps its position; for example Zan "4" becomes "5".
						listItem.remove(i);
						
						temp.put("Zan", (zanNum+1)+"");
						
						listItem.add(i, temp);
						
						myAdapter.notifyDataSetChanged();
						
						// Only the first row with a matching ContentID is updated.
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
		// Sets the title bar to the screen title with a back button and no right-hand action.
		setBackTitleBarNoRight("每日作业");
		xlistView=(XListView) findViewById(R.id.lv_everyhomework);
		// Both pull-to-refresh and load-more are on at the start; getData turns load-more off when
		// a page comes back empty.
		xlistView.setPullRefreshEnable(true);
		xlistView.setXListViewListener(HomeSecondActivity.this);
		xlistView.setPullLoadEnable(true);
		myAdapter=new EveryHomeWorkAdapter(getApplicationContext());
		xlistView.setAdapter(myAdapter);
		// The first request runs with pagenum 1, so its result replaces listItem.
		getData();
		options_single = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(R.drawable.content_bg)
				.showImageForEmptyUri(R.drawable.content_bg)
				.showImageOnFail(R.drawable.content_bg).cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(R.drawable.transport_kid_head)
				.showImageForEmptyUri(R.drawable.transport_kid_head)
				.showImageOnFail(R.drawable.transport_kid_head).cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		options_multi = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(R.drawable.head_normal)
				.showImageForEmptyUri(R.drawable.head_normal)
				.showImageOnFail(R.drawable.head_normal)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100))
				.build();
	}
	/**
	 * getData requests page pagenum for the current kid and merges the result into listItem, then
	 * ends whichever spinner started the request.
	 */
	private void getData() {
		new HttpRequestMethod(mContext, new HomeWorkRequest(HomeFragment.kidid, pagenum, pagesize), new HttpRequest.onSuccesseListener<String>() {

			@Override
			public void isdone(String obj) {
				@SuppressWarnings("unchecked")
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				
				try {
					if(Apn.isSuccess(resultMap)) {
						
						// MapUtil.getSafeMapWhenInteger is applied to the "data" list before it is
						// stored.
						List<Map> list = MapUtil.getSafeMapWhenInteger((List<Map>) resultMap.get("data"));
						
						// An empty result on page 1 leaves listItem as it was, so a refresh that
						// returns nothing keeps the old rows on screen.
						if (list.size()>0) {
							
							if (pagenum==1) {
								listItem.clear();
								// Page 1 clears first so a refresh does not duplicate rows; later
								// pages append.
								listItem.addAll(list);
							}else {
								
								listItem.addAll(list);
							}
							
     						// A non-empty page re-enables load-more in case an earlier empty page
     						// had turned it off.
     						xlistView.setPullLoadEnable(true);
     						xlistView.setPullRefreshEnable(true);
							myAdapter.setData(listItem);
						}else {
							
							Tip.tipshort(mContext, "暂无更多内容");
							// An empty page turns load-more off; pagenum keeps its raised value
							// until a refresh resets it to 1.
							xlistView.setPullLoadEnable(false);
							
						}
						
						// The spinner to stop follows the page number: pagenum 1 came from a
						// refresh or the first load, any other value from load-more.
						if (pagenum==1) {
							
							myAdapter.notifyDataSetInvalidated();
							xlistView.stopRefresh();
						}else {
							
							myAdapter.notifyDataSetChanged();
							xlistView.stopLoadMore();
						}
						String refreshTime=DateUtil.getCurrentDateTime();
						
						xlistView.setRefreshTime(refreshTime);
					}else {
						
						// On a failed response the spinner ends, the page is asked for again by
						// the next load-more, and the "data" field is shown to the user as the
						// message.
						pagenum = PageUtil.failedPage(xlistView, pagenum);
						// This reads "data" as the error text; if it is missing the resulting
						// exception is caught below and only logged.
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

		// Resetting to 1 makes getData replace listItem instead of appending.
		pagenum=1;
		getData();
	}
	@Override
	public void onLoadMore() {
		
		// The page number is raised before the request; a failed request steps it back.
		pagenum++;
		getData();
	}

	/**
	 * Holds one homework row's views; getView stores it as the row's tag but builds a new one for
	 * every row.
	 */
	public final class ViewHolder {
		public ImageView kidImg;
		public TextView kidName;
		public TextView time;
		public TextView title;
		public TextView content;
		public TextView love;
		public TextView comment;
		public TextView share;//分享时间 
		public LinearLayout commentView;
		public LinearLayout kcommentView;//作业评论
		public RelativeLayout loveView;
		public ImageView viewGallarySingleIv;
		public RelativeLayout viewGallaryFull;
		public LinearLayout viewGallary;
		public TextView photoCount; 
		public ImageView viewGallaryIv1,viewGallaryIv2,viewGallaryIv3,viewGallaryIv4,viewGallaryIv5,viewGallaryIv6,
		viewGallaryIv7,viewGallaryIv8,viewGallaryIv9;
		public ChaoGridView gridView;
		
	}
	
	/**
	 * Column count follows the image count: 1 gives one column, 2 two, 3 to 9 three; spacing 2 is
	 * used for 4 to 6 images and 3 for 7 to 9; any other count changes nothing.
	 */
	private void setGridView(GridView gridView,int num){
		
		switch (num) {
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
	//    作业评论
	//评论列表内容
		class CommentAdapter extends ItemAdapter {

			public CommentAdapter(Context context) {
				super(context);
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder;
				// Recycled rows reuse their holder, so findViewById runs only once per inflated
				// row.
				if (convertView == null) {
					holder = new ViewHolder();

					convertView = inflater.inflate(R.layout.view_comment_list_item, null);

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
	//每日作业列表
	class EveryHomeWorkAdapter extends ItemAdapter{

		public EveryHomeWorkAdapter(Context context) {
			super(context);
			context1=context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// convertView is ignored and a fresh row is inflated on every call, so each listener
			// and tag below belongs to this row alone.
			convertView = inflater.inflate(R.layout.every_homework_list_item, null);
			
			ViewHolder viewHolder =new ViewHolder();
			viewHolder.kidImg=(ImageView) convertView.findViewById(R.id.kid_tou);
			viewHolder.kidName=(TextView) convertView.findViewById(R.id.kid_name);
			viewHolder.title=(TextView) convertView.findViewById(R.id.every_homework_notify_title);
			viewHolder.time=(TextView) convertView.findViewById(R.id.minutes);
			viewHolder.content=(TextView) convertView.findViewById(R.id.every_homework_notify_desc_first);
			viewHolder.love=(TextView) convertView.findViewById(R.id.love_layout_time);
			viewHolder.comment=(TextView) convertView.findViewById(R.id.comment_time_first);
			viewHolder.share=(TextView) convertView.findViewById(R.id.share_time);
			//点赞
			zanCount=(TextView) convertView.findViewById(R.id.love_layout_time);
			viewHolder.loveView=(RelativeLayout) convertView.findViewById(R.id.love_layout);
			// Each clickable view carries its row position as its tag, which the handler uses to
			// find the row in datas.
			viewHolder.loveView.setTag(position);
			viewHolder.loveView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					
					int index1=(Integer)v.getTag();
					
					contentid=MapUtil.getValueStr(datas.get(index1), "ContentID");
					contenttype=MapUtil.getValueStr(datas.get(index1), "ContentType");
					// The id is copied into a final local because contentid is shared and another
					// click may overwrite it before this response arrives.
					final String likedId=contentid;
					
					new HttpRequestMethod(context1, new LoveRequest(contentid, contenttype,"like"), new HttpRequest.onSuccesseListener<String>() {

						@SuppressWarnings("unchecked")
						@Override
						public void isdone(String obj) {
							
							Map resultMap = JSONUtils.fromJson(obj, Map.class);
							
							try {
								if(Apn.isSuccess(resultMap)){
									
									Tip.tipshort(context1, "点赞成功！");
									
									// The label is searched for inside the clicked love_layout, so
									// love_layout_time must be one of its children.
									zanCount=(TextView) v.findViewById(R.id.love_layout_time);
									int index1=zanCount.getText().toString().indexOf("赞");
									// The label has the form set at the end of getView, the count
									// followed by 赞; for "12赞" the index is 2, the parsed count
									// 12, and the label becomes "13赞".
									int zanNum=Integer.parseInt(zanCount.getText().toString().substring(0, index1));
									zanNum++;
									zanCount.setText(zanNum+"赞");
									
									Intent intent = new Intent();
									
									intent.putExtra("contentid",
											likedId);

									intent.setAction("shua.xin.home.fragment");
									// The broadcast goes to msgReceiver, which raises Zan in
									// listItem so the new count survives a redraw.
									sendBroadcast(intent);
									
								}
								// This check runs whether or not the request succeeded; the "msg"
								// field LIKE_EXISTS means the post was already liked.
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
			//评论
			viewHolder.kcommentView=(LinearLayout) convertView.findViewById(R.id.homework_item_comment);
			viewHolder.kcommentView.setTag(position);
			viewHolder.kcommentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The comment list and its toggle text are looked up inside the clicked
					// homework_item_comment view, so they belong to this row.
					commentList = (ListView) v.findViewById(R.id.comment_content_second);
					tv_expand_unexpand=(TextView) v.findViewById(R.id.tv_expand_unexpand_second);
					tv_expand_unexpand.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //获取画笔并且加下划线

					int index2=(Integer)v.getTag();
					// The expanded state is read from this row's own list visibility, so rows do
					// not affect each other's toggle.
					isExpand=commentList.getVisibility()==View.VISIBLE;
					if (!isExpand) {
						commentList.setVisibility(View.VISIBLE);
						isExpand=true;
						tv_expand_unexpand.setText("收起全部评论");
					}else {
						commentList.setVisibility(View.GONE);
						isExpand=false;
						tv_expand_unexpand.setText("查看全部评论");
					}
					contentid = MapUtil.getValueStr(datas.get(index2), "ContentID");
					contenttype = MapUtil.getValueStr(datas.get(index2), "ContentType");
					
					// Comments are fetched on every click, whether the list is being expanded or
					// collapsed, and go to this row's list.
					final ListView rowList=commentList;
					new HttpRequestMethod(context1, new GetCommentRequest(contentid,contenttype), new HttpRequest.onSuccesseListener<String>() {

						@Override
						public void isdone(String obj) {
							@SuppressWarnings("unchecked")
							Map resultMap = JSONUtils.fromJson(obj, Map.class);
							try {
								if(Apn.isSuccess(resultMap)){
									System.out.println("显示评论的内容"+resultMap.get("data"));
									List<Map> list=(List<Map>) resultMap.get("data");
									// A new CommentAdapter replaces the list's adapter on each
									// response, holding the "data" list as returned.
									commentadapter=new CommentAdapter(context1);
									commentadapter.setData(list);
									rowList.setAdapter(commentadapter);
								}
								
							} catch (Exception e) {
								
								e.printStackTrace();
							}
							
						}
					}).start();
					
				}
			});
			
			
			comment1=(TextView) convertView.findViewById(R.id.comment_time_first);
			viewHolder.commentView=(LinearLayout) convertView.findViewById(R.id.comment_layout);
			viewHolder.commentView.setTag(position);
			viewHolder.commentView.setOnClickListener(new View.OnClickListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					int index3=(Integer)v.getTag();
					
					// The row's own map is modified, so the "title" entry stays in datas after
					// CommentActivity is launched.
					dataMap = datas.get(index3);
					
					String name2 = MapUtil.getValueStr(datas.get(index3), "Poster");
					
					String itemname2 = "(每日作业)";
					
					// The title is the poster's name followed by the fixed suffix (每日作业).
					dataMap.put("title", name2 + itemname2);
					
					CommentActivity.lanuch(mContext, dataMap);
					
					if (!isFirst) {
						
						comment1=(TextView) v.findViewById(R.id.comment_time_first);
						// Parsed the same way as the like label: for "7评论" the index of 评 is 1, so
						// the count 7 becomes 8.
						int index=comment1.getText().toString().indexOf("评");
						int commentNum=Integer.parseInt(comment1.getText().toString().substring(0, index));
						commentNum++;
						comment1.setText(commentNum+"评论");
					}
					
					
				}
			});
			viewHolder.photoCount=(TextView) convertView.findViewById(R.id.tv_photo_count);
			viewHolder.viewGallary=(LinearLayout) convertView.findViewById(R.id.home_dongtai_item_gallery_first);
			viewHolder.viewGallarySingleIv=(ImageView) convertView.findViewById(R.id.home_dongtai_item_gallery_singleiv);
			viewHolder.viewGallaryFull=(RelativeLayout) convertView.findViewById(R.id.home_dongtai_item_gallery_full);
			viewHolder.viewGallaryIv1=(ImageView) convertView.findViewById(R.id.home_dongtai_item_g1);
			viewHolder.viewGallaryIv1.setTag(position);
			viewHolder.viewGallaryIv2=(ImageView) convertView.findViewById(R.id.home_dongtai_item_g2);
			viewHolder.viewGallaryIv2.setTag(position);
			viewHolder.viewGallaryIv3=(ImageView) convertView.findViewById(R.id.home_dongtai_item_g3);
			viewHolder.viewGallaryIv3.setTag(position);
			viewHolder.viewGallaryIv4=(ImageView) convertView.findViewById(R.id.home_dongtai_item_g4);
			viewHolder.viewGallaryIv4.setTag(position);
			viewHolder.viewGallaryIv5=(ImageView) convertView.findViewById(R.id.home_dongtai_item_g5);
			viewHolder.viewGallaryIv5.setTag(position);
			viewHolder.viewGallaryIv6=(ImageView) convertView.findViewById(R.id.home_dongtai_item_g6);
			viewHolder.viewGallaryIv6.setTag(position);
			viewHolder.viewGallaryIv7=(ImageView) convertView.findViewById(R.id.home_dongtai_item_g7);
			viewHolder.viewGallaryIv7.setTag(position);
			viewHolder.viewGallaryIv8=(ImageView) convertView.findViewById(R.id.home_dongtai_item_g8);
			viewHolder.viewGallaryIv8.setTag(position);
			viewHolder.viewGallaryIv9=(ImageView) convertView.findViewById(R.id.home_dongtai_item_g9);
			viewHolder.viewGallaryIv9.setTag(position);
			// The grid carries the row position as its tag; WonderfulAdapter's image click climbs
			// to this grid to find which row's attachments to open.
			viewHolder.gridView=(ChaoGridView) convertView.findViewById(R.id.every_homework_list_item_gallery_iv_first);
			viewHolder.gridView.setTag(position);
			
			convertView.setTag(viewHolder);		
			ViewHolder viewHolder1=(ViewHolder)convertView.getTag();
			List<ImageView> galleryView=new ArrayList<ImageView>();
			//循环赋值
			galleryView.add(viewHolder1.viewGallaryIv1);
			galleryView.add(viewHolder1.viewGallaryIv2);
			galleryView.add(viewHolder1.viewGallaryIv3);
			galleryView.add(viewHolder1.viewGallaryIv4);
			galleryView.add(viewHolder1.viewGallaryIv5);
			galleryView.add(viewHolder1.viewGallaryIv6);
			galleryView.add(viewHolder1.viewGallaryIv7);
			galleryView.add(viewHolder1.viewGallaryIv8);
			galleryView.add(viewHolder1.viewGallaryIv9);
			
			String time = MapUtil.getValueStr(datas.get(position), "AddTime");
			
			   Date date;
				try {
					// A time that does not fit the pattern is logged and the time view keeps its
					// layout text.
					date = new SimpleDateFormat("yyyy-MM-dd HH:m:s").parse(time);
					viewHolder1.time.setText(RelativeDateFormat.format(date));//转换日期
				} catch (ParseException e1) {
					
					e1.printStackTrace();
				} 
			
			
			String title = MapUtil.getValueStr(datas.get(position), "Title");
			String content = MapUtil.getValueStr(datas.get(position), "Content");
			
			imageLoader.displayImage(MapUtil.getValueStr(datas.get(position), "PosterPhoto"), viewHolder1.kidImg,options_multi);
			
			String name= MapUtil.getValueStr(datas.get(position), "Poster");
			
			// Rows with no Attachments entry hide all three gallery containers; rows with one show
			// the full gallery and hide the single-image view.
			if (datas.get(position).get("Attachments") != null) {
				viewHolder1.viewGallarySingleIv.setVisibility(View.GONE);
				viewHolder1.viewGallaryFull.setVisibility(View.VISIBLE);
				List<Map> gallery=(List<Map>)datas.get(position).get("Attachments");
				// An empty attachment list keeps the full gallery visible but fills no thumbnail
				// and sets no click handler.
				if(gallery.size() >= 1){
					viewHolder1.viewGallarySingleIv.setVisibility(View.GONE);
					viewHolder1.viewGallaryFull.setVisibility(View.VISIBLE);
					if (gallery.size()==1 || gallery.size()==2) {
						// One or two images are left-aligned with 20 pixels of left padding.
						viewHolder1.viewGallaryFull.setPadding(20,0, 0, 0);
						viewHolder1.viewGallaryFull.setGravity(Gravity.LEFT);
					}
					// galleryView holds nine views, so at most nine attachments are shown.
					for(int i=0; i<gallery.size() && i<galleryView.size(); i++){
						// Thumbnails are shown in the row, while the click handlers below pass the
						// full-size url to the gallery.
						String imageurlSLT = GetThumbnail.getThumbnail(MapUtil.getValueStr(gallery.get(i), "url"));
						imageLoader.displayImage(imageurlSLT+"", galleryView.get(i), options);
						galleryView.get(i).setVisibility(View.VISIBLE);
					}
					
					// The nine handlers are the same except for the start index 0 to 8 given to
					// the gallery; each rebuilds imgurl from every attachment of the tapped row,
					// so the gallery gets the whole list, not only the first nine.
					viewHolder1.viewGallaryIv1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int index3=(Integer)v.getTag();
							
							List<Map> gallery=(List<Map>)datas.get(index3).get("Attachments");
							System.out.println("gallery:"+gallery);
							imgurl.clear();
							for(int i=0; i<gallery.size(); i++){
								String url1= MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url1);
							}
							System.out.println("imgurl:"+imgurl);
							ImageDetailGalleryActivity.lanuch(mContext, 0, imgurl);
						}
					});
					viewHolder1.viewGallaryIv2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int index3=(Integer)v.getTag();
							List<Map> gallery=(List<Map>)datas.get(index3).get("Attachments");
							imgurl.clear();
							for(int i=0; i<gallery.size(); i++){
								String url1= MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 1, imgurl);
						}
					});
					viewHolder1.viewGallaryIv3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int index3=(Integer)v.getTag();
							List<Map> gallery=(List<Map>)datas.get(index3).get("Attachments");
							imgurl.clear();
							for(int i=0; i<gallery.size(); i++){
								String url1= MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 2, imgurl);
						}
					});
					viewHolder1.viewGallaryIv4.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int index3=(Integer)v.getTag();
							List<Map> gallery=(List<Map>)datas.get(index3).get("Attachments");
							imgurl.clear();
							for(int i=0; i<gallery.size(); i++){
								String url1= MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 3, imgurl);
						}
					});
					viewHolder1.viewGallaryIv5.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int index3=(Integer)v.getTag();
							List<Map> gallery=(List<Map>)datas.get(index3).get("Attachments");
							imgurl.clear();
							for(int i=0; i<gallery.size(); i++){
								String url1= MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 4, imgurl);
						}
					});
					viewHolder1.viewGallaryIv6.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int index3=(Integer)v.getTag();
							List<Map> gallery=(List<Map>)datas.get(index3).get("Attachments");
							imgurl.clear();
							for(int i=0; i<gallery.size(); i++){
								String url1= MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 5, imgurl);
						}
					});
					viewHolder1.viewGallaryIv7.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int index3=(Integer)v.getTag();
							List<Map> gallery=(List<Map>)datas.get(index3).get("Attachments");
							imgurl.clear();
							for(int i=0; i<gallery.size(); i++){
								String url1= MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 6, imgurl);
						}
					});
					viewHolder1.viewGallaryIv8.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int index3=(Integer)v.getTag();
							List<Map> gallery=(List<Map>)datas.get(index3).get("Attachments");
							imgurl.clear();
							for(int i=0; i<gallery.size(); i++){
								String url1= MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 7, imgurl);
						}
					});
					viewHolder1.viewGallaryIv9.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int index3=(Integer)v.getTag();
							List<Map> gallery=(List<Map>)datas.get(index3).get("Attachments");
							imgurl.clear();
							for(int i=0; i<gallery.size(); i++){
								String url1= MapUtil.getValueStr(gallery.get(i), "url");
								imgurl.add(url1);
							}
							ImageDetailGalleryActivity.lanuch(mContext, 8, imgurl);
						}
					});
					
					
					
				}
			}else {
				// Rows without attachments hide every gallery container.
				viewHolder1.viewGallary.setVisibility(View.GONE);
				viewHolder1.viewGallarySingleIv.setVisibility(View.GONE);
				viewHolder1.viewGallaryFull.setVisibility(View.GONE);
			}
			viewHolder1.kidName.setText(name);
			viewHolder1.title.setText(title);//标题
			
			
			try {
				// Empty content leaves the view at its layout visibility; otherwise the text is
				// passed through StringUtil.changeHTML before display.
				if(!content.equals("")){
					viewHolder1.content.setVisibility(View.VISIBLE);
					viewHolder1.content.setText(StringUtil.changeHTML(content));//内容
				}
			} catch (Exception e) {
				
				if(!content.equals("")){
					viewHolder1.content.setVisibility(View.VISIBLE);
					viewHolder1.content.setText(StringUtil.changeHTML(content));//内容
				}
			}
			
			// WonderfulAdapter reads this reference when one of its images is clicked.
			imagedata=datas;
			
			
			MapUtil.getValueStr(datas.get(position), "Content");
			String zan = MapUtil.getValueStr(datas.get(position), "Zan");
			String comment = MapUtil.getValueStr(datas.get(position), "Comment");
			
			// The counts are written as number plus 赞 or 评论, the same form the like and comment
			// handlers parse back.
			zanCount.setText(zan+"赞");
			
			comment1.setText(comment+"评论");
			
			return convertView;
		}
	}
	/**
	 * Shows a row's attachment images in a grid and opens the full-size gallery at the tapped
	 * image.
	 */
	class WonderfulAdapter extends ItemAdapter{

		public WonderfulAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				
				holder=new ViewHolder();
				// The layout depends on imagelistMap's size when the view is first created: one
				// image uses item_1, two use item_2, three or more use item_3.
				if (imagelistMap.size()==1) {
					
					convertView=inflater.inflate(R.layout.wonderful_moment_gridadapter_item_1, null);
				}else if (imagelistMap.size()==2) {
					
					convertView=inflater.inflate(R.layout.wonderful_moment_gridadapter_item_2, null);
				}else if (imagelistMap.size()>=3) {
					
					convertView=inflater.inflate(R.layout.wonderful_moment_gridadapter_item_3, null);
				}
				
				holder.iv_head=(ImageView) convertView.findViewById(R.id.home_kid_iv);
				holder.iv_head.setTag(position);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					int position1=(Integer)v.getTag();
					// The image's parent's parent must be the ChaoGridView whose tag holds the
					// homework row position.
					ChaoGridView ls=(ChaoGridView)v.getParent().getParent();
					
					int position2=(Integer) ls.getTag();
					
					if (imagedata.get(position2).get("Attachments")!=null) {
						List<Map> gallery=(List<Map>) imagedata.get(position2).get("Attachments");
						if (gallery!=null) {
							// imgurl and imagelistMap are both rebuilt from the row's attachments,
							// so the next layout choice follows this row's image count.
							imgurl.clear();
							imagelistMap.clear();
							
							for (int i = 0; i < gallery.size(); i++) {
								Map map=new HashMap<String, String>();
								String url = MapUtil.getValueStr(gallery.get(i), "url");
								map.put("image", url);
								imgurl.add(url);
								imagelistMap.add(map);
							}
							// The gallery opens at the tapped image's position among all of the
							// row's attachment URLs.
							ImageDetailGalleryActivity.lanuch(mContext, position1, imgurl);
						}
					}
					
					
					
				}
			});
			// A single image uses options_single and its content_bg placeholder; any other count
			// uses options.
			if (imagelistMap.size()==1) {
				
				imageLoader.displayImage(Apn.getValueStr(datas.get(position),"image"), holder.iv_head,options_single);
			}else {
				
				imageLoader.displayImage(Apn.getValueStr(datas.get(position),"image"), holder.iv_head,options);
			}
			
			return convertView;
		}
		class ViewHolder{
			ImageView iv_head;
		}
	}
}

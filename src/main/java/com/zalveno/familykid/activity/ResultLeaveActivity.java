/*
 * Shows the kid's past leave requests as a paged list with pull-to-refresh and load-more.
 * onRefresh resets pagenum to 1 and onLoadMore increments it; both call loadData, which asks
 * GetLeaveResultRequest for that page of pagesize items. Page 1 replaces leaveList, later pages
 * are appended, and the shared list is handed to LeaveAdapter. The adapter renders each row's
 * start time, end time and review result. On a failed load, pagenum is passed through
 * PageUtil.failedPage.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.ItemAdapter;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetLeaveResultRequest;
import com.zalveno.familykid.util.DateUtil;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.PageUtil;
import com.zalveno.familykid.util.Tip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultLeaveActivity extends CommonActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private ImageView iv_back;
	private XListView lv_all_leave;
	private LeaveAdapter leaveAdapter;
	private LayoutInflater layoutInflater;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Page size sent with every request; page numbers start at 1.
	 */
	private int pagesize = 5;
	private int pagenum = 1;
	/**
	 * Rows from all loaded pages in order; cleared only when a non-empty page 1 arrives.
	 */
	private ArrayList<Map> leaveList = new ArrayList<Map>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_leave);
		initActivity();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		// Views are found first because registerListener uses iv_back, and loadData's callback
		// uses the list view and the adapter.
		initView();
		registerListener();
		loadData();
	}

	public static void lanuch(Context context, String kidid) {
		Intent intent = new Intent(context, ResultLeaveActivity.class);
		intent.putExtra("kidid", kidid);
		context.startActivity(intent);
	}

	private void loadData() {
		// The kid id comes from HomeFragment.kidid, not from the "kidid" extra that lanuch puts in
		// the intent.
		new HttpRequestMethod(getApplicationContext(), new GetLeaveResultRequest(
				HomeFragment.kidid, pagenum,
				pagesize), new HttpRequest.onSuccesseListener<String>() {

			@Override
			public void isdone(String obj) {
				// The body is parsed twice: once as a Map for the data list, and once as a
				// JSONObject for the status and error text.
				Map resultMap = JSONUtils.fromJson(obj, Map.class);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0")) {
						List<Map> list = MapUtil
								.getSafeMapWhenInteger((List) resultMap
										.get("data"));
						// An empty page leaves leaveList as it was, shows a "no more" tip and
						// turns off load-more; pagenum keeps its current value.
						if (list.size() > 0) {
							// For example, a refresh returning 5 rows replaces everything, while a
							// load-more for page 3 appends its 5 rows after the 10 already shown.
							if (pagenum == 1) {
								leaveList.clear();
								leaveList.addAll(list);
							} else {
								leaveList.addAll(list);
							}
							lv_all_leave.setPullLoadEnable(true);

							lv_all_leave.setPullRefreshEnable(true);
							
							leaveAdapter.setData(leaveList);
						} else {
							Tip.tipshort(mContext, "暂无更多内容");
							lv_all_leave.setPullLoadEnable(false);
						}
						// Which spinner is stopped depends on the page: page 1 came from a refresh
						// or the first load, and any later page came from load-more.
						if (pagenum == 1) {
							leaveAdapter.notifyDataSetInvalidated();
							lv_all_leave.stopRefresh();
						} else {
							leaveAdapter.notifyDataSetChanged();
							lv_all_leave.stopLoadMore();
						}
						// The refresh time label is updated after every status of "0", including
						// an empty page.
						String refreshTime = DateUtil.getCurrentDateTime();
						lv_all_leave.setRefreshTime(refreshTime);
					} else {
						// On a non-zero status the data field is shown to the user as the error
						// text, the spinner ends and the next load-more asks for this page again.
						Tip.tipshort(getApplicationContext(),
								jsonObject.getString("data"));
						pagenum = PageUtil.failedPage(lv_all_leave, pagenum);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Tip.tipshort(getApplicationContext(), "加载信息失败！");
					pagenum = PageUtil.failedPage(lv_all_leave, pagenum);
				}

			}
		}).start();
	}
	
	private void registerListener(){
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	public void initView() {
		iv_back = (ImageView)findViewById(R.id.iv_back);
		lv_all_leave = (XListView) findViewById(R.id.lv_all_leave_result);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lv_all_leave.setPullRefreshEnable(true);
		lv_all_leave.setXListViewListener(this);
		lv_all_leave.setPullLoadEnable(true);
		leaveAdapter = new LeaveAdapter(getApplicationContext());
		lv_all_leave.setAdapter(leaveAdapter);
		// Round avatar options: a head placeholder while loading, for an empty uri and on failure,
		// cached in memory and on disk, RGB_565 bitmaps and corner radius 100.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head_normal)
				.showImageForEmptyUri(R.drawable.head_normal)
				.showImageOnFail(R.drawable.head_normal).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();
	}

	@Override
	public void onRefresh() {
		// A refresh always starts over at page 1, which makes loadData clear the list once rows
		// arrive.
		pagenum = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before loading; on a failed load, loadData passes it through
		// PageUtil.failedPage.
		pagenum = pagenum + 1;
		loadData();
	}

	class LeaveAdapter extends ItemAdapter {

		public LeaveAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so a text colour set for one row never carries
			// over to another.
			View view = layoutInflater.inflate(R.layout.item_result_leave, null);
			TextView tv_began_time = (TextView) view.findViewById(R.id.tv_began_time);
			TextView tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
			TextView tv_result = (TextView) view.findViewById(R.id.tv_result);
			tv_began_time.setText(MapUtil.getValueStr(datas.get(position),"beginTime"));
			tv_end_time.setText(MapUtil.getValueStr(datas.get(position), "endTime"));
			String result = MapUtil.getValueStr(datas.get(position), "isAgree");
			// isAgree "1" shows the approved text in the layout's colour, "0" shows the refused
			// text in red, and any other value shows the pending text in green.
			if(result.equals("1")){
				tv_result.setText("同意");
			}else if(result.equals("0")){
				tv_result.setTextColor(mContext.getResources().getColor(R.color.zan_red));
				tv_result.setText("拒绝");
			}else{
				tv_result.setTextColor(mContext.getResources().getColor(R.color.pinglun_green));
				tv_result.setText("未审核");
			}
			
			return view;
		}
	}
}

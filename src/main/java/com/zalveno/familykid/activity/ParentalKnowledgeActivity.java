/*
 * Loads parenting articles for the kid in HomeFragment.kidid page by page into an XListView, below
 * a header of three pictures read from preferences. onRefresh resets pagenum to 1, and onLoadMore
 * increases it before getData. The reply handler replaces the rows on page 1 or appends them on
 * later pages, then stops the matching refresh or load-more indicator. ParentalAdapter renders
 * each row's Title, Addtime and Picurl with the same image options as the header.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.ItemAdapter;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetParentalRequest;
import com.zalveno.familykid.util.DateUtil;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.PageUtil;
import com.zalveno.familykid.util.Tip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 育婴知识: the three header pictures KidFragment saved for the selected kid, above the class's
 * articles in a paged pull-to-refresh list. A tap opens the article; "搜索" opens the search screen.
 */
public class ParentalKnowledgeActivity extends CommonActivity implements
		XListView.IXListViewListener {
	private XListView xlistView;
	private ParentalAdapter myAdapter;
	/**
	 * pagesize rows are asked for per page; pagenum is the page getData asks for, starting at 1.
	 */
	private int pagesize = 5;
	private int pagenum = 1;
	private ArrayList<Map> listItem = new ArrayList<Map>();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parentknowledge);
		// One placeholder drawable covers loading, an empty address and failure; pictures are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transport_kid_head)
				.showImageForEmptyUri(R.drawable.transport_kid_head)
				.showImageOnFail(R.drawable.transport_kid_head)
				.cacheInMemory(true).cacheOnDisk(true).build();
		initActivity();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		setBackTitleBarNoRight("育婴知识");
		TextView search = (TextView) findViewById(R.id.title_bar_right_send);
		search.setText("搜索");
		search.setVisibility(View.VISIBLE);
		search.setOnClickListener(this);

		xlistView = (XListView) findViewById(R.id.lv_parent_knowledge);
		// KidFragment keeps the Headpicurl of the first three articles under these keys.
		View head = layoutInflater.inflate(R.layout.parent_knowledge_headview, null);
		ViewGroup group = (ViewGroup) head.findViewById(R.id.viewGroup);
		// The saved index of the selected kid chooses whose pictures are shown. Each key is a
		// picture key followed by that index, and "" is used when nothing is saved.
		int tag = sp.readInt(Constants.VAULE_KID, 0);
		String[] keys = { Constants.VAULE_HEAD_ONE, Constants.VAULE_HEAD_TWO,
				Constants.VAULE_HEAD_THREE };
		for (int i = 0; i < keys.length; i++) {
			// Header child i shows picture i, so the header layout's viewGroup needs at least
			// three ImageView children in that order.
			imageLoader.displayImage(sp.readString(keys[i] + tag, ""),
					(ImageView) group.getChildAt(i), options);
		}
		xlistView.addHeaderView(head);
		xlistView.setPullRefreshEnable(true);
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);
		myAdapter = new ParentalAdapter(getApplicationContext());
		xlistView.setAdapter(myAdapter);
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's own header and the picture header come before the rows.
				int index = position - xlistView.getHeaderViewsCount();
				// Taps on the headers, or on a footer past the last row, give an index outside the
				// list and are ignored. Example: with two header views, position 2 opens the first
				// article.
				if (index >= 0 && index < listItem.size()) {
					ParentDetailActivity.lanuch(mContext, listItem.get(index));
				}
			}
		});
		getData();
	}

	private void getData() {
		new HttpRequestMethod(mContext, new GetParentalRequest(
				HomeFragment.kidid, pagenum, pagesize),
				new HttpRequest.onSuccesseListener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void isdone(String obj) {
						Map resultMap = JSONUtils.fromJson(obj, Map.class);
						try {
							if (Apn.isSuccess(resultMap)) {
								List<Map> list = MapUtil
										.getSafeMapWhenInteger((List<Map>) resultMap
												.get("data"));
								// An empty page means no more articles, so load-more is turned off
								// until a later reply with rows turns it back on.
								if (list.size() > 0) {
									// Page 1 comes from a refresh, so the old rows are dropped
									// before adding; later pages append to the same list.
									if (pagenum == 1) {
										listItem.clear();
									}
									listItem.addAll(list);
									xlistView.setPullLoadEnable(true);
									myAdapter.setData(listItem);
								} else {
									Tip.tipshort(mContext, "暂无更多内容");
									xlistView.setPullLoadEnable(false);
								}
								// The page number decides which indicator stops: page 1 ends a
								// pull-to-refresh, and any other page ends a load-more.
								if (pagenum == 1) {
									myAdapter.notifyDataSetInvalidated();
									xlistView.stopRefresh();
								} else {
									myAdapter.notifyDataSetChanged();
									xlistView.stopLoadMore();
								}
								xlistView.setRefreshTime(DateUtil.getCurrentDateTime());
							} else {
								// On a failed reply the page number is handed to
								// PageUtil.failedPage, and its result becomes pagenum for the next
								// load.
								pagenum = PageUtil.failedPage(xlistView, pagenum);
								Tip.tipshort(mContext, "获取育婴知识列表失败，请重新获取！");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.title_bar_right_send) {
			SearchActivity.lancuh(mContext);
		}
	}

	@Override
	public void onRefresh() {
		pagenum = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Increased before the request, so getData asks for the next page and the reply handler
		// sees that same number.
		pagenum++;
		getData();
	}

	/**
	 * Rows come from the datas list passed in through setData, which is listItem itself.
	 */
	class ParentalAdapter extends ItemAdapter {
		public ParentalAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycled rows keep their Holder in the view tag, so the three child lookups happen
			// once per row view.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.parent_knowledge_list_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_parent_knowledge_list_item_title);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_parent_knowledge_list_item_time);
				holder.photo = (ImageView) convertView
						.findViewById(R.id.iv_parent_knowledge_list_item_photo);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Map item = datas.get(position);
			holder.title.setText(MapUtil.getValueStr(item, "Title"));
			holder.time.setText(MapUtil.getValueStr(item, "Addtime"));
			imageLoader.displayImage(MapUtil.getValueStr(item, "Picurl"), holder.photo, options);
			return convertView;
		}

		class Holder {
			TextView title, time;
			ImageView photo;
		}
	}
}

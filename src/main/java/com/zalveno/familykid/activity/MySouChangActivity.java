/*
 * Lists the kid's saved favorites page by page in an XListView: pull-to-refresh reloads page 1 and
 * load-more asks for the next page. listItem and the adapter's selection flags are kept as
 * parallel lists, one flag per item. The title button opens a popup; "删除" switches the button to
 * "确定" and turns on per-item selection, and pressing "确定" removes the flagged items locally and
 * sends one delete per item. "全部删除" sends a single delete-all request and empties the list.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.CollectAdapter;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.DelFavoriteRequest;
import com.zalveno.familykid.net.request.GetMySouChangRequest;
import com.zalveno.familykid.util.DateUtil;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.PageUtil;
import com.zalveno.familykid.util.Tip;
import com.zalveno.familykid.view.CollectPopWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 我的收藏
 */
public class MySouChangActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener{
    private TextView topRight;
    private ListView toplv;

    private XListView xlistView;
    private CollectAdapter myAdapter;

    private String kidid;
    private CollectPopWindow popupWindow;
    /**
     * pagenum is the 1-based page the next request asks for. onRefresh resets it to 1 and
     * onLoadMore adds one, each time with 5 items per page.
     */
    private int pagesize = 5;
    private int pagenum = 1;
    /**
     * Holds every loaded item in display order; item clicks and the delete loop index into it, so
     * its order must match the adapter's selection flags.
     */
    private ArrayList<Map> listItem = new ArrayList<Map>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_souchang);
        initActivity();
        getMySouChang();
    }

    @Override
    public void initActivity() {
        super.initActivity();
        setBackTitleBar("我的收藏");
        findViewById(R.id.title_bar_right).setVisibility(View.GONE);
        topRight = (TextView) findViewById(R.id.title_bar_right_send);
        topRight.setText("管理");
        topRight.setVisibility(View.VISIBLE);
        topRight.setOnClickListener(this);

        // This kidid is used only to fetch the list; deletes send HomeFragment.kidid.
        kidid = getIntent().getStringExtra("kidid");
        xlistView = (XListView) findViewById(R.id.fm_souchang_lv);
        xlistView.setPullRefreshEnable(true);
        xlistView.setXListViewListener(this);
        xlistView.setPullLoadEnable(true);
        myAdapter = new CollectAdapter(this);
        xlistView.setAdapter(myAdapter);
        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's header row, so item i sits at position i+1; for
                // example, tapping position 3 opens listItem.get(2).
                if (position>=1) {
                    MyCollectDetailActivity.lanuch(MySouChangActivity.this, listItem.get(position-1));
                }
            }
        });
        popupWindow = new CollectPopWindow(this, new LtAdapter(),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Positions follow LtAdapter's items: 0 turns on selection mode and
                        // renames the button, and 1 deletes everything.
                        switch (position) {
                            case 0:
                                topRight.setText("确定");
                                myAdapter.setCenterSelect(true);
                                myAdapter.notifyDataSetChanged();
                                popupWindow.dismiss();
                                break;
                            case 1:
                                // The local list is cleared at once, without waiting for the
                                // server to answer.
                                deleteall();
                                listItem.clear();
                                myAdapter.notifyDataSetChanged();
                                popupWindow.dismiss();
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_bar_right_send:
                // The button text is what marks selection mode: "确定" means selected items are to
                // be deleted now.
                if (topRight.getText().equals("确定")) {
                    List<String> deleteList = new ArrayList<String>();
                    // i is stepped back after each removal so the item that shifts into slot i is
                    // checked as well. Flags [true,false,true] delete the original items 0 and 2
                    // and leave [false].
                    for (int i = 0; i < myAdapter.getSelect().size(); i++) {
                        System.out.println(i + "|" + myAdapter.getSelect().get(i));
                        if (myAdapter.getSelect().get(i)) {
                            myAdapter.getSelect().remove(i);
                            String id = MapUtil.getValueStr(listItem.get(i), "FID");
                            deleteList.add(id);
                            listItem.remove(i);
                            i = i - 1;
                        }
                    }
                    // With nothing flagged, no request is sent and the list is not changed.
                    if (deleteList.size() == 0) {
                        Tip.tipshort(getApplicationContext(), "未选择删除内容");
                    } else {
                        delete(deleteList);
                        myAdapter.notifyDataSetChanged();
                    }
                } else {
                    popupWindow.showAsDropDown(v, 10, 10);
                }
                break;
        }
    }

    /**
     * Starts the favorites screen for one kid, passing its id as the "kidid" extra.
     */
    public static void lancuh(Context context, String kidid) {
        Intent intent = new Intent(context, MySouChangActivity.class);
        intent.putExtra("kidid", kidid);
        context.startActivity(intent);
    }

    /**
     * Requests the current page and merges it into listItem. It also grows the selection flags to
     * match and stops whichever pull animation started the load.
     */
    private void getMySouChang() {
        new HttpRequestMethod(getApplicationContext(), new GetMySouChangRequest(kidid, pagenum, pagesize), new HttpRequest.onSuccesseListener<String>() {
            @Override
            public void isdone(String obj) {
                Map resultMap = JSONUtils.fromJson(obj, Map.class);

                try {
                    if (com.zalveno.familykid.net.Apn.isSuccess(resultMap)) {
                        List<Map> list = MapUtil.getSafeMapWhenInteger((List) resultMap.get("data"));
                        if (list.size() > 0) {
                            // Page 1 replaces the list, later pages append. An empty later page
                            // turns load-more off but keeps the current items.
                            if (pagenum == 1) {
                                listItem.clear();
                                listItem.addAll(list);
                            } else {
                                listItem.addAll(list);
                            }
                            // A non-empty page turns load-more and refresh back on, in case an
                            // earlier empty page had turned load-more off.
                            xlistView.setPullLoadEnable(true);
                            xlistView.setPullRefreshEnable(true);
                            Log.i("---listItem----", listItem + "");
                            myAdapter.setData(listItem);
                        } else {
                            if (pagenum == 1) {
                                listItem.clear();
                            }
                            Tip.tipshort(getApplicationContext(), "暂无更多内容");
                            xlistView.setPullLoadEnable(false);
                        }
                        // One false selection flag is added per item received, keeping the flag
                        // list the same length as listItem; page 1 starts the flags afresh.
                        if (pagenum == 1) {
                            myAdapter.getSelect().clear();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            myAdapter.getSelect().add(false);
                        }
                        // Page 1 invalidates the whole list and ends the refresh animation; later
                        // pages only signal a change and end the load-more animation.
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
                        // pagenum is replaced by what PageUtil.failedPage returns for the failed
                        // page, and the server's data text is shown.
                        pagenum = PageUtil.failedPage(xlistView, pagenum);
                        Tip.tipshort(getApplicationContext(), resultMap.get("data").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void deleteall() {
        delete(null);
    }

    /**
     * A non-null list sends one DelFavoriteRequest per FID, each run separately; a success shows a
     * toast and a failure is silent.
     */
    private void delete(List<String> ids) {
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                new HttpRequestMethod(mContext, new DelFavoriteRequest(HomeFragment.kidid, ids.get(i)), new HttpRequest.onSuccesseListener<String>() {
                    @Override
                    public void isdone(String obj) {
                        Map resultMap = JSONUtils.fromJson(obj, Map.class);

                        try {
                            if (com.zalveno.familykid.net.Apn.isSuccess(resultMap)) {
                                Tip.tipshort(mContext, "删除成功！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } else {
            // A null id list sends one request carrying only the kid id, which the caller uses to
            // delete every favorite.
            new HttpRequestMethod(mContext, new DelFavoriteRequest(HomeFragment.kidid), new HttpRequest.onSuccesseListener<String>() {
                @Override
                public void isdone(String obj) {
                    Map resultMap = JSONUtils.fromJson(obj, Map.class);

                    try {
                        if (com.zalveno.familykid.net.Apn.isSuccess(resultMap)) {
                            Tip.tipshort(mContext, "您的所有收藏已全部刪除");
                        } else {
                            Tip.tipshort(mContext, "删除失败！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onRefresh() {
        pagenum = 1;
        getMySouChang();
    }

    @Override
    public void onLoadMore() {
        pagenum++;
        getMySouChang();
    }

    private void onLoad() {
        xlistView.stopRefresh();
        xlistView.stopLoadMore();
        xlistView.setRefreshTime("刚刚");
    }

    /**
     * Supplies the popup's two rows. getItem and getItemId return placeholders because the popup's
     * click handler uses only the position.
     */
    class LtAdapter extends BaseAdapter {

        String[] items = {"删除", "全部删除"};

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so the inflate and the
            // findViewById are done only once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.toppop_list_item2, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_top_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(items[position]);

            return convertView;
        }
    }
}

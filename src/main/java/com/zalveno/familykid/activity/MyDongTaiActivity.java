/*
 * Lists a kid's posts page by page in a pull-to-refresh list and lets the user delete chosen posts
 * or all of them. onCreate wires the views in initActivity, then getMyDongTai fetches page
 * pagenum; onRefresh resets it to 1 and onLoadMore raises it. The adapter keeps a list of boolean
 * select flags that must stay parallel to listItem, index for index. Fetching appends one flag per
 * item, and deletion removes a flag and its item at the same index. The title-bar button has two
 * modes, chosen by its label: "管理" opens the popup menu, and "确定" deletes the selected rows.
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
import com.zalveno.familykid.adapter.CollectDongTaiAdapter;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.DelMyDongTaiRequest;
import com.zalveno.familykid.net.request.GetMyDongTaiRequest;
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

public class MyDongTaiActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView xlistView;
    private CollectPopWindow popupWindow;
    private TextView topRight;
    private ListView toplv;
    /**
     * Page size sent with every fetch request.
     */
    private int pagesize = 5;
    /**
     * One-based page counter, sent with each fetch to pick the page.
     */
    private int pagenum = 1;
    /**
     * Loaded posts in display order, handed to the adapter through setData; row i matches select
     * flag i.
     */
    private ArrayList<Map> listItem = new ArrayList<Map>();
    private CollectDongTaiAdapter myAdapter;
    /**
     * Set during deletion to the ContentType of the last selected row removed.
     */
    private String contenttype;
    /**
     * Read from the launch intent and used for fetching; deletion requests use HomeFragment.kidid
     * instead.
     */
    private String kidid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dongtai);
        initActivity();
        getMyDongTai();
    }

    @Override
    public void initActivity() {
        super.initActivity();
        setBackTitleBar("我的动态");
        findViewById(R.id.title_bar_right).setVisibility(View.GONE);
        topRight = (TextView) findViewById(R.id.title_bar_right_send);
        topRight.setText("管理");
        topRight.setVisibility(View.VISIBLE);
        topRight.setOnClickListener(this);
        kidid=getIntent().getStringExtra("kidid");
        xlistView = (XListView) findViewById(R.id.fm_dongtai_lv);
        xlistView.setPullRefreshEnable(true);
        xlistView.setXListViewListener(this);
        xlistView.setPullLoadEnable(true);
        myAdapter = new CollectDongTaiAdapter(this);
        xlistView.setAdapter(myAdapter);
        // The popup rows come from LtAdapter, so position 0 is "删除" and position 1 is "全部删除".
        popupWindow = new CollectPopWindow(this, new LtAdapter(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Switching the label puts the button in confirm mode, so the next tap
                        // runs the deletion branch in onClick.
                        topRight.setText("确定");
                        myAdapter.setCenterSelect(true);
                        myAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                        break;
                    case 1:
                        // Sends one delete-all request and empties the list straight away, without
                        // waiting for the server's answer.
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
                // The label text is the mode flag: "确定" means rows are being picked, and any other
                // label opens the popup.
                if (topRight.getText().equals("确定")) {
                    List<String> deleteList = new ArrayList<String>();
                    /**
                     * 删除
                     */
                    for (int i = 0; i < myAdapter.getSelect().size(); ) {
                        System.out.println(i + "|" + myAdapter.getSelect().get(i));
                        if (myAdapter.getSelect().get(i)) {
                            myAdapter.getSelect().remove(i);
                            // Read before listItem.remove(i), so the id belongs to the row whose
                            // flag was just removed.
                            String id = MapUtil.getValueStr(listItem.get(i), "ContentID");
                            contenttype = MapUtil.getValueStr(listItem.get(i), "ContentType");
                            deleteList.add(id);
                            listItem.remove(i);

                        } else {
                            i++;
                        }
                    }
                    // With nothing selected, the method shows a tip and returns while the button
                    // stays in confirm mode.
                    if (deleteList.size() == 0) {
                        Tip.tipshort(getApplicationContext(), "未选择删除内容");
                        return;
                    }
                    // Rows are already gone locally, so a failed request only shows a toast and
                    // the row stays hidden until a refresh.
                    delete(deleteList);
                    myAdapter.notifyDataSetChanged();
                } else {
                    popupWindow.showAsDropDown(v, 10, 10);
                }
                break;
        }
    }

    /**
     * Entry point for other screens; initActivity reads the kidid extra back.
     */
    public static void lancuh(Context context, String kidid) {
        Intent intent = new Intent(context, MyDongTaiActivity.class);
        intent.putExtra("kidid",kidid);
        context.startActivity(intent);
    }

    /**
     * Fetches page pagenum and merges it by page number: page 1 replaces listItem and later pages
     * append to it.
     */
    private void getMyDongTai(){
        new HttpRequestMethod(getApplicationContext(), new GetMyDongTaiRequest(kidid, pagenum, pagesize), new HttpRequest.onSuccesseListener<String>() {

            @Override
            public void isdone(String obj) {
                Map resultMap = JSONUtils.fromJson(obj, Map.class);

                try {
                    if (Apn.isSuccess(resultMap)) {
                        // Elements of the data list are passed through
                        // MapUtil.getSafeMapWhenInteger before use.
                        List<Map> list = MapUtil.getSafeMapWhenInteger((List<Map>) resultMap.get("data"));
                        if (list.size() > 0) {
                            if (pagenum == 1) {

                                listItem.clear();
                                listItem.addAll(list);
                            } else {
                                listItem.addAll(list);
                            }

                            xlistView.setPullLoadEnable(true);
                            xlistView.setPullRefreshEnable(true);

                            Log.i("---listItem----", "" + listItem);

                            myAdapter.setData(listItem);
                        } else {
                            // An empty page turns off load-more. On page 1 it also empties the
                            // list, because no rows exist at all.
                            if (pagenum == 1) {
                                listItem.clear();
                            }
                            Tip.tipshort(getApplicationContext(), "暂无更多内容");
                            xlistView.setPullLoadEnable(false);
                        }

                        // One false flag is appended per fetched item so the select list grows in
                        // step with listItem. Page 1 starts the flags afresh, as it does listItem.
                        if (pagenum == 1) {
                            myAdapter.getSelect().clear();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            myAdapter.getSelect().add(false);
                        }
                        // Page 1 invalidates the adapter and stops the refresh header; a later
                        // page only notifies a change and stops the load-more footer.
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
                        // On a server error, pagenum becomes whatever PageUtil.failedPage returns,
                        // and the response's data field is shown as the message.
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
     * 删除动态，ids 为 null 时删除全部
     *
     * @param ids
     */
    private void delete(List<String> ids) {

        if (ids != null) {
            // Each id gets its own request and its own toast, so three selected posts send three
            // requests.
            for (int i = 0; i < ids.size(); i++) {

                new HttpRequestMethod(mContext, new DelMyDongTaiRequest(HomeFragment.kidid, ids.get(i)), new HttpRequest.onSuccesseListener<String>() {

                    @Override
                    public void isdone(String obj) {
                        Map resultMap = JSONUtils.fromJson(obj, Map.class);

                        try {
                            if (Apn.isSuccess(resultMap)) {
                                Tip.tipshort(mContext, "删除成功！");
                            } else {
                                Tip.tipshort(mContext, "删除失败！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }).start();

            }


        } else {
            /**
             * 删除全部动态
             */
            new HttpRequestMethod(mContext, new DelMyDongTaiRequest(HomeFragment.kidid), new HttpRequest.onSuccesseListener<String>() {

                @Override
                public void isdone(String obj) {
                    Map resultMap = JSONUtils.fromJson(obj, Map.class);

                    try {
                        // The toast is the only result shown; the popup handler has already
                        // cleared the list.
                        if (Apn.isSuccess(resultMap)) {
                            Tip.tipshort(mContext, "您的所有动态已全部刪除");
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
        // Restarting at page 1 makes the fetch replace the list and reset the select flags.
        pagenum = 1;
        getMyDongTai();
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the fetch. On failure, the error branch sets it again
        // through PageUtil.
        pagenum++;
        getMyDongTai();
    }

    private void onLoad() {
        xlistView.stopRefresh();
        xlistView.stopLoadMore();
        xlistView.setRefreshTime("刚刚");
    }

    /**
     * Menu for the popup; the order of items must match the position switch in initActivity.
     */
    class LtAdapter extends BaseAdapter {
        String[] items = new String[]{"删除", "全部删除"};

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
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is given, and keeps its text view in the
            // tag for reuse.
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

/*
 * Runs a keyword search as the user types and shows paged results in a pull-to-refresh list. Each
 * edit to the search box, and each pull-to-refresh or load-more gesture, goes through search(),
 * which sends a request for the current pagenum and pagesize. The response either replaces
 * listItem (page 1) or appends to it. The adapter then renders listItem, with images loaded
 * through the universal image loader. The pagenum field is shared by the text watcher, the list
 * gestures and the response handler, so whichever of them last set it decides which page a
 * response is treated as.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.ItemAdapter;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetParentalSearchRequest;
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
 * The activity is its own text watcher, click listener and list listener, so the search box, the
 * clear button, the back button and the list gestures all call back into this one object.
 */
public class SearchActivity extends CommonActivity implements TextWatcher, View.OnClickListener, XListView.IXListViewListener {

    private EditText mSearchEditText;
    private ImageButton mClearSearchBtn;
    private InputMethodManager mInputMethodManager;


    private SearchAdapter myAdapter;
    private XListView xlistView;
    /**
     * pagenum is set to 1 by a new keyword or a refresh, and raised by one on load-more. On a
     * failed response it is replaced by PageUtil.failedPage.
     */
    private int pagesize = 5, pagenum = 1;
    /**
     * Holds every result loaded so far for the current keyword. The same list is handed to the
     * adapter and used by the item click handler.
     */
    private ArrayList<Map> listItem = new ArrayList<Map>();
    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView photoIv;
    private TextView textTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_parentknowledge);
        initActivity();
        // The same drawable is used while loading, for an empty URI and on failure, so a row
        // always shows some head image. RGB_565 stores two bytes per pixel instead of four for
        // ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transport_kid_head)
                .showImageForEmptyUri(R.drawable.transport_kid_head)
                .showImageOnFail(R.drawable.transport_kid_head)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0)).build();
    }

    @Override
    public void initActivity() {
        super.initActivity();
        photoIv = (ImageView)findViewById(R.id.iv_select_photo);
        textTV = (TextView)findViewById(R.id.tv_edit);
        // Used only by the clear button, to hide the keyboard after the box is emptied.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mSearchEditText = (EditText) findViewById(R.id.search_edit);
        // Registering here means every keystroke triggers afterTextChanged and so a new search
        // request.
        mSearchEditText.addTextChangedListener(this);
        mClearSearchBtn = (ImageButton) findViewById(R.id.ib_clear_text);
        mClearSearchBtn.setOnClickListener(this);
        findViewById(R.id.title_bar_back).setOnClickListener(this);
        xlistView = (XListView) findViewById(R.id.lv_search_knowledge);
        xlistView.setXListViewListener(this);
        myAdapter = new SearchAdapter(getApplicationContext());
        xlistView.setAdapter(myAdapter);
        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position 0 is the list header
                if (position >= 1) {
                    // The header takes position 0, so list position 1 maps to listItem index 0,
                    // the first result.
                    SearchParentDetailActivity.lanuch(SearchActivity.this, listItem.get(position - 1));
                }

            }
        });
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView title;
        TextView date;
        ImageView photo;
        TextView content;
    }

    class SearchAdapter extends ItemAdapter {

        public SearchAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A null convertView means there is no recycled row, so one is inflated and its views
            // are looked up once.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.parent_knowledge_list_item, null);

                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_parent_knowledge_list_item_title);
                viewHolder.date = (TextView) convertView.findViewById(R.id.tv_parent_knowledge_list_item_time);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_parent_knowledge_list_item_photo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(datas.get(position).get("title").toString());
            viewHolder.date.setText(datas.get(position).get("addTime").toString());

            String url = MapUtil.getValueStr(
                    datas.get(position), "posterPhoto");
            imageLoader.displayImage(
                    "" + url, viewHolder.photo,
                    options);

            return convertView;
        }

    }

    public static void lancuh(Context activity) {
        Intent i = new Intent(activity, SearchActivity.class);
        activity.startActivity(i);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            mClearSearchBtn.setVisibility(View.GONE);
        } else {
            mClearSearchBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the box directly rather than s; both hold the same text at this point.
        String keyword = mSearchEditText.getText().toString();
        // An empty keyword sends no request, so clearing the box leaves the last results on
        // screen; a new keyword starts at page 1.
        if (!keyword.equals("")) {
            pagenum = 1;
            search(keyword);
        }
    }

    /*
     (kidId, keyword, pagenum, pagesize)
    */
    private void search(String keyword) {
        // Sends the request with HomeFragment.kidid, the keyword and the current paging values.
        // isdone below runs with the response body.
        new HttpRequestMethod(mContext, new GetParentalSearchRequest(HomeFragment.kidid, keyword, pagenum, pagesize),
                new HttpRequest.onSuccesseListener<String>() {

                    @Override
                    public void isdone(String obj) {
                        Map resultMap = JSONUtils.fromJson(obj, Map.class);
                        try {
                            if (Apn.isSuccess(resultMap)) {
                                // The rows of the current page are taken from the response's
                                // "data" entry.
                                List<Map> list = MapUtil.getSafeMapWhenInteger((List<Map>) resultMap.get("data"));
                                if (list.size() > 0) {
                                    // Page 1 replaces the old results and later pages append. With
                                    // pagesize 5, page 1 gives 5 rows and a load-more of page 2
                                    // brings the list to 10.
                                    if (pagenum == 1) {
                                        listItem.clear();
                                        listItem.addAll(list);
                                    } else
                                        listItem.addAll(list);
                                    // Having results hides the empty-state image and text, and
                                    // re-enables both list gestures in case an earlier empty page
                                    // turned load-more off.
                                    photoIv.setVisibility(View.GONE);
                                    textTV.setVisibility(View.GONE);
                                    xlistView.setVisibility(View.VISIBLE);
                                    xlistView.setPullLoadEnable(true);
                                    xlistView.setPullRefreshEnable(true);
                                    myAdapter.setData(listItem);
                                } else {
                                    // An empty first page hides the list, and any empty page turns
                                    // off pull-to-load, so the user cannot keep asking for pages past
                                    // the end.
                                    if (pagenum == 1) {
                                        xlistView.setVisibility(View.GONE);
                                    }
                                    Tip.tipshort(mContext, "暂无更多内容");
                                    xlistView.setPullLoadEnable(false);
                                }
                                // The matching spinner has to be stopped: the refresh header for
                                // page 1, the load-more footer otherwise. Otherwise it keeps
                                // spinning.
                                if (pagenum == 1) {
                                    myAdapter.notifyDataSetInvalidated();
                                    xlistView.stopRefresh();
                                } else {
                                    myAdapter.notifyDataSetChanged();
                                    xlistView.stopLoadMore();
                                }


                                // The current time is shown in the list header as the last refresh
                                // time.
                                String refreshTime = DateUtil.getCurrentDateTime();
                                xlistView.setRefreshTime(refreshTime);
                            } else {
                                // On a non-success result, PageUtil.failedPage decides the page
                                // number to keep, and the server's "data" text is shown as a tip.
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_clear_text:
                if (!TextUtils.isEmpty(mSearchEditText.getText().toString())) {
                    // Setting the text to empty fires the text watcher. onTextChanged hides the
                    // clear button, and afterTextChanged sends no request, so the old results stay
                    // visible.
                    mSearchEditText.setText("");
                    mInputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                }
                break;
            case R.id.title_bar_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Unlike afterTextChanged, this sends the request even when the box is empty.
        pagenum = 1;
        search(mSearchEditText.getText().toString());
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request, so after page 2 has loaded the next
        // load-more asks for page 3.
        pagenum += 1;
        search(mSearchEditText.getText().toString());
    }
}

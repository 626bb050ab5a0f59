/*
 * Shows the detail page for one home-feed item of content type "1", "2" or "3", shown as "(通知)",
 * "(精彩瞬间)" and "(家庭作业)". The item arrives as a serializable Map in the "data" extra, which lanuch
 * puts there. initData reads the id and type, initActivity binds views and copies attachment URLs
 * into two parallel lists, and initView fills the matching layout, the counters and a thumbnail
 * grid, then requests the comment list. Like, favourite, share-count and comment requests run
 * through HttpRequestMethod with callbacks that parse the JSON reply into a Map. A successful
 * change reported by CommentActivity reruns initView and broadcasts a refresh.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.ItemAdapter;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetCommentRequest;
import com.zalveno.familykid.net.request.LoveRequest;
import com.zalveno.familykid.net.request.SendShareNumRequest;
import com.zalveno.familykid.net.request.SouChangRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.RelativeDateFormat;
import com.zalveno.familykid.util.StringUtil;
import com.zalveno.familykid.util.Tip;
import com.zalveno.familykid.view.ChaoGridView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with CommentActivity through setChangeClickListener in initActivity, so
 * CommentActivity can call onchange after a comment is posted.
 */
public class HomeDetailActivity extends CommonActivity implements CommentActivity.CommentChangeListener{

    private ImageView touxiang;
    private TextView soucang_btn;
    private TextView name;
    private TextView itemName;
    private TextView time;
    private ImageView loveIv;
    private ImageView commentIv;
    private ImageView shareIv;
    private TextView loveTv;
    private TextView commentTv;
    private TextView shareTv;
    /**
     * Server id of the displayed item, sent with every like, favourite, share-count and comment
     * request and put into the refresh broadcasts.
     */
    private String contentid;
    /**
     * Kept as a string. "1", "2" and "3" select the layout in initView and the attachment key in
     * initActivity; any other value shows none of the three content views.
     */
    private String contenttype;
    /**
     * The item Map from the launching Intent. The comment button also writes a "title" entry into
     * it before passing it on to CommentActivity.
     */
    private Map dataMap;
    /**
     * Text handed to the share dialog, set by initView from the notice content, album description
     * or homework content depending on type.
     */
    String shareContent;
    private ListView commentList;

    /**
     * 通知
     */
    private View viewNotify;
    private TextView titleTv;
    private TextView contentTv;
    /**
     * 视频
     */
    private View viewVideo;
    private ImageView viewVideoIm;
    private TextView viewVideoDesc;
    /**
     * 相册 && 宝宝作业
     */
    private LinearLayout viewGallary;
    private TextView viewGallaryName;
    private TextView viewGallaryDesc;
    private ChaoGridView gridView;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    private DisplayImageOptions optionsyuan;
    private WonderfulAdapter wonderAdapter;
    private DisplayImageOptions options_single; // 单张图片
    private DisplayImageOptions options2;

    /**
     * Raw attachment entries taken from dataMap, under "Attachments" for types 1 and 3 or "list"
     * for type 2.
     */
    List<Map> imagelist;
    /**
     * One Map per attachment holding its URL under "image"; this is the data behind the thumbnail
     * grid and decides which cell layout is used.
     */
    private List<Map> imagelistMap = new ArrayList<Map>();

    /**
     * Full-size URLs handed to the image viewer; a tapped cell's position indexes into this list,
     * so it must stay in the same order as imagelistMap.
     */
    ArrayList<String> imgurl = new ArrayList<String>();

    /**
     * Share count as read from dataMap, kept as a string so addShareNum can show it plus one after
     * a successful share.
     */
    private String sharenum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_detail);
         ShareSDK.initSDK(mContext);
        // initData must run before initActivity because initActivity and initView read contentid,
        // contenttype and dataMap.
        initData();

        // All display options are built before initActivity because initView, called from
        // initActivity, immediately loads the poster photo and thumbnails with them.
        options_single = new DisplayImageOptions.Builder()
                .cacheInMemory(true).showStubImage(R.drawable.content_bg)
                .showImageForEmptyUri(R.drawable.content_bg)
                .showImageOnFail(R.drawable.content_bg).cacheInMemory(true)
                .cacheOnDisc(true).build();

        // 配置图片加载及显示选项
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transport_kid_head)
                .showImageForEmptyUri(R.drawable.transport_kid_head)
                .showImageOnFail(R.drawable.transport_kid_head)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Used for the homework/video image, with content_bg as the placeholder for loading, empty
        // and failed URIs.
        options2 = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .showStubImage(R.drawable.content_bg)
                .showImageForEmptyUri(R.drawable.content_bg)
                .showImageOnFail(R.drawable.content_bg).cacheInMemory(true)
                .cacheOnDisc(true).build();

        // Round avatar for the poster: head_normal is shown while loading or when the URL is empty
        // or fails, and RoundedBitmapDisplayer clips the corners with a radius of 100.
        optionsyuan = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .showStubImage(R.drawable.head_normal)
                .showImageForEmptyUri(R.drawable.head_normal)
                .showImageOnFail(R.drawable.head_normal).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100)) // 设置成圆角图片
                .build();
        initActivity();
    }

    @Override
    public void initData() {
        super.initData();
        // The cast assumes the caller passed a Map through lanuch; the MapUtil reads below pass
        // this Map straight in.
        dataMap = (Map) getIntent().getSerializableExtra("data");
        contentid = MapUtil.getValueStr(dataMap, "ContentID");
        contenttype = MapUtil.getValueStr(dataMap, "ContentType");
    }

    /**
     * Starts the page for one feed item; the Map is cast to Serializable, so its contents must be
     * serializable for the Intent extra.
     */
    public static void lanuch(Context context, Map map) {
        Intent intent = new Intent(context, HomeDetailActivity.class);
        intent.putExtra("data", (Serializable) map);
        context.startActivity(intent);
    }

    @Override
    public void initActivity() {
        super.initActivity();
        setTitleBar("详情", true);
        touxiang=(ImageView) findViewById(R.id.jingcai_tou);
        // The title bar's right-hand send button is repurposed as the favourite ("收藏") button.
        soucang_btn = (TextView) findViewById(R.id.title_bar_right_send);
        soucang_btn.setVisibility(View.VISIBLE);
        soucang_btn.setText("收藏");
        name = (TextView) findViewById(R.id.baby_name);
        itemName = (TextView) findViewById(R.id.home_dongtai_item_name);
        time = (TextView) findViewById(R.id.minutes);
        loveIv = (ImageView) findViewById(R.id.home_detail_love_iv);
        commentIv = (ImageView) findViewById(R.id.home_detail_comment_iv);
        shareIv = (ImageView) findViewById(R.id.home_detail_share_iv);
        loveTv = (TextView) findViewById(R.id.home_detail_love);
        commentTv = (TextView) findViewById(R.id.home_detail_comment);
        shareTv = (TextView) findViewById(R.id.home_detail_share);

        viewNotify = findViewById(R.id.home_dongtai_item_notify);
        titleTv = (TextView) findViewById(R.id.home_dongtai_item_notify_title);
        contentTv = (TextView) findViewById(R.id.home_dongtai_item_notify_desc);

        viewVideo = findViewById(R.id.home_dongtai_item_video);
        viewVideoIm = (ImageView) findViewById(R.id.home_dongtai_item_videoiv);
        viewVideoDesc = (TextView) findViewById(R.id.home_dongtai_item_videodesc);

        viewGallary = (LinearLayout) findViewById(R.id.home_dongtai_item_gallery);
        viewGallaryName = (TextView) findViewById(R.id.home_dongtai_item_gallery_name);
        viewGallaryDesc = (TextView) findViewById(R.id.home_dongtai_item_gallery_desc);
        gridView = (ChaoGridView) findViewById(R.id.home_dongtai_item_gallery_iv);
        commentList = (ListView) findViewById(R.id.comment_content);
        // Copies each attachment URL into imagelistMap for the grid and into imgurl for the
        // full-size viewer, one entry in each per attachment in the same order.
        if (contenttype != null) {
            // Types 1 and 3 keep their attachments under "Attachments" with a "url" field, while
            // type 2 uses "list" with "AttachmentUrl".
            if (contenttype.equals("1") || contenttype.equals("3")) {
                imagelist = (List<Map>) dataMap.get("Attachments");
                // 通知 && 宝宝作业
                if (imagelist != null) {
                    for (int i = 0; i < imagelist.size(); i++) {
                        Map map = new HashMap();
                        map.put("image",MapUtil.getValueStr(imagelist.get(i), "url"));
                        // imgurl keeps every URL here; initView prunes the empty ones from both
                        // lists, so they line up.
                        imgurl.add(MapUtil.getValueStr(imagelist.get(i), "url"));// 存放大图
                        imagelistMap.add(map);
                    }
                }
            } else if (contenttype.equals("2")) {
                // 相册
                imagelist = (List<Map>) dataMap.get("list");
                if (imagelist != null) {
                    for (int i = 0; i < imagelist.size(); i++) {
                        Map map = new HashMap();
                        map.put("image",
                                MapUtil.getValueStr(imagelist.get(i),
                                        "AttachmentUrl"));
                        imgurl.add(MapUtil.getValueStr(imagelist.get(i),
                                "AttachmentUrl"));// 存放大图
                        imagelistMap.add(map);
                    }
                }
            }
        }
        // Both the counter text and its surrounding layout are clickable, and onClick handles each
        // pair in a shared case.
        findViewById(R.id.home_detail_love).setOnClickListener(this);
        findViewById(R.id.home_detail_comment).setOnClickListener(this);
        findViewById(R.id.home_detail_share).setOnClickListener(this);
        findViewById(R.id.home_detail_love_ll).setOnClickListener(this);
        findViewById(R.id.home_detail_comment_ll).setOnClickListener(this);
        findViewById(R.id.home_detail_share_ll).setOnClickListener(this);
        soucang_btn.setOnClickListener(this);
        CommentActivity.setChangeClickListener(this);

        // initView runs last because it relies on the view references bound above and on
        // imagelistMap and imgurl being filled.
        initView();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.home_detail_love:
        case R.id.home_detail_love_ll:
            // Sends a "like" request. On success the counter shows the Zan value from dataMap plus
            // one, e.g. "4" becomes "5"; dataMap itself is not updated.
            new HttpRequestMethod(mContext, new LoveRequest(contentid,
                    contenttype, "like"), new HttpRequest.onSuccesseListener<String>() {

                @Override
                public void isdone(String obj) {
                    Map resultMap = JSONUtils.fromJson(obj, Map.class);
                    try {
                        if (Apn.isSuccess(resultMap)) {
                            Tip.tipshort(mContext, "点赞成功！");
                            // A non-numeric Zan makes parseInt throw, which the catch below
                            // swallows, so the toast appears but the counter, icon and broadcast
                            // do not change.
                            loveTv.setText(Integer.parseInt(MapUtil
                                    .getValueStr(dataMap, "Zan"))
                                    + 1
                                    + "");
                            loveIv.setBackgroundResource(R.drawable.detail_love_pressed);
                            loveTv.setTextColor(Color.RED);
                            // 发出动态列表刷新广播
                            Intent intent = new Intent();
                            intent.putExtra("contentid", contentid);
                            // Tells the home feed which item was liked through this broadcast
                            // action so the list can refresh its counts.
                            intent.setAction("shua.xin.home.fragment");
                            sendBroadcast(intent);
                        }
                        // Checked separately from isSuccess, so a reply carrying msg "LIKE_EXISTS"
                        // gets the duplicate-like toast instead.
                        if (MapUtil.getValueStr(resultMap, "msg").equals(
                                "LIKE_EXISTS")) {
                            Tip.tipshort(mContext, "您已经点赞，请勿重复点赞！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            break;
        case R.id.home_detail_comment:
        case R.id.home_detail_comment_ll:
            // The comment page title is built from the displayed poster name plus the type label,
            // e.g. a poster name followed by "(通知)".
            dataMap.put("title", name.getText().toString() + itemName.getText().toString());
            CommentActivity.lanuch(mContext, dataMap);
            break;
        case R.id.home_detail_share:
        case R.id.home_detail_share_ll:
            showShare(shareContent);
            break;
        case R.id.title_bar_right_send:
            souChang();
            break;
        }
    }
/**
 * 收藏
 */
    private void souChang() {

        // Favourites the item and shows one of three toasts: success, already favourited
        // ("FAVORITE_EXISTS") or failure. If msg is absent, the equals call throws into the catch
        // and no toast is shown.
        new HttpRequestMethod(mContext, new SouChangRequest(contentid,
                contenttype), new HttpRequest.onSuccesseListener<String>() {

            @Override
            public void isdone(String obj) {
                Map resultMap = JSONUtils.fromJson(obj, Map.class);
                try {
                    Log.i("-----souchangresultMap-----", "" + resultMap);
                    if (Apn.isSuccess(resultMap)) {
                        Tip.tipshort(mContext, "收藏成功！");
                    } else if (resultMap.get("msg").equals("FAVORITE_EXISTS")) {
                        Tip.tipshort(mContext, "该内容已经收藏，请勿重复收藏！");
                    } else {
                        Tip.tipshort(mContext, "收藏失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true).start();
    }

    /**
     * Fills the page for the current type, then the name, relative time and the three counters,
     * and finally requests comments. onchange calls this again, which rebuilds the grid adapter
     * and refetches comments.
     */
    @Override
    public void initView() {
        super.initView();
        String type = contenttype;
        /** 名字 */
        String nameStr = "";
        /** 标题 */
        String itemNameStr = "";
        // Type 1 (notice): shows the title, the content converted by StringUtil.changeHTML, the
        // poster and the attachment grid.
        if ("1".equals(type)) {
            // 通知
            viewNotify.setVisibility(View.VISIBLE);
            // 标题
            String title = MapUtil.getValueStr(dataMap, "Title");
            // 内容
            String content = MapUtil.getValueStr(dataMap, "Content");
            try {
                content = StringUtil.changeHTML(content);
            } catch (Exception e1) {
                content = StringUtil.changeHTML(content);
            }
            titleTv.setText(title);
            contentTv.setText(content);
            String poster = MapUtil.getValueStr(dataMap, "PosterPhoto");
            // Only the literal string "null" skips loading; an empty string still reaches the
            // loader, which then shows head_normal through optionsyuan.
            if (!poster.equals("null")) {
                imageLoader.displayImage(poster + "", touxiang,
                        optionsyuan);
            }
            nameStr = MapUtil.getValueStr(dataMap, "Poster");
            itemNameStr = "(通知)";
            shareContent = content;
            // 去掉空集合
            for (Iterator<Map> it = imagelistMap.iterator(); it.hasNext();) {
                // Drops grid entries whose URL is empty and removes one "" from imgurl for each,
                // so the grid positions keep matching the viewer list.
                Map m = it.next();
                if (StringUtil.isEmpty(m.get("image"))) {
                    it.remove();
                    imgurl.remove("");
                }
            }
            // 显示九宫格图片
            viewGallary.setVisibility(View.VISIBLE);
            // The column count is set from the pruned count, so empty attachments do not take up
            // grid cells.
            setGridView(gridView, imagelistMap.size());
            wonderAdapter = new WonderfulAdapter(this);
            wonderAdapter.setData(imagelistMap);
            gridView.setAdapter(wonderAdapter);
            gridView.setFocusable(false);
            gridView.setFocusableInTouchMode(false);

        } else if ("2".equals(type)) {
            // 相册
            viewGallary.setVisibility(View.VISIBLE);
            String poster = MapUtil.getValueStr(dataMap, "PosterPhoto");
            if (!poster.equals("null")) {
                imageLoader.displayImage(poster + "", touxiang,
                        optionsyuan);
            }
            String galleryName = MapUtil.getValueStr(dataMap, "GalleryName");
            String dsc = MapUtil.getValueStr(dataMap, "GalleryDescription");
            viewGallaryDesc.setText(dsc);
            viewGallaryName.setText(galleryName);
            setGridView(gridView, imagelistMap.size());
            wonderAdapter = new WonderfulAdapter(this);
            wonderAdapter.setData(imagelistMap);
            gridView.setAdapter(wonderAdapter);
            gridView.setFocusable(false);
            gridView.setFocusableInTouchMode(false);
            nameStr = MapUtil.getValueStr(dataMap, "CreatorName");
            itemNameStr = "(精彩瞬间)";
            shareContent = dsc;
        } else if ("3".equals(type)) {
            // Type 3 (homework): shows the content text, a single image from "Attachment" if
            // present, and the attachment grid, and hides the comment button.
            viewVideo.setVisibility(View.VISIBLE);
            // 内容
            String Content = MapUtil.getValueStr(dataMap, "Content");
            String url = MapUtil.getValueStr(dataMap, "Attachment");
            try {
                viewVideoDesc.setText(StringUtil.changeHTML(Content));
            } catch (Exception e1) {
                viewVideoDesc.setText(StringUtil.changeHTML(Content));
            }
            // An empty Attachment URL hides the image view completely rather than showing the
            // content_bg placeholder.
            if (!TextUtils.isEmpty(url)) {
                imageLoader.displayImage(url + "", viewVideoIm,
                        options2);
                viewVideoIm.setVisibility(View.VISIBLE);
            } else {
                viewVideoIm.setVisibility(View.GONE);
            }
            String poster = MapUtil.getValueStr(dataMap, "PosterPhoto");
            if (!poster.equals("null")) {
                imageLoader.displayImage(poster + "", touxiang,
                        optionsyuan);
            }
            nameStr = MapUtil.getValueStr(dataMap, "Poster");
            itemNameStr = "(家庭作业)";
            shareContent = Content;
            // 去掉空集合
            for (Iterator<Map> it = imagelistMap.iterator(); it.hasNext();) {
                Map m = it.next();
                if (StringUtil.isEmpty(m.get("image"))) {
                    it.remove();
                    imgurl.remove("");
                }
            }
            //作业不能评论
           findViewById(R.id.home_detail_comment_ll).setVisibility(View.GONE);
            // 显示九宫格图片
            viewGallary.setVisibility(View.VISIBLE);
            // The grid view is made visible earlier in this branch and again just above, then set
            // up the same way as for notices.
            setGridView(gridView, imagelistMap.size());
            wonderAdapter = new WonderfulAdapter(this);
            wonderAdapter.setData(imagelistMap);
            gridView.setAdapter(wonderAdapter);
            gridView.setFocusable(false);
            gridView.setFocusableInTouchMode(false);

        }

        name.setText(nameStr);
        itemName.setText(itemNameStr);
        try {
            // Single "m" and "s" accept minutes and seconds written with one or two digits. If
            // AddTime does not parse, the exception is only logged and the time text keeps its
            // layout value.
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
            String addtime = MapUtil.getValueStr(dataMap, "AddTime");
            Date date;
            date = myFmt.parse(addtime);
            time.setText(RelativeDateFormat.format(date));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        
        // These counters come from dataMap; the comment count is replaced later by the size of the
        // fetched comment list.
        loveTv.setText(MapUtil.getValueStr(dataMap, "Zan"));
         sharenum = MapUtil.getValueStr(dataMap, "Share");
        shareTv.setText(sharenum);
        commentTv.setText(MapUtil.getValueStr(dataMap, "Comment"));
        // The value is trimmed before comparing, so " 0" counts as zero, while any other text,
        // including an empty string, turns the icon and count to the highlighted state.
        if (!MapUtil.getValueStr(dataMap, "Zan").trim().equals("0")) {
            loveIv.setBackgroundResource(R.drawable.detail_love_pressed);
            loveTv.setTextColor(Color.RED);
        }
        if (!MapUtil.getValueStr(dataMap, "Comment").trim().equals("0")) {
            commentIv
                    .setBackgroundResource(R.drawable.detail_comment_pressed);
            commentTv.setTextColor(Color.GREEN);
        }
        if (!MapUtil.getValueStr(dataMap, "Share").trim().equals("0")) {
            shareIv.setBackgroundResource(R.drawable.detail_share_pressed);
            shareTv.setTextColor(Color.BLUE);
        }
        // 评论
        new HttpRequestMethod(mContext, new GetCommentRequest(contentid,
                contenttype), new HttpRequest.onSuccesseListener<String>() {

            // On success, "data" is taken as the comment list; if it is missing, list.size()
            // throws into the catch and the old count and list stay.
            @Override
            public void isdone(String obj) {
                Map resultMap = JSONUtils.fromJson(obj, Map.class);
                try {
                    if (Apn.isSuccess(resultMap)) {
                        List<Map> list = (List<Map>) resultMap.get("data");
                        // Shows how many comments came back, e.g. three entries give "3",
                        // overriding the "Comment" value set above.
                        commentTv.setText(""+list.size());
                        commentadapter = new CommentAdapter(mContext);
                        commentadapter.setData(list);
                        commentList.setAdapter(commentadapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Recreated on every successful comment fetch and set on commentList each time.
     */
    private CommentAdapter commentadapter;

    // 九宫格图片适配器
    class WonderfulAdapter extends ItemAdapter {

            /**
             * Shows thumbnails from imagelistMap in the nine-cell grid; tapping a cell opens the
             * full-size viewer at that cell's position.
             */
            public WonderfulAdapter(Context context) {
                super(context);
            }
            class ViewHolder {
                ImageView iv_head;
            }
            /**
             * The cell layout depends on the total image count: one image uses item_1, two use
             * item_2, and three or more use item_3. Since the count is fixed per adapter, recycled
             * views keep a matching layout.
             */
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    if (imagelistMap.size() == 1) {
                        convertView = inflater.inflate(
                                R.layout.wonderful_moment_gridadapter_item_1, null);

                    } else if (imagelistMap.size() == 2) {
                        convertView = inflater.inflate(
                                R.layout.wonderful_moment_gridadapter_item_2, null);

                    } else if (imagelistMap.size() >= 3) {
                        convertView = inflater.inflate(
                                R.layout.wonderful_moment_gridadapter_item_3, null);

                    }
                    holder.iv_head = (ImageView) convertView
                            .findViewById(R.id.home_kid_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Rebinding the listener on every call keeps a recycled view tied to its current
                // position, which indexes into imgurl.
                holder.iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 查看大图
                        ImageDetailGalleryActivity.lanuch(mContext, position, imgurl);
                    }
                });
                // A single image uses options_single with content_bg as placeholder; grids of two
                // or more use options with transport_kid_head.
                if (imagelistMap.size() == 1) {
                    imageLoader.displayImage(
                            Apn.getValueStr(datas.get(position), "image"),
                            holder.iv_head, options_single);
                } else {
                    imageLoader.displayImage(
                            Apn.getValueStr(datas.get(position), "image"),
                            holder.iv_head, options);
                }
                return convertView;
            }
        }

    /**
     * 设置影集的样式
     */
    private void setGridView(GridView gridView, int adaLength) {
        // One to three images get as many columns. Four to nine get three columns, with horizontal
        // spacing 2 for four to six and 3 for seven to nine. Other counts, including 0 and over 9,
        // leave the grid's settings unchanged.
        switch (adaLength) {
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
     * Lists fetched comments, showing each entry's "Name" and "Content" values in
     * view_comment_list_item rows.
     */
    class CommentAdapter extends ItemAdapter {

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflates through the activity's layoutInflater, unlike WonderfulAdapter, which
                // uses the inherited inflater field.
                convertView = HomeDetailActivity.this.layoutInflater.inflate(R.layout.view_comment_list_item,
                        null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.comment_listitem_name);
                holder.content = (TextView) convertView
                        .findViewById(R.id.comment_listitem_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(MapUtil.getValueStr(datas.get(position), "Name") );
            holder.content.setText(MapUtil.getValueStr(datas.get(position),
                    "Content"));
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView content;
        }

    }

    /**
     * 增加分享数
     */
	private void addShareNum() {
        // Reports one share of this item together with HomeFragment.kidid; on success the counter
        // shows sharenum plus one, e.g. "7" becomes "8".
        new HttpRequestMethod(mContext, new SendShareNumRequest(HomeFragment.kidid,
                contentid, contenttype), new HttpRequest.onSuccesseListener<String>() {

            @Override
            public void isdone(String obj) {
                Map resultMap = JSONUtils.fromJson(obj, Map.class);
                try {
                    if (Apn.isSuccess(resultMap)) {
                        Tip.tipshort(mContext, "分享成功。");
                        // sharenum is never incremented, so a second share in the same visit shows
                        // the same number; a non-numeric value throws into the catch after the
                        // toast.
                        shareTv.setText(Integer.parseInt(sharenum) + 1 + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    /**
     * Called by CommentActivity through the listener registered in initActivity; false does
     * nothing.
     */
    @Override
    public void onchange(Boolean isSuccess) {
        if (isSuccess) {
            // Re-running initView refetches the comment list, so the new comment and count appear
            // without reopening the page.
            initView();
            // 发出评论列表刷新广播
            Intent intent = new Intent();
            intent.putExtra("contentid", contentid);
            intent.setAction("comment.home.fragment");
            sendBroadcast(intent);
        }

    }
    /**
     * 一键分享
     */
    private void showShare(String content) {
        final OnekeyShare oks = new OnekeyShare();
        // Only a completed share reported by OnekeyShare triggers addShareNum; opening and
        // cancelling the dialog leaves the count alone.
        oks.setShareSuccess(new OnekeyShare.onShareSuccess() {
            
            @Override
            public void isdone() {
                addShareNum();
            }
        });
        //关闭sso授权
        oks.disableSSOWhenAuthorize(); 

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.icon_home, getString(R.string.app_name));
        // title标题
        oks.setTitle(getString(R.string.share));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.sample-company.example");
        // text是分享文本
        oks.setText(content);
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/test.jpg");
        // 分享链接
        oks.setUrl("http://www.sample-company.example");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.sample-company.example");

        // 启动分享GUI
        oks.show(mContext);
    }
}

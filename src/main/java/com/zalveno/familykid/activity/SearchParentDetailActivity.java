/*
 * Shows one content item passed in as a serialized map. onCreate reads the map, builds the image
 * options, then initActivity binds the views, fills a ViewPager with the item's attachment images
 * and registers click handlers before initView fills the text fields and loads the comment list in
 * the background. The like, comment, share and title-bar favorite controls each fire a server
 * request or open another screen, keyed by the contentid and contenttype read from the map. The
 * activity registers with CommentActivity so that a successful change reported there re-runs
 * initView. imagelistMap and imgurl are filled once from attachmentList and read by both the pager
 * adapter and the grid adapter.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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
import com.zalveno.familykid.util.Tip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CommentChangeListener so that CommentActivity can call onchange on this instance and
 * trigger a refresh of the counters and comments.
 */
public class SearchParentDetailActivity extends CommonActivity implements CommentActivity.CommentChangeListener {

    /**
     * Holds one map per attachment, with key "image" holding its url. Its size is the pager's page
     * count and also picks the grid item layout.
     */
    private List<Map> imagelistMap = new ArrayList<Map>();

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreate after initData and before initActivity, so it exists before any pager page
     * is loaded. The same placeholder drawable is shown while loading, for an empty uri and on
     * failure.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions options2;

    private TextView title;// 标题
    private TextView time;// 时间
    private TextView content;// 内容
    private ImageView loveIv; //点赞
    private ImageView commentIv;// 评论
    private ImageView shareIv; //分享
    private TextView loveTv;
    private TextView commentTv;
    private TextView shareTv;
    private ListView commentList;
    private ImageView touxiang; //头像

    private TextView name;
    private CommentAdapter commentadapter;
    private WonderfulAdapter wonderAdapter;

    /**
     * Both are read from the launch map in initData and sent with each of the like, favorite,
     * comment-load and share-count requests.
     */
    private String  contentid;
    private String contenttype;

    private TextView itemName;
    private Map dataMap;
    /**
     * Set from the map's content key in initView and handed to showShare as the share text.
     */
    String shareContent;

    private TextView soucang_btn;

    /**
     * Holds the raw attachmentList entries from the map. Each entry's url feeds both imagelistMap
     * and imgurl at the same index.
     */
    List<Map> imagelist; //图片

    /**
     * activity跳转
     *
     * @param context 上下文环境
     * @param map     详情数据
     */
    public static void lanuch(Context context, Map map) {
        Intent intent = new Intent(context, SearchParentDetailActivity.class);
        // The map must be Serializable, as HashMap is, because it travels as the data extra and is
        // read back with getSerializableExtra in initData.
        intent.putExtra("data", (Serializable) map);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_detail);
        ShareSDK.initSDK(mContext);
        // initData must run first, because initActivity and initView read dataMap and the content
        // ids it sets.
        initData();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transport_kid_head) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.transport_kid_head) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.transport_kid_head) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角，弧度为多少
                .build();
        initActivity();
    }

    @Override
    public void initData() {
        super.initData();
        // Requires the data extra that lanuch sets, because initActivity reads attachmentList from
        // this map directly.
        dataMap = (Map) getIntent().getSerializableExtra("data");
        Log.i("---dataMap---",dataMap+"");
        contentid = MapUtil.getValueStr(dataMap, "ContentID");
        contenttype = MapUtil.getValueStr(dataMap, "ContentType");
    }

    @Override
    public void initActivity() {
        super.initActivity();
        setTitleBar("详情", true);
        // The title bar's right send button is reused as the favorite button. onClick routes its
        // clicks to souChang.
        soucang_btn = (TextView) findViewById(R.id.title_bar_right_send);
        soucang_btn.setVisibility(View.VISIBLE);
        soucang_btn.setText("收藏");
        title = (TextView) findViewById(R.id.tv_parent_detail_title);
        time = (TextView) findViewById(R.id.tv_parent_detail_time);
        content = (TextView) findViewById(R.id.tv_home_dongtai_item_gallery_detail);
        Log.i("dataMap",dataMap+"");
        loveIv = (ImageView) findViewById(R.id.home_detail_love_iv);
        commentIv = (ImageView) findViewById(R.id.home_detail_comment_iv);
        shareIv = (ImageView) findViewById(R.id.home_detail_share_iv);
        loveTv = (TextView) findViewById(R.id.home_detail_love);
        commentTv = (TextView) findViewById(R.id.home_detail_comment);
        shareTv = (TextView) findViewById(R.id.home_detail_share);
        commentList = (ListView) findViewById(R.id.comment_content);

        imagelist = (List<Map>) dataMap.get("attachmentList");
       // A missing attachmentList leaves both lists empty, so the pager shows zero pages.
       if (imagelist != null){
           for (int i= 0;i<imagelist.size();i++){
               Map map = new HashMap();
               // Example: attachments [{url:a},{url:b}] give imagelistMap [{image:a},{image:b}]
               // and imgurl [a,b]. Because the order is the same, one position indexes both lists.
               map.put("image",MapUtil.getValueStr(imagelist.get(i),"url"));
               imgurl.add(MapUtil.getValueStr(imagelist.get(i),"url"));
               imagelistMap.add(map);
           }
       }
        ImageAdapter adapter = new ImageAdapter();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // The adapter reads imagelistMap on demand, and the list is already filled at this point.
        adapter.notifyDataSetChanged();


        // The activity is the click listener for all four controls, and onClick dispatches on the
        // view id.
        findViewById(R.id.home_detail_love_ll).setOnClickListener(this);
        findViewById(R.id.home_detail_comment_ll).setOnClickListener(this);
        findViewById(R.id.home_detail_share_ll).setOnClickListener(this);
        soucang_btn.setOnClickListener(this);
        // Registration goes through a static setter on CommentActivity, which keeps a reference to
        // this instance so it can call onchange.
        CommentActivity.setChangeClickListener(this);
        // initView runs last because it writes into the text views bound above.
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Sends a like request. start() runs it, and isdone receives the reply body, which is
            // parsed as JSON into a map.
            case R.id.home_detail_love_ll:
                //上传点赞
                new HttpRequestMethod(mContext, new LoveRequest(contentid,contenttype,"like"), new HttpRequest.onSuccesseListener<String>() {
                    @Override
                    public void isdone(String obj) {
                        Map resultMap = JSONUtils.fromJson(obj, Map.class);
                        try {
                            if (Apn.isSuccess(resultMap)) {
                                Tip.tipshort(mContext,"success");
                                // The new label is the map's Liked value plus one, taken from the
                                // launch map rather than the current label; for example, Liked "4"
                                // shows 5. A non-numeric value throws NumberFormatException, which
                                // the catch below absorbs.
                                loveTv.setText(""+(Integer.parseInt(MapUtil.getValueStr(dataMap,"Liked"))+1));
                                Intent intent = new Intent();
                                // Broadcasts the shua.xin.home.fragment action for any registered
                                // receiver, and only when the reply succeeds.
                                intent.setAction("shua.xin.home.fragment");
                                sendBroadcast(intent);
                            }
                            // A LIKE_EXISTS msg shows the duplicate-like tip. Any other failed
                            // reply shows nothing.
                            if(MapUtil.getValueStr(resultMap,"msg").equals("LIKE_EXISTS")){
                                Tip.tipshort(mContext,"您已经点赞，请勿重复点赞！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            case R.id.home_detail_comment_ll:
                // CommentActivity is launched with the same map object, after its Title value is
                // copied under the lowercase title key.
                dataMap.put("title",dataMap.get("Title"));
                CommentActivity.lanuch(mContext, dataMap);
                break;
            case R.id.home_detail_share_ll:
                 // The share count is reported only after the share dialog's success callback
                 // fires, through addShareNum.
                 showShare(shareContent);
                break;
            case R.id.title_bar_right_send:
                souChang();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a SouChangRequest for this content and toasts one of three outcomes: success,
     * FAVORITE_EXISTS in msg, or any other reply.
     */
    private void souChang(){
        new HttpRequestMethod(mContext, new SouChangRequest(contentid,contenttype), new HttpRequest.onSuccesseListener<String>() {
            @Override
            public void isdone(String obj) {
                Map resultMap = JSONUtils.fromJson(obj, Map.class);
                try {
                    Log.i("-----souchangresultMap-----",""+resultMap);
                    if (Apn.isSuccess(resultMap)) {
                        Tip.tipshort(mContext,"收藏成功！");
                    }else if(resultMap.get("msg").equals("FAVORITE_EXISTS")){
                        Tip.tipshort(mContext,"该内容已经收藏，请勿重复收藏！");
                    }else{
                        Tip.tipshort(mContext,"收藏失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fills the header and counters from dataMap, then reloads the comment list from the server.
     * It is called once from initActivity and again from onchange whenever a change is reported.
     */
    @Override
    public void initView() {
        super.initView();
        title.setText(MapUtil.getValueStr(dataMap, "title"));
        time.setText(MapUtil.getValueStr(dataMap, "addTime"));
        content.setText(MapUtil.getValueStr(dataMap, "content"));
        shareContent = MapUtil.getValueStr(dataMap, "content");
        // The counters are shown exactly as the map's zan, share and comment values, with no
        // recomputation.
        loveTv.setText(MapUtil.getValueStr(dataMap, "zan"));
        shareTv.setText(MapUtil.getValueStr(dataMap, "share"));
        commentTv.setText(MapUtil.getValueStr(dataMap, "comment"));
        //加载评论内容信息
        new HttpRequestMethod(mContext, new GetCommentRequest(contentid, this.contenttype), new HttpRequest.onSuccesseListener<String>() {
            @Override
            public void isdone(String obj) {
                Map resultMap = JSONUtils.fromJson(obj, Map.class);
                try {
                    if (Apn.isSuccess(resultMap)) {
                        List<Map> list = (List<Map>) resultMap.get("data");
                        // Each successful reply builds a new adapter from the data list. A refresh
                        // through onchange therefore replaces the rows instead of appending to
                        // them.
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
     * Reports one share for this content along with HomeFragment.kidid. The reply is parsed, but
     * its result changes nothing on screen.
     */
    private void addShareNum() {
        //发送分享增加的请求
        new HttpRequestMethod(mContext, new SendShareNumRequest(HomeFragment.kidid, contentid, contenttype), new HttpRequest.onSuccesseListener<String>() {
            @Override
            public void isdone(String obj) {
                Map resultMap = JSONUtils.fromJson(obj, Map.class);
                try {
                    Apn.isSuccess(resultMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //一键分享
    private void showShare(String content) {
        // Builds and shows the one-key share dialog with the given text. Its success callback is
        // what triggers addShareNum.
        OnekeyShare oks = new OnekeyShare();
        oks.setShareSuccess(new OnekeyShare.onShareSuccess() {
            @Override
            public void isdone() {
                addShareNum();
            }
        });
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 设置通知栏图标
        oks.setNotification(R.drawable.icon_home, getString(R.string.app_name));
        // 分享标题
        oks.setTitle(getString(R.string.share));
        // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
        oks.setTitleUrl("http://www.kidshare.example");
        // text是分享文本，所有平台都需要这个字段
        oks.setText(content);
        oks.setImagePath("/sdcard/test.jpg");// 图片的本地路径

        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://www.kidshare.example");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.kidshare.example");

        // 启动分享GUI
        oks.show(mContext);
    }

    /**
     * 接口数据变化的回调
     *
     * @param isSuccess true：页面需要刷新，false：不需要刷新。
     */
    @Override
    public void onchange(Boolean isSuccess) {
        // Boolean is unboxed here, so the caller must pass a non-null value.
        if (isSuccess) {
            initView();
        }
    }

    /**
     * 评论列表item
     */
    class CommentAdapter extends ItemAdapter {

        public CommentAdapter(Context mContext) {
            super(mContext);
        }

        /**
         * Reuses recycled rows through the ViewHolder tag and fills each row from the Name and
         * Content keys of the map at that position in datas, the list ItemAdapter holds.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.view_comment_list_item, null);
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

    /**
     * 图片底部grid
     */
    class WonderfulAdapter extends ItemAdapter {

        public WonderfulAdapter(Context mContext) {
            super(mContext);
        }

        /**
         * Picks the item layout from the total attachment count: 1, 2, or 3 and more. The choice
         * is made only when a row is inflated, because recycled rows keep their layout.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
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
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Clicking an image opens ImageDetailGalleryActivity at this position with the full
            // url list, so the gallery starts on the tapped image.
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageDetailGalleryActivity.lanuch(SearchParentDetailActivity.this.mContext,position,imgurl);
                }
            });
            SearchParentDetailActivity.this.imageLoader.displayImage(Apn.getValueStr(datas.get(position), "image"), holder.iv_head, options);
            return convertView;
        }

        class ViewHolder {
            ImageView iv_head;
        }
    }

    /*--------------------------------------图片滑动----------------------------------------------------*/

    private ViewPager viewPager;
    /**
     * Plain url list in attachment order. It is passed to the gallery so its indexes line up with
     * the pager and grid positions.
     */
    ArrayList<String> imgurl = new ArrayList<String>();

    /**
     * 照片滑动详情
     */
    private class ImageAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        /**
         * Removes the page view that instantiateItem returned. isViewFromObject matches that view
         * by identity.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // One page per attachment, and zero when the map had no attachmentList.
            return imagelistMap.size();
        }

        /**
         * Inflates a page with an image and a spinner, starts loading the attachment url, and
         * shows or hides the spinner from the loading callbacks. The page view itself is returned
         * as the key object.
         */
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            inflater = LayoutInflater.from(SearchParentDetailActivity.this);
            // attachToRoot is false so that the layout can be added explicitly at index 0 below.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
            ImageLoader.getInstance().displayImage((String) imagelistMap.get(position).get("image"), imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Each failure type maps to a short toast message. The spinner is hidden
                    // whether loading fails or completes.
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    Toast.makeText(SearchParentDetailActivity.this, message, Toast.LENGTH_SHORT).show();

                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }
            });

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * No pager state is saved or restored. Pages are always rebuilt from imagelistMap.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}

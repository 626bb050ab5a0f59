/*
 * Shows one child's profile from the server and lets the user edit it, either by opening
 * UpdateMyInfoActivity for a single field or by replacing the contact photo. The data is fetched
 * again on every resume, so values edited on another screen appear when the user comes back. The
 * photo change runs as a chain of steps: takephoto opens a camera-or-gallery dialog,
 * onActivityResult sends the image to startPhotoZoom, and the crop result starts UpHead. UpHead
 * uploads the cropped file and then saves the returned URL in the kid record. The two temp files
 * are set up in initActivity and shared by every step of that chain.
 */
package com.zalveno.familykid.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetKidInfoRequest;
import com.zalveno.familykid.net.request.UpdateKidInfoRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.Tip;
import com.zalveno.familykid.util.UploadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的资料
 */
public class MyInfoActivity extends CommonActivity {

    /**
     * Intent extra key that lanuch writes and initData reads.
     */
    public static String KIDID = "kidid";
    public static String SCHOOLID = "schoolid";

    /**
     * kidid comes from the launching intent and is sent with GetKidInfoRequest; schoolid is
     * overwritten from each successful profile response.
     */
    private String kidid;
    private String schoolid;

    public TextView ageTv,sexTv;
    private TextView nameTv,birTv,schoolTv,classTv,contactNameTv,
            contactPhoneTv,contactAddressTv;
    private ImageView parenthphoto;
    private ImageView contactHeadIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // initData must run first: onResume calls initView, which sends kidid to the server.
        initData();
        initActivity();
    }

    @Override
    public void initData() {
        super.initData();
        kidid = getIntent().getStringExtra(KIDID);
    }

    /**
     * Starts this screen for one kid, passing the id under the KIDID extra.
     */
    public static void lanuch(Context context,String kidid){
        Intent intent=new Intent(context,MyInfoActivity.class);
        intent.putExtra(KIDID,kidid);
        context.startActivity(intent);
    }

    @Override
    public void initActivity() {
        super.initActivity();
        setTitleBar("个人信息",true);
        // Both temp files sit in the app's external files directory under fixed names, so each
        // capture or crop overwrites the one before.
        String tempFilePath = getExternalFilesDir(null).getPath().toString();
        if (tempFilePath != null || !tempFilePath.equals("")) {
            tempFile = new File(tempFilePath, getPhotoFileName());
            tempFileCrop = new File(tempFilePath, getPhotoFileNameCrop());
        }
        ageTv= (TextView) findViewById(R.id.tv_myinfo_age);
        nameTv= (TextView) findViewById(R.id.tv_myinfo_name);
        sexTv= (TextView) findViewById(R.id.tv_myinfo_sex);
        birTv= (TextView) findViewById(R.id.tv_myinfo_birsday);
        schoolTv= (TextView) findViewById(R.id.tv_myinfo_school);
        classTv= (TextView) findViewById(R.id.tv_myinfo_class);
        // parenthphoto and contactHeadIv are looked up by the same view id. The contact head is
        // therefore both the tap target for changing the photo and the view the photo is drawn
        // into.
        parenthphoto=(ImageView) findViewById(R.id.mycontacthead_text_left);


        contactHeadIv= (ImageView) findViewById(R.id.mycontacthead_text_left);
        contactNameTv= (TextView) findViewById(R.id.mycontactname_text_left);
        contactPhoneTv= (TextView) findViewById(R.id.mycontactphone_text_left);
        contactAddressTv= (TextView) findViewById(R.id.mycontactaddress_text_left);

        findViewById(R.id.rl_myinfo_name).setOnClickListener(this);
        parenthphoto.setOnClickListener(this);
        findViewById(R.id.rl_myinfo_school).setOnClickListener(this);
        findViewById(R.id.rl_myinfo_birthday).setOnClickListener(this);
        findViewById(R.id.ll_my_info_address).setOnClickListener(this);
        findViewById(R.id.rl_parent_name).setOnClickListener(this);

        // The kid-head drawable stands in while loading, for an empty URI and on failure. RGB_565
        // uses 2 bytes per pixel instead of the 4 of ARGB_8888, and a corner radius of 0 leaves
        // the image square.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transport_kid_head)
                .showImageForEmptyUri(R.drawable.transport_kid_head)
                .showImageOnFail(R.drawable.transport_kid_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    /**
     * The profile is reloaded on each resume, so a field saved in UpdateMyInfoActivity shows once
     * the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    /**
     * Each edit row passes UpdateMyInfoActivity a server field key, an empty starting value and
     * the label to show; a view with no case here only gets super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_myinfo_name://修改姓名
                UpdateMyInfoActivity.lanuch(mContext,"kidname","","姓名");
                break;
            case R.id.rl_myinfo_birthday://修改出生日期
                UpdateMyInfoActivity.lanuch(mContext,"brithday","","出生日期");
                break;
            case R.id.mycontacthead_text_left://修改联系人头像
                takephoto();
                break;
            case R.id.rl_parent_name://修改联系人姓名
                UpdateMyInfoActivity.lanuch(mContext,"parent1_name","","联系人姓名");
                break;
            case R.id.ll_my_info_address://修改家庭地址
                UpdateMyInfoActivity.lanuch(mContext,"address","","家庭地址");
                break;
        }
    }

    /**
     * The three request codes tell onActivityResult which step has just returned. CROP is the crop
     * output size in pixels per side, so the result is 140x140.
     */
    private final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private final int PHOTO_REQUEST_CUT = 3;// 结果
    private static final int CROP = 140;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * tempFile receives the camera capture; tempFileCrop receives the crop output and is the file
     * UpHead uploads.
     */
    File tempFile;
    File tempFileCrop;

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                // The camera wrote to tempFile through EXTRA_OUTPUT, so no data intent is needed;
                // a cancelled capture wrote nothing and opens no crop step.
                if (resultCode == RESULT_OK)
                    startPhotoZoom(getTempUri(), CROP);
                break;

            case PHOTO_REQUEST_GALLERY:
                // A picked gallery image comes back as the intent's data URI; a cancelled pick
                // gives null data and ends the chain.
                if (data != null)
                    startPhotoZoom(data.getData(), CROP);
                break;

            case PHOTO_REQUEST_CUT:
                // The crop wrote its image to tempFileCrop, so the intent is only a sign that a
                // result arrived and its contents are not read.
                if (data != null)
                    setPicToView(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Offers two choices: index 0 opens the camera with its output aimed at tempFile, and index 1
     * opens a gallery picker wrapped in a chooser.
     */
    private void takephoto() {
        final CharSequence[] items = { "拍照", "相册" };
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MyInfoActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent getImageByCamera = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                            getTempUri());
                    startActivityForResult(getImageByCamera,
                            PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    Intent getImage = new Intent(Intent.ACTION_PICK);
                    getImage.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(
                            Intent.createChooser(getImage, "选择图片"),
                            PHOTO_REQUEST_GALLERY);
                }
            }
        }).create().show();
    }

    /**
     * Requests a square 1:1 crop scaled to size by size and saved as JPEG into tempFileCrop. With
     * return-data false the bitmap stays out of the result intent, which is why only the file is
     * used later.
     */
    @SuppressLint("NewApi")
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);// 输出图片大小
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempCropUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 上传裁剪后的联系人头像
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        new UpHead().execute();
    }

    /**
     * Fetches the kid's profile and fills the kid and contact views from the response's data map.
     * The school and class ids are also cached in preferences.
     */
    @Override
    public void initView() {
        super.initView();
        new HttpRequestMethod(getApplicationContext(), new GetKidInfoRequest(kidid), new HttpRequest.onSuccesseListener<String>() {
            @Override
            public void isdone(String obj) {
                Map resultMap = JSONUtils.fromJson(obj, Map.class);

                try {
                    if (com.zalveno.familykid.net.Apn.isSuccess(resultMap)) {
                        final Map maps = MapUtil.getSafeMapWhenInteger((Map) resultMap.get("data"));
                        String birthday=MapUtil.getValueStr(maps,"birthday");
                        String tempSchoolid =MapUtil.getValueStr(maps,"schoolid");
                        String sex =MapUtil.getValueStr(maps,"sex");
                        String headicon =MapUtil.getValueStr(maps,"headicon");
                        String schoolname =MapUtil.getValueStr(maps,"schoolname");
                        String classname =MapUtil.getValueStr(maps,"classname");
                        String kidname =MapUtil.getValueStr(maps,"kidname");
                        String nation =MapUtil.getValueStr(maps,"nation");
                        String classid =MapUtil.getValueStr(maps,"classid");
                        System.out.println("最初的班级号"+classid);
                        String age =MapUtil.getValueStr(maps,"age");
                        String address =MapUtil.getValueStr(maps,"address");
                        String parent1_name =MapUtil.getValueStr(maps,"parent1_name");
                        String parent1_mobile =MapUtil.getValueStr(maps,"parent1_mobile");
                        String parent1_photo =MapUtil.getValueStr(maps,"parent1_photo");

                        contactNameTv.setText(parent1_name);
                        contactPhoneTv.setText(parent1_mobile);
                        contactAddressTv.setText(address);
                        imageLoader.displayImage(parent1_photo, contactHeadIv, options);
                        ageTv.setText(age);
                        nameTv.setText(kidname);
                       // A sex value of "0" shows 女, and any other value, for example "1", shows
                       // 男.
                       if(sex.equals("0")){
                           sex="女"; }else{
                            sex="男";}
                        sexTv.setText(sex);
                        birTv.setText(birthday);
                        schoolTv.setText(schoolname);
                        classTv.setText(classname);

                        schoolid=tempSchoolid;
                        System.out.println("最初的学校号"+schoolid);
                        // The ids are stored under keys that end with the current kid index read
                        // from VAULE_KID (default 0). For index 2, the school id goes under
                        // VAULE_SCHOOLID + "2".
                        int tag= sp.readInt(Constants.VAULE_KID, 0);
                        sp.saveString(Constants.VAULE_SCHOOLID+tag, schoolid);
                        sp.saveString(Constants.VAULE_CLASSID+tag, classid);

                        System.out.println(sp.readString(Constants.VAULE_SCHOOLID + tag, "")+"学校号码1");
                        System.out.println(sp.readString(Constants.VAULE_CLASSID + tag, "")+"班级号码1");

                    } else {
                        // On a non-success response, the server's data field is shown as the toast
                        // text.
                        Tip.tipshort(getApplicationContext(), resultMap.get("data").toString());
                    }
                } catch (Exception e) {
                    // Parse errors or a malformed response end here with no message shown to the
                    // user.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Both URIs are file URIs of the temp files made in initActivity, and are passed as
     * EXTRA_OUTPUT targets.
     */
    private Uri getTempUri() {
        return Uri.fromFile(tempFile);
    }

    private Uri getTempCropUri() {
        return Uri.fromFile(tempFileCrop);
    }

    private String getPhotoFileName() {
        return "tmphead.jpg";
    }

    private String getPhotoFileNameCrop() {
        return "tmpheadcrop.jpg";
    }


    /**
     * Runs in the background in two steps: upload the cropped image, then update the kid record
     * with the uploaded URL. On the UI thread it checks the update reply and shows the new photo.
     */
    class UpHead extends AsyncTask<Void,Void,String> {
        private String result;
        String picUrl;

        @Override
        protected String doInBackground(Void... params) {
            try {
                // 将tempFileCrop文件上传
                String url = Apn.DMS_UPLOADFILE;

                // The upload reply carries a list in data, and only its first entry is read. An
                // uploadStatus of "0" counts as success, and fileUrl then holds the stored image's
                // address.
                String resultjson = UploadUtil.uploadFile(tempFileCrop, url);
                Map resultMap = JSONUtils.fromJson(resultjson, Map.class);
                List<Map> maps = MapUtil.getSafeMapWhenInteger((List) resultMap.get("data"));
                Map map = maps.get(0);
                  if (map.get("uploadStatus").equals("0")) {
                    // 请求修改信息
                    picUrl = map.get("fileUrl").toString();
                    Map<String,String> fields= new HashMap<>();
                    fields.put("parent1_photo",picUrl);
                    try {
                        // Only the parent1_photo field is sent. The kid id is HomeFragment.kidid
                        // parsed as an int, so a non-numeric id throws here and leaves result
                        // null.
                        result = com.zalveno.familykid.net.Apn.httpConnection(new UpdateKidInfoRequest(Integer.parseInt(HomeFragment.kidid),fields));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                    e.printStackTrace();
            }
                // result stays null unless both the upload and the update call returned.
                return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // result is null when the upload or update failed; the check below then throws, and
            // the catch tells the user.
            Map resultMap = JSONUtils.fromJson(result, Map.class);

            try {
                if (com.zalveno.familykid.net.Apn.isSuccess(resultMap)) {

                    // picUrl was set by doInBackground before this runs, so the contact head shows
                    // the uploaded image straight from the server.
                    imageLoader.displayImage(picUrl, parenthphoto, options);
                    Tip.tipshort(MyInfoActivity.this,"修改联系人头像成功");
                } else{
                    Tip.tipshort(MyInfoActivity.this,resultMap.get("data").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Tip.tipshort(MyInfoActivity.this,"修改联系人头像失败");
            }
        }
    }
}

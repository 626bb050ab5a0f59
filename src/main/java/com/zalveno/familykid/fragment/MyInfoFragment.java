/*
 * Shows the current kid's profile screen: the name and head image come from values read through sp
 * under keys suffixed with the index stored at Constants.VAULE_KID, while grade icons, a points
 * progress bar and the sign-in button are filled from server requests. The name and head image are
 * reloaded on every resume and whenever a broadcast with the INITKIDINFO action arrives; the
 * receiver is registered in onCreate and unregistered in onDestroy. Tapping the head image leads
 * through camera or gallery, then the system crop activity writing tempFileCrop, then UpHead,
 * which uploads that file and sends the returned URL as the kid's headicon. The other rows launch
 * activities with HomeFragment.kidid.
 */
package com.zalveno.familykid.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.activity.MyDongTaiActivity;
import com.zalveno.familykid.activity.MyInfoActivity;
import com.zalveno.familykid.activity.MySouChangActivity;
import com.zalveno.familykid.activity.SettingActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.AddPonitsRequest;
import com.zalveno.familykid.net.request.GetPointsDataRequest;
import com.zalveno.familykid.net.request.UpdateKidInfoRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.MyProgressBar;
import com.zalveno.familykid.util.Tip;
import com.zalveno.familykid.util.UploadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInfoFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "MyInfoFragment";
	/**
	 * Action of the broadcast that makes this fragment rerun changeKidInfo; senders must use this
	 * exact string for the filter built in onCreate to match.
	 */
	public static String INITKIDINFO = "com.zalveno.familyteacher.fragment.MyInfoFragment";

	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageView ivHead;
	private TextView tvName;
	private ImageView grade_1, grade_2, grade_3, grade_4;// 等级图片
	private MyProgressBar progressHorizontal;// 等级进度条
	private TextView tv_grade, tv_jingyan;
	private ImageView ivQiandao;
	private String kidid;
	/**
	 * URL of the last head image uploaded by UpHead while this fragment lives; it stays empty
	 * until an upload succeeds, so onResume skips the extra display until then.
	 */
	String LUrl = "";// 缓存的图片路径

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myinfo, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
         changeKidInfo();
		// Runs after changeKidInfo has shown the stored head icon; UpHead writes LUrl and saves
		// the same URL under the head-icon key, so both normally point at the same image.
		if (!LUrl.isEmpty()) {// 修改图片用来缓存不从网络中取图片
			imageLoader.displayImage(LUrl, ivHead, options);
		}
	}

    private void changeKidInfo() {
	 // The index defaults to 0 and is appended to each key, e.g. index 2 reads the name from
	 // Constants.VAULE_NAME + "2"; missing values come back as "", which leaves the name blank and
	 // lets options show the placeholder drawable for an empty URI.
	 int tag = sp.readInt(Constants.VAULE_KID, 0);
     kidid = sp.readString(Constants.VAULE_KIDID + tag, "");
     tvName.setText(sp.readString(Constants.VAULE_NAME + tag, ""));
     imageLoader.displayImage(
	       sp.readString(Constants.VAULE_HEADICON + tag, ""), ivHead, options);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// changeKidInfo writes to tvName and ivHead, which are only looked up in onViewCreated, so
		// the receiver relies on the view existing when a broadcast arrives.
		IntentFilter filter = new IntentFilter(INITKIDINFO);
		mActivity.registerReceiver(initKidInfo, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must be given the same receiver instance that onCreate registered.
		mActivity.unregisterReceiver(initKidInfo);
	}

	/**
	 * Just reruns changeKidInfo, so a change of the stored kid index or its values is shown
	 * without recreating the fragment.
	 */
	BroadcastReceiver initKidInfo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		       changeKidInfo();
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleBar(view, "个人中心");
		mActivity.setProgressBarVisibility(true);
		progressHorizontal = (MyProgressBar) view.findViewById(R.id.progressBar1);
		ivHead = (ImageView) view.findViewById(R.id.iv_fragment_myinfo);
		tvName = (TextView) view.findViewById(R.id.tv_name_fragment_myinfo);

		view.findViewById(R.id.myinfo_fragment_myinfo).setOnClickListener(this);
		view.findViewById(R.id.mydongtai_fragment_myinfo).setOnClickListener(
				this);
		view.findViewById(R.id.mydynamic_fragment_myinfo).setOnClickListener(
				this);
		view.findViewById(R.id.myset_fragment_myinfo).setOnClickListener(this);
		ivHead.setOnClickListener(this);

		grade_1 = (ImageView) view.findViewById(R.id.iv_grade_1);
		grade_2 = (ImageView) view.findViewById(R.id.iv_grade_2);
		grade_3 = (ImageView) view.findViewById(R.id.iv_grade_3);
		grade_4 = (ImageView) view.findViewById(R.id.iv_grade_4);

		ivQiandao = (ImageView) view.findViewById(R.id.iv_qiandao);
		tv_jingyan = (TextView) view.findViewById(R.id.myinfo_jingyan_text);
		tv_grade = (TextView) view
				.findViewById(R.id.tv_grade_num_fragment_myinfo);
		// Started only after all views are looked up, because its callback writes tv_grade, the
		// grade icons, the progress bar, tv_jingyan and ivQiandao.
		getPonintsData();// 获取等级和积分数据
		ivQiandao.setOnClickListener(new View.OnClickListener() {// 出现签到 或者已签到信息

					@SuppressWarnings({ "rawtypes", "unchecked" })
					@Override
					public void onClick(View v) {
						// Sent with HomeFragment.kidid, not the kidid field that changeKidInfo
						// reads.
						String pointstype = "1";
						final HttpRequestMethod hrMethod = new HttpRequestMethod(
								mActivity, new AddPonitsRequest(
										HomeFragment.kidid, pointstype),
								new HttpRequest.onSuccesseListener<String>() {

									@Override
									public void isdone(String obj) {
										Map resultMap = JSONUtils.fromJson(obj,
												Map.class);
										try {
											// On success the points text is parsed, raised by one
											// and written back, and the bar moves by one, e.g.
											// "37" becomes "38"; this needs tv_jingyan to hold
											// plain integer text, as getPonintsData writes it, and
											// the icon ends as myinfo_signd after the second
											// background call.
											if (Apn.isSuccess(resultMap)) {
												ivQiandao
														.setBackgroundResource(R.drawable.myinfo_sign);
												Tip.tipshort(mActivity, "今日签到成功");
												System.out.println(tv_jingyan+"jingyan");
												int jingyan=Integer.parseInt(tv_jingyan.getText().toString());//获取积分
												System.out.println("points的值："+jingyan);
												jingyan=jingyan+1;
												System.out.println("points的值："+jingyan);
												tv_jingyan.setText(""+jingyan);//更新积分
												ivQiandao
														.setBackgroundResource(R.drawable.myinfo_signd);
												progressHorizontal.incrementProgressBy(1);
												mActivity.setProgress(progressHorizontal.getProgress());
											}else {
												// Only a msg of HAVE_QIANDAO changes the icon; any
												// other failure leaves the icon and text as they are
												// and shows nothing.
												if (MapUtil.getValueStr(resultMap, "msg").equals("HAVE_QIANDAO")) {
													Tip.tipshort(mActivity, "您今日已经签过到了，不能重复签到！");
													ivQiandao.setBackgroundResource(R.drawable.myinfo_signd);
												}
											}
										} catch (Exception e) {
											// Any exception above lands here, including a
											// NumberFormatException when tv_jingyan does not hold
											// integer text.
											Tip.tipshort(mActivity,
													"获取是否签到失败");
											e.printStackTrace();
										}
									}
								});
						hrMethod.start();
					}
				});

	}

	// 等级进度条数据请求
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void getPonintsData() {
		// One request per call; every UI change happens inside the callback, and only when
		// Apn.isSuccess accepts the response.
		final HttpRequestMethod hrMethod = new HttpRequestMethod(mActivity,
				new GetPointsDataRequest(HomeFragment.kidid),
				new HttpRequest.onSuccesseListener<String>() {

					@Override
					public void isdone(String obj) {
						Map resultMap = JSONUtils.fromJson(obj, Map.class);
						try {
							if (Apn.isSuccess(resultMap)) {
								// The data map gives grade, maxProgress, points and yiqiandao,
								// each read as text through MapUtil.getValueStr.
								Map data = (Map) resultMap.get("data");
								System.out.println(data);
								String grade = MapUtil.getValueStr(data,
										"grade");
								tv_grade.setText(grade);
								String maxProStr = MapUtil.getValueStr(data,
										"maxProgress");
								// maxProgress must be integer text; a value such as "100.0" throws
								// here and jumps to the catch before any grade icon is set.
								int maxPro = Integer.parseInt(maxProStr);
								// Grade picks how many of the four icons show and with which
								// image, e.g. 5 gives moon, star, star and 8 gives moon, moon,
								// star, star. Icons are only made visible, never hidden again, and
								// a grade outside 1 to 10 falls to default, where the bar's max is
								// not set.
								switch (Integer.parseInt(grade)) {
								case 1:
									progressHorizontal.setMax(maxPro);
									grade_1.setVisibility(View.VISIBLE);
									grade_1.setBackgroundResource(R.drawable.grade_star);
									break;
								case 2:
									progressHorizontal.setMax(maxPro);
									grade_1.setVisibility(View.VISIBLE);
									grade_1.setBackgroundResource(R.drawable.grade_star);
									grade_2.setVisibility(View.VISIBLE);
									grade_2.setBackgroundResource(R.drawable.grade_star);
									break;
								case 3:
									progressHorizontal.setMax(maxPro);
									grade_1.setVisibility(View.VISIBLE);
									grade_1.setBackgroundResource(R.drawable.grade_moon);
									break;
								case 4:
									progressHorizontal.setMax(maxPro);
									grade_1.setVisibility(View.VISIBLE);
									grade_1.setBackgroundResource(R.drawable.grade_moon);
									grade_2.setVisibility(View.VISIBLE);
									grade_2.setBackgroundResource(R.drawable.grade_star);
									break;
								case 5:
									progressHorizontal.setMax(maxPro);
									grade_1.setVisibility(View.VISIBLE);
									grade_1.setBackgroundResource(R.drawable.grade_moon);
									grade_2.setVisibility(View.VISIBLE);
									grade_2.setBackgroundResource(R.drawable.grade_star);
									grade_3.setVisibility(View.VISIBLE);
									grade_3.setBackgroundResource(R.drawable.grade_star);
									break;
								case 6:
									progressHorizontal.setMax(maxPro);
									grade_1.setVisibility(View.VISIBLE);
									grade_1.setBackgroundResource(R.drawable.grade_moon);
									grade_2.setVisibility(View.VISIBLE);
									grade_2.setBackgroundResource(R.drawable.grade_moon);
									break;
								case 7:
									progressHorizontal.setMax(maxPro);
									grade_1.setVisibility(View.VISIBLE);
									grade_1.setBackgroundResource(R.drawable.grade_moon);
									grade_2.setVisibility(View.VISIBLE);
									grade_2.setBackgroundResource(R.drawable.grade_moon);
									grade_3.setVisibility(View.VISIBLE);
									grade_3.setBackgroundResource(R.drawable.grade_star);
									break;
								case 8:
									progressHorizontal.setMax(maxPro);
									grade_1.setVisibility(View.VISIBLE);
									grade_1.setBackgroundResource(R.drawable.grade_moon);
									grade_2.setVisibility(View.VISIBLE);
									grade_2.setBackgroundResource(R.drawable.grade_moon);
									grade_3.setVisibility(View.VISIBLE);
									grade_3.setBackgroundResource(R.drawable.grade_star);
									grade_4.setVisibility(View.VISIBLE);
									grade_4.setBackgroundResource(R.drawable.grade_star);
									break;
								case 9:
									progressHorizontal.setMax(maxPro);
									grade_1.setVisibility(View.VISIBLE);
									grade_1.setBackgroundResource(R.drawable.grade_sun);
									break;
								case 10:
									progressHorizontal.setMax(maxPro);
									grade_1.setVisibility(View.VISIBLE);
									grade_1.setBackgroundResource(R.drawable.grade_sun);
									grade_2.setVisibility(View.VISIBLE);
									grade_2.setBackgroundResource(R.drawable.grade_star);
									break;
								default:
									break;
								}
								// Points may come as decimal text; everything before the first dot
								// is kept, e.g. "37.0" becomes "37", which is both shown and used
								// as progress, while text without a dot is used as is.
								String pointsStr=MapUtil.getValueStr(data,"points");
								int dian=pointsStr.indexOf(".");
								if (dian!=-1) {
									String points=pointsStr.substring(0,dian);
									tv_jingyan.setText(points);
									progressHorizontal.setProgress(Integer.parseInt(points));//获取积分后jingyan进度条
								}else {
									tv_jingyan.setText(pointsStr);
									progressHorizontal.setProgress(Integer.parseInt(pointsStr));//获取积分后jingyan进度条
								}
								
								String yiqiandao = MapUtil.getValueStr(data,
										"yiqiandao");
								// Only the exact text "1.0" counts as already signed in; any other
								// value, including "1", shows the unsigned icon.
								if ("1.0".equals(yiqiandao)) {
									ivQiandao.setBackgroundResource(R.drawable.myinfo_signd);
								} else {
									ivQiandao
											.setBackgroundResource(R.drawable.myinfo_sign);
								}
							}
						} catch (Exception e) {
							// Views updated before the failing step keep their new values.
							Tip.tipshort(mActivity, "获取等级和积分失败");
							e.printStackTrace();
						}
					}
				});
		hrMethod.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both temp files live in the app's external files directory under fixed names, so each
		// new photo or crop overwrites the last; the options built below show the head placeholder
		// while loading, for an empty URI and on failure, and round the image with radius 150.
		String tempFilePath = mActivity.getExternalFilesDir(null).getPath();
		if (tempFilePath != null || !tempFilePath.equals("")) {
			// 创建一个用于存放拍照头像的文件
			tempFile = new File(tempFilePath, getPhotoFileName());
			tempFileCrop = new File(tempFilePath, getPhotoFileNameCrop());// 创建一个用于存放裁剪后头像的文件
		}
		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.myinfo_fragment_head)
				.showImageForEmptyUri(R.drawable.myinfo_fragment_head)
				.showImageOnFail(R.drawable.myinfo_fragment_head)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(150)).build();
	}



	/**
	 * Set in onActivityCreated; getTempUri and getTempCropUri turn them into file URIs for the
	 * camera and crop intents.
	 */
	File tempFile;
	File tempFileCrop;
	/** 裁剪头像的尺寸 */
	private static final int CROP = 140;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The head image opens a two-item chooser; every other row launches its activity with
		// HomeFragment.kidid.
		switch (v.getId()) {
		case R.id.iv_fragment_myinfo:
			CharSequence[] items = { "拍照", "相册" };
			new AlertDialog.Builder(getActivity())
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 is the camera, told through EXTRA_OUTPUT to write into
							// tempFile, so the photo is read back from that file; the other item
							// picks from the gallery, whose URI comes back in the result Intent.
							if (which == 0) {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										getTempUri());
								startActivityForResult(intent,
										PHOTO_REQUEST_TAKEPHOTO);
							} else {
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(Intent.createChooser(
										intent, "选择图片"), PHOTO_REQUEST_GALLERY);
							}
						}
					}).create().show();
			break;
		case R.id.myinfo_fragment_myinfo:// 个人信息
			MyInfoActivity.lanuch(getActivity(), HomeFragment.kidid);
			break;
		case R.id.mydongtai_fragment_myinfo:// 我的动态
			MyDongTaiActivity.lancuh(getActivity(), HomeFragment.kidid);
			break;
		case R.id.mydynamic_fragment_myinfo:// 我的收藏
			MySouChangActivity.lancuh(getActivity(), HomeFragment.kidid);
			break;
		case R.id.myset_fragment_myinfo:// 设置
			SettingActivity.lanuch(getActivity(), HomeFragment.kidid);
			break;
		default:
			break;
		}
	}

	/**
	 * These codes route results in onActivityResult and must stay distinct from each other.
	 */
	private final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private final int PHOTO_REQUEST_GALLERY = 2;
	private final int PHOTO_REQUEST_CUT = 3;

	/**
	 * The camera result goes to cropping from tempFile only when a photo was taken, while the
	 * gallery and crop results need a non-null Intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == Activity.RESULT_OK)
				startPhotoZoom(getTempUri(), CROP);
			break;

		case PHOTO_REQUEST_GALLERY:
			// The gallery branch checks only for a non-null Intent, not the result code, and crops
			// the URI it carries.
			if (data != null)
				startPhotoZoom(data.getData(), CROP);
			break;

		case PHOTO_REQUEST_CUT:
			// The image itself is read later from tempFileCrop, where the crop activity was told
			// to write it.
			if (data != null)
				setPicToView(data);
			break;
		default:
			break;
		}
		// Called after the switch, so the base class sees every result, handled here or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The upload runs off the main thread through UpHead and reads tempFileCrop.
	 */
	private void setPicToView(Intent picdata) {
		// 上传至服务器
		new UpHead().execute();
	}

	/**
	 * 打开系统自动的裁切
	 * 
	 * @param uri
	 * @param size
	 */
	@SuppressLint("NewApi")
	private void startPhotoZoom(Uri uri, int size) {
		// With CROP at 140, outputX is 140 * 3 / 4 = 105 by integer division and outputY is 140,
		// while aspectX and aspectY ask for 1:1; return-data is false, so the result is written to
		// tempFileCrop rather than returned as a bitmap in the Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size * 3 / 4);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempCropUri());// 将uri指向相应的file
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出图片的格式
		intent.putExtra("noFaceDetection", true); // 不启用人脸识别
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Wraps tempFile, so it needs onActivityCreated to have set that field first.
	 */
	private Uri getTempUri() {
		return Uri.fromFile(tempFile);
	}

	/**
	 * Wraps tempFileCrop, the file the crop intent writes and UpHead uploads.
	 */
	private Uri getTempCropUri() {
		return Uri.fromFile(tempFileCrop);
	}

	private String getPhotoFileName() {
		return "tmphead.jpg";
	}

	private String getPhotoFileNameCrop() {
		return "tmpheadcrop.jpg";
	}

	@SuppressLint("ShowToast")
	class UpHead extends AsyncTask<Void, Void, String> {
     /**
      * Set in doInBackground only when the upload reports status "0", and read in onPostExecute to
      * display and store the new image.
      */
     String picUrl;
		private String result;

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected String doInBackground(Void... params) {
			// Uploads the cropped file, takes the first entry of the response's data list and, if
			// its status is "0", sends its fileUrl as headicon for HomeFragment.kidid parsed as an
			// int.
			try {
				String url = Apn.DMS_UPLOADFILE;
				String resultjson = UploadUtil.uploadFile(tempFileCrop, url);
				Map resultMap = JSONUtils.fromJson(resultjson, Map.class);
				Map data = MapUtil.getSafeMapWhenInteger((List) resultMap
						.get("data")).get(0);
				// The status is compared as the string "0", so a numeric 0 in the parsed map does
				// not match.
				if (data.get("uploadStatus").equals("0")) {
					picUrl = data.get("fileUrl").toString();
					
					HashMap<String,String> map=new HashMap<>();
					map.put("headicon", picUrl);
					try {
						result=Apn.httpConnection(new UpdateKidInfoRequest(Integer.parseInt(HomeFragment.kidid),map));
					} catch (Exception e) {
						e.printStackTrace();
						
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Still null when the upload, parsing or the status check failed, or when the update
			// request threw.
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Success displays and keeps the uploaded URL; otherwise the text of the response's
			// data field is shown; any exception, such as one from a null or unparsable result,
			// shows the generic failure toast.
			Map resultMap = JSONUtils.fromJson(result, Map.class);
			try {
				if (Apn.isSuccess(resultMap)) {
					imageLoader.displayImage(picUrl, ivHead, options);
					LUrl = picUrl;// 将alertDialog点击后获取的图片保存成切换时可调用的值
					// Saving under the current kid's head-icon key lets changeKidInfo show the new
					// image on later resumes and broadcasts.
					int tag = sp.readInt(Constants.VAULE_KID, 0);
					 sp.saveString(Constants.VAULE_HEADICON + tag, LUrl);
					Tip.tipshort(mActivity, "修改头像成功");
				} else {
					Tip.tipshort(mActivity, resultMap.get("data").toString());
				}
			} catch (Exception e) {
				Tip.tipshort(mActivity, "修改头像失败");
				e.printStackTrace();
			}

		}

	}

}

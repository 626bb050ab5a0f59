/*
 * Shows the teachers linked to the current child and lets the parent phone one of them from the
 * list. initActivity binds the views and sets the back handler, then calls loadData. loadData
 * requests the list for HomeFragment.kidid, copies five fields from each JSON entry into a map and
 * hands the list to the inner TeachersAdapter. Tapping a row reads the name and number back from
 * that row's views and asks for confirmation before starting a call intent. The adapter shares the
 * activity's inflater, image loader and display options, which initView prepares.
 */
package com.zalveno.familykid.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.ItemAdapter;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetDocumentListRequest;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.Tip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentManageActivity extends CommonActivity {
	
	private ImageView iv_back;
	private ListView lv_all_kids;
	private TeachersAdapter teachersAdapter;
	private LayoutInflater layoutInflater;
	private List<Map> teacherList;
	/**
	 * This is a single shared loader; each row uses it with options to fetch a teacher's photo
	 * asynchronously.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_manage);
		initActivity();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		// initView must run before loadData, because the response handler uses teachersAdapter and
		// lv_all_kids, which initView creates.
		initView();
		registerListener();
		loadData();
	}
	
	private void loadData() {
		GetDocumentListRequest request = new GetDocumentListRequest(HomeFragment.kidid);
		HttpRequestMethod method = new HttpRequestMethod(this.getApplicationContext(), request,
				new HttpRequest.onSuccesseListener<String>() {

					@Override
					public void isdone(String obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj);
							// A status of "0" means success; for any other status, the data field
							// is shown as the error message.
							if (jsonObject.getString("status").equals("0")) {
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								// A new list is built for each response, so a reload replaces the
								// old rows instead of appending to them.
								teacherList = new ArrayList<Map>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									Map map = new HashMap();
									// getString throws if any of the five keys is missing, which
									// sends the whole response to the catch block; the user sees a
									// load-failure toast, not a partial list.
									map.put("Name", object.getString("Name"));
									map.put("teachertype", object.getString("teachertype"));
									map.put("UserID", object.getString("UserID"));
									map.put("Photo", object.getString("Photo"));
									map.put("Mobile", object.getString("Mobile"));
									teacherList.add(map);
								}
								teachersAdapter.setData(teacherList);
								// The adapter is set again after setData, although initView has
								// already attached it.
								lv_all_kids.setAdapter(teachersAdapter);
							} else {
								Tip.tipshort(getApplicationContext(), jsonObject.getString("data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Tip.tipshort(getApplicationContext(), "加载信息失败！");
						}

					}
				});

		method.start();

	}
	
	private void registerListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DocumentManageActivity.this.finish();
			}
		});

	}

	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_all_kids = (ListView) findViewById(R.id.lv_all_kids);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		teachersAdapter = new TeachersAdapter(getApplicationContext());
		lv_all_kids.setAdapter(teachersAdapter);
		lv_all_kids.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The name and number are read from the tapped row's views, not from teacherList,
				// so they match what the adapter displayed, including the head-teacher suffix on
				// the name.
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				String teacherName = tv_name.getText().toString();
				AlertDialog.Builder dia = new AlertDialog.Builder(mContext);
				dia.setTitle("确定拨打" + teacherName + "老师的电话?");
				dia.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				dia.setNegativeButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						TextView mobile = (TextView) view.findViewById(R.id.tv_contact_one);
						// The adapter writes an empty string when there is no usable number, so
						// empty text means no call is placed and a toast appears instead.
						if (!"".equals(mobile.getText().toString())) {
							String phoneString = mobile.getText().toString();
							Intent intent = new Intent();
							// ACTION_CALL places the call directly rather than opening the dialer,
							// which requires the call-phone permission.
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + phoneString));
							startActivity(intent);
						} else {
							Tip.tipshort(mContext, "该教师没有留手机号::>_<:: ");
						}
					}
				});
				dia.create().show();
			}
		});
		// Photos show the default head image while loading, for an empty URL and on failure. They
		// are cached in memory and on disk, decoded as RGB_565 and drawn with a 100 px corner
		// radius.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_normal)
				.showImageForEmptyUri(R.drawable.head_normal).showImageOnFail(R.drawable.head_normal)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();
	}
	
	class TeachersAdapter extends ItemAdapter {

		private int mRightWidth = 0;

		public TeachersAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated for every position; convertView is not reused, so the
			// child views are looked up again each time.
			View view = layoutInflater.inflate(R.layout.item_document_manage, null);

			TextView tv_user_id = (TextView) view.findViewById(R.id.tv_user_id);
			ImageView iv_kid = (ImageView) view.findViewById(R.id.iv_kid);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_contact_one = (TextView) view.findViewById(R.id.tv_contact_one);

			// datas is the list passed to setData in loadData, indexed by row position.
			tv_user_id.setText(MapUtil.getValueStr(datas.get(position), "UserID"));
			imageLoader.displayImage(MapUtil.getValueStr(datas.get(position), "Photo"), iv_kid, options);
			String type = MapUtil.getValueStr(datas.get(position), "teachertype");
			System.out.println("type:" + String.valueOf(datas.get(position)));
			// A teachertype of "1" appends the head-teacher label, so a name with type 1 shows as
			// name(班主任); any other type shows the bare name.
			if ("1".equals(type)) {
				tv_name.setText(MapUtil.getValueStr(datas.get(position), "Name") + "(班主任)");
			} else {
				tv_name.setText(MapUtil.getValueStr(datas.get(position), "Name"));
			}
			// A number is shown only if it is non-null, not the text "null" and not empty. The
			// "null" check matters because org.json's getString in loadData turns a JSON null into
			// the string "null".
			if ((MapUtil.getValueStr(datas.get(position), "Mobile") != null)
					&& (!(MapUtil.getValueStr(datas.get(position), "Mobile").equals("null")))
					&& (!(MapUtil.getValueStr(datas.get(position), "Mobile").equals("")))) {
				tv_contact_one.setText(MapUtil.getValueStr(datas.get(position), "Mobile"));
			} else {
				tv_contact_one.setText("");
			}
			return view;
		}
	}
}

/*
 * Builds and sends a share post from a text box and photo paths kept in the static
 * Bimp.pickedPaths list. The grid shows those paths plus an add cell that opens ImageGridActivity,
 * and onResume refreshes the grid after the picker returns. Send needs text or at least one photo.
 * Upload then uploads each photo off the main thread and turns each reply into an attachment map.
 * Only if every upload succeeded does it post the text and attachments as ShareddfxRequest for
 * HomeFragment.kidid.
 */
package com.zalveno.familykid.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalveno.familykid.R;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.ShareddfxRequest;
import com.zalveno.familykid.util.Bimp;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.Tip;
import com.zalveno.familykid.util.UploadUtil;
import com.zalveno.familykid.view.AlbumHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享: a text and up to 9 photos (Bimp.pickedPaths, added through ImageGridActivity). Sending uploads the
 * photos, posts them with the text as send_ddfx, clears the picks and tells the home feed to
 * reload.
 */
public class ShareActivity extends CommonActivity {
	private EditText contentEt;
	private PickedAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg);
		initActivity();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		setBackTitleBarNoRight("分享");
		contentEt = (EditText) findViewById(R.id.edit);
		GridView gridView = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new PickedAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell after the picked photos adds more.
				if (position == Bimp.pickedPaths.size()) {
					// The position equals the photo count only on the add cell, which exists while
					// fewer than nine photos are picked; with nine, every cell is a photo and taps
					// do nothing.
					AlbumHelper helper = AlbumHelper.getHelper();
					helper.init(getApplicationContext());
					Intent intent = new Intent(mContext, ImageGridActivity.class);
					intent.putExtra(ImageGridActivity.EXTRA_IMAGE_LIST, (Serializable) helper.getImageItems());
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.activity_selectimg_send).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The picker adds to Bimp.pickedPaths while this screen waits behind it.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.activity_selectimg_send) {
			String content = contentEt.getText().toString().trim();
			// A post needs text or at least one photo; whitespace-only text counts as empty.
			if (content.length() == 0 && Bimp.pickedPaths.isEmpty()) {
				Tip.tipshort(mContext, "请写点什么或添加图片");
			} else {
				new Upload(content).execute();
			}
		}
	}

	/** Uploads the picked photos one by one; gives the attachments, or null if one fails. */
	class Upload extends AsyncTask<Void, Void, List<Map>> {
		private String content;

		Upload(String content) {
			this.content = content;
		}

		@Override
		protected List<Map> doInBackground(Void... params) {
			// Attachments keep the order of pickedPaths, one per photo.
			List<Map> attachments = new ArrayList<Map>();
			try {
				for (String path : Bimp.pickedPaths) {
					String reply = UploadUtil.uploadFile(new File(path), Apn.DMS_UPLOADFILE);
					// Only the first entry of the reply's data list is read, since each call
					// uploads one file.
					Map file = MapUtil.getSafeMapWhenInteger((List) JSONUtils.fromJson(reply, Map.class).get("data")).get(0);
					// Any uploadStatus other than "0", including a missing one, abandons the whole
					// post, and photos uploaded before it are not sent.
					if (!"0".equals(file.get("uploadStatus"))) {
						return null;
					}
					Map attachment = new HashMap();
					// Each attachment carries sType "1" with the file id and address from the
					// upload reply.
					attachment.put("sType", "1");
					attachment.put("attachmentID", file.get("id"));
					attachment.put("attachmentUrl", file.get("fileUrl"));
					attachments.add(attachment);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse error, an empty data list or a failed upload all end as null, which
				// onPostExecute reports as an upload failure.
				return null;
			}
			return attachments;
		}

		@Override
		protected void onPostExecute(List<Map> attachments) {
			// null means some upload failed; the picks stay, so the user can send again.
			if (attachments == null) {
				Tip.tipshort(mContext, "图片上传失败，请重试");
				return;
			}
			new HttpRequestMethod(mContext, new ShareddfxRequest(HomeFragment.kidid, content, attachments),
					new HttpRequest.onSuccesseListener<String>() {
						@Override
						public void isdone(String obj) {
							Map resultMap = JSONUtils.fromJson(obj, Map.class);
							if (Apn.isSuccess(resultMap)) {
								// Picks are cleared only after the server accepts the post; the
								// list is static and outlives this screen.
								Bimp.pickedPaths.clear();
								// Broadcast with the action shua.xin.home.fragment and the extra
								// share=ok, which tells the home feed to reload.
								Intent intent = new Intent("shua.xin.home.fragment");
								intent.putExtra("share", "ok");
								sendBroadcast(intent);
								Tip.tipshort(mContext, "分享成功");
								finish();
							} else {
								Tip.tipshort(mContext, "分享失败");
							}
						}
					}, true).start();
		}
	}

	/** The picked photos, then an add cell while fewer than 9 are picked. */
	class PickedAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Example: three photos give four cells, the last an add cell; nine photos give nine
			// cells and no add cell.
			return Bimp.pickedPaths.size() < 9 ? Bimp.pickedPaths.size() + 1 : Bimp.pickedPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position < Bimp.pickedPaths.size()) {
				imageLoader.displayImage("file://" + Bimp.pickedPaths.get(position), image, optionsNoCircle);
			} else {
				// The add cell may be a recycled photo cell, so its pending load is cancelled
				// before the add icon is set; otherwise a photo could land on it later.
				imageLoader.cancelDisplayTask(image);
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			}
			return convertView;
		}
	}
}

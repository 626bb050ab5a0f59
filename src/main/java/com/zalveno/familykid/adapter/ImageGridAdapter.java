/*
 * Binds each ImageItem of the device photo list to a grid cell and loads its thumbnail through the
 * image loader. The click handler updates three pieces of selection state together: the item's
 * isSelected flag, the selectTotal count and the id-to-path map. Each change reports the new count
 * to the optional TextCallback. The limit check adds the photos picked earlier, so with 3 in
 * Bimp.pickedPaths only 6 more can be selected here: the 6th passes because 3+5 is below 9, and
 * the 7th fails because 3+6 is not.
 */
package com.zalveno.familykid.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.familykid.R;
import com.zalveno.familykid.util.Bimp;
import com.zalveno.familykid.view.ImageItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker's grid of device photos. Tapping a photo selects or deselects it; together with the
 * photos already in Bimp.pickedPaths at most 9 can be picked, and a tap past that sends the handler
 * message 0.
 */
public class ImageGridAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageItem> dataList;
	private Handler mHandler;
	private TextCallback textcallback = null;
	/**
	 * Items selected in this grid only, not counting Bimp.pickedPaths; it goes up and down
	 * together with the map entries.
	 */
	private int selectTotal = 0;
	/** The picked photos, imageId to path, in the order they were picked. */
	public Map<String, String> map = new LinkedHashMap<String, String>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.content_bg).showImageOnFail(R.drawable.content_bg)
			.cacheInMemory(true).build();

	public interface TextCallback {
		void onListen(int count);
	}

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
		this.act = act;
		this.dataList = list;
		this.mHandler = mHandler;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		ImageView iv;
		ImageView selected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Rows are recycled, so the holder keeps the two image views found once per inflated cell.
		if (convertView == null) {
			holder = new Holder();
			convertView = act.getLayoutInflater().inflate(R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		// The path names a file on the device, so the loader needs a file URI; the placeholder
		// shows while loading and on failure.
		imageLoader.displayImage("file://" + item.imagePath, holder.iv, options);
		holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		// A fresh listener is set on every bind because a recycled view may now show another item;
		// it captures this item and holder.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isSelected) {
					item.isSelected = false;
					selectTotal--;
					map.remove(item.imageId);
				} else if (Bimp.pickedPaths.size() + selectTotal < 9) {
					item.isSelected = true;
					selectTotal++;
					map.put(item.imageId, item.imagePath);
				} else {
					// At the limit nothing changes and no count is reported; message 0 lets the
					// owner's handler react.
					mHandler.sendEmptyMessage(0);
					return;
				}
				holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				if (textcallback != null) {
					textcallback.onListen(selectTotal);
				}
			}
		});
		return convertView;
	}
}

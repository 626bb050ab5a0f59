/*
 * Lists the device's photos for the picker through a lazily created shared instance. init must be
 * called with a context before getImageItems, which queries the media store for each image's id
 * and file path.
 */
package com.zalveno.familykid.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the photos of the device from the media store, for the picker.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/** Every photo of the media store, newest first. */
	public List<ImageItem> getImageItems() {
		List<ImageItem> items = new ArrayList<ImageItem>();
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// The provider may return null, for example when it is unavailable; the list is then
		// empty.
		if (cursor == null) {
			return items;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			// Column indexes follow the projection order: 0 is _ID, 1 is DATA.
			item.imageId = cursor.getString(0);
			item.imagePath = cursor.getString(1);
			items.add(item);
		}
		cursor.close();
		return items;
	}
}

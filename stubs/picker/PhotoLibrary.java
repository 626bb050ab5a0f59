/*
 * Stand-in for the phone's photo library (the media store's pictures), for runs on a machine that
 * has none; a run registers it on MediaStore.AUTHORITY. It keeps in memory the pictures put into
 * it: insert adds a picture file, query lists the asked columns in the asked order, scanning a file
 * (what Android does with a camera's file:// output) adds it and answers its content uri, and
 * opening that uri opens the file.
 */
package picker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoLibrary extends ContentProvider {

	private final List<ContentValues> photos = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/** Adds the picture file named by DATA; its id and the time it is added are the library's. */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues photo = new ContentValues(values);
		photo.put(MediaStore.Images.Media._ID, photos.size() + 1);
		if (!photo.containsKey(MediaStore.Images.Media.DATE_ADDED)) {
			photo.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		}
		photos.add(photo);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos.size());
	}

	/** The asked columns of every picture, sorted by "column [DESC]"; of equal ones the last added comes first when descending. */
	@Override
	public synchronized Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
		// Selection and its arguments are ignored, so every picture is listed; the media store
		// filters by them.
		List<ContentValues> rows = new ArrayList<ContentValues>(photos);
		if (order != null) {
			String[] by = order.trim().split("\\s+");
			rows.sort(Comparator.comparing((ContentValues photo) -> photo.getAsLong(by[0])));
			if (by.length > 1 && "DESC".equalsIgnoreCase(by[1])) {
				Collections.reverse(rows);
			}
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues photo : rows) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = photo.get(columns[i]);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	/** "scan_file": the file at path joins the library (once) and EXTRA_STREAM answers its uri. */
	@Override
	public synchronized Bundle call(String method, String path, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		Uri scanned = null;
		for (ContentValues photo : photos) {
			if (path.equals(photo.getAsString(MediaStore.Images.Media.DATA))) {
				scanned = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getAsLong(MediaStore.Images.Media._ID));
			}
		}
		if (scanned == null) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			scanned = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, scanned);
		return out;
	}

	/** Opens the file of the picture the uri names. */
	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int index = (int) ContentUris.parseId(uri) - 1;
		if (index < 0 || index >= photos.size()) {
			throw new FileNotFoundException(uri.toString());
		}
		File file = new File(photos.get(index).getAsString(MediaStore.Images.Media.DATA));
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		// The media store answers each picture's MIME type; this gives null.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Nothing is removed, unlike the media store, which deletes the matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}

package com.easemob.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;

/**
 * Stand-in for the chat service SDK's file helper: hands a downloaded file to whichever installed
 * app views its type.
 */
public class FileUtils {

	/** Opens the file with ACTION_VIEW, typed from its extension (any type when unknown). */
	public static void openFile(File file, Activity activity) {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Writes debug and error log lines under one shared app tag.
 */
package com.zalveno.familykid.util;

import android.util.Log;

public class Mlog {

	private static final String TAG = "familykid";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}

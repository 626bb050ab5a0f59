/*
 * Shows a short or long toast; callers need a Looper thread, normally the main one.
 */
package com.zalveno.familykid.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息（Toast）
 */
public class Tip {

	public static void tipshort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void tiplong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}

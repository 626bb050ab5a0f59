package com.zalveno.familykid.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The modal "loading" dialog a request shows while it runs (HttpRequest with showdialog).
 */
public class LoadingProgressDialog {

	/**
	 * Null until create runs, so create must come before any other call.
	 */
	private ProgressDialog dialog;

	/**
	 * theme: a dialog theme resource, 0 for the default.
	 */
	public void create(Context context, int theme) {
		dialog = new ProgressDialog(context, theme);
		dialog.setIndeterminate(true);
		// The back key and outside touches do not close it; only cancel() does.
		dialog.setCancelable(false);
	}

	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	public void setMessage(String message) {
		dialog.setMessage(message);
	}

	public void show() {
		dialog.show();
	}

	public void cancel() {
		dialog.cancel();
	}
}

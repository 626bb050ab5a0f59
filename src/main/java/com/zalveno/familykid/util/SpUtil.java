/*
 * Wraps the context's default SharedPreferences with typed read and save methods; each save uses
 * commit, so the value is written to disk before the call returns.
 */
package com.zalveno.familykid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's SharedPreferences.
 */
public class SpUtil {

	private SharedPreferences sp;

	public SpUtil(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String readString(String key, String def) {
		// The default is returned only when the key is absent; a key stored under another type
		// makes the platform throw ClassCastException.
		return sp.getString(key, def);
	}

	/**
	 * Saving null clears the key, so readString gives its default again.
	 */
	public void saveString(String key, String value) {
		if (value == null)
			sp.edit().remove(key).commit();
		else
			sp.edit().putString(key, value).commit();
	}

	public int readInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public boolean readBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}
}

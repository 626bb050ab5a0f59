/*
 * Empties the app's internal and external cache directories, walking each tree depth first so
 * children are deleted before their folder.
 */
package com.zalveno.familykid.bean;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存
 */
public class DataCleanManager {

	/** 清除内部缓存和外部缓存目录中的所有文件 */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		// Null for a missing external store or for a plain file, which ends the recursion.
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteContents(child);
			child.delete();
		}
	}
}

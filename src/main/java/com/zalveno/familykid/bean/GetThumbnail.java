/*
 * Builds a thumbnail URL by inserting _slt before the last dot, so a/b.jpg becomes a/b_slt.jpg; a
 * URL with no dot makes substring throw.
 */
package com.zalveno.familykid.bean;

public class GetThumbnail {
	
	/**
	 * @param url 原图地址
	 * @return 返回缩略图地址
	 */
	 public static String getThumbnail(String url) {
		int dotIndex = url.lastIndexOf(".");
		String imgPath = url.substring(0, dotIndex);

		String url_type = url.substring(dotIndex + 1, url.length());
		String imageurlSLT = imgPath + "_slt." + url_type;
		return imageurlSLT;
	}
}

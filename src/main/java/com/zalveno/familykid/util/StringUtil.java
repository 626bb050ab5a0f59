package com.zalveno.familykid.util;

import android.text.Html;

public class StringUtil {

	/**
	 * True for null and for text that is "".
	 */
	public static boolean isEmpty(Object str) {
		// Text of only spaces is not empty.
		return str == null || str.toString().length() == 0;
	}

	/**
	 * HTML content from the server as plain display text (tags dropped, entities decoded).
	 */
	public static String changeHTML(String html) {
		if (html == null)
			return "";
		// trim drops the line breaks that Html.fromHtml leaves after block tags.
		return Html.fromHtml(html).toString().trim();
	}
}

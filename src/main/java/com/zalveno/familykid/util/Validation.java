/*
 * Validates phone-number text against one precompiled pattern; null gives false instead of
 * throwing.
 */
package com.zalveno.familykid.util;

import java.util.regex.Pattern;

public class Validation {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/**
	 * 手机号：以1开头的11位数字
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}

/*
 * Turns a past moment into a coarse relative phrase by comparing it with the current clock.
 */
package com.zalveno.familykid.util;

import java.util.Date;

/**
 * 把时间转换成"刚刚"、"5分钟前"、"1小时前"、"昨天"、"3天前"等格式
 */
public class RelativeDateFormat {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long MONTH = 30 * DAY;
	private static final long YEAR = 365 * DAY;

	public static String format(Date date) {
		long delta = System.currentTimeMillis() - date.getTime();
		// Thresholds are checked from the smallest up and each count is truncated: 90 minutes
		// gives 1小时前, and 47 days gives 1个月前 because a month is taken as 30 days. A future time
		// gives a negative delta and so 刚刚.
		if (delta < MINUTE)
			return "刚刚";
		if (delta < HOUR)
			return delta / MINUTE + "分钟前";
		if (delta < DAY)
			return delta / HOUR + "小时前";
		if (delta < 2 * DAY)
			return "昨天";
		if (delta < MONTH)
			return delta / DAY + "天前";
		if (delta < YEAR)
			return delta / MONTH + "个月前";
		return delta / YEAR + "年前";
	}
}

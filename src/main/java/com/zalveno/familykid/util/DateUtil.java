package com.zalveno.familykid.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * Now, as "yyyy-MM-dd HH:mm:ss" (the lists' "last refreshed" label).
	 */
	public static String getCurrentDateTime() {
		// A new SimpleDateFormat is made per call because the class is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Today as "yyyy-M-d" (no zero padding), the form of the calendar's and the server's dates.
	 */
	public static String getToday() {
		// Single M and d leave out zero padding, which is what CalendarAdapter's dates look like.
		return new SimpleDateFormat("yyyy-M-d").format(new Date());
	}

	/**
	 * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 when the text does not parse.
	 */
	public static long getTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			// A caller passing this 0 to getListTime gets a time many years ago.
			return 0;
		}
	}

	/**
	 * A list time for display, relative to now ("3分钟前").
	 */
	public static String getListTime(long time) {
		return RelativeDateFormat.format(new Date(time));
	}
}

package com.zalveno.familykid.util;

import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Reading the maps that JSONUtils.fromJson gives. Gson reads every JSON number as a Double, so
 * an id 5 arrives as 5.0; getSafeMapWhenInteger turns such whole numbers into the text "5".
 */
public class MapUtil {

	/**
	 * The value as text; "" when the map or the value is null. Never null.
	 */
	public static String getValueStr(Map map, String key) {
		if (map == null || map.get(key) == null)
			return "";
		// A Double not yet converted prints as "5.0", not "5".
		return map.get(key).toString();
	}

	/**
	 * Converts, in place, every whole-number Double in the rows (and in the maps and lists they
	 * hold) into integer text, and returns the same list; null gives a new empty list.
	 */
	public static List<Map> getSafeMapWhenInteger(List list) {
		if (list == null)
			return new ArrayList<Map>();
		ListIterator it = list.listIterator();
		// ListIterator.set replaces each row in place, so the caller's list itself changes.
		while (it.hasNext())
			it.set(safeValue(it.next()));
		return list;
	}

	/**
	 * Converts, in place, every whole-number Double in the map (and in the maps and lists it
	 * holds) into integer text, and returns the same map; null gives a new empty map.
	 */
	public static Map getSafeMapWhenInteger(Map map) {
		if (map == null)
			return new HashMap();
		for (Object o : map.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			// setValue changes values only. The keys and their order stay.
			entry.setValue(safeValue(entry.getValue()));
		}
		return map;
	}

	/**
	 * The map held under key, converted as by getSafeMapWhenInteger; an empty map when there is
	 * none.
	 */
	public static Map getSafeMapFromMap(Map map, String key) {
		Object value = map == null ? null : map.get(key);
		if (value instanceof Map)
			return getSafeMapWhenInteger((Map) value);
		return new HashMap();
	}

	private static Object safeValue(Object value) {
		if (value instanceof Double) {
			double d = (Double) value;
			// Fractions such as 2.5 stay Double, and so does NaN, since it equals nothing.
			// Infinity is excluded before the cast to long.
			if (d == Math.rint(d) && !Double.isInfinite(d))
				return String.valueOf((long) d);
		} else if (value instanceof Map) {
			return getSafeMapWhenInteger((Map) value);
		} else if (value instanceof List) {
			return getSafeMapWhenInteger((List) value);
		}
		return value;
	}
}

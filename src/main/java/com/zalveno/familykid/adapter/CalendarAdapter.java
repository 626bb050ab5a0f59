package com.zalveno.familykid.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveno.familykid.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 日历gridview的适配器: six weeks from Sunday, the shown month with the last days of the month
 * before and the first days of the month after. Dates are "yyyy-M-d" (no zero padding).
 */
public class CalendarAdapter extends BaseAdapter {

	/**
	 * Six weeks always cover a month: at most 6 days of the month before plus 31 days fill 37 of
	 * the 42 cells.
	 */
	private static final int CELLS = 42;

	private Context context;
	private Resources res;
	/** 显示的年月 */
	private int showYear, showMonth;
	/** 今天 */
	private int year_c, month_c, day_c;
	/** 本月第一天是星期几 (星期日为0) */
	private int dayOfWeek;
	private int daysOfMonth;
	/** 每个格子的日期 */
	private String[] dates = new String[CELLS];
	private Set<String> recordDates = new HashSet<String>();
	private int selection = -1;

	/** jumpMonth and jumpYear are offsets from today's month; the year carries. */
	public CalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c) {
		this.context = context;
		this.res = res;
		this.year_c = year_c;
		this.month_c = month_c;
		this.day_c = day_c;
		// This counts months from year 0. Example: month_c 1 with jumpMonth -1 gives y*12 - 1,
		// which becomes month 12 of year y-1.
		int months = (year_c + jumpYear) * 12 + month_c - 1 + jumpMonth;
		// floorDiv and floorMod, unlike / and %, make negative offsets borrow a year instead of
		// giving month 0 or below.
		showYear = Math.floorDiv(months, 12);
		showMonth = Math.floorMod(months, 12) + 1;

		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day, so only the set date is left.
		calendar.clear();
		calendar.set(showYear, showMonth - 1, 1);
		// Calendar.SUNDAY is 1, so this gives 0 for Sunday up to 6 for Saturday. It is also the
		// number of leading cells from the month before.
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// This steps back to the Sunday that opens the grid.
		calendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
		for (int i = 0; i < CELLS; i++) {
			dates[i] = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1)
					+ "-" + calendar.get(Calendar.DAY_OF_MONTH);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return dates[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
		String date = dates[position];
		textView.setText(date.split("-")[2]);
		// Whether a cell is in the month is judged by its position, not its date text.
		boolean inMonth = position >= dayOfWeek && position < dayOfWeek + daysOfMonth;
		textView.setTextColor(res.getColor(inMonth ? R.color.transport_currentmonth
				: R.color.transport_notcurrentmonth));
		// The selected cell's background wins over today's highlight.
		if (position == selection) {
			textView.setBackgroundResource(R.drawable.select_day_bgc);
		} else if (date.equals(year_c + "-" + month_c + "-" + day_c)) {
			textView.setBackgroundResource(R.drawable.current_day_bgc);
		} else {
			// The background is reset because convertView may carry the background of another
			// cell.
			textView.setBackgroundResource(0);
		}
		// 有接送记录的日子下面显示一个圆点
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
				inMonth && recordDates.contains(date) ? R.drawable.transport_yuan : 0);
		return convertView;
	}

	/** The date of a cell, "yyyy-M-d". */
	public String getDateByClickItem(int position) {
		return dates[position];
	}

	/** The first cell of the shown month, counted with a week row before the grid. */
	public int getStartPositon() {
		// The +7 skips the week row. Example: a month starting on Wednesday (dayOfWeek 3) starts
		// at 10.
		return dayOfWeek + 7;
	}

	/** The last cell of the shown month, counted like getStartPositon. */
	public int getEndPosition() {
		// Example: a 30-day month starting on Wednesday ends at 3 + 30 + 7 - 1 = 39.
		return dayOfWeek + daysOfMonth + 7 - 1;
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	public void setSeclection(int position) {
		selection = position;
	}

	/** The days that have records, each map's "date" in the format of getDateByClickItem. */
	public void setData(List<Map> data) {
		// Each call replaces the earlier set. It does not notify the grid.
		recordDates.clear();
		for (Map map : data) {
			// A missing date becomes "null", which matches no cell.
			recordDates.add(String.valueOf(map.get("date")));
		}
	}
}

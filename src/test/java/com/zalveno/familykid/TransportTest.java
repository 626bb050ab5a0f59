/*
 * Tests the safe pick-up tab, which shows a month calendar and a chosen day's drop-off and pick-up
 * times and photo, against the seed's "shuttles" records. The main field holds the screen that
 * open starts, and all helpers read the grid and labels from it. records maps the first kid's
 * records to dates counted from today, and cell turns a date into its grid position for taps and
 * cell checks. waitMonth compares the shown title, record count and day marks with records, so it
 * passes only once the month's data has loaded.
 */
package com.zalveno.familykid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalveno.familykid.activity.ImageDetailGalleryActivity;
import com.zalveno.familykid.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/** The safe pick-up tab: calendar, times and photos of a day, against the seed's "shuttles". */
public class TransportTest extends AppTestBase {

	/**
	 * Set by open and read by every helper, so each test calls open first.
	 */
	private MainActivity main;

	/** Opens the third tab and waits until the current month and today's times are shown. */
	private void open() {
		main = openMain();
		click(main, R.id.tv_tab_bottom_transport);
		waitFor(() -> main.findViewById(R.id.gridview) != null);
		waitMonth(YearMonth.now());
		waitFor(() -> !text(main, R.id.tv_safe_get).equals("暂无"));
	}

	/** The seed's records of the first kid, by day. */
	private static Map<LocalDate, Map<String, Object>> records() {
		Map<LocalDate, Map<String, Object>> records = new TreeMap<LocalDate, Map<String, Object>>();
		for (Map<String, Object> record : server.list("shuttles")) {
			if (record.get("kidid").equals("101")) {
				// The seed stores each record's day as an offset from today, so a record with day
				// -3 falls three days ago.
				records.put(LocalDate.now().plusDays(((Number) record.get("day")).longValue()), record);
			}
		}
		return records;
	}

	/** The grid cell of a day: the weeks start on Sunday. */
	private static int cell(LocalDate day) {
		// getValue runs from Monday 1 to Sunday 7, and the modulo makes Sunday 0, giving the
		// number of blank cells before the 1st. A month starting on Wednesday has 3 blank cells,
		// so the 10th sits in cell 3 + 10 - 1 = 12.
		return day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
	}

	private GridView grid() {
		return (GridView) main.findViewById(R.id.gridview);
	}

	private TextView cellView(LocalDate day) {
		return (TextView) grid().getAdapter().getView(cell(day), null, grid());
	}

	private boolean marked(LocalDate day) {
		// Index 3 of the compound drawables is the bottom one, where a day with a record carries
		// its mark.
		return cellView(day).getCompoundDrawables()[3] != null;
	}

	/** Waits until the app has asked for the month's records. */
	private static void waitAsked(YearMonth month) {
		String request = "get_attendance {\"userid\":\"101\",\"year\":" + month.getYear() + ",\"month\":" + month.getMonthValue() + "}";
		waitFor(() -> {
			// Reads the log while holding the server object's lock.
			synchronized (server) {
				return server.log.contains(request);
			}
		});
	}

	private void tap(int position) {
		grid().performItemClick(grid().getAdapter().getView(position, null, grid()), position, position);
		// Runs the main looper so the work of the item click is done before the labels are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Waits until the month, its record count and its marked days are shown. */
	private void waitMonth(YearMonth month) {
		// The month title ends in a tab.
		assertEquals(month.getYear() + "年" + month.getMonthValue() + "月\t", text(main, R.id.tv_month));
		ArrayList<LocalDate> days = new ArrayList<LocalDate>();
		for (LocalDate day : records().keySet()) {
			if (YearMonth.from(day).equals(month)) {
				days.add(day);
			}
		}
		// The total shown must equal the number of this month's records, and every one of those
		// days must be marked.
		waitFor(() -> text(main, R.id.transport_totalNum).equals("" + days.size()) && days.stream().allMatch(this::marked));
	}

	@Test
	public void tabShowsTodayAndMonth() {
		open();
		assertEquals(String.format("%02d", LocalDate.now().getDayOfMonth()), text(main, R.id.tv_month_today));
		assertEquals("08:05:30", text(main, R.id.tv_safe_send));
		assertEquals("16:45:10", text(main, R.id.tv_safe_get));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_safe_get_ruyuan).getVisibility());
		assertEquals(R.drawable.current_day_bgc, shadowOf(cellView(LocalDate.now()).getBackground()).getCreatedFromResId());
	}

	/** A day without a drop-off punch still shows its pick-up. */
	@Test
	public void missingDropOffStillShowsPickUp() {
		// Blanks today's drop-off time in the seed before the tab loads it.
		records().get(LocalDate.now()).put("send", "");
		open();
		assertEquals("16:45:10", text(main, R.id.tv_safe_get));
		assertEquals("暂无", text(main, R.id.tv_safe_send));
		assertEquals(View.GONE, main.findViewById(R.id.iv_safe_get_ruyuan).getVisibility());
	}

	@Test
	public void tapDaysAndFlipMonths() {
		open();
		YearMonth now = YearMonth.now(), before = now.minusMonths(1);
		click(main, R.id.btn_prev_month);
		waitMonth(before);
		LocalDate day = null, empty = before.atDay(1);
		for (Map.Entry<LocalDate, Map<String, Object>> record : records().entrySet()) {
			// Records come in ascending date order, so this keeps the latest day of the previous
			// month that has a pick-up time.
			if (YearMonth.from(record.getKey()).equals(before) && !record.getValue().get("take").equals("")) {
				day = record.getKey();
			}
		}
		// Moves to the first day of the month that has no record.
		while (records().containsKey(empty)) {
			empty = empty.plusDays(1);
		}
		tap(cell(empty));
		assertEquals("暂无", text(main, R.id.tv_safe_send));
		assertEquals("暂无", text(main, R.id.tv_safe_get));
		Map<String, Object> record = records().get(day);
		tap(cell(day));
		waitFor(() -> text(main, R.id.tv_safe_get).equals(record.get("take")));
		assertEquals(record.get("send"), text(main, R.id.tv_safe_send));
		// After a tap the day is shown without the leading zero that today's date gets.
		assertEquals("" + day.getDayOfMonth(), text(main, R.id.tv_month_today));
		click(main, R.id.btn_next_month);
		waitMonth(now);
		click(main, R.id.btn_next_month);
		waitMonth(now.plusMonths(1));
		// A month without records: a tap clears the day shown before.
		tap(cell(now.plusMonths(1).atDay(1)));
		assertEquals("暂无", text(main, R.id.tv_safe_get));
		assertEquals(View.GONE, main.findViewById(R.id.iv_safe_get_liyuan).getVisibility());
		click(main, R.id.iv_safe_get);
		// With no photo for the day, tapping the picture starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void photoOpensFullScreen() {
		open();
		click(main, R.id.iv_safe_get);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageDetailGalleryActivity.class.getName(), intent.getComponent().getClassName());
		ArrayList<String> photos = intent.getStringArrayListExtra("datas");
		assertEquals(1, photos.size());
		// Any port matches, since the test server's port varies from run to run.
		assertTrue(photos.get(0), photos.get(0).matches("http://127.0.0.1:\\d+/files/shuttle101_0_take.jpg"));
		ImageDetailGalleryActivity gallery = Robolectric.buildActivity(ImageDetailGalleryActivity.class, intent).setup().get();
		assertEquals("1/1", text(gallery, R.id.image_gallery_tvinfo));
	}

	/** The month moves across the year with the year carried, and only the shown month's cells
	 * answer a tap. */
	@Test
	public void monthArithmeticAndAcceptedCells() {
		open();
		YearMonth now = YearMonth.now();
		// Going back as many months as the current month number lands on December of last year: in
		// March, three taps pass February and January and reach December.
		for (int i = 0; i < now.getMonthValue(); i++) {
			click(main, R.id.btn_prev_month);
		}
		YearMonth december = YearMonth.of(now.getYear() - 1, 12);
		waitAsked(december);
		assertEquals(december.getYear() + "年12月\t", text(main, R.id.tv_month));
		String today = text(main, R.id.tv_month_today);
		int first = cell(december.atDay(1));
		// December's days fill cells first to first + 30, so first + 31 lies after them and first
		// - 1 before them; neither tap may change the day shown.
		tap(first + 31);
		if (first > 0) {
			tap(first - 1);
		}
		assertEquals(today, text(main, R.id.tv_month_today));
		tap(first);
		assertEquals("1", text(main, R.id.tv_month_today));
		tap(first + 30);
		assertEquals("31", text(main, R.id.tv_month_today));
		// One more tap than the current month number reaches next month: in March, four taps from
		// December pass January, February and March and reach April.
		for (int i = 0; i <= now.getMonthValue(); i++) {
			click(main, R.id.btn_next_month);
		}
		YearMonth next = now.plusMonths(1);
		assertEquals(next.getYear() + "年" + next.getMonthValue() + "月\t", text(main, R.id.tv_month));
		waitAsked(next);
	}
}

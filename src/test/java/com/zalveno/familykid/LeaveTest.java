/*
 * Tests the leave-request flow, the paged results list, the medicine reminder form, the monitoring
 * page and the magic-card screen, each reached from the kindergarten grid on the main screen. Each
 * test starts from a fresh login through openMain. Screens are followed by taking the intent each
 * one started. Requests are checked through the server's log, its stored lists and replaced
 * handlers, and messages are checked through the toast shadow.
 */
package com.zalveno.familykid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.zalveno.familykid.activity.ControlActivity;
import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.activity.RequestLeaveActivity;
import com.zalveno.familykid.activity.RequestLeaveDetailActivity;
import com.zalveno.familykid.activity.ResultLeaveActivity;
import com.zalveno.familykid.activity.TakeMedicineActivity;
import com.zalveno.familykid.activity.UnityZalvenoActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.SchoolServer;

public class LeaveTest extends AppTestBase {

	/**
	 * Records the current latest dialog before the click and waits for a different one. Without
	 * that, a second call could reuse the picker from the first call. DatePicker months are
	 * zero-based: 2025, 11, 29 is the 29th of December, which the results list shows as
	 * 2025-12-29.
	 */
	private static void pickDate(Activity form, int button, int year, int month, int day) {
		Object before = ShadowDialog.getLatestDialog();
		click(form, button);
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the callbacks posted by the positive button, so the form has the date before the
		// next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The kid's leave requests as the results list shows them: "begin end result" per row. */
	private static List<String> rows(ResultLeaveActivity results) {
		ListView list = (ListView) results.findViewById(R.id.lv_all_leave_result);
		// The list wraps its adapter with header and footer views. The wrapped adapter yields data
		// rows only, so index 0 is the newest request rather than a header.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			out.add(text(row, R.id.tv_began_time) + " " + text(row, R.id.tv_end_time) + " " + text(row, R.id.tv_result));
		}
		return out;
	}

	/** Taps the kindergarten grid's entry on the main screen and opens the screen it starts. */
	private static <T extends Activity> T fromGrid(MainActivity main, String label, Class<T> type) {
		tap(kidGrid(main), label);
		return started(main, type);
	}

	private static RequestLeaveActivity openLeave(MainActivity main) {
		return fromGrid(main, "请假申请", RequestLeaveActivity.class);
	}

	/** Job 1: a leave request, refused while the phone number is not 11 digits, then heading the results. */
	@Test
	public void applyForLeave() {
		RequestLeaveActivity leave = openLeave(openMain());
		// The request button opens the form screen from the leave screen.
		click(leave, R.id.request);
		RequestLeaveDetailActivity form = started(leave, RequestLeaveDetailActivity.class);
		((Spinner) form.findViewById(R.id.leave_type)).setSelection(1);
		pickDate(form, R.id.but_showDate_began, 2025, 11, 29);
		pickDate(form, R.id.but_showDate_end, 2025, 11, 31);
		type(form, R.id.emergency_name, "王爸爸");
		// Ten digits: the form must refuse this with a toast and send no send_leave request. The
		// same form then passes with eleven digits.
		type(form, R.id.emergency_tel, "1380013800");
		type(form, R.id.leave_reason, "感冒");
		click(form, R.id.submit_request);
		assertEquals("请输入正确的手机号", waitForToast());
		assertTrue(sent("send_leave").isEmpty());

		type(form, R.id.emergency_tel, "13800138000");
		click(form, R.id.submit_request);
		assertEquals("申请成功！", waitForToast());
		assertTrue(form.isFinishing());
		assertTrue(server.log.toString().contains("\"leaveType\":2"));
		click(leave, R.id.result);
		ResultLeaveActivity results = started(leave, ResultLeaveActivity.class);
		waitFor(() -> !rows(results).isEmpty());
		assertEquals("2025-12-29 2025-12-31 未审核", rows(results).get(0));
	}

	/** Job 2: the results, newest first, five a page, each with its decision. */
	@Test
	public void leaveResultsArePagedWithTheirDecisions() {
		RequestLeaveActivity leave = openLeave(openMain());
		click(leave, R.id.result);
		ResultLeaveActivity results = started(leave, ResultLeaveActivity.class);
		waitFor(() -> rows(results).size() == 5);
		assertEquals(Arrays.asList("2025-11-24 2025-11-24 拒绝", "2025-11-03 2025-11-05 同意", "2025-10-20 2025-10-20 同意",
				"2025-10-08 2025-10-10 拒绝", "2025-09-15 2025-09-15 同意"), rows(results));
		// Calling onLoadMore directly asks for the next page of five, which holds only the sixth,
		// oldest request.
		results.onLoadMore();
		waitFor(() -> rows(results).size() == 6);
		assertEquals("2025-09-01 2025-09-02 同意", rows(results).get(5));
		// Clears earlier toasts, so the next read cannot return a message already shown.
		ShadowToast.reset();
		// A page past the end shows a toast and keeps the six rows already loaded.
		results.onLoadMore();
		assertEquals("暂无更多内容", waitForToast());
		assertEquals(6, rows(results).size());
	}

	/** A page that fails, by status or by its reply, stops its spinner; the page is asked for again. */
	@Test
	public void aFailedResultsPageStopsItsSpinnerAndIsAskedForAgain() {
		RequestLeaveActivity leave = openLeave(openMain());
		click(leave, R.id.result);
		ResultLeaveActivity results = started(leave, ResultLeaveActivity.class);
		ListView list = (ListView) results.findViewById(R.id.lv_all_leave_result);
		waitFor(() -> rows(results).size() == 5);
		// A reply with status "1" is a failure, and its data text is shown as the toast.
		server.on(Apn.LEAVE_RESULT, (s, d) -> SchoolServer.reply("1", "data", "查询失败"));
		loadMore(list);
		assertEquals("查询失败", waitForToast());
		assertFalse(spinning(list));
		// Restores the normal handlers, so the same page, asked for again, now arrives as the
		// sixth row.
		server.reset();
		loadMore(list);
		waitFor(() -> rows(results).size() == 6);
		// A reply that is not the expected structure gives the generic failure toast, and the
		// pull-to-refresh spinner stops as well.
		server.on(Apn.LEAVE_RESULT, (s, d) -> "busy");
		ShadowToast.reset();
		pull(list);
		assertEquals("加载信息失败！", waitForToast());
		assertFalse(spinning(list));
	}

	/** Job 3: a medicine reminder, refused without a name, its time set through the picker. */
	@Test
	public void medicineReminder() {
		TakeMedicineActivity form = fromGrid(openMain(), "服药提醒", TakeMedicineActivity.class);
		// Sending with no medicine name is refused before any request.
		click(form, R.id.title_bar_right_send_fuyao);
		assertEquals("药品名称不能为空哦", waitForToast());

		type(form, R.id.ed_medicine_name, "小儿感冒颗粒");
		type(form, R.id.ed_medicine_dose, "半包");
		type(form, R.id.ed_medicine_time, "午饭后");
		type(form, R.id.ed_medicine_type, "温水冲服");
		type(form, R.id.ed_medicine_content, "喝完多喝水");
		click(form, R.id.ed_medicine_time_clock);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2025, 11, 30);
		((TimePicker) picker.findViewById(R.id.timepicker)).setHour(12);
		((TimePicker) picker.findViewById(R.id.timepicker)).setMinute(5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2025-12-30 12:05:00", text(form, R.id.ed_medicine_time_clock));
		// Setting the time alone sends nothing; only the title-bar button does.
		assertTrue(sent("take_medicine").isEmpty());

		click(form, R.id.title_bar_right_send_fuyao);
		assertEquals("发送成功", waitForToast());
		assertTrue(form.isFinishing());
		// The stored reminder carries the logged-in kid's user id 101 and the time exactly as
		// shown in the form.
		Map reminder = server.list("medicines").get(0);
		assertEquals("101 小儿感冒颗粒 2025-12-30 12:05:00", reminder.get("userid") + " " + reminder.get("medicineName") + " "
				+ reminder.get("medicineTimeDetail"));
	}

	/** Job 4: the monitoring page address comes from the class camera the server gave. */
	@Test
	public void monitoringLoadsTheClassCameraPage() {
		MainActivity main = openMain();
		// The kindergarten tab asks for the class camera as it opens and saves shareid and uk.
		GridView grid = kidGrid(main);
		SpUtil sp = new SpUtil(main);
		waitFor(() -> !sp.readString(Constants.VAULE_UK + 0, "").isEmpty());
		// Tapped only after the uk is saved, since the page address expected below contains it.
		tap(grid, "远程监控");
		ControlActivity control = started(main, ControlActivity.class);
		WebView page = (WebView) control.findViewById(R.id.webview);
		assertEquals("http://www.iermu.com/test/thirdpart_shareid.php?shareid=cam11share&uk=2044117",
				shadowOf(page).getLastLoadedUrl());
		// The page's own key listener, as the focused web view hands it the keys.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
		// A volume key does not close the page, while back finishes the activity.
		keys.onKey(page, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(control.isFinishing());
		keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(control.isFinishing());
	}

	/** Job 5: the magic learning cards open on the player stand-in. */
	@Test
	public void magicCardsOpenOnThePlayer() {
		ViewGroup frame = (ViewGroup) fromGrid(openMain(), "魔法学习卡", UnityZalvenoActivity.class).findViewById(R.id.u3d_layout);
		// The frame must hold exactly one child view once the screen is opened.
		assertEquals(1, frame.getChildCount());
	}
}

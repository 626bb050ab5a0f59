package com.zalveno.familykid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import com.zalveno.familykid.activity.CommonActivity;
import com.zalveno.familykid.activity.ControlActivity;
import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.activity.RequestLeaveDetailActivity;
import com.zalveno.familykid.activity.UnityZalvenoActivity;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetSchoolClassInfoRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LeaveTest extends AppTestBase {

	/** The screen the activity started, built from its intent. */
	private static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = waitForStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static boolean sent(String act) {
		return server.log.stream().anyMatch(line -> line.startsWith(act + " "));
	}

	private static void pickDate(Activity form, int button, int year, int month, int day) {
		Object before = ShadowDialog.getLatestDialog();
		click(form, button);
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void applyForLeave() {
		MainActivity main = openMain();
		RequestLeaveDetailActivity.lancuh(main, "101");
		RequestLeaveDetailActivity form = started(main, RequestLeaveDetailActivity.class);
		((Spinner) form.findViewById(R.id.leave_type)).setSelection(1);
		pickDate(form, R.id.but_showDate_began, 2025, 11, 29);
		pickDate(form, R.id.but_showDate_end, 2025, 11, 31);
		assertEquals("2025-12-29", text(form, R.id.time_began));
		assertEquals("2025-12-31", text(form, R.id.time_end));
		type(form, R.id.emergency_name, "王爸爸");
		type(form, R.id.emergency_tel, "1380013800");
		type(form, R.id.leave_reason, "感冒");
		click(form, R.id.submit_request);
		assertEquals("请输入正确的手机号", waitForToast());
		assertTrue(!sent("send_leave"));

		type(form, R.id.emergency_tel, "13800138000");
		click(form, R.id.submit_request);
		assertEquals("申请成功！", waitForToast());
		assertTrue(form.isFinishing());
		Map leave = server.list("leaves").get(server.list("leaves").size() - 1);
		assertEquals("101 2 2025-12-29 2025-12-31 感冒", leave.get("userid") + " " + leave.get("leaveType") + " "
				+ leave.get("beginTime") + " " + leave.get("endTime") + " " + leave.get("leaveReason"));
	}

	@Test
	public void monitoringLoadsTheClassCameraPage() {
		MainActivity main = openMain();
		// KidFragment asks for the class camera as its tab opens and saves shareid and uk; until that
		// tab is joined, the test makes the same request and saves the same way.
		SpUtil sp = new SpUtil(main);
		new HttpRequestMethod(main, new GetSchoolClassInfoRequest(sp.readString(Constants.VAULE_SCHOOLID + 0, ""),
				sp.readString(Constants.VAULE_CLASSID + 0, "")), reply -> {
					Map data = (Map) JSONUtils.fromJson(reply, Map.class).get("data");
					sp.saveString(Constants.VAULE_SHAREID + 0, MapUtil.getValueStr(data, "shareid"));
					sp.saveString(Constants.VAULE_UK + 0, MapUtil.getValueStr(data, "uk"));
				}).start();
		waitFor(() -> !sp.readString(Constants.VAULE_UK + 0, "").isEmpty());
		CommonActivity.lanuch(main, ControlActivity.class);
		WebView page = (WebView) started(main, ControlActivity.class).findViewById(R.id.webview);
		assertEquals("http://www.iermu.com/test/thirdpart_shareid.php?shareid=cam11share&uk=2044117",
				shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void magicCardsOpenOnThePlayer() {
		MainActivity main = openMain();
		main.startActivity(new Intent(main, UnityZalvenoActivity.class));
		ViewGroup frame = (ViewGroup) started(main, UnityZalvenoActivity.class).findViewById(R.id.u3d_layout);
		assertEquals(1, frame.getChildCount());
	}
}

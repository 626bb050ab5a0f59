/*
 * Simulates messages from the push service and checks the notifications the app posts for them.
 * Each call to push clears earlier notifications, broadcasts a message whose JSON extras carry a
 * type, then runs the main looper so the receiver can post. The tests cover the arrival and
 * departure texts, the sound default read from the saved voice setting, the screen that each type
 * opens, and the push alias set at login.
 */
package com.zalveno.familykid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTestBase {

	/** What the push service hands the app when a message arrives; answers the notifications posted. */
	private static List<Notification> push(String extras) {
		// Any earlier notifications are cancelled first, so the returned list holds only what this
		// message posted.
		Application app = RuntimeEnvironment.getApplication();
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		message.putExtra(JPushInterface.EXTRA_TITLE, "通知");
		message.putExtra(JPushInterface.EXTRA_MESSAGE, "");
		message.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		app.sendBroadcast(message);
		// Runs the main looper until idle so the broadcast reaches the app's receiver before the
		// notifications are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String opens(Notification notification) {
		// Class of the activity that the notification's content intent starts.
		return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void arrivalAndDepartureNotifyWithTheKidsNameAndTheSavedSoundSetting() {
		Notification arrival = push("{\"type\":\"1\",\"name\":\"王小明\",\"kidid\":\"101\",\"punchtime\":\"08:05\"}").get(0);
		assertEquals("入园通知 08:05", arrival.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("王小明小朋友入园啦(家)。", arrival.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// By default both sound and vibration are on.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, arrival.defaults);

		// With the voice setting turned off, the next notification keeps only vibration.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(Constants.SP_IFVOICE, false).commit();
		Notification departure = push("{\"type\":\"2\",\"name\":\"王小明\",\"punchtime\":\"17:30\"}").get(0);
		assertEquals("离园通知 17:30", departure.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("王小明小朋友要离园啦(家)。", departure.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Notification.DEFAULT_VIBRATE, departure.defaults);
	}

	@Test
	public void eachTypeOpensItsScreenAndUnknownTypesPostNothing() {
		// Each row holds a type, the start of its title and the activity it opens; type 0 opens
		// the welcome screen.
		String[][] cases = { { "3", "请假结果", "ResultLeaveActivity" }, { "4", "每日作业", "HomeSecondActivity" },
				{ "5", "校园通知", "HomeThridActivity" }, { "6", "精彩瞬间", "HomeFristActivity" }, { "0", "通知", "WelcomeActivity" } };
		for (int i = 0; i < cases.length; i++) {
			Notification notification = push("{\"type\":\"" + cases[i][0] + "\",\"teacherName\":\"李\"}").get(0);
			assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith(cases[i][1]));
			assertEquals("com.zalveno.familykid.activity." + cases[i][2], opens(notification));
		}
		// Type 7 falls outside the table, and the test expects no notification for it.
		assertTrue(push("{\"type\":\"7\"}").isEmpty());
	}

	@Test
	public void loginSetsTheKidAsPushAlias() {
		logIn(PHONE, PASSWORD);
		// After login the alias becomes "102" and push stays running.
		waitFor(() -> "102".equals(JPushInterface.getAlias(RuntimeEnvironment.getApplication())));
		assertTrue(!JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
	}
}

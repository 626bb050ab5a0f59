/*
 * Covers the app's start: the welcome screen, the guide, login, password recovery and the teacher
 * chat reached from the title bar. startWelcome builds the welcome screen, moves the main looper's
 * clock forward and returns whatever screen it started. The routing depends on state left by
 * earlier steps: whether the guide was seen and whether an account was saved by logIn. The login
 * tests also check that a bad phone number is refused before any login request reaches the server.
 */
package com.zalveno.familykid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalveno.familykid.activity.ChatActivity;
import com.zalveno.familykid.activity.CommentAlertActivity;
import com.zalveno.familykid.activity.FindPasswordActivity;
import com.zalveno.familykid.activity.GuideActivity;
import com.zalveno.familykid.activity.LoginActivity;
import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class StartTest extends AppTestBase {

	/**
	 * Checks the version label, lets the given time pass on the main looper, then returns the
	 * intent of the screen the welcome screen started.
	 */
	private static Intent startWelcome(Duration wait) {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("v 1.0", text(welcome, R.id.top_version_content));
		shadowOf(Looper.getMainLooper()).idleFor(wait);
		return waitForStarted(welcome);
	}

	@Test
	public void firstStartOpensTheGuideThenLoginAndLaterStartsGoStraightToLogin() {
		// On a first start the welcome screen waits before leaving, so five seconds are allowed.
		Intent guideIntent = startWelcome(Duration.ofSeconds(5));
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		click(guide, R.id.btn_close_guide);
		assertEquals(LoginActivity.class.getName(), waitForStarted(guide).getComponent().getClassName());

		// Once the guide has been closed, a second start goes to login within one second.
		assertEquals(LoginActivity.class.getName(), startWelcome(Duration.ofSeconds(1)).getComponent().getClassName());
	}

	@Test
	public void aSavedAccountLogsInByItself() {
		logIn(PHONE, PASSWORD);
		// Marks the guide as already seen, since this test never shows it.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
				.putString("guide_activity", "false").commit();
		Intent main = startWelcome(Duration.ofSeconds(1));
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The saved account's login hands both of its kids to the main screen.
		assertEquals(2, ((List<?>) main.getSerializableExtra("kids")).size());
	}

	@Test
	public void loginHandsTheServersKidsToTheMainScreen() {
		List<Map> kids = (List<Map>) logIn(PHONE, PASSWORD).getSerializableExtra("kids");
		assertEquals("王小明", kids.get(0).get("kidname"));
		assertEquals("大一班", kids.get(0).get("classname"));
		MainActivity main = openMain();
		assertTrue(main.findViewById(R.id.tv_tab_bottom_home).isSelected());
		click(main, R.id.tv_tab_bottom_myinfo);
		assertTrue(main.findViewById(R.id.tv_tab_bottom_myinfo).isSelected());
	}

	@Test
	public void aWrongPasswordOrPhoneNumberIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.zhanghao, PHONE);
		type(login, R.id.mima, "wrong");
		click(login, R.id.login_btn);
		assertEquals("用户名或密码错误!", waitForToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// The log is cleared so the check below sees only requests made after the bad number.
		server.log.clear();
		// A ten-digit number fails the app's own phone check, so no login request is sent.
		type(login, R.id.zhanghao, "1380013800");
		click(login, R.id.login_btn);
		assertEquals("请输入正确的手机号", waitForToast());
		assertTrue(sent("login").isEmpty());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheKidsBirthday() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forget_password);
		FindPasswordActivity find = started(login, FindPasswordActivity.class);
		type(find, R.id.phone_number, PHONE);
		type(find, R.id.baby_birthday, "2020-01-01");
		type(find, R.id.new_password_edit, "654321");
		click(find, R.id.new_password);
		// A birthday that does not match the kid's is refused.
		assertEquals("验证信息失败！", waitForToast());

		type(find, R.id.baby_birthday, "2020-03-15");
		click(find, R.id.new_password);
		waitFor(find::isFinishing);
		// The new password now works, and below the old one is refused.
		logIn(PHONE, "654321");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.zhanghao, PHONE);
		type(login, R.id.mima, PASSWORD);
		click(login, R.id.login_btn);
		assertEquals("用户名或密码错误!", waitForToast());
	}

	@Test
	public void theTitleBarsTeacherListOpensAChatWithThePickedTeacher() {
		logIn(PHONE, PASSWORD);
		CommentAlertActivity alerts = Robolectric.buildActivity(CommentAlertActivity.class).setup().get();
		click(alerts, R.id.title_bar_right);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView teachers = (ListView) popup.getContentView().findViewById(R.id.lv_top);
		// The popup lists two teachers.
		assertEquals(2, teachers.getCount());
		teachers.performItemClick(teachers.getAdapter().getView(0, null, teachers), 0, 0);
		ChatActivity chat = started(alerts, ChatActivity.class);
		assertEquals("李老师", text(chat, R.id.title_bar_title));
		type(chat, R.id.et_sendmessage, "老师好");
		click(chat, R.id.btn_send);
		ListView messages = (ListView) chat.findViewById(R.id.list);
		// The sent message appears as the chat list's only row.
		assertEquals(1, messages.getCount());
		assertEquals("老师好", ((TextView) messages.getAdapter().getView(0, null, messages).findViewById(R.id.tv_chatcontent)).getText());
	}
}

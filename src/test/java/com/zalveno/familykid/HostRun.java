/*
 * Walks the app from the welcome screen through every guide page and the login form to the main
 * screen, printing the visible text of each screen on the way. The main looper is advanced by hand
 * between steps, because queued and delayed work only runs when the test idles it. Each next
 * screen is taken from the intent the previous one started. For the main screen, that intent is
 * built into a live activity. show collects text by walking the window's view tree depth-first
 * through texts, which drops whole subtrees that are hidden or off screen.
 */
package com.zalveno.familykid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalveno.familykid.activity.GuideActivity;
import com.zalveno.familykid.activity.LoginActivity;
import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Not a test: runs the app the way its host does (`mvn -q test -Dtest=HostRun`). The school-server
 * stand-in starts, the launcher activity opens, and the run goes through the guide and the login
 * screen with the stand-in's seed account to the main screen, printing what each screen shows.
 */
public class HostRun extends AppTestBase {

	@Test
	public void run() {
		System.out.println("School server stand-in: " + server.url() + server.API);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(welcome);
		// Runs whatever the welcome screen has queued within five seconds of simulated time. The
		// started() call below relies on the guide having been asked for by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		GuideActivity guide = started(welcome, GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		// setCurrentItem with smooth scrolling off switches page at once, and the idle lets the
		// new page lay out before its text is read.
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			pages.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			show(guide);
		}
		click(guide, R.id.btn_close_guide);
		LoginActivity login = started(guide, LoginActivity.class);
		type(login, R.id.zhanghao, PHONE);
		type(login, R.id.mima, PASSWORD);
		show(login);
		click(login, R.id.login_btn);
		Intent mainIntent = waitForStarted(login);
		System.out.println("toast: " + waitForToast());
		// Nothing launches the main screen on its own here, so it is built from the very intent
		// the login screen sent, extras included.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
		waitFor(() -> true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		show(main);
	}

	private static void show(Activity activity) {
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
		texts(activity.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	private static void texts(View view, StringBuilder out) {
		// A failed check prunes the view and all its children: isShown also covers hidden
		// ancestors, and getGlobalVisibleRect is false when no part of the view is on screen.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Any TextView subclass counts, so button labels and typed EditText input print too; empty
		// texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

package com.zalveno.familykid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import com.zalveno.familykid.activity.LoginActivity;
import com.zalveno.familykid.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import server.SchoolServer;

/** Runs the app's real classes against the school-server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";
	protected static SchoolServer server;

	/** The stand-in listens on a free port of this machine; the setting familykid.server points the app there. */
	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves every test class in the run; port 0 lets it take any free port.
		if (server == null) {
			server = new SchoolServer(0).start();
			// Set before any activity is built, so the app's first request already goes to this
			// server.
			System.setProperty("familykid.server", server.url());
		}
	}

	@Before
	public void resetServer() {
		// Each test starts from the seed data, and actions overridden with server.on answer
		// normally again.
		server.reset();
	}

	/** Lets the main looper run until the condition holds (replies come from other threads). */
	public static void waitFor(BooleanSupplier condition) {
		// 15 seconds in all, checked after each 20 ms pause.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs what other threads posted to the main looper, so replies reach the views before
			// the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked only after the condition fails, so a condition met right at the deadline
			// still passes.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent waitForStarted(Activity activity) {
		// Peek first, so waiting does not use up the intent.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// get removes it, so the next wait sees only a later start.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The requests the server stand-in has received for the action, oldest first. */
	public static List<String> sent(String act) {
		synchronized (server) {
			// The log is read under the server's own lock. The action must be followed by a space,
			// so "get_x" never matches "get_xy".
			return server.log.stream().filter(line -> line.startsWith(act + " ")).collect(Collectors.toList());
		}
	}

	/** Waits for a toast and returns its text. */
	public static String waitForToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view; toasts shown before are forgotten, so waitForToast waits for a new one. */
	public static void click(Activity activity, int id) {
		// Cleared before the click, so a toast from earlier cannot satisfy the wait.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Opens the screen the intent names. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A start of the wrong screen fails here, before anything is built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen the activity started, checking that it is the expected one. */
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		return open(type, waitForStarted(from));
	}

	/** How many rows the list holds, its header and footer rows left out. */
	public static int rows(ListView list) {
		// For example, 7 adapter positions with one header and one footer give 5 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A freshly built row of the list (counted after its header rows), with its own click handlers. */
	public static View row(ListView list, int row) {
		// Built from scratch (no view to reuse), so it is not the view on screen; its clicks still
		// reach the adapter's handlers.
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
	}

	/** Taps a row of the list (counted after its header rows). */
	public static void tapRow(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		// The position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Waits until the view shows the picture loaded from url (a rounded one once that picture is loaded). */
	public static void waitForPicture(ImageView view, String url) {
		waitFor(() -> {
			List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
			Drawable shown = view.getDrawable();
			// The rounded displayer draws a new bitmap, so only a plain BitmapDrawable is matched
			// against the cached bitmap; the cache must hold the url either way.
			return !cached.isEmpty() && (shown instanceof RoundedBitmapDisplayer.RoundedDrawable
					|| shown instanceof BitmapDrawable && cached.contains(((BitmapDrawable) shown).getBitmap()));
		});
	}

	/** Opens the main screen's kindergarten tab and returns its grid. */
	public static GridView kidGrid(MainActivity main) {
		click(main, R.id.tv_tab_bottom_kid);
		// Without this the tab's fragment has no view yet, and the grid lookup finds nothing.
		main.getFragmentManager().executePendingTransactions();
		return (GridView) main.findViewById(R.id.kid_gridview);
	}

	/** Taps the grid entry with this label. */
	public static void tap(GridView grid, String label) {
		for (int i = 0; i < grid.getCount(); i++) {
			// Grid items are maps whose "ItemText" key holds the label; every entry with this
			// label is tapped, not just the first.
			if (label.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("ItemText"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
	}

	/** Drags the list down from its top and lets go, as a user pulls to refresh. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			// Every event is stamped at the same moment, at x 50; the finger goes down at y 10 and
			// lifts at y 400, a 390 px pull.
			MotionEvent e = MotionEvent.obtain(t, t, step[0], 50, step[1], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Taps the list's "查看更多" footer. */
	public static void loadMore(ListView list) {
		ShadowToast.reset();
		// The footer is the adapter's last position; its first child takes the click.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
	}

	/** Whether the list still shows its "正在刷新..." header or its "正在加载..." footer. */
	public static boolean spinning(ListView list) {
		ListAdapter rows = list.getAdapter();
		// Position 0 is the header and the last one the footer; (?s) lets the match cross the
		// newlines shown() puts between texts.
		return (shown(rows.getView(0, null, list)) + shown(rows.getView(rows.getCount() - 1, null, list)))
				.matches("(?s).*(正在刷新|正在加载).*");
	}

	/** With the list's action failing, a pull and a load-more each end their spinner; once the
	 * server answers again, the next load-more asks for page 2, the one that failed. */
	public static void failedPagesStopSpinning(ListView list, String act) {
		waitFor(() -> rows(list) > 0);
		// Every request for the action now gets a failure answer.
		server.on(act, (s, data) -> SchoolServer.reply("1", "data", "获取失败"));
		ShadowToast.reset();
		pull(list);
		waitForToast();
		assertFalse(spinning(list));
		loadMore(list);
		waitForToast();
		assertFalse(spinning(list));
		// From here the action answers normally again.
		server.reset();
		loadMore(list);
		waitFor(() -> !sent(act).isEmpty());
		// Page 2 is asked again, so a failed load-more has not advanced the page count, and the
		// failed refresh did not disturb it.
		assertTrue(sent(act).get(0).contains("\"pagenum\":2"));
	}

	/** The texts of the view and all the views inside it. */
	public static String shown(View view) {
		if (view instanceof ViewGroup) {
			StringBuilder texts = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(shown(((ViewGroup) view).getChildAt(i))).append('\n');
			}
			return texts.toString();
		}
		// Views that are neither groups nor text views add an empty string.
		return view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}

	/** Logs in through the login screen as a user does, and returns the intent of the main screen. */
	public static Intent logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.zhanghao, phone);
		type(login, R.id.mima, password);
		click(login, R.id.login_btn);
		Intent main = waitForStarted(login);
		// A failed login starts no main screen, so it stops here.
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}

	/** Logs in with the seed account and opens the main screen. */
	public static MainActivity openMain() {
		return Robolectric.buildActivity(MainActivity.class, logIn(PHONE, PASSWORD)).setup().get();
	}
}

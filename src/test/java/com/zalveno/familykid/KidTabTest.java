/*
 * Tests the main screen's kindergarten tab and the screens its grid opens. Each test first edits
 * the server's lists and then opens a screen, so the app fetches the changed data. The fields main
 * and grid are shared by the helpers: openKidTab sets both, while screen sets only main. This
 * means tap, open, dot and labels work only after openKidTab. tap reads the started intent without
 * launching it; open launches the screen that tap asked for.
 */
package com.zalveno.familykid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalveno.familykid.activity.DeanEmailActivity;
import com.zalveno.familykid.activity.DocumentManageActivity;
import com.zalveno.familykid.activity.DownloadResourceActivity;
import com.zalveno.familykid.activity.DownloadResourceDetailActivity;
import com.zalveno.familykid.activity.DownloadWebViewActivity;
import com.zalveno.familykid.activity.EverdayRecipeActivity;
import com.zalveno.familykid.activity.EveryhomeworkActivity;
import com.zalveno.familykid.activity.CommentActivity;
import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.activity.ParentalKnowledgeActivity;
import com.zalveno.familykid.activity.SchoolNoticeActivity;
import com.zalveno.familykid.activity.TeachPlanActivity;
import com.zalveno.familykid.activity.WonderfulMomentActivity;
import com.zalveno.familykid.fragment.KidFragment;
import com.zalveno.familykid.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import server.SchoolServer;

public class KidTabTest extends AppTestBase {

	/**
	 * Kept as a controller rather than an activity so tests can drive pause and resume to make the
	 * tab refresh.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Stays null in tests that go through screen(), which never opens the grid.
	 */
	private GridView grid;

	/** Logs in, lets the carousel pictures arrive, opens the kindergarten tab and returns its view. */
	private View openKidTab() {
		main = Robolectric.buildActivity(MainActivity.class, logIn(PHONE, PASSWORD)).setup();
		SpUtil sp = new SpUtil(main.get());
		// The key for each carousel slot is the constant followed by its index, so this waits
		// until the addresses for slots 0 and 1 are both saved. Returning earlier would let the
		// carousel assertions see an empty store.
		waitFor(() -> !sp.readString(Constants.KID_HEAD_FIVE + 0, "").isEmpty() && !sp.readString(Constants.KID_HEAD_FIVE + 1, "").isEmpty());
		grid = kidGrid(main.get());
		// Returns the view of the first KidFragment attached to the main screen, or null when none
		// is attached.
		for (Fragment fragment : main.get().getFragmentManager().getFragments()) {
			if (fragment instanceof KidFragment) {
				return fragment.getView();
			}
		}
		return null;
	}

	/** The labels of the grid's entries, in order. */
	private List<Object> labels() {
		List<Object> labels = new ArrayList<Object>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Every grid item is a Map, and its label sits under "ItemText".
			labels.add(((Map) grid.getItemAtPosition(i)).get("ItemText"));
		}
		return labels;
	}

	/** Logs in, opens the main screen (the home tab sets the kid) and starts the screen. */
	private <T extends Activity> T screen(Class<T> cls) {
		// The main screen is set up first; the screen under test is then built with a default
		// intent and carries no extras from the grid.
		main = Robolectric.buildActivity(MainActivity.class, logIn(PHONE, PASSWORD)).setup();
		return Robolectric.buildActivity(cls).setup().get();
	}

	private boolean dot(int position) {
		// Builds a fresh cell from the adapter instead of reading an on-screen child, so the
		// result follows the adapter's current data even before a new layout pass. The dot counts
		// as shown when its ImageView holds any drawable.
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((ImageView) cell.findViewById(R.id.BtnRedDot)).getDrawable() != null;
	}

	/** Taps the grid entry with this label and returns the screen it asks for. */
	private Intent tap(String label) {
		tap(grid, label);
		// Taking the next started intent removes it from the queue, so each tap reads only its own
		// intent.
		return shadowOf(main.get()).getNextStartedActivity();
	}

	/** Taps the grid entry with this label and opens the screen it starts. */
	private <T extends Activity> T open(String label, Class<T> type) {
		tap(grid, label);
		return started(main.get(), type);
	}

	@Test
	public void tabShowsCarouselGridAndDotsForNewerItems() throws Exception {
		View tab = openKidTab();
		assertEquals("幼儿园", text(tab, R.id.title_bar_title));
		SpUtil sp = new SpUtil(main.get());
		assertEquals(server.url() + "/files/school1_slide5.png", sp.readString(Constants.KID_HEAD_FIVE + 0, ""));
		assertNotNull(((ViewPager) tab.findViewById(R.id.kidhead_myviewpager)).getAdapter());
		assertEquals(5, ((ViewGroup) tab.findViewById(R.id.kidhead_viewGroup)).getChildCount());
		assertEquals(Arrays.asList("精彩瞬间", "每日作业", "校园通知", "教学计划", "每周食谱", "育婴知识", "教师信息", "院长信箱", "资源下载",
				"请假申请", "服药提醒", "魔法学习卡", "远程监控"), labels());
		String[] labels = { "教学计划", "每周食谱", "育婴知识", "教师信息", "院长信箱" };
		Class<?>[] screens = { TeachPlanActivity.class, EverdayRecipeActivity.class, ParentalKnowledgeActivity.class,
				DocumentManageActivity.class, DeanEmailActivity.class };
		// Pairs labels and screens by index and compares only the target class name; none of these
		// screens is actually launched.
		for (int i = 0; i < labels.length; i++) {
			assertEquals(screens[i].getName(), tap(labels[i]).getComponent().getClassName());
		}
		// The seed data leaves newer items behind the first three entries only, so the fourth
		// entry has no dot.
		waitFor(() -> dot(0) && dot(1) && dot(2));
		assertFalse(dot(3));

		// Opening an entry clears its dot. Homework 3006 is copied before its screen is opened, so
		// the copy matches the server's record as it stood then.
		open("精彩瞬间", WonderfulMomentActivity.class);
		Map<String, Object> homework = new HashMap<String, Object>(SchoolServer.find(server.list("contents"), "ContentID", "3006"));
		open("每日作业", EveryhomeworkActivity.class);
		// The copy gets a new id and an AddTime far in the future, so it is newer than anything
		// the homework screen has shown. After the resume, dot 1 comes back while dot 0 stays
		// cleared.
		homework.put("ContentID", "3999");
		homework.put("AddTime", "2099-01-01 08:00:00");
		server.list("contents").add(homework);
		main.pause().resume();
		waitFor(() -> !dot(0) && dot(1) && dot(2));
	}

	@Test
	public void galleriesHomeworkAndNoticesArePagedWithLikesAndComments() throws Exception {
		openKidTab();
		String[] labels = { "精彩瞬间", "每日作业", "校园通知" };
		List<Class<? extends Activity>> screens = Arrays.asList(WonderfulMomentActivity.class, EveryhomeworkActivity.class, SchoolNoticeActivity.class);
		int[] ids = { R.id.wonderful_listView, R.id.lv_everyhomework, R.id.lv_schoolnotice };
		ListView[] lists = new ListView[3];
		Activity screen = null;
		// For each of the three screens, the first page holds five rows, one load-more adds the
		// sixth, and a refresh goes back to the first page of five. The local list variable is
		// effectively final, so the wait lambdas can capture it.
		for (int i = 0; i < 3; i++) {
			screen = open(labels[i], screens.get(i));
			ListView list = lists[i] = (ListView) screen.findViewById(ids[i]);
			waitFor(() -> rows(list) == 5);
			loadMore(list);
			waitFor(() -> rows(list) == 6);
			((XListView.IXListViewListener) screen).onRefresh();
			waitFor(() -> rows(list) == 5);
		}
		// The first homework row is content 3006. One like raises its label from 0 to 1 and stores
		// exactly one like for that id on the server.
		View homework = row(lists[1], 0);
		assertEquals("0赞", text(homework, R.id.love_layout_time));
		homework.findViewById(R.id.love_layout).performClick();
		waitFor(() -> "1赞".equals(text(homework, R.id.love_layout_time)));
		assertEquals(1, SchoolServer.where(server.list("likes"), "contentid", "3006").size());
		View notice = row(lists[2], 0);
		// Comments load inline under the row; the second row is opened after the first to check
		// that its own list also turns visible.
		notice.findViewById(R.id.homework_item_comment).performClick();
		ListView comments = (ListView) notice.findViewById(R.id.comment_content_second);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		View next = row(lists[2], 1);
		next.findViewById(R.id.homework_item_comment).performClick();
		assertEquals(View.VISIBLE, next.findViewById(R.id.comment_content_second).getVisibility());
		notice.findViewById(R.id.comment_layout).performClick();
		// screen still refers to the notices screen, the last one the loop opened, which is where
		// the comment screen is started from.
		assertEquals(CommentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recipesShowTheWeekDayByDay() throws Exception {
		Activity recipes = screen(EverdayRecipeActivity.class);
		ViewPager pager = (ViewPager) recipes.findViewById(R.id.myviewpager);
		waitFor(() -> pager.getAdapter() != null);
		// One page per day; the Wednesday button below selects page 2, so day pages start from
		// index 0.
		assertEquals(5, pager.getAdapter().getCount());
		// Reads the adapter's mListViews field directly to reach the first day's list without
		// paging to it.
		ListView monday = (ListView) ((EverdayRecipeActivity.MyPagerAdapter) pager.getAdapter()).mListViews.get(0).findViewById(R.id.lv_everday_recipe);
		View meal = monday.getAdapter().getView(0, null, monday);
		assertEquals("08:00-08:30", text(meal, R.id.everday_recipe_item_title));
		assertEquals("小米粥、鸡蛋", text(meal, R.id.everday_recipe_item_content));
		// The meal row at position 0 and the one at position 2 must use different icon resources.
		assertEquals(R.drawable.everay_shi_zao, shadowOf(((ImageView) meal.findViewById(R.id.everday_recipe_item_title_iv)).getDrawable()).getCreatedFromResId());
		View snack = monday.getAdapter().getView(2, null, monday);
		assertEquals(R.drawable.everay_shi_jian, shadowOf(((ImageView) snack.findViewById(R.id.everday_recipe_item_title_iv)).getDrawable()).getCreatedFromResId());
		click(recipes, R.id.Wednesday);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void lessonPlanShowsTheClassPlan() throws Exception {
		// Dropping the fifth lesson plan leaves one day with no plan, and the Friday check expects
		// the placeholder text for it.
		server.list("lesson_plans").remove(4);
		Activity plan = screen(TeachPlanActivity.class);
		ViewPager pager = (ViewPager) plan.findViewById(R.id.myviewpager);
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertTrue(text(pager.getChildAt(0), R.id.content1).endsWith("主题：认识颜色"));
		assertEquals("上午：找一找教室里的红色", text(pager.getChildAt(0), R.id.content2));
		click(plan, R.id.Friday);
		// ViewPager children are not kept in page order, so every current child is searched for
		// the placeholder instead of reading a fixed index.
		waitFor(() -> java.util.stream.IntStream.range(0, pager.getChildCount())
				.anyMatch(i -> text(pager.getChildAt(i), R.id.content1).endsWith("暂无教学计划")));
	}

	@Test
	public void teachersListHeadTeacherAndDial() throws Exception {
		Activity teachers = screen(DocumentManageActivity.class);
		ListView list = (ListView) teachers.findViewById(R.id.lv_all_kids);
		waitFor(() -> rows(list) == 2);
		View head = row(list, 0), other = row(list, 1);
		assertEquals("李老师(班主任)", text(head, R.id.tv_name));
		assertEquals("张老师", text(other, R.id.tv_name));
		// In this dialog the negative button is the one that dials: a CALL intent for a head
		// teacher with a number, or a toast for a teacher without one.
		list.performItemClick(head, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent call = waitForStarted(teachers);
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:13900001111", call.getDataString());
		list.performItemClick(other, 1, 1);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> ShadowToast.showedToast("该教师没有留手机号::>_<:: "));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void letterToThePrincipalNeedsABody() throws Exception {
		Activity letter = screen(DeanEmailActivity.class);
		assertEquals("王园长", text(letter, R.id.ed_receiver));
		click(letter, R.id.title_bar_right_send_email);
		assertTrue(ShadowToast.showedToast("正文内容不能为空哦"));
		// An empty body is rejected before anything goes out: no send_email request reaches the
		// server.
		assertTrue(sent("send_email").isEmpty());
		type(letter, R.id.ed_theme, "午睡");
		type(letter, R.id.edit, "希望午睡时间长一点");
		click(letter, R.id.title_bar_right_send_email);
		waitFor(() -> ShadowToast.showedToast("发送成功"));
		assertTrue(letter.isFinishing());
		Map<String, Object> stored = ((List<Map<String, Object>>) server.state.get("emails")).get(0);
		assertEquals("王园长", stored.get("to"));
		assertEquals("希望午睡时间长一点", stored.get("content"));
	}

	@Test
	public void resourcesOpenCategoryEntriesAndTheirPages() throws Exception {
		// With the school's monitoring flag set to "0", the grid drops its last entry: 12 entries
		// remain, and index 11 becomes the magic-card entry.
		SchoolServer.find(server.list("schools"), "schoolid", "1").put("isOpenMonitor", "0");
		openKidTab();
		assertEquals(12, grid.getCount());
		assertEquals("魔法学习卡", labels().get(11));
		Activity resources = open("资源下载", DownloadResourceActivity.class);
		ListView list = (ListView) resources.findViewById(R.id.download_listView);
		waitFor(() -> rows(list) == 14);
		View first = row(list, 0);
		assertEquals("中文儿歌", text(first, R.id.menu_name));
		assertEquals(R.drawable.resource_zhongwengeyao, shadowOf(((ImageView) first.findViewById(R.id.resource_img)).getDrawable()).getCreatedFromResId());
		tapRow(list, 0);
		Activity detail = started(resources, DownloadResourceDetailActivity.class);
		ListView entries = (ListView) detail.findViewById(R.id.download_detail_listView);
		waitFor(() -> rows(entries) == 2);
		assertEquals("两只老虎", text(row(entries, 1), R.id.menu_second_name));
		// Entry 1 of category 0 opens a web page whose address is the server URL plus the file
		// path.
		tapRow(entries, 1);
		Activity page = started(detail, DownloadWebViewActivity.class);
		assertEquals(server.url() + "/files/res301_2.html", shadowOf((WebView) page.findViewById(R.id.flash)).getLastLoadedUrl());
		// The second category has no entries, so its detail screen shows the no-more-content
		// toast.
		tapRow(list, 1);
		started(resources, DownloadResourceDetailActivity.class);
		waitFor(() -> ShadowToast.showedToast("暂无更多内容"));
	}
}

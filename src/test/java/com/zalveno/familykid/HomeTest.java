/*
 * Drives the app's home tab, its header menu screens, the feed detail, my favourites and the
 * share-and-picker flow through real activities while SchoolServer answers, checking both what the
 * screens show and what the server received or stored. Each test logs in with openMain, waits for
 * the first page of a list, then acts through clicks, row views and toasts from AppTestBase. The
 * server is reset before every test, and tests clear server.log mid-way so that sent() counts only
 * the requests made after that point. Bimp.pickedPaths is static and outlives a test, so the share
 * tests clear it before and after use.
 */
package com.zalveno.familykid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.activity.CommentActivity;
import com.zalveno.familykid.activity.EveryhomeworkActivity;
import com.zalveno.familykid.activity.HomeDetailActivity;
import com.zalveno.familykid.activity.HomeFristActivity;
import com.zalveno.familykid.activity.HomeSecondActivity;
import com.zalveno.familykid.activity.HomeThridActivity;
import com.zalveno.familykid.activity.ImageDetailGalleryActivity;
import com.zalveno.familykid.activity.ImageGridActivity;
import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.activity.MyCollectDetailActivity;
import com.zalveno.familykid.activity.MyDongTaiActivity;
import com.zalveno.familykid.activity.MySouChangActivity;
import com.zalveno.familykid.activity.ParentalKnowledgeActivity;
import com.zalveno.familykid.activity.ShareActivity;
import com.zalveno.familykid.activity.WonderfulMomentActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.util.Bimp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import me.maxwin.view.XListView;
import picker.PhotoLibrary;
import server.FeedActions;

public class HomeTest extends AppTestBase {

	/** The item of a row of the list (counted after its header rows). */
	static Map<?, ?> item(ListView list, int row) {
		// getItemAtPosition counts header rows, so a list with h header rows holds data row 0 at
		// position h.
		return (Map<?, ?>) list.getItemAtPosition(row + list.getHeaderViewsCount());
	}

	static String id(ListView list, int row) {
		// String.valueOf turns the id into text whatever type it arrived as, so it can be compared
		// with literals such as "2002".
		return String.valueOf(item(list, row).get("ContentID"));
	}

	/** Clicks a control of a row and returns the next toast. */
	static String tap(View row, int id) {
		// Forgetting older toasts makes waitForToast return the one this click raises, not one
		// left over from an earlier step.
		ShadowToast.reset();
		row.findViewById(id).performClick();
		return waitForToast();
	}

	static ListAdapter comments(View row, int id) {
		ListView list = (ListView) row.findViewById(id);
		// The comment list gets its adapter only when the comment reply reaches the main looper,
		// so this waits instead of reading it at once.
		waitFor(() -> list.getAdapter() != null);
		return list.getAdapter();
	}

	/** The home tab once its first page is in. */
	static XListView homeFeed(MainActivity main) {
		XListView list = (XListView) main.findViewById(R.id.fm_home_lv);
		// The seed data gives a first page of five rows; waiting for exactly five also waits out a
		// refresh that first empties the list.
		waitFor(() -> rows(list) == 5);
		return list;
	}

	/** Writes a comment and sends it. */
	static void comment(CommentActivity comment, String text) {
		type(comment, R.id.comment_content_et, text);
		click(comment, R.id.title_bar_right_send);
		// The toast confirms that the send has finished before the caller reads the list again.
		waitForToast();
	}

	static boolean loaded(android.app.Activity root, int id) {
		// A placeholder or an image that has not finished loading is not a RoundedDrawable, so
		// this is true only once the picture itself is shown.
		return ((ImageView) root.findViewById(id)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
	}

	@Test
	public void theHomeTabShowsTheKidAndThePagedClassFeed() {
		MainActivity main = openMain();
		XListView list = (XListView) main.findViewById(R.id.fm_home_lv);
		waitFor(() -> rows(list) == 5);
		assertEquals("王小明", text(main, R.id.fm_home_top_name));
		assertEquals("大一班", text(main, R.id.fm_home_top_classname));
		assertEquals("2002", id(list, 0));
		waitFor(() -> loaded(main, R.id.xlistview_header_background) && loaded(main, R.id.xlistview_header_own));

		// Each load-more adds a page of up to five: 5, 10, 15, then a partial page of three, so
		// the feed holds 18 items.
		for (int n : new int[] { 10, 15, 18 }) {
			loadMore(list);
			waitFor(() -> rows(list) == n);
		}
		// Once every page is in, a load-more only toasts, and another one leaves the count at 18.
		loadMore(list);
		assertEquals("暂无更多内容", waitForToast());
		loadMore(list);
		assertEquals(18, rows(list));

		// Clearing the log leaves only the refresh's request, which must ask for page 1 again.
		server.log.clear();
		pull(list);
		waitFor(() -> rows(list) == 5);
		assertTrue(sent("get_index_contents").get(0).contains("\"pagenum\":1"));
	}

	/** The home tab still counts a like from a broadcast after its view is taken down and rebuilt. */
	@Test
	public void theHomeTabKeepsItsUpdatesAfterItsViewIsRebuilt() {
		// The controller is kept so the activity can be destroyed at the end.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, logIn(PHONE, PASSWORD)).setup();
		MainActivity main = controller.get();
		homeFeed(main);
		android.app.Fragment home = main.getFragmentManager().findFragmentById(R.id.frame_content);
		// Detaching and attaching the fragment throws away its view and builds a new one;
		// commitNow runs each step before the next line.
		main.getFragmentManager().beginTransaction().detach(home).commitNow();
		main.getFragmentManager().beginTransaction().attach(home).commitNow();
		XListView list = homeFeed(main);
		// The broadcast names the first row's content; its like count going from 2 to 3 shows the
		// rebuilt view still receives it.
		main.sendBroadcast(new Intent("shua.xin.home.fragment").putExtra("contentid", id(list, 0)));
		waitFor(() -> text(row(list, 0), R.id.home_detail_love).equals("3赞"));
		controller.destroy();
	}

	@Test
	public void aFeedRowIsLikedFavouritedCommentedAndAnOwnPostDeletedAfterConfirming() {
		MainActivity main = openMain();
		XListView list = homeFeed(main);
		// Row is a freshly built view, so its own text changes when its controls act, and a row
		// built later shows the adapter data.
		View row = row(list, 0);
		assertEquals("2赞", text(row, R.id.home_detail_love));
		assertEquals("积分值 +1", tap(row, R.id.home_detail_love_ll));
		assertEquals("3赞", text(row, R.id.home_detail_love));
		// A new row shows 3赞 only once the adapter data holds the like, not just the tapped view.
		waitFor(() -> text(row(list, 0), R.id.home_detail_love).equals("3赞"));
		assertEquals("您已经点赞，请勿重复点赞！", tap(row, R.id.home_detail_love_ll));
		assertEquals("收藏成功！", tap(row, R.id.home_detail_shoucang));
		assertEquals("该内容已经收藏，请勿重复收藏！", tap(row, R.id.home_detail_shoucang));

		// Opening the second row's comments must not stop the first row's list from loading its
		// two comments.
		row.findViewById(R.id.home_dongtai_item_comment).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.comment_content_first).getVisibility());
		View second = row(list, 1);
		second.findViewById(R.id.home_dongtai_item_comment).performClick();
		assertEquals(View.VISIBLE, second.findViewById(R.id.comment_content_first).getVisibility());
		waitFor(() -> comments(row, R.id.comment_content_first).getCount() == 2);
		row.findViewById(R.id.home_detail_comment_ll).performClick();
		CommentActivity empty = started(main, CommentActivity.class);
		assertEquals("李小华(精彩瞬间)", text(empty, R.id.comment_name_tv));
		// Sending with empty text only toasts.
		click(empty, R.id.title_bar_right_send);
		assertEquals("请输入评论!", waitForToast());
		comment(empty, "画得好");
		// The row is built again so it reads the comments anew; the third comment is the one just
		// sent.
		View again = row(list, 0);
		again.findViewById(R.id.home_dongtai_item_comment).performClick();
		waitFor(() -> comments(again, R.id.comment_content_first).getCount() == 3);
		assertEquals("画得好", ((Map<?, ?>) comments(again, R.id.comment_content_first).getItem(2)).get("Content"));

		assertEquals("2001", id(list, 1));
		View own = row(list, 1);
		own.findViewById(R.id.home_detail_delete_ll).performClick();
		// BUTTON_POSITIVE closes the dialog without deleting (the gallery test below checks no
		// request is sent); BUTTON_NEGATIVE is the one that deletes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.log.clear();
		own.findViewById(R.id.home_detail_delete_ll).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Opening the dialog alone sends nothing; the request goes only after the button below.
		assertTrue(sent("del_my_dongtai").isEmpty());
		ShadowToast.reset();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("删除成功！", waitForToast());
		assertEquals(1, sent("del_my_dongtai").size());
		assertEquals(null, server.find(server.list("contents"), "ContentID", "2001"));
		// With 2001 gone, the next item, 1006, moves up into row 1.
		assertEquals("1006", id(list, 1));
	}

	@Test
	public void theHeaderMenuOpensGalleriesHomeworkAndNoticesEachPagedWithLikesAndComments() {
		MainActivity main = openMain();
		homeFeed(main);
		// Per screen: menu button, screen class, list id, like control, like text view, its text
		// after one like, comment toggle, comment list, expected comment count. The gallery screen
		// starts from 2赞, the homework and notice screens from none.
		Object[][] screens = { { R.id.fm_home_menu_1, HomeFristActivity.class, R.id.wonderful_listView, R.id.home_detail_love_ll,
				R.id.home_detail_love, "3赞", R.id.home_dongtai_item_comment, R.id.comment_content_first, 2 },
				{ R.id.fm_home_menu_2, HomeSecondActivity.class, R.id.lv_everyhomework, R.id.love_layout,
						R.id.love_layout_time, "1赞", R.id.homework_item_comment, R.id.comment_content_second, 1 },
				{ R.id.fm_home_menu_3, HomeThridActivity.class, R.id.lv_schoolnotice, R.id.love_layout,
						R.id.love_layout_time, "1赞", R.id.homework_item_comment, R.id.comment_content_second, 1 } };
		for (Object[] s : screens) {
			click(main, (Integer) s[0]);
			@SuppressWarnings("unchecked")
			android.app.Activity screen = started(main, (Class<android.app.Activity>) s[1]);
			XListView list = (XListView) screen.findViewById((Integer) s[2]);
			waitFor(() -> rows(list) == 5);
			View row = row(list, 0);
			// The toast text is not checked, but waiting for it makes sure the like has been
			// answered.
			tap(row, (Integer) s[3]);
			assertEquals(s[5], text(row, (Integer) s[4]));
			row.findViewById((Integer) s[6]).performClick();
			waitFor(() -> comments(row, (Integer) s[7]).getCount() == (Integer) s[8]);

			// These screens hold six items, so one load-more adds a single row and the next only
			// toasts.
			loadMore(list);
			waitFor(() -> rows(list) == 6);
			loadMore(list);
			assertEquals("暂无更多内容", waitForToast());
			pull(list);
			waitFor(() -> rows(list) == 5);
			// After a refresh the like still shows, so the server stored it.
			assertEquals(s[5], text(row(list, 0), (Integer) s[4]));
		}
	}

	@Test
	public void homeworkRowsOpenTheirOwnCommentsAndAFailedPageStopsItsSpinnerAndIsAskedForAgain() {
		MainActivity main = openMain();
		homeFeed(main);
		click(main, R.id.fm_home_menu_2);
		XListView list = (XListView) started(main, HomeSecondActivity.class).findViewById(R.id.lv_everyhomework);
		waitFor(() -> rows(list) == 5);
		// Both rows are built before either is tapped, so each keeps its own comment list.
		View first = row(list, 0), second = row(list, 1);
		first.findViewById(R.id.homework_item_comment).performClick();
		second.findViewById(R.id.homework_item_comment).performClick();
		assertEquals(View.VISIBLE, second.findViewById(R.id.comment_content_second).getVisibility());
		// Apn.GET_HOMEWORK is the action this screen's pages use.
		failedPagesStopSpinning(list, Apn.GET_HOMEWORK);
	}

	@Test
	public void aGalleryOfTenPicturesShowsNineAndAnOwnGalleryStaysWhenItsDeleteIsCancelled() {
		// The server data is changed before login so the first fetch already carries ten copies of
		// the gallery's first picture.
		Map<String, Object> gallery = server.find(server.list("contents"), "ContentID", "2002");
		gallery.put("list", Collections.nCopies(10, ((List<?>) gallery.get("list")).get(0)));
		MainActivity main = openMain();
		// The ninth picture cell is shown when there are ten pictures.
		assertEquals(View.VISIBLE, row(homeFeed(main), 0).findViewById(R.id.home_dongtai_item_g9).getVisibility());
		click(main, R.id.fm_home_menu_1);
		XListView list = (XListView) started(main, HomeFristActivity.class).findViewById(R.id.wonderful_listView);
		waitFor(() -> rows(list) == 5);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.home_dongtai_item_g9).getVisibility());
		server.log.clear();
		row(list, 1).findViewById(R.id.home_detail_delete_ll).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing BUTTON_POSITIVE sends no delete, and the gallery keeps its place in row 1.
		assertTrue(sent("del_my_dongtai").isEmpty());
		assertEquals("2001", id(list, 1));
	}

	@Test
	public void tappingAPictureOpensTheViewerThereAndSwipingMovesTheCounter() {
		MainActivity main = openMain();
		View row = row(homeFeed(main), 0);
		// g2 is the second picture cell, so the viewer opens at index 1, and the counter reads 2/3
		// (1-based position over three pictures).
		row.findViewById(R.id.home_dongtai_item_g2).performClick();
		ImageDetailGalleryActivity viewer = started(main, ImageDetailGalleryActivity.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_gallery_vp);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", text(viewer, R.id.image_gallery_tvinfo));
		// The counter follows the pager at once, with no waiting.
		pager.setCurrentItem(2);
		assertEquals("3/3", text(viewer, R.id.image_gallery_tvinfo));
	}

	@Test
	public void theDetailScreenShowsAFeedItemAndLikesFavouritesCommentsAndSharesIt() {
		MainActivity main = openMain();
		// lanuch takes the row's own map as the item to show.
		HomeDetailActivity.lanuch(main, (Map) item(homeFeed(main), 0));
		HomeDetailActivity detail = started(main, HomeDetailActivity.class);
		assertEquals("李小华", text(detail, R.id.baby_name));
		assertEquals("我的画", text(detail, R.id.home_dongtai_item_gallery_name));
		// The detail screen shows bare counts, without the 赞 the feed appends.
		assertEquals("2", text(detail, R.id.home_detail_love));
		ListView comments = (ListView) detail.findViewById(R.id.comment_content);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);

		click(detail, R.id.home_detail_love);
		assertEquals("点赞成功！", waitForToast());
		assertEquals("3", text(detail, R.id.home_detail_love));
		// On this screen the title bar's right button favourites the item.
		click(detail, R.id.title_bar_right_send);
		assertEquals("收藏成功！", waitForToast());
		click(detail, R.id.title_bar_right_send);
		assertEquals("该内容已经收藏，请勿重复收藏！", waitForToast());
		click(detail, R.id.home_detail_comment);
		comment(started(detail, CommentActivity.class), "熊猫真可爱");
		waitFor(() -> comments.getAdapter().getCount() == 3);
		// The comment count text follows the list, now three.
		assertEquals("3", text(detail, R.id.home_detail_comment));

		click(detail, R.id.home_detail_share);
		// Sharing starts a chooser intent, and the share count is stored on the server as the
		// string "2".
		assertEquals(Intent.ACTION_CHOOSER, waitForStarted(detail).getAction());
		assertEquals("分享成功。", waitForToast());
		assertEquals("2", text(detail, R.id.home_detail_share));
		assertEquals("2", server.find(server.list("contents"), "ContentID", "2002").get("Share"));
	}

	@Test
	public void aNoticeWithTenPicturesListsThemAndItsDetailOpensTheTappedOneThoughAnotherHasNoAddress() {
		// Ten attachments n1003_1 to n1003_10, put on notice 1003 before login so its first fetch
		// carries them.
		List<Map<String, String>> files = new ArrayList<Map<String, String>>();
		for (int i = 1; i <= 10; i++) {
			files.add(Collections.singletonMap("url", "/files/n1003_" + i + ".jpg"));
		}
		server.find(server.list("contents"), "ContentID", "1003").put("Attachments", files);
		MainActivity main = openMain();
		click(main, R.id.fm_home_menu_3);
		XListView list = (XListView) started(main, HomeThridActivity.class).findViewById(R.id.lv_schoolnotice);
		waitFor(() -> rows(list) == 5);
		int row = 0;
		// The notice's row is searched for, since the test does not rely on its position in the
		// list.
		while (!"1003".equals(id(list, row))) {
			row++;
		}
		assertEquals(View.VISIBLE, row(list, row).findViewById(R.id.home_dongtai_item_g9).getVisibility());

		// The map is copied so the list's own data stays unchanged while an address-less
		// attachment is put first.
		Map<String, Object> notice = new HashMap<String, Object>((Map<String, Object>) item(list, row));
		List<Object> attachments = new ArrayList<Object>((List<?>) notice.get("Attachments"));
		attachments.add(0, Collections.singletonMap("url", ""));
		notice.put("Attachments", attachments);
		HomeDetailActivity.lanuch(main, notice);
		HomeDetailActivity detail = started(main, HomeDetailActivity.class);
		GridView grid = (GridView) detail.findViewById(R.id.home_dongtai_item_gallery_iv);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.home_kid_iv).performClick();
		Intent viewer = waitForStarted(detail);
		// Grid cell 1 is expected to open n1003_2, the second real picture, so the entry with the
		// empty url does not count in the positions passed to the viewer.
		assertEquals(server.fileUrl("n1003_2.jpg"), viewer.getStringArrayListExtra("datas").get(viewer.getIntExtra("index", -1)));
	}

	@Test
	public void aFailedPageEndsItsSpinnerAndIsAskedForAgain() {
		MainActivity main = openMain();
		// Each list screen, reached from the home menu, the kindergarten grid or the my-info tab,
		// must end its spinners on failure and ask again for page 2.
		failedPagesStopSpinning(homeFeed(main), Apn.GET_INDEX_CONTENTS);
		click(main, R.id.fm_home_menu_3);
		failedPagesStopSpinning((ListView) started(main, HomeThridActivity.class).findViewById(R.id.lv_schoolnotice), "get_school_notice");
		click(main, R.id.fm_home_menu_4);
		failedPagesStopSpinning((ListView) started(main, MySouChangActivity.class).findViewById(R.id.fm_souchang_lv), "get_my_favorite");
		tap(kidGrid(main), "每日作业");
		failedPagesStopSpinning((ListView) started(main, EveryhomeworkActivity.class).findViewById(R.id.lv_everyhomework), "get_homework");
		tap(kidGrid(main), "精彩瞬间");
		failedPagesStopSpinning((ListView) started(main, WonderfulMomentActivity.class).findViewById(R.id.wonderful_listView), Apn.GETSHOW);
		// This grid label is read from the string resource rather than written out.
		tap(kidGrid(main), main.getString(R.string.gridview8));
		failedPagesStopSpinning((ListView) started(main, ParentalKnowledgeActivity.class).findViewById(R.id.lv_parent_knowledge), "get_parental");
		click(main, R.id.tv_tab_bottom_myinfo);
		// Runs the tab switch now so the my-info fragment's views exist before the click.
		main.getFragmentManager().executePendingTransactions();
		click(main, R.id.mydongtai_fragment_myinfo);
		failedPagesStopSpinning((ListView) started(main, MyDongTaiActivity.class).findViewById(R.id.fm_dongtai_lv), "get_my_dongtai");
	}

	/** Opens the "管理" popup of my favourites and picks its entry. */
	static void manage(MySouChangActivity screen, int entry) {
		click(screen, R.id.title_bar_right_send);
		// The popup is the latest one the application shadow has seen; lv_top is the list inside
		// its layout.
		ListView entries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_top);
		// A null view is enough, since the listener acts on the position: entry 0 switches to
		// selection, entry 1 deletes everything.
		entries.performItemClick(null, entry, entry);
	}

	@Test
	public void myFavouritesArePagedOpenTheirDetailAndAreDeletedBySelectionOrAll() {
		MainActivity main = openMain();
		homeFeed(main);
		click(main, R.id.fm_home_menu_4);
		Intent favourites = waitForStarted(main);
		// The intent is kept so a fresh favourites screen can be opened from it later.
		MySouChangActivity screen = open(MySouChangActivity.class, favourites);
		XListView list = (XListView) screen.findViewById(R.id.fm_souchang_lv);
		waitFor(() -> rows(list) == 5);
		assertEquals("1赞", text(row(list, 1), R.id.zan_time));
		loadMore(list);
		waitFor(() -> rows(list) == 6);

		// Position 2 is a raw adapter position, header rows included.
		list.performItemClick(null, 2, 2);
		MyCollectDetailActivity detail = started(screen, MyCollectDetailActivity.class);
		ListView comments = (ListView) detail.findViewById(R.id.comment_content);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		assertEquals("李老师", text(detail, R.id.baby_name));

		manage(screen, 0);
		assertEquals("确定", text(screen, R.id.title_bar_right_send));
		// This row comes from page 2; the refresh below reloads page 1, and the later counts show
		// only the two rows picked after it are deleted.
		row(list, 5).findViewById(R.id.cb_center_select).performClick();
		pull(list);
		waitFor(() -> rows(list) == 5);
		row(list, 0).findViewById(R.id.cb_center_select).performClick();
		row(list, 2).findViewById(R.id.cb_center_select).performClick();
		click(screen, R.id.title_bar_right_send);
		// Favourites of user 101 drop to four and FIDs 6 and 4 are gone, leaving three rows on
		// screen.
		waitFor(() -> server.where(server.list("favorites"), "userid", "101").size() == 4);
		assertEquals(3, rows(list));
		assertEquals(null, server.find(server.list("favorites"), "FID", "6"));
		assertEquals(null, server.find(server.list("favorites"), "FID", "4"));

		// A fresh screen is needed so the popup's delete-all entry acts from its start state; the
		// earlier list is then refreshed to show nothing is left.
		screen = open(MySouChangActivity.class, favourites);
		manage(screen, 1);
		assertEquals("您的所有收藏已全部刪除", waitForToast());
		assertTrue(server.where(server.list("favorites"), "userid", "101").isEmpty());
		pull(list);
		waitFor(() -> rows(list) == 0);
	}

	/** Writes count pictures and puts them in the phone's photo library. */
	static void fill(int count) throws Exception {
		// PhotoLibrary is registered for the media authority, so the inserts below go to it and
		// the picker lists those pictures.
		Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);
		for (int i = 0; i < count; i++) {
			File file = File.createTempFile("photo", ".png");
			// The width grows with i, so each picture differs.
			ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", file);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getPath());
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	/** Opens the picker from the share screen's add cell and picks the first count photos. */
	static ImageGridActivity pick(ShareActivity share, int count) {
		GridView picked = (GridView) share.findViewById(R.id.noScrollgridview);
		// The add cell comes after the picked thumbnails, so its position equals the number
		// already picked.
		picked.performItemClick(null, Bimp.pickedPaths.size(), 0);
		ImageGridActivity picker = started(share, ImageGridActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		for (int i = 0; i < count; i++) {
			// Each cell is built fresh and its image tapped, as a user selects a photo.
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.image).performClick();
		}
		return picker;
	}

	@Test
	public void aShareWithTextAndTwoPhotosIsPublishedAndLeadsTheFeed() throws Exception {
		// Clears photos picked by an earlier test.
		Bimp.pickedPaths.clear();
		fill(3);
		MainActivity main = openMain();
		XListView feed = homeFeed(main);
		// With ten rows loaded, getting back to five rows after publishing shows that the feed
		// reloaded its first page.
		loadMore(feed);
		waitFor(() -> rows(feed) == 10);
		click(main, R.id.fm_home_top_lt);
		ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, waitForStarted(main)).setup();
		ShareActivity share = controller.get();
		server.log.clear();
		click(share, R.id.activity_selectimg_send);
		assertEquals("请写点什么或添加图片", waitForToast());
		// An empty share is refused before any upload or post request.
		assertTrue(sent("send_ddfx").isEmpty() && sent("upload").isEmpty());

		ImageGridActivity picker = pick(share, 2);
		click(picker, R.id.bt);
		assertTrue(picker.isFinishing());
		assertEquals(2, Bimp.pickedPaths.size());
		// Pausing and resuming makes the share screen rebuild its grid: two photos plus the add
		// cell gives three.
		controller.pause().resume();
		assertEquals(3, ((GridView) share.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		type(share, R.id.edit, "今天去动物园");
		click(share, R.id.activity_selectimg_send);
		waitFor(share::isFinishing);
		// Each photo is uploaded once before the post is sent.
		assertEquals(2, sent("upload").size());
		// The newest entry of kid 101's class feed is the post just published.
		Map<String, Object> post = FeedActions.classFeed(server, server.find(server.list("kids"), "kidid", "101"), null).get(0);
		assertEquals("今天去动物园", post.get("GalleryDescription"));
		assertEquals(2, ((List<?>) post.get("list")).size());
		waitFor(() -> id(feed, 0).equals(post.get("ContentID")) && rows(feed) == 5);
		assertEquals("今天去动物园", text(row(feed, 0), R.id.home_dongtai_item_gallery_desc));
		// Publishing empties the picked list.
		assertTrue(Bimp.pickedPaths.isEmpty());
	}

	@Test
	public void thePickerStopsAtNinePhotosWithThoseAlreadyPicked() throws Exception {
		fill(2);
		Bimp.pickedPaths.clear();
		// Eight are already picked, so picking two more passes the limit of nine and raises the
		// toast.
		for (int i = 0; i < 8; i++) {
			Bimp.pickedPaths.add("/picked/" + i + ".jpg");
		}
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		ShadowToast.reset();
		pick(share, 2);
		assertEquals("最多选择9张图片", waitForToast());
		// Clears the static list so it does not reach later tests.
		Bimp.pickedPaths.clear();
	}

	@Test
	public void aPhotoThatFailsToUploadStopsTheShareWhileTextAloneIsPublished() {
		homeFeed(openMain());
		server.log.clear();
		Bimp.pickedPaths.clear();
		// The file does not exist, so its upload fails.
		Bimp.pickedPaths.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		type(share, R.id.edit, "只有文字");
		click(share, R.id.activity_selectimg_send);
		assertEquals("图片上传失败，请重试", waitForToast());
		assertTrue(sent("send_ddfx").isEmpty());
		// The failed share keeps the picked path.
		assertEquals(1, Bimp.pickedPaths.size());

		Bimp.pickedPaths.clear();
		click(share, R.id.activity_selectimg_send);
		waitFor(share::isFinishing);
		assertEquals(1, sent("send_ddfx").size());
		// With no photos, the text alone is posted and stored as the newest entry.
		assertEquals("只有文字", server.list("contents").get(server.list("contents").size() - 1).get("GalleryDescription"));
	}
}

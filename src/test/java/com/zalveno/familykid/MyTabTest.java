/*
 * Tests the main screen's personal tab and the screens it leads to. These cover daily sign-in
 * points, avatar and contact photos from the camera, gallery and crop, profile editing, deleting
 * posts, settings, password changes and signing out. openMyTab clears the image loader's memory
 * cache and waits for the experience label, so image checks cannot pass on pictures left over from
 * an earlier test. Photo requests are answered by building the picker activity from the request
 * intent and handing its result back to the screen that asked. A camera or gallery pick therefore
 * takes two answers: one for the photo and one for the crop that follows.
 */
package com.zalveno.familykid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalveno.familykid.activity.FeedBackActivity;
import com.zalveno.familykid.activity.LoginActivity;
import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.activity.ModifyPasswordActivity;
import com.zalveno.familykid.activity.MyDongTaiActivity;
import com.zalveno.familykid.activity.MyInfoActivity;
import com.zalveno.familykid.activity.SettingActivity;
import com.zalveno.familykid.activity.UpdateMyInfoActivity;
import com.zalveno.familykid.activity.WelcomeActivity;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.util.MyProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;
import picker.PhotoLibrary;
import picker.PhotoPickerActivity;
import server.SchoolServer;

public class MyTabTest extends AppTestBase {

	private static MainActivity openMyTab() {
		// Clears the image loader's memory cache first, so a picture an earlier test already
		// loaded cannot satisfy waitForPicture.
		ImageLoader.getInstance().clearMemoryCache();
		MainActivity main = openMain();
		click(main, R.id.tv_tab_bottom_myinfo);
		waitFor(() -> !text(main, R.id.myinfo_jingyan_text).isEmpty());
		return main;
	}

	/** Answers the screen's last photo request (camera, gallery or crop) with the picker stand-in. */
	private static void answerPicker(Activity host) {
		// Takes the newest startActivityForResult request. A chooser wraps the real request in
		// EXTRA_INTENT, so the wrapped intent is what the picker gets, while the result is still
		// delivered against the original request.
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		Intent asked = Intent.ACTION_CHOOSER.equals(request.getAction()) ? (Intent) request.getParcelableExtra(Intent.EXTRA_INTENT) : request;
		// Only create() runs, which is enough for the picker to set its result code and data.
		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, new Intent(asked)).create().get();
		shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The picture the server serves at url: its size and the colour at its centre. */
	private static void assertPicture(String url, int width, int height, int colour) throws Exception {
		BufferedImage picture = ImageIO.read(new URL(url));
		assertEquals(width + "x" + height, picture.getWidth() + "x" + picture.getHeight());
		// Compares the centre pixel one channel at a time. Shift 0 is blue, 8 is green and 16 is
		// red, and each channel must be within 7 of the expected value. For example, (rgb >> 8 &
		// 255) picks the green byte. The tolerance allows for colour drift after JPEG encoding.
		int rgb = picture.getRGB(width / 2, height / 2);
		for (int shift = 0; shift <= 16; shift += 8) {
			assertTrue(url, Math.abs((rgb >> shift & 255) - (colour >> shift & 255)) < 8);
		}
	}

	/** Picks an entry of the "管理" menu that is showing. */
	private static void chooseInMenu(int position) {
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(R.id.lv_top)).performItemClick(null, position, position);
	}

	private static int background(Activity activity, int id) {
		// Returns the resource id the view's background drawable was created from, so drawables
		// can be compared by resource.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void myTabShowsTheKidAndSignsInOnceADay() {
		MainActivity main = openMyTab();
		assertEquals("王小明", text(main, R.id.tv_name_fragment_myinfo));
		waitForPicture((ImageView) main.findViewById(R.id.iv_fragment_myinfo), server.url() + "/files/kid101_head.png");
		assertEquals("3", text(main, R.id.tv_grade_num_fragment_myinfo));
		assertEquals(R.drawable.grade_moon, background(main, R.id.iv_grade_1));
		assertEquals(View.GONE, main.findViewById(R.id.iv_grade_2).getVisibility());
		MyProgressBar bar = (MyProgressBar) main.findViewById(R.id.progressBar1);
		// The bar is out of 20 with 12 filled, the same experience figure the label shows.
		assertEquals(20, bar.getMax());
		assertEquals(12, bar.getProgress());
		assertEquals(R.drawable.myinfo_sign, background(main, R.id.iv_qiandao));

		// Signing in adds one point: the label and the bar both go to 13, and the button switches
		// to its signed-in drawable. A second tap on the same day is refused and leaves the points
		// at 13.
		click(main, R.id.iv_qiandao);
		assertEquals("今日签到成功", waitForToast());
		assertEquals("13", text(main, R.id.myinfo_jingyan_text));
		assertEquals(13, bar.getProgress());
		assertEquals(R.drawable.myinfo_signd, background(main, R.id.iv_qiandao));
		click(main, R.id.iv_qiandao);
		assertEquals("您今日已经签过到了，不能重复签到！", waitForToast());
		assertEquals("13", text(main, R.id.myinfo_jingyan_text));
		// The server stores points as a Long, so the expected value is 13L.
		assertEquals(13L, SchoolServer.find(server.list("kid_points"), "kidid", "101").get("points"));
	}

	@Test
	public void aKidSignedInTodayOpensWithTheSignedInButton() {
		// Sets the kid's sign-in date to today's ISO date, so the tab must open already signed in.
		SchoolServer.find(server.list("kid_points"), "kidid", "101").put("qiandao", LocalDate.now().toString());
		MainActivity main = openMyTab();
		assertEquals(R.drawable.myinfo_signd, background(main, R.id.iv_qiandao));
	}

	@Test
	public void aPhotoFromTheCameraBecomesTheAvatarAndOneFromTheGalleryTheProfilesContactPhoto() throws Exception {
		// Registers PhotoLibrary under the MediaStore authority, so gallery lookups from the app
		// resolve to it.
		Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);
		MainActivity main = openMyTab();
		click(main, R.id.iv_fragment_myinfo);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		// A cancelled camera shot must not lead to a crop request.
		shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNotEquals(PhotoPickerActivity.CROP, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
		click(main, R.id.iv_fragment_myinfo);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The two answers are the camera shot and then its crop; the upload log then shows the
		// cropped file.
		answerPicker(main);
		answerPicker(main);
		assertEquals("修改头像成功", waitForToast());
		assertTrue(server.log.contains("upload tmpheadcrop.jpg"));
		String avatar = (String) SchoolServer.find(server.list("kids"), "kidid", "101").get("headicon");
		assertTrue(avatar, avatar.startsWith(server.url() + "/files/up"));
		// The avatar is stored in its cropped size, 105 by 140, and keeps the camera's colour.
		assertPicture(avatar, 105, 140, PhotoPickerActivity.CAMERA_COLOUR);
		waitForPicture((ImageView) main.findViewById(R.id.iv_fragment_myinfo), avatar);

		click(main, R.id.myinfo_fragment_myinfo);
		MyInfoActivity info = started(main, MyInfoActivity.class);
		click(info, R.id.mycontacthead_text_left);
		// Item 1 is the gallery; the contact photo comes back square, 140 by 140, in the gallery's
		// colour.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answerPicker(info);
		answerPicker(info);
		assertEquals("修改联系人头像成功", waitForToast());
		String photo = (String) SchoolServer.find(server.list("kid_profiles"), "kidid", "101").get("parent1_photo");
		assertPicture(photo, 140, 140, PhotoPickerActivity.GALLERY_COLOUR);
		waitForPicture((ImageView) info.findViewById(R.id.mycontacthead_text_left), photo);

		// Replacing the update handler with a status "1" reply makes the next avatar change fail
		// after the upload.
		server.on(Apn.UPDATEKIDINFOACTION, (s, data) -> SchoolServer.reply("1"));
		click(main, R.id.iv_fragment_myinfo);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		answerPicker(main);
		answerPicker(main);
		assertEquals("修改头像失败", waitForToast());
	}

	@Test
	public void theProfileShowsTheKidAndSavesAnEditedField() {
		MainActivity main = openMyTab();
		click(main, R.id.myinfo_fragment_myinfo);
		// Built from the started intent, not through started(), so the controller is kept for the
		// pause and resume below that reloads the profile.
		ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class, waitForStarted(main)).setup();
		MyInfoActivity info = controller.get();
		waitFor(() -> !text(info, R.id.tv_myinfo_name).isEmpty());
		assertEquals("王小明", text(info, R.id.tv_myinfo_name));
		assertEquals("男", text(info, R.id.tv_myinfo_sex));
		assertEquals("2020-03-15", text(info, R.id.tv_myinfo_birsday));
		assertEquals("阳光幼儿园", text(info, R.id.tv_myinfo_school));
		assertEquals("大一班", text(info, R.id.tv_myinfo_class));
		assertEquals("王大明", text(info, R.id.mycontactname_text_left));
		assertEquals("幸福路8号", text(info, R.id.mycontactaddress_text_left));

		click(info, R.id.ll_my_info_address);
		UpdateMyInfoActivity update = started(info, UpdateMyInfoActivity.class);
		assertEquals("家庭地址", text(update, R.id.title_bar_title));
		type(update, R.id.et_update_input, "光明路2号");
		click(update, R.id.title_bar_right_send);
		assertEquals("修改成功", waitForToast());
		assertTrue(update.isFinishing());
		controller.pause().resume();
		waitFor(() -> text(info, R.id.mycontactaddress_text_left).equals("光明路2号"));
	}

	@Test
	public void myPostsArePagedAndTheSelectedOrAllAreDeleted() {
		List<Map<String, Object>> contents = server.list("contents");
		// Adds five copies of post 2001 with ids 2901 to 2905, dated the 1st to the 5th of
		// February 2025, so the posts fill more than one page.
		for (int i = 1; i <= 5; i++) {
			Map<String, Object> post = new LinkedHashMap<String, Object>(SchoolServer.find(contents, "ContentID", "2001"));
			post.put("ContentID", "290" + i);
			post.put("AddTime", "2025-02-0" + i + " 10:00:00");
			contents.add(post);
		}
		MainActivity main = openMyTab();
		click(main, R.id.mydongtai_fragment_myinfo);
		MyDongTaiActivity posts = started(main, MyDongTaiActivity.class);
		ListView list = (ListView) posts.findViewById(R.id.fm_dongtai_lv);
		// The adapter count includes two extra views beyond the data rows: a full page of 5 counts
		// as 7, and an empty list counts as 2.
		waitFor(() -> list.getAdapter().getCount() == 5 + 2);
		((ViewGroup) list.getAdapter().getView(6, null, list)).getChildAt(0).performClick();
		waitFor(() -> list.getAdapter().getCount() == 6 + 2);

		click(posts, R.id.title_bar_right_send);
		// Menu entry 0 turns on selection, and sending with nothing selected only shows a toast.
		chooseInMenu(0);
		click(posts, R.id.title_bar_right_send);
		assertEquals("未选择删除内容", waitForToast());
		((CheckBox) row(list, 5).findViewById(R.id.cb_center_select)).performClick();
		// The refresh reloads the first page; only the row chosen after it ends up deleted, so
		// post 2001 is gone and five of the kid's posts remain.
		pull(list);
		waitFor(() -> list.getAdapter().getCount() == 5 + 2);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 1 is the first data row after the leading extra view. getChildAt counts from
		// the first visible position, so that offset is subtracted.
		View first = list.getChildAt(1 - list.getFirstVisiblePosition());
		((CheckBox) first.findViewById(R.id.cb_center_select)).performClick();
		click(posts, R.id.title_bar_right_send);
		assertEquals("删除成功！", waitForToast());
		assertNull(SchoolServer.find(contents, "ContentID", "2001"));
		assertEquals(5, SchoolServer.where(contents, "CreatorID", "101").size());

		click(main, R.id.mydongtai_fragment_myinfo);
		MyDongTaiActivity again = started(main, MyDongTaiActivity.class);
		ListView list2 = (ListView) again.findViewById(R.id.fm_dongtai_lv);
		waitFor(() -> list2.getAdapter().getCount() == 5 + 2);
		click(again, R.id.title_bar_right_send);
		// Menu entry 1 deletes every post by the kid at once, leaving only the two extra views in
		// the list.
		chooseInMenu(1);
		assertEquals("您的所有动态已全部刪除", waitForToast());
		assertEquals(0, SchoolServer.where(contents, "CreatorID", "101").size());
		assertEquals(2, list2.getAdapter().getCount());
	}

	@Test
	public void myPostsExpandTheirOwnCommentsKeepALikeAndShowAPostWithoutPhotoOrWithTenPictures() {
		List<Map<String, Object>> contents = server.list("contents");
		Map<String, Object> first = SchoolServer.find(contents, "ContentID", "2001");
		// Post 2001 loses its poster photo. The copy, dated earlier, carries ten copies of its
		// first picture, which turns on the larger picture layout in the second row.
		first.remove("PosterPhoto");
		Map<String, Object> ten = new LinkedHashMap<String, Object>(first);
		ten.put("ContentID", "2901");
		ten.put("AddTime", "2025-02-01 10:00:00");
		ten.put("list", Collections.nCopies(10, ((List<?>) first.get("list")).get(0)));
		contents.add(ten);
		MainActivity main = openMyTab();
		click(main, R.id.mydongtai_fragment_myinfo);
		ListView list = (ListView) started(main, MyDongTaiActivity.class).findViewById(R.id.fm_dongtai_lv);
		waitFor(() -> rows(list) == 2);
		View[] rows = { row(list, 0), row(list, 1) };
		assertEquals(View.VISIBLE, rows[1].findViewById(R.id.home_dongtai_item_g9).getVisibility());
		for (View row : rows) {
			row.findViewById(R.id.home_dongtai_item_comment).performClick();
			assertEquals(View.VISIBLE, row.findViewById(R.id.comment_content_first).getVisibility());
		}
		// A like on the first row raises its count to 2.
		rows[0].findViewById(R.id.home_detail_love_ll).performClick();
		waitFor(() -> text(row(list, 0), R.id.home_detail_love).equals("2赞"));
	}

	@Test
	public void settingsShowTheVersionFindTheUpdateClearTheCacheSendFeedbackAndChangeThePassword() throws Exception {
		MainActivity main = openMyTab();
		click(main, R.id.myset_fragment_myinfo);
		SettingActivity settings = started(main, SettingActivity.class);
		assertEquals("v 1.0", text(settings, R.id.top_version_content));
		// The seeded latest version is newer than the app, so the update row reports a new
		// version.
		waitFor(() -> text(settings, R.id.tv_myinfo_birsday).equals("发现新版本"));

		// A file placed in the external cache dir must be gone after clearing. Here the negative
		// button is the one that confirms.
		File cached = new File(settings.getExternalCacheDir(), "picture.png");
		assertTrue(cached.createNewFile());
		click(settings, R.id.rl_setting_clear);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清空本地的缓存数据?", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("清除成功", waitForToast());
		assertFalse(cached.exists());

		click(settings, R.id.rl_setting_feedback);
		FeedBackActivity feedback = started(settings, FeedBackActivity.class);
		type(feedback, R.id.comment_content_et, "希望多发些照片");
		click(feedback, R.id.title_bar_right_send);
		assertEquals("反馈成功", waitForToast());
		assertEquals("希望多发些照片", server.list("feedbacks").get(0).get("content"));

		click(settings, R.id.rl_setting_modifypwd);
		ModifyPasswordActivity password = started(settings, ModifyPasswordActivity.class);
		type(password, R.id.original_pwd_edit, PASSWORD);
		type(password, R.id.new_pwd_edit, "abc123");
		type(password, R.id.re_new_pwd_edit, "abc123");
		click(password, R.id.sure_btn);
		assertEquals("修改密码成功！", waitForToast());
		// A successful login with the new password shows that the change reached the account.
		logIn(PHONE, "abc123");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anUpToDateAppSaysSoAndItsUpdateRowDoesNothing() {
		((Map<String, Object>) server.state.get("latest_version")).put("versioncode", 1L);
		MainActivity main = openMyTab();
		click(main, R.id.myset_fragment_myinfo);
		SettingActivity settings = started(main, SettingActivity.class);
		waitFor(() -> text(settings, R.id.tv_myinfo_birsday).equals("当前为最新版本"));
		assertFalse(settings.findViewById(R.id.rl_setting_checkupdate).isClickable());
	}

	@Test
	public void aFailedUpdateCheckOffersNoUpdate() {
		// A handler that throws makes the update check fail; tapping the row afterwards then opens
		// no dialog.
		server.on(Apn.CHECK_UPDATE, (s, d) -> { throw new Exception("server down"); });
		MainActivity main = openMyTab();
		click(main, R.id.myset_fragment_myinfo);
		SettingActivity settings = started(main, SettingActivity.class);
		waitFor(() -> ShadowToast.showedToast("获取信息失败！"));
		click(settings, R.id.rl_setting_checkupdate);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void blankFeedbackIsRefusedAndAWrongOrRepeatedPasswordIsCaught() {
		MainActivity main = openMyTab();
		click(main, R.id.myset_fragment_myinfo);
		SettingActivity settings = started(main, SettingActivity.class);
		click(settings, R.id.rl_setting_feedback);
		FeedBackActivity feedback = started(settings, FeedBackActivity.class);
		// Clears the request log, so the sent checks below see only what these two forms send.
		server.log.clear();
		// Input of only spaces counts as empty feedback.
		type(feedback, R.id.comment_content_et, "   ");
		click(feedback, R.id.title_bar_right_send);
		assertEquals("请输入内容!", waitForToast());

		click(settings, R.id.rl_setting_modifypwd);
		ModifyPasswordActivity password = started(settings, ModifyPasswordActivity.class);
		type(password, R.id.original_pwd_edit, PASSWORD);
		type(password, R.id.new_pwd_edit, "abc123");
		type(password, R.id.re_new_pwd_edit, "abc124");
		click(password, R.id.sure_btn);
		assertEquals("两次输入密码不一致", waitForToast());
		assertTrue(sent("feedback").isEmpty() && sent("modify_pwd").isEmpty());
		type(password, R.id.original_pwd_edit, "wrong");
		type(password, R.id.re_new_pwd_edit, "abc123");
		click(password, R.id.sure_btn);
		assertEquals("原密码输入错误！", waitForToast());
		// Neither rejected attempt changes the stored password.
		assertEquals(PASSWORD, server.list("accounts").get(0).get("password"));
	}

	@Test
	public void signingOutForgetsTheAccountLeavesTheMainScreenAndTheNextStartAsksToLogIn() {
		MainActivity main = openMyTab();
		click(main, R.id.myset_fragment_myinfo);
		SettingActivity settings = started(main, SettingActivity.class);
		click(settings, R.id.rl_setting_sign_out);
		Intent exit = waitForStarted(settings);
		assertEquals(MainActivity.EXIT_APP, exit.getAction());
		assertTrue(settings.isFinishing());
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnNewIntent(main, exit);
		assertTrue(main.isFinishing());

		Context app = RuntimeEnvironment.getApplication();
		assertTrue(JPushInterface.isPushStopped(app));
		// Marks the guide as already handled, so the welcome screen's next target, checked below,
		// is the login screen.
		app.getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), waitForStarted(welcome).getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Both login fields start empty, so the account was forgotten on sign-out.
		assertEquals("", text(login, R.id.zhanghao));
		assertEquals("", text(login, R.id.mima));
	}
}

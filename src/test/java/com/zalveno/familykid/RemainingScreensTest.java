/*
 * Opens screens that have no larger flow of their own and checks what each shows. Some are started
 * through the activity's own lancuh helper, whose intent is taken from a plain caller activity and
 * then built. Others are built from an intent whose extras the test fills in itself. The chat-file
 * screen is driven twice, once for a file the test server serves and once for a name it does not.
 */
package com.zalveno.familykid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.easemob.chat.FileMessageBody;
import com.zalveno.familykid.activity.CommentAlertActivity;
import com.zalveno.familykid.activity.ResetPassword;
import com.zalveno.familykid.activity.SchoolInfoActivity;
import com.zalveno.familykid.activity.ShowNormalFileActivity;
import com.zalveno.familykid.activity.WonderfulDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class RemainingScreensTest extends AppTestBase {

	@Test
	public void schoolInfoShowsTheSchoolsRecord() {
		Activity caller = Robolectric.setupActivity(Activity.class);
		// lancuh starts the screen from the caller; the intent it started is taken from the
		// caller's shadow and built below.
		SchoolInfoActivity.lancuh(caller, "1");
		Robolectric.buildActivity(SchoolInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
		// The school's record is shown as a toast, which has to name both the school and its head.
		String shown = waitForToast();
		assertTrue(shown, shown.contains("阳光幼儿园") && shown.contains("王园长"));
	}

	@Test
	public void commentAlertsListTheirRows() {
		Activity caller = Robolectric.setupActivity(Activity.class);
		CommentAlertActivity.lancuh(caller, "101");
		CommentAlertActivity alerts = Robolectric.buildActivity(CommentAlertActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		assertEquals("评论提醒", text(alerts, R.id.title_bar_title));
		ListView list = (ListView) alerts.findViewById(R.id.commentalert_lv);
		// The list's adapter counts two more entries than the ten alerts, so the test subtracts
		// them.
		assertEquals(10, list.getAdapter().getCount() - 2);
	}

	@Test
	public void resetPasswordSavesATwiceTypedPassword() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPassword.class)
				.putExtra("sessionid", "s").putExtra("userid", "9001");
		ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, intent).setup().get();
		type(reset, R.id.new_password, "111111");
		type(reset, R.id.confirm_password, "222222");
		click(reset, R.id.sure);
		assertEquals("两次输入的密码不一致！", waitForToast());
		type(reset, R.id.confirm_password, "111111");
		click(reset, R.id.sure);
		assertEquals("密码重置成功！", waitForToast());
		// Logging in with the new password proves it was saved on the server.
		logIn(PHONE, "111111");
	}

	private static ActivityController<ShowNormalFileActivity> showFile(String name) {
		// The download target sits in the app's cache directory, while the remote URL points at
		// the test server's file of the same name.
		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNormalFileActivity.class)
				.putExtra("msgbody", new FileMessageBody(local.getPath(), server.fileUrl(name), ""));
		return Robolectric.buildActivity(ShowNormalFileActivity.class, intent).setup();
	}

	@Test
	public void aChatFileIsDownloadedWithProgressThenOpened() {
		ShowNormalFileActivity show = showFile("lesson.png").get();
		waitFor(show::isFinishing);
		// The screen finishes only after the progress bar reaches 100.
		assertEquals(100, ((ProgressBar) show.findViewById(R.id.progressBar)).getProgress());
		Intent open = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The file is opened with ACTION_VIEW on the local copy, which must be non-empty.
		assertTrue(new File(open.getData().getPath()).length() > 0);

		// The server has no missing.doc, so the screen finishes with a failure toast instead.
		ShowNormalFileActivity failed = showFile("missing.doc").get();
		waitFor(failed::isFinishing);
		assertTrue(waitForToast().startsWith("下载文件失败："));
	}

	@Test
	public void galleryDetailShowsItsExtras() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WonderfulDetailActivity.class)
				.putExtra("name", "王小明").putExtra("time", "2026-12-01 10:00").putExtra("comment", "2")
				.putExtra("share", "1").putExtra("zan", "5").putExtra("gallerydescription", "<p>运动会</p>")
				.putStringArrayListExtra("imagelist", new ArrayList<String>(Arrays.asList(server.fileUrl("a.png"), server.fileUrl("b.png"))));
		WonderfulDetailActivity detail = Robolectric.buildActivity(WonderfulDetailActivity.class, intent).setup().get();
		assertEquals("王小明", text(detail, R.id.baby_name));
		assertEquals("2026-12-01 10:00", text(detail, R.id.minutes));
		// The HTML description is shown as plain text, with its tags removed.
		assertEquals("运动会", text(detail, R.id.gallery_description));
		// Each count is shown with its unit appended: 5 becomes "5赞".
		assertEquals("5赞", text(detail, R.id.zan_time));
		assertEquals("2评论", text(detail, R.id.comment_time));
		assertEquals("1分享", text(detail, R.id.share_time));
		assertEquals(2, ((GridView) detail.findViewById(R.id.image)).getAdapter().getCount());
	}
}

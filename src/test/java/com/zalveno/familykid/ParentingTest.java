/*
 * Drives the parenting-knowledge screens end to end against the test server, checking what the app
 * shows and what it sends. The knowledge list is reached from the kindergarten tab's grid, and the
 * search screen is started on its own after the main screen opens. Lists are paged by loadMore and
 * reset by pull, and a list stops growing with a "暂无更多内容" toast. The favourite, like, comment and
 * share actions are each checked through the screen they change and the request or record they
 * leave on the server.
 */
package com.zalveno.familykid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalveno.familykid.activity.CommentActivity;
import com.zalveno.familykid.activity.MainActivity;
import com.zalveno.familykid.activity.ParentDetailActivity;
import com.zalveno.familykid.activity.ParentalKnowledgeActivity;
import com.zalveno.familykid.activity.SearchActivity;
import com.zalveno.familykid.activity.SearchParentDetailActivity;
import com.zalveno.familykid.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import me.maxwin.view.XListView;
import server.SchoolServer;

public class ParentingTest extends AppTestBase {

	/**
	 * Title of a row in the knowledge or search list, read from the row item's title view.
	 */
	static String rowTitle(ListView list, int row) {
		return text(row(list, row), R.id.tv_parent_knowledge_list_item_title);
	}

	/**
	 * Polls until the newest toast carries exactly this text, so an older toast with other text
	 * never satisfies it.
	 */
	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens parenting knowledge from the kindergarten tab's grid, once the tab has saved its header pictures. */
	ParentalKnowledgeActivity openKnowledge() {
		MainActivity main = openMain();
		GridView grid = kidGrid(main);
		SpUtil sp = new SpUtil(main);
		// The grid tap waits until the tab has stored its first header picture under
		// VAULE_HEAD_THREE + 0, so the knowledge screen opens only after that preference holds a
		// non-empty value.
		waitFor(() -> !sp.readString(Constants.VAULE_HEAD_THREE + 0, "").isEmpty());
		tap(grid, main.getString(R.string.gridview8));
		// As on a phone, the screen is in touch mode: no row is selected, so the list starts at its top.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		return started(main, ParentalKnowledgeActivity.class);
	}

	/** Job 1: header pictures and first page; load more; the article, favourite and comment. */
	@Test
	public void knowledgeListOpensArticleWithFavouriteAndComment() {
		ParentalKnowledgeActivity a = openKnowledge();
		XListView list = (XListView) a.findViewById(R.id.lv_parent_knowledge);
		// The first page holds five articles; the next page adds two, giving seven.
		waitFor(() -> rows(list) == 5);
		assertEquals("午睡的重要性", rowTitle(list, 0));
		ViewGroup head = (ViewGroup) a.findViewById(R.id.viewGroup);
		// The header view group holds the pictures of the first page's articles: child 0 shows
		// article 407 and child 2 shows article 405.
		waitForPicture((ImageView) head.getChildAt(0), server.fileUrl("parental407_head.png"));
		waitForPicture((ImageView) head.getChildAt(2), server.fileUrl("parental405_head.png"));
		loadMore(list);
		waitFor(() -> rows(list) == 7);
		assertEquals("宝宝睡眠的好习惯", rowTitle(list, 6));
		click(a, R.id.title_bar_right_send);
		assertEquals(SearchActivity.class.getName(), waitForStarted(a).getComponent().getClassName());

		tapRow(list, 0);
		ParentDetailActivity d = started(a, ParentDetailActivity.class);
		assertEquals("午睡的重要性", text(d, R.id.tv_parent_detail_title));
		assertEquals("2025-03-25 09:00:00", text(d, R.id.tv_parent_detail_time));
		assertTrue(text(d, R.id.tv_home_dongtai_item_gallery_detail).startsWith("午睡让宝宝"));
		ImageView photo = (ImageView) d.findViewById(R.id.iv_parent_knowledge_gallery);
		waitFor(() -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

		click(d, R.id.home_detail_love_ll);
		waitForToast("收藏成功！");
		assertEquals(d.getResources().getColor(R.color.zan_red), ((TextView) d.findViewById(R.id.home_detail_love)).getCurrentTextColor());
		// The favourite request carries the user, content type 4 for parenting knowledge and the
		// article's id 407.
		assertTrue(server.log.contains("send_favorite {\"userid\":\"101\",\"contenttype\":\"4\",\"contentid\":\"407\"}"));

		click(d, R.id.home_detail_comment_ll);
		CommentActivity c = started(d, CommentActivity.class);
		assertEquals("午睡的重要性", text(c, R.id.comment_name_tv));
		type(c, R.id.comment_content_et, "很有用");
		click(c, R.id.title_bar_right_send);
		waitFor(() -> server.log.stream().anyMatch(l -> l.startsWith("send_comment") && l.contains("\"contenttype\":\"4\"")));
		// Reopening the detail screen with the same intent loads its comments again, so the one
		// just sent is listed.
		ListView comments = (ListView) open(ParentDetailActivity.class, d.getIntent()).findViewById(R.id.comment_content);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		assertEquals("很有用", text(comments.getAdapter().getView(0, null, comments), R.id.comment_listitem_content));
	}

	/** A second favourite is refused; after a refresh the article shows as favourited; past the last
	 * page nothing more loads. */
	@Test
	public void knowledgeMarksAndEndOfList() {
		ParentalKnowledgeActivity a = openKnowledge();
		XListView list = (XListView) a.findViewById(R.id.lv_parent_knowledge);
		waitFor(() -> rows(list) == 5);
		tapRow(list, 1);
		ParentDetailActivity d = started(a, ParentDetailActivity.class);
		int grey = ((TextView) d.findViewById(R.id.home_detail_love)).getCurrentTextColor();
		assertTrue(grey != d.getResources().getColor(R.color.zan_red));
		click(d, R.id.home_detail_love_ll);
		waitForToast("收藏成功！");
		click(d, R.id.home_detail_love_ll);
		waitForToast("该内容已经收藏，请勿重复收藏！");

		pull(list);
		// getItemAtPosition counts header views, so the header count plus one is the second
		// article, the one favourited above; after the refresh its Shoucang field reads "1".
		waitFor(() -> "1".equals(((Map) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).get("Shoucang")));
		tapRow(list, 1);
		ParentDetailActivity again = started(a, ParentDetailActivity.class);
		assertEquals(d.getResources().getColor(R.color.zan_red), ((TextView) again.findViewById(R.id.home_detail_love)).getCurrentTextColor());
		// The comment label keeps the grey read before the favourite, so only the favourite label
		// turns red.
		assertEquals(grey, ((TextView) again.findViewById(R.id.home_detail_comment)).getCurrentTextColor());

		loadMore(list);
		waitFor(() -> rows(list) == 7);
		loadMore(list);
		waitForToast("暂无更多内容");
		// Three loads ask for a page past the last one: the toast shows and the list keeps its
		// seven rows.
		assertEquals(7, rows(list));
	}

	/** Job 2: search lists matches in pages, refreshes, finds nothing for an unknown word, and the
	 * result's like, comment, favourite and share work. */
	@Test
	public void searchListsPagesAndOpensResult() {
		openMain();
		// Built directly rather than through the title bar, so no list screen stands behind it.
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		XListView list = (XListView) s.findViewById(R.id.lv_search_knowledge);
		type(s, R.id.search_edit, "宝宝");
		waitFor(() -> rows(list) == 5);
		assertEquals(View.GONE, s.findViewById(R.id.tv_edit).getVisibility());
		loadMore(list);
		waitFor(() -> rows(list) == 6);
		assertEquals("宝宝睡眠的好习惯", rowTitle(list, 5));
		pull(list);
		// A refresh keeps only the first page of five matches and drops the sixth.
		waitFor(() -> rows(list) == 5);
		loadMore(list);
		waitFor(() -> rows(list) == 6);
		loadMore(list);
		waitForToast("暂无更多内容");
		// Running out of pages leaves the list visible, unlike a word with no matches below.
		assertEquals(View.VISIBLE, list.getVisibility());
		type(s, R.id.search_edit, "午睡");
		waitFor(() -> rows(list) == 1);
		assertEquals("午睡的重要性", rowTitle(list, 0));
		type(s, R.id.search_edit, "宝宝");
		waitFor(() -> rows(list) == 5);

		tapRow(list, 1);
		SearchParentDetailActivity d = started(s, SearchParentDetailActivity.class);
		assertEquals("培养宝宝自己吃饭", text(d, R.id.tv_parent_detail_title));
		// The result's pager holds exactly one picture.
		assertEquals(1, ((ViewPager) d.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("0", text(d, R.id.home_detail_love));
		click(d, R.id.home_detail_love_ll);
		waitFor(() -> "1".equals(text(d, R.id.home_detail_love)));
		click(d, R.id.home_detail_love_ll);
		// A second like is refused, and the count stays at the "1" reached above.
		waitForToast("您已经点赞，请勿重复点赞！");
		click(d, R.id.title_bar_right_send);
		waitForToast("收藏成功！");
		click(d, R.id.home_detail_share_ll);
		// The share opens a chooser whose wrapped intent carries the article text.
		Intent share = waitForStarted(d).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("准备合适的小勺"));
		// The share is counted on the server's record of article 406.
		waitFor(() -> "1".equals(SchoolServer.find(server.list("parentals"), "ContentID", "406").get("Share")));
		click(d, R.id.home_detail_comment_ll);
		Intent comment = waitForStarted(d);
		assertEquals("培养宝宝自己吃饭", ((Map) comment.getSerializableExtra("data")).get("title"));

		type(s, R.id.search_edit, "恐龙");
		waitForToast("暂无更多内容");
		// A word with no matches shows the same toast and hides the list.
		assertEquals(View.GONE, list.getVisibility());
	}
}

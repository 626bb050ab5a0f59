/*
 * School-server stand-in (see SchoolServer): the class's parenting articles (育婴知识, content type
 * "4", kept in "parentals") — the paged list and the keyword search. Their likes, comments,
 * favourites and shares go through FeedActions like the rest of the feed.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ParentalActions {

	static void register(SchoolServer server) {
		server.on("get_parental", ParentalActions::list);
		server.on("search_parental", ParentalActions::search);
	}

	/** The articles of the kid's class, newest first, that contain the keyword (null: all). */
	static List<Map<String, Object>> articles(SchoolServer server, Map<String, Object> kid, String keyword) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : SchoolServer.where(server.list("parentals"), "classid", kid.get("classid"))) {
			if (keyword == null || SchoolServer.text(item.get("Title")).contains(keyword)
					|| SchoolServer.text(item.get("Contents")).contains(keyword)) {
				out.add(item);
			}
		}
		out.sort((a, b) -> SchoolServer.text(b.get("Addtime")).compareTo(SchoolServer.text(a.get("Addtime"))));
		return out;
	}

	static Object list(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> kid = FeedActions.kid(server, data.get("userid"));
		if (kid == null) {
			return SchoolServer.reply("1", "data", "没有这个孩子");
		}
		List<Object> page = new ArrayList<Object>();
		for (Map<String, Object> item : SchoolServer.page(articles(server, kid, null), data)) {
			page.add(FeedActions.view(server, item, data.get("userid")));
		}
		return SchoolServer.ok("data", page);
	}

	/** The search screens read their own lower-case keys; "Liked" is the like count there. */
	static Object search(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> kid = FeedActions.kid(server, data.get("userid"));
		String keyword = SchoolServer.text(data.get("keyword")).trim();
		if (kid == null || keyword.isEmpty()) {
			return SchoolServer.reply("1", "data", kid == null ? "没有这个孩子" : "请输入关键字");
		}
		List<Object> page = new ArrayList<Object>();
		for (Map<String, Object> item : SchoolServer.page(articles(server, kid, keyword), data)) {
			Map<String, Object> view = FeedActions.view(server, item, data.get("userid"));
			Map<String, Object> picture = new LinkedHashMap<String, Object>();
			picture.put("url", item.get("Picurl"));
			List<Object> pictures = new ArrayList<Object>();
			pictures.add(picture);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("ContentID", item.get("ContentID"));
			row.put("ContentType", item.get("ContentType"));
			row.put("Title", item.get("Title"));
			row.put("title", item.get("Title"));
			row.put("addTime", item.get("Addtime"));
			row.put("content", item.get("Contents"));
			row.put("posterPhoto", item.get("Picurl"));
			row.put("attachmentList", pictures);
			row.put("zan", view.get("Zan"));
			row.put("Liked", view.get("Zan"));
			row.put("comment", view.get("Comment"));
			row.put("share", SchoolServer.text(item.get("Share")));
			page.add(row);
		}
		return SchoolServer.ok("data", page);
	}
}

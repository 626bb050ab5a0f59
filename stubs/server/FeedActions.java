/*
 * School-server stand-in (see SchoolServer): the class feed — notices ("1"), galleries ("2") and
 * homework ("3") kept in "contents" — with its likes, comments, favourites, shares, the school
 * wallpaper and the parents' own shares (send_ddfx).
 */
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedActions {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(SchoolServer server) {
		server.on("get_index_contents", (s, d) -> feed(s, d, null));
		server.on("get_show", (s, d) -> feed(s, d, "2"));
		server.on("get_homework", (s, d) -> feed(s, d, "3"));
		server.on("get_school_notice", (s, d) -> feed(s, d, "1"));
		server.on("get_headviewpic", FeedActions::headViewPic);
		server.on("get_comment", FeedActions::comments);
		server.on("send_comment", FeedActions::sendComment);
		server.on("send_zan", FeedActions::like);
		server.on("send_favorite", FeedActions::favorite);
		server.on("get_my_favorite", FeedActions::myFavorites);
		server.on("del_favorite", FeedActions::delFavorite);
		server.on("send_share", FeedActions::share);
		server.on("del_my_dongtai", FeedActions::delOwn);
		server.on("send_ddfx", FeedActions::publish);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** The poster of an item: CreatorID for galleries, PosterID for the rest. */
	public static String owner(Map<String, Object> item) {
		return SchoolServer.text(item.get("2".equals(item.get("ContentType")) ? "CreatorID" : "PosterID"));
	}

	/** The feed items of the kid's class, newest first, of one type or (null) all types. */
	public static List<Map<String, Object>> classFeed(SchoolServer server, Map<String, Object> kid, String type) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : SchoolServer.where(server.list("contents"), "classid", kid.get("classid"))) {
			if (type == null || type.equals(item.get("ContentType"))) {
				items.add(item);
			}
		}
		items.sort(Comparator.comparing((Map<String, Object> item) -> SchoolServer.text(item.get("AddTime")))
				.thenComparing(item -> Long.parseLong(SchoolServer.text(item.get("ContentID")))).reversed());
		return items;
	}

	/** Records of a list that belong to one content (id and type). */
	static List<Map<String, Object>> of(SchoolServer server, String key, Object contentid, Object type) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : SchoolServer.where(server.list(key), "contentid", contentid)) {
			if (SchoolServer.text(record.get("contenttype")).equals(SchoolServer.text(type))) {
				out.add(record);
			}
		}
		return out;
	}

	/** An item as the lists read it: its fields plus the counts and this user's marks, as text. */
	public static Map<String, Object> view(SchoolServer server, Map<String, Object> item, Object userid) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(item);
		Object id = item.get("ContentID"), type = item.get("ContentType");
		List<Map<String, Object>> likes = of(server, "likes", id, type);
		view.put("Zan", String.valueOf(likes.size()));
		view.put("Liked", SchoolServer.find(likes, "userid", userid) == null ? "0" : "1");
		view.put("Comment", String.valueOf(of(server, "comments", id, type).size()));
		view.put("Shoucang", SchoolServer.find(of(server, "favorites", id, type), "userid", userid) == null ? "0" : "1");
		return view;
	}

	static Map<String, Object> kid(SchoolServer server, Object userid) {
		return SchoolServer.find(server.list("kids"), "kidid", userid);
	}

	static Map<String, Object> content(SchoolServer server, Object contentid, Object type) {
		// Parenting articles (type "4") are kept apart, in "parentals" (ParentalActions).
		List<Map<String, Object>> items = server.list("4".equals(SchoolServer.text(type)) ? "parentals" : "contents");
		for (Map<String, Object> item : SchoolServer.where(items, "ContentID", contentid)) {
			if (type == null || SchoolServer.text(type).equals(item.get("ContentType"))) {
				return item;
			}
		}
		return null;
	}

	static Object feed(SchoolServer server, Map<String, Object> data, String type) {
		Map<String, Object> kid = kid(server, data.get("userid"));
		if (kid == null) {
			return SchoolServer.reply("1", "data", "没有这个孩子");
		}
		List<Object> page = new ArrayList<Object>();
		for (Map<String, Object> item : SchoolServer.page(classFeed(server, kid, type), data)) {
			page.add(view(server, item, data.get("userid")));
		}
		return SchoolServer.ok("data", page);
	}

	static Object headViewPic(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> school = SchoolServer.find(server.list("schools"), "schoolid", data.get("schoolid"));
		if (school == null) {
			return SchoolServer.reply("1", "data", "没有这所学校");
		}
		Map<String, Object> pic = new LinkedHashMap<String, Object>();
		pic.put("Pic", school.get("wallpaper"));
		List<Object> list = new ArrayList<Object>();
		list.add(pic);
		return SchoolServer.ok("data", list);
	}

	static Object comments(SchoolServer server, Map<String, Object> data) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> comment : of(server, "comments", data.get("contentid"), data.get("contenttype"))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Name", comment.get("Name"));
			row.put("Content", comment.get("Content"));
			row.put("AddTime", comment.get("AddTime"));
			list.add(row);
		}
		return SchoolServer.ok("data", list);
	}

	/** Likes and comments the user made today: up to 20 a day earn a point each. */
	static int pointsToday(SchoolServer server, Object userid) {
		String today = LocalDate.now().toString();
		int n = 0;
		for (String key : new String[] { "likes", "comments" }) {
			for (Map<String, Object> record : SchoolServer.where(server.list(key), "userid", userid)) {
				if (SchoolServer.text(record.get("AddTime")).startsWith(today)) {
					n++;
				}
			}
		}
		return Math.min(n, 20);
	}

	static Map<String, Object> record(Map<String, Object> data) {
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("contentid", SchoolServer.text(data.get("contentid")));
		record.put("contenttype", SchoolServer.text(data.get("contenttype")));
		record.put("userid", SchoolServer.text(data.get("userid")));
		record.put("AddTime", now());
		return record;
	}

	static Object sendComment(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> kid = kid(server, data.get("userid"));
		String content = SchoolServer.text(data.get("content")).trim();
		if (kid == null || content.isEmpty()) {
			return SchoolServer.reply("1", "msg", "", "data", "评论失败");
		}
		Map<String, Object> comment = record(data);
		comment.put("Name", kid.get("kidname"));
		comment.put("Content", content);
		server.list("comments").add(comment);
		return SchoolServer.ok("msg", "", "sumpersonpoints", pointsToday(server, data.get("userid")));
	}

	static Object like(SchoolServer server, Map<String, Object> data) {
		if (SchoolServer.find(of(server, "likes", data.get("contentid"), data.get("contenttype")), "userid", data.get("userid")) != null) {
			return SchoolServer.reply("1", "msg", "LIKE_EXISTS");
		}
		server.list("likes").add(record(data));
		return SchoolServer.ok("msg", "", "sumpersonpoints", pointsToday(server, data.get("userid")));
	}

	static Object favorite(SchoolServer server, Map<String, Object> data) {
		if (SchoolServer.find(of(server, "favorites", data.get("contentid"), data.get("contenttype")), "userid", data.get("userid")) != null) {
			return SchoolServer.reply("1", "msg", "FAVORITE_EXISTS");
		}
		Map<String, Object> favorite = record(data);
		favorite.put("FID", SchoolServer.nextId(server.list("favorites"), "FID"));
		server.list("favorites").add(0, favorite);
		return SchoolServer.ok("msg", "");
	}

	/** The user's favourites, newest first, each with its content under "Detail" (gone ones left out). */
	static Object myFavorites(SchoolServer server, Map<String, Object> data) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> favorite : SchoolServer.where(server.list("favorites"), "userid", data.get("userid"))) {
			Map<String, Object> item = content(server, favorite.get("contentid"), favorite.get("contenttype"));
			if (item == null) {
				continue;
			}
			Map<String, Object> detail = view(server, item, data.get("userid"));
			detail.put("CreatorPhoto", item.get("PosterPhoto"));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("FID", favorite.get("FID"));
			row.put("FType", favorite.get("contenttype"));
			row.put("AddTime", favorite.get("AddTime"));
			row.put("ContentID", favorite.get("contentid"));
			if ("3".equals(item.get("ContentType"))) {
				row.put("TeacherName", item.get("Poster"));
				row.put("Content", item.get("Content"));
				row.put("Attachment", item.get("Attachment"));
			}
			row.put("Detail", detail);
			rows.add(row);
		}
		return SchoolServer.ok("data", SchoolServer.page(rows, data));
	}

	/** One favourite of the user (favoriteid), or all of them when no favoriteid is sent. */
	static Object delFavorite(SchoolServer server, Map<String, Object> data) {
		boolean all = !data.containsKey("favoriteid"), found = false;
		for (Iterator<Map<String, Object>> it = server.list("favorites").iterator(); it.hasNext();) {
			Map<String, Object> favorite = it.next();
			if (SchoolServer.text(favorite.get("userid")).equals(SchoolServer.text(data.get("userid")))
					&& (all || SchoolServer.text(favorite.get("FID")).equals(SchoolServer.text(data.get("favoriteid"))))) {
				it.remove();
				found = true;
			}
		}
		return all || found ? SchoolServer.ok("msg", "") : SchoolServer.reply("1", "msg", "", "data", "没有这条收藏");
	}

	static Object share(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> item = content(server, data.get("contentid"), data.get("contenttype"));
		if (item == null) {
			return SchoolServer.reply("1", "data", "没有这条内容");
		}
		item.put("Share", String.valueOf(Long.parseLong(SchoolServer.text(item.get("Share"))) + 1));
		return SchoolServer.ok("msg", "");
	}

	/** The poster deletes one own item (contentid), or all own items when no contentid is sent. */
	static Object delOwn(SchoolServer server, Map<String, Object> data) {
		boolean all = !data.containsKey("contentid"), found = false;
		for (Iterator<Map<String, Object>> it = server.list("contents").iterator(); it.hasNext();) {
			Map<String, Object> item = it.next();
			if (owner(item).equals(SchoolServer.text(data.get("userid")))
					&& (all || SchoolServer.text(item.get("ContentID")).equals(SchoolServer.text(data.get("contentid"))))) {
				it.remove();
				found = true;
			}
		}
		return all || found ? SchoolServer.ok("msg", "") : SchoolServer.reply("1", "msg", "", "data", "只能删除自己的动态");
	}

	/** A parent's share: a new gallery of the class, posted by the kid, with the uploaded pictures. */
	@SuppressWarnings("unchecked")
	static Object publish(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> kid = kid(server, data.get("userid"));
		List<Map<String, Object>> files = data.get("data") instanceof List ? (List<Map<String, Object>>) data.get("data") : new ArrayList<Map<String, Object>>();
		String text = SchoolServer.text(data.get("content")).trim();
		if (kid == null || (text.isEmpty() && files.isEmpty())) {
			return SchoolServer.reply("1", "data", "分享失败");
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> file : files) {
			Map<String, Object> picture = new LinkedHashMap<String, Object>();
			picture.put("AttachmentID", SchoolServer.text(file.get("attachmentID")));
			picture.put("AttachmentUrl", file.get("attachmentUrl"));
			list.add(picture);
		}
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("ContentID", SchoolServer.nextId(server.list("contents"), "ContentID"));
		item.put("ContentType", "2");
		item.put("classid", kid.get("classid"));
		item.put("AddTime", now());
		item.put("CreatorID", kid.get("kidid"));
		item.put("PosterID", kid.get("kidid"));
		item.put("SchoolID", kid.get("schoolid"));
		item.put("CreatorName", kid.get("kidname"));
		item.put("PosterPhoto", kid.get("headicon"));
		item.put("Grade", SchoolServer.text(kid.get("grade")).isEmpty() ? "1" : SchoolServer.text(kid.get("grade")));
		item.put("GalleryName", "");
		item.put("GalleryDescription", text);
		item.put("Cover", list.isEmpty() ? "" : ((Map<String, Object>) list.get(0)).get("AttachmentUrl"));
		item.put("list", list);
		item.put("Share", "0");
		server.list("contents").add(item);
		return SchoolServer.ok("msg", "", "sumpersonpoints", pointsToday(server, data.get("userid")));
	}
}

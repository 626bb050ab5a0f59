/*
 * School-server stand-in (see SchoolServer): the kindergarten tab's actions — newest item per feed,
 * carousel pictures, weekly recipes, lesson plans, class teachers, letters to the principal and
 * downloadable resources.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class KidActions {

	static void register(SchoolServer server) {
		server.on("get_latest", KidActions::latest);
		server.on("get_phonelbad", (s, d) -> SchoolServer.ok("data", SchoolServer.page(SchoolServer.where(s.list("kid_head_pics"), "schoolid", d.get("schoolid")), d)));
		server.on("get_cookbook", KidActions::cookbook);
		server.on("get_lesson_plan", KidActions::lessonPlan);
		server.on("get_teacherlist", KidActions::teachers);
		server.on("send_email", KidActions::email);
		server.on("get_download", (s, d) -> SchoolServer.ok("data", SchoolServer.where(s.list("downloads"), "schoolid", d.get("schoolid"))));
		server.on("get_download_detail", KidActions::downloadDetail);
	}

	/** Module "1" galleries, "2" homework, "3" notices of the kid's class: how many, and the newest one. */
	static Object latest(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> kid = FeedActions.kid(server, data.get("userid"));
		int module = "123".indexOf(SchoolServer.text(data.get("moduleid")));
		if (kid == null || module < 0) {
			return SchoolServer.reply("1", "data", "没有这个幼儿或模块");
		}
		List<Map<String, Object>> items = FeedActions.classFeed(server, kid, new String[] { "2", "3", "1" }[module]);
		Map<String, Object> latest = new LinkedHashMap<String, Object>();
		if (!items.isEmpty()) {
			Map<String, Object> item = items.get(0);
			latest.put("AddTime", item.get("AddTime"));
			latest.put("CreatorName", item.get("CreatorName"));
			latest.put("GalleryName", item.get("GalleryName"));
			latest.put("TeacherName", item.get("Poster"));
			latest.put("HDate", SchoolServer.text(item.get("AddTime")).split(" ")[0]);
			latest.put("Poster", item.get("Poster"));
			latest.put("Content", item.get("Content"));
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("count", String.valueOf(items.size()));
		reply.put("latestInfo", latest);
		return SchoolServer.ok("data", reply);
	}

	/** Monday to Friday of the week the calendar stands in, each day with the given list's items for its weekday. */
	static List<Map<String, Object>> week(Calendar day, List<Map<String, Object>> items, String key) {
		day.setFirstDayOfWeek(Calendar.MONDAY);
		day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 5; i++) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
			map.put(key, SchoolServer.where(items, "day", i));
			days.add(map);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** The asked week of this year, Monday to Friday, each day with the school's meals ("mdata"). */
	static Object cookbook(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> kid = FeedActions.kid(server, data.get("userid"));
		if (kid == null) {
			return SchoolServer.reply("1", "data", "没有这个幼儿");
		}
		Calendar day = Calendar.getInstance();
		day.setFirstDayOfWeek(Calendar.MONDAY);
		day.set(Calendar.WEEK_OF_YEAR, (int) SchoolServer.number(data.get("weekorder")));
		return SchoolServer.ok("data", week(day, SchoolServer.where(server.list("cookbook"), "schoolid", kid.get("schoolid")), "mdata"));
	}

	/** The class's plan for the week of the asked date, Monday to Friday, each day with its plan's theme, morning, afternoon and goal. */
	@SuppressWarnings("unchecked")
	static Object lessonPlan(SchoolServer server, Map<String, Object> data) throws Exception {
		Map<String, Object> kid = FeedActions.kid(server, data.get("userid"));
		if (kid == null) {
			return SchoolServer.reply("1", "data", "没有这个幼儿");
		}
		Calendar day = Calendar.getInstance();
		day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(SchoolServer.text(data.get("date"))));
		List<Map<String, Object>> days = week(day, SchoolServer.where(server.list("lesson_plans"), "classid", kid.get("classid")), "plan");
		for (Map<String, Object> one : days) {
			for (Map<String, Object> plan : (List<Map<String, Object>>) one.remove("plan")) {
				for (String key : new String[] { "theme", "morning", "afternoon", "goal" }) {
					one.put(key, plan.get(key));
				}
			}
		}
		return SchoolServer.ok("data", days);
	}

	static Object teachers(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> kid = FeedActions.kid(server, data.get("userid"));
		if (kid == null) {
			return SchoolServer.reply("1", "data", "没有这个幼儿");
		}
		return SchoolServer.ok("data", SchoolServer.where(server.list("teachers"), "classid", kid.get("classid")));
	}

	/** Keeps the letter for the principal of the school, from the kid's parent. */
	@SuppressWarnings("unchecked")
	static Object email(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> school = SchoolServer.find(server.list("schools"), "schoolid", data.get("schoolid"));
		if (school == null || FeedActions.kid(server, data.get("userid")) == null || SchoolServer.text(data.get("content")).trim().isEmpty()) {
			return SchoolServer.reply("1", "data", "发送失败");
		}
		Map<String, Object> letter = new LinkedHashMap<String, Object>();
		letter.put("schoolid", school.get("schoolid"));
		letter.put("to", school.get("principalName"));
		letter.put("userid", data.get("userid"));
		letter.put("title", data.get("title"));
		letter.put("content", data.get("content"));
		letter.put("time", FeedActions.now());
		if (!server.state.containsKey("emails")) {
			server.state.put("emails", new ArrayList<Object>());
		}
		((List<Object>) server.state.get("emails")).add(letter);
		return SchoolServer.ok("data", "");
	}

	/** The entries of one of the school's resource categories. */
	static Object downloadDetail(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> menu = SchoolServer.find(SchoolServer.where(server.list("downloads"), "schoolid", data.get("schoolid")), "contentid", data.get("contentid"));
		if (menu == null) {
			return SchoolServer.reply("1", "data", "没有这个分类");
		}
		return SchoolServer.ok("data", SchoolServer.where(server.list("download_entries"), "contentid", menu.get("contentid")));
	}
}

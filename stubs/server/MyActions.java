/*
 * School-server stand-in (see SchoolServer): the "my" tab's actions — points and the daily
 * sign-in, the kid's profile and its changes, the kid's own posts, the update check, feedback and
 * the password change.
 */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MyActions {

	static void register(SchoolServer server) {
		server.on("get_points", MyActions::getPoints);
		server.on("add_points", MyActions::addPoints);
		server.on("get_kid_info", MyActions::getKidInfo);
		server.on("modify_kid_info", MyActions::modifyKidInfo);
		server.on("get_my_dongtai", MyActions::myPosts);
		server.on("check_update", MyActions::checkUpdate);
		server.on("feedback", MyActions::feedback);
		server.on("modify_pwd", MyActions::modifyPwd);
	}

	/** Grade g is reached at grade_points[g - 1] points; the next grade's mark is the bar's maximum. */
	static Object getPoints(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> points = SchoolServer.find(server.list("kid_points"), "kidid", data.get("userid"));
		if (points == null) {
			return SchoolServer.reply("1", "data", "没有该学生");
		}
		long have = (long) SchoolServer.number(points.get("points"));
		@SuppressWarnings("unchecked")
		List<Object> marks = (List<Object>) server.state.get("grade_points");
		int grade = 0;
		while (grade < marks.size() && SchoolServer.number(marks.get(grade)) <= have) {
			grade++;
		}
		Object next = grade < marks.size() ? marks.get(grade) : marks.get(marks.size() - 1);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("grade", String.valueOf(grade));
		reply.put("maxProgress", SchoolServer.text(next));
		reply.put("points", have);
		reply.put("yiqiandao", today().equals(points.get("qiandao")) ? 1 : 0);
		return SchoolServer.ok("data", reply);
	}

	/** Every kind of points adds one; the sign-in (pointstype "1") only once a day. */
	static Object addPoints(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> points = SchoolServer.find(server.list("kid_points"), "kidid", data.get("userid"));
		if (points == null) {
			return SchoolServer.reply("1", "msg", "NO_USER", "data", "没有该学生");
		}
		if ("1".equals(SchoolServer.text(data.get("pointstype")))) {
			if (today().equals(points.get("qiandao"))) {
				return SchoolServer.reply("1", "msg", "HAVE_QIANDAO", "data", "今日已签到");
			}
			points.put("qiandao", today());
		}
		points.put("points", (long) SchoolServer.number(points.get("points")) + 1);
		return SchoolServer.ok("msg", "", "points", points.get("points"));
	}

	/** The kid's record with its school's and class's names and the family's profile. */
	static Object getKidInfo(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> kid = SchoolServer.find(server.list("kids"), "kidid", data.get("userid"));
		if (kid == null) {
			return SchoolServer.reply("1", "data", "没有该学生");
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>(kid);
		info.put("schoolname", SchoolServer.find(server.list("schools"), "schoolid", kid.get("schoolid")).get("schoolname"));
		info.put("classname", SchoolServer.find(server.list("classes"), "classid", kid.get("classid")).get("classname"));
		Map<String, Object> profile = SchoolServer.find(server.list("kid_profiles"), "kidid", kid.get("kidid"));
		if (profile != null) {
			info.putAll(profile);
		}
		return SchoolServer.ok("data", info);
	}

	/** Fields the kid's record holds change there (login hands them out too), the others in the
	 * profile. The app spells the birthday key "brithday", as in reset_pwd_check. */
	@SuppressWarnings("unchecked")
	static Object modifyKidInfo(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> kid = SchoolServer.find(server.list("kids"), "kidid", data.get("userid"));
		Object update = data.get("update");
		if (kid == null || !(update instanceof Map) || ((Map<String, Object>) update).isEmpty()) {
			return SchoolServer.reply("1", "data", "修改失败");
		}
		Map<String, Object> profile = SchoolServer.find(server.list("kid_profiles"), "kidid", kid.get("kidid"));
		if (profile == null) {
			profile = new LinkedHashMap<String, Object>();
			profile.put("kidid", kid.get("kidid"));
			server.list("kid_profiles").add(profile);
		}
		for (Map.Entry<String, Object> field : ((Map<String, Object>) update).entrySet()) {
			String key = "brithday".equals(field.getKey()) ? "birthday" : field.getKey();
			(kid.containsKey(key) ? kid : profile).put(key, field.getValue());
		}
		return SchoolServer.ok("data", "修改成功");
	}

	/** The kid's own galleries in the class feed, newest first, paged, with the poster's photo. */
	static Object myPosts(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> kid = SchoolServer.find(server.list("kids"), "kidid", data.get("userid"));
		if (kid == null) {
			return SchoolServer.reply("1", "data", "没有该学生");
		}
		List<Object> page = new ArrayList<Object>();
		for (Map<String, Object> item : SchoolServer.page(SchoolServer.where(FeedActions.classFeed(server, kid, "2"), "CreatorID", kid.get("kidid")), data)) {
			Map<String, Object> post = FeedActions.view(server, item, kid.get("kidid"));
			post.put("CreatorPhoto", item.get("PosterPhoto"));
			page.add(post);
		}
		return SchoolServer.ok("data", page);
	}

	/** ret "1" with the latest version's name and notes when it is newer than the version sent. */
	@SuppressWarnings("unchecked")
	static Object checkUpdate(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> latest = (Map<String, Object>) server.state.get("latest_version");
		if (SchoolServer.number(latest.get("versioncode")) > SchoolServer.number(data.get("version"))) {
			return SchoolServer.ok("ret", "1", "latest_version", latest.get("version"), "content", latest.get("content"));
		}
		return SchoolServer.ok("ret", "0", "latest_version", latest.get("version"));
	}

	static Object feedback(SchoolServer server, Map<String, Object> data) {
		String content = SchoolServer.text(data.get("content"));
		if (content.trim().isEmpty()) {
			return SchoolServer.reply("1", "data", "反馈内容为空");
		}
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("userid", SchoolServer.text(data.get("userid")));
		item.put("content", content);
		item.put("time", FeedActions.now());
		server.list("feedbacks").add(item);
		return SchoolServer.ok("data", "反馈成功");
	}

	/** The app sends the kid's id as userid: the password is that of the kid's parent account.
	 * status "1" for a wrong old password, "-1" when nothing can be changed. */
	static Object modifyPwd(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> account = AccountActions.accountOfKid(server, data.get("userid"));
		if (account == null || SchoolServer.text(data.get("newpassword")).isEmpty()) {
			return SchoolServer.reply("-1", "msg", "密码修改失败");
		}
		if (!SchoolServer.text(account.get("password")).equals(SchoolServer.text(data.get("password")))) {
			return SchoolServer.reply("1", "msg", "原密码错误");
		}
		account.put("password", SchoolServer.text(data.get("newpassword")));
		return SchoolServer.ok("msg", "");
	}

	private static String today() {
		return LocalDate.now().toString();
	}
}

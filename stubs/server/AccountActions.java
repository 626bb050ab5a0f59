/*
 * School-server stand-in (see SchoolServer): the parent account's actions — login and the
 * forgotten-password reset — and the school's record.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountActions {

	static void register(SchoolServer server) {
		server.on("login", AccountActions::login);
		server.on("reset_pwd_check", AccountActions::resetCheck);
		server.on("reset_pwd", AccountActions::reset);
		server.on("get_school_info", (s, data) -> {
			Map<String, Object> school = SchoolServer.find(s.list("schools"), "schoolid", data.get("schoolid"));
			return school == null ? SchoolServer.reply("1", "msg", "没有该学校") : SchoolServer.ok("data", school);
		});
	}

	/** The kid records of an account, each with its class's and school's names. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> kidsOf(SchoolServer server, Map<String, Object> account) {
		List<Map<String, Object>> kids = new ArrayList<Map<String, Object>>();
		for (Object kidid : (List<Object>) account.get("kids")) {
			kids.add(SchoolServer.find(server.list("kids"), "kidid", kidid));
		}
		return kids;
	}

	/** The account that holds the kid, or null. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> accountOfKid(SchoolServer server, Object kidid) {
		for (Map<String, Object> account : server.list("accounts")) {
			for (Object id : (List<Object>) account.get("kids")) {
				if (SchoolServer.text(id).equals(SchoolServer.text(kidid))) {
					return account;
				}
			}
		}
		return null;
	}

	static Object login(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> account = SchoolServer.find(server.list("accounts"), "username", data.get("username"));
		boolean good = account != null && account.get("password").equals(data.get("password"));
		List<Map<String, Object>> kids = good ? kidsOf(server, account) : new ArrayList<Map<String, Object>>();
		Map<String, Object> school = kids.isEmpty() ? null : SchoolServer.find(server.list("schools"), "schoolid", kids.get(0).get("schoolid"));
		List<Map<String, Object>> kidReplies = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> kid : kids) {
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "kidid", "kidname", "age", "sex", "nation", "headicon", "headviewurl", "schoolid", "classid" }) {
				reply.put(key, kid.get(key));
			}
			reply.put("classname", SchoolServer.find(server.list("classes"), "classid", kid.get("classid")).get("classname"));
			kidReplies.add(reply);
		}
		Map<String, Object> kidData = new LinkedHashMap<String, Object>();
		kidData.put("kid", kidReplies);
		Map<String, Object> version = (Map<String, Object>) server.state.get("latest_version");
		return SchoolServer.reply(good ? "0" : "1",
				"msg", good ? "" : "用户名或密码错误",
				"latest_versioncode", version.get("versioncode"),
				"role_app", good ? account.get("role_app") : "",
				"principalName", school == null ? "" : school.get("principalName"),
				"isOpenMonitor", school == null ? "" : school.get("isOpenMonitor"),
				"data", kidData,
				"session", good ? server.newSession() : null);
	}

	/** Phone number and a kid's birthday identify the account: answers its userid. */
	static Object resetCheck(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> account = SchoolServer.find(server.list("accounts"), "username", data.get("username"));
		if (account != null) {
			for (Map<String, Object> kid : kidsOf(server, account)) {
				if (kid.get("birthday").equals(data.get("brithday"))) {
					return SchoolServer.ok("userid", account.get("userid"));
				}
			}
		}
		return SchoolServer.reply("1", "msg", "验证信息失败");
	}

	static Object reset(SchoolServer server, Map<String, Object> data) {
		Map<String, Object> account = SchoolServer.find(server.list("accounts"), "userid", data.get("userid"));
		if (account == null || SchoolServer.text(data.get("password")).isEmpty()) {
			return SchoolServer.reply("1", "msg", "密码修改失败");
		}
		account.put("password", data.get("password"));
		return SchoolServer.ok("msg", "");
	}
}

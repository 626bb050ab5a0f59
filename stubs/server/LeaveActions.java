/*
 * School-server stand-in (see SchoolServer): leave requests and their results, medicine reminders,
 * and the class camera (shareid and uk) behind remote monitoring.
 */
package server;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LeaveActions {

	static void register(SchoolServer server) {
		server.on("send_leave", LeaveActions::sendLeave);
		server.on("leave_result", LeaveActions::leaveResult);
		server.on("take_medicine", LeaveActions::takeMedicine);
		server.on("get_school_class_info", LeaveActions::classInfo);
	}

	private static boolean isKid(SchoolServer server, Object kidid) {
		return SchoolServer.find(server.list("kids"), "kidid", kidid) != null;
	}

	/** Stores a request for the kid, not yet decided (isAgree ""). */
	static Object sendLeave(SchoolServer server, Map<String, Object> data) {
		if (!isKid(server, data.get("userid"))) {
			return SchoolServer.reply("1", "data", "没有这个学生");
		}
		List<Map<String, Object>> leaves = server.list("leaves");
		Map<String, Object> leave = new LinkedHashMap<String, Object>();
		leave.put("leaveid", SchoolServer.nextId(leaves, "leaveid"));
		for (String key : new String[] { "userid", "username", "schoolid", "beginTime", "endTime", "toCallName", "toCallPhone", "leaveReason" }) {
			leave.put(key, SchoolServer.text(data.get(key)));
		}
		leave.put("leaveType", SchoolServer.text(data.get("leaveType")));
		leave.put("isAgree", "");
		leaves.add(leave);
		return SchoolServer.ok("data", "申请成功");
	}

	/** The kid's requests, newest first, one page. */
	static Object leaveResult(SchoolServer server, Map<String, Object> data) {
		List<Map<String, Object>> mine = SchoolServer.where(server.list("leaves"), "userid", data.get("userid"));
		Collections.sort(mine, Comparator.comparingDouble((Map<String, Object> leave) -> SchoolServer.number(leave.get("leaveid"))).reversed());
		return SchoolServer.ok("data", SchoolServer.page(mine, data));
	}

	static Object takeMedicine(SchoolServer server, Map<String, Object> data) {
		if (!isKid(server, data.get("userid")) || SchoolServer.text(data.get("medicineName")).isEmpty()) {
			return SchoolServer.reply("1", "data", "发送失败");
		}
		Map<String, Object> reminder = new LinkedHashMap<String, Object>(data);
		server.list("medicines").add(reminder);
		return SchoolServer.ok("data", "发送成功");
	}

	/** The camera of the class: its shareid and uk. */
	static Object classInfo(SchoolServer server, Map<String, Object> data) {
		for (Map<String, Object> camera : SchoolServer.where(server.list("class_cameras"), "classid", data.get("classid"))) {
			if (SchoolServer.text(camera.get("schoolid")).equals(SchoolServer.text(data.get("schoolid")))) {
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("shareid", camera.get("shareid"));
				info.put("uk", camera.get("uk"));
				return SchoolServer.ok("data", info);
			}
		}
		return SchoolServer.reply("1", "data", "该班级没有开通远程监控");
	}
}

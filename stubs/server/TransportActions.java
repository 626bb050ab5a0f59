/*
 * School-server stand-in (see SchoolServer): safe pick-up — the days of a month on which a kid has
 * drop-off/pick-up records, and one day's drop-off ("send") and pick-up ("take") time and photo.
 * The seed's "shuttles" give each record's day as an offset from today, so the records fall on
 * the current month and the month before whatever the date. Dates are "yyyy-M-d".
 */
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TransportActions {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

	static void register(SchoolServer server) {
		server.on("get_attendance", TransportActions::attendance);
		server.on("get_shuttle_info", TransportActions::shuttleInfo);
	}

	static LocalDate dateOf(Map<String, Object> record) {
		return LocalDate.now().plusDays((long) SchoolServer.number(record.get("day")));
	}

	/** The kid's record days in the asked year and month, earliest first. */
	static Object attendance(SchoolServer server, Map<String, Object> data) {
		List<LocalDate> dates = new ArrayList<LocalDate>();
		for (Map<String, Object> record : SchoolServer.where(server.list("shuttles"), "kidid", data.get("userid"))) {
			LocalDate date = dateOf(record);
			if (date.getYear() == SchoolServer.number(data.get("year")) && date.getMonthValue() == SchoolServer.number(data.get("month"))) {
				dates.add(date);
			}
		}
		dates.sort(null);
		List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
		for (LocalDate date : dates) {
			Map<String, Object> day = new HashMap<String, Object>();
			day.put("date", DAY.format(date));
			days.add(day);
		}
		return SchoolServer.ok("data", days);
	}

	/** The asked day's drop-off and pick-up; a punch that did not happen is an empty map. */
	static Object shuttleInfo(SchoolServer server, Map<String, Object> data) {
		String asked = SchoolServer.text(data.get("date"));
		LocalDate date;
		try {
			date = LocalDate.parse(asked, DAY);
		} catch (DateTimeParseException e) {
			date = null;
		}
		if (date == null || !DAY.format(date).equals(asked)) {
			return SchoolServer.reply("1", "data", "日期格式有误");
		}
		Map<String, Object> record = null;
		for (Map<String, Object> item : SchoolServer.where(server.list("shuttles"), "kidid", data.get("userid"))) {
			if (dateOf(item).equals(date)) {
				record = item;
			}
		}
		return SchoolServer.ok("send", punch(record, date, "send"), "take", punch(record, date, "take"));
	}

	static Map<String, Object> punch(Map<String, Object> record, LocalDate date, String kind) {
		Map<String, Object> punch = new HashMap<String, Object>();
		if (record != null && !SchoolServer.text(record.get(kind)).isEmpty()) {
			punch.put("PunchTime", date + " " + record.get(kind));
			punch.put("PunchPhoto", record.get(kind + "photo"));
		}
		return punch;
	}
}

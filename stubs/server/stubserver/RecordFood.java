/* Part of the stand-in for the app's backend (see StubServer): the RecordFood controller's actions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** RecordFood: the users' food records, the day's totals and all records grouped by date. */
public class RecordFood {

	public static final String CONTROLLER = "RecordFood";
	static final String[] RECORD_FIELDS = { "name", "imgurl", "num", "calorimeter", "sugar", "insdate", "instime", "des" };

	private final List<JsonObject> records = Collections.synchronizedList(new ArrayList<JsonObject>());
	private final List<String> owners = Collections.synchronizedList(new ArrayList<String>());

	public RecordFood(StubServer server) {
	}

	/** the records of the user, oldest first */
	public List<JsonObject> records(String uid) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		synchronized (records) {
			for (int i = 0; i < records.size(); i++)
				if (owners.get(i).equals(uid))
					mine.add(records.get(i));
		}
		return mine;
	}

	public Reply addRecordFood(JsonObject req) {
		if (Index.str(req, "insdate").isEmpty() || Index.str(req, "num").isEmpty())
			return Reply.fail("1", "请填写完整信息");
		JsonObject record = new JsonObject();
		record.addProperty("id", String.valueOf(records.size() + 1));
		for (String field : RECORD_FIELDS)
			record.addProperty(field, Index.str(req, field));
		synchronized (records) {
			records.add(record);
			owners.add(Index.str(req, "uid"));
		}
		return Reply.done("添加成功");
	}

	public Reply getTodayTotalInfo(JsonObject req) {
		double calorimeter = 0, sugar = 0;
		for (JsonObject record : records(Index.str(req, "uid"))) {
			if (Index.str(record, "insdate").equals(Index.str(req, "date"))) {
				calorimeter += Double.parseDouble(Index.str(record, "calorimeter"));
				sugar += Double.parseDouble(Index.str(record, "sugar"));
			}
		}
		JsonObject total = new JsonObject();
		total.addProperty("calorimeter", String.valueOf(calorimeter));
		total.addProperty("sugar", String.valueOf(sugar));
		return Reply.ok(total);
	}

	/** newest date first, each date with its records in the order they were added */
	public Reply getAllRecordFood(JsonObject req) {
		Map<String, JsonArray> byDate = new LinkedHashMap<String, JsonArray>();
		List<JsonObject> mine = records(Index.str(req, "uid"));
		Collections.sort(mine, (a, b) -> dayOf(Index.str(b, "insdate")) - dayOf(Index.str(a, "insdate")));
		for (JsonObject record : mine) {
			String date = Index.str(record, "insdate");
			if (!byDate.containsKey(date))
				byDate.put(date, new JsonArray());
			byDate.get(date).add(record);
		}
		if (byDate.isEmpty())
			return Reply.fail("1", "暂无记录");
		JsonArray days = new JsonArray();
		for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
			JsonObject day = new JsonObject();
			day.addProperty("date", e.getKey());
			day.addProperty("count", String.valueOf(e.getValue().size()));
			day.add("info", e.getValue());
			days.add(day);
		}
		return Reply.ok(days);
	}

	/** an unpadded date such as 2015-3-5 as a number that sorts by day */
	private static int dayOf(String date) {
		String[] p = date.split("-");
		try {
			return Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}

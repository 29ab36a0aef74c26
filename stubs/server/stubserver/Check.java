/* Part of the stand-in for the app's backend (see StubServer): the Check controller's actions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/** Check: the eleven daily check items in their fixed order, each user's values by date, and the records by date. */
public class Check {

	public static final String CONTROLLER = "Check";

	private final StubServer server;
	private final JsonArray items;
	/** uid -> date (newest first) -> item id -> {num, des, instime} */
	private final Map<String, TreeMap<String, Map<String, JsonObject>>> records = new ConcurrentHashMap<String, TreeMap<String, Map<String, JsonObject>>>();

	public Check(StubServer server) {
		this.server = server;
		items = server.seed("dailycheck").getAsJsonArray();
	}

	private TreeMap<String, Map<String, JsonObject>> byDate(String uid) {
		return records.computeIfAbsent(uid, k -> new TreeMap<String, Map<String, JsonObject>>(FixCheck.NEWEST_FIRST));
	}

	private JsonObject item(String id) {
		for (JsonElement e : items)
			if (e.getAsJsonObject().get("id").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	public Reply getAllDayCheckInfo(JsonObject req) {
		String uid = Index.str(req, "uid");
		if (server.area(Index.class).user(uid) == null)
			return Reply.fail("1", "请先登录");
		String date = FixCheck.day(Index.str(req, "insdate"));
		if (date == null)
			return Reply.fail("1", "日期不正确");
		TreeMap<String, Map<String, JsonObject>> byDate = byDate(uid);
		Map<String, JsonObject> day;
		synchronized (byDate) {
			day = byDate.get(date);
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : items) {
			JsonObject row = e.getAsJsonObject().deepCopy();
			JsonObject record = day == null ? null : day.get(row.get("id").getAsString());
			row.addProperty("num", record == null ? "" : record.get("num").getAsString());
			row.addProperty("des", record == null ? "" : record.get("des").getAsString());
			list.add(row);
		}
		return Reply.ok(list);
	}

	public Reply insDayCheck(JsonObject req) {
		String uid = Index.str(req, "uid");
		if (server.area(Index.class).user(uid) == null)
			return Reply.fail("1", "请先登录");
		String date = FixCheck.day(Index.str(req, "insdate"));
		if (date == null)
			return Reply.fail("1", "日期不正确");
		JsonObject item = item(Index.str(req, "type"));
		if (item == null)
			return Reply.fail("1", "没有这个检测项目");
		String num = Index.str(req, "num").trim();
		if (!num.matches("\\d+(\\.\\d+)?"))
			return Reply.fail("1", "请选择数值");
		JsonObject record = new JsonObject();
		record.addProperty("num", num);
		record.addProperty("des", Index.str(req, "des"));
		record.addProperty("instime", Index.str(req, "instime"));
		TreeMap<String, Map<String, JsonObject>> byDate = byDate(uid);
		synchronized (byDate) {
			byDate.computeIfAbsent(date, k -> new ConcurrentHashMap<String, JsonObject>()).put(item.get("id").getAsString(), record);
		}
		return Reply.done("保存成功");
	}

	public Reply getAllDayCheckRecord(JsonObject req) {
		String uid = Index.str(req, "uid");
		if (server.area(Index.class).user(uid) == null)
			return Reply.fail("1", "请先登录");
		JsonArray list = new JsonArray();
		TreeMap<String, Map<String, JsonObject>> byDate = byDate(uid);
		synchronized (byDate) {
			for (Map.Entry<String, Map<String, JsonObject>> d : byDate.entrySet()) {
				JsonArray info = new JsonArray();
				for (JsonElement e : items) {
					JsonObject record = d.getValue().get(e.getAsJsonObject().get("id").getAsString());
					if (record == null)
						continue;
					JsonObject row = record.deepCopy();
					row.addProperty("name", e.getAsJsonObject().get("name").getAsString());
					row.addProperty("unit", e.getAsJsonObject().get("unit").getAsString());
					info.add(row);
				}
				JsonObject group = new JsonObject();
				group.addProperty("checkdate", d.getKey());
				group.addProperty("counts", String.valueOf(info.size()));
				group.add("info", info);
				list.add(group);
			}
		}
		if (list.size() == 0)
			return Reply.fail("1", "暂无记录");
		return Reply.ok(list);
	}
}

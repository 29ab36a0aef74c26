/* Part of the stand-in for the app's backend (see StubServer): the FixCheck controller's actions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/** FixCheck: the regular check items, each user's values for them by date, and the records by date. */
public class FixCheck {

	public static final String CONTROLLER = "FixCheck";

	/** dates newest first */
	static final Comparator<String> NEWEST_FIRST = Comparator.comparing(Drug::key).reversed();

	private final StubServer server;
	private final JsonArray items;
	/** uid -> date (newest first) -> item id -> {num, description, checktime} */
	private final Map<String, TreeMap<String, Map<String, JsonObject>>> records = new ConcurrentHashMap<String, TreeMap<String, Map<String, JsonObject>>>();

	public FixCheck(StubServer server) {
		this.server = server;
		items = server.seed("fixcheck").getAsJsonArray();
	}

	/** a date as the app writes it (2015-3-5), the same whatever padding it came with; null if it is none */
	static String day(String date) {
		String[] p = date.split("-");
		try {
			LocalDate d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
			return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private Map<String, JsonObject> dayRecords(String uid, String date) {
		TreeMap<String, Map<String, JsonObject>> byDate = records.computeIfAbsent(uid,
				k -> new TreeMap<String, Map<String, JsonObject>>(NEWEST_FIRST));
		synchronized (byDate) {
			return byDate.computeIfAbsent(date, k -> new ConcurrentHashMap<String, JsonObject>());
		}
	}

	/** adds a check item with the unit, as the backend's operators may */
	public void addItem(String name, String unit) {
		JsonObject item = new JsonObject();
		item.addProperty("id", String.valueOf(items.size() + 1));
		item.addProperty("name", name);
		item.addProperty("img", "fix_lab.png");
		item.addProperty("unit", unit);
		items.add(item);
	}

	private JsonObject item(String id) {
		for (JsonElement e : items)
			if (e.getAsJsonObject().get("id").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	private JsonObject row(JsonObject item, JsonObject record) {
		JsonObject row = new JsonObject();
		row.addProperty("id", item.get("id").getAsString());
		row.addProperty("name", item.get("name").getAsString());
		row.addProperty("imgurl", server.img(item.get("img").getAsString()));
		row.addProperty("unit", item.get("unit").getAsString());
		row.addProperty("num", record == null ? "" : record.get("num").getAsString());
		row.addProperty("description", record == null ? "" : record.get("description").getAsString());
		return row;
	}

	private boolean valid(String unit, String num) {
		if (unit.equals("eye"))
			return num.matches("\\d+(\\.\\d+)?,\\d+(\\.\\d+)?");
		if (unit.equals("foot"))
			return num.matches("[是否],[是否]");
		if (unit.equals("bool"))
			return num.matches("[是否]");
		return num.matches("\\d+(\\.\\d+)?");
	}

	public Reply getFixCheck(JsonObject req) {
		String uid = Index.str(req, "uid");
		if (server.area(Index.class).user(uid) == null)
			return Reply.fail("1", "请先登录");
		String date = day(Index.str(req, "checkdate"));
		if (date == null)
			return Reply.fail("1", "日期不正确");
		Map<String, JsonObject> day = dayRecords(uid, date);
		JsonArray list = new JsonArray();
		for (JsonElement e : items)
			list.add(row(e.getAsJsonObject(), day.get(e.getAsJsonObject().get("id").getAsString())));
		return Reply.ok(list);
	}

	public Reply addFixCheck(JsonObject req) {
		String uid = Index.str(req, "uid");
		if (server.area(Index.class).user(uid) == null)
			return Reply.fail("1", "请先登录");
		String date = day(Index.str(req, "checkdate"));
		if (date == null)
			return Reply.fail("1", "日期不正确");
		JsonObject item = item(Index.str(req, "type_id"));
		if (item == null)
			return Reply.fail("1", "没有这个检查项目");
		String num = Index.str(req, "num").trim();
		if (!valid(item.get("unit").getAsString(), num))
			return Reply.fail("1", "请填写正确的检查结果");
		JsonObject record = new JsonObject();
		record.addProperty("num", num);
		record.addProperty("description", Index.str(req, "description"));
		record.addProperty("checktime", Index.str(req, "checktime"));
		dayRecords(uid, date).put(item.get("id").getAsString(), record);
		return Reply.done("提交成功");
	}

	public Reply getAllFixCheck(JsonObject req) {
		String uid = Index.str(req, "uid");
		if (server.area(Index.class).user(uid) == null)
			return Reply.fail("1", "请先登录");
		JsonArray list = new JsonArray();
		TreeMap<String, Map<String, JsonObject>> byDate = records.get(uid);
		if (byDate != null) {
			synchronized (byDate) {
				for (Map.Entry<String, Map<String, JsonObject>> d : byDate.entrySet()) {
					JsonArray info = new JsonArray();
					for (JsonElement e : items) {
						JsonObject record = d.getValue().get(e.getAsJsonObject().get("id").getAsString());
						if (record != null) {
							JsonObject row = row(e.getAsJsonObject(), record);
							row.remove("id");
							row.remove("description");
							info.add(row);
						}
					}
					if (info.size() == 0)
						continue;
					JsonObject group = new JsonObject();
					group.addProperty("date", d.getKey());
					group.addProperty("count", String.valueOf(info.size()));
					group.add("info", info);
					list.add(group);
				}
			}
		}
		if (list.size() == 0)
			return Reply.fail("1", "暂无记录");
		return Reply.ok(list);
	}
}

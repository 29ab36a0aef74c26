/* Part of the stand-in for the app's backend (see StubServer): the Drug controller's actions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Drug: the drug library (categories, drugs paged by id) and each user's drug records by date. */
public class Drug {

	public static final String CONTROLLER = "Drug";

	private final StubServer server;
	private final JsonArray categorys;
	private final JsonArray drugs;
	private final List<JsonObject> records = new ArrayList<JsonObject>();

	public Drug(StubServer server) {
		this.server = server;
		JsonObject seed = server.seed("drug").getAsJsonObject();
		categorys = seed.getAsJsonArray("categorys");
		drugs = seed.getAsJsonArray("drugs");
	}

	public Reply getDrugCategorys(JsonObject req) {
		return Reply.ok(categorys);
	}

	/** the next n drugs of the category after the drug id s ("0" for the first page) */
	public Reply getDrugs(JsonObject req) {
		String cate = Index.str(req, "cate_id");
		int after = Integer.parseInt(Index.str(req, "s"));
		int n = req.get("n").getAsInt();
		JsonArray page = new JsonArray();
		for (JsonElement e : drugs) {
			JsonObject drug = e.getAsJsonObject();
			if (page.size() < n && Index.str(drug, "cate_id").equals(cate) && drug.get("id").getAsInt() > after)
				page.add(drug);
		}
		if (page.size() == 0)
			return Reply.fail("1", "没有更多药品了");
		return Reply.ok(page);
	}

	public synchronized Reply addRecordDrug(JsonObject req) {
		String uid = Index.str(req, "uid");
		if (server.area(Index.class).user(uid) == null)
			return Reply.fail("1", "用户不存在");
		JsonObject record = new JsonObject();
		record.addProperty("id", String.valueOf(records.size() + 1));
		for (String field : new String[] { "uid", "name", "num", "des", "insdate", "instime" })
			record.addProperty(field, Index.str(req, field));
		records.add(record);
		return Reply.done("添加成功");
	}

	/** the user's records of the date, in the order of their time */
	public synchronized Reply getTodayRecordDrug(JsonObject req) {
		JsonArray day = new JsonArray();
		for (JsonObject r : sorted(Index.str(req, "uid")))
			if (Index.str(r, "insdate").equals(Index.str(req, "insdate")))
				day.add(r);
		if (day.size() == 0)
			return Reply.fail("1", "当天没有用药记录");
		return Reply.ok(day);
	}

	/** the user's records grouped by date, the latest date first */
	public synchronized Reply getAllRecordDrug(JsonObject req) {
		List<JsonObject> mine = sorted(Index.str(req, "uid"));
		if (mine.isEmpty())
			return Reply.fail("1", "暂无用药记录");
		return Reply.ok(group(mine, "insdate"));
	}

	private List<JsonObject> sorted(String uid) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject r : records)
			if (Index.str(r, "uid").equals(uid))
				mine.add(r);
		mine.sort(Comparator.comparing((JsonObject r) -> key(Index.str(r, "insdate"))).reversed()
				.thenComparing(r -> key(Index.str(r, "instime"))));
		return mine;
	}

	/** a date (2015-3-5) or time (9:5) as text that sorts in their order */
	static String key(String unpadded) {
		StringBuilder key = new StringBuilder();
		for (String part : unpadded.split("\\D"))
			key.append(String.format("%10s", part).replace(' ', '0'));
		return key.toString();
	}

	/** the records, in their order, grouped as the list screens read them: date (from dateField), count, info */
	static JsonArray group(List<JsonObject> records, String dateField) {
		Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
		for (JsonObject r : records) {
			if (!days.containsKey(Index.str(r, dateField)))
				days.put(Index.str(r, dateField), new JsonArray());
			days.get(Index.str(r, dateField)).add(r);
		}
		JsonArray all = new JsonArray();
		for (Map.Entry<String, JsonArray> day : days.entrySet()) {
			JsonObject group = new JsonObject();
			group.addProperty("date", day.getKey());
			group.addProperty("count", String.valueOf(day.getValue().size()));
			group.add("info", day.getValue());
			all.add(group);
		}
		return all;
	}
}

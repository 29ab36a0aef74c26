/* Part of the stand-in for the app's backend (see StubServer): the RecordSport controller's actions. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * RecordSport: each user's sport records. It keeps its own copy of the app's sport library (the rows of
 * res/raw/sport), since the app sends only the sport's id and the duration.
 */
public class RecordSport {

	public static final String CONTROLLER = "RecordSport";

	private final StubServer server;
	private final Map<String, JsonObject> sports = new LinkedHashMap<String, JsonObject>();
	private final List<JsonObject> records = new ArrayList<JsonObject>();

	public RecordSport(StubServer server) {
		this.server = server;
		for (JsonElement e : server.seed("sport").getAsJsonObject().getAsJsonArray("sports"))
			sports.put(Index.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
	}

	/** kcal of a record: the sport's kcal per 60 minutes over the duration in minutes */
	private double kcal(JsonObject record) {
		return Double.parseDouble(Index.str(record, "duration")) / 60
				* Double.parseDouble(Index.str(sports.get(Index.str(record, "type")), "calories"));
	}

	private static String format(double kcal) {
		return String.format(Locale.ROOT, "%.1f", kcal);
	}

	public synchronized Reply addRecordSport(JsonObject req) {
		String uid = Index.str(req, "uid");
		if (server.area(Index.class).user(uid) == null)
			return Reply.fail("1", "用户不存在");
		JsonObject sport = sports.get(Index.str(req, "type"));
		if (sport == null)
			return Reply.fail("1", "没有这项运动");
		try {
			Double.parseDouble(Index.str(req, "duration"));
		} catch (NumberFormatException e) {
			return Reply.fail("1", "运动时长不正确");
		}
		JsonObject record = new JsonObject();
		for (String field : new String[] { "uid", "type", "flag", "duration", "sportdate", "sporttime" })
			record.addProperty(field, Index.str(req, field));
		record.addProperty("name", Index.str(sport, "name"));
		record.addProperty("calorie", format(kcal(record)));
		records.add(record);
		return Reply.done("添加成功");
	}

	/** the kcal the user's sports of the date burned */
	public synchronized Reply getDayKilocarolie(JsonObject req) {
		double sum = 0;
		for (JsonObject r : records)
			if (Index.str(r, "uid").equals(Index.str(req, "uid")) && Index.str(r, "sportdate").equals(Index.str(req, "date")))
				sum += kcal(r);
		JsonObject data = new JsonObject();
		data.addProperty("sum", format(sum));
		return Reply.ok(data);
	}

	/** the user's records grouped by date, the latest date first */
	public synchronized Reply getAllRecordSport(JsonObject req) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject r : records)
			if (Index.str(r, "uid").equals(Index.str(req, "uid")))
				mine.add(r);
		mine.sort(Comparator.comparing((JsonObject r) -> Drug.key(Index.str(r, "sportdate"))).reversed()
				.thenComparing(r -> Drug.key(Index.str(r, "sporttime"))));
		if (mine.isEmpty())
			return Reply.fail("1", "暂无运动记录");
		return Reply.ok(Drug.group(mine, "sportdate"));
	}
}

/* Part of the stand-in for the app's backend (see StubServer): the RecordFood controller's actions. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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
		List<JsonObject> mine = records(Index.str(req, "uid"));
		if (mine.isEmpty())
			return Reply.fail("1", "暂无记录");
		mine.sort(Comparator.comparing((JsonObject r) -> Drug.key(Index.str(r, "insdate"))).reversed());
		return Reply.ok(Drug.group(mine, "insdate"));
	}
}

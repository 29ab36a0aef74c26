/* Part of the stand-in for the app's backend (see StubServer): the Member controller's actions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Member (all but the doctor actions): the personal fields, management goals, emergency contacts and
 * medical history of each user, feedback, and the app's latest version with its package file.
 */
public class Member {

	public static final String CONTROLLER = "Member";
	/** the user fields setMemberInfo may change */
	static final String[] INFO_FIELDS = { "name", "sex", "birthday", "type", "cardnum", "address", "headimg",
			"height", "weight", "waistline", "allergy", "other", "drink", "smoke" };
	static final String[] GOAL_FIELDS = { "fasting_glucose", "postprandial_glucose", "lowest", "hba", "sport_time",
			"heat", "glucide", "consume" };
	static final String[] CONTACT_FIELDS = { "first_name", "first_phone", "first_relation", "second_name",
			"second_phone", "second_relation" };
	static final String[] HISTORY_FIELDS = { "year", "type", "islow" };

	private final StubServer server;
	private final Map<String, JsonObject> goals = new ConcurrentHashMap<String, JsonObject>();
	private final Map<String, JsonObject> contacts = new ConcurrentHashMap<String, JsonObject>();
	private final Map<String, JsonObject> histories = new ConcurrentHashMap<String, JsonObject>();
	private final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<JsonObject>());
	private volatile JsonObject version;

	public Member(StubServer server) {
		this.server = server;
		version = server.seed("member").getAsJsonObject().getAsJsonObject("version");
	}

	/** the feedback sent so far, oldest first */
	public List<JsonObject> feedbacks() {
		return new ArrayList<JsonObject>(feedbacks);
	}

	/** publishes a newer version of the app with its package file */
	public void release(String code, byte[] file) throws Exception {
		JsonObject latest = new JsonObject();
		latest.addProperty("version", code);
		latest.addProperty("url", server.base() + "photo/" + server.keep(file));
		version = latest;
	}

	/** a record of the fields named, read from the request, with the user's id */
	private static JsonObject record(JsonObject req, String[] fields) {
		JsonObject record = new JsonObject();
		record.addProperty("uid", Index.str(req, "uid"));
		for (String field : fields)
			record.addProperty(field, Index.str(req, field));
		return record;
	}

	/** the user's record as a one-item list, or result "1" when none is saved yet */
	private static Reply one(Map<String, JsonObject> records, JsonObject req, String none) {
		JsonObject record = records.get(Index.str(req, "uid"));
		if (record == null)
			return Reply.fail("1", none);
		JsonArray list = new JsonArray();
		list.add(record);
		return Reply.ok(list);
	}

	public Reply setMemberInfo(JsonObject req) {
		JsonObject user = server.area(Index.class).user(Index.str(req, "uid"));
		if (user == null)
			return Reply.fail("1", "用户不存在");
		for (String field : INFO_FIELDS)
			if (req.has(field))
				user.addProperty(field, Index.str(req, field));
		user.addProperty("updatedate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		return Reply.done("保存成功");
	}

	public Reply getMemberGoalInfo(JsonObject req) {
		return one(goals, req, "暂无管理目标");
	}

	public Reply setMemberGoalInfo(JsonObject req) {
		JsonObject goal = record(req, GOAL_FIELDS);
		goal.addProperty("id", Index.str(req, "uid"));
		goals.put(Index.str(req, "uid"), goal);
		return Reply.done("提交成功");
	}

	public Reply getEmergencyContact(JsonObject req) {
		return one(contacts, req, "暂无紧急联系人");
	}

	public Reply setEmergencyContact(JsonObject req) {
		contacts.put(Index.str(req, "uid"), record(req, CONTACT_FIELDS));
		return Reply.done("提交成功");
	}

	public Reply getMedicalHistory(JsonObject req) {
		return one(histories, req, "暂无病史");
	}

	public Reply setMedicalHistory(JsonObject req) {
		histories.put(Index.str(req, "uid"), record(req, HISTORY_FIELDS));
		return Reply.done("提交成功");
	}

	public Reply feedback(JsonObject req) {
		if (Index.str(req, "content").trim().isEmpty())
			return Reply.fail("1", "反馈内容不能为空");
		JsonObject record = record(req, new String[] { "content" });
		record.addProperty("insdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		feedbacks.add(record);
		return Reply.done("感谢您的反馈");
	}

	public Reply getVersion(JsonObject req) {
		return Reply.ok(version);
	}
}

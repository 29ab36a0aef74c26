/* Part of the stand-in for the app's backend (see StubServer): the DoctorIndex controller's actions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DoctorIndex: the thread between a user and one of the user's doctors. It opens with the doctor's greeting
 * (seed/doctorindex.json), dated when the user added the doctor, followed by the messages sent, oldest first.
 */
public class DoctorIndex {

	public static final String CONTROLLER = "DoctorIndex";

	private final StubServer server;
	private final Map<String, String> greetings = new ConcurrentHashMap<String, String>();
	/** "uid/doctor_id" -> the messages {is_doctor, content, createdate} sent in that thread */
	private final Map<String, List<JsonObject>> threads = new ConcurrentHashMap<String, List<JsonObject>>();

	public DoctorIndex(StubServer server) {
		this.server = server;
		for (JsonElement g : server.seed("doctorindex").getAsJsonArray())
			greetings.put(g.getAsJsonObject().get("doctor_id").getAsString(),
					g.getAsJsonObject().get("content").getAsString());
	}

	public Reply getMessageList(JsonObject req) {
		String uid = Index.str(req, "uid");
		String doctorId = Index.str(req, "doctor_id");
		JsonObject link = server.area(Doctors.class).link(uid, doctorId);
		if (link == null)
			return Reply.fail("1", "请先添加该医生");
		JsonObject doctor = server.area(Doctors.class).doctor(doctorId);
		JsonObject user = server.area(Index.class).user(uid);
		JsonArray list = new JsonArray();
		list.add(message(doctor, user, "1", greetings.get(doctorId), link.get("createdate").getAsString()));
		List<JsonObject> sent = threads.get(uid + "/" + doctorId);
		if (sent != null)
			for (JsonObject m : sent)
				list.add(message(doctor, user, m.get("is_doctor").getAsString(), m.get("content").getAsString(),
						m.get("createdate").getAsString()));
		return Reply.ok(list);
	}

	public Reply sendToDoctor(JsonObject req) {
		String uid = Index.str(req, "uid");
		String doctorId = Index.str(req, "doctor_id");
		if (server.area(Doctors.class).link(uid, doctorId) == null)
			return Reply.fail("1", "请先添加该医生");
		if (Index.str(req, "message").trim().isEmpty())
			return Reply.fail("1", "请输入留言内容");
		JsonObject m = new JsonObject();
		m.addProperty("is_doctor", "0");
		m.addProperty("content", Index.str(req, "message"));
		m.addProperty("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		threads.computeIfAbsent(uid + "/" + doctorId, k -> new CopyOnWriteArrayList<JsonObject>()).add(m);
		return Reply.done("留言成功");
	}

	/** a message as the app reads it: whose it is, the writer's name and avatar, the text and the time */
	private static JsonObject message(JsonObject doctor, JsonObject user, String isDoctor, String content, String date) {
		JsonObject writer = "1".equals(isDoctor) ? doctor : user;
		JsonObject m = new JsonObject();
		m.addProperty("is_doctor", isDoctor);
		m.addProperty("name", writer == null ? "" : writer.get("name").getAsString());
		m.addProperty("headimg", writer == null ? "" : writer.get("headimg").getAsString());
		m.addProperty("content", content);
		m.addProperty("createdate", date);
		return m;
	}
}

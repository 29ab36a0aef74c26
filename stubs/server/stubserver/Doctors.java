/* Part of the stand-in for the app's backend (see StubServer): the Member controller's doctor actions. */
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
 * The doctor part of Member: the doctors of a city (seed/doctors.json, avatars served from img/), and each
 * user's own doctors, linked by addDoctorUser.
 */
public class Doctors {

	public static final String CONTROLLER = "Member";

	private final StubServer server;
	private final JsonArray doctors;
	/** uid -> the user's links {doctor_id, createdate}, in the order they were added */
	private final Map<String, List<JsonObject>> links = new ConcurrentHashMap<String, List<JsonObject>>();

	public Doctors(StubServer server) {
		this.server = server;
		doctors = server.seed("doctors").getAsJsonArray();
	}

	/** the doctor with this id as the app reads it (the avatar as this server's address), or null */
	public JsonObject doctor(String id) {
		for (JsonElement d : doctors) {
			if (d.getAsJsonObject().get("id").getAsString().equals(id)) {
				JsonObject doctor = d.getAsJsonObject().deepCopy();
				doctor.addProperty("headimg", server.img(doctor.get("headimg").getAsString()));
				return doctor;
			}
		}
		return null;
	}

	/** the user's link to the doctor {doctor_id, createdate}, or null */
	public JsonObject link(String uid, String doctorId) {
		List<JsonObject> mine = links.get(uid);
		if (mine != null)
			for (JsonObject link : mine)
				if (link.get("doctor_id").getAsString().equals(doctorId))
					return link;
		return null;
	}

	public Reply getAllDoctorList(JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonElement d : doctors) {
			JsonObject doctor = d.getAsJsonObject();
			if (doctor.get("province").getAsString().equals(Index.str(req, "province"))
					&& doctor.get("city").getAsString().equals(Index.str(req, "city")))
				list.add(doctor(doctor.get("id").getAsString()));
		}
		if (list.size() == 0)
			return Reply.fail("1", "该城市暂无医生");
		return Reply.ok(list);
	}

	public Reply addDoctorUser(JsonObject req) {
		String uid = Index.str(req, "uid");
		String doctorId = Index.str(req, "doctor_id");
		if (doctor(doctorId) == null)
			return Reply.fail("1", "没有该医生");
		if (link(uid, doctorId) != null)
			return Reply.fail("1", "您已添加过该医生");
		JsonObject link = new JsonObject();
		link.addProperty("doctor_id", doctorId);
		link.addProperty("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		links.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<JsonObject>()).add(link);
		return Reply.done("添加成功");
	}

	public Reply getMyDoctorList(JsonObject req) {
		JsonArray list = new JsonArray();
		List<JsonObject> mine = links.get(Index.str(req, "uid"));
		if (mine != null)
			for (JsonObject link : mine)
				list.add(doctor(link.get("doctor_id").getAsString()));
		if (list.size() == 0)
			return Reply.fail("1", "您还没有添加医生");
		return Reply.ok(list);
	}
}

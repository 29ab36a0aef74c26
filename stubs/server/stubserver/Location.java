/* Part of the stand-in for the app's backend (see StubServer): the Location controller's actions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Location: the provinces and each province's cities, from seed/location.json. */
public class Location {

	public static final String CONTROLLER = "Location";

	private final JsonArray provinces;

	public Location(StubServer server) {
		provinces = server.seed("location").getAsJsonArray();
	}

	public Reply getProvince(JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonElement p : provinces) {
			JsonObject province = new JsonObject();
			province.add("id", p.getAsJsonObject().get("id"));
			province.add("name", p.getAsJsonObject().get("name"));
			list.add(province);
		}
		return Reply.ok(list);
	}

	public Reply getCity(JsonObject req) {
		String provinceId = Index.str(req, "province_id");
		for (JsonElement p : provinces) {
			if (p.getAsJsonObject().get("id").getAsString().equals(provinceId))
				return Reply.ok(p.getAsJsonObject().get("cities"));
		}
		return Reply.fail("1", "没有该省份的城市");
	}
}

/* Part of the stand-in for the app's backend (see StubServer): the Advert controller's actions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Advert: the banner's adverts from the seed data, with the images this server serves. */
public class Advert {

	public static final String CONTROLLER = "Advert";

	private final StubServer server;
	private final JsonArray adverts;

	public Advert(StubServer server) {
		this.server = server;
		adverts = server.seed("advert").getAsJsonArray();
	}

	public Reply getAdverts(JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonElement e : adverts) {
			JsonObject ad = e.getAsJsonObject().deepCopy();
			ad.addProperty("imgurl", server.img(ad.remove("img").getAsString()));
			list.add(ad);
		}
		if (list.size() == 0)
			return Reply.fail("1", "暂无广告");
		return Reply.ok(list);
	}
}

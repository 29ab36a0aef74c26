/* Part of the stand-in for the app's backend (see StubServer): the Article controller's actions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Article: the knowledge base's article types, the articles of a type and the sub-list of an article
 * (seed/article.json, images served from img/), each paged by cursor.
 */
public class Article {

	public static final String CONTROLLER = "Article";

	private final StubServer server;
	private final JsonArray types, articles, dirs;

	public Article(StubServer server) {
		this.server = server;
		JsonObject seed = server.seed("article").getAsJsonObject();
		types = seed.getAsJsonArray("types");
		articles = seed.getAsJsonArray("articles");
		dirs = seed.getAsJsonArray("dirs");
	}

	/**
	 * The n items after the one whose id is s ("0": from the first) among those whose field key equals
	 * value (an empty value: all), with every image as this server's address; result "1" when none is left.
	 */
	static Reply page(StubServer server, JsonArray items, String key, String value, JsonObject req) {
		String s = Index.str(req, "s");
		int n = Integer.parseInt(Index.str(req, "n"));
		boolean after = s.equals("0");
		JsonArray page = new JsonArray();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			if (!value.isEmpty() && !Index.str(item, key).equals(value))
				continue;
			if (after && page.size() < n)
				page.add(served(server, item.deepCopy()));
			if (Index.str(item, "id").equals(s))
				after = true;
		}
		return page.size() == 0 ? Reply.fail("1", "暂无数据") : Reply.ok(page);
	}

	/** replaces each image file name (field imgurl, at any depth) with the address this server serves it at */
	static JsonElement served(StubServer server, JsonElement e) {
		if (e.isJsonArray())
			for (JsonElement item : e.getAsJsonArray())
				served(server, item);
		if (e.isJsonObject())
			for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
				if (field.getKey().equals("imgurl") && !field.getValue().getAsString().isEmpty())
					field.setValue(new JsonPrimitive(server.img(field.getValue().getAsString())));
				else
					served(server, field.getValue());
			}
		return e;
	}

	public Reply getArticleTypes(JsonObject req) {
		return page(server, types, "", "", req);
	}

	public Reply getArticles(JsonObject req) {
		return page(server, articles, "type", Index.str(req, "type"), req);
	}

	public Reply getArticlesDir(JsonObject req) {
		return page(server, dirs, "article_id", Index.str(req, "article_id"), req);
	}
}

/* Part of the stand-in for the app's backend (see StubServer): the Product controller's actions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Product: the health shop's products (seed/product.json, images served from img/), by type ("" for all), paged by cursor. */
public class Product {

	public static final String CONTROLLER = "Product";

	private final StubServer server;
	private final JsonArray products;

	public Product(StubServer server) {
		this.server = server;
		products = server.seed("product").getAsJsonArray();
	}

	public Reply getProducts(JsonObject req) {
		return Article.page(server, products, "type", Index.str(req, "type"), req);
	}
}

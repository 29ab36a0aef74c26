package cn.com.sellevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.com.sellevan.model.UserInfo;
import stubserver.Index;
import stubserver.StubServer;

/** Starts the stand-in server for a test class and points the app at it; helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;
	private static HttpServer plainPage;
	private static volatile String pageBody;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		pointAtServer();
	}

	protected static void pointAtServer() {
		System.setProperty("sellevan.server", server.base());
	}

	/** points the app at a port where nothing listens, as when the server can't be reached */
	protected static void pointAtClosedPort() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("sellevan.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
	}

	/** points the app at a server that answers every post with a plain page, not the protocol's AES text, as a
	 * portal or proxy on the way may */
	protected static void pointAtPlainPage() throws Exception {
		pointAtPage("<html>Bad Gateway</html>");
	}

	/** points the app at a server that answers every post with the body given */
	protected static void pointAtPage(String body) throws Exception {
		pageBody = body;
		if (plainPage == null) {
			plainPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			plainPage.createContext("/", ex -> {
				byte[] bytes = pageBody.getBytes("UTF-8");
				ex.sendResponseHeaders(200, bytes.length);
				ex.getResponseBody().write(bytes);
				ex.close();
			});
			plainPage.start();
		}
		System.setProperty("sellevan.server", "http://127.0.0.1:" + plainPage.getAddress().getPort() + "/");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		if (plainPage != null)
			plainPage.stop(0);
		plainPage = null;
	}

	/** idles the main looper until the condition holds (the server's answer was handled; an upload through
	 * the storage SDK may take a while) */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** the toast shown since the last one read, after waiting for it */
	protected static String waitForToast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	/** the intent of the next activity the screen started, after waiting for it */
	protected static Intent waitForNext(Activity activity) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** starts the activity an intent names, as the system would */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Intent intent) throws Exception {
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** the row the list's adapter makes at the position */
	protected static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** registers a user on the server and stores it as the logged-in user, as a login does */
	protected static String loginUser(String phone) throws Exception {
		Index index = server.area(Index.class);
		JsonObject req = new JsonObject();
		req.addProperty("phone", phone);
		req.addProperty("type", "0");
		index.sendVerify(req);
		req.addProperty("code", index.lastCode(phone));
		req.addProperty("password", "secret");
		index.Register(req);
		JsonObject user = (JsonObject) index.userLogin(req).data;
		UserInfo info = new UserInfo(RuntimeEnvironment.getApplication());
		info.setID(user.get("id").getAsString());
		info.setPHONE(phone);
		info.setPASSWORD("secret");
		info.setNAME(user.get("name").getAsString());
		return user.get("id").getAsString();
	}
}

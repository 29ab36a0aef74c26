/* Part of the stand-in for the app's backend (see StubServer): the Index controller's actions. */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/** Index: log in, register and reset the password, with SMS codes printed on the console. */
public class Index {

	public static final String CONTROLLER = "Index";
	static final String[] USER_FIELDS = { "id", "phone", "name", "tpassport", "createdate", "sex", "headimg", "type",
			"cardnum", "address", "waistline", "height", "weight", "iweight", "drink", "smoke", "birthday", "status",
			"lastlogin", "flag", "insdate", "updatedate", "allergy", "u_token", "other" };

	private final Map<String, JsonObject> users = new ConcurrentHashMap<String, JsonObject>();
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Random random = new Random();

	public Index(StubServer server) {
	}

	static String str(JsonObject req, String key) {
		return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
	}

	/** the user with this id, or null; other areas read and change the personal fields here */
	public JsonObject user(String uid) {
		for (JsonObject user : users.values())
			if (user.get("id").getAsString().equals(uid))
				return user;
		return null;
	}

	/** the last SMS code sent to the phone */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	public Reply userLogin(JsonObject req) {
		String phone = str(req, "phone");
		if (!users.containsKey(phone) || !passwords.get(phone).equals(str(req, "password")))
			return Reply.fail("1", "手机号或密码错误");
		JsonObject user = users.get(phone);
		user.addProperty("lastlogin", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return Reply.ok(user);
	}

	public Reply sendVerify(JsonObject req) {
		String phone = str(req, "phone");
		boolean registered = users.containsKey(phone);
		if ("0".equals(str(req, "type")) && registered)
			return Reply.fail("1", "该手机号已注册");
		if ("1".equals(str(req, "type")) && !registered)
			return Reply.fail("1", "该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return Reply.done("验证码已发送");
	}

	private boolean checkCode(JsonObject req) {
		String code = codes.get(str(req, "phone"));
		return code != null && code.equals(str(req, "code"));
	}

	public Reply Register(JsonObject req) {
		String phone = str(req, "phone");
		if (!checkCode(req))
			return Reply.fail("1", "验证码错误");
		if (users.containsKey(phone))
			return Reply.fail("1", "该手机号已注册");
		JsonObject user = new JsonObject();
		for (String field : USER_FIELDS)
			user.addProperty(field, "");
		String id = String.valueOf(users.size() + 1);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		user.addProperty("id", id);
		user.addProperty("phone", phone);
		user.addProperty("name", phone);
		user.addProperty("tpassport", String.format("T%08d", Integer.parseInt(id)));
		user.addProperty("createdate", today);
		user.addProperty("insdate", today);
		user.addProperty("status", "1");
		user.addProperty("drink", "0");
		user.addProperty("smoke", "0");
		user.addProperty("flag", str(req, "flag"));
		user.addProperty("u_token", str(req, "token"));
		users.put(phone, user);
		passwords.put(phone, str(req, "password"));
		codes.remove(phone);
		return Reply.done("注册成功");
	}

	public Reply resetPwd(JsonObject req) {
		String phone = str(req, "phone");
		if (!users.containsKey(phone))
			return Reply.fail("1", "该手机号未注册");
		if (!checkCode(req))
			return Reply.fail("1", "验证码错误");
		passwords.put(phone, str(req, "password"));
		codes.remove(phone);
		return Reply.done("密码重置成功");
	}
}

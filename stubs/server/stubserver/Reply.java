/* Part of the stand-in for the app's backend (see StubServer). */
package stubserver;

/** The protocol's answer: result "0" with data, or another result with msg. */
public class Reply {

	public final String result;
	public final Object data;
	public final String msg;

	private Reply(String result, Object data, String msg) {
		this.result = result;
		this.data = data;
		this.msg = msg;
	}

	public static Reply ok(Object data) {
		return new Reply("0", data, "成功");
	}

	public static Reply done(String msg) {
		return new Reply("0", null, msg);
	}

	public static Reply fail(String result, String msg) {
		return new Reply(result, null, msg);
	}
}

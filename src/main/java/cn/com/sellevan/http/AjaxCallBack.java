package cn.com.sellevan.http;

/** Callbacks of a request, all delivered on the main thread. */
public class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when no answer came */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

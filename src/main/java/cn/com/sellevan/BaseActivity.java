/*
 * Base for the app's activities: onCreate sets up the shared image-loader singleton once, then
 * gives each activity its own user info, Gson, loading dialog and wh instance. Subclasses must
 * call super.onCreate before using these fields; showToast hands a message to ShowToast with this
 * activity.
 */
package cn.com.sellevan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.com.sellevan.common.LoadingWindow;
import cn.com.sellevan.http.WiseHttp;
import cn.com.sellevan.model.UserInfo;
import cn.com.tanhuzhao.util.ShowToast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** What every screen shares: the user, the JSON and HTTP helpers, the loading dialog and toasts. */
public class BaseActivity extends FragmentActivity {

	protected UserInfo userInfo;
	protected Gson gson;
	protected WiseHttp wh;
	protected LoadingWindow loadingWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader is a process-wide singleton that the list adapters use directly, so only the
		// first activity to start configures it.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		userInfo = new UserInfo(this);
		gson = new Gson();
		wh = new WiseHttp();
		loadingWindow = new LoadingWindow(this, R.style.MyDialog);
	}

	protected void showToast(String msg) {
		ShowToast.showMsg(this, msg);
	}
}

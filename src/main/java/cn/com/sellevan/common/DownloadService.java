/*
 * A started service that runs one version check per start command and stops itself when the check
 * or download ends. onStartCommand decides whether the start is manual and posts the encrypted
 * getVersion request. onSuccess compares the server's version number with the installed
 * versionCode and either begins the download or stops. download copies the package to update.apk
 * on a worker thread, then posts to the main-thread handler, which opens the package installer or
 * shows 下载失败 and stops the service. The new-version and download-failure toasts appear on every
 * check; the others appear only on a manual one.
 */
package cn.com.sellevan.common;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import cn.com.sellevan.aes.AES;
import cn.com.sellevan.http.AjaxCallBack;
import cn.com.sellevan.http.AjaxParams;
import cn.com.sellevan.http.WiseHttp;
import cn.com.sellevan.model.Constants;
import cn.com.sellevan.request.model.GetVersionRequestModel;
import cn.com.sellevan.response.model.GetVersionResponseModel;
import cn.com.tanhuzhao.util.ShowToast;
import cn.com.tanhuzhao.util.Utils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Asks the server for the app's latest version. A newer one is downloaded and handed to the
 * installer; otherwise a manual check (extra "i" = "2", from MoreActivity) says the app is current.
 */
public class DownloadService extends Service {
	/**
	 * A Service has no BaseActivity fields, so it keeps its own HTTP client and Gson.
	 */
	private WiseHttp wh = new WiseHttp();
	private Gson gson = new Gson();
	/**
	 * Created while the service is constructed on the main thread, so runnables posted to it run
	 * there.
	 */
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or a missing or different "i" extra, counts as an automatic check.
		boolean manual = intent != null && "2".equals(intent.getStringExtra("i"));
		try {
			checkVersion(manual);
		} catch (Exception e) {
			e.printStackTrace();
			// If building or encrypting the request throws, no callback will come, so the service
			// stops at once.
			stopSelf();
		}
		// If the process is killed, the system does not restart the service to redo the check.
		return START_NOT_STICKY;
	}

	private void checkVersion(final boolean manual) throws Exception {
		AjaxParams params = new AjaxParams();
		GetVersionRequestModel trm = new GetVersionRequestModel();
		trm.setAction(Constants.getVersion);
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("Member"), params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(AES.decrypt(t));
					if (jsonObject.getString("result").equals("0")) {
						GetVersionResponseModel gvr = gson.fromJson(jsonObject.getString("data"),
								GetVersionResponseModel.class);
						int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						// Example: a server version of "12" against an installed 11 downloads; 11
						// or lower does not. A non-numeric version throws, is caught below, and
						// the service stops.
						if (Integer.parseInt(gvr.getVersion()) > versionCode) {
							ShowToast.showMsg(DownloadService.this, "发现新版本，正在下载...");
							download(gvr.getUrl());
							// The return skips the stopSelf below; the download's main-thread
							// runnable stops the service once the download ends.
							return;
						}
						if (manual)
							ShowToast.showMsg(DownloadService.this, "当前已是最新版本");
					} else if (manual) {
						ShowToast.showMsg(DownloadService.this, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Every path that does not download ends here, including parse and decrypt errors.
				stopSelf();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (manual)
					ShowToast.showMsg(DownloadService.this, "网络异常，请检查您的网络");
				stopSelf();
			}
		});
	}

	/** fetches the package file off the main thread, then opens the installer on it */
	private void download(final String url) {
		// The file name is always the same, so each download overwrites the previous update.apk.
		final File file = new File(Utils.getSDPathV2(this), "update.apk");
		new Thread() {
			@Override
			public void run() {
				boolean done = false;
				try {
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					// Copies in 8 KB chunks until read returns -1 at the end of the stream.
					for (int n; (n = in.read(buf)) != -1;)
						out.write(buf, 0, n);
					out.close();
					in.close();
					// Set only when the copy and both closes finish without an exception.
					done = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean ok = done;
				// The installer start and the failure toast run on the main thread through
				// handler.
				handler.post(new Runnable() {
					public void run() {
						if (ok) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							// A Service context can start an activity only with
							// FLAG_ACTIVITY_NEW_TASK.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							ShowToast.showMsg(DownloadService.this, "下载失败");
						}
						stopSelf();
					}
				});
			}
		}.start();
	}
}

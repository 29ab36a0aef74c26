package cn.com.tanhuzhao.util;

import android.util.Base64;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.com.sellevan.model.Constants;

/**
 * Upload tokens for the storage service, in its form accessKey:sign:base64url(policy), and the upload
 * manager pointed at the server setting. The key pair is the setting "sellevan.upload.key" (access:secret).
 */
public class QiniuUtil {

	public static String getUpToken(String scope) {
		try {
			String[] key = System.getProperty("sellevan.upload.key", "app:app").split(":");
			long deadline = System.currentTimeMillis() / 1000 + 3600;
			String policy = encode(("{\"scope\":\"" + scope + "\",\"deadline\":" + deadline + "}").getBytes("UTF-8"));
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key[1].getBytes("UTF-8"), "HmacSHA1"));
			return key[0] + ":" + encode(mac.doFinal(policy.getBytes("UTF-8"))) + ":" + policy;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static UploadManager getUploadManager() {
		return new UploadManager(new Configuration.Builder()
				.zone(new FixedZone(new String[] { Constants.getUploadHost() })).useHttps(false).build());
	}

	private static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}

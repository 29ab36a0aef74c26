package cn.com.tanhuzhao.util;

import android.content.Context;

import java.io.File;

/** Files kept in the app's picture folder. */
public class FileCache {

	private File dir;

	public FileCache(Context context) {
		dir = Utils.getSDPathV2(context);
	}

	public File getFileEx(String fileName) {
		return new File(dir, fileName);
	}
}

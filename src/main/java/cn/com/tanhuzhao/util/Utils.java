/*
 * Static helpers with no shared state: text and phone checks, network state, dp-to-pixel sizes,
 * the app's version name, a picture folder, hiding the keyboard and sizing a list to its rows.
 * Each method works only from its arguments and the Android services it looks up.
 */
package cn.com.tanhuzhao.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.regex.Pattern;

public class Utils {

	public static boolean isEmpty(String s) {
		// Blank text counts as empty, and so does the exact word "null"; " null " is not empty,
		// since only the blank test trims.
		return s == null || s.trim().length() == 0 || s.equals("null");
	}

	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager reads as no network instead of throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** an 11-digit mainland mobile number */
	public static boolean isMobile(String phone) {
		// The pattern needs a 1, then a digit from 3 to 9, then nine more digits, 11 in all, so
		// "12345" fails.
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 3 dp gives
		// 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, int dp) {
		// Same result as dip2px.
		return dip2px(context, dp);
	}

	public static int convertDipOrPx(Context context, int dp) {
		return dip2px(context, dp);
	}

	/** the version name of the app */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string stands for a package that can't be found.
			return "";
		}
	}

	/** a folder for the app's pictures: on the SD card when it is mounted, else in the app's files */
	public static File getSDPathV2(Context context) {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? context.getExternalFilesDir(null) : null;
		// getExternalFilesDir can return null even on mounted storage, so both that case and
		// unmounted storage fall back to internal files.
		if (dir == null)
			dir = context.getFilesDir();
		// Creates the folder if it is missing; an existing folder is left as it is.
		dir.mkdirs();
		return dir;
	}

	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** sizes a ListView inside a ScrollView to the sum of its rows */
	public static void setListViewHeightBasedOnChildren(ListView listView, Context context) {
		ListAdapter adapter = listView.getAdapter();
		// Without an adapter the height is left untouched.
		if (adapter == null)
			return;
		// Rows are measured at most screen-wide with no height limit, so each one reports its
		// natural height.
		int width = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels,
				View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		// Dividers sit only between rows: three rows of 40 px with 2 px dividers give 120 + 2 × 2
		// = 124.
		listView.getLayoutParams().height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.requestLayout();
	}
}

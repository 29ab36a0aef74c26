/*
 * Exercises the main screen's daily tab against the stub server: the ad banner, the per-day value
 * tiles, the date picker, the wheel form that sets a value, the chart and all-records screens, and
 * the shortcuts to food, sport, drug and photo screens. Data is seeded by writing directly into
 * the server's Check and RecordFood areas, and screens are reached by clicking a view and
 * following the intent that click starts. tab locates the daily tab's root and waits until its
 * items show, drag sends a three-step touch gesture to the wheel, and date formats a Calendar as
 * an unpadded year-month-day. Tests that point the app at a plain page or drop the active network
 * restore it afterwards.
 */
package cn.com.sellevan.daily;

import static cn.com.sellevan.regular.RegularTest.idle;
import static cn.com.sellevan.regular.RegularTest.pick;
import static cn.com.sellevan.regular.RegularTest.texts;
import static cn.com.sellevan.regular.RegularTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.com.sellevan.AppTest;
import cn.com.sellevan.MainActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.model.UserInfo;
import cn.com.sellevan.response.model.GetAllDayCheckInfoResponseModel;
import cn.com.sellevan.view.photoview.PhotoLook;
import stubserver.Check;
import stubserver.RecordFood;

/** The daily tab, its wheel form, chart and records, and its four shortcuts. */
public class DailyTest extends AppTest {

	/** the daily tab's view among the tabs' views, once its items are in */
	static View tab(MainActivity main) throws Exception {
		// The tab's items arrive asynchronously; idling first lets pending work run before the
		// children are searched.
		idle();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
		View root = null;
		// The daily tab is the child that contains whatsnew_viewpager; if several match the last
		// one wins, and if none match root stays null.
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).findViewById(R.id.whatsnew_viewpager) != null)
				root = content.getChildAt(i);
		// Copied into an effectively final local so the lambda below can capture it.
		View tab = root;
		// tv_all_records turning visible marks the day's data as shown; the second idle lets the
		// remaining posted work settle.
		waitFor(() -> tab.findViewById(R.id.tv_all_records).getVisibility() == View.VISIBLE);
		idle();
		return tab;
	}

	static String date(Calendar c) {
		// Calendar months are zero-based, hence +1, and nothing is zero padded, so 5 March 2015
		// gives 2015-3-5, the same form the drug tests pass as a date.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/** drags the wheel so that the given number of ticks pass the centre line (to the left: more) */
	static void drag(View wheel, int ticks) {
		// Each tick is 8dp, converted to pixels by density; for example 452 ticks at density 1 is
		// 3616px. The finger goes down at mid-width, moves left half the distance at 50ms and
		// lifts at the full distance at 100ms, so negative ticks drag right.
		float px = ticks * 8 * wheel.getResources().getDisplayMetrics().density, x = wheel.getWidth() / 2f, y = 10;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - px / 2, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - px, y, 0));
	}

	static void store(String uid, String date, String type, String num) {
		JsonObject req = new JsonObject();
		req.addProperty("uid", uid);
		req.addProperty("insdate", date);
		req.addProperty("type", type);
		req.addProperty("num", num);
		// Stores one day value in the server's Check area; in the test below, type 1 shows on the
		// tizhong tile and type 3 on gaoya.
		server.area(Check.class).insDayCheck(req);
	}

	@Test
	public void overviewShowsTheBannerAndTheDaysTilesAndTheCalendarPicksAnotherDay() throws Exception {
		String uid = loginUser("13900000901");
		// Day 15 of the previous month is always a different day from today, so picking it must
		// change the tiles.
		Calendar before = Calendar.getInstance();
		before.add(Calendar.MONTH, -1);
		before.set(Calendar.DAY_OF_MONTH, 15);
		store(uid, date(before), "1", "61.5");
		store(uid, date(before), "3", "128");

		MainActivity main = start(MainActivity.class, new Intent());
		View root = tab(main);
		ViewPager ads = (ViewPager) root.findViewById(R.id.viewpager_ad);
		waitFor(() -> ads.getAdapter() != null);
		// Three banner pages come with three indicator radio buttons.
		assertEquals(3, ads.getAdapter().getCount());
		assertEquals(3, ((RadioGroup) root.findViewById(R.id.guide_ad)).getChildCount());
		assertEquals(today(), text(root, R.id.tv_date));
		// Nothing is stored for today, so the weight tile is blank.
		assertEquals("", text(root, R.id.tizhong));

		pick(root, before);
		assertEquals(date(before), text(root, R.id.tv_date));
		waitFor(() -> "61.5".equals(text(root, R.id.tizhong)));
		assertEquals("128", text(root, R.id.gaoya));
		// No yaowei value was stored for that day, so that tile stays blank.
		assertEquals("", text(root, R.id.yaowei));
		// iv_today shows only while a day other than today is picked; tapping it returns to today
		// and hides it again.
		assertEquals(View.VISIBLE, root.findViewById(R.id.iv_today).getVisibility());

		root.findViewById(R.id.iv_today).performClick();
		assertEquals(today(), text(root, R.id.tv_date));
		waitFor(() -> "".equals(text(root, R.id.tizhong)));
		assertEquals(View.GONE, root.findViewById(R.id.iv_today).getVisibility());
	}

	@Test
	public void aTileOpensTheWheelFormItsValueShowsOnTheTileTheChartAndAllRecords() throws Exception {
		loginUser("13900000902");
		MainActivity main = start(MainActivity.class, new Intent());
		View root = tab(main);
		root.findViewById(R.id.tizhong).performClick();
		Intent intent = waitForNext(main);
		assertEquals(today(), intent.getStringExtra("date"));
		DailyCheckActivity form = follow(intent);
		assertEquals("体重", text(form, R.id.r_title));
		// The wheel starts at 20.0, and dragging 452 ticks adds 45.2 to give 65.2, so each tick is
		// worth 0.1 on this form.
		assertEquals("20.0", text(form, R.id.r_sz));
		drag(form.findViewById(R.id.tunewheel), 452);
		assertEquals("65.2", text(form, R.id.r_sz));
		type(form, R.id.r_bz, "早饭前");
		click(form, R.id.title_right_txt);
		assertEquals("保存成功", waitForToast());
		waitFor(() -> "65.2".equals(text(root, R.id.tizhong)));

		// the chart screen: the day's values; its 所有记录 lists them by date
		root.findViewById(R.id.tv_all_records).performClick();
		DailyCheckImageActivity chart = follow(waitForNext(main));
		assertEquals(today(), text(chart, R.id.title_textview));
		List<String> day = texts(chart.findViewById(R.id.main_lv_list));
		// The chart list's first six texts are the weight row (name, note, value with unit) and an
		// unfilled waist row showing a dash.
		assertEquals(List.of("体重", "早饭前", "65.2 kg", "腰围", "", "-"), day.subList(0, 6));
		click(chart, R.id.title_right_txt);
		AllDaily all = follow(waitForNext(chart));
		ListView lv = (ListView) all.findViewById(R.id.main_lv_list);
		waitFor(() -> all.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		// All-records groups rows by date: the date heading, then that record's name, note, value
		// and an empty text.
		assertEquals(List.of(today(), "体重", "早饭前", "65.2 kg", ""), texts(lv));
	}

	@Test
	public void theShortcutsOpenFoodSportDrugAndTheDaysPhotos() throws Exception {
		String uid = loginUser("13900000903");
		String photo = server.base() + "photo/abc";
		// Two food records are stored for today, 馒头 with an empty des and 米饭 with a photo URL;
		// only the one with a photo should reach the photos screen.
		for (String des : new String[] { "", photo }) {
			JsonObject req = new JsonObject();
			req.addProperty("uid", uid);
			req.addProperty("name", des.isEmpty() ? "馒头" : "米饭");
			req.addProperty("num", "100");
			req.addProperty("calorimeter", "116");
			req.addProperty("sugar", "25.9");
			req.addProperty("insdate", today());
			req.addProperty("instime", "8:30");
			req.addProperty("des", des);
			server.area(RecordFood.class).addRecordFood(req);
		}
		MainActivity main = start(MainActivity.class, new Intent());
		View root = tab(main);
		int[] tiles = { R.id.yinshi, R.id.sport, R.id.yongyao, R.id.cemera };
		Class<?>[] screens = { FoodActivity.class, SportActivity.class, DrugActivity.class, AllPicture.class };
		Activity last = null;
		// Each tile's intent must name its screen and carry today's date; the last one, the photos
		// screen, is kept for the checks below.
		for (int i = 0; i < tiles.length; i++) {
			root.findViewById(tiles[i]).performClick();
			Intent intent = waitForNext(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(today(), intent.getStringExtra("date"));
			last = follow(intent);
		}
		AllPicture photos = (AllPicture) last;
		ListView lv = (ListView) photos.findViewById(R.id.main_lv_list);
		waitFor(() -> photos.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		String shown = String.join("|", texts(lv));
		assertTrue(shown, shown.contains("米饭"));
		assertFalse(shown, shown.contains("馒头"));
		// Each photos row holds a nested list of records; clicking the first record of the first
		// day opens PhotoLook with the stored URL.
		ListView records = (ListView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.main_lv_list);
		records.getAdapter().getView(0, null, records).performClick();
		Intent look = waitForNext(photos);
		assertEquals(PhotoLook.class.getName(), look.getComponent().getClassName());
		assertEquals(photo, look.getStringExtra("url"));
	}

	@Test
	public void theWheelKeepsToItsRangeColoursItsBandsAndAValueNotPickedIsRefused() throws Exception {
		loginUser("13900000904");
		MainActivity main = start(MainActivity.class, new Intent());
		View root = tab(main);
		((ViewPager) root.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(2);
		idle();
		root.findViewById(R.id.zaocanqian).performClick();
		DailyCheckActivity form = follow(waitForNext(main));
		// This form starts with no value and refuses to save until one is picked.
		assertEquals("", text(form, R.id.r_sz));
		click(form, R.id.title_right_txt);
		assertEquals("请选择数值", waitForToast());

		TextView value = (TextView) form.findViewById(R.id.r_sz);
		View wheel = form.findViewById(R.id.tunewheel);
		int[] bands = { R.color.value1, R.color.value2, R.color.value3 };
		// Each pair is the ticks to drag and the expected colour band, applied cumulatively: 43
		// gives 4.3 in value1, +1 gives 4.4 in value2, +26 gives 7.0 still in value2, +1 gives 7.1
		// in value3, and 9999 more stops at 30.0.
		int[][] steps = { { 43, 0 }, { 1, 1 }, { 26, 1 }, { 1, 2 }, { 9999, 2 } };
		String[] shown = { "4.3", "4.4", "7.0", "7.1", "30.0" };
		for (int i = 0; i < steps.length; i++) {
			drag(wheel, steps[i][0]);
			assertEquals(shown[i], value.getText().toString());
			assertEquals(form.getResources().getColor(bands[steps[i][1]]), value.getCurrentTextColor());
		}
		// A drag far the other way stops at the 0.0 minimum.
		drag(wheel, -99999);
		assertEquals("0.0", value.getText().toString());
	}

	@Test
	public void theBannerComesFromTheCacheWhenOfflineAndNotAtAllWithoutOne() throws Exception {
		loginUser("13900000905");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network and nothing cached yet, the banner gets no adapter.
		shadowOf(cm).setActiveNetworkInfo(null);
		View root = tab(start(MainActivity.class, new Intent()));
		assertEquals(null, ((ViewPager) root.findViewById(R.id.viewpager_ad)).getAdapter());

		// One online start fills the banner; the next offline start then shows it from cache with
		// the same three pages.
		shadowOf(cm).setActiveNetworkInfo(online);
		ViewPager ads = (ViewPager) tab(start(MainActivity.class, new Intent())).findViewById(R.id.viewpager_ad);
		waitFor(() -> ads.getAdapter() != null);

		shadowOf(cm).setActiveNetworkInfo(null);
		root = tab(start(MainActivity.class, new Intent()));
		assertEquals(3, ((ViewPager) root.findViewById(R.id.viewpager_ad)).getAdapter().getCount());
		assertEquals(3, ((RadioGroup) root.findViewById(R.id.guide_ad)).getChildCount());
	}

	@Test
	public void withNothingStoredTheRecordsAndPhotosScreensSaySo() throws Exception {
		loginUser("13900000906");
		// This user has nothing stored, so each screen shows its own empty message with the retry
		// hint.
		AllDaily all = start(AllDaily.class, new Intent());
		waitFor(() -> all.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		assertEquals("暂无记录  点击上方按钮重新加载", text(all, R.id.txt_neterr));

		AllPicture photos = start(AllPicture.class, new Intent().putExtra("date", today()));
		waitFor(() -> photos.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		assertEquals("这一天还没有照片  点击上方按钮重新加载", text(photos, R.id.txt_neterr));
	}

	@Test
	public void repliesThatAreNotTheProtocolsShowTheRecordsScreensFailureAndCloseTheFormsDialog() throws Exception {
		loginUser("13900000907");
		pointAtPlainPage();
		try {
			Activity[] lists = { start(AllCheck.class, new Intent()), start(AllDaily.class, new Intent()),
					start(AllPicture.class, new Intent().putExtra("date", today())) };
			for (Activity a : lists) {
				waitFor(() -> a.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
				assertEquals("网络异常，请检查您的网络  点击上方按钮重新加载", text(a, R.id.txt_neterr));
			}
			// A model with id 1 is enough for the form to open and attempt a save, whose failure
			// must close the dialog.
			GetAllDayCheckInfoResponseModel weight = new GetAllDayCheckInfoResponseModel();
			weight.setId("1");
			DailyCheckActivity form = start(DailyCheckActivity.class,
					new Intent().putExtra("model", weight).putExtra("date", today()));
			click(form, R.id.title_right_txt);
			assertEquals("网络异常，请检查您的网络", waitForToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			pointAtServer();
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void onADenseScreenADaysPhotosAreAsTallAsTheirRows() throws Exception {
		String uid = loginUser("13900000907");
		for (String name : new String[] { "米饭", "面条" }) {
			JsonObject req = new JsonObject();
			req.addProperty("uid", uid);
			req.addProperty("name", name);
			req.addProperty("num", "100");
			req.addProperty("calorimeter", "116");
			req.addProperty("sugar", "25.9");
			req.addProperty("insdate", today());
			req.addProperty("instime", "8:30");
			req.addProperty("des", server.base() + "photo/abc");
			server.area(RecordFood.class).addRecordFood(req);
		}
		AllPicture photos = start(AllPicture.class, new Intent().putExtra("date", today()));
		ListView lv = (ListView) photos.findViewById(R.id.main_lv_list);
		waitFor(() -> photos.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		View records = lv.getAdapter().getView(0, null, lv).findViewById(R.id.main_lv_list);
		// xhdpi has density 2, so the nested list is sized to its two 30dp rows, 120px.
		assertEquals(2 * 60, records.getLayoutParams().height); // two rows of 30dp, 2px a dp
	}

	@Test
	public void aDayThatFailsOrIsRefusedHidesTheTilesOfTheDayBefore() throws Exception {
		loginUser("13900000908");
		View root = tab(start(MainActivity.class, new Intent()));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 15);
		// Picking a day while the server returns a plain page shows the network toast and hides
		// the tiles and all-records link rather than leaving the previous day's values.
		pointAtPlainPage();
		try {
			pick(root, c);
			assertEquals("网络异常，请检查您的网络", waitForToast());
		} finally {
			pointAtServer();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, root.findViewById(R.id.whatsnew_viewpager).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.tv_all_records).getVisibility());

		root.findViewById(R.id.iv_today).performClick();
		waitFor(() -> root.findViewById(R.id.tv_all_records).getVisibility() == View.VISIBLE);
		// With the stored user cleared, the next day's request is refused; its dialog closes and
		// the tiles stay hidden.
		new UserInfo(RuntimeEnvironment.getApplication()).cleanUserinfo();
		c.set(Calendar.DAY_OF_MONTH, 16);
		pick(root, c);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // 请先登录
		assertEquals(View.GONE, root.findViewById(R.id.whatsnew_viewpager).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.tv_all_records).getVisibility());
	}
}

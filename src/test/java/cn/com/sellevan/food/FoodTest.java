/*
 * Exercises the food screens against the server and the local food database: the day screen shows
 * kcal and sugar against goals, the library lists categories and foods with nutrition per 100 g, a
 * search filters within one category, and the add form takes an amount, a time and an optional
 * photo. A photo goes through the camera or gallery, then a crop, then an upload, before the save.
 * The private helpers open the fruit category, lay out list rows so they can be tapped, drive the
 * photo popup and answer the crop. installDatabases must run before any library screen opens, and
 * each test logs in its own user.
 */
package cn.com.sellevan.food;

import static cn.com.sellevan.daily.DrugTest.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.com.sellevan.AppTest;
import cn.com.sellevan.R;
import cn.com.sellevan.daily.AllCheck;
import cn.com.sellevan.daily.DailyDetail;
import cn.com.sellevan.daily.FoodActivity;
import cn.com.sellevan.daily.FoodDetailAdd;
import cn.com.sellevan.daily.FoodLibrary;
import cn.com.sellevan.daily.FoodLibraryList;
import cn.com.sellevan.daily.SearchActivity;
import cn.com.sellevan.db.ParamDAO;
import cn.com.sellevan.view.RoundProgressBar;
import cn.com.sellevan.view.photoview.PhotoLook;
import stubserver.Member;
import stubserver.RecordFood;

/** Food records, and the rules they rest on. */
public class FoodTest extends AppTest {

	/** the device's media store, which files a camera is to write get registered with */
	public static class Media extends ContentProvider {
		/**
		 * Nothing needs setting up, so creation always succeeds.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever method is named, the answer carries a file Uri for the path passed as arg.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The test never reads from the store, so every query, type lookup, insert, delete and
			// update here is a no-op.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** the food database is installed with the app's own database, which the daily tab opens first */
	private static void installDatabases() {
		// The ad lookup's result is discarded; opening the database and making one query is what
		// puts it in place.
		ParamDAO pd = new ParamDAO();
		pd.openDatabase(RuntimeEnvironment.getApplication());
		pd.getLocalAd();
		pd.closeDatabase();
	}

	/** the row a list shows at the position, laid out as on a screen */
	private static View shownRow(ListView list, int position) {
		// A list has no child views until it is measured and laid out; 320 px wide and at most
		// 2000 px high is enough to lay out the rows these tests reach.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 320, list.getMeasuredHeight());
		// Child views are indexed from the first visible row, so the position is shifted by it; a
		// row outside the laid-out range gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Taps the row as a user would, with its real view, and follows the activity the tap starts.
	 */
	private static <T extends Activity> T tap(Activity a, int list, int position) throws Exception {
		ListView lv = (ListView) a.findViewById(list);
		lv.performItemClick(shownRow(lv, position), position, 0);
		return follow(waitForNext(a));
	}

	/** the foods of the fruit category, for adding (type "1") or browsing (type "0") */
	private static FoodLibraryList fruits(String type) throws Exception {
		// The fixed date keeps the category list independent of today.
		FoodLibrary library = start(FoodLibrary.class, new Intent().putExtra("type", type).putExtra("date", "2015-3-9"));
		// Category position 2 is the fruit category.
		return tap(library, R.id.main_lv_list, 2);
	}

	private static SearchActivity search(FoodLibraryList list) throws Exception {
		// The search box sits in row 0 of the category list.
		shownRow((ListView) list.findViewById(R.id.main_lv_list), 0).findViewById(R.id.contact_view_search_fl).performClick();
		// Advancing the clock by 500 ms runs any delayed work the tap posted before the next
		// activity is looked up.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return follow(waitForNext(list));
	}

	private static Intent choosePhoto(FoodDetailAdd add, int source) {
		click(add, R.id.shangchuan);
		// The upload button opens a popup window, and source picks its camera or gallery item.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(source).performClick();
		return shadowOf(add).getNextStartedActivity();
	}

	private static void crop(FoodDetailAdd add) {
		Intent crop = shadowOf(add).getNextStartedActivity();
		// Every picked picture goes to a crop first; its result carries a 150 × 150 bitmap in the
		// data extra.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565)));
	}

	private static void goals(String uid, String heat, String glucide) {
		JsonObject req = new JsonObject();
		req.addProperty("uid", uid);
		req.addProperty("heat", heat);
		// Both kcal (heat) and sugar (glucide) goals are set, giving the denominators of the two
		// day totals.
		req.addProperty("glucide", glucide);
		server.area(Member.class).setMemberGoalInfo(req);
	}

	private static void record(String uid, String date, String name, String des) {
		JsonObject req = new JsonObject();
		req.addProperty("uid", uid);
		req.addProperty("name", name);
		// Each seeded record is 100 g with 50.0 kcal and 10.0 g sugar at 8:5; des holds a photo
		// URL or is empty.
		req.addProperty("num", "100");
		req.addProperty("calorimeter", "50.0");
		req.addProperty("sugar", "10.0");
		req.addProperty("insdate", date);
		req.addProperty("instime", "8:5");
		req.addProperty("des", des);
		server.area(RecordFood.class).addRecordFood(req);
	}

	@Test
	public void foodDayLibraryDetailSearchAddWithAPhotoAndAllRecords() throws Exception {
		String uid = loginUser("13900000072");
		goals(uid, "2000", "300");
		installDatabases();
		// The unpadded yyyy-M-d form matches how the app writes dates, which the all-records group
		// title is later compared to.
		String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		FoodActivity food = start(FoodActivity.class, new Intent().putExtra("date", today));
		waitFor(() -> text(food, R.id.value_heat).equals("0.0/2000"));
		assertEquals("0.0/300", text(food, R.id.value_tang));

		// the library, a category, a food's nutrition per 100 g
		click(food, R.id.food_library);
		FoodLibrary library = follow(waitForNext(food));
		assertEquals("水果类", text(shownRow((ListView) library.findViewById(R.id.main_lv_list), 2), R.id.title));
		FoodLibraryList fruits = tap(library, R.id.main_lv_list, 2);
		assertEquals("苹果", text(shownRow((ListView) fruits.findViewById(R.id.main_lv_list), 1), R.id.title));
		DailyDetail detail = tap(fruits, R.id.main_lv_list, 1);
		assertEquals("苹果", text(detail, R.id.name));
		assertEquals("52", text(detail, R.id.kf_text));
		assertEquals("13.5", text(detail, R.id.chlxs_text));

		// search within the category: 瓜 finds the melon, not the cucumber of the vegetables
		SearchActivity search = search(fruits);
		type(search, R.id.search_view_input_et, "瓜");
		ListView found = (ListView) search.findViewById(R.id.search_view_lv);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("西瓜", text(shownRow(found, 0), R.id.title));
		detail = tap(search, R.id.search_view_lv, 0);
		assertEquals("25", text(detail, R.id.kf_text));

		// add 150 g of apple at 8:05 with a photo from the camera
		click(food, R.id.add);
		library = follow(waitForNext(food));
		fruits = tap(library, R.id.main_lv_list, 2);
		FoodDetailAdd add = tap(fruits, R.id.main_lv_list, 1);
		type(add, R.id.kf_text, "150");
		pickTime(add, 8, 5);
		assertEquals("8:5", text(add, R.id.r_time));
		// The media provider must be registered before the camera is chosen.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Intent camera = choosePhoto(add, R.id.item_popupwindows_camera);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real JPEG is written to the camera's output path so the crop receives a non-empty
		// file.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera reports through its output file, so the result carries no data.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// the crop gets the picture the camera wrote
		Intent crop = shadowOf(add).peekNextStartedActivity();
		assertTrue(new File(crop.getData().getPath()).length() > 0);
		crop(add);
		// The upload is asynchronous; its label changes only when it finishes.
		waitFor(() -> text(add, R.id.requestimg).equals("已上传"));
		click(add, R.id.title_right_txt);
		assertEquals("添加成功", waitForToast());
		assertTrue(add.isFinishing() && fruits.isFinishing() && library.isFinishing());

		// the totals grow by its values: 150 g of 52 kcal and 13.5 g per 100 g
		waitFor(() -> text(food, R.id.value_heat).equals("78.0/2000"));
		assertEquals("20.2/300", text(food, R.id.value_tang));
		RoundProgressBar heat = (RoundProgressBar) food.findViewById(R.id.roundProgressBarHeat);
		assertEquals(78f, heat.getProgress(), 0.01);
		assertEquals(2000f, heat.getMax(), 0.01);
		// A new screen reads the totals back from the server, which shows the record was stored.
		FoodActivity again = start(FoodActivity.class, new Intent().putExtra("date", today));
		waitFor(() -> text(again, R.id.value_heat).equals("78.0/2000"));
		assertEquals("20.2/300", text(again, R.id.value_tang));

		// all records list it under its date, and its photo opens
		click(food, R.id.title_right_txt);
		AllCheck all = follow(waitForNext(food));
		ListView lv = (ListView) all.findViewById(R.id.main_lv_list);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View day = shownRow(lv, 0);
		assertEquals(today, text(day, R.id.title));
		View apple = shownRow((ListView) day.findViewById(R.id.main_lv_list), 0);
		assertEquals("苹果150克", text(apple, R.id.title));
		assertEquals("热量：78.0大卡 糖：20.2克", text(apple, R.id.s));
		assertEquals("8:5", text(apple, R.id.arrow));
		// This record has a photo, so tapping it opens the photo viewer.
		apple.performClick();
		PhotoLook look = follow(waitForNext(all));
		ImageView photo = (ImageView) look.findViewById(R.id.photo);
		// The image loads asynchronously, so this waits for a drawable.
		waitFor(() -> photo.getDrawable() != null);
	}

	@Test
	public void searchWithoutAMatchSaysSoAndCancelBringsTheTitleBack() throws Exception {
		loginUser("13900000073");
		installDatabases();
		// Type "0" opens the category for browsing rather than adding.
		FoodLibraryList list = fruits("0");
		SearchActivity search = search(list);
		// The category's title bar is hidden while its search screen is open.
		assertEquals(View.GONE, list.findViewById(R.id.inc).getVisibility());

		// 黄瓜 is a vegetable: not found among the fruits
		type(search, R.id.search_view_input_et, "黄瓜");
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_view_no_data_fl).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.search_view_content_ll).getVisibility());
		// Clearing the input hides both the no-match panel and the clear button itself.
		click(search, R.id.search_view_clear_input_content_btn);
		assertEquals("", text(search, R.id.search_view_input_et));
		assertEquals(View.GONE, search.findViewById(R.id.search_view_no_data_fl).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.search_view_clear_input_content_btn).getVisibility());

		click(search, R.id.search_view_cancle_tv);
		assertTrue(search.isFinishing());
		// The search screen's result is handed back to the category list explicitly, with the code
		// it finished with, which makes the title bar show again.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
				shadowOf(search).getResultCode(), null);
		assertEquals(View.VISIBLE, list.findViewById(R.id.inc).getVisibility());
	}

	@Test
	public void submitNeedsAmountAndTimeAndAGalleryPictureIsCroppedAndUploaded() throws Exception {
		String uid = loginUser("13900000074");
		installDatabases();
		// Type "1" opens the add form for the food at row 1.
		FoodDetailAdd add = tap(fruits("1"), R.id.main_lv_list, 1);
		type(add, R.id.kf_text, "200");
		// An amount without a time is refused.
		click(add, R.id.title_right_txt);
		assertEquals("请填写完整信息", waitForToast());

		// backing out of the gallery crops nothing
		Intent gallery = choosePhoto(add, R.id.item_popupwindows_Photo);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A cancelled gallery pick starts no crop.
		shadowOf(add).receiveResult(gallery, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(add).getNextStartedActivity());
		gallery = choosePhoto(add, R.id.item_popupwindows_Photo);
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		crop(add);
		waitFor(() -> text(add, R.id.requestimg).equals("已上传"));

		pickTime(add, 12, 30);
		// With a time but an empty amount the save is still refused.
		type(add, R.id.kf_text, "");
		click(add, R.id.title_right_txt);
		assertEquals("请填写完整信息", waitForToast());
		type(add, R.id.kf_text, "200");
		click(add, R.id.title_right_txt);
		assertEquals("添加成功", waitForToast());
		List<JsonObject> records = server.area(RecordFood.class).records(uid);
		assertEquals(1, records.size());
		// 200 g gives 200 × 52 / 100 = 104.0 kcal and 200 × 13.5 / 100 = 27.0 g sugar.
		assertEquals("104.0", records.get(0).get("calorimeter").getAsString());
		assertEquals("27.0", records.get(0).get("sugar").getAsString());
		assertEquals("12:30", records.get(0).get("instime").getAsString());
		// The des field holds the uploaded photo's URL, under the server's photo/ path.
		assertTrue(records.get(0).get("des").getAsString().startsWith(server.base() + "photo/"));
	}

	@Test
	public void aFailedUploadSaysSo() throws Exception {
		loginUser("13900000075");
		installDatabases();
		FoodLibraryList list = fruits("1");
		// The category list is opened first; only the upload then meets the closed port.
		pointAtClosedPort();
		try {
			FoodDetailAdd add = tap(list, R.id.main_lv_list, 1);
			Intent gallery = choosePhoto(add, R.id.item_popupwindows_Photo);
			shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
			crop(add);
			// The failure toast is polled until it appears.
			waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			pointAtServer();
		}
	}

	@Test
	public void allRecordsSaysWhenThereAreNoneRetriesAndOnlyARecordWithAPhotoOpensIt() throws Exception {
		String uid = loginUser("13900000071");
		AllCheck all = start(AllCheck.class, new Intent());
		// A user with no records sees the reload panel with the no-records text.
		waitFor(() -> all.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		assertEquals("暂无记录  点击上方按钮重新加载", text(all, R.id.txt_neterr));

		record(uid, "2015-3-9", "苹果", "");
		record(uid, "2015-3-9", "米饭", server.base() + "photo/abc");
		// The reload button fetches again and now finds the two records seeded meanwhile.
		click(all, R.id.fail_btn);
		ListView lv = (ListView) all.findViewById(R.id.main_lv_list);
		waitFor(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter().getCount() == 1);
		assertEquals(View.GONE, all.findViewById(R.id.view_load_fail).getVisibility());
		View day = shownRow(lv, 0);
		assertEquals("2015-3-9", text(day, R.id.title));
		ListView records = (ListView) day.findViewById(R.id.main_lv_list);
		View plain = shownRow(records, 0);
		assertEquals("苹果100克", text(plain, R.id.title));
		assertEquals("热量：50.0大卡 糖：10.0克", text(plain, R.id.s));
		assertEquals("8:5", text(plain, R.id.arrow));
		// A record without a photo hides its arrow, and tapping it starts nothing.
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.ar).getVisibility());
		plain.performClick();
		assertNull(shadowOf(all).getNextStartedActivity());

		View photo = shownRow(records, 1);
		assertEquals(View.VISIBLE, photo.findViewById(R.id.ar).getVisibility());
		photo.performClick();
		Intent look = shadowOf(all).getNextStartedActivity();
		assertEquals(PhotoLook.class.getName(), look.getComponent().getClassName());
		// The viewer gets the photo's URL in the url extra.
		assertEquals(server.base() + "photo/abc", look.getStringExtra("url"));
	}

	@Test
	public void repliesThatAreNotTheProtocolsShowAHintAndKeepTheForm() throws Exception {
		loginUser("13900000076");
		installDatabases();
		FoodLibraryList list = fruits("1");
		pointAtPlainPage();
		try {
			start(FoodActivity.class, new Intent().putExtra("date", "2015-3-9"));
			// Any non-empty toast passes; the exact text for a bad reply is not pinned.
			assertTrue(waitForToast().length() > 0);
			FoodDetailAdd add = tap(list, R.id.main_lv_list, 1);
			type(add, R.id.kf_text, "150");
			pickTime(add, 8, 5);
			click(add, R.id.title_right_txt);
			assertEquals("网络异常，请检查您的网络", waitForToast());
			// The form stays open, and the latest dialog is no longer showing after the failed
			// save.
			assertFalse(add.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
		} finally {
			pointAtServer();
		}
	}

	@Test
	public void aTapBesideTheSearchBoxOpensNothingAndOnlyATakenPhotoIsCroppedEvenAfterARecreation() throws Exception {
		loginUser("13900000077");
		installDatabases();
		FoodLibraryList list = fruits("1");
		ListView lv = (ListView) list.findViewById(R.id.main_lv_list);
		shownRow(lv, 0);
		long t = SystemClock.uptimeMillis();
		// A tap at (2, 2), the top-left corner of row 0, lands beside the search box.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
		// The clock is advanced so any delayed handling of the tap runs before checking that
		// nothing started.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(list).getNextStartedActivity());

		lv.performItemClick(shownRow(lv, 1), 1, 0);
		// Building through a controller makes the form recreatable below.
		ActivityController<FoodDetailAdd> controller = Robolectric.buildActivity(FoodDetailAdd.class,
				waitForNext(list)).setup();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Intent camera = choosePhoto(controller.get(), R.id.item_popupwindows_camera);
		// A cancelled camera starts no crop.
		shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		camera = choosePhoto(controller.get(), R.id.item_popupwindows_camera);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Recreating the form, then delivering an OK camera result with request code 1 and no
		// data, checks that the output Uri outlives the recreation and is what gets cropped.
		controller.recreate();
		shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(output, shadowOf(controller.get()).getNextStartedActivity().getData());
	}

	@Test
	public void withACommaForTheDecimalPointTheTotalsShowAndAnAddedFoodCounts() throws Exception {
		String uid = loginUser("13900000078");
		goals(uid, "2000", "300");
		installDatabases();
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			FoodActivity food = start(FoodActivity.class, new Intent().putExtra("date", "2015-3-9"));
			waitFor(() -> text(food, R.id.value_heat).equals("0.0/2000"));
			FoodDetailAdd add = tap(fruits("1"), R.id.main_lv_list, 1);
			type(add, R.id.kf_text, "150");
			pickTime(add, 8, 5);
			click(add, R.id.title_right_txt);
			assertEquals("添加成功", waitForToast());
			assertEquals("78.0/2000", text(food, R.id.value_heat));
			// The kcal sent to the server also keeps a dot under the German locale.
			assertEquals("78.0", server.area(RecordFood.class).records(uid).get(0).get("calorimeter").getAsString());
		} finally {
			Locale.setDefault(locale);
		}
	}
}

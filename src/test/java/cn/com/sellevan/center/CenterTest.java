/*
 * Drives the personal-centre tab of MainActivity and the screens its rows open, and checks each
 * save twice: once by calling the server's Member or Index area directly, and once by reopening
 * the screen and reading its fields. open builds a new MainActivity on every call, so a reopened
 * screen loads its values from the server and not from the earlier instance. edit and pick stand
 * in for a user going through EditActivity or a wheel dialog; edit hands EditActivity's result
 * back by hand, since Robolectric does not deliver a finished activity's result to the caller. The
 * last two tests point the app at a closed port or at a plain page and restore the server address
 * in finally.
 */
package cn.com.sellevan.center;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.com.sellevan.AppTest;
import cn.com.sellevan.Login;
import cn.com.sellevan.MainActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.common.DownloadService;
import cn.com.sellevan.model.UserInfo;
import cn.com.sellevan.view.EditActivity;
import stubserver.Index;
import stubserver.Member;
import stubserver.Reply;

/** The personal centre and the screens it opens. */
public class CenterTest extends AppTest {

	/** the main screen on its personal-centre tab */
	private static ActivityController<MainActivity> centre() {
		// setup runs create, start and resume, so the tab's views exist before the tab is checked.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioGroup) controller.get().findViewById(R.id.main_tabs)).check(R.id.tab_center);
		// Runs the work the tab switch posts before any row is tapped.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** the screen a row of the centre opens */
	private static <T extends Activity> T open(int row) throws Exception {
		// A new MainActivity each time, so the screen the row opens is new too.
		MainActivity main = centre().get();
		click(main, row);
		// Starts the activity that the tapped row asked for.
		return follow(waitForNext(main));
	}

	/** edits a value in EditActivity, opened by tapping the view, and hands its result back */
	private static void edit(Activity screen, int id, String value) throws Exception {
		// The tapped view starts EditActivity; its intent is kept so the result can be matched to
		// the request.
		click(screen, id);
		Intent intent = waitForNext(screen);
		EditActivity edit = follow(intent);
		type(edit, R.id.edit, value);
		// title_right_txt confirms, and a confirmed non-empty value finishes EditActivity.
		click(edit, R.id.title_right_txt);
		assertTrue(edit.isFinishing());
		// Passes EditActivity's result code and intent back to the calling screen, as the system
		// would on return.
		shadowOf(screen).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/** turns the wheel the view opens to the item and confirms */
	private static void pick(Activity screen, int id, int item) {
		click(screen, id);
		// The click shows the wheel dialog, so the latest dialog is the one just opened; the item
		// index counts from 0.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheel1)).setCurrentItem(item);
		// tv_enter confirms the wheel's current item.
		dialog.findViewById(R.id.tv_enter).performClick();
	}

	private static Member member() {
		return server.area(Member.class);
	}

	/** the record a Member reading action answers */
	private static JsonObject saved(Reply reply) {
		// Member reading actions answer with a JSON array, and the first record is the one
		// compared.
		return ((JsonArray) reply.data).get(0).getAsJsonObject();
	}

	private static JsonObject byUid(String uid) {
		// Member reading actions are looked up by uid alone.
		JsonObject req = new JsonObject();
		req.addProperty("uid", uid);
		return req;
	}

	private static JsonObject user(String uid) {
		// The user record the Index area holds, which is what the personal and body screens save
		// to.
		return server.area(Index.class).user(uid);
	}

	@Test
	public void personalDetailsAreChangedSavedAndShownInTheCentre() throws Exception {
		String uid = loginUser("13900000610");
		ActivityController<MainActivity> controller = centre();
		MainActivity main = controller.get();
		click(main, R.id.linear_personal_info);
		PersonalInfoActivity info = follow(waitForNext(main));
		// Pausing the centre now means the resume near the end runs its onResume again, where it
		// shows the saved user.
		controller.pause();

		edit(info, R.id.xm_text, "李梅");
		// Wheel item 1 is expected to show as the second gender label and to be stored as "1".
		pick(info, R.id.xb_text, 1);
		click(info, R.id.sr_text);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is counted from 0, so (1980, 4, 6) is 6 May and shows as "1980-5-6".
		date.updateDate(1980, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		edit(info, R.id.zjlx_text, "身份证");
		edit(info, R.id.zjhm_text, "110101198005060022");
		edit(info, R.id.dz_text, "北京市东城区");
		assertEquals("女", text(info, R.id.xb_text));
		assertEquals("1980-5-6", text(info, R.id.sr_text));

		// the avatar: a picked image, cropped, then uploaded
		click(info, R.id.headimg);
		Intent pickImage = waitForNext(info);
		// Tapping the avatar opens a picker for an image.
		assertEquals(Intent.ACTION_PICK, pickImage.getAction());
		shadowOf(info).receiveResult(pickImage, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = waitForNext(info);
		// The app then starts a crop of the same URI.
		assertEquals("content://media/external/images/media/7", crop.getData().toString());
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The crop returns a 150 × 150 red bitmap in the "data" extra, which the screen uploads.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Waits for the upload dialog to close before saving the form.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		click(info, R.id.title_right_txt);
		assertEquals("保存成功", waitForToast());
		JsonObject stored = user(uid);
		assertEquals("李梅", stored.get("name").getAsString());
		assertEquals("1", stored.get("sex").getAsString());
		assertEquals("1980-5-6", stored.get("birthday").getAsString());
		assertEquals("身份证", stored.get("type").getAsString());
		assertEquals("110101198005060022", stored.get("cardnum").getAsString());
		assertEquals("北京市东城区", stored.get("address").getAsString());
		String avatar = stored.get("headimg").getAsString();
		// The saved avatar is a URL under the server's "photo/" path.
		assertTrue(avatar, avatar.startsWith(server.base() + "photo/"));

		// back in the centre: the new gender icon and the uploaded avatar
		info.finish();
		// Resuming the centre reloads the stored user into its header.
		controller.resume();
		ImageView gender = (ImageView) main.findViewById(R.id.iv_gender);
		// getCreatedFromResId names the resource the gender icon was drawn from.
		assertEquals(R.drawable.icon_gender_girl, shadowOf(gender.getBackground()).getCreatedFromResId());
		ImageView head = (ImageView) main.findViewById(R.id.iv_avatar);
		// Waits until the avatar shows a bitmap that ImageLoader cached for the uploaded URL,
		// proving it was loaded from that address.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(
				avatar, ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) head.getDrawable()).getBitmap()));
	}

	@Test
	public void bodyIndicatorsAreSavedAndShownWhenReopened() throws Exception {
		String uid = loginUser("13900000611");
		MyManagerBodyActivity body = open(R.id.tv_manage_body);
		type(body, R.id.sg_text, "172");
		type(body, R.id.tz_text, "65.5");
		type(body, R.id.yw_text, "80");
		type(body, R.id.gmyw_text, "青霉素");
		type(body, R.id.qtjb_text, "高血压");
		assertTrue(body.findViewById(R.id.qtjb_text).getHeight() > 0); // the last row has room on the screen
		pick(body, R.id.hba, 1);
		// At item 1, the drink and smoke wheels are expected to store "0" and to show the same
		// label when reopened.
		pick(body, R.id.sfxy_text, 1);
		click(body, R.id.title_right_txt);
		assertEquals("保存成功", waitForToast());
		JsonObject stored = user(uid);
		assertEquals("172", stored.get("height").getAsString());
		assertEquals("65.5", stored.get("weight").getAsString());
		assertEquals("80", stored.get("waistline").getAsString());
		assertEquals("青霉素", stored.get("allergy").getAsString());
		assertEquals("高血压", stored.get("other").getAsString());
		assertEquals("0", stored.get("drink").getAsString());
		assertEquals("0", stored.get("smoke").getAsString());

		// A new screen, so these values come from the server and not from the fields typed above.
		MyManagerBodyActivity again = open(R.id.tv_manage_body);
		assertEquals("172", text(again, R.id.sg_text));
		assertEquals("65.5", text(again, R.id.tz_text));
		assertEquals("80", text(again, R.id.yw_text));
		assertEquals("青霉素", text(again, R.id.gmyw_text));
		assertEquals("高血压", text(again, R.id.qtjb_text));
		assertEquals("否", text(again, R.id.sfyj_text));
		assertEquals("否", text(again, R.id.sfxy_text));
	}

	/** each goal row: the row tapped, the field it shows the value in, the request field it is sent as */
	private static final Object[][] GOALS = { { R.id.kongfu_xuetang, R.id.kf_text, "fasting_glucose" },
			{ R.id.canhou_xuetang, R.id.chlxs_text, "postprandial_glucose" },
			{ R.id.xuetang_dixian, R.id.xtdx_text, "lowest" }, { R.id.hba, R.id.thxhdb_text, "hba" },
			{ R.id.consume, R.id.mrydrl_text, "consume" }, { R.id.stime, R.id.mzyyhd_text, "sport_time" },
			{ R.id.meiri_sheru_reliang, R.id.mrsrrl_text, "heat" }, { R.id.glucide, R.id.mrsrtf_text, "glucide" } };

	@Test
	public void managementGoalsAreEditedSubmittedAndLoaded() throws Exception {
		String uid = loginUser("13900000612");
		MyManagerTargetActivity target = open(R.id.tv_manage_target);
		// Waits for the submit text to become visible before anything is edited.
		waitFor(() -> target.findViewById(R.id.title_right_txt).getVisibility() == View.VISIBLE);
		for (int i = 0; i < GOALS.length; i++) {
			// Each row gets its own value "1" + i, from "10" for fasting glucose to "17" for
			// glucide, so a value sent under the wrong field would show up.
			edit(target, (Integer) GOALS[i][0], "1" + i);
			assertEquals("1" + i, text(target, (Integer) GOALS[i][1]));
		}
		click(target, R.id.title_right_txt);
		assertEquals("提交成功", waitForToast());
		// Checks every request field against the value given to its row.
		JsonObject goals = saved(member().getMemberGoalInfo(byUid(uid)));
		for (int i = 0; i < GOALS.length; i++)
			assertEquals("1" + i, goals.get((String) GOALS[i][2]).getAsString());

		// reopened, the goals load; one edited and submitted again keeps the others
		MyManagerTargetActivity again = open(R.id.tv_manage_target);
		// "10" in the first field marks that the saved goals have loaded.
		waitFor(() -> text(again, R.id.kf_text).equals("10"));
		for (int i = 0; i < GOALS.length; i++)
			assertEquals("1" + i, text(again, (Integer) GOALS[i][1]));
		// Only consume changes; the reread record must still hold "10" for fasting glucose, so one
		// goal submitted again does not clear the others.
		edit(again, R.id.consume, "300");
		click(again, R.id.title_right_txt);
		assertEquals("提交成功", waitForToast());
		goals = saved(member().getMemberGoalInfo(byUid(uid)));
		assertEquals("300", goals.get("consume").getAsString());
		assertEquals("10", goals.get("fasting_glucose").getAsString());
	}

	@Test
	public void medicalHistoryIsPickedSubmittedAndKeptWhenSubmittedAgain() throws Exception {
		String uid = loginUser("13900000613");
		MedicalHistoryActivity history = open(R.id.tv_medical_history);
		waitFor(() -> history.findViewById(R.id.title_right_txt).getVisibility() == View.VISIBLE);
		// Wheel item 5 is expected to be the year five years before the current one, which puts
		// the current year at item 0.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 5);
		pick(history, R.id.tv_year, 5);
		// The type wheel at item 1 is stored as "1", and the low wheel at item 2 as "2".
		pick(history, R.id.tv_type, 1);
		pick(history, R.id.tv_is_low, 2);
		click(history, R.id.title_right_txt);
		assertEquals("提交成功", waitForToast());
		JsonObject stored = saved(member().getMedicalHistory(byUid(uid)));
		assertEquals(year, stored.get("year").getAsString());
		assertEquals("1", stored.get("type").getAsString());
		assertEquals("2", stored.get("islow").getAsString());

		MedicalHistoryActivity again = open(R.id.tv_medical_history);
		// The year shown in the field marks that the saved answers have loaded.
		waitFor(() -> text(again, R.id.tv_year).equals(year));
		assertEquals("二型糖尿病", text(again, R.id.tv_type));
		assertEquals("不知道", text(again, R.id.tv_is_low));
		// submitted again without picking, the loaded answers are sent
		click(again, R.id.title_right_txt);
		assertEquals("提交成功", waitForToast());
		stored = saved(member().getMedicalHistory(byUid(uid)));
		assertEquals(year, stored.get("year").getAsString());
		assertEquals("1", stored.get("type").getAsString());
		assertEquals("2", stored.get("islow").getAsString());
	}

	/**
	 * These three arrays run in step: index i gives the view, the request field it is saved under
	 * and the value typed.
	 */
	private static final int[] CONTACT_VIEWS = { R.id.et_name1, R.id.et_phone1, R.id.et_gx1, R.id.et_name2,
			R.id.et_phone2, R.id.et_gx2 };
	private static final String[] CONTACT_FIELDS = { "first_name", "first_phone", "first_relation", "second_name",
			"second_phone", "second_relation" };
	private static final String[] CONTACTS = { "王芳", "13800000001", "妻子", "李强", "13800000002", "儿子" };

	@Test
	public void twoEmergencyContactsAreSavedAndShownWhenReopened() throws Exception {
		String uid = loginUser("13900000614");
		ContactsActivity contacts = open(R.id.tv_emergency);
		// The loading view hides once the screen's first load has finished.
		waitFor(() -> contacts.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		for (int i = 0; i < CONTACTS.length; i++)
			type(contacts, CONTACT_VIEWS[i], " " + CONTACTS[i]);
		click(contacts, R.id.title_right_txt);
		assertEquals("提交成功", waitForToast());
		JsonObject stored = saved(member().getEmergencyContact(byUid(uid)));
		for (int i = 0; i < CONTACTS.length; i++)
			assertEquals(CONTACTS[i], stored.get(CONTACT_FIELDS[i]).getAsString());

		ContactsActivity again = open(R.id.tv_emergency);
		// The first contact's name showing in its field marks that the saved contacts have loaded.
		waitFor(() -> text(again, R.id.et_name1).equals(CONTACTS[0]));
		for (int i = 0; i < CONTACTS.length; i++)
			assertEquals(CONTACTS[i], text(again, CONTACT_VIEWS[i]));
	}

	@Test
	public void feedbackIsSentAndStored() throws Exception {
		String uid = loginUser("13900000615");
		MoreActivity more = open(R.id.tv_more_option);
		click(more, R.id.tv_feedback);
		FeedBackActivity feedback = follow(waitForNext(more));
		// With nothing typed, the feedback is refused and not sent.
		click(feedback, R.id.title_right_txt);
		assertEquals("请输入反馈内容", waitForToast());
		type(feedback, R.id.feedback, "希望增加血压曲线");
		click(feedback, R.id.title_right_txt);
		assertEquals("感谢您的反馈", waitForToast());
		// Once the feedback is sent, the screen finishes itself.
		assertTrue(feedback.isFinishing());
		JsonObject stored = member().feedbacks().get(0);
		assertEquals(uid, stored.get("uid").getAsString());
		assertEquals("希望增加血压曲线", stored.get("content").getAsString());
	}

	/** taps 检查更新 and runs the service it starts, as the system would */
	private static void checkVersion(MoreActivity more) throws Exception {
		click(more, R.id.tv_check_version);
		assertEquals("正在检测最新版本，请稍后...", waitForToast());
		// The service isn't run on its own, so its start intent is read from the shadow; the "i"
		// extra is "2" for this check.
		Intent intent = shadowOf(more).getNextStartedService();
		assertEquals("2", intent.getStringExtra("i"));
		// Creates the service and delivers the start command, as the system would.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void versionCheckSaysCurrentOrDownloadsAndInstallsTheNewerPackage() throws Exception {
		loginUser("13900000616");
		MoreActivity more = open(R.id.tv_more_option);
		checkVersion(more);
		// With no release published, the check reports that the app is current.
		assertEquals("当前已是最新版本", waitForToast());

		byte[] apk = "a newer package".getBytes("UTF-8");
		// Publishes a release labelled "3" with these bytes, after which the check finds a newer
		// version and downloads it.
		member().release("3", apk);
		checkVersion(more);
		assertEquals("发现新版本，正在下载...", waitForToast());
		Intent install = waitForNext(more);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at a file holding exactly the published bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aboutShowsTheVersionClearCacheEmptiesTheImageCachesAndLogoutOpensLogin() throws Exception {
		loginUser("13900000617");
		MainActivity main = centre().get();
		click(main, R.id.tv_more_option);
		MoreActivity more = follow(waitForNext(main));

		click(more, R.id.tv_contact_us);
		ContactUsActivity about = follow(waitForNext(more));
		assertEquals("版本 : 1.1", text(about, R.id.tv_version));

		ImageLoader loader = ImageLoader.getInstance();
		// Puts one entry in each of ImageLoader's caches, so clearing them can be seen.
		loader.getMemoryCache().put("http://host/a.png", Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565));
		loader.getDiskCache().save("http://host/a.png", new ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
		assertTrue(loader.getDiskCache().get("http://host/a.png").exists());
		click(more, R.id.tv_cache_size);
		assertEquals("清除成功", waitForToast());
		// Both the memory and the disk cache must be empty after clearing.
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertFalse(loader.getDiskCache().get("http://host/a.png").exists());

		click(more, R.id.btn_logout);
		// Logging out opens Login, finishes both the main and the More screen, and leaves the
		// stored id empty.
		assertEquals(Login.class.getName(), waitForNext(more).getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(more.isFinishing());
		assertEquals("", new UserInfo(more).getID());
	}

	@Test
	public void personalDetailsAndBodyIndicatorsSavedApartBothComeBackWithTheNextLogin() throws Exception {
		loginUser("13900000618");
		PersonalInfoActivity info = open(R.id.linear_personal_info);
		edit(info, R.id.xm_text, "赵六");
		// Wheel item 0 is expected to store the sex as "0".
		pick(info, R.id.xb_text, 0);
		click(info, R.id.title_right_txt);
		assertEquals("保存成功", waitForToast());
		MyManagerBodyActivity body = open(R.id.tv_manage_body);
		type(body, R.id.sg_text, "180");
		click(body, R.id.title_right_txt);
		assertEquals("保存成功", waitForToast());

		// Clears the stored user, so the next login must bring back the name, sex and height from
		// the server, showing that the two separate saves did not overwrite each other.
		new UserInfo(body).cleanUserinfo();
		Login login = start(Login.class, new Intent());
		type(login, R.id.et_phone, "13900000618");
		type(login, R.id.et_password, "secret");
		click(login, R.id.btn_login);
		waitForNext(login);
		UserInfo user = new UserInfo(login);
		assertEquals("赵六", user.getNAME());
		assertEquals("0", user.getSEX());
		assertEquals("180", user.getHEIGHT());
	}

	@Test
	public void anEmptyGoalIsRefusedAndABackedOutEditChangesNothing() throws Exception {
		loginUser("13900000619");
		MyManagerTargetActivity target = open(R.id.tv_manage_target);
		click(target, R.id.kongfu_xuetang);
		Intent intent = waitForNext(target);
		// The edit screen's title comes from the intent, trailing space included.
		assertEquals("空腹血糖 ", intent.getStringExtra("title"));
		EditActivity edit = follow(intent);
		click(edit, R.id.title_right_txt);
		// An empty value is refused, and EditActivity stays open.
		assertEquals("不能为空", waitForToast());
		assertFalse(edit.isFinishing());
		type(edit, R.id.edit, "7.0");
		// The left button backs out, even with "7.0" typed.
		click(edit, R.id.title_left_btn);
		assertTrue(edit.isFinishing());
		shadowOf(target).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// After its result is handed back, the goal field is still empty.
		assertEquals("", text(target, R.id.kf_text));
	}

	@Test
	public void withTheServerDownScreensOfferARetryAndSavesAndUploadsSayTheyFailed() throws Exception {
		loginUser("13900000620");
		// Nothing listens at this address, so every request fails to connect.
		pointAtClosedPort();
		try {
			Activity[] screens = { open(R.id.tv_manage_target), open(R.id.tv_medical_history), open(R.id.tv_emergency) };
			for (Activity screen : screens) {
				// Each form shows its retry panel with the network message once its load fails.
				waitFor(() -> screen.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
				assertEquals("网络异常，请检查您的网络  点击上方按钮重新加载", text(screen, R.id.txt_neterr));
			}

			PersonalInfoActivity info = open(R.id.linear_personal_info);
			click(info, R.id.headimg);
			// The picked and cropped avatar can't be uploaded to an unreachable server.
			shadowOf(info).receiveResult(waitForNext(info), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
			shadowOf(info).receiveResult(waitForNext(info), Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
			// Waits for this exact text, since waitForToast would return whichever toast came
			// first.
			waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
			// Clears the toast so the next waitForToast reads a new one.
			ShadowToast.reset();
			click(info, R.id.title_right_txt);
			assertEquals("网络异常，请检查您的网络", waitForToast());

			// The version check fails the same way.
			checkVersion(open(R.id.tv_more_option));
			assertEquals("网络异常，请检查您的网络", waitForToast());

			// With the server reachable again, the retry button on each earlier screen loads it.
			pointAtServer();
			for (Activity screen : screens) {
				click(screen, R.id.fail_btn);
				waitFor(() -> screen.findViewById(R.id.title_right_txt).getVisibility() == View.VISIBLE);
				// After a successful retry, the retry panel is hidden again.
				assertEquals(View.GONE, screen.findViewById(R.id.view_load_fail).getVisibility());
			}
		} finally {
			// Restores the address even if an assertion failed while it pointed at the closed
			// port.
			pointAtServer();
		}
	}

	@Test
	public void repliesThatAreNotTheProtocolsShowTheRetryPanelOrCloseTheSubmitDialog() throws Exception {
		loginUser("13900000621");
		// Started directly, without the centre, while the server still answers.
		Activity[] forms = { start(MyManagerTargetActivity.class, new Intent()),
				start(MedicalHistoryActivity.class, new Intent()), start(ContactsActivity.class, new Intent()) };
		for (Activity form : forms)
			waitFor(() -> form.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		// Picked while the server still answers, so the history form has answers to submit later.
		pick(forms[1], R.id.tv_year, 5);
		pick(forms[1], R.id.tv_type, 1);
		pick(forms[1], R.id.tv_is_low, 2);

		// From here on, every post is answered with an HTML page.
		pointAtPlainPage();
		try {
			// New copies load against the plain page and must show the retry panel.
			for (Activity form : new Activity[] { start(MyManagerTargetActivity.class, new Intent()),
					start(MedicalHistoryActivity.class, new Intent()), start(ContactsActivity.class, new Intent()) }) {
				waitFor(() -> form.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
				assertEquals("网络异常，请检查您的网络  点击上方按钮重新加载", text(form, R.id.txt_neterr));
			}

			FeedBackActivity feedback = start(FeedBackActivity.class, new Intent());
			type(feedback, R.id.feedback, "希望增加血压曲线");
			// The loaded forms plus the body, personal and feedback screens; the feedback has
			// text, so it gets past its empty check and sends a request.
			Activity[] submits = { forms[0], forms[1], forms[2], start(MyManagerBodyActivity.class, new Intent()),
					start(PersonalInfoActivity.class, new Intent()), feedback };
			for (Activity form : submits) {
				click(form, R.id.title_right_txt);
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Each submit shows a dialog at once.
				assertTrue(dialog.isShowing());
				// The unreadable reply must close the dialog and leave the screen open.
				waitFor(() -> !dialog.isShowing());
				assertFalse(form.isFinishing());
			}
		} finally {
			// Restores the server address for the tests that follow.
			pointAtServer();
		}
	}
}

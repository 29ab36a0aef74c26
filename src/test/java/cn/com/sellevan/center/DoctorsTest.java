/*
 * Drives the my-doctors screens under Robolectric against the stub server, tapping list rows to
 * walk from the guide screen through province, city, doctor list and detail, then checking each
 * screen's toasts, visibilities and row texts. The helpers do four things: look up the list id
 * these screens share, tap a row by its title, open the guide screen once its loading view is
 * gone, and link a user to a doctor straight in the server's Doctors area. With that link in
 * place, a test can start from a list that already holds a doctor. Tests that point the app at a
 * closed port or a plain page switch back in finally, so later tests reach the stub server again.
 */
package cn.com.sellevan.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.com.sellevan.AppTest;
import cn.com.sellevan.R;
import stubserver.Doctors;

/** Add a doctor to my doctors; chat with one of them. */
public class DoctorsTest extends AppTest {

	/**
	 * Every list screen here uses main_lv_list, so one lookup serves the guide, province, city,
	 * doctor and chat screens.
	 */
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.main_lv_list);
	}

	/** waits for the screen's list, then taps the row whose title is the text */
	private static void clickRow(Activity a, String title) throws Exception {
		ListView lv = list(a);
		// Waiting for a non-empty adapter stops the loop from running over zero rows while the
		// reply is still pending, which would end in the AssertionError below.
		waitFor(() -> lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (text(row(lv, i), R.id.title).equals(title)) {
				// The row index is passed as both position and id; returning at the first match
				// means duplicate titles pick the topmost row.
				lv.performItemClick(row(lv, i), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static GuideActivity myDoctors() throws Exception {
		GuideActivity guide = start(GuideActivity.class, new Intent());
		// The caller reads the list or failure panel only after view_loading is GONE, so it sees
		// the loaded state rather than the placeholder.
		waitFor(() -> guide.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		return guide;
	}

	private static void link(String uid, String doctorId) {
		JsonObject req = new JsonObject();
		req.addProperty("uid", uid);
		req.addProperty("doctor_id", doctorId);
		// The link is written into the server area directly, not through the app's add flow, so
		// the guide screen opens already listing that doctor.
		server.area(Doctors.class).addDoctorUser(req);
	}

	private static CityActivity cities(Activity from, String province) throws Exception {
		// The guide screen's right title text starts the province picker; the tapped province row
		// then starts the city screen, which is returned.
		click(from, R.id.title_right_txt);
		ProvinceActivity provinces = follow(waitForNext(from));
		clickRow(provinces, province);
		return follow(waitForNext(provinces));
	}

	@Test
	public void addADoctorByProvinceCityAndDetailAndAddingItAgainShowsTheServersMsg() throws Exception {
		loginUser("13900000051");
		GuideActivity guide = myDoctors();
		// A fresh user has no doctors, so the failure panel shows the server's message followed by
		// the retry hint.
		assertEquals("您还没有添加医生  点击上方按钮重新加载", text(guide, R.id.txt_neterr));

		CityActivity city = cities(guide, "广东");
		clickRow(city, "深圳");
		AllDoctorActivity doctors = follow(waitForNext(city));
		assertEquals("选择医生", text(doctors, R.id.title_textview));
		clickRow(doctors, "王强");
		Intent detail = waitForNext(doctors);
		DoctorActivityAdd add = follow(detail);
		assertEquals("深圳市人民医院", text(add, R.id.sr_text));
		assertEquals("男", text(add, R.id.xb_text));
		click(add, R.id.title_right_txt);
		assertEquals("添加成功", waitForToast());
		// A successful add finishes the whole picker chain, including the province screen reached
		// through its static pa field.
		assertTrue(add.isFinishing() && doctors.isFinishing() && city.isFinishing() && ProvinceActivity.pa.isFinishing());

		ListView mine = list(guide);
		waitFor(() -> mine.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, mine.getVisibility());
		assertEquals("王强", text(row(mine, 0), R.id.title));

		// Following the same detail intent again opens a second add screen for the same doctor;
		// the server now refuses it, so the screen stays open.
		DoctorActivityAdd again = follow(detail);
		click(again, R.id.title_right_txt);
		assertEquals("您已添加过该医生", waitForToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void aDoctorOpensTheThreadAMessageSentShowsInItAndInfoShowsTheDoctor() throws Exception {
		// The uid returned by loginUser is linked to doctor 1, who is listed as 李明 below.
		link(loginUser("13900000052"), "1");
		GuideActivity guide = myDoctors();
		clickRow(guide, "李明");
		ChatActivity chat = follow(waitForNext(guide));
		ListView thread = list(chat);
		// The thread starts with a single greeting row laid out in r1.
		waitFor(() -> thread.getAdapter().getCount() == 1);
		assertEquals("李明", text(chat, R.id.title_textview));
		View greeting = row(thread, 0);
		assertEquals(View.VISIBLE, greeting.findViewById(R.id.r1).getVisibility());
		assertTrue(text(greeting, R.id.content).startsWith("您好，我是李明医生"));

		click(chat, R.id.title_right_btn);
		PutMessageActivity put = follow(waitForNext(chat));
		type(put, R.id.feedback, "早餐后血糖9.1，需要调整用药吗？");
		click(put, R.id.title_right_txt);
		assertEquals("留言成功", waitForToast());
		assertTrue(put.isFinishing());
		// The sent message becomes a second row laid out in r2 with r1 hidden, titled with the
		// login phone number.
		waitFor(() -> thread.getAdapter().getCount() == 2);
		View mine = row(thread, 1);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.r2).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.r1).getVisibility());
		assertEquals("早餐后血糖9.1，需要调整用药吗？", text(mine, R.id.content2));
		assertEquals("13900000052", text(mine, R.id.title2));

		// On the chat screen, progressBar1 is the view that opens the doctor's info screen.
		click(chat, R.id.progressBar1);
		DoctorActivity info = follow(waitForNext(chat));
		assertEquals("李明", text(info, R.id.xm_text));
		assertEquals("广州市第一人民医院", text(info, R.id.sr_text));
		assertEquals("主任医师", text(info, R.id.zjhm_text));
	}

	@Test
	public void anEmptyListShowsTheServersMsgAndTheRetryButtonReloads() throws Exception {
		String uid = loginUser("13900000053");
		GuideActivity guide = myDoctors();
		CityActivity city = cities(guide, "浙江");
		clickRow(city, "宁波");
		AllDoctorActivity doctors = follow(waitForNext(city));
		waitFor(() -> doctors.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		assertEquals("该城市暂无医生  点击上方按钮重新加载", text(doctors, R.id.txt_neterr));
		assertEquals(View.GONE, list(doctors).getVisibility());

		// a doctor linked meanwhile shows after a retry on my doctors
		link(uid, "4");
		// fail_btn on the guide screen reloads it; doctor 4, linked meanwhile, then replaces the
		// failure panel.
		click(guide, R.id.fail_btn);
		waitFor(() -> list(guide).getAdapter().getCount() == 1);
		assertEquals(View.GONE, guide.findViewById(R.id.view_load_fail).getVisibility());
		assertEquals("赵敏", text(row(list(guide), 0), R.id.title));
	}

	@Test
	public void aMessageNotSentKeepsThePageAndItsText() throws Exception {
		link(loginUser("13900000054"), "2");
		GuideActivity guide = myDoctors();
		clickRow(guide, "陈静");
		ChatActivity chat = follow(waitForNext(guide));
		click(chat, R.id.title_right_btn);
		PutMessageActivity put = follow(waitForNext(chat));

		click(put, R.id.title_right_txt);
		// An empty note is refused with a toast and the form stays open.
		assertEquals("请输入留言内容", waitForToast());
		assertFalse(put.isFinishing());

		type(put, R.id.feedback, "明天复诊");
		// With the server address on a closed port the send fails with the network toast; finally
		// restores the stub server even if an assertion fails.
		pointAtClosedPort();
		try {
			click(put, R.id.title_right_txt);
			assertEquals("网络异常，请检查您的网络", waitForToast());
		} finally {
			pointAtServer();
		}
		assertFalse(put.isFinishing());
		assertEquals("明天复诊", text(put, R.id.feedback));
		// The failed send keeps the typed text, and the thread still has only its greeting row.
		assertEquals(1, list(chat).getAdapter().getCount());
	}

	@Test
	public void repliesThatAreNotTheProtocolsShowTheRetryPanelOrCloseTheDialogWithTheNetworkHint() throws Exception {
		link(loginUser("13900000055"), "1");
		GuideActivity guide = myDoctors();
		clickRow(guide, "李明");
		ChatActivity chat = follow(waitForNext(guide));
		waitFor(() -> list(chat).getAdapter().getCount() == 1);
		click(chat, R.id.title_right_btn);
		PutMessageActivity put = follow(waitForNext(chat));
		// The province, city, doctor and detail screens are opened while the server still answers,
		// so their intents can be followed again later against the plain page.
		click(guide, R.id.title_right_txt);
		ProvinceActivity provinces = follow(waitForNext(guide));
		clickRow(provinces, "广东");
		Intent toCity = waitForNext(provinces);
		clickRow(follow(toCity), "深圳");
		// CityActivity.ca is the static reference to the city screen just followed.
		Intent toDoctors = waitForNext(CityActivity.ca);
		AllDoctorActivity doctors = follow(toDoctors);
		clickRow(doctors, "王强");
		DoctorActivityAdd add = follow(waitForNext(doctors));

		pointAtPlainPage();
		try {
			// New instances of each list screen are started while the server returns a plain page,
			// so each must show the retry panel with the network message.
			Activity[] lists = { start(GuideActivity.class, new Intent()), start(ProvinceActivity.class, new Intent()),
					follow(toCity), follow(toDoctors) };
			for (Activity screen : lists) {
				waitFor(() -> screen.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
				assertEquals("网络异常，请检查您的网络  点击上方按钮重新加载", text(screen, R.id.txt_neterr));
			}

			// the thread refreshed as after a message: its loading dialog closes on the retry panel
			chat.sendBroadcast(new Intent("action.chat"));
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog loading = ShadowDialog.getLatestDialog();
			waitFor(() -> chat.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
			assertEquals("网络异常，请检查您的网络  点击上方按钮重新加载", text(chat, R.id.txt_neterr));
			assertFalse(loading.isShowing());

			type(put, R.id.feedback, "明天复诊");
			// Both forms submit on title_right_txt; each must show the network toast, dismiss its
			// dialog and stay open.
			for (Activity form : new Activity[] { put, add }) {
				click(form, R.id.title_right_txt);
				assertEquals("网络异常，请检查您的网络", waitForToast());
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
				assertFalse(form.isFinishing());
			}
		} finally {
			pointAtServer();
		}
	}
}

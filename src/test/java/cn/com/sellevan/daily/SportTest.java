/*
 * Drives the sport screens through the shared test base: the day screen shows burned kcal against
 * the server-held goal, its add button leads to the sport library, then the detail form, whose
 * save goes to the server and closes back to the day screen. The all-records screen is reached
 * from the day screen's title button and lists the server's records grouped by date. Each test
 * logs in its own user and uses its own date, so server-side totals never mix. Tests that point
 * the server address away or change the default locale restore it in a finally block.
 */
package cn.com.sellevan.daily;

import static cn.com.sellevan.daily.DrugTest.date;
import static cn.com.sellevan.daily.DrugTest.list;
import static cn.com.sellevan.daily.DrugTest.pickTime;
import static cn.com.sellevan.regular.RegularTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.sellevan.AppTest;
import cn.com.sellevan.R;
import cn.com.sellevan.db.ToDoDB;
import cn.com.sellevan.view.RoundProgressBar;
import stubserver.Member;
import stubserver.RecordSport;

/** The day's burned kcal against the goal, adding a sport from the library, all records. */
public class SportTest extends AppTest {

	/** the daily tab opens the app's database before its tiles are tapped, which puts sport.db in place */
	@Before
	public void openTheAppsDatabase() {
		// Only the side effect of creating the database matters, so the handle is closed at once.
		new ToDoDB(RuntimeEnvironment.getApplication()).getReadableDatabase().close();
	}

	/**
	 * The goal sets the right-hand side of the heat text, so an empty day reads 0.0/500.
	 */
	@Test
	public void addASportAndTheDaysKcalGrowsByItsDurationTimesItsRate() throws Exception {
		JsonObject goal = new JsonObject();
		goal.addProperty("uid", loginUser("13900000084"));
		goal.addProperty("consume", "500");
		server.area(Member.class).setMemberGoalInfo(goal);
		SportActivity day = start(SportActivity.class, date("2015-4-1"));
		waitFor(() -> text(day, R.id.value_heat).equals("0.0/500"));

		click(day, R.id.add);
		SportLibrary library = follow(waitForNext(day));
		// The library holds nine sports; position 2 is the one every add in this class uses.
		assertEquals(9, list(library).getAdapter().getCount());
		assertEquals("慢跑", text(row(list(library), 2), R.id.title));
		shadowOf(list(library)).performItemClick(2);
		SportDeatil detail = follow(waitForNext(library));
		// The rate is 420 kcal per 60 minutes, so the 30 minutes typed below give 420 × 30 / 60 =
		// 210.
		assertEquals("420千卡/60分钟", text(detail, R.id.s));
		type(detail, R.id.kf_text, "30");
		// The time 9:05 is stored and later shown unpadded as 9:5.
		pickTime(detail, 9, 5);
		click(detail, R.id.title_right_txt);
		assertEquals("添加成功", waitForToast());
		// A successful save closes both the detail and the library, which returns the user to the
		// day screen.
		assertTrue(detail.isFinishing() && library.isFinishing());
		// The day screen stays open and already shows the new total and progress, without being
		// restarted.
		assertEquals("210.0/500", text(day, R.id.value_heat));
		assertEquals(210f, ((RoundProgressBar) day.findViewById(R.id.roundProgressBarHeat)).getProgress(), 0.01);

		// the day's total as the server sums it
		SportActivity again = start(SportActivity.class, date("2015-4-1"));
		// A fresh screen reads the total back from the server, so this waits for the asynchronous
		// reply instead of asserting at once.
		waitFor(() -> text(again, R.id.value_heat).equals("210.0/500"));
		click(again, R.id.title_right_txt);
		AllSport all = follow(waitForNext(again));
		// Records are grouped by date, so one record on one date gives one group with one child
		// row.
		waitFor(() -> list(all).getAdapter().getCount() == 1);
		View group = row(list(all), 0);
		assertEquals("2015-4-1", text(group, R.id.title));
		View record = row(list(group), 0);
		assertEquals("慢跑  30分钟", text(record, R.id.title));
		assertEquals("消耗：210.0千卡", text(record, R.id.s));
		assertEquals("9:5", text(record, R.id.arrow));
	}

	/**
	 * Position 8 is the last of the nine sports.
	 */
	@Test
	public void aFailedOrIncompleteSaveKeepsTheForm() throws Exception {
		loginUser("13900000085");
		SportLibrary library = start(SportLibrary.class, date("2015-4-2"));
		assertEquals("瑜伽", text(row(list(library), 8), R.id.title));
		shadowOf(list(library)).performItemClick(8);
		SportDeatil detail = follow(waitForNext(library));
		type(detail, R.id.kf_text, "40");
		click(detail, R.id.title_right_txt);
		// An amount alone is refused until a time is picked.
		assertEquals("请填写完整信息", waitForToast());
		pickTime(detail, 18, 0);
		String base = System.getProperty("sellevan.server");
		// Port 1 on the loopback address refuses the connection, so the save fails with the
		// network toast; the finally block restores the address for the retry and later tests.
		System.setProperty("sellevan.server", "http://127.0.0.1:1/");
		try {
			click(detail, R.id.title_right_txt);
			assertEquals("网络异常，请检查您的网络", waitForToast());
		} finally {
			System.setProperty("sellevan.server", base);
		}
		// After the failure both screens stay open with the form filled, so the same click can
		// resubmit it.
		assertFalse(detail.isFinishing() || library.isFinishing());
		click(detail, R.id.title_right_txt);
		assertEquals("添加成功", waitForToast());
		assertTrue(detail.isFinishing() && library.isFinishing());
	}

	@Test
	public void aUserWithoutGoalsAddsASportWithoutACrash() throws Exception {
		String uid = loginUser("13900000086");
		SportActivity day = start(SportActivity.class, date("2015-4-3"));
		// A user with no goal gets this toast on opening the day screen, yet the add flow below
		// must still work.
		assertEquals("暂无管理目标", waitForToast());
		click(day, R.id.add);
		SportLibrary library = follow(waitForNext(day));
		shadowOf(list(library)).performItemClick(2);
		SportDeatil detail = follow(waitForNext(library));
		type(detail, R.id.kf_text, "30");
		pickTime(detail, 9, 5);
		click(detail, R.id.title_right_txt);
		assertEquals("添加成功", waitForToast());
		idle(); // the "action.sport" broadcast reaches the day screen
		JsonObject req = new JsonObject();
		req.addProperty("uid", uid);
		req.addProperty("date", "2015-4-3");
		// The server's day sum of 210.0 confirms the record was stored even though the screen had
		// no goal to show.
		JsonObject sum = (JsonObject) server.area(RecordSport.class).getDayKilocarolie(req).data;
		assertEquals("210.0", sum.get("sum").getAsString());
	}

	@Test
	public void repliesThatAreNotTheProtocolsShowEachScreensFailure() throws Exception {
		JsonObject goal = new JsonObject();
		goal.addProperty("uid", loginUser("13900000089"));
		goal.addProperty("consume", "500");
		server.area(Member.class).setMemberGoalInfo(goal);
		// The library is opened while the real server is still reachable, so its rows are
		// available after the address changes.
		SportLibrary library = start(SportLibrary.class, date("2015-4-4"));
		// the goal comes from the server, the day's total and all else from a plain page
		Robolectric.buildActivity(SportActivity.class, date("2015-4-4")).create();
		pointAtPlainPage();
		try {
			// Any non-empty toast passes; the failure text for a reply outside the protocol is not
			// pinned.
			assertTrue(waitForToast().length() > 0);
			start(SportActivity.class, date("2015-4-4"));
			assertTrue(waitForToast().length() > 0);
			// The all-records screen needs no extras; a bad reply shows its reload panel with the
			// network text.
			AllSport all = start(AllSport.class, new Intent());
			waitFor(() -> all.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
			assertEquals("网络异常，请检查您的网络  点击上方按钮重新加载", text(all, R.id.txt_neterr));

			shadowOf(list(library)).performItemClick(2);
			SportDeatil detail = follow(waitForNext(library));
			type(detail, R.id.kf_text, "30");
			pickTime(detail, 9, 5);
			click(detail, R.id.title_right_txt);
			assertEquals("网络异常，请检查您的网络", waitForToast());
			// As with a refused connection, a bad reply keeps both the detail and the library
			// open.
			assertFalse(detail.isFinishing() || library.isFinishing());
		} finally {
			pointAtServer();
		}
	}

	@Test
	public void withACommaForTheDecimalPointTheDaysKcalShowsAndGrows() throws Exception {
		JsonObject goal = new JsonObject();
		goal.addProperty("uid", loginUser("13900000088"));
		goal.addProperty("consume", "500");
		server.area(Member.class).setMemberGoalInfo(goal);
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, yet the expected text keeps a dot, so
		// the day screen must not format or parse kcal with the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			SportActivity day = start(SportActivity.class, date("2015-4-5"));
			waitFor(() -> text(day, R.id.value_heat).equals("0.0/500"));
			click(day, R.id.add);
			SportLibrary library = follow(waitForNext(day));
			shadowOf(list(library)).performItemClick(2);
			SportDeatil detail = follow(waitForNext(library));
			type(detail, R.id.kf_text, "30");
			pickTime(detail, 9, 5);
			click(detail, R.id.title_right_txt);
			assertEquals("添加成功", waitForToast());
			assertEquals("210.0/500", text(day, R.id.value_heat));
		} finally {
			// Restoring the default keeps later tests in the same run on their usual locale.
			Locale.setDefault(locale);
		}
	}
}

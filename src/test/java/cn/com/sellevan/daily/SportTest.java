package cn.com.sellevan.daily;

import static cn.com.sellevan.daily.DrugTest.date;
import static cn.com.sellevan.daily.DrugTest.list;
import static cn.com.sellevan.daily.DrugTest.pickTime;
import static cn.com.sellevan.daily.DrugTest.row;
import static cn.com.sellevan.daily.DrugTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.sellevan.AppTest;
import cn.com.sellevan.R;
import cn.com.sellevan.db.ToDoDB;

/** Job 17: the day's burned kcal against the goal, adding a sport from the library, all records. */
public class SportTest extends AppTest {

	/** the daily tab opens the app's database before its tiles are tapped, which puts sport.db in place */
	@Before
	public void openTheAppsDatabase() {
		new ToDoDB(RuntimeEnvironment.getApplication()).getReadableDatabase().close();
	}

	@Test
	public void aFailedOrIncompleteSaveKeepsTheForm() throws Exception {
		loginUser("13900000085");
		SportLibrary library = start(SportLibrary.class, date("2015-4-2"));
		assertEquals("瑜伽", text(row(list(library), 8), R.id.title));
		shadowOf(list(library)).performItemClick(8);
		SportDeatil detail = follow(waitForNext(library));
		type(detail, R.id.kf_text, "40");
		click(detail, R.id.title_right_txt);
		assertEquals("请填写完整信息", waitForToast());
		pickTime(detail, 18, 0);
		String base = System.getProperty("sellevan.server");
		System.setProperty("sellevan.server", "http://127.0.0.1:1/");
		try {
			click(detail, R.id.title_right_txt);
			assertEquals("网络异常，请检查您的网络", waitForToast());
		} finally {
			System.setProperty("sellevan.server", base);
		}
		assertFalse(detail.isFinishing() || library.isFinishing());
		click(detail, R.id.title_right_txt);
		assertEquals("添加成功", waitForToast());
		assertTrue(detail.isFinishing() && library.isFinishing());
	}
}

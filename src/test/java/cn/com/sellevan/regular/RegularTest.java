/*
 * Robolectric tests for the regular-check tab of MainActivity, its calendar dialog, the per-item
 * form RegularCheckActivity, the all-records list AllRegular and the per-date list
 * RegularCheckAllActivity. The helpers read views without drawing them. texts walks adapters and
 * view groups, tab finds the fragment's view by its radio group, cell rebuilds grid cells from
 * each attached pager page, and pick pages the calendar dialog to a month and clicks a day cell.
 * Most steps first let the main looper run with idle so that posted work, such as pager layout, is
 * done before views are read. Tests that call pointAtPlainPage restore pointAtServer in a finally
 * block.
 */
package cn.com.sellevan.regular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.sellevan.AppTest;
import cn.com.sellevan.MainActivity;
import cn.com.sellevan.R;
import cn.com.sellevan.model.UserInfo;
import stubserver.FixCheck;

/** The regular-check tab, its calendar, an item's form and the records by date. */
public class RegularTest extends AppTest {

	/** every text an item, row or nested row of the view shows, through the adapters */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// AdapterView is a ViewGroup, so this branch must come first. Otherwise only the attached
		// children would be read, not every adapter position.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				out.addAll(texts(list.getAdapter().getView(i, null, list)));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		} else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	public static void idle() {
		// Runs the main-looper tasks that fall due within the next 100 ms.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** a finger's tap on the view: touch down and up at its centre, through the activity's window */
	static void tap(Activity a, View v) {
		// Idling first lets layout give the view its size and window position before the centre is
		// computed.
		idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// A view at window position (0, 300) sized 400 by 100 is tapped at (200, 350).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The events go through the activity's window, so the list's own touch handling decides
		// the click, unlike performItemClick. Both events share the down time t, and the up comes
		// 50 ms later.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list clicks after its pressed state and the next frame
	}

	/** the fragment's view among the tabs' views */
	static View tab(MainActivity main) {
		idle();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
		// main_content holds each tab's fragment view. The regular tab's view is the one
		// containing radioGroup, and an AssertionError is thrown when none has it.
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).findViewById(R.id.radioGroup) != null)
				return content.getChildAt(i);
		throw new AssertionError("no regular tab");
	}

	/** the grid cell of the item named, as the pager's page shows it */
	static View cell(View root, String name) {
		idle();
		ViewPager pager = (ViewPager) root.findViewById(R.id.viewPager);
		// Only the pages the ViewPager currently has as children are searched, so a test must move
		// the pager near a page before looking for an item on it.
		for (int p = 0; p < pager.getChildCount(); p++) {
			AdapterView<?> grid = (AdapterView<?>) pager.getChildAt(p);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				if (name.equals(text(cell, R.id.tv_name)))
					return cell;
			}
		}
		// Returns null when no attached page has the name, which lets a waitFor condition poll
		// until the grid is filled.
		return null;
	}

	public static String today() {
		Calendar c = Calendar.getInstance();
		// Formats the date as year-month-day without leading zeros, adding 1 to Calendar's 0-based
		// MONTH, to match how tv_date is written.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void tabCalendarFormAndRecordsByDate() throws Exception {
		loginUser("13900000401");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tab_regular);
		View root = tab(main);
		waitFor(() -> root.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		assertEquals(today(), text(root, R.id.tv_date));
		assertEquals("0 %", text(cell(root, "糖化血红蛋白"), R.id.tv_value));
		assertEquals("未选择", text(cell(root, "视力"), R.id.tv_value));


		// the calendar: the 15th of the month before, then back to today
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		// The 15th of the previous month is always in the past and exists in every month, so the
		// calendar accepts it.
		c.set(Calendar.DAY_OF_MONTH, 15);
		pick(root, c);
		String before = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-15";
		assertEquals(before, text(root, R.id.tv_date));
		// iv_today shows only while a date other than today is selected, and it goes again after
		// returning to today.
		assertEquals(View.VISIBLE, root.findViewById(R.id.iv_today).getVisibility());
		waitFor(() -> root.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		root.findViewById(R.id.iv_today).performClick();
		assertEquals(today(), text(root, R.id.tv_date));
		assertEquals(View.GONE, root.findViewById(R.id.iv_today).getVisibility());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // 载入中... until today's items are in

		// an item's form: a value and a remark, and the tab shows the value
		cell(root, "糖化血红蛋白").findViewById(R.id.tv_sign).performClick();
		Intent form = waitForNext(main);
		// The form is opened with the tab's selected date in its "date" extra.
		assertEquals(today(), form.getStringExtra("date"));
		RegularCheckActivity check = follow(form);
		assertEquals("%", text(check, R.id.r_dw));
		type(check, R.id.r_text, "6.5");
		type(check, R.id.r_bz, "空腹");
		click(check, R.id.title_right_txt);
		assertEquals("提交成功", waitForToast());
		// After a successful submit, the tab's cell shows the value followed by the item's unit.
		waitFor(() -> "6.5 %".equals(text(cell(root, "糖化血红蛋白"), R.id.tv_value)));

		// all records list it under its date, and the date's row opens that date's records
		root.findViewById(R.id.tv_all_records).performClick();
		AllRegular all = follow(waitForNext(main));
		ListView lv = (ListView) all.findViewById(R.id.main_lv_list);
		waitFor(() -> all.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		// texts flattens the nested rows, so one date row with one record gives the date, the item
		// name and the value in that order.
		assertEquals(List.of(today(), "糖化血红蛋白", "6.5 %"), texts(lv));
		// A real tap is used for the date row's title, and tap idles afterwards so the list's
		// delayed click has fired before the next Intent is read.
		tap(all, lv.getChildAt(0).findViewById(R.id.title));
		Intent day = waitForNext(all);
		assertEquals(today(), day.getStringExtra("date"));
		RegularCheckAllActivity records = follow(day);
		ListView rows = (ListView) records.findViewById(R.id.main_lv_list);
		waitFor(() -> rows.getVisibility() == View.VISIBLE);
		assertEquals(today() + "的检查记录", text(records, R.id.title_date));
		String shown = String.join("|", texts(rows));
		// The day's records also list items that were not filled in: "总胆固醇" has an empty remark
		// and a value of 0. The joined text is the assertion message, so a failure prints what was
		// shown.
		assertTrue(shown, shown.contains("糖化血红蛋白|空腹|6.5 %|总胆固醇||0 mmol/L"));
	}

	/** opens an item's form from the tab and submits it, answering with the toast */
	static String submit(MainActivity main, View root, String name, int... taps) throws Exception {
		cell(root, name).findViewById(R.id.tv_sign).performClick();
		RegularCheckActivity check = follow(waitForNext(main));
		// The ids are clicked in the order given before the title's right button submits. The
		// answer is the toast that follows.
		for (int id : taps)
			click(check, id);
		click(check, R.id.title_right_txt);
		return waitForToast();
	}

	@Test
	public void eachUnitsFormBuildsItsValueAndTheServerRefusesABadOne() throws Exception {
		loginUser("13900000402");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tab_regular);
		View root = tab(main);
		waitFor(() -> root.findViewById(R.id.view_loading).getVisibility() == View.GONE);

		// a measured unit refuses an empty value with the server's msg, and the item keeps none
		assertEquals("请填写正确的检查结果", submit(main, root, "血肌酐"));
		assertEquals("0 μmol/L", text(cell(root, "血肌酐"), R.id.tv_value));

		// eye: "L,R", and the form opens again filled from it
		cell(root, "视力").findViewById(R.id.tv_sign).performClick();
		RegularCheckActivity eye = follow(waitForNext(main));
		// The eye form starts with "0" in the left field when no value is stored.
		assertEquals("0", text(eye, R.id.left_text));
		type(eye, R.id.left_text, "4.8");
		type(eye, R.id.right_text, "5.0");
		click(eye, R.id.title_right_txt);
		assertEquals("提交成功", waitForToast());
		waitFor(() -> "4.8,5.0".equals(text(cell(root, "视力"), R.id.tv_value)));
		cell(root, "视力").findViewById(R.id.tv_sign).performClick();
		// Reopening the form splits the stored "4.8,5.0" back into the left and right fields.
		eye = follow(waitForNext(main));
		assertEquals("4.8", text(eye, R.id.left_text));
		assertEquals("5.0", text(eye, R.id.right_text));

		// foot: one answer a foot, an untouched one stays 是; yes/no: the answer tapped last
		assertEquals("提交成功", submit(main, root, "足部感觉异常", R.id.rb_zuozuf));
		waitFor(() -> "否,是".equals(text(cell(root, "足部感觉异常"), R.id.tv_value)));
		// The taps go 否, 是, 否, and only the last one sets the stored answer.
		assertEquals("提交成功", submit(main, root, "眼底病变", R.id.rb_fou, R.id.rb_shi, R.id.rb_fou));
		waitFor(() -> "否".equals(text(cell(root, "眼底病变"), R.id.tv_value)));
	}

	@Test
	public void theCalendarPagesAcrossYearsAndRefusesTheFuture() throws Exception {
		loginUser("13900000403");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tab_regular);
		View root = tab(main);
		waitFor(() -> root.findViewById(R.id.view_loading).getVisibility() == View.GONE);

		// a day after today is refused and the date stays
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		root.findViewById(R.id.tv_date).performClick();
		ViewPager months = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.viewpager);
		// The calendar opens on the current month the first time, so one tv_right click shows next
		// month, as the title check confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		idle();
		assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_date)).getText().toString());
		for (int p = 0; p < months.getChildCount(); p++) {
			AdapterView<?> g = (AdapterView<?>) months.getChildAt(p);
			// Pages are matched on their month number in tag_second. Position 20 is day 21 minus
			// the 0 to 6 leading blanks, so it is always a real day between the 15th and the 21st
			// of a future month.
			if ((Integer) g.getTag(R.id.tag_second) == next.get(Calendar.MONTH) + 1)
				g.performItemClick(g.getAdapter().getView(20, null, g), 20, 0);
		}
		assertEquals("不能选择未来时间", waitForToast());
		// The refused pick leaves tv_date on today.
		assertEquals(today(), text(root, R.id.tv_date));

		// February of a leap year: it starts on a Thursday and has 29 days
		Calendar feb = Calendar.getInstance();
		feb.set(2024, Calendar.FEBRUARY, 29);
		// The calendar is still on next month, so pick pages back across the years to reach this
		// February.
		pick(root, feb);
		assertEquals("2024-2-29", text(root, R.id.tv_date));
		AdapterView<?> grid = null;
		for (int p = 0; p < months.getChildCount(); p++)
			if ((Integer) months.getChildAt(p).getTag(R.id.tag_second) == 2)
				grid = (AdapterView<?>) months.getChildAt(p);
		List<String> days = texts(grid);
		// February 1 of that year falls on a Thursday, whose DAY_OF_WEEK is 5, so four blank cells
		// come before "1".
		assertEquals(List.of("", "", "", "", "1"), days.subList(0, 5));
		// 4 blanks plus 29 days fill indices 0 to 32, so index 32 is "29" and index 33 is a blank
		// trailing cell.
		assertEquals(List.of("29", ""), days.subList(32, 34));
	}

	@Test
	public void withNoUserOrNoRecordsTheScreensShowTheServersMsgAndRetry() throws Exception {
		// With the stored user cleared, the tab's load fails and shows the server's login message
		// on the fail panel.
		new UserInfo(RuntimeEnvironment.getApplication()).cleanUserinfo();
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tab_regular);
		View root = tab(main);
		waitFor(() -> root.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		assertEquals("请先登录  点击上方按钮重新加载", text(root, R.id.txt_neterr));

		loginUser("13900000404");
		// fail_btn retries with the user now logged in. The wait also needs the "视力" cell, because
		// cell returns null until the grid is filled.
		root.findViewById(R.id.fail_btn).performClick();
		waitFor(() -> root.findViewById(R.id.view_loading).getVisibility() == View.GONE
				&& cell(root, "视力") != null);
		assertEquals(View.GONE, root.findViewById(R.id.view_load_fail).getVisibility());

		root.findViewById(R.id.tv_all_records).performClick();
		AllRegular all = follow(waitForNext(main));
		waitFor(() -> all.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		// This user has no records, so AllRegular shows its no-records message with the retry
		// hint.
		assertEquals("暂无记录  点击上方按钮重新加载", text(all, R.id.txt_neterr));
	}

	/** opens the calendar from the date header, pages to the day's month and taps the day */
	public static void pick(View root, Calendar day) {
		root.findViewById(R.id.tv_date).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		ViewPager months = (ViewPager) calendar.findViewById(R.id.viewpager);
		// the calendar is made once and shows the month it was left at
		String[] shown = ((TextView) calendar.findViewById(R.id.tv_date)).getText().toString().split("[年月]");
		// steps is the number of months from the target month to the shown one. If the title shows
		// one year and one month after the target, steps is 12 + 1 = 13 and tv_left is pressed 13
		// times; a negative value presses tv_right instead.
		int steps = (Integer.parseInt(shown[0]) - day.get(Calendar.YEAR)) * 12 + Integer.parseInt(shown[1]) - 1
				- day.get(Calendar.MONTH);
		for (int i = 0; i < Math.abs(steps); i++)
			calendar.findViewById(steps > 0 ? R.id.tv_left : R.id.tv_right).performClick();
		idle();
		assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月", ((TextView) calendar.findViewById(R.id.tv_date)).getText().toString());
		for (int p = 0; p < months.getChildCount(); p++) {
			AdapterView<?> grid = (AdapterView<?>) months.getChildAt(p);
			// The grid is chosen by its year in tag_first and its 1-based month in tag_second.
			// Neighbouring pages show other months, so both tags are compared.
			if ((Integer) grid.getTag(R.id.tag_first) == day.get(Calendar.YEAR) && (Integer) grid.getTag(R.id.tag_second) == day.get(Calendar.MONTH) + 1) {
				Calendar first = (Calendar) day.clone();
				first.set(Calendar.DAY_OF_MONTH, 1);
				// The weeks start on Sunday (DAY_OF_WEEK 1), so the blanks before the 1st are
				// DAY_OF_WEEK minus 1. For the 15th of a month that starts on a Wednesday, this
				// gives 3 + 14 = 17.
				int pos = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
				grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, 0);
				return;
			}
		}
		// Thrown when no attached page holds the target year and month.
		throw new AssertionError("month not shown");
	}

	@Test
	public void itemsThatGrowToAFourthPageGetTheirDotsAndCellsThatOpenTheirForm() throws Exception {
		loginUser("13900000405");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tab_regular);
		View root = tab(main);
		waitFor(() -> root.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		RadioGroup dots = (RadioGroup) root.findViewById(R.id.radioGroup);
		// Before any items are added, the items fill two pages, one radio dot per page.
		assertEquals(2, dots.getChildCount());

		// the backend gets 30 items; the next day loaded has four pages
		for (int i = 13; i <= 30; i++)
			server.area(FixCheck.class).addItem("检查" + i, "mg/L");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 15);
		pick(root, c);
		waitFor(() -> dots.getChildCount() == 4);
		((ViewPager) root.findViewById(R.id.viewPager)).setCurrentItem(3);
		assertTrue(((RadioButton) dots.getChildAt(3)).isChecked());
		View last = cell(root, "检查30");
		assertEquals("0 mg/L", text(last, R.id.tv_value));
		last.findViewById(R.id.tv_sign).performClick();
		RegularCheckActivity check = follow(waitForNext(main));
		assertEquals("检查30", text(check, R.id.r_title));
	}

	@Test
	public void repliesThatAreNotTheProtocolsShowEachScreensFailureAndAGoodLoadClearsIt() throws Exception {
		loginUser("13900000406");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.tab_regular);
		View root = tab(main);
		waitFor(() -> root.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		// The tab has already loaded from the normal server, so only the steps below get the
		// non-protocol replies.
		pointAtPlainPage();
		try {
			// the form keeps its value and closes its dialog
			cell(root, "糖化血红蛋白").findViewById(R.id.tv_sign).performClick();
			RegularCheckActivity check = follow(waitForNext(main));
			type(check, R.id.r_text, "6.5");
			click(check, R.id.title_right_txt);
			assertEquals("网络异常，请检查您的网络", waitForToast());
			// On failure the form closes its progress dialog but stays open, keeping the typed
			// value.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("6.5", text(check, R.id.r_text));

			Calendar c = Calendar.getInstance();
			c.add(Calendar.MONTH, -1);
			c.set(Calendar.DAY_OF_MONTH, 15);
			pick(root, c);
			waitFor(() -> root.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
			// Loading a new day against the bad replies shows the fail panel with the
			// network-error message.
			assertEquals("网络异常，请检查您的网络  点击上方按钮重新加载", text(root, R.id.txt_neterr));
			// the day before's items no longer show under the new date
			assertEquals(View.GONE, root.findViewById(R.id.viewPager).getVisibility());

			root.findViewById(R.id.tv_all_records).performClick();
			AllRegular all = follow(waitForNext(main));
			waitFor(() -> all.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
			// This screen is started directly with today's date, because the failed AllRegular has
			// no date rows to tap.
			RegularCheckAllActivity day = start(RegularCheckAllActivity.class, new Intent().putExtra("date", today()));
			waitFor(() -> day.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		} finally {
			pointAtServer();
		}

		// back to today: the items load and the failure view goes
		root.findViewById(R.id.iv_today).performClick();
		// With the server back, returning to today reloads the items, and the loading dialog
		// closes once they arrive.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, root.findViewById(R.id.view_load_fail).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.viewPager).getVisibility());
	}
}

/*
 * Covers the drug screens against the stub server: a date's records (the date arrives as an
 * extra), the add form, and the all-records screen grouped by date. The add form takes its drug
 * either from the library, a category list followed by a paged drug list, or from the free note.
 * list resolves the shared main_lv_list id from an activity's decor view or from any view, and
 * pickTime sets a time through the TimePickerDialog the time field opens. Server failures come
 * from changing the server address, which each test restores in finally.
 */
package cn.com.sellevan.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.com.sellevan.AppTest;
import cn.com.sellevan.R;

/** The date's drug records, adding one from the drug library, all records. */
public class DrugTest extends AppTest {

	static ListView list(Activity a) {
		// Searching from the decor view works for any activity; the View overload also reaches
		// lists nested inside a row.
		return list(a.getWindow().getDecorView());
	}

	static ListView list(View root) {
		return (ListView) root.findViewById(R.id.main_lv_list);
	}

	/** taps the time field and sets the time in the dialog it opens */
	public static void pickTime(Activity a, int hour, int minute) {
		click(a, R.id.r_time);
		// The dialog is taken as the latest one shown, so this cast must follow the click
		// directly.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static Intent date(String date) {
		return new Intent().putExtra("date", date);
	}

	@Test
	public void addADrugPickedFromTheSecondPageAndSeeItListed() throws Exception {
		loginUser("13900000081");
		DrugActivity day = start(DrugActivity.class, date("2015-3-5"));
		waitFor(() -> day.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		// This user has no records on 2015-3-5, so the empty message shows.
		assertEquals("当天没有用药记录  点击上方按钮重新加载", text(day, R.id.txt_neterr));

		click(day, R.id.add);
		AddDrugActivity add = follow(waitForNext(day));
		click(add, R.id.l);
		GetDrugCategorysActivity categorys = follow(waitForNext(add));
		waitFor(() -> list(categorys).getAdapter().getCount() == 3);
		assertEquals("口服降糖药", text(row(list(categorys), 0), R.id.title));
		shadowOf(list(categorys)).performItemClick(0);
		GetDrugsActivity drugs = follow(waitForNext(categorys));
		ListView lv = list(drugs);
		ListAdapter adapter = lv.getAdapter();
		// a header, the first page of ten, the footer that loads more
		waitFor(() -> adapter.getCount() == 12);
		// Row 11 is the footer; clicking it loads the next page, which adds three rows for 15 in
		// total.
		row(lv, 11).performClick();
		waitFor(() -> adapter.getCount() == 15);
		assertEquals("沙格列汀片", text(row(lv, 12), R.id.title));
		shadowOf(lv).performItemClick(12);
		// Picking a drug fills the form's name and finishes both the drug list and the category
		// screen.
		waitFor(() -> text(add, R.id.name).equals("沙格列汀片"));
		assertTrue(drugs.isFinishing() && categorys.isFinishing());

		type(add, R.id.kf_text, "5mg");
		type(add, R.id.bz, "早餐前");
		pickTime(add, 7, 5);
		// Minutes are not zero padded, so 7:05 shows as 7:5.
		assertEquals("7:5", text(add, R.id.r_time));
		click(add, R.id.title_right_txt);
		assertEquals("添加成功", waitForToast());
		assertTrue(add.isFinishing());
		waitFor(() -> list(day).getAdapter().getCount() == 1);
		View record = row(list(day), 0);
		// The row title joins name and dosage; the note goes in s and the time in arrow.
		assertEquals("沙格列汀片  用量：5mg", text(record, R.id.title));
		assertEquals("早餐前", text(record, R.id.s));
		assertEquals("7:5", text(record, R.id.arrow));
		assertEquals(View.GONE, day.findViewById(R.id.view_load_fail).getVisibility());

		click(day, R.id.title_right_txt);
		AllDrug all = follow(waitForNext(day));
		waitFor(() -> list(all).getAdapter().getCount() == 1);
		View group = row(list(all), 0);
		assertEquals("2015-3-5", text(group, R.id.title));
		// Each date row of all-records holds a nested list of that date's records.
		assertEquals("沙格列汀片  用量：5mg", text(row(list(group), 0), R.id.title));
	}

	@Test
	public void withoutAPickedDrugTheNoteIsSentAsTheNameAndAnIncompleteFormIsRefused() throws Exception {
		loginUser("13900000082");
		AddDrugActivity add = start(AddDrugActivity.class, date("2015-3-6"));
		type(add, R.id.kf_text, "1片");
		type(add, R.id.bz, "阿司匹林");
		// Without a time the form is refused; once the time is picked it saves, using the note as
		// the name since no drug was picked.
		click(add, R.id.title_right_txt);
		assertEquals("请填写完整信息", waitForToast());
		pickTime(add, 20, 30);
		click(add, R.id.title_right_txt);
		assertEquals("添加成功", waitForToast());

		DrugActivity day = start(DrugActivity.class, date("2015-3-6"));
		waitFor(() -> list(day).getAdapter().getCount() == 1);
		assertEquals("阿司匹林  用量：1片", text(row(list(day), 0), R.id.title));
	}

	@Test
	public void aPageThatFailsToLoadCanBeAskedForAgainAndAShortPageEndsLoading() throws Exception {
		loginUser("13900000083");
		GetDrugCategorysActivity categorys = start(GetDrugCategorysActivity.class, new Intent());
		waitFor(() -> list(categorys).getAdapter().getCount() == 3);
		shadowOf(list(categorys)).performItemClick(0);
		GetDrugsActivity drugs = follow(waitForNext(categorys));
		ListView lv = list(drugs);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		View more = row(lv, 11);
		// The server address comes from a system property; it is pointed at a closed local port
		// for one page request and restored in finally.
		String base = System.getProperty("sellevan.server");
		System.setProperty("sellevan.server", "http://127.0.0.1:1/");
		try {
			more.performClick();
			assertEquals("网络异常，请检查您的网络", waitForToast());
		} finally {
			System.setProperty("sellevan.server", base);
		}
		// The same footer retries the page; the short last page then hides the footer.
		more.performClick();
		waitFor(() -> lv.getAdapter().getCount() == 15);
		assertEquals("达格列净片", text(row(lv, 13), R.id.title));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void repliesThatAreNotTheProtocolsShowEachScreensFailure() throws Exception {
		loginUser("13900000087");
		pointAtPlainPage();
		try {
			Activity[] lists = { start(DrugActivity.class, date("2015-3-7")), start(AllDrug.class, new Intent()),
					start(GetDrugCategorysActivity.class, new Intent()) };
			for (Activity a : lists) {
				waitFor(() -> a.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
				assertEquals("网络异常，请检查您的网络  点击上方按钮重新加载", text(a, R.id.txt_neterr));
			}
			GetDrugCategorysActivity categorys = (GetDrugCategorysActivity) lists[2];
			// Retrying against the stub server loads the categories; switching back before the
			// item click makes the drug list's first page fail with a toast.
			pointAtServer();
			click(categorys, R.id.fail_btn);
			waitFor(() -> list(categorys).getAdapter().getCount() == 3);
			pointAtPlainPage();
			shadowOf(list(categorys)).performItemClick(0);
			follow(waitForNext(categorys));
			assertEquals("网络异常，请检查您的网络", waitForToast());

			AddDrugActivity add = start(AddDrugActivity.class, date("2015-3-7"));
			type(add, R.id.kf_text, "1片");
			pickTime(add, 8, 0);
			click(add, R.id.title_right_txt);
			assertEquals("网络异常，请检查您的网络", waitForToast());
			// After the failed send, the add form stays open and its dialog is closed.
			assertFalse(add.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
		} finally {
			pointAtServer();
		}
	}
}

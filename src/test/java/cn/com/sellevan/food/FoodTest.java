package cn.com.sellevan.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import cn.com.sellevan.AppTest;
import cn.com.sellevan.R;
import cn.com.sellevan.daily.AllCheck;
import cn.com.sellevan.view.photoview.PhotoLook;
import stubserver.RecordFood;

/** Job 16, food records, and the rules it rests on. */
public class FoodTest extends AppTest {

	/** the row views a list shows, laid out as on a screen */
	private static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 320, list.getMeasuredHeight());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void record(String uid, String date, String name, String des) {
		JsonObject req = new JsonObject();
		req.addProperty("uid", uid);
		req.addProperty("name", name);
		req.addProperty("num", "100");
		req.addProperty("calorimeter", "50.0");
		req.addProperty("sugar", "10.0");
		req.addProperty("insdate", date);
		req.addProperty("instime", "8:5");
		req.addProperty("des", des);
		server.area(RecordFood.class).addRecordFood(req);
	}

	@Test
	public void allRecordsSaysWhenThereAreNoneRetriesAndOnlyARecordWithAPhotoOpensIt() throws Exception {
		String uid = loginUser("13900000071");
		AllCheck all = start(AllCheck.class, new Intent());
		waitFor(() -> all.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		assertEquals("暂无记录  点击上方按钮重新加载", text(all.getWindow().getDecorView(), R.id.txt_neterr));

		record(uid, "2015-3-9", "苹果", "");
		record(uid, "2015-3-9", "米饭", server.base() + "photo/abc");
		click(all, R.id.fail_btn);
		ListView lv = (ListView) all.findViewById(R.id.main_lv_list);
		waitFor(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter().getCount() == 1);
		assertEquals(View.GONE, all.findViewById(R.id.view_load_fail).getVisibility());
		View day = row(lv, 0);
		assertEquals("2015-3-9", text(day, R.id.title));
		ListView records = (ListView) day.findViewById(R.id.main_lv_list);
		View plain = row(records, 0);
		assertEquals("苹果100克", text(plain, R.id.title));
		assertEquals("热量：50.0大卡 糖：10.0克", text(plain, R.id.s));
		assertEquals("8:5", text(plain, R.id.arrow));
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.ar).getVisibility());
		plain.performClick();
		assertNull(shadowOf(all).getNextStartedActivity());

		View photo = row(records, 1);
		assertEquals(View.VISIBLE, photo.findViewById(R.id.ar).getVisibility());
		photo.performClick();
		Intent look = shadowOf(all).getNextStartedActivity();
		assertEquals(PhotoLook.class.getName(), look.getComponent().getClassName());
		assertEquals(server.base() + "photo/abc", look.getStringExtra("url"));
	}
}

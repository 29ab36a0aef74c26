package cn.com.sellevan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.sellevan.R;
import cn.com.sellevan.view.CalendarGridView;
import cn.com.sellevan.view.CustomCalendarView;

/**
 * Pages an endless-style month calendar over 1000 pages, where page index shows the starting year
 * and month and every other page is offset by whole months. instantiateItem works out the page's
 * year and month and builds a CalendarGridView with its own CalendarGridViewAdapter. It stores the
 * year and month as tags on the grid and handles the grid's clicks itself. onItemClick refuses
 * gray (future) days, ignores blank cells, reports the chosen date to the DateListener and closes
 * the calendar view. It records the choice in select_year, select_month and select_position, which
 * each grid adapter reads to highlight the selected cell.
 */
public class CalendarViewPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {
	private Context mContext;
	private CustomCalendarView.DateListener dateListener;

	private int year_c, month_c;
	/**
	 * Read by CalendarGridViewAdapter when drawing. These fields start at 0, so no cell is
	 * highlighted until the first pick.
	 */
	public int select_year, select_month, select_position;// 记录用户所点的哪年月哪天
	private int index;
	private CustomCalendarView calendarView;

	public CalendarViewPagerAdapter(Context context, CustomCalendarView customCalendarView,
			CustomCalendarView.DateListener dateListener, int year, int month, int index) {
		mContext = context;
		this.dateListener = dateListener;
		this.calendarView = customCalendarView;
		year_c = year;
		month_c = month;
		this.index = index;
	}

	@Override
	public int getCount() {
		return 1000;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CalendarGridView gridView = new CalendarGridView(mContext);
		// Months away from the starting page, which may be negative for pages before index.
		int i = position - index;
		int _month = month_c + i;
		int year, month;
		// Zero and negative month totals need their own cases because Java's % keeps the sign. For
		// example, with a starting month of 3, i = -3 gives 0, which is December of the previous
		// year. i = -5 gives -2, which is October of the previous year. i = 11 gives 14, which is
		// February of the next year.
		if (_month % 12 == 0) {
			year = year_c + (_month / 12) - 1;
			month = 12;
		} else if (_month % 12 < 0) {
			year = year_c + (_month / 12) - 1;
			month = 12 + (_month % 12);
		} else {
			year = year_c + (_month / 12);
			month = _month % 12;
		}

		CalendarGridViewAdapter calendarGridViewAdapter = new CalendarGridViewAdapter(mContext, this, year, month);
		gridView.setAdapter(calendarGridViewAdapter);
		gridView.setOnItemClickListener(this);
		// onItemClick reads these tags back from the parent grid to learn which year and month a
		// click belongs to.
		gridView.setTag(R.id.tag_first, year);
		gridView.setTag(R.id.tag_second, month);

		container.addView(gridView, 0);
		return gridView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null && object instanceof View) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView textview = (TextView) view.findViewById(R.id.textview);
		String mDay = textview.getText().toString();
		// Gray is the colour CalendarGridViewAdapter gives days after today, so the colour stands
		// in for a date check here.
		if (textview.getTextColors().getDefaultColor() == Color.GRAY) {
			showToast("不能选择未来时间");
		} else if (!TextUtils.isEmpty(mDay)) {

			// Highlights the tapped cell at once. Grids built later show the selection through the
			// select_* fields set below.
			textview.setBackgroundResource(R.drawable.bg_select_day);
			calendarView.dismiss();

			int year = (Integer) parent.getTag(R.id.tag_first);
			int month = (Integer) parent.getTag(R.id.tag_second);
			int day = Integer.parseInt(mDay);
			dateListener.onDate(year, month, day);

			// 记录到左右滑动的viewpager中，以便于展示
			select_year = year;
			select_month = month;
			select_position = position;

		}
	}

	Toast toast;

	/**
	 * Reuses a single Toast, so repeated taps replace the message instead of queuing new ones.
	 */
	private void showToast(String str) {
		if (toast == null) {
			toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
		} else {
			toast.setText(str);
		}
		toast.show();
	}

}

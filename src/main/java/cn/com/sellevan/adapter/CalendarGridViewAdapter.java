/*
 * Fills a 42-cell month grid (six weeks of seven days) for one year and month and marks today.
 * getCalendar asks SpecialCalendar for the month's length, the weekday of its first day and the
 * previous month's length, then getweek lays out the trailing days of the previous month, this
 * month's days and the leading days of the next month. getView blanks cells outside the month and
 * highlights the day stored as selected in the owning CalendarViewPagerAdapter. It colours past
 * days black and future days gray; the pager adapter reads that gray colour to refuse future
 * dates.
 */
package cn.com.sellevan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.sellevan.R;
import cn.com.tanhuzhao.util.SpecialCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private CalendarViewPagerAdapter calendarViewPagerAdapter;
	private boolean isLeapyear = false; // 是否为闰年
	private int daysOfMonth = 0; // 某月的天数
	private int dayOfWeek = 0; // 某月第一天是星期几
	private int lastDaysOfMonth = 0; // 上一个月的总天数
	/**
	 * Day numbers for all 42 cells, including the neighbouring months' days shown before and after
	 * this month.
	 */
	private int[] dayNumber = new int[42]; // 一个gridview中的日期存入此数组中
	private String sys_year = "";
	private String sys_month = "";
	private String sys_day = "";
	private SpecialCalendar sc;

	private int year, month;

	/**
	 * Grid index of today, left at -1 when today is not in this year and month.
	 */
	private int currentFlag = -1; // 用于标记当天

	public CalendarGridViewAdapter(Context context, CalendarViewPagerAdapter calendarViewPagerAdapter, int year,
			int month) {
		mContext = context;
		this.calendarViewPagerAdapter = calendarViewPagerAdapter;
		this.year = year;
		this.month = month;
		sc = new SpecialCalendar();
		// The pattern has no leading zeros, so the parts compare equal to String.valueOf(month)
		// and String.valueOf(day). For example, March gives "3", not "03".
		String date = new SimpleDateFormat("yyyy-M-d").format(new Date());
		sys_year = date.split("-")[0];
		sys_month = date.split("-")[1];
		sys_day = date.split("-")[2];

		getCalendar();
	}

	/**
	 * 加载gridview中每一项的日期，并标出今天
	 */
	public void getCalendar() {
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
		lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 上个月的总天数
		getweek();
	}

	/**
	 * 填充网格中本月及上下月的日期
	 */
	private void getweek() {
		int j = 1;

		for (int i = 0; i < dayNumber.length; i++) {

			if (i < dayOfWeek) {
				// 前一个月
				int temp = lastDaysOfMonth - dayOfWeek + 1;
				dayNumber[i] = temp + i;
			}

			// 本月
			else if (i < daysOfMonth + dayOfWeek) {

				// Cell i maps to day i - dayOfWeek + 1. For example, with dayOfWeek 3, cell 3 is
				// day 1.
				int day = i - dayOfWeek + 1;
				dayNumber[i] = day;

				// 当前
				if (sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month))
						&& sys_day.equals(String.valueOf(day))) {
					currentFlag = i;
				}

			}
			// 下个月
			else {
				// Cells after the month count up from 1 as the next month's days.
				dayNumber[i] = j;
				j++;
			}
		}
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated for each cell; convertView is not reused.
		View view = View.inflate(mContext, R.layout.item_calendar, null);

		int day = dayNumber[position];

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setTag("");

		textView.setText("" + day);

		// 这一天不属于这个月份
		if (position >= (daysOfMonth + dayOfWeek) || position < dayOfWeek) {
			textView.setText("");
		}

		// 这一天是选中的
		if (calendarViewPagerAdapter.select_year == year && calendarViewPagerAdapter.select_month == month
				&& calendarViewPagerAdapter.select_position == position) {
			textView.setBackgroundResource(R.drawable.bg_select_day);
		}

		// 年份与今年不同
		if (year < Integer.parseInt(sys_year)) {
			textView.setTextColor(Color.BLACK);
		} else if (year > Integer.parseInt(sys_year)) {
			textView.setTextColor(Color.GRAY);
		}
		// 月份与当月不同
		else if (month < Integer.parseInt(sys_month)) {
			textView.setTextColor(Color.BLACK);
		} else if (month > Integer.parseInt(sys_month)) {
			textView.setTextColor(Color.GRAY);
		}
		// 年月一致
		else {
			// 超出当天
			if (position > currentFlag) {
				textView.setTextColor(Color.GRAY);
			}
			// 属于过去
			else if (position < currentFlag) {
				textView.setTextColor(Color.BLACK);
			} else // 这一天是今天
			{
				textView.setBackgroundResource(R.drawable.bg_today);
			}
		}

		return view;
	}

}

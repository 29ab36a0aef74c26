/*
 * Wraps the platform DatePickerDialog. It opens at today's date, stores each picked date in its
 * fields and reports it to an optional UpdateDateListener with a 1-based month.
 */
package cn.com.sellevan.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateDialog{
    private Context context;
    private UpdateDateListener updateDateListener;

    private int year;
    private int month;
    private int day;

    public DateDialog(Context context, UpdateDateListener updateDateListener) {
        this.context = context;
        this.updateDateListener = updateDateListener;

        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date();
        mycalendar.setTime(mydate);

        year = mycalendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, which is what DatePickerDialog expects, so month stays
        // 0-based and is shifted by one only when it is reported or read.
        month = mycalendar.get(Calendar.MONTH);
        day = mycalendar.get(Calendar.DAY_OF_MONTH);
    }

    public void show() {
        DatePickerDialog dpd = new DatePickerDialog(context,dateSetListener,year,month,day);
        dpd.show();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear,
                int dayOfMonth) {
            // Saving the pick makes a later show() open at the last chosen date. E.g. choosing
            // March gives monthOfYear 2, and the listener and getMonth() both see 3.
            year = myyear;
            month = monthOfYear;
            day = dayOfMonth;
            updateDate();
        }

        // 通知监听者所选日期（月份从1开始）
        private void updateDate() {
            if (updateDateListener != null)
                updateDateListener.updateDate(year, month + 1, day);
        }
    };

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month + 1;
    }

    public int getDay() {
        return day;
    }

    public interface UpdateDateListener {

        public void updateDate(int year, int month, int day);
    }
}

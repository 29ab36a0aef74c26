/*
 * Wraps the platform TimePickerDialog in 24-hour mode. It opens at the hour and minute current
 * when the object was built and passes the picked time to UpdateTimeListener.
 */
package cn.com.sellevan.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

public class TimeDialog{
    private Context mContext;
    private UpdateTimeListener updateTimeListener;

    public TimeDialog(Context context, UpdateTimeListener updateTimeListener) {
        mContext = context;
        this.updateTimeListener = updateTimeListener;
        
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    public void show() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The pick is not stored in the fields, so each show() opens again at the
                // construction-time hour and minute, not at the last choice.
                updateTimeListener.updateTime(hourOfDay, minute);
            }
        }, hourOfDay, minute, true);
        timePickerDialog.show();
    }

    private int hourOfDay;
    private int minute;



    public interface UpdateTimeListener {

        public void updateTime(int hourOfDay, int minute);
    }
}

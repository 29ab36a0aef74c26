package cn.com.sellevan.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;

/** One month of the calendar: seven columns, a week a row. */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
		setNumColumns(7);
		setGravity(Gravity.CENTER);
		setStretchMode(STRETCH_COLUMN_WIDTH);
		setVerticalScrollBarEnabled(false);
	}
}

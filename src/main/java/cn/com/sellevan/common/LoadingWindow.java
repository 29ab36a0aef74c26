package cn.com.sellevan.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal dialog with a spinner and a message. */
public class LoadingWindow extends Dialog {

	private TextView message;

	public LoadingWindow(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setPadding(pad, 0, 0, 0);
		layout.addView(message);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	public void showDialog(String msg) {
		message.setText(msg);
		show();
	}
}

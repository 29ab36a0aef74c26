/*
 * Draws a grey full ring, then a coloured arc from the top sweeping progress over max, then the
 * integer percentage. setMax and setProgress store the value and call invalidate, so the next
 * onDraw repaints it.
 */
package cn.com.sellevan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with progress against max, the percentage in its middle. */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float max = 100;
	private float progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(float max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public float getMax() {
		return max;
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side and the radius is half that side minus one
		// stroke, so the ring fits the view: 200 by 100 gives stroke 10 and r 40.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		// Past max the arc turns red and is capped at a full 360, while the text shows the true
		// value: 150 of 100 reads 150%. A max of zero or less draws no arc and shows 0%.
		paint.setColor(progress > max ? Color.RED : Color.rgb(0x2e, 0xa0, 0x5a));
		float sweep = max > 0 ? Math.min(progress / max, 1f) * 360 : 0;
		canvas.drawArc(oval, -90, sweep, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(r / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		int percent = max > 0 ? (int) (progress * 100 / max) : 0;
		canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f + r / 6, paint);
	}
}

/*
 * Stand-in for the android-wheel widget library (kankan.wheel.widget), which no registry serves:
 * a vertical wheel that shows its adapter's items around the current one, scrolls through them as
 * it is dragged and tells its listeners each time the current item changes.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

	/** items shown at once, the current one in the middle */
	private static final int VISIBLE_ITEMS = 5;

	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayWheelAdapter<?> adapter;
	private int current;
	/** the part of a drag not yet turned into whole items */
	private float offset;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		current = 0;
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	/** moves to the item, kept within the adapter's items, and tells the listeners of a change */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != current) {
			int old = current;
			current = index;
			for (OnWheelChangedListener listener : listeners)
				listener.onChanged(this, old, current);
		}
		invalidate();
	}

	private float itemHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// dragging down brings the earlier items to the middle, dragging up the later ones
			offset += event.getY() - lastY;
			lastY = event.getY();
			int items = (int) (offset / itemHeight());
			if (items != 0) {
				offset -= items * itemHeight();
				setCurrentItem(current - items);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = getHeight() / 2f;
		float h = itemHeight();
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, middle - h / 2, getWidth(), middle - h / 2, paint);
		canvas.drawLine(0, middle + h / 2, getWidth(), middle + h / 2, paint);
		if (adapter == null)
			return;
		float baseline = (paint.descent() + paint.ascent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = current + i;
			if (index < 0 || index >= adapter.getItemsCount())
				continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, middle + i * h + offset - baseline, paint);
		}
	}
}

package cn.com.sellevan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal scale the user drags under a fixed centre line. Values are counted in ticks; every
 * modType-th tick is long and labelled with value / modType.
 */
public class TuneWheel extends View {

	public interface OnValueChangeListener {
		public void onValueChange(float value);
	}

	private int mValue, mMaxValue, mModType = 10;
	private final float mLineDivider;
	private float mDownX;
	private int mDownValue;
	private OnValueChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLineDivider = 8 * context.getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/** starts at defaultValue, on a scale of 0..maxValue ticks with a long tick every modType */
	public void initViewParam(int defaultValue, int maxValue, int modType) {
		mValue = defaultValue;
		mMaxValue = maxValue;
		mModType = modType;
		invalidate();
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownValue = mValue;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// dragging the scale to the left brings larger values under the centre line
			int value = mDownValue + Math.round((mDownX - event.getX()) / mLineDivider);
			value = Math.max(0, Math.min(mMaxValue, value));
			if (value != mValue) {
				mValue = value;
				invalidate();
				if (mListener != null)
					mListener.onValueChange(mValue);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, h = getHeight();
		int half = (int) (cx / mLineDivider) + 1;
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(0, 1, getWidth(), 1, mPaint);
		for (int i = Math.max(0, mValue - half); i <= Math.min(mMaxValue, mValue + half); i++) {
			float x = cx + (i - mValue) * mLineDivider;
			boolean big = i % mModType == 0;
			canvas.drawLine(x, 0, x, big ? h * 0.45f : h * 0.25f, mPaint);
			if (big)
				canvas.drawText(String.valueOf(i / mModType), x, h * 0.45f + mPaint.getTextSize(), mPaint);
		}
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(4);
		canvas.drawLine(cx, 0, cx, h * 0.6f, mPaint);
	}
}

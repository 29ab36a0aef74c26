/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry here serves:
 * only the members the app calls, drawing a real horizontal bar chart.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Bars grow from the left, one place per label down the side; the value axes run along the top
 * (left axis) and the bottom (right axis), the legend sits below.
 */
public class HorizontalBarChart extends View {

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dp;
	private BarData data;
	private String description = "";
	private boolean drawBarShadow, drawValueAboveBar = true, drawGridBackground = true;
	private int maxVisibleValueCount = 100;
	private float phaseY = 1f;

	public HorizontalBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		dp = context.getResources().getDisplayMetrics().density;
	}

	public void setDrawBarShadow(boolean enabled) {
		drawBarShadow = enabled;
	}

	public void setDrawValueAboveBar(boolean enabled) {
		drawValueAboveBar = enabled;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setMaxVisibleValueCount(int count) {
		maxVisibleValueCount = count;
	}

	/** pinch zoom is not offered by this stand-in; the chart always shows all of its bars */
	public void setPinchZoom(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(BarData data) {
		this.data = data;
		invalidate();
	}

	/** the bars grow to their values over the given time */
	public void animateY(int durationMillis) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				phaseY = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.xVals.isEmpty())
			return;
		float text = data.valueTextSize * dp;
		paint.setTextSize(text);
		paint.setTypeface(xAxis.typeface);
		float labelWidth = 0;
		for (String x : data.xVals)
			labelWidth = Math.max(labelWidth, paint.measureText(x));
		float left = labelWidth + 8 * dp, top = text + 8 * dp, right = getWidth() - 24 * dp;
		float legendHeight = legend.formSize * dp + 8 * dp;
		float bottom = getHeight() - text - 8 * dp - legendHeight;
		if (right <= left || bottom <= top)
			return;
		float max = data.getYMax() * 1.15f;
		if (drawGridBackground) {
			paint.setColor(0xFFF0F0F0);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		// value axes: ticks at fifths of the range, labels along the top and the bottom
		paint.setColor(Color.LTGRAY);
		for (int i = 0; i <= 5; i++) {
			float x = left + (right - left) * i / 5;
			String label = String.valueOf(Math.round(max * i / 5 * 10) / 10f);
			if (axisLeft.drawGridLines || axisRight.drawGridLines) {
				paint.setStrokeWidth(axisLeft.gridLineWidth * dp);
				canvas.drawLine(x, top, x, bottom, paint);
			}
			paint.setColor(Color.DKGRAY);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTypeface(axisLeft.typeface);
			canvas.drawText(label, x, top - 4 * dp, paint);
			paint.setTypeface(axisRight.typeface);
			canvas.drawText(label, x, bottom + text + 2 * dp, paint);
			paint.setColor(Color.LTGRAY);
		}
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(dp);
		if (axisLeft.drawAxisLine)
			canvas.drawLine(left, top, right, top, paint);
		if (axisRight.drawAxisLine)
			canvas.drawLine(left, bottom, right, bottom, paint);
		if (xAxis.drawAxisLine)
			canvas.drawLine(left, top, left, bottom, paint);
		// one place per label, the first at the top; each set's bars side by side in a place
		int places = data.xVals.size(), sets = data.dataSets.size();
		float place = (bottom - top) / places;
		boolean values = places * sets <= maxVisibleValueCount;
		for (int p = 0; p < places; p++) {
			float y = top + place * p;
			paint.setTypeface(xAxis.typeface);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(data.xVals.get(p), left - 4 * dp, y + place / 2 + text / 3, paint);
			if (xAxis.drawGridLines) {
				paint.setColor(Color.LTGRAY);
				paint.setStrokeWidth(xAxis.gridLineWidth * dp);
				canvas.drawLine(left, y, right, y, paint);
			}
		}
		for (int s = 0; s < sets; s++) {
			BarDataSet set = data.dataSets.get(s);
			float space = place * set.barSpacePercent / 100f, barHeight = (place - space) / sets;
			for (BarEntry e : set.yVals) {
				float y = top + place * e.xIndex + space / 2 + barHeight * s;
				if (drawBarShadow) {
					paint.setColor(0x22000000);
					canvas.drawRect(left, y, right, y + barHeight, paint);
				}
				float end = left + (right - left) * e.val * phaseY / max;
				paint.setColor(set.color);
				canvas.drawRect(left, y, end, y + barHeight, paint);
				if (values) {
					paint.setColor(Color.DKGRAY);
					paint.setTypeface(data.valueTypeface);
					paint.setTextAlign(Paint.Align.LEFT);
					String v = String.valueOf(e.val);
					float x = drawValueAboveBar ? end + 2 * dp : Math.max(left, end - paint.measureText(v) - 2 * dp);
					canvas.drawText(v, x, y + barHeight / 2 + text / 3, paint);
				}
			}
		}
		// legend, below the chart on the left: a colour square and the label of each set
		float x = left, ly = getHeight() - legendHeight / 2, form = legend.formSize * dp;
		paint.setTextAlign(Paint.Align.LEFT);
		for (BarDataSet set : data.dataSets) {
			paint.setColor(set.color);
			canvas.drawRect(x, ly - form / 2, x + form, ly + form / 2, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(set.label, x + form + 4 * dp, ly + text / 3, paint);
			x += form + 4 * dp + paint.measureText(set.label) + legend.xEntrySpace * dp;
		}
		if (description.length() > 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - 4 * dp, getHeight() - 4 * dp, paint);
		}
	}
}

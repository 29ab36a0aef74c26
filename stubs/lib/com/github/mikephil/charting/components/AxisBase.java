/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry here serves:
 * only the members the app calls, drawing a real horizontal bar chart.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** What both axes share: the label font, the axis line and the grid lines. */
public abstract class AxisBase {

	public Typeface typeface;
	public boolean drawAxisLine = true;
	public boolean drawGridLines = true;
	public float gridLineWidth = 1f;

	public void setTypeface(Typeface tf) {
		typeface = tf;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public void setGridLineWidth(float width) {
		gridLineWidth = width;
	}
}

/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry here serves:
 * only the members the app calls, drawing a real horizontal bar chart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** A labelled series of bars in one colour. */
public class BarDataSet {

	public final ArrayList<BarEntry> yVals;
	public final String label;
	public int color = 0xFF5CB85C;
	public float barSpacePercent = 15f;

	public BarDataSet(ArrayList<BarEntry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public void setBarSpacePercent(float percent) {
		barSpacePercent = percent;
	}
}

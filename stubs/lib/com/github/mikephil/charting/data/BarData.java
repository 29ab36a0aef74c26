/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry here serves:
 * only the members the app calls, drawing a real horizontal bar chart.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.ArrayList;

/** The labels of the bar places and the data sets drawn on them. */
public class BarData {

	public final ArrayList<String> xVals;
	public final ArrayList<BarDataSet> dataSets;
	public float valueTextSize = 10f;
	public Typeface valueTypeface;

	public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setValueTypeface(Typeface tf) {
		valueTypeface = tf;
	}

	/** the largest value of all sets, at least 1 */
	public float getYMax() {
		float max = 1f;
		for (BarDataSet set : dataSets)
			for (BarEntry e : set.yVals)
				max = Math.max(max, e.val);
		return max;
	}
}

/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry here serves:
 * only the members the app calls, drawing a real horizontal bar chart.
 */
package com.github.mikephil.charting.components;

/** The data sets' colours and labels. */
public class Legend {

	public enum LegendPosition {
		BELOW_CHART_LEFT
	}

	public LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	public float formSize = 8f;
	public float xEntrySpace = 6f;

	public void setPosition(LegendPosition pos) {
		position = pos;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}
}

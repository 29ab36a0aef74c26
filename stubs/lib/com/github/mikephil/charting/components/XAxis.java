/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry here serves:
 * only the members the app calls, drawing a real horizontal bar chart.
 */
package com.github.mikephil.charting.components;

/** The axis of the entries' labels; at BOTTOM on a horizontal bar chart it runs down the left side. */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM
	}

	public XAxisPosition position = XAxisPosition.BOTTOM;

	public void setPosition(XAxisPosition pos) {
		position = pos;
	}
}

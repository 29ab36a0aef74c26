/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry here serves:
 * only the members the app calls, drawing a real horizontal bar chart.
 */
package com.github.mikephil.charting.components;

/** A value axis; on a horizontal bar chart the left one runs along the top, the right one along the bottom. */
public class YAxis extends AxisBase {
}

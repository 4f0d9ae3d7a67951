// Stand-in for MPAndroidChart's XAxis: the horizontal axis; its labels sit above the plot.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}

// Stand-in for MPAndroidChart's ILineDataSet: what a line chart needs to know to draw a set.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getFillAlpha();
}

// Stand-in for MPAndroidChart's BarChart: one bar per entry, centred on its x, from zero to its y,
// each in the colour of its index; values, if drawn, go above the bar top or just inside it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    private final Paint mBarPaint = new Paint();
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** The stand-in has no touch highlighting. */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    /** Half a bar on each side, so the outer bars are whole. */
    @Override
    protected float getXRangeMargin() {
        return mData.getBarWidth() / 2f;
    }

    /** Bars grow from zero, so the range always holds it. */
    @Override
    protected float[] yBounds(YAxis.AxisDependency side) {
        float[] bounds = super.yBounds(side);
        if (bounds != null) {
            bounds[0] = Math.min(bounds[0], 0f);
            bounds[1] = Math.max(bounds[1], 0f);
        }
        return bounds;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : mData.getDataSets()) {
            YAxis axis = getAxis(set.getAxisDependency());
            float zero = yToPixel(axis, 0f);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float top = yToPixel(axis, entry.getY());
                mBarPaint.setColor(set.getColor(i));
                canvas.drawRect(xToPixel(entry.getX() - half), Math.min(top, zero),
                        xToPixel(entry.getX() + half), Math.max(top, zero), mBarPaint);
                if (set.isDrawValuesEnabled()) {
                    float y = mDrawValueAboveBar ? top - 4f * mDensity : top + mTextPaint.getTextSize() + 2f * mDensity;
                    canvas.drawText(formatValue(entry.getY()), xToPixel(entry.getX()), y, mTextPaint);
                }
            }
        }
    }
}

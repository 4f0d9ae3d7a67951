// Stand-in for MPAndroidChart's AxisBase: the range of an axis (fixed by the app or taken from the
// data), where its grid lines and labels go, and how they look.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.Locale;

public abstract class AxisBase extends ComponentBase {

    private float mMinimum = 0f, mMaximum = 1f;
    private boolean mCustomMinimum, mCustomMaximum;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mDrawLabels = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private int mGridColor = Color.rgb(160, 160, 160);
    private IndexAxisValueFormatter mValueFormatter;

    public void setAxisMinimum(float min) {
        mCustomMinimum = true;
        mMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMaximum = true;
        mMaximum = max;
    }

    /** Sets the range from the data, keeping the ends the app fixed; an empty range is widened. */
    public void calculate(float dataMin, float dataMax) {
        if (!mCustomMinimum) mMinimum = dataMin;
        if (!mCustomMaximum) mMaximum = dataMax;
        if (mMaximum <= mMinimum) {
            if (!mCustomMaximum) mMaximum = mMinimum + 1f; else mMinimum = mMaximum - 1f;
        }
    }

    public float getAxisMinimum() {
        return mMinimum;
    }

    public float getAxisMaximum() {
        return mMaximum;
    }

    /** With force, exactly count lines evenly from min to max; otherwise about count lines at round values. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    /** The values of the grid lines and labels between min and max. */
    public float[] computeEntries(float min, float max) {
        if (mForceLabels) {
            int n = Math.max(mLabelCount, 1);
            float[] entries = new float[n];
            float step = n > 1 ? (max - min) / (n - 1) : 0f;
            for (int i = 0; i < n; i++) entries[i] = min + i * step;
            return entries;
        }
        double step = niceStep(max - min);
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-6) + 1;
        float[] entries = new float[Math.max(n, 0)];
        for (int i = 0; i < entries.length; i++) entries[i] = (float) (first + i * step);
        return entries;
    }

    private double niceStep(float range) {
        double raw = range / Math.max(mLabelCount, 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        return magnitude * (fraction > 5 ? 10 : fraction > 2 ? 5 : fraction > 1 ? 2 : 1);
    }

    public String getFormattedLabel(float value, float step) {
        if (mValueFormatter != null) return mValueFormatter.getFormattedValue(value);
        int digits = step <= 0f || step >= 1f ? 0 : (int) Math.ceil(-Math.log10(step));
        return String.format(Locale.getDefault(), "%." + digits + "f", value);
    }

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }
}

// Stand-in for MPAndroidChart's DataSet: a list of entries sorted by x, with its colours and
// bounds. The chart draws on the UI thread while the app may add entries from a background
// thread, so the entry list is only touched under the set's lock.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {

    private final List<E> mValues;
    private final String mLabel;
    private final List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private float mXMin, mXMax, mYMin, mYMax;

    /** The list is kept, not copied: entries the caller adds to it count after notifyDataSetChanged(). */
    public DataSet(List<E> values, String label) {
        mValues = values != null ? values : new ArrayList<E>();
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    public synchronized void addEntry(E entry) {
        mValues.add(entry);
        if (mValues.size() == 1) {
            mXMin = mXMax = entry.getX();
            mYMin = mYMax = entry.getY();
        } else {
            mXMin = Math.min(mXMin, entry.getX());
            mXMax = Math.max(mXMax, entry.getX());
            mYMin = Math.min(mYMin, entry.getY());
            mYMax = Math.max(mYMax, entry.getY());
        }
    }

    public synchronized int getEntryCount() {
        return mValues.size();
    }

    public synchronized E getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /** Index of the first entry whose x is not below the given x (entries are sorted by x). */
    public synchronized int getEntryIndexFrom(float x) {
        int low = 0, high = mValues.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (mValues.get(mid).getX() < x) low = mid + 1; else high = mid;
        }
        return low;
    }

    public synchronized void calcMinMax() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (E e : mValues) {
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
        }
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    public synchronized float getXMin() { return mXMin; }
    public synchronized float getXMax() { return mXMax; }
    public synchronized float getYMin() { return mYMin; }
    public synchronized float getYMax() { return mYMax; }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int color : colors) mColors.add(color);
    }

    public void resetColors() {
        mColors.clear();
    }

    public int getColor() {
        return mColors.get(0);
    }

    /** Colours repeat when there are fewer colours than entries. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }
}

// Stand-in for MPAndroidChart's ChartData: the data sets a chart draws and their common bounds.
// Sets may be added from a background thread while the chart draws.
package com.github.mikephil.charting.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<T> mDataSets = new CopyOnWriteArrayList<>();

    public ChartData() {
    }

    @SafeVarargs
    public ChartData(T... dataSets) {
        for (T set : dataSets) mDataSets.add(set);
    }

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
    }

    /** The set at this index, or null when there is none. */
    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public void notifyDataChanged() {
        for (T set : mDataSets) set.calcMinMax();
    }

    /** Entries of all sets together. */
    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) count += set.getEntryCount();
        return count;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : mDataSets) if (set.getEntryCount() > 0) min = Math.min(min, set.getXMin());
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : mDataSets) if (set.getEntryCount() > 0) max = Math.max(max, set.getXMax());
        return max;
    }
}

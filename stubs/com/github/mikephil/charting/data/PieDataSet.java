// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie, each in its own colour.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public synchronized float getValueSum() {
        float sum = 0f;
        for (int i = 0; i < getEntryCount(); i++) sum += getEntryForIndex(i).getValue();
        return sum;
    }
}

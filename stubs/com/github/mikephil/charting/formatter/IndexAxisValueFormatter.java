// Stand-in for MPAndroidChart's IndexAxisValueFormatter: an axis label is the string at the
// nearest index; values outside the array get no label.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter {

    private final String[] mValues;

    public IndexAxisValueFormatter(String[] values) {
        mValues = values;
    }

    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < mValues.length ? mValues[index] : "";
    }
}

// Stand-in for MPAndroidChart's PieEntry: one slice, sized by its value, with an optional payload.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final Object mData;

    public PieEntry(float value, Object data) {
        super(0f, value);
        mData = data;
    }

    public float getValue() {
        return getY();
    }

    public Object getData() {
        return mData;
    }
}

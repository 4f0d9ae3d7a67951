// Stand-in for MPAndroidChart's Chart: the base view of the charts. It holds the data, legend and
// description, draws the legend and the "no data" text, and renders itself into a bitmap. Data may
// be changed from a background thread, so changes only post an invalidation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.util.Locale;

public abstract class Chart<T extends ChartData<? extends DataSet<?>>> extends ViewGroup {

    private static final String LOG_TAG = "MPAndroidChart";

    protected T mData;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private boolean mTouchEnabled = true;
    private boolean mLogEnabled;
    protected final float mDensity;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mDensity = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(10f * mDensity);
        mTextPaint.setColor(Color.BLACK);
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Takes the current state of the data for the next drawing; safe from any thread. */
    public void notifyDataSetChanged() {
        if (mLogEnabled && mData != null) {
            Log.i(LOG_TAG, "Data changed: " + mData.getDataSets().size() + " sets, "
                    + mData.getEntryCount() + " entries");
        }
        postInvalidate();
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** A chart with touch disabled leaves the touches to its parents (a pager can then be swiped over it). */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchEnabled;
    }

    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    /** A new bitmap of the view's size with the chart drawn on its background (transparent if none). */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        drawChart(canvas);
        if (mLegend.isEnabled()) drawLegend(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    /** A colour square and the label of each labelled set, left to right along the bottom edge. */
    private void drawLegend(Canvas canvas) {
        Paint square = new Paint();
        float size = 8f * mDensity;
        float x = 5f * mDensity;
        float baseline = getHeight() - 4f * mDensity;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (DataSet<?> set : mData.getDataSets()) {
            if (set.getLabel() == null) continue;
            square.setColor(set.getColor());
            canvas.drawRect(x, baseline - size, x + size, baseline, square);
            x += size + 4f * mDensity;
            canvas.drawText(set.getLabel(), x, baseline, mTextPaint);
            x += mTextPaint.measureText(set.getLabel()) + 10f * mDensity;
        }
    }

    protected String formatValue(float value) {
        return String.format(Locale.getDefault(), "%.1f", value);
    }
}

// Stand-in for MPAndroidChart's LineChart, with the two members the app's fork adds
// (getChartBitmapJPG, releaseBitmaps). Each data set is drawn as a polyline of its entries inside
// the x window and the y range of its axis, with optional fill, circles and values. The lines are
// rendered into a buffer bitmap that is redrawn only when the data, window, ranges or size change.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mLinesBitmap;
    private String mLinesState;
    private volatile int mChanges;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyDataSetChanged() {
        mChanges++;
        super.notifyDataSetChanged();
    }

    /**
     * The fork's bitmap for images saved as JPEG and drawn onto the PDF paper: a new bitmap of the
     * view's size drawn like getChartBitmap(), so a transparent background stays transparent and
     * the paper shows through it.
     */
    public Bitmap getChartBitmapJPG() {
        return getChartBitmap();
    }

    /** Frees the line buffer; the next drawing makes a new one. */
    public void releaseBitmaps() {
        if (mLinesBitmap != null) {
            mLinesBitmap.recycle();
            mLinesBitmap = null;
        }
        mLinesState = null;
    }

    @Override
    protected void drawData(Canvas canvas) {
        int width = (int) Math.ceil(mContent.width());
        int height = (int) Math.ceil(mContent.height());
        String state = mChanges + ":" + mData.getEntryCount() + ":" + mLowestX + ":" + mHighestX + ":"
                + range(getAxisLeft()) + ":" + range(getAxisRight());
        if (mLinesBitmap == null || mLinesBitmap.getWidth() != width || mLinesBitmap.getHeight() != height) {
            releaseBitmaps();
            mLinesBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (!state.equals(mLinesState)) {
            mLinesBitmap.eraseColor(Color.TRANSPARENT);
            Canvas lines = new Canvas(mLinesBitmap);
            lines.translate(-mContent.left, -mContent.top);
            for (LineDataSet set : mData.getDataSets()) drawDataSet(lines, set);
            mLinesState = state;
        }
        canvas.drawBitmap(mLinesBitmap, mContent.left, mContent.top, null);
    }

    private static String range(YAxis axis) {
        return axis.getAxisMinimum() + "-" + axis.getAxisMaximum();
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        YAxis axis = getAxis(set.getAxisDependency());
        int count = set.getEntryCount();
        // the visible entries, plus one on each side so the line runs to the edges
        int from = Math.max(set.getEntryIndexFrom(mLowestX) - 1, 0);
        int to = Math.min(set.getEntryIndexFrom(mHighestX) + 1, count);
        int n = to - from;
        if (n <= 0) return;
        float[] points = new float[2 * n];
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(from + i);
            points[2 * i] = xToPixel(e.getX());
            points[2 * i + 1] = yToPixel(axis, e.getY());
        }

        if (set.isDrawFilledEnabled() && n > 1) {
            float base = yToPixel(axis, axis.getAxisMinimum());
            Path fill = new Path();
            fill.moveTo(points[0], base);
            for (int i = 0; i < n; i++) fill.lineTo(points[2 * i], points[2 * i + 1]);
            fill.lineTo(points[2 * n - 2], base);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mPaint);
        }

        if (n > 1) {
            float[] segments = new float[4 * (n - 1)];
            for (int i = 0; i < n - 1; i++) System.arraycopy(points, 2 * i, segments, 4 * i, 4);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            canvas.drawLines(segments, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; set.isDrawCirclesEnabled() && i < n; i++) {
            mPaint.setColor(set.getColor());
            canvas.drawCircle(points[2 * i], points[2 * i + 1], 4f * mDensity, mPaint);
            if (set.isDrawCircleHoleEnabled()) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(points[2 * i], points[2 * i + 1], 2f * mDensity, mPaint);
            }
        }

        // values only when they can be read: fewer than 100 points in view
        if (set.isDrawValuesEnabled() && n < 100) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                String value = formatValue(set.getEntryForIndex(from + i).getY());
                canvas.drawText(value, points[2 * i], points[2 * i + 1] - 5f * mDensity, mTextPaint);
            }
        }
    }
}

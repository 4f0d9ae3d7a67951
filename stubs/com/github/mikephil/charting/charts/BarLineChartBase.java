// Stand-in for MPAndroidChart's BarLineChartBase: a chart with an x axis and a left and right y
// axis. It fits the axes to the data (or to the ends the app fixed), shows a window of the x range
// (setVisibleXRangeMaximum / moveViewToX), and draws the grid background, grid lines, axis lines,
// labels and borders around the data its subclass draws. There are no gestures (the app switches
// drag, scale, pinch and double-tap zoom off).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<?>>> extends Chart<T> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private float[] mViewPortOffsets;
    private volatile float mVisibleXRangeMaximum = Float.NaN;
    private volatile float mViewX = Float.NaN;

    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mLinePaint = new Paint();

    /** The plot area in pixels, and the x values at its left and right edges, for the drawing in progress. */
    protected final RectF mContent = new RectF();
    protected float mLowestX, mHighestX;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mDensity);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency side) {
        return side == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Fixed margins in pixels between the view's edges and the plot; without them room is left for the labels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[]{left, top, right, bottom};
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** At most this much of the x range is shown at once. */
    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMaximum = range;
        postInvalidate();
    }

    /** Puts x at the left edge of the window, as far as the data reaches. */
    public void moveViewToX(float x) {
        mViewX = x;
        postInvalidate();
    }

    /** Shows the whole x range again. */
    public void fitScreen() {
        mVisibleXRangeMaximum = Float.NaN;
        mViewX = Float.NaN;
        postInvalidate();
    }

    /** Lets a subclass widen the data's x range (bars need room for their width). */
    protected float getXRangeMargin() {
        return 0f;
    }

    /** Fits the axes to the data. A y axis no set depends on takes the range of the other one. */
    protected void calcAxisRanges() {
        float margin = getXRangeMargin();
        boolean empty = mData.getEntryCount() == 0;
        mXAxis.calculate(empty ? 0f : mData.getXMin() - margin, empty ? 0f : mData.getXMax() + margin);
        float[] left = yBounds(YAxis.AxisDependency.LEFT);
        float[] right = yBounds(YAxis.AxisDependency.RIGHT);
        if (left == null) left = right != null ? right : new float[]{0f, 0f};
        mAxisLeft.calculate(left[0], left[1]);
        if (right == null) right = new float[]{mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum()};
        mAxisRight.calculate(right[0], right[1]);
    }

    /** The lowest and highest y of the sets drawn against this axis, or null when there are none. */
    protected float[] yBounds(YAxis.AxisDependency side) {
        float[] bounds = null;
        for (DataSet<?> set : mData.getDataSets()) {
            if (set.getAxisDependency() != side || set.getEntryCount() == 0) continue;
            if (bounds == null) {
                bounds = new float[]{set.getYMin(), set.getYMax()};
            } else {
                bounds[0] = Math.min(bounds[0], set.getYMin());
                bounds[1] = Math.max(bounds[1], set.getYMax());
            }
        }
        return bounds;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calcAxisRanges();

        float min = mXAxis.getAxisMinimum(), max = mXAxis.getAxisMaximum();
        float range = mVisibleXRangeMaximum;
        if (range > 0f && range < max - min) {
            float left = Float.isNaN(mViewX) ? min : Math.max(min, Math.min(mViewX, max - range));
            min = left;
            max = left + range;
        }
        mLowestX = min;
        mHighestX = max;

        float[] xEntries = mXAxis.computeEntries(mLowestX, mHighestX);
        float[] leftEntries = mAxisLeft.computeEntries(mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        float[] rightEntries = mAxisRight.computeEntries(mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum());
        computeContent(leftEntries, rightEntries);
        if (mContent.width() <= 0f || mContent.height() <= 0f) return;

        if (mDrawGridBackground) canvas.drawRect(mContent, mGridBackgroundPaint);
        drawGridLines(canvas, mXAxis, xEntries);
        drawGridLines(canvas, mAxisLeft, leftEntries);
        drawGridLines(canvas, mAxisRight, rightEntries);

        canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restore();

        drawAxisLine(canvas, mXAxis, mContent.left, mContent.top, mContent.right, mContent.top);
        drawAxisLine(canvas, mAxisLeft, mContent.left, mContent.top, mContent.left, mContent.bottom);
        drawAxisLine(canvas, mAxisRight, mContent.right, mContent.top, mContent.right, mContent.bottom);
        drawLabels(canvas, mXAxis, xEntries);
        drawLabels(canvas, mAxisLeft, leftEntries);
        drawLabels(canvas, mAxisRight, rightEntries);
        if (mDrawBorders) {
            mLinePaint.setColor(Color.BLACK);
            canvas.drawRect(mContent, mLinePaint);
        }
    }

    /** Draws the data sets inside mContent (the canvas is clipped to it). */
    protected abstract void drawData(Canvas canvas);

    private void computeContent(float[] leftEntries, float[] rightEntries) {
        if (mViewPortOffsets != null) {
            mContent.set(mViewPortOffsets[0], mViewPortOffsets[1],
                    getWidth() - mViewPortOffsets[2], getHeight() - mViewPortOffsets[3]);
            return;
        }
        float gap = 4f * mDensity, minOffset = 15f * mDensity;
        float top = minOffset, left = minOffset, right = minOffset;
        if (showsLabels(mXAxis)) top += mTextPaint.getTextSize() + gap;
        if (showsLabels(mAxisLeft)) left += widestLabel(mAxisLeft, leftEntries) + gap;
        if (showsLabels(mAxisRight)) right += widestLabel(mAxisRight, rightEntries) + gap;
        mContent.set(left, top, getWidth() - right, getHeight() - minOffset);
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float widestLabel(AxisBase axis, float[] entries) {
        float widest = 0f;
        float step = step(entries);
        for (float value : entries) widest = Math.max(widest, mTextPaint.measureText(axis.getFormattedLabel(value, step)));
        return widest;
    }

    private static float step(float[] entries) {
        return entries.length > 1 ? entries[1] - entries[0] : 0f;
    }

    protected float xToPixel(float x) {
        return mContent.left + (x - mLowestX) / (mHighestX - mLowestX) * mContent.width();
    }

    protected float yToPixel(YAxis axis, float y) {
        return mContent.bottom - (y - axis.getAxisMinimum())
                / (axis.getAxisMaximum() - axis.getAxisMinimum()) * mContent.height();
    }

    private void drawGridLines(Canvas canvas, AxisBase axis, float[] entries) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) return;
        mLinePaint.setColor(axis.getGridColor());
        for (float value : entries) {
            if (axis == mXAxis) {
                float x = xToPixel(value);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            } else {
                float y = yToPixel((YAxis) axis, value);
                canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            }
        }
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        if (!axis.isEnabled() || !axis.isDrawAxisLineEnabled()) return;
        mLinePaint.setColor(Color.GRAY);
        canvas.drawLine(x1, y1, x2, y2, mLinePaint);
    }

    /** Labels go outside the plot: above it for x, beside it for y. */
    private void drawLabels(Canvas canvas, AxisBase axis, float[] entries) {
        if (!showsLabels(axis)) return;
        float gap = 4f * mDensity;
        float step = step(entries);
        float halfHeight = mTextPaint.getTextSize() / 2f;
        for (float value : entries) {
            String label = axis.getFormattedLabel(value, step);
            if (axis == mXAxis) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, xToPixel(value), mContent.top - gap, mTextPaint);
            } else if (axis == mAxisLeft) {
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, mContent.left - gap, yToPixel(mAxisLeft, value) + halfHeight, mTextPaint);
            } else {
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, mContent.right + gap, yToPixel(mAxisRight, value) + halfHeight, mTextPaint);
            }
        }
    }
}

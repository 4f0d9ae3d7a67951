// Stand-in for MPAndroidChart's PieChart: a ring of slices sized by their values, starting at the
// top and going clockwise, with a hole, an optional translucent circle around it and a centre
// text. animateY grows the slices from nothing.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * drawChart reads only the first data set and gives each slice a sweep of value / sum × 360°
 * scaled by mPhase, so values 1 and 3 get 90° and 270° at full phase. The slices are drawn before
 * the translucent circle and the hole, which then cover their inner part. animateY steps mPhase
 * from 0 to 1 and invalidates on each frame.
 */
public class PieChart extends Chart<PieData> {

    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private CharSequence mCenterText = "";
    private float mPhase = 1f;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setAlpha(105);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(12f * mDensity);
        mCenterTextPaint.setColor(Color.BLACK);
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /** In percent of the pie's radius; drawn only where it is wider than the hole. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    /** Entries here carry no labels, so there is nothing to show or hide. */
    public void setDrawEntryLabels(boolean enabled) {
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextPaint.setTextSize(size * mDensity);
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - 10f * mDensity;
        // A view no wider or taller than the 20dp margin draws no pie, not even the hole or the
        // centre text.
        if (radius <= 0f) return;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float holeRadius = radius * mHoleRadiusPercent / 100f;

        PieDataSet set = mData.getDataSetByIndex(0);
        float sum = set == null ? 0f : set.getValueSum();
        float angle = 270f;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; sum > 0f && i < set.getEntryCount(); i++) {
            float value = set.getEntryForIndex(i).getValue();
            float sweep = value / sum * 360f * mPhase;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mSlicePaint);
            if (set.isDrawValuesEnabled() && value > 0f) {
                double middle = Math.toRadians(angle + sweep / 2f);
                float textRadius = (radius + holeRadius) / 2f;
                canvas.drawText(formatValue(value), cx + textRadius * (float) Math.cos(middle),
                        cy + textRadius * (float) Math.sin(middle), mTextPaint);
            }
            angle += sweep;
        }

        if (mTransparentCircleRadiusPercent > mHoleRadiusPercent) {
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, mTransparentCirclePaint);
        }
        if (holeRadius > 0f) canvas.drawCircle(cx, cy, holeRadius, mHolePaint);
        if (mCenterText.length() > 0) {
            float baseline = cy - (mCenterTextPaint.ascent() + mCenterTextPaint.descent()) / 2f;
            canvas.drawText(mCenterText.toString(), cx, baseline, mCenterTextPaint);
        }
    }
}

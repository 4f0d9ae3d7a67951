// Stand-in for WormDotsIndicator (com.tbuonomo.viewpagerdotsindicator): one ring per page of a
// ViewPager and a filled "worm" on the current page that stretches to the next ring and then
// pulls its tail after it as the pager scrolls. Colour: the theme's colorAccent.
package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WormDotsIndicator extends View {

    private final float mDotSize;
    private final float mSpacing;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mPosition;
    private float mOffset;

    /**
     * Layout attributes reach only View here. The library's WormDotsIndicator reads its own dot
     * colour, size, spacing and stroke width from them, and this stub reads none of these.
     */
    public WormDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mDotSize = 16f * density;
        mSpacing = 8f * density;
        TypedValue accent = new TypedValue();
        int color = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFF2196F3;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2f * density);
        mRingPaint.setColor(color);
        mWormPaint.setColor(color);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mPosition = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = (int) Math.ceil(count * mDotSize + Math.max(count - 1, 0) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(mDotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        float step = mDotSize + mSpacing;
        float left = (getWidth() - (count * mDotSize + Math.max(count - 1, 0) * mSpacing)) / 2f;
        float top = (getHeight() - mDotSize) / 2f;
        float inset = mRingPaint.getStrokeWidth() / 2f;
        for (int i = 0; i < count; i++) {
            float x = left + i * step;
            canvas.drawOval(new RectF(x + inset, top + inset, x + mDotSize - inset, top + mDotSize - inset), mRingPaint);
        }
        if (count == 0) return;
        // first half of a scroll: the head moves to the next dot; second half: the tail follows
        float start = left + mPosition * step;
        float wormLeft = start + Math.max(mOffset - 0.5f, 0f) * 2f * step;
        float wormRight = start + mDotSize + Math.min(mOffset, 0.5f) * 2f * step;
        float radius = mDotSize / 2f;
        canvas.drawRoundRect(new RectF(wormLeft, top, wormRight, top + mDotSize), radius, radius, mWormPaint);
    }
}

// Stand-in for BubbleLinearLayout (com.github.library.bubbleview): a LinearLayout drawn as a
// speech bubble: a rounded box with an arrow pointing up from its top edge, 12 dp from its left
// end. The bubble takes the colour of the android:background the layout gives it (white if none);
// the top padding makes room for the arrow.
package com.github.library.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BubbleLinearLayout extends LinearLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mArrowSize;
    private final float mCornerRadius;
    private final float mArrowPosition;

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mArrowSize = 8f * density;
        mCornerRadius = 8f * density;
        mArrowPosition = 12f * density;
        Drawable background = getBackground();
        mPaint.setColor(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.WHITE);
        setBackground(null);
        setWillNotDraw(false);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) mArrowSize, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        mPath.addRoundRect(new RectF(0, mArrowSize, w, h), mCornerRadius, mCornerRadius, Path.Direction.CW);
        mPath.moveTo(mArrowPosition, mArrowSize);
        mPath.lineTo(mArrowPosition + mArrowSize, 0);
        mPath.lineTo(mArrowPosition + 2 * mArrowSize, mArrowSize);
        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }
}

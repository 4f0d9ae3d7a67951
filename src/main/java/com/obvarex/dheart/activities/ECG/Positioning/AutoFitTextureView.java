/*
 * Sizes a TextureView so it keeps a width-to-height ratio set at run time, fitting the largest
 * such box inside the space its parent offers. Until a nonzero ratio is set, it takes the full
 * offered size.
 */
package com.obvarex.dheart.activities.ECG.Positioning;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    private int mRatioWidth;
    private int mRatioHeight;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRatioWidth = 0;
        mRatioHeight = 0;
    }

    /**
     * Zero in either argument turns the ratio off, and requestLayout makes onMeasure run again
     * with the new values.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        mRatioWidth = width;
        mRatioHeight = height;

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if(0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(width,height);
        } else {
            // Integer maths: offered 1080x1920 with ratio 3:4 gives 1920*3/4 = 1440, and 1080 <
            // 1440, so the view measures 1080 x 1080*4/3 = 1440.
            if (width < height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
            } else {
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
            }
        }
    }
}

/*
 * Pinch events reach a ScaleGestureDetector whose listener scales mMatrix around the fingers'
 * focus, and one-finger moves translate the same matrix. The first ACTION_DOWN copies the matrix
 * the scale type produced and switches to MATRIX mode. A non-null mBaseScaleType marks that mode
 * and holds the type to restore. Without returnOnUp the zoom and pan carry over to the next
 * gesture.
 */
package com.obvarex.dheart.utilities;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch and pans with one finger. The gesture starts from the image
 * as the view's scale type lays it out; with returnOnUp the image goes back to that layout when
 * the last finger lifts.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private ScaleType mBaseScaleType;
    private boolean mReturnOnUp;
    /**
     * Scale relative to the copied layout matrix; 1 means the size the scale type gave.
     */
    private float mZoom = 1f;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The zoom stays between the fitted size and MAX_ZOOM times it.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
                // The factor is recomputed after clamping so the matrix gets only the allowed
                // step: at zoom 3.5 a factor of 1.5 would give 5.25, clamped to 4, so the matrix
                // is scaled by 4 / 3.5, about 1.14. At zoom 1, pinching in with 0.8 gives factor 1
                // and no change.
                factor = newZoom / mZoom;
                mZoom = newZoom;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setReturnOnUp(boolean returnOnUp) {
        mReturnOnUp = returnOnUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }

        // The detector sees each event first, so isInProgress below already reflects this event.
        mScaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mBaseScaleType == null) {
                    // Start from the matrix the current scale type produced.
                    mBaseScaleType = getScaleType();
                    // The copy is taken before switching to MATRIX, so the image starts from where
                    // the scale type placed it.
                    mMatrix.set(getImageMatrix());
                    mZoom = 1f;
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning works only while zoomed in; at zoom 1 the image stays where the layout
                // put it.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress() && mZoom > 1f) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                // The position is updated even when no pan happens, so a pan that starts later
                // does not jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue panning from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mReturnOnUp) {
                    reset();
                }
                break;
        }
        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Restoring the scale type brings back its own layout. mMatrix is left as it is and is
     * overwritten on the next ACTION_DOWN.
     */
    private void reset() {
        if (mBaseScaleType != null) {
            setScaleType(mBaseScaleType);
            mBaseScaleType = null;
            mZoom = 1f;
        }
    }
}

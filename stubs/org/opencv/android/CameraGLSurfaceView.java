// Stand-in for the app's modified OpenCV CameraGLSurfaceView (org.opencv.android), a camera
// preview drawn with OpenGL. There is no camera here: the view keeps the camera settings, tells its
// listener when the camera would start and stop (onResume, onPause, swapCamera), and shows an
// empty black preview; it delivers no frames, so onCameraTexture and postDraw are never called.
package org.opencv.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

public class CameraGLSurfaceView extends View {

    private static final int CAMERA_ID_FRONT = 98;
    private static final int CAMERA_ID_BACK = 99;

    public interface CameraTextureListener {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        boolean onCameraTexture(int texIn, int texOut, int width, int height, float timestamp, GL10 gl);

        void postDraw(int w, int h, GL10 gl);
    }

    private CameraTextureListener mListener;
    private int mCameraIndex = CAMERA_ID_BACK;
    private int mMaxWidth = -1;
    private int mMaxHeight = -1;
    private boolean mStarted;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraTextureListener(CameraTextureListener listener) {
        mListener = listener;
    }

    /** 98 front, 99 back. */
    public void setCameraIndex(int cameraIndex) {
        mCameraIndex = cameraIndex;
    }

    public void setMaxCameraPreviewSize(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    /** Switches between the front and back camera, restarting the preview if it is running. */
    public void swapCamera() {
        boolean running = mStarted;
        stopCamera();
        mCameraIndex = mCameraIndex == CAMERA_ID_FRONT ? CAMERA_ID_BACK : CAMERA_ID_FRONT;
        if (running) startCamera();
    }

    public void onResume() {
        startCamera();
    }

    public void onPause() {
        stopCamera();
    }

    /** The preview size: the maximum set, or the view's size when none is. */
    private void startCamera() {
        if (mStarted) return;
        mStarted = true;
        if (mListener != null) {
            mListener.onCameraViewStarted(mMaxWidth > 0 ? mMaxWidth : getWidth(), mMaxHeight > 0 ? mMaxHeight : getHeight());
        }
    }

    private void stopCamera() {
        if (!mStarted) return;
        mStarted = false;
        if (mListener != null) mListener.onCameraViewStopped();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
    }
}

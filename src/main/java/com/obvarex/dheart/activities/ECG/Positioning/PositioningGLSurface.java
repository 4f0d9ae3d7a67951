/*
 * Connects an OpenCV camera GL view to native vision code that locates points on a camera frame.
 * The constructor registers itself as texture listener and collects the file paths of the
 * positioning folder; onCameraViewStarted hands these to the native init together with the frame
 * size. Each camera frame is processed only while four flags set from outside allow it. On success
 * the points are read from a 5x2 matrix, the frame is copied into the output texture, and the
 * delegate receives the points.
 */
package com.obvarex.dheart.activities.ECG.Positioning;

import android.graphics.Bitmap;

import com.obvarex.dheart.managers.File.FileManager;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.opencv.android.CameraGLSurfaceView;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;

public class PositioningGLSurface implements CameraGLSurfaceView.CameraTextureListener {
    private static final String TAG = "CVGLSurface";

    private PositioningGLSurfaceDelegate delegate;

    public final CameraGLSurfaceView mOcvGlView;
    private final VisionBaseClass mVision;
    private String[] files;

    private boolean mWoman = false;
    /**
     * Frames are processed only when the device and startup flags are true and the frame-task and
     * camera-change flags are false; only the setters change them, so callers drive processing
     * through those.
     */
    private boolean isDeviceInRightPositioning = false;
    private boolean frameTaskCompleted = false;
    private boolean changingCamera = false;
    private boolean startupTimePassed = false;
    private Bitmap lastPicked;

    public PositioningGLSurface(CameraGLSurfaceView ocvGLView, PositioningGLSurfaceDelegate delegate, int cameraIndex) {
        mOcvGlView = ocvGLView;
        mOcvGlView.setCameraTextureListener(this);
        mOcvGlView.setCameraIndex(cameraIndex);

        // Caps the preview size the view may choose at 800x600.
        ocvGLView.setMaxCameraPreviewSize(800, 600);
        mVision = new VisionBaseClass();

        //Get files of OpenCV resources
        files = new String[FileManager.pathForPositioningFolder().listFiles().length];
        for(int i = 0; i < FileManager.pathForPositioningFolder().listFiles().length ; i++)
        {
            files[i] = FileManager.pathForPositioningFolder().listFiles()[i].getAbsolutePath();
        }

        this.delegate = delegate;
    }

    public void swapCamera ()  {
        if (mOcvGlView != null) {
            mOcvGlView.swapCamera();
        }
    }

    /**
     * Reads w x (y+h) pixels from the current framebuffer, starting at column x and row 0, and
     * builds an ARGB_8888 bitmap from the first h rows read.
     */
    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl) {
        int b[] = new int[w * (y + h)];
        int bt[] = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        gl.glReadPixels(x, 0, w, y + h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        // Flip vertically and swap red and blue channels
        for (int i = 0, k = 0; i < h; i++, k++) {
            for (int j = 0; j < w; j++) {
                int pix = b[i * w + j];
                int pb = (pix >> 16) & 0xff;
                // Swaps bits 0-7 with bits 16-23 and keeps the rest, so 0xFF0000FF becomes
                // 0xFFFF0000; row 0 read from GL lands in the bitmap's last row.
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                bt[(h - k - 1) * w + j] = pix1;
            }
        }

        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onCameraViewStarted(int width, int height)
    {
        // The native setup needs the frame size, so init waits for this callback; 0.35 is passed
        // as the th argument.
        mVision.init(files, 0.35f, width, height);
    }

    @Override
    public boolean onCameraTexture(int texIn, int texOut, int width, int height, float timestamp, GL10 gl)
    {

        if (isDeviceInRightPositioning && startupTimePassed && !frameTaskCompleted && !changingCamera) {

            // Pass the current frame settings to the native side
            mVision.setFrame(mWoman, timestamp);

            // Process the frame
            if (mVision.checkFrame()) {

                if (mVision.estimatePositions())
                {
                    // Native positions fills ten unsigned 16-bit values at the matrix address, and
                    // getArray reads them back as five (x, y) points.
                    Mat mat = new Mat (5,2, CvType.CV_16UC1);
                    mVision.positions(mat.getNativeObjAddr());

                    Point[] contour = mVision.getArray(mat);
                    mat.release(); // getArray copied the positions out

                    mVision.getFrame(texOut); // Import frame in OpenGL texture

                    if (delegate != null) {
                        delegate.photoWithPointsReady(contour);
                    }
                }


            }
        }

        // Returning false tells the OpenCV view to show texIn rather than texOut.
        return false;
    }

    @Override
    public void onCameraViewStopped()
    {

    }

    @Override
    public void postDraw(int w, int h, GL10 gl)
    {

    }

    public boolean isWoman() {
        return mWoman;
    }

    public void setWoman(boolean woman) {
        mWoman = woman;
    }

    public Bitmap getLastPicked() {
        return lastPicked;
    }

    public void setLastPicked(Bitmap lastPicked) {
        this.lastPicked = lastPicked;
    }

    public boolean isDeviceInRightPositioning() {
        return isDeviceInRightPositioning;
    }

    public void setDeviceInRightPositioning(boolean deviceInRightPositioning) {
        isDeviceInRightPositioning = deviceInRightPositioning;
    }

    public boolean isFrameTaskCompleted() {
        return frameTaskCompleted;
    }

    public void setFrameTaskCompleted(boolean frameTaskCompleted) {
        // Setting this true stops all further frame processing until it is set false again.
        this.frameTaskCompleted = frameTaskCompleted;
    }

    public boolean isChangingCamera() {
        return changingCamera;
    }

    public void setChangingCamera(boolean changingCamera) {
        this.changingCamera = changingCamera;
    }

    public boolean isStartupTimePassed() {
        return startupTimePassed;
    }

    public void setStartupTimePassed(boolean startupTimePassed) {
        this.startupTimePassed = startupTimePassed;
    }
}

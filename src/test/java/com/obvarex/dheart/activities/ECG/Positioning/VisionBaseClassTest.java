package com.obvarex.dheart.activities.ECG.Positioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.obvarex.dheart.managers.File.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraGLSurfaceView;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisionBaseClassTest {

    @Test
    public void cameraStartLoadsTheCascadesAndAnEmptyFrameHasNoFace() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, FileManager.pathForPositioningFolder().listFiles().length);

        // The camera view starting calls native init with the copied cascades and the preview size.
        CameraGLSurfaceView view = new CameraGLSurfaceView(RuntimeEnvironment.getApplication(), null);
        new PositioningGLSurface(view, null, 98);
        view.onResume();

        // The frame the camera gave last (black: this camera gives none) has no face.
        VisionBaseClass vision = new VisionBaseClass();
        Mat frame = vision.texToMat(0, 800, 600);
        assertEquals(800, frame.cols());
        assertEquals(600, frame.rows());
        vision.setFrame(true, 0f);
        assertFalse(vision.checkFrame());
    }
}

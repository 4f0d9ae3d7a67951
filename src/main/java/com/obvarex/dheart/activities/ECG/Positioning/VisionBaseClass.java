/*
 * Java binding for native vision routines, plus a helper that turns a 16-bit two-column matrix
 * into OpenCV points.
 */
package com.obvarex.dheart.activities.ECG.Positioning;

import org.opencv.core.Mat;
import org.opencv.core.Point;

public class VisionBaseClass
{
    public native void init(String[] resources, float th, int width, int height);
    public native void setFrame(boolean woman, float timestamp);
    public native boolean checkFrame();
    public native boolean estimatePositions();
    public native void positions(long addr);
    public native Mat texToMat(int texture, int width, int height);
    public native void getFrame(int texture);

    /**
     * Both libraries load when the class is first initialised, before any native method runs.
     */
    static
    {
        System.loadLibrary("opencv_java3");
        System.loadLibrary("native-lib");
    }


    public Point[] getArray (Mat mat) {
        Point[] array = new Point[mat.rows()];

        // Copies every value at once; each row gives one point, with x from column 0 and y from
        // column 1, read as signed Java shorts.
        int bufferSize = (int)(mat.total() * mat.channels());
        short[] temp = new short[bufferSize];
        mat.get(0,0, temp);

        for (int i = 0; i < temp.length/2; i++) {
            array[i] =  new Point(temp[i*2], temp[i*2 + 1]);
        }

        return array;
    }


}

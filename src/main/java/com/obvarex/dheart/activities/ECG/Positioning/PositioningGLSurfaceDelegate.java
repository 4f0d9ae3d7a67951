/*
 * Receives the points found in a processed positioning camera frame.
 */
package com.obvarex.dheart.activities.ECG.Positioning;

import org.opencv.core.Point;

public interface PositioningGLSurfaceDelegate {
    void photoWithPointsReady(Point[] points);
}

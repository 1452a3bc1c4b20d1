/*
 * Holds one opened Camera together with the facts fixed when it opened (id, facing, sensor angle)
 * and flags the screens can change later. CameraView creates it, and CameraController reads its
 * fields to record and to orient the output.
 */
package org.telegram.messenger.camera;

import android.hardware.Camera;

/**
 * One opened camera with the choices the screens make on it (front or back, barcode focus, flip).
 */
public class CameraSession {
    final Camera camera;
    final int cameraId;
    final boolean front;
    final int sensorOrientation;
    /**
     * Has effect only on the front camera; isFlipFront ignores it on the back one.
     */
    private boolean flipFront;
    boolean optimizeForBarcode;

    CameraSession(Camera camera, int cameraId, boolean front, int sensorOrientation) {
        this.camera = camera;
        this.cameraId = cameraId;
        this.front = front;
        this.sensorOrientation = sensorOrientation;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * The picture needs no extra turn when the sensor sits the way the display does (0 or 180).
     */
    public boolean isSameTakePictureOrientation() {
        // For example, a sensor at 90 gives 90 % 180 = 90, so the result is false.
        return sensorOrientation % 180 == 0;
    }

    public void setFlipFront(boolean flipFront) {
        this.flipFront = flipFront;
    }

    public boolean isFlipFront() {
        return flipFront && front;
    }

    /**
     * If the call fails, the callback is simply never called.
     */
    public void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        try {
            camera.setOneShotPreviewCallback(callback);
        } catch (Exception ignore) {
            // the camera was released meanwhile
        }
    }
}

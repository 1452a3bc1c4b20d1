/*
 * Runs the camera's lifecycle for one preview. initCamera picks a camera by the current facing
 * flag, opens it into a CameraSession, sets barcode focus and starts the preview into the
 * TextureView's surface. The surface may appear before or after the camera opens, so both
 * initCamera and onSurfaceTextureAvailable attach it, and whichever runs second completes the
 * link. Losing the surface destroys the session, and switchCamera is destroy plus reopen with the
 * facing flipped. Zoom and tap-to-focus turn view values into the camera's own parameter scales.
 */
package org.telegram.messenger.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of the back or front camera in a TextureView; opens a CameraSession that the
 * CameraController uses to take pictures and record.
 */
public class CameraView extends FrameLayout implements TextureView.SurfaceTextureListener {

    public interface CameraViewDelegate {
        void onCameraCreated(Camera camera);

        void onCameraInit();
    }

    private final TextureView textureView;
    private CameraViewDelegate delegate;
    private CameraSession cameraSession;
    /**
     * The facing that was asked for. initCamera flips it when only the other kind exists, so it
     * always matches the camera that is open.
     */
    private boolean isFrontface;
    /**
     * True from a successful open in initCamera until destroy.
     */
    private boolean initied;
    /**
     * Kept here so that a session opened later inherits it; setOptimizeForBarcode also pushes it
     * into a session that is already open.
     */
    private boolean optimizeForBarcode;
    private Size previewSize;
    /**
     * Kept even when no session is open, but only setZoom applies it; a camera opened later starts
     * without zoom.
     */
    private float zoom;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(CameraViewDelegate cameraViewDelegate) {
        delegate = cameraViewDelegate;
    }

    public void setOptimizeForBarcode(boolean value) {
        optimizeForBarcode = value;
        if (cameraSession != null) {
            cameraSession.optimizeForBarcode = value;
        }
    }

    public boolean isInitied() {
        return initied;
    }

    public boolean isFrontface() {
        return isFrontface;
    }

    public CameraSession getCameraSession() {
        return cameraSession;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public boolean hasFrontFaceCamera() {
        return findCamera(true) >= 0;
    }

    /**
     * Returns the lowest id whose facing matches, or -1. With no cameras the loop never runs.
     */
    private static int findCamera(boolean front) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int a = 0, n = Camera.getNumberOfCameras(); a < n; a++) {
            Camera.getCameraInfo(a, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                return a;
            }
        }
        return -1;
    }

    /**
     * Opens the chosen camera (back first, else any), starts its preview and tells the delegate.
     */
    public void initCamera() {
        // An open session is kept as it is; to reopen, a caller must destroy first, as
        // switchCamera does.
        if (cameraSession != null) {
            return;
        }
        int cameraId = findCamera(isFrontface);
        // Falls back to the other facing. A phone with only a back camera that is asked for the
        // front gets camera 0, and isFrontface becomes false.
        if (cameraId < 0) {
            cameraId = findCamera(!isFrontface);
            isFrontface = !isFrontface;
        }
        if (cameraId < 0) {
            return;
        }
        Camera camera = null;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            cameraSession = new CameraSession(camera, cameraId, isFrontface, info.orientation);
            cameraSession.optimizeForBarcode = optimizeForBarcode;
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // The size comes from the camera's current parameters; if none is reported, the view's
            // own width and height are used.
            previewSize = size != null ? new Size(size.width, size.height) : new Size(getWidth(), getHeight());
            // Continuous-picture focus is set only when the camera lists it, so setParameters
            // never gets a mode it does not support.
            if (optimizeForBarcode && parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The surface may not exist yet; in that case onSurfaceTextureAvailable attaches it
            // later and restarts the preview.
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            if (surfaceTexture != null) {
                camera.setPreviewTexture(surfaceTexture);
            }
            camera.startPreview();
            initied = true;
            if (delegate != null) {
                delegate.onCameraCreated(camera);
                delegate.onCameraInit();
            }
        } catch (Exception e) {
            // A failure while opening or setting up releases the camera so the hardware is not
            // held, and leaves no session.
            FileLog.e(e);
            if (camera != null) {
                camera.release();
            }
            cameraSession = null;
        }
    }

    public void switchCamera() {
        // The current camera is released before the other one is opened.
        destroy(false, null);
        isFrontface = !isFrontface;
        initCamera();
    }

    public void stopPreview() {
        if (cameraSession != null) {
            try {
                cameraSession.camera.stopPreview();
            } catch (Exception ignore) {
                // already stopped
            }
        }
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Zoom from 0 (none) to 1 (the camera's maximum).
     */
    public void setZoom(float value) {
        // Clamped to 0..1 and mapped straight onto the camera's integer zoom steps. With
        // getMaxZoom 30, a value of 0.5 gives step 15, and 0.99 gives 29 because the cast
        // truncates.
        zoom = Math.max(0, Math.min(1, value));
        if (cameraSession == null) {
            return;
        }
        try {
            Camera.Parameters parameters = cameraSession.camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom((int) (parameters.getMaxZoom() * zoom));
                cameraSession.camera.setParameters(parameters);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Focuses on the point (view coordinates) with an area of about 100x100 pixels.
     */
    public void focusToPoint(int x, int y) {
        if (cameraSession == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Focus areas use a -1000..1000 grid over the frame, so the view position is scaled to
        // 0..2000 and shifted. On a view 1080 px wide, x=540 gives 540*2000/1080-1000 = 0, the
        // centre.
        int cx = x * 2000 / getWidth() - 1000;
        int cy = y * 2000 / getHeight() - 1000;
        // half is 50 dp converted to the same grid using the width for both axes. The rectangle is
        // then clipped to the grid edges, so a tap near a border gives a smaller area.
        int half = AndroidUtilities.dp(50) * 1000 / Math.max(getWidth(), 1);
        Rect rect = new Rect(Math.max(-1000, cx - half), Math.max(-1000, cy - half), Math.min(1000, cx + half), Math.min(1000, cy + half));
        try {
            Camera.Parameters parameters = cameraSession.camera.getParameters();
            // A camera without focus-area support still gets a plain autofocus below.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(rect, 1000));
                parameters.setFocusAreas(areas);
                cameraSession.camera.setParameters(parameters);
            }
            // autoFocus requires a callback; the result it reports is not used.
            cameraSession.camera.autoFocus((success, camera) -> {
            });
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public void destroy(boolean async, Runnable beforeDestroyRunnable) {
        // Runs first, while the camera is still open.
        if (beforeDestroyRunnable != null) {
            beforeDestroyRunnable.run();
        }
        if (cameraSession != null) {
            try {
                cameraSession.camera.stopPreview();
                cameraSession.camera.release();
            } catch (Exception e) {
                FileLog.e(e);
            }
            cameraSession = null;
        }
        initied = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The second half of the surface/camera handshake: a session opened before the surface
        // existed is attached to it now.
        if (cameraSession != null) {
            try {
                cameraSession.camera.setPreviewTexture(surface);
                cameraSession.camera.startPreview();
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself; the camera is
        // released first so it stops drawing into it.
        destroy(false, null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

/*
 * Owns one camera for a preview. start opens the camera, attaches the surface and frame callback,
 * and starts the preview; stop undoes those steps and releases the camera. setSurfaceHolder must
 * come before start, since start hands the holder to the camera. camera is null whenever none is
 * held, so repeated start or stop calls do nothing.
 */
package io.bradenex.bradenex_library.capture.v2.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.function.IntSupplier;

/**
 * Runs an android.hardware.Camera for the capture screen: the first camera that faces the asked
 * way (else camera 0) previews on the surface, and its frames go to frameCallback.
 */
public final class CameraSource {

    public Camera camera;
    private final Camera.PreviewCallback frameCallback;
    private final IntSupplier facing;
    private SurfaceHolder surfaceHolder;

    public CameraSource(Camera.PreviewCallback frameCallback, IntSupplier facing) {
        this.frameCallback = frameCallback;
        this.facing = facing;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void start() throws IOException {
        if (camera != null) {
            return;
        }
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Scans downward and overwrites on every match, so the lowest matching id wins, and with
        // no match cameraId stays 0. The supplier is read here, so a mode set after construction
        // still picks the facing.
        for (int id = Camera.getNumberOfCameras() - 1; id >= 0; id--) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing.getAsInt()) {
                cameraId = id;
            }
        }
        camera = Camera.open(cameraId);
        camera.setPreviewDisplay(surfaceHolder);
        camera.setPreviewCallback(frameCallback);
        camera.startPreview();
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        // Cleared before release so no frame reaches frameCallback once the camera is gone.
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }

    /**
     * Stops the camera and frees it for other apps.
     */
    public void release() {
        stop();
    }
}

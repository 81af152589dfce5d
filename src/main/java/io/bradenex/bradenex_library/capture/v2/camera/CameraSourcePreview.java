/*
 * Hosts a SurfaceView whose holder callbacks drive the camera. surfaceCreated records the holder
 * and, if startRequested is set and a CameraSource exists, hands it the holder and starts it. The
 * flag is cleared only after a successful start, so a failed start is tried again on the next
 * surfaceCreated.
 */
package io.bradenex.bradenex_library.capture.v2.camera;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * The camera preview's view: a SurfaceView. A start requested before its surface is available
 * happens when the surface becomes available.
 */
public final class CameraSourcePreview extends FrameLayout implements SurfaceHolder.Callback {

    public CameraSource cameraSource;
    public boolean startRequested;
    public boolean surfaceAvailable;
    public SurfaceHolder surfaceHolder;

    public CameraSourcePreview(Context context, CameraSource cameraSource) {
        super(context);
        this.cameraSource = cameraSource;
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        surfaceHolder = holder;
        if (!startRequested || cameraSource == null) {
            return;
        }
        try {
            cameraSource.setSurfaceHolder(holder);
            cameraSource.start();
            startRequested = false;
        } catch (IOException e) {
            Log.e("CameraSourcePreview", "surfaceCreated: error setting camera preview: ", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceAvailable = false;
    }
}

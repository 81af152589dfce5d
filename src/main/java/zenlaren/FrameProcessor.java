/*
 * Acts as the camera's preview callback through its view model: it reads frameWidth and
 * frameHeight there and reports through its callback. That callback must be a CameraMLFragment,
 * whose listener gets the result. captureRequested is set from outside and consumed by the next
 * frame.
 */
package zenlaren;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import io.bradenex.bradenex_library.capture.CaptureResult;

/**
 * Reads the camera's NV21 preview frames. The marker animates while it waits; the first frame after
 * a capture request becomes the captured image, scaled to the settled size, and goes to the
 * screen's listener.
 */
public final class FrameProcessor implements Camera.PreviewCallback {

    public boolean captureRequested;
    private final CameraMLViewModel viewModel;
    private boolean markerAnimating;

    public FrameProcessor(CameraMLViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!captureRequested) {
            // The flag makes setMarkerAnimating(true) fire once per waiting period rather than on
            // every frame; resetting it below lets the next wait animate again.
            if (!markerAnimating) {
                markerAnimating = true;
                viewModel.callback.setMarkerAnimating(true);
            }
            return;
        }
        captureRequested = false;
        markerAnimating = false;
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap frame = Bitmap.createBitmap(toArgb(data, size.width, size.height), size.width, size.height, Bitmap.Config.ARGB_8888);
        // frameWidth and frameHeight are unboxed here, so both must be set; the aspect ratio is
        // not kept, so a 640x480 frame asked at 600x800 is stretched.
        Bitmap image = Bitmap.createScaledBitmap(frame, viewModel.frameWidth, viewModel.frameHeight, true);
        viewModel.callback.setMarkerAnimating(false);
        ((CameraMLFragment) viewModel.callback).listener.onCaptured(new CaptureResult(image));
    }

    private static int[] toArgb(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                // NV21 holds width*height luma bytes, then one interleaved V,U pair per 2x2 block.
                // For width 4, height 2 and pixel (3,1): 8 + 0*4 + 2 = 10, so V is byte 10 and U
                // is byte 11.
                int chroma = width * height + (y / 2) * width + (x & ~1);
                int v = (nv21[chroma] & 0xff) - 128;
                int u = (nv21[chroma + 1] & 0xff) - 128;
                // Standard YUV-to-RGB with chroma centred on 128; clamp keeps each channel in
                // 0..255, so luma 250 with v 100 gives red 390.2, which becomes 255.
                argb[y * width + x] = Color.rgb(clamp(luma + 1.402f * v), clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
            }
        }
        return argb;
    }

    private static int clamp(float channel) {
        return Math.max(0, Math.min(255, Math.round(channel)));
    }
}

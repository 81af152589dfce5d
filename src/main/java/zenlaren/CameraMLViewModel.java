/*
 * Shared state between the camera fragment, the frame processor and the camera source. The
 * constructor wires them: the FrameProcessor gets this view model so it can read the frame size
 * and reach the callback, and the CameraSource gets that processor as its frame callback.
 * captureMode, frameWidth, frameHeight and screenMetaData start null. captureMode must be copied
 * in before getInitialInstructions or a camera start, since both unbox it.
 */
package zenlaren;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import io.bradenex.bradenex_library.R;
import io.bradenex.bradenex_library.capture.CaptureScreenMetaData;
import io.bradenex.bradenex_library.capture.v2.camera.CameraSource;
import io.bradenex.bradenex_library.capture.v2.camera.CameraSourcePreview;

import mlcallback.CameraMLCallback;

/**
 * The camera screen's state: the capture settings that the fragment copies in, the camera source
 * (null on a device without a camera) and the frame processor over its preview.
 */
public final class CameraMLViewModel {

    public final Context context;
    public final FrameLayout previewContainer;
    public final CameraMLCallback callback;
    public final PreviewOverlay previewOverlay;
    public CameraSource cameraSource;
    public CameraSourcePreview preview;
    public Integer captureMode;
    public Integer frameWidth;
    public Integer frameHeight;
    public CaptureScreenMetaData screenMetaData;

    public CameraMLViewModel(Activity activity, FrameLayout previewContainer, CameraMLCallback callback) {
        context = activity;
        this.previewContainer = previewContainer;
        this.callback = callback;
        previewOverlay = new PreviewOverlay(new FrameProcessor(this));
        // With no camera, cameraSource stays null, so callers have to check it before use. The
        // facing lambda reads captureMode each time start runs, not once here, so the mode may be
        // set after construction.
        if (Camera.getNumberOfCameras() > 0) {
            // A selfie (mode 3) is taken with the front camera, documents with the back one.
            cameraSource = new CameraSource(previewOverlay.frameProcessor, () -> captureMode == 3
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    /**
     * Titles from screenMetaData when the app gave it, else the library's own for the mode: the face
     * marker for a selfie, the ID marker for a document.
     */
    public InstructionsState getInitialInstructions() {
        boolean selfie = captureMode == 3;
        // Modes 2, 6 and 8 use the back-side titles, and every other non-selfie mode, such as 1,
        // gets the front ones; for example, mode 6 yields ml_back_title with marker 1.
        boolean back = captureMode == 2 || captureMode == 6 || captureMode == 8;
        String title = context.getString(selfie ? R.string.ml_selfie_title : back ? R.string.ml_back_title : R.string.ml_front_title);
        String subtitle = context.getString(selfie ? R.string.ml_selfie_subtitle : back ? R.string.ml_back_subtitle : R.string.ml_front_subtitle);
        // Metadata replaces both strings together, even when one of them is null.
        if (screenMetaData != null) {
            title = screenMetaData.getTitle();
            subtitle = screenMetaData.getSubtitle();
        }
        // Marker 2 for a selfie and 1 otherwise; the cancel button is shown and the capture button
        // is not hidden at the start.
        return new InstructionsState(title, subtitle, selfie ? 2 : 1, true, false);
    }

    /**
     * What lies over the preview: the processor of its frames.
     */
    public static final class PreviewOverlay {

        public final FrameProcessor frameProcessor;

        PreviewOverlay(FrameProcessor frameProcessor) {
            this.frameProcessor = frameProcessor;
        }
    }
}

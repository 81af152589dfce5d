/*
 * Lets the camera screen hand its captured image to the capture flow.
 */
package captureflow;

import io.bradenex.bradenex_library.capture.CaptureResult;

/**
 * Takes the captured image from the camera screen.
 */
public interface CaptureListener {
    void onCaptured(CaptureResult captureResult);
}

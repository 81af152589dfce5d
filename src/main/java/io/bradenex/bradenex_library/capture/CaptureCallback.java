/*
 * Declares the four ways a capture can end for the app; failures and cancels carry the capture
 * type, while a timeout carries nothing.
 */
package io.bradenex.bradenex_library.capture;

import io.bradenex.bradenex_library.errors.BradenexError;

/**
 * The app's callback for one capture; the int is the capture type.
 */
public interface CaptureCallback {
    void onCaptured(CaptureResult captureResult);
    void onFailed(BradenexError error, int captureType);
    void onCancelled(int captureType);
    void onTimeout();
}

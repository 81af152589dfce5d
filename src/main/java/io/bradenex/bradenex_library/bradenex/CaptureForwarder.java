/*
 * Relays capture events to the caller's callback after recording the outcome on the
 * CaptureSessionManager. A capture sets lastSuccess true, while a failure or a cancellation sets
 * it false, and all three update overallStatus from processState.statusFor. A timeout is passed on
 * without touching session state.
 */
package io.bradenex.bradenex_library.bradenex;

import io.bradenex.bradenex_library.capture.CaptureCallback;
import io.bradenex.bradenex_library.capture.CaptureResult;
import io.bradenex.bradenex_library.errors.BradenexError;

public final class CaptureForwarder implements CaptureCallback {

    public final CaptureSessionManager manager;
    public final CaptureCallback callback;

    public CaptureForwarder(CaptureSessionManager manager,
                     CaptureCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onCaptured(CaptureResult captureResult) {
        // Session state is updated before the caller is called back, so the callback already sees
        // the new values.
        manager.lastSuccess = true;
        manager.overallStatus = manager.processState.statusFor(true);
        callback.onCaptured(captureResult);
    }

    @Override
    public void onFailed(BradenexError error, int captureType) {
        manager.lastSuccess = false;
        manager.overallStatus = manager.processState.statusFor(false);
        callback.onFailed(error, captureType);
    }

    @Override
    public void onCancelled(int captureType) {
        manager.lastSuccess = false;
        manager.overallStatus = manager.processState.statusFor(false);
        callback.onCancelled(captureType);
    }

    @Override
    public void onTimeout() {
        callback.onTimeout();
    }
}

/*
 * Forwards transliteration callbacks to the caller after updating the CaptureSessionManager. A
 * result is recorded in processState, sets lastSuccess by whether it has an error, and refreshes
 * overallStatus and statusCode. A failure marks the session failed, and a termination error also
 * resets the current step to "initialize".
 */
package io.bradenex.bradenex_library.bradenex;

import io.bradenex.bradenex_library.api.callbacks.TransliterationCallback;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.api.result.TransliterationResult;
import io.bradenex.bradenex_library.errors.BradenexError;

public final class TransliterationForwarder implements TransliterationCallback {

    public final CaptureSessionManager manager;
    public final TransliterationCallback callback;

    public TransliterationForwarder(CaptureSessionManager manager,
                             TransliterationCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(BaseBradenexResult result) {
        // The cast throws ClassCastException before any state changes if another result type
        // arrives.
        manager.processState.record((TransliterationResult) result);
        manager.lastSuccess = result.getError() == null;
        manager.overallStatus = manager.processState.statusFor(manager.lastSuccess);
        manager.setOverallStatus(result.getOverallStatus());
        callback.onResult(result);
    }

    @Override
    public void onFailure(BradenexError error) {
        if (error.isTerminationError()) {
            manager.processState.currentStep = "initialize";
        }
        manager.lastSuccess = false;
        manager.overallStatus = manager.processState.statusFor(false);
        callback.onFailure(error);
    }
}

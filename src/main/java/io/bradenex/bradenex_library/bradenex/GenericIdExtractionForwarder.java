/*
 * Relays generic ID extraction callbacks to the caller after recording each outcome on the
 * CaptureSessionManager. onResult stores the result in processState, sets lastSuccess from whether
 * the result has an error, updates overallStatus and maps the result's overall status into
 * statusCode. onFailure marks the session failed and, for a termination error, moves processState
 * back to the "initialize" step. Upload progress passes straight through.
 */
package io.bradenex.bradenex_library.bradenex;

import io.bradenex.bradenex_library.api.callbacks.GenericIdExtractionCallback;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.api.result.GenericIdExtractionResult;
import io.bradenex.bradenex_library.errors.BradenexError;

public final class GenericIdExtractionForwarder implements GenericIdExtractionCallback {

    public final CaptureSessionManager manager;
    public final GenericIdExtractionCallback callback;

    public GenericIdExtractionForwarder(CaptureSessionManager manager,
                                 GenericIdExtractionCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onUploadProgress(int progress, int max) {
        callback.onUploadProgress(progress, max);
    }

    @Override
    public void onUploadingDone(int status) {
        callback.onUploadingDone(status);
    }

    @Override
    public void onResult(BaseBradenexResult result) {
        // The cast throws ClassCastException before any state changes if a different result type
        // arrives.
        manager.processState.record((GenericIdExtractionResult) result);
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

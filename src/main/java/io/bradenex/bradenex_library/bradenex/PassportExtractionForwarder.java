/*
 * Relays passport extraction callbacks to the caller after recording each outcome on the
 * CaptureSessionManager. onResult stores the PassportExtractionResult in processState, sets
 * lastSuccess from whether it has an error, and refreshes overallStatus and statusCode. onFailure
 * marks the session failed and, for a termination error, moves processState back to "initialize".
 * Upload progress and completion pass straight through.
 */
package io.bradenex.bradenex_library.bradenex;

import io.bradenex.bradenex_library.api.callbacks.PassportExtractionCallback;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.api.result.PassportExtractionResult;
import io.bradenex.bradenex_library.errors.BradenexError;

public final class PassportExtractionForwarder implements PassportExtractionCallback {

    public final CaptureSessionManager manager;
    public final PassportExtractionCallback callback;

    public PassportExtractionForwarder(CaptureSessionManager manager,
                               PassportExtractionCallback callback) {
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
        manager.processState.record((PassportExtractionResult) result);
        manager.lastSuccess = result.getError() == null;
        manager.overallStatus = manager.processState.statusFor(manager.lastSuccess);
        manager.setOverallStatus(result.getOverallStatus());
        callback.onResult(result);
    }

    @Override
    public void onFailure(BradenexError error) {
        // Only termination errors rewind the step; other failures keep the current step.
        if (error.isTerminationError()) {
            manager.processState.currentStep = "initialize";
        }
        manager.lastSuccess = false;
        manager.overallStatus = manager.processState.statusFor(false);
        callback.onFailure(error);
    }
}

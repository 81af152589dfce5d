/*
 * Hands ID extraction events on to the caller after updating the CaptureSessionManager's session
 * state. A result is stored in processState, lastSuccess reflects whether it has an error, and
 * overallStatus and statusCode are refreshed from it. A failure marks the session failed and, for
 * a termination error, resets the current step to "initialize". Progress and upload-done events
 * pass through as they are.
 */
package io.bradenex.bradenex_library.bradenex;

import io.bradenex.bradenex_library.api.callbacks.IdExtractionCallback;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.api.result.IdExtractionResult;
import io.bradenex.bradenex_library.errors.BradenexError;

public final class IdExtractionResultForwarder implements IdExtractionCallback {

    public final CaptureSessionManager manager;
    public final IdExtractionCallback callback;

    public IdExtractionResultForwarder(CaptureSessionManager manager,
                                IdExtractionCallback callback) {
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
        manager.processState.record((IdExtractionResult) result);
        // An error on the result counts as a failure even though it arrived through onResult.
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

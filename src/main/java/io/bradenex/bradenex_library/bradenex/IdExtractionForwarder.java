/*
 * Forwards ID extraction callbacks to the caller, first writing the outcome to the
 * CaptureSessionManager. onResult records the IdExtractionResult in processState and sets
 * lastSuccess, overallStatus and, through setOverallStatus, statusCode. onFailure sets the session
 * to failed and rewinds processState to "initialize" when the error is a termination error. Upload
 * progress is passed on untouched.
 */
package io.bradenex.bradenex_library.bradenex;

import io.bradenex.bradenex_library.api.callbacks.IdExtractionCallback;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.api.result.IdExtractionResult;
import io.bradenex.bradenex_library.errors.BradenexError;

public final class IdExtractionForwarder implements IdExtractionCallback {

    public final CaptureSessionManager manager;
    public final IdExtractionCallback callback;

    public IdExtractionForwarder(CaptureSessionManager manager,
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
        // A result of another type makes this cast throw before any session state changes.
        manager.processState.record((IdExtractionResult) result);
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

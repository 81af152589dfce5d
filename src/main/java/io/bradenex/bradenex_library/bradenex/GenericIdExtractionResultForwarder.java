/*
 * Passes generic ID extraction events to the caller after updating the CaptureSessionManager. A
 * result is recorded in processState and decides lastSuccess by whether it carries an error.
 * overallStatus and statusCode are then derived from it. A failure sets lastSuccess false, and a
 * termination failure also resets processState.currentStep to "initialize". Progress and
 * upload-done events are forwarded unchanged.
 */
package io.bradenex.bradenex_library.bradenex;

import io.bradenex.bradenex_library.api.callbacks.GenericIdExtractionCallback;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.api.result.GenericIdExtractionResult;
import io.bradenex.bradenex_library.errors.BradenexError;

public final class GenericIdExtractionResultForwarder implements GenericIdExtractionCallback {

    public final CaptureSessionManager manager;
    public final GenericIdExtractionCallback callback;

    public GenericIdExtractionResultForwarder(CaptureSessionManager manager,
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
        manager.processState.record((GenericIdExtractionResult) result);
        // A result with no error and overall status 1 gives lastSuccess true and, after
        // setOverallStatus, statusCode 2.
        manager.lastSuccess = result.getError() == null;
        manager.overallStatus = manager.processState.statusFor(manager.lastSuccess);
        manager.setOverallStatus(result.getOverallStatus());
        callback.onResult(result);
    }

    @Override
    public void onFailure(BradenexError error) {
        // Other errors leave currentStep where it was.
        if (error.isTerminationError()) {
            manager.processState.currentStep = "initialize";
        }
        manager.lastSuccess = false;
        manager.overallStatus = manager.processState.statusFor(false);
        callback.onFailure(error);
    }
}

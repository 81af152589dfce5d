/*
 * Relays the initialization result to the caller after recording it on the CaptureSessionManager
 * and publishing its token. The token goes into the static BradenexBase.token, which
 * Bradenex.verifyNumber and verifySocial read later.
 */
package io.bradenex.bradenex_library.bradenex;

import io.bradenex.bradenex_library.api.callbacks.BradenexCallback;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.api.result.InitializationResult;
import io.bradenex.bradenex_library.errors.BradenexError;

public final class InitializationForwarder implements BradenexCallback {

    public final CaptureSessionManager manager;
    public final BradenexCallback callback;

    public InitializationForwarder(CaptureSessionManager manager,
                            BradenexCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(BaseBradenexResult result) {
        manager.processState.record((InitializationResult) result);
        manager.lastSuccess = result.getError() == null;
        manager.overallStatus = manager.processState.statusFor(manager.lastSuccess);
        // Copied even when the result carries an error, replacing any earlier token.
        BradenexBase.token = ((InitializationResult) result).getToken();
        callback.onResult(result);
    }

    @Override
    public void onFailure(BradenexError error) {
        // A failure leaves the stored token and the process step as they were.
        manager.lastSuccess = false;
        manager.overallStatus = manager.processState.statusFor(false);
        callback.onFailure(error);
    }
}

/*
 * Adapts the NBV login to the app's InitializeNBVCallback and reports only whether the request
 * succeeded.
 */
package initialization;

import io.bradenex.bradenex_library.api.callbacks.BradenexCallback;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.errors.BradenexError;
import io.bradenex.bradenex_library.nbv_core.initialize.InitializeNBVCallback;

/**
 * Hands the server's answer to the NBV login on to the app's callback.
 */
public final class InitializeNBVCallbackWrapper implements BradenexCallback {

    private final InitializeNBVCallback callback;

    public InitializeNBVCallbackWrapper(InitializeNBVCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(BaseBradenexResult result) {
        // The result's contents are dropped; the app hears only onSuccess.
        callback.onSuccess();
    }

    @Override
    public void onFailure(BradenexError error) {
        // Server and connection errors reach the app unchanged.
        callback.onFailed(error);
    }
}

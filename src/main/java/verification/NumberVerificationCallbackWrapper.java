/*
 * Shares NumberVerifier's public state: it reads idle to drop late answers and writes the call log
 * observer's expectedCaller.
 */
package verification;

import io.bradenex.bradenex_library.api.callbacks.BradenexCallback;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.errors.BradenexError;

/**
 * Takes the server's answer to a flash-call request: on success the verifier waits for the call
 * from the number the server named; a failure ends the running request.
 */
public final class NumberVerificationCallbackWrapper implements BradenexCallback {

    private final NumberVerifier verifier;

    public NumberVerificationCallbackWrapper(NumberVerifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public void onResult(BaseBradenexResult result) {
        if (verifier.idle) {
            // The request ended (e.g. timed out) before the answer came.
            return;
        }
        // optString with a null fallback leaves expectedCaller null when the answer has no caller
        // field.
        verifier.callLogObserver.expectedCaller = result.getData().optString("caller", null);
        // The call may have come in before this answer.
        verifier.callLogObserver.onChange(false);
    }

    @Override
    public void onFailure(BradenexError error) {
        // Guarded so that a failure arriving after the verifier ended neither ends it again nor
        // reports a second error.
        if (!verifier.idle) {
            verifier.fail(error);
        }
    }
}

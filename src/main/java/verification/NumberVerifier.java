/*
 * Holds the state shared with its callback wrapper and CallLogObserver. Both outcomes funnel into
 * end, which resets idle, finished and the expected caller, then tells the callback that
 * processing stopped. Success first calls complete and onSuccess; failure first runs the timer's
 * error handling.
 */
package verification;

import android.content.Context;

import io.bradenex.bradenex_library.api.NbvBradenexResult;
import io.bradenex.bradenex_library.bradenex.PhoneVerificationTimer;
import io.bradenex.bradenex_library.errors.BradenexError;
import io.bradenex.bradenex_library.nbv_core.services.flash_calls.NumberVerificationResult;

import calllog.CallLogObserver;
import core.SdkCore;

/**
 * Verifies a phone number by a flash call: the server has a call placed to the number, and the call
 * log observer completes the request when that call comes in. One request runs at a time.
 */
public final class NumberVerifier extends PhoneVerificationTimer<NumberVerificationResult> {

    /**
     * Both flags are true between requests; the wrapper drops server answers while idle is true.
     */
    public boolean idle = true;
    public boolean finished = true;
    public String token;
    public String phoneNumber;
    public final CallLogObserver callLogObserver;
    public final SdkCore flashCallService;

    public NumberVerifier(Context context) {
        super(context);
        callLogObserver = new CallLogObserver(context, this);
        flashCallService = SdkCore.instance;
    }

    public void fail(BradenexError error) {
        handleError(error);
    }

    @Override
    public void handleError(BradenexError error) {
        super.handleError(error);
        end();
    }

    /**
     * The expected call came in.
     */
    @Override
    public void handleResult(NbvBradenexResult result) {
        complete();
        if (callback != null) {
            // Cast back from the interface; any other NbvBradenexResult would throw
            // ClassCastException here.
            callback.onSuccess((NumberVerificationResult) result);
        }
        end();
    }

    private void end() {
        idle = true;
        finished = true;
        // Cleared so a later call from the same number is not matched once the request is over.
        callLogObserver.expectedCaller = null;
        if (callback != null) {
            callback.onProcessing(false);
        }
    }
}

/*
 * Watches the call log during a flash-call number verification and decides, from new incoming or
 * missed calls, whether the expected caller rang. It shares state with NumberVerifier: it reads
 * idle, phoneNumber and callback from it and reports a match through handleResult. startTime and
 * expectedCaller must be set before a change can lead to anything. From then on startTime moves
 * forward past each call read, so every call is judged only once.
 */
package calllog;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import io.bradenex.bradenex_library.nbv_core.services.flash_calls.NumberVerificationResult;

import verification.NumberVerifier;

/**
 * Reads the calls that came in since startTime whenever the call log changes. A call from the
 * expected caller completes the running verification; a call from any other number is a failed
 * attempt.
 */
public final class CallLogObserver extends ContentObserver {

    /** The observer is registered once, by the first request. */
    public static boolean registered;

    public final Context context;
    /**
     * Lower bound of the calls still to be read, in milliseconds like CallLog.Calls.DATE.
     */
    public long startTime;
    /** The number that the server said will call. */
    public String expectedCaller;
    private final NumberVerifier verifier;

    public CallLogObserver(Context context, NumberVerifier verifier) {
        // A main-looper Handler makes onChange run on the main thread.
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
        this.verifier = verifier;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Nothing is read while no verification runs or before the caller is known; startTime
        // stays as it was, so those calls are still read at the next change.
        if (verifier.idle || expectedCaller == null) {
            return;
        }
        String[] columns = {CallLog.Calls.NUMBER, CallLog.Calls.DATE};
        // Bound in order to the three placeholders: the date lower bound, then the incoming and
        // the missed call type.
        String[] arguments = {String.valueOf(startTime), String.valueOf(CallLog.Calls.INCOMING_TYPE), String.valueOf(CallLog.Calls.MISSED_TYPE)};
        // Sorted by date ascending, so startTime only grows; the cursor closes when the block
        // ends, and a null cursor reads nothing.
        try (Cursor calls = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, columns,
                CallLog.Calls.DATE + " >= ? AND " + CallLog.Calls.TYPE + " IN (?, ?)", arguments, CallLog.Calls.DATE)) {
            while (calls != null && calls.moveToNext()) {
                // Each call is read once.
                startTime = calls.getLong(1) + 1;
                // PhoneNumberUtils.compare also matches numbers written in different formats, not
                // only identical strings.
                if (PhoneNumberUtils.compare(expectedCaller, calls.getString(0))) {
                    // The result names the number being verified, not the caller; reading stops at
                    // the match.
                    verifier.handleResult(new NumberVerificationResult(verifier.phoneNumber));
                    return;
                }
                // Every call from another number that comes before the match counts as one failed
                // attempt.
                if (verifier.callback != null) {
                    verifier.callback.onAttemptFailure();
                }
            }
        }
    }
}

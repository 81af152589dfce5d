/*
 * Adds number verification to the biometric base as one shared SDK object, routing each NBV call
 * to the components built once in the constructor. initializeNBV hands credentials to the
 * initializer. verifyNumber starts a flash-call check that is guarded by the verifier's idle flag,
 * its countdown timer and a call-log observer. verifySocial passes the requested platforms to the
 * social extractor. verifyNumber and verifySocial both read the static BradenexBase.token that
 * InitializationForwarder writes, so they send whatever token the latest initialization stored.
 */
package io.bradenex.bradenex_library.bradenex;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.CallLog;
import android.util.Log;

import androidx.core.content.ContextCompat;

import io.bradenex.bradenex_library.errors.BradenexError;
import io.bradenex.bradenex_library.nbv_core.initialize.InitializeNBVCallback;
import io.bradenex.bradenex_library.nbv_core.services.flash_calls.NumberVerificationCallback;
import io.bradenex.bradenex_library.nbv_core.services.social_media.SocialMediaExtractionCallback;
import io.bradenex.bradenex_library.nbv_core.services.social_media.SocialMediaExtractor;

import initialization.InitializeNBVCallbackWrapper;
import verification.NumberVerificationCallbackWrapper;
import verification.NumberVerifier;
import calllog.CallLogObserver;

import java.util.ArrayList;

/**
 * Singleton entry point that adds number verification (NBV) on top of BiometricBradenex. NBV work
 * goes to the components built in the constructor.
 */
public class Bradenex extends BiometricBradenex {

    /**
     * Lazily created shared instance; it is set on the first getInstance call and never cleared
     * here.
     */
    private static Bradenex bradenex;
    final private NBVComponents bradenexNBVInternal;

    private Bradenex(
            Context context,
            String baseUrl,
            String apiKey
    ) {
        super(
                context,
                baseUrl,
                apiKey
        );
        // Holds the initializer, the phone verifier and the social extractor that each NBV method
        // below reaches into.
        bradenexNBVInternal = new NBVComponents(context);
    }

    public static Bradenex getInstance(Context context, String baseUrl, String apiKey) {

        // Only the first call's context, baseUrl and apiKey are used; later calls return that
        // instance and their arguments are ignored.
        if (bradenex == null) {
            bradenex = new Bradenex(
                    context,
                    baseUrl,
                    apiKey
            );
        }
        return bradenex;
    }

    //NBV
    public void initializeNBV(
            final String userName,
            final String password,
            final InitializeNBVCallback initializeNBVCallback
    ) {
        // The caller's callback is wrapped before it reaches the initializer service, which
        // receives the user name and password as given.
        bradenexNBVInternal.initializer.service.initialize(
                userName,
                password,
                new InitializeNBVCallbackWrapper(
                        initializeNBVCallback
                )
        );
    }

    public void setPhoneVerificationTimeout(long timeout) {
        NumberVerifier verifier = bradenexNBVInternal.phoneVerification;
        // Values below 60000 ms are raised to that floor, so 30000 becomes 60000 with a log line;
        // larger values pass through unchanged.
        if (timeout < 60000L) {
            Log.d("NBVManager",
                    "your selected timeout of " + timeout
                            + "ms is less than the minimum allowed timeout which is 60000ms, so we are switching back the timeout tothe minimum acceptable value");
            timeout = 60000L;
        }
        // Restart the verification timer with the new timeout
        boolean restart = verifier.timerRunning;
        // restart has to be read before this block clears timerRunning, or the check further down
        // would always see false.
        if (verifier.timerRunning) {
            // A running countdown is marked stopped and cancelled before the replacement timer is
            // built with the new value, which then runs in its place.
            verifier.timerRunning = false;
            verifier.timer.cancel();
        }
        // The timer is rebuilt even when none was running, so the next verifyNumber, which starts
        // verifier.timer, counts down the new timeout.
        verifier.createTimer(timeout);
        // Only a timer that was running before the change is started again; an idle verifier stays
        // idle.
        if (restart) {
            verifier.timerRunning = true;
            verifier.timer.start();
        }
    }

    public void verifyNumber(
            final String phoneNumber,
            final NumberVerificationCallback numberVerificationCallback
    ) {
        NumberVerifier verifier = bradenexNBVInternal.phoneVerification;
        // A running verification keeps its caller's callback.
        if (verifier.idle) verifier.callback = numberVerificationCallback;
        // Read once at the start; the verifier copies this value further down, so a token stored
        // later does not affect this attempt.
        String token = BradenexBase.token;
        boolean started;
        // A call made while an attempt is running only tells its own callback onProcessing(false)
        // and starts nothing, leaving the running attempt untouched.
        if (!verifier.idle) {
            if (numberVerificationCallback != null) {
                numberVerificationCallback.onProcessing(false);
            }
            started = false;
        } else {
            // The verifier is marked busy and its timer started before the permission and number
            // checks, so those failures reach verifier.fail while it is in the running state.
            verifier.finished = false;
            verifier.idle = false;
            verifier.timerRunning = true;
            verifier.timer.start();
            if (verifier.callback != null) {
                verifier.callback.onProcessing(true);
            }
            started = true;
        }
        if (started) {
            // Without READ_CALL_LOG the attempt fails with ESN-201, and no observer is registered
            // and no flash call is requested.
            if (ContextCompat.checkSelfPermission(verifier.context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                verifier.fail(new BradenexError("ESN-201"));
            } else {
                // This is the token that InitializationForwarder last stored in
                // BradenexBase.token.
                verifier.token = token;
                verifier.phoneNumber = phoneNumber;
                CallLogObserver observer = verifier.callLogObserver;
                // The static registered flag keeps the observer registered on the content resolver
                // at most once across calls, for CallLog.Calls.CONTENT_URI without descendant
                // notifications.
                if (!CallLogObserver.registered) {
                    CallLogObserver.registered = true;
                    observer.context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false, observer);
                }
                // Set on every attempt, even when an earlier attempt registered the observer.
                observer.startTime = System.currentTimeMillis();
                // Only numbers in international format are accepted
                String number = verifier.phoneNumber;
                // The limit counts the '+', so at most 14 further characters pass; "+4412345678"
                // (11 characters) is sent, while null or "004412345678" fails with ESN-202. Only
                // the prefix and the length are checked.
                if (number != null && number.startsWith("+") && number.length() <= 15) {
                    // The wrapper is handed the whole verifier rather than the caller's callback.
                    verifier.flashCallService.requestFlashCall(
                            verifier.token,
                            verifier.phoneNumber,
                            new NumberVerificationCallbackWrapper(verifier)
                    );
                } else {
                    verifier.fail(new BradenexError("ESN-202"));
                }
            }
        }
    }

    public void verifySocial(
            final String previousToken,
            final String userEmail,
            final ArrayList<String> platforms,
            final SocialMediaExtractionCallback socialMediaExtractionCallback
    ) {
        SocialMediaExtractor extractor = bradenexNBVInternal.socialMediaExtractor;
        // Set on the shared extractor before extract runs, replacing any callback from an earlier
        // call.
        extractor.callback = socialMediaExtractionCallback;
        // The current static token is sent together with the caller's previousToken, and the
        // platforms list is passed on as given.
        extractor.extract(
                BradenexBase.token,
                previousToken,
                userEmail,
                platforms
        );
    }
}

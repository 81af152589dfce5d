/*
 * Gives each NBV service a timeout and a single way to fail a request. Failures reach the app
 * through handleError, and results through a subclass's handleResult. handleError first calls
 * complete, which stops the countdown if it is running and marks the request done. The countdown's
 * onFinish fails the request through handleError with ESN-203.
 */
package io.bradenex.bradenex_library.bradenex;

import android.content.Context;
import android.os.CountDownTimer;

import io.bradenex.bradenex_library.api.NbvBradenexResult;
import io.bradenex.bradenex_library.api.result.social.SocialResult;
import io.bradenex.bradenex_library.errors.BradenexError;

import core.SdkCore;
import tasks.NbvTaskExecutor;

/**
 * Base of the NBV services: the request's tracking id, the executor of its tasks, the app's
 * callback and the countdown that fails a request waiting too long (ESN-203).
 */
public abstract class PhoneVerificationTimer<R extends NBVResult> {

    public final Context context;
    public final NbvTaskExecutor taskExecutor;
    public String trackingId;
    public NBVCallback<R> callback;
    public CountDownTimer timer;
    /**
     * complete cancels the timer only while this is true.
     */
    public boolean timerRunning;
    public boolean completed;
    public boolean resultReturned;

    public PhoneVerificationTimer(Context context) {
        this.context = context;
        // Reads SdkCore.instance at construction, so the executor keeps the client that existed
        // when this service was built.
        taskExecutor = new NbvTaskExecutor(context, SdkCore.instance);
        // A default countdown of 60000 ms, kept until createTimer is called again.
        createTimer(60000L);
    }

    /**
     * Builds the countdown of the next request. It is started by the request and cancelled when an
     * outcome comes first.
     */
    public void createTimer(long timeout) {
        // The interval equals the whole timeout, so only onFinish matters, and onTick is left
        // empty.
        timer = new CountDownTimer(timeout, timeout) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Cleared first, so complete does not cancel a timer that has already finished.
                timerRunning = false;
                handleError(new BradenexError("ESN-203"));
            }
        };
    }

    public void handleError(BradenexError error) {
        complete();
        // With no callback set, an error only completes the request.
        if (callback != null) {
            callback.onFailed(error);
        }
    }

    /**
     * A result that carries an error fails the request; any other is handled.
     */
    public void receiveResult(SocialResult result) {
        if (result.getError() != null) {
            handleError(result.getError());
        } else {
            handleResult(result);
        }
    }

    public abstract void handleResult(NbvBradenexResult result);

    /**
     * The request has its outcome: the countdown stops.
     */
    protected void complete() {
        if (timerRunning) {
            timerRunning = false;
            timer.cancel();
        }
        completed = true;
        resultReturned = true;
    }
}

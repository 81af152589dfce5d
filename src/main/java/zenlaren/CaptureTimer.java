/*
 * A CountDownTimer whose interval equals its whole timeout in milliseconds, so ticks do no work
 * and only onFinish matters: it passes the expiry to the controller.
 */
package zenlaren;

import android.os.CountDownTimer;

import captureflow.CaptureController;

/**
 * The capture's timeout: startCapture restarts it, the end of a capture cancels it, and when it
 * runs out first the controller ends the capture with onTimeout.
 */
public final class CaptureTimer extends CountDownTimer {

    private final CaptureController controller;

    public CaptureTimer(long timeout, CaptureController controller) {
        super(timeout, timeout);
        this.controller = controller;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        controller.onTimeout();
    }
}

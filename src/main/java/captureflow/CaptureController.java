/*
 * Ends each camera capture exactly once and tells the app how it ended. Outcomes arrive at four
 * handlers, and each handler goes through end(). end() uses the fragment's captureDone flag as a
 * once-only gate, cancels the shared countdown and removes the screen, so only the first handler
 * to call it forwards its outcome to callback. fragmentManager, currentFragment and callback must
 * already be set for the running capture when an outcome arrives.
 */
package captureflow;

import android.content.Context;

import io.bradenex.bradenex_library.capture.CaptureCallback;
import io.bradenex.bradenex_library.capture.CaptureResult;
import io.bradenex.bradenex_library.errors.BradenexError;

import androidx.fragment.app.FragmentManager;

import zenlaren.CameraMLFragment;
import zenlaren.CaptureTimer;

/**
 * Runs the captures on its one CameraMLFragment, whose listener it is. Each capture ends once: its
 * first outcome (captured, failed, stopped or timed out) reaches callback, the timer is cancelled
 * and the screen leaves its container.
 */
public final class CaptureController implements CaptureListener {

    public final Context context;
    public final CameraMLFragment fragment = new CameraMLFragment();
    /**
     * A single 60000 countdown, kept for every capture rather than made anew for each one.
     */
    public final CaptureTimer timeoutTimer = new CaptureTimer(60000L, this);
    public CaptureCallback callback;
    public FragmentManager fragmentManager;
    public int captureType;
    /**
     * Default upper bounds of 1920 for the captured image's size.
     */
    public int maxImageWidth = 1920;
    public int maxImageHeight = 1920;
    public CameraMLFragment currentFragment;

    public CaptureController(Context context) {
        this.context = context;
        // The fragment holds the same countdown object that end() cancels.
        fragment.countDownTimer = timeoutTimer;
        // No capture runs until startCapture resets this.
        fragment.captureDone = true;
    }

    @Override
    public void onCaptured(CaptureResult captureResult) {
        // Only a capture's first outcome reaches callback; end() returns false for every later
        // one.
        if (end()) {
            callback.onCaptured(captureResult);
        }
    }

    public void onFailed(BradenexError error, Integer captureType) {
        if (end()) {
            callback.onFailed(error, captureType);
        }
    }

    /**
     * The cancel button, or the screen being left, cancels the capture.
     */
    public void onCaptureStopped(Integer captureType, boolean screenLeft) {
        // Whether the user cancelled or the screen was left, the app hears the same onCancelled.
        if (end()) {
            callback.onCancelled(captureType);
        }
    }

    public void onTimeout() {
        if (end()) {
            callback.onTimeout();
        }
    }

    /**
     * captureDone is set before the cancel and the removal, so any outcome reported after this
     * point returns false, whichever handler it reaches. If the flag is already true, nothing is
     * cancelled or removed a second time.
     */
    private boolean end() {
        if (fragment.captureDone) {
            return false;
        }
        fragment.captureDone = true;
        timeoutTimer.cancel();
        // commit only schedules the removal; it takes effect when the FragmentManager runs its
        // pending transactions.
        fragmentManager.beginTransaction().remove(currentFragment).commit();
        return true;
    }
}

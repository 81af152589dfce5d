/*
 * Runs one camera capture step of the SDK flow and keeps the session outcome fields that the
 * forwarder classes also write. startCapture asks processState whether the step for the capture
 * type may start, then wraps the caller's callback so outcomes update session state. It also
 * clamps the frame size and shows the controller's reused camera fragment in the given container.
 * setOverallStatus translates a result's overall status into statusCode.
 */
package io.bradenex.bradenex_library.bradenex;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import io.bradenex.bradenex_library.capture.CaptureCallback;
import io.bradenex.bradenex_library.capture.CaptureResult;
import io.bradenex.bradenex_library.capture.CaptureScreenMetaData;
import io.bradenex.bradenex_library.errors.BradenexError;

import core.SdkCore;
import processing.TransliterationCallbackFactory;
import captureflow.CaptureController;
import zenlaren.CameraMLFragment;

public final class CaptureSessionManager extends BradenexBase {

    // Main components
    public final SdkCore sdkCore;
    public final CaptureController captureController;
    public final TransliterationCallbackFactory transliterationHelper;

    // Session event states
    public Boolean lastSuccess;
    /**
     * Set from processState.statusFor on each outcome; lastSuccess just above is a boxed Boolean,
     * so it reads null until the first outcome.
     */
    public int overallStatus;
    /**
     * Written only by setOverallStatus. Its initial 0 is a value that mapping never produces, so 0
     * means it was never called.
     */
    public int statusCode;
    /**
     * Tracks the current process step: startCapture asks it whether a step may start, and the
     * forwarders record results in it.
     */
    public final ProcessStateTracker processState;

    public CaptureSessionManager(
            Context context,
            String baseUrl,
            String apiKey
    ) {
        sdkCore = SdkCore.create(
                context,
                baseUrl,
                apiKey
        );
        captureController = new CaptureController(context);
        processState = new ProcessStateTracker();
        // Takes sdkCore and captureController, so it has to be created after both.
        transliterationHelper = new TransliterationCallbackFactory(
                sdkCore,
                captureController
        );
    }

    public final void setOverallStatus(Integer overallStatus) {
        // A null status gets -1, the same as an unknown value.
        if (overallStatus == null) {
            statusCode = -1;
            return;
        }

        // Maps 3 to 3, 2 to 1, 1 to 2 and 0 to 4, so a result with overall status 2 leaves
        // statusCode at 1; any other value gives -1.
        switch(overallStatus) {
            case 3:
                statusCode = 3;
                break;
            case 2:
                statusCode = 1;
                break;
            case 1:
                statusCode = 2;
                break;
            case 0:
                statusCode = 4;
                break;
            default:
                statusCode = -1;
                break;
        }
    }

    public final void startCapture(FragmentManager fragmentManager,
                      int containerId,
                      int captureType,
                      int desiredWidth,
                      int desiredHeight,
                      @Nullable CaptureScreenMetaData metaData,
                      final CaptureCallback callback) {

        // Map the capture type to the process step it belongs to
        int requestCode = -1;
        // Types 1, 4, 5 and 7 map to step 2, types 2, 6 and 8 to step 4, and type 3 to step 6; any
        // other type keeps -1, which is what canStart then receives.
        switch(captureType) {
            case 1:
            case 7:
            case 5:
            case 4:
                requestCode = 2;
                break;
            case 2:
            case 8:
            case 6:
                requestCode = 4;
                break;
            case 3:
                requestCode = 6;
                break;
        }

        // When processState refuses the step, the caller gets ES205 directly on its own callback,
        // so lastSuccess and overallStatus stay unchanged.
        if(processState.canStart(requestCode)) {
            // Does the same state updates as CaptureForwarder: every outcome except a timeout
            // updates lastSuccess and overallStatus before the caller hears of it.
            CaptureCallback wrappedCallback = new CaptureCallback() {
                @Override
                public void onCaptured(CaptureResult captureResult) {
                    lastSuccess = true;
                    overallStatus = processState.statusFor(true);
                    callback.onCaptured(captureResult);
                }

                @Override
                public void onFailed(BradenexError error, int type) {
                    lastSuccess = false;
                    overallStatus = processState.statusFor(false);
                    callback.onFailed(error, type);
                }

                @Override
                public void onCancelled(int type) {
                    lastSuccess = false;
                    overallStatus = processState.statusFor(false);
                    callback.onCancelled(type);
                }

                @Override
                public void onTimeout() {
                    callback.onTimeout();
                }
            };
            Log.d("CaptureManager", "capture: captureType = " + captureType);
            captureController.callback = wrappedCallback;
            captureController.fragmentManager = fragmentManager;
            captureController.captureType = captureType;
            // Cancelling first stops any countdown left from an earlier capture before a new one
            // starts; the countdown runs even if camera permission is missing below.
            captureController.timeoutTimer.cancel();
            captureController.timeoutTimer.start();
            // Without camera permission the ES202 failure goes through the wrapped callback, so
            // unlike the ES205 case it does update session state.
            if (ContextCompat.checkSelfPermission(captureController.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // The maximum is applied before the minimums below, so where a controller maximum
                // is smaller than a minimum, the minimum wins.
                if (desiredWidth > captureController.maxImageWidth) {
                    Log.e("CaptureManager",
                            "desired width is greater than max image width which is " + captureController.maxImageWidth
                                    + ", new desiredWidth is " + captureController.maxImageWidth);
                    desiredWidth = captureController.maxImageWidth;
                }
                if (desiredHeight > captureController.maxImageHeight) {
                    Log.e("CaptureManager",
                            "desired height is greater than max image height which is " + captureController.maxImageHeight
                                    + ", new desiredHeight is " + captureController.maxImageHeight);
                    desiredHeight = captureController.maxImageHeight;
                }
                // Type 3 needs at least 700x900 and every other type at least 800x600. A 640x480
                // request becomes 700x900 for type 3 and 800x600 for type 1.
                if (captureType == 3) {
                    if (desiredWidth < 700) {
                        desiredWidth = 700;
                        Log.e("CaptureManager",
                                "desiredWidth is less than minimum selfie width which is 700. new desiredWidth is 700");
                    }
                    if (desiredHeight < 900) {
                        desiredHeight = 900;
                        Log.e("CaptureManager",
                                "desiredHeight is less than minimum selfie height which is 900, new desiredHeight is 900");
                    }
                } else {
                    if (desiredWidth < 800) {
                        desiredWidth = 800;
                        Log.e("CaptureManager",
                                "desiredWidth is less than minimum id width which is 800, new desiredWidth is 800");
                    }
                    if (desiredHeight < 600) {
                        desiredHeight = 600;
                        Log.e("CaptureManager",
                                "desiredHeight is less than minimum id height which is 600, new desiredHeight is 600");
                    }
                }
                // The controller's single fragment is reused for each capture, so every field it
                // reads, including captureDone, is reset here before it is shown.
                CameraMLFragment fragment = captureController.fragment;
                captureController.currentFragment = fragment;
                fragment.listener = captureController;
                fragment.frameWidth = desiredWidth;
                fragment.frameHeight = desiredHeight;
                fragment.captureMode = captureType;
                fragment.screenMetaData = metaData;
                fragment.captureDone = false;
                // commit schedules the replacement of whatever is in containerId; it does not run
                // at once.
                fragmentManager.beginTransaction().replace(containerId, captureController.currentFragment).commit();
            } else {
                wrappedCallback.onFailed(
                        new BradenexError("ES202"),
                        captureType
                );
            }
        } else {
            Log.e("Bradenex", "Follow the sequence of the Bradenex SDK");
            callback.onFailed(
                    new BradenexError("ES205"),
                    captureType
            );
        }
    }
}

/*
 * Builds and sends one transliterate request per call through SdkCore; the answer reaches the
 * given callback as a TransliterationResult.
 */
package processing;

import io.bradenex.bradenex_library.api.callbacks.TransliterationCallback;
import io.bradenex.bradenex_library.api.result.TransliterationResult;
import io.bradenex.bradenex_library.bradenex.BradenexBase;

import captureflow.CaptureController;
import core.SdkCore;

/**
 * Sends transliteration requests for the session's document: the text, and the type of the last
 * capture so that the server knows which document it comes from.
 */
public final class TransliterationCallbackFactory {

    private final SdkCore sdkCore;
    private final CaptureController captureController;

    public TransliterationCallbackFactory(SdkCore sdkCore, CaptureController captureController) {
        this.sdkCore = sdkCore;
        this.captureController = captureController;
    }

    public void transliterate(String text, TransliterationCallback callback) {
        // Token and capture type are read at call time: BradenexBase.token is the static session
        // token, and captureType is whatever the controller holds then, so both travel as they
        // stand at that moment.
        sdkCore.send("transliterate",
                SdkCore.json("token", BradenexBase.token, "text", text, "captureType", captureController.captureType),
                callback, TransliterationResult::new);
    }
}

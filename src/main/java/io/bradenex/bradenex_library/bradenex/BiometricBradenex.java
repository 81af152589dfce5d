/*
 * Runs the identity check through one CaptureSessionManager: initialization, document capture,
 * document extraction and transliteration. Each server call wraps the app's callback in a
 * forwarder and hands it to the manager's SdkCore. Each extraction posts to "extract/" plus its
 * document name, carrying the token saved by the last initialization. That token is read when the
 * extraction is called, so an extraction made before initialize has answered sends no token at
 * all.
 */
package io.bradenex.bradenex_library.bradenex;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import io.bradenex.bradenex_library.api.callbacks.BradenexCallback;
import io.bradenex.bradenex_library.api.callbacks.GenericIdExtractionCallback;
import io.bradenex.bradenex_library.api.callbacks.IdExtractionCallback;
import io.bradenex.bradenex_library.api.callbacks.PassportExtractionCallback;
import io.bradenex.bradenex_library.api.callbacks.TransliterationCallback;
import io.bradenex.bradenex_library.api.result.GenericIdExtractionResult;
import io.bradenex.bradenex_library.api.result.IdExtractionResult;
import io.bradenex.bradenex_library.api.result.PassportExtractionResult;
import io.bradenex.bradenex_library.capture.CaptureCallback;
import io.bradenex.bradenex_library.capture.CaptureResult;
import io.bradenex.bradenex_library.capture.CaptureScreenMetaData;

/**
 * The identity-check part of the instance. It owns the CaptureSessionManager and hands the app's
 * callbacks on wrapped in the forwarders, which keep the session's state.
 */
public class BiometricBradenex {

    /**
     * Holds the SdkCore, the capture controller and the transliteration helper that every job here
     * uses.
     */
    public final CaptureSessionManager captureSessionManager;

    protected BiometricBradenex(Context context, String baseUrl, String apiKey) {
        captureSessionManager = new CaptureSessionManager(context, baseUrl, apiKey);
    }

    /**
     * Sends the API key to the server. The result carries the session's token.
     */
    public void initialize(BradenexCallback callback) {
        // The forwarder stores the returned token in BradenexBase.token for later requests.
        captureSessionManager.sdkCore.initialize(new InitializationForwarder(captureSessionManager, callback));
    }

    public void startCapture(FragmentManager fragmentManager,
                             int containerId,
                             int captureType,
                             int desiredWidth,
                             int desiredHeight,
                             @Nullable CaptureScreenMetaData metaData,
                             CaptureCallback callback) {
        captureSessionManager.startCapture(fragmentManager, containerId, captureType, desiredWidth, desiredHeight, metaData, callback);
    }

    public void extractIdData(CaptureResult front, CaptureResult back, IdExtractionCallback callback) {
        // Posts both sides to extract/id, with BradenexBase.token as it stands at this call.
        captureSessionManager.sdkCore.extract("id", BradenexBase.token, front, back,
                new IdExtractionForwarder(captureSessionManager, callback), IdExtractionResult::new);
    }

    public void extractGenericIdData(CaptureResult front, CaptureResult back, GenericIdExtractionCallback callback) {
        // The same upload as extractIdData, posted to extract/generic-id and parsed as
        // GenericIdExtractionResult.
        captureSessionManager.sdkCore.extract("generic-id", BradenexBase.token, front, back,
                new GenericIdExtractionForwarder(captureSessionManager, callback), GenericIdExtractionResult::new);
    }

    public void extractPassportData(CaptureResult passport, PassportExtractionCallback callback) {
        // A passport has a single page: it goes as front, and the null back is left out of the
        // body.
        captureSessionManager.sdkCore.extract("passport", BradenexBase.token, passport, null,
                new PassportExtractionForwarder(captureSessionManager, callback), PassportExtractionResult::new);
    }

    /**
     * Transliterates text of the captured document, e.g. a name, into Latin letters.
     */
    public void transliterate(String text, TransliterationCallback callback) {
        // Goes through the manager's transliterationHelper rather than calling SdkCore directly;
        // the forwarder still wraps the callback.
        captureSessionManager.transliterationHelper.transliterate(text, new TransliterationForwarder(captureSessionManager, callback));
    }
}

/*
 * Gives the tests one object that serves as the library's ID, passport, transliteration, capture
 * and NBV-initialize callbacks. Each call adds one string to events, and the last result and
 * capture are kept. Tests compare events.toString(), so the assertions depend on the exact wording
 * of each string. Nbv does the same for the NBV service callbacks, and Number and Social only fix
 * its result type.
 */
package io.bradenex.bradenex_library;

import io.bradenex.bradenex_library.api.callbacks.GenericIdExtractionCallback;
import io.bradenex.bradenex_library.api.callbacks.IdExtractionCallback;
import io.bradenex.bradenex_library.api.callbacks.PassportExtractionCallback;
import io.bradenex.bradenex_library.api.callbacks.TransliterationCallback;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.bradenex.NBVCallback;
import io.bradenex.bradenex_library.bradenex.NBVResult;
import io.bradenex.bradenex_library.capture.CaptureCallback;
import io.bradenex.bradenex_library.capture.CaptureResult;
import io.bradenex.bradenex_library.errors.BradenexError;
import io.bradenex.bradenex_library.nbv_core.initialize.InitializeNBVCallback;
import io.bradenex.bradenex_library.nbv_core.services.flash_calls.NumberVerificationCallback;
import io.bradenex.bradenex_library.nbv_core.services.flash_calls.NumberVerificationResult;
import io.bradenex.bradenex_library.nbv_core.services.social_media.SocialMediaExtractionCallback;
import io.bradenex.bradenex_library.nbv_core.services.social_media.SocialMediaExtractionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * An app's callbacks that write down what they are told, an event a line (e.g. "onFailed ES205 1").
 */
public class Recorder implements IdExtractionCallback, GenericIdExtractionCallback, PassportExtractionCallback,
        TransliterationCallback, CaptureCallback, InitializeNBVCallback {

    /**
     * Kept in call order; ArrayList.toString renders it as "[a, b]", the form used by the tests'
     * expected strings.
     */
    public final List<String> events = new ArrayList<>();
    public BaseBradenexResult result;
    public CaptureResult capture;

    /**
     * Gives null while nothing has been recorded.
     */
    public String last() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    @Override
    public void onResult(BaseBradenexResult result) {
        this.result = result;
        // A missing error concatenates as "null", which SessionTest relies on when it expects a
        // line starting with "onResult null".
        events.add("onResult " + result.getError() + " " + result.getData());
    }

    @Override
    public void onFailure(BradenexError error) {
        events.add("onFailure " + error);
    }

    @Override
    public void onUploadProgress(int progress, int max) {
        events.add("onUploadProgress " + progress + "/" + max);
    }

    @Override
    public void onUploadingDone(int status) {
        events.add("onUploadingDone " + status);
    }

    @Override
    public void onCaptured(CaptureResult captureResult) {
        capture = captureResult;
        // Records the captured image's size as width x height, e.g. "onCaptured 640x480".
        events.add("onCaptured " + captureResult.getImage().getWidth() + "x" + captureResult.getImage().getHeight());
    }

    /**
     * This onFailed overload also records the capture type; the one-argument overload below
     * records only the error.
     */
    @Override
    public void onFailed(BradenexError error, int captureType) {
        events.add("onFailed " + error + " " + captureType);
    }

    @Override
    public void onCancelled(int captureType) {
        events.add("onCancelled " + captureType);
    }

    @Override
    public void onTimeout() {
        events.add("onTimeout");
    }

    @Override
    public void onSuccess() {
        events.add("onSuccess");
    }

    @Override
    public void onFailed(BradenexError error) {
        events.add("onFailed " + error);
    }

    /**
     * The NBV services' callbacks, written down the same way.
     */
    public static class Nbv<R extends NBVResult> implements NBVCallback<R> {

        public final List<String> events = new ArrayList<>();
        /**
         * Stays null until onSuccess, so tests wait on result != null to know that the service
         * answered.
         */
        public R result;

        @Override
        public void onFailed(BradenexError error) {
            events.add("onFailed " + error);
        }

        @Override
        public void onSuccess(R response) {
            result = response;
            events.add("onSuccess");
        }

        @Override
        public void onProcessing(boolean processing) {
            events.add("onProcessing " + processing);
        }

        @Override
        public void onAttemptFailure() {
            events.add("onAttemptFailure");
        }
    }

    /**
     * Number and Social add no code; they bind R and add the interface that each service's method
     * takes.
     */
    public static class Number extends Nbv<NumberVerificationResult> implements NumberVerificationCallback {
    }

    public static class Social extends Nbv<SocialMediaExtractionResult> implements SocialMediaExtractionCallback {
    }
}

/*
 * Keeps one session's progress as a position in STEPS and answers from it whether a capture may
 * start and what status to report.
 */
package io.bradenex.bradenex_library.bradenex;

import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.api.result.InitializationResult;
import io.bradenex.bradenex_library.api.result.TransliterationResult;

import java.util.Arrays;
import java.util.List;

/**
 * The session's steps in order. currentStep names the step the session is at: "initialize" until a
 * session is initialized, "documents" while documents are captured and extracted, "selfie" once a
 * document's extraction is recorded.
 */
public final class ProcessStateTracker {

    private static final List<String> STEPS = Arrays.asList("initialize", "documents", "selfie");

    public String currentStep = "initialize";

    /**
     * Request codes 2 (front) and 4 (back) need an initialized session, 6 (selfie) a recorded
     * extraction. -1, an unknown capture type, never starts.
     */
    public boolean canStart(int requestCode) {
        // With currentStep "documents" (index 1), request code 2 passes (1 >= 1) and code 6 fails
        // (1 >= 2 is false); every positive code other than 6 needs index 1.
        return requestCode > 0 && STEPS.indexOf(currentStep) >= (requestCode == 6 ? 2 : 1);
    }

    /**
     * The session's overall status after an outcome: the number of steps done, or -1 after a
     * failure.
     */
    public int statusFor(boolean success) {
        // For example, 1 at "documents" and 2 at "selfie".
        return success ? STEPS.indexOf(currentStep) : -1;
    }

    /**
     * A result without an error moves the session on from the step it completes: initialization
     * completes "initialize", an extraction "documents". A transliteration works on an extracted
     * document and completes no step.
     */
    public void record(BaseBradenexResult result) {
        if (result.getError() != null || result instanceof TransliterationResult) {
            return;
        }
        // Any other result without an error counts as an extraction.
        int step = result instanceof InitializationResult ? 1 : 2;
        // Moves on only from the step just before, so a repeated or early result changes nothing:
        // an extraction at "initialize" or a second initialization at "documents" is ignored.
        if (STEPS.indexOf(currentStep) == step - 1) {
            currentStep = STEPS.get(step);
        }
    }
}

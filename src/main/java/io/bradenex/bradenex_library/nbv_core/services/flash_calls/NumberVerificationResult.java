/*
 * Carries the verified number as both a library base result and an NBV result. This lets
 * NumberVerifier.handleResult take it as an NbvBradenexResult and cast it back.
 */
package io.bradenex.bradenex_library.nbv_core.services.flash_calls;

import io.bradenex.bradenex_library.api.NbvBradenexResult;
import io.bradenex.bradenex_library.bradenex.BradenexResultBase;

/**
 * A verified phone number: the flash call that the server asked for reached it.
 */
public class NumberVerificationResult extends BradenexResultBase implements NbvBradenexResult {

    private final String phoneNumber;

    public NumberVerificationResult(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

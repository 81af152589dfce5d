/*
 * Binds the generic NBVCallback to NumberVerificationResult, the type NumberVerifier passes to
 * onSuccess.
 */
package io.bradenex.bradenex_library.nbv_core.services.flash_calls;

import io.bradenex.bradenex_library.bradenex.NBVCallback;

public interface NumberVerificationCallback extends NBVCallback<NumberVerificationResult> {
}

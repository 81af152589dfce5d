/*
 * The two ways a request ends; SdkCore.request calls exactly one of them, on the main thread.
 */
package io.bradenex.bradenex_library.api.callbacks;

import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.errors.BradenexError;

/**
 * Receives the outcome of one server request on the main thread.
 */
public interface BradenexCallback {
    void onResult(BaseBradenexResult result);
    void onFailure(BradenexError error);
}

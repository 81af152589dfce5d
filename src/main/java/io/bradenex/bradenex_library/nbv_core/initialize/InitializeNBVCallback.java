/*
 * Reports how session initialization ended: success with no data, or a BradenexError.
 */
package io.bradenex.bradenex_library.nbv_core.initialize;

import io.bradenex.bradenex_library.errors.BradenexError;

public interface InitializeNBVCallback {
    void onSuccess();
    void onFailed(BradenexError error);
}

/*
 * Callback for NBV operations, generic over the NBVResult subtype that onSuccess delivers.
 */
package io.bradenex.bradenex_library.bradenex;

import io.bradenex.bradenex_library.errors.BradenexError;

public interface NBVCallback<R extends NBVResult> {
    void onFailed(final BradenexError error);
    void onSuccess(final R response);
    void onProcessing(final boolean processing);
    void onAttemptFailure();
}

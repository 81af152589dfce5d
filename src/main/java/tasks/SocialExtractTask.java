/*
 * Runnable queued through NbvTaskExecutor that makes one nbv/social request and wraps the answer
 * in a SocialResult for the callback.
 */
package tasks;

import io.bradenex.bradenex_library.api.callbacks.BradenexCallback;
import io.bradenex.bradenex_library.api.result.social.SocialResult;

import core.SdkCore;

/**
 * One social lookup: the address and the "-"-joined platforms go to the server with the session's
 * token (trackingId) and the previous token (orgId).
 */
public final class SocialExtractTask implements Runnable {

    private final NbvTaskExecutor executor;
    private final String trackingId;
    private final String orgId;
    private final String email;
    private final String platforms;
    private final BradenexCallback callback;

    public SocialExtractTask(NbvTaskExecutor executor, String trackingId, String orgId, String email, String platforms, BradenexCallback callback) {
        this.executor = executor;
        this.trackingId = trackingId;
        this.orgId = orgId;
        this.email = email;
        this.platforms = platforms;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Field names differ from the request's keys: trackingId travels as token and orgId as
            // previousToken.
            executor.sdkCore.request("nbv/social",
                    SdkCore.json("token", trackingId, "previousToken", orgId, "email", email, "platforms", platforms),
                    callback, SocialResult::new);
        } finally {
            // Runs even when request throws, so the executor's slot is always freed and isBusy
            // turns false for the next task.
            executor.running = null;
        }
    }
}

/*
 * Adds upload progress to the outcome callback; SdkCore.request posts progress only to callbacks
 * of this type.
 */
package io.bradenex.bradenex_library.api.callbacks;

/**
 * A request that uploads captured images: onUploadProgress as the bytes go out, then
 * onUploadingDone with the server's HTTP status, then onResult or onFailure.
 */
public interface UploadCallback extends BradenexCallback {
    /**
     * progress is the number of JSON body bytes written so far, and max is the body's total
     * length.
     */
    void onUploadProgress(int progress, int max);
    void onUploadingDone(int status);
}

/*
 * Callback for passport extraction, with upload progress from UploadCallback.
 */
package io.bradenex.bradenex_library.api.callbacks;

public interface PassportExtractionCallback extends UploadCallback {
}

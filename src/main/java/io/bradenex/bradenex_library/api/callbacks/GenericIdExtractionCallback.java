/*
 * Callback for generic ID extraction, with upload progress from UploadCallback.
 */
package io.bradenex.bradenex_library.api.callbacks;

public interface GenericIdExtractionCallback extends UploadCallback {
}

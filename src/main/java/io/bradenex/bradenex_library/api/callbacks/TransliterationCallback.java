/*
 * Callback for transliteration; as a plain BradenexCallback it receives no upload progress.
 */
package io.bradenex.bradenex_library.api.callbacks;

public interface TransliterationCallback extends BradenexCallback {
}

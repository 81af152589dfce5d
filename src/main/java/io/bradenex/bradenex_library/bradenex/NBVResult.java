package io.bradenex.bradenex_library.bradenex;

/**
 * What an NBV service hands the app through NBVCallback.onSuccess.
 */
public interface NBVResult {
}

package io.bradenex.bradenex_library.api;

/**
 * A result of an NBV service, as the service's handleResult takes it.
 */
public interface NbvBradenexResult {
}

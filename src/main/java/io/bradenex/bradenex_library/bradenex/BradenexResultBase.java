package io.bradenex.bradenex_library.bradenex;

/**
 * Superclass of the results the NBV services hand the app.
 */
public abstract class BradenexResultBase implements NBVResult {
}

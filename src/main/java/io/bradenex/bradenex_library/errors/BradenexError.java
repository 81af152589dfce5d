/*
 * Wraps an error code string; toString and getCode both return it, and isTerminationError is the
 * only check built into the class.
 */
package io.bradenex.bradenex_library.errors;

/**
 * An error reported to the app by its code, e.g. ES205 for a capture out of order. ES100 means the
 * server could not be reached or answered in a form the library does not read.
 */
public class BradenexError {

    private final String code;

    public BradenexError(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * ES102: the server does not know the session (unknown or ended token). The session has to be
     * initialized again.
     */
    public boolean isTerminationError() {
        // Constant-first equals, so a null code gives false rather than throwing.
        return "ES102".equals(code);
    }

    @Override
    public String toString() {
        return code;
    }
}

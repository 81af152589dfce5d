/*
 * The token is static, so every instance and request reads the same one.
 */
package io.bradenex.bradenex_library.bradenex;

/**
 * Holds the session's token, stored by InitializationForwarder and sent with every later request.
 */
public abstract class BradenexBase {

    public static String token;
}

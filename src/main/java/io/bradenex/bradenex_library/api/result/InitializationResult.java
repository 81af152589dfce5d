/*
 * Adds the session token to the common fields of the answer.
 */
package io.bradenex.bradenex_library.api.result;

import org.json.JSONObject;

/**
 * The server's answer to the API key: the session's token.
 */
public class InitializationResult extends BaseBradenexResult {

    private final String token;

    public InitializationResult(JSONObject answer) {
        super(answer);
        // Null when the answer has no token field.
        token = answer.optString("token", null);
    }

    public String getToken() {
        return token;
    }
}

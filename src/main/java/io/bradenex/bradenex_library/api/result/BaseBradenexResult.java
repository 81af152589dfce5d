/*
 * Parses the fields common to every 200 answer, which each result type reads through super.
 */
package io.bradenex.bradenex_library.api.result;

import io.bradenex.bradenex_library.errors.BradenexError;

import org.json.JSONObject;

/**
 * What the server answered to a request: an error code when the request was taken but its work
 * failed, the overall status when it sends one, and the data it returned.
 */
public class BaseBradenexResult {

    private final BradenexError error;
    private final Integer overallStatus;
    private final JSONObject data;

    public BaseBradenexResult(JSONObject answer) {
        // error exists only when the answer names one; a 200 answer can still carry an error.
        error = answer.has("error") ? new BradenexError(answer.optString("error")) : null;
        // Null when the field is absent; a value that is not a number gives 0.
        overallStatus = answer.has("overallStatus") ? answer.optInt("overallStatus") : null;
        JSONObject data = answer.optJSONObject("data");
        // Never null: a missing or non-object data becomes an empty object, so subclasses can read
        // it without checks.
        this.data = data != null ? data : new JSONObject();
    }

    public BradenexError getError() {
        return error;
    }

    public Integer getOverallStatus() {
        return overallStatus;
    }

    public JSONObject getData() {
        return data;
    }
}

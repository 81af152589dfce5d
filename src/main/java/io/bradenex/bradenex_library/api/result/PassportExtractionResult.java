/*
 * Passport extraction answer; it adds nothing to the common fields.
 */
package io.bradenex.bradenex_library.api.result;

import org.json.JSONObject;

public class PassportExtractionResult extends BaseBradenexResult {

    public PassportExtractionResult(JSONObject answer) {
        super(answer);
    }
}

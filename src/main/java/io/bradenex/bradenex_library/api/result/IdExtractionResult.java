/*
 * ID extraction answer, holding only the common fields.
 */
package io.bradenex.bradenex_library.api.result;

import org.json.JSONObject;

public class IdExtractionResult extends BaseBradenexResult {

    public IdExtractionResult(JSONObject answer) {
        super(answer);
    }
}

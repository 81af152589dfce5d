/*
 * Generic ID extraction answer; it adds nothing to the common fields.
 */
package io.bradenex.bradenex_library.api.result;

import org.json.JSONObject;

public class GenericIdExtractionResult extends BaseBradenexResult {

    public GenericIdExtractionResult(JSONObject answer) {
        super(answer);
    }
}

/*
 * Transliteration answer, holding only the common fields.
 */
package io.bradenex.bradenex_library.api.result;

import org.json.JSONObject;

public class TransliterationResult extends BaseBradenexResult {

    public TransliterationResult(JSONObject answer) {
        super(answer);
    }
}

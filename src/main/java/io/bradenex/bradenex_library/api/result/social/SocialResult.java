/*
 * Reads the social lookup out of the answer's data into a list of platform entries and one
 * EmailData.
 */
package io.bradenex.bradenex_library.api.result.social;

import io.bradenex.bradenex_library.api.NbvBradenexResult;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The server's social lookup of an address: one entry per asked platform, and what it found of the
 * address's domain.
 */
public class SocialResult extends BaseBradenexResult implements NbvBradenexResult {

    private final ArrayList<SocialData> socialDataArrayList = new ArrayList<>();
    private final EmailData emailData;

    public SocialResult(JSONObject answer) {
        super(answer);
        // A missing social array gives an empty list.
        JSONArray social = getData().optJSONArray("social");
        for (int i = 0; social != null && i < social.length(); i++) {
            JSONObject entry = social.optJSONObject(i);
            // A missing field becomes an empty string; every value is kept as text, isRegistered
            // included.
            socialDataArrayList.add(new SocialData(entry.optString("platform"), entry.optString("userName"),
                    entry.optString("isRegistered"), entry.optString("matchResult")));
        }
        JSONObject email = getData().optJSONObject("email");
        // Without an email object every field takes its default: domainExits and free become
        // false, and score becomes NaN.
        if (email == null) {
            email = new JSONObject();
        }
        emailData = new EmailData(email.optBoolean("domainExits"), (float) email.optDouble("score"), email.optBoolean("free"));
    }

    public ArrayList<SocialData> getSocialDataArrayList() {
        return socialDataArrayList;
    }

    public EmailData getEmailData() {
        return emailData;
    }
}

/*
 * Holds one social entry from the server; because it is a SocialMediaExtractionResult.Social, it
 * can be passed wherever that type is expected.
 */
package io.bradenex.bradenex_library.api.result.social;

import io.bradenex.bradenex_library.nbv_core.services.social_media.SocialMediaExtractionResult;

/**
 * One platform of a social lookup, as the server sent it: the same four strings as the app's
 * SocialMediaExtractionResult.Social.
 */
public class SocialData extends SocialMediaExtractionResult.Social {

    public SocialData(String platform, String userName, String isRegistered, String matchResult) {
        super(platform, userName, isRegistered, matchResult);
    }
}

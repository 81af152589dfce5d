/*
 * Builds the NBV login holder and the number and social services together for one instance.
 */
package io.bradenex.bradenex_library.bradenex;

import android.content.Context;

import io.bradenex.bradenex_library.nbv_core.services.social_media.SocialMediaExtractor;

import core.SdkCore;
import verification.NumberVerifier;

/**
 * The NBV services of the instance. They reach the server through the SdkCore that the instance
 * created, the same server as baseUrl.
 */
public final class NBVComponents {

    public final Initializer initializer;
    public final NumberVerifier phoneVerification;
    public final SocialMediaExtractor socialMediaExtractor;

    public NBVComponents(Context context) {
        // SdkCore.instance is read once, here, so SdkCore.create must run first or the Initializer
        // holds null.
        initializer = new Initializer(SdkCore.instance);
        phoneVerification = new NumberVerifier(context);
        socialMediaExtractor = new SocialMediaExtractor(context);
    }

    /**
     * Logs the NBV user in through its service.
     */
    public static final class Initializer {

        public final SdkCore service;

        /**
         * Package-private, so only NBVComponents creates one.
         */
        Initializer(SdkCore service) {
            this.service = service;
        }
    }
}

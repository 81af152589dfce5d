/*
 * Defines the string keys for the social media platforms a social check can name, plus a helper
 * that returns all of them as a list. The values are lowercase identifiers, and the list type
 * matches the ArrayList<String> platforms parameter of Bradenex.verifySocial.
 */
package io.bradenex.bradenex_library.bradenex;

import java.util.ArrayList;

/**
 * Serves only as a namespace for the nested constant holder; it declares no state or methods of
 * its own.
 */
public final class BradenexNBVConstants {

    /**
     * Each constant is the exact value a platforms list should hold. A platform added here must
     * also be added to getAllowedSocialMedia, which lists the constants by hand.
     */
    public static final class SocialMediaPlatforms {

        public static final String APPLE = "apple";
        public static final String GOOGLE = "google";
        public static final String MICROSOFT = "microsoft";
        public static final String YAHOO = "yahoo";
        public static final String SAMSUNG = "samsung";
        public static final String LINKEDIN = "linkedin";
        public static final String SKYPE = "skype";
        public static final String FACEBOOK = "facebook";
        public static final String TWITTER = "twitter";
        public static final String DISCORD = "discord";
        public static final String INSTAGRAM = "instagram";
        public static final String GITHUB = "github";
        public static final String ATLASSIAN = "atlassian";
        public static final String ADOBE = "adobe";
        public static final String WORDPRESS = "wordpress";
        public static final String BOOKING = "booking";
        public static final String AIRBNB = "airbnb";
        public static final String AMAZON = "amazon";
        public static final String EBAY = "ebay";
        public static final String SPOTIFY = "spotify";
        public static final String DISNEY_PLUS = "disneyplus";
        public static final String NETFLIX = "netflix";

        /**
         * Builds a fresh list on every call, holding all 22 constants in declaration order, so a
         * caller can add or remove entries without affecting later calls.
         */
        public static ArrayList<String> getAllowedSocialMedia(){
            ArrayList<String> socialMedia = new ArrayList<>();
            socialMedia.add(SocialMediaPlatforms.APPLE);
            socialMedia.add(SocialMediaPlatforms.GOOGLE);
            socialMedia.add(SocialMediaPlatforms.MICROSOFT);
            socialMedia.add(SocialMediaPlatforms.YAHOO);
            socialMedia.add(SocialMediaPlatforms.SAMSUNG);
            socialMedia.add(SocialMediaPlatforms.LINKEDIN);
            socialMedia.add(SocialMediaPlatforms.SKYPE);
            socialMedia.add(SocialMediaPlatforms.FACEBOOK);
            socialMedia.add(SocialMediaPlatforms.TWITTER);
            socialMedia.add(SocialMediaPlatforms.DISCORD);
            socialMedia.add(SocialMediaPlatforms.INSTAGRAM);
            socialMedia.add(SocialMediaPlatforms.GITHUB);
            socialMedia.add(SocialMediaPlatforms.ATLASSIAN);
            socialMedia.add(SocialMediaPlatforms.ADOBE);
            socialMedia.add(SocialMediaPlatforms.WORDPRESS);
            socialMedia.add(SocialMediaPlatforms.BOOKING);
            socialMedia.add(SocialMediaPlatforms.AIRBNB);
            socialMedia.add(SocialMediaPlatforms.AMAZON);
            socialMedia.add(SocialMediaPlatforms.EBAY);
            socialMedia.add(SocialMediaPlatforms.SPOTIFY);
            socialMedia.add(SocialMediaPlatforms.DISNEY_PLUS);
            socialMedia.add(SocialMediaPlatforms.NETFLIX);
            return socialMedia;
        }
    }
}

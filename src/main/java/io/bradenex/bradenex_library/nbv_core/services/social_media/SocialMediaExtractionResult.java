/*
 * Holds the outcome of one social media lookup: the email that was checked, three email-level
 * values, and one Social entry per platform. SocialMediaExtractor.handleResult builds it from a
 * SocialResult and passes it to the success callback, and every field is final and set only in the
 * constructor.
 */
package io.bradenex.bradenex_library.nbv_core.services.social_media;

import io.bradenex.bradenex_library.bradenex.BradenexResultBase;

import java.util.ArrayList;

/**
 * <p>
 * Contains the result social media extraction
 * </p>
 */
public class SocialMediaExtractionResult extends BradenexResultBase {

    private final String userEmail;
    private final Boolean domainExits;
    private final Float score;
    private final Boolean free;
    /**
     * The constructor stores the list it receives and the getter returns that same list, so a
     * caller that changes it changes this result's list too.
     */
    private final ArrayList<Social> socialArrayList;

    public SocialMediaExtractionResult(String userEmail, Boolean domainExits, Float score, Boolean free, ArrayList<Social> socialArrayList) {
        this.userEmail = userEmail;
        this.domainExits = domainExits;
        this.score = score;
        this.free = free;
        this.socialArrayList = socialArrayList;
    }

    public static class Social {
        private final String platform;
        private final String userName;
        /**
         * Registration and match outcomes stay strings exactly as the SocialData entry supplied
         * them, and nothing here parses them.
         */
        private final String isRegistered;
        private final String matchResult;

        public Social(String platform, String userName, String isRegistered, String matchResult) {
            this.platform = platform;
            this.userName = userName;
            this.isRegistered = isRegistered;
            this.matchResult = matchResult;
        }

        public String getPlatform() {
            return platform;
        }

        public String getUserName() {
            return userName;
        }

        public String getIsRegistered() {
            return isRegistered;
        }

        public String getMatchResult() {
            return matchResult;
        }
    }

    public String getUserEmail() {
        return userEmail;
    }

    public Boolean getDomainExits() {
        return domainExits;
    }

    public Float getScore() {
        return score;
    }

    public Boolean getFree() {
        return free;
    }

    public ArrayList<Social> getSocialArrayList() {
        return socialArrayList;
    }
}

package io.bradenex.bradenex_library.api.result.social;

/**
 * One platform of a social lookup, as the server sent it.
 */
public class SocialData {

    private final String platform;
    private final String userName;
    private final String isRegistered;
    private final String matchResult;

    public SocialData(String platform, String userName, String isRegistered, String matchResult) {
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

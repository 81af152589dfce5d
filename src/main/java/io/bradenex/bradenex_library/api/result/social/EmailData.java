/*
 * Holds the three email values as given; SocialResult always fills them, using false, false and
 * NaN when the server sends none.
 */
package io.bradenex.bradenex_library.api.result.social;

/**
 * What a social lookup found of the address's domain.
 */
public class EmailData {

    private final Boolean domainExits;
    private final Float score;
    private final Boolean free;

    public EmailData(Boolean domainExits, Float score, Boolean free) {
        this.domainExits = domainExits;
        this.score = score;
        this.free = free;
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
}

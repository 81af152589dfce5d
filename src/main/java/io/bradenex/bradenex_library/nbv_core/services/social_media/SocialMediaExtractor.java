/*
 * Checks an email and a list of platform names, joins the allowed names into one hyphen-separated
 * string, and starts a SocialExtractTask with the tracking and organisation ids. A validation
 * failure goes to handleError with an ESN code, and no task starts. The task's callback passes a
 * result to receiveResult and an error to handleError. handleResult, an override, turns a
 * SocialResult into a SocialMediaExtractionResult, calls complete, then hands it to the inherited
 * callback, using the email that extract stored.
 */
package io.bradenex.bradenex_library.nbv_core.services.social_media;

import tasks.SocialExtractTask;

import android.content.Context;

import io.bradenex.bradenex_library.api.NbvBradenexResult;
import io.bradenex.bradenex_library.api.callbacks.BradenexCallback;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.api.result.social.EmailData;
import io.bradenex.bradenex_library.api.result.social.SocialData;
import io.bradenex.bradenex_library.api.result.social.SocialResult;
import io.bradenex.bradenex_library.bradenex.BradenexNBVConstants;
import io.bradenex.bradenex_library.bradenex.PhoneVerificationTimer;
import io.bradenex.bradenex_library.errors.BradenexError;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Validates the input, runs one SocialExtractTask, and reports the outcome through callback or
 * handleError.
 */
public final class SocialMediaExtractor extends PhoneVerificationTimer {

    /**
     * extract sets this and handleResult reads it, so the result carries whatever value the latest
     * extract call stored.
     */
    public String userEmail;

    public SocialMediaExtractor(Context context) {
        super(context);
    }

    /**
     * Initiates social media extraction
     *
     * @param email           of the user
     * @param socialMediaList from whom data is to be extracted
     */
    public final void extract(String trackingId, String orgId, String email, ArrayList<String> socialMediaList) {
        // Both values are stored before any validation, so they stay set even when extract ends
        // with an error.
        userEmail = email;
        this.trackingId = trackingId;
        Pattern pattern = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+");
        if (!pattern.matcher(email).matches()) {
            handleError(new BradenexError("ESN-301"));
            return;
        }
        StringBuilder formattedSocialMediaList = new StringBuilder();
        ArrayList<String> allowedSocialMedia = BradenexNBVConstants.SocialMediaPlatforms.getAllowedSocialMedia();
        // A null, empty or disallowed entry aborts the whole list instead of being skipped. For
        // ["a", "b"] with both allowed, the result is "a-b". An empty list leaves the builder
        // empty, and the length check below turns that into ESN-303.
        for (int i = 0; i < socialMediaList.size(); i++) {
            String platform = socialMediaList.get(i);
            if (platform != null && !platform.isEmpty() && allowedSocialMedia.contains(platform)) {
                formattedSocialMediaList.append(platform);
                if (i < socialMediaList.size() - 1) { //no separator after the last one
                    formattedSocialMediaList.append("-");
                }
            } else {
                formattedSocialMediaList = null;
                break;
            }
        }
        if (formattedSocialMediaList == null) {
            handleError(new BradenexError("ESN-303"));
            return;
        }
        // A new callback is built on each call, and it casts every result to SocialResult, so the
        // task must deliver that type.
        BradenexCallback callback = new BradenexCallback() {
            @Override
            public void onResult(BaseBradenexResult bradenexResult) {
                receiveResult((SocialResult) bradenexResult);
            }

            @Override
            public void onFailure(BradenexError error) {
                handleError(error);
            }
        };

        // When the executor reports it is blocked, extract returns here without calling
        // handleError.
        if (taskExecutor.isBlocked(callback)) {
            return;
        }
        BradenexError error;

        // The checks run in this order, so only the code of the first failing condition is
        // reported.
        if (trackingId == null || trackingId.isEmpty()) {
            error = new BradenexError("ESN-104");
        } else if (email.isEmpty()) {
            error = new BradenexError("ESN-301");
        } else if (orgId == null || orgId.isEmpty()) {
            error = new BradenexError("ESN-302");
        } else if (formattedSocialMediaList.length() == 0) {
            error = new BradenexError("ESN-303");
        } else {
            // The task starts only when the executor is not busy, and either way extract returns
            // without reporting an error.
            if (!taskExecutor.isBusy(callback)) {
                taskExecutor.execute(new SocialExtractTask(taskExecutor, trackingId, orgId, email, formattedSocialMediaList.toString(), callback));
            }
            return;
        }
        handleError(error);
    }

    @Override
    public final void handleResult(NbvBradenexResult result) {
        SocialResult socialResult = (SocialResult) result;
        // One Social is made per SocialData entry, kept in the same order.
        ArrayList<SocialMediaExtractionResult.Social> socialArrayList = new ArrayList<>();

        for (SocialData socialData : socialResult.getSocialDataArrayList()) {
            socialArrayList.add(new SocialMediaExtractionResult.Social(
                    socialData.getPlatform(),
                    socialData.getUserName(),
                    socialData.getIsRegistered(),
                    socialData.getMatchResult()
            ));
        }

        // getEmailData must be non-null here, because its three values are read directly.
        EmailData emailData = socialResult.getEmailData();
        SocialMediaExtractionResult extractionResult = new SocialMediaExtractionResult(
                userEmail,
                emailData.getDomainExits(),
                emailData.getScore(),
                emailData.getFree(),
                socialArrayList
        );

        // Stops the timer so it does not keep running after a result has arrived, and sets both
        // flags before callback is called, so the callback sees the finished state.
        complete();

        // This is the inherited callback field, not the local one built in extract. When it is
        // null, the result is dropped after complete has already run.
        if (callback != null) {
            callback.onSuccess(extractionResult);
        }
    }
}

/*
 * Runs the library's NBV services (the NBV login, flash-call number verification and the e-mail
 * lookup on social platforms) against the StubServer behind the test host. Recorder.Nbv callbacks
 * write each call down as a string, so one assertEquals checks a whole sequence. Answers that come
 * back over HTTP are awaited with StubHost.runUntil, which keeps idling the main looper until a
 * condition holds. Timeouts are reached by moving the main looper's clock forward with idleFor.
 * Most tests call initialize() first; socialRequestsThatCannotRun shows that without it a request
 * fails with ESN-104.
 */
package io.bradenex.bradenex_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import io.bradenex.bradenex_library.bradenex.BradenexNBVConstants.SocialMediaPlatforms;
import io.bradenex.bradenex_library.nbv_core.services.social_media.SocialMediaExtractionResult;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stub.StubHost;

public class NbvTest extends HostCase {

    @Test
    public void nbvLoginChecksTheCredentials() throws Exception {
        Recorder right = new Recorder();
        Recorder wrong = new Recorder();
        // Both logins are sent before waiting, and runUntil returns only once each recorder has
        // heard back. The wrong password is expected to get ESN-102, the code StubServer answers
        // with when the password differs from the user's nbvUsers entry.
        bradenex.initializeNBV("agent", "agent-password", right);
        bradenex.initializeNBV("agent", "guess", wrong);
        StubHost.runUntil(() -> !right.events.isEmpty() && !wrong.events.isEmpty());

        assertEquals("[onSuccess]", right.events.toString());
        assertEquals("[onFailed ESN-102]", wrong.events.toString());
    }

    @Test
    public void aNumberIsVerifiedByTheFlashCall() throws Exception {
        initialize();
        // The permission and the call-log provider must be in place before verifyNumber, because
        // the verification is completed by calls written to that log.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        StubHost.registerCallLog();
        // This local recorder hides the app field, which is why the calls below pass this.app as
        // the Context.
        Recorder.Number app = new Recorder.Number();
        bradenex.verifyNumber("+201234567890", app);
        // The number expected to call is known only from the server's record of this request, so
        // the test waits for it.
        StubHost.runUntil(() -> server.flashCalls.size() == 1);
        // A call from a number other than the named caller comes first and is expected to give
        // onAttemptFailure without ending the request. The next call, from the named caller, gives
        // onSuccess.
        StubHost.incomingCall(this.app, "+15550001111");
        StubHost.incomingCall(this.app, server.flashCalls.get(0).getString("caller"));
        StubHost.runUntil(() -> app.result != null);

        assertEquals("+201234567890", server.flashCalls.get(0).getString("phoneNumber"));
        assertEquals("[onProcessing true, onAttemptFailure, onSuccess, onProcessing false]", app.events.toString());
        assertEquals("+201234567890", app.result.getPhoneNumber());
    }

    @Test
    public void numberRequestsThatCannotRun() throws Exception {
        initialize();
        Recorder.Number noPermission = new Recorder.Number();
        // Sent before READ_CALL_LOG is granted, so it is expected to fail with ESN-201.
        bradenex.verifyNumber("+201234567890", noPermission);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        Recorder.Number notInternational = new Recorder.Number();
        // Starts with 00 instead of +, so ESN-202 is expected.
        bradenex.verifyNumber("00201234567890", notInternational);
        Recorder.Number first = new Recorder.Number();
        Recorder.Number second = new Recorder.Number();
        // The second request starts while the first is still waiting for its call. The first times
        // out with ESN-203, and the second is expected to get only onProcessing false.
        bradenex.verifyNumber("+201234567890", first);
        bradenex.verifyNumber("+201234567891", second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertEquals("[onProcessing true, onFailed ESN-201, onProcessing false]", noPermission.events.toString());
        assertEquals("[onProcessing true, onFailed ESN-202, onProcessing false]", notInternational.events.toString());
        assertEquals("[onProcessing true, onFailed ESN-203, onProcessing false]", first.events.toString());
        assertEquals("[onProcessing false]", second.events.toString());
    }

    @Test
    public void aShortTimeoutIsRaisedTo60000() throws Exception {
        initialize();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // The checks below show the request still running after 59 seconds and failing at 60, so
        // the 30000 set here was raised to 60000.
        bradenex.setPhoneVerificationTimeout(30000);
        Recorder.Number app = new Recorder.Number();
        bradenex.verifyNumber("+201234567890", app);
        StubHost.runUntil(() -> server.flashCalls.size() == 1);
        bradenex.setPhoneVerificationTimeout(60000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        String before = app.events.toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("[onProcessing true]", before);
        assertEquals("[onProcessing true, onFailed ESN-203, onProcessing false]", app.events.toString());
        // A new request is expected to start here, unlike the second one in
        // numberRequestsThatCannotRun, so the timed-out request no longer counts as running.
        Recorder.Number next = new Recorder.Number();
        bradenex.verifyNumber("+201234567890", next);
        assertEquals("[onProcessing true]", next.events.toString());
    }

    @Test
    public void anAddressIsLookedUpOnThePlatforms() throws Exception {
        initialize();
        Recorder.Social app = new Recorder.Social();
        bradenex.verifySocial("previous-token", "jane.doe@example.com",
                new ArrayList<>(Arrays.asList(SocialMediaPlatforms.GOOGLE, SocialMediaPlatforms.FACEBOOK, SocialMediaPlatforms.GITHUB)), app);
        StubHost.runUntil(() -> app.result != null);

        SocialMediaExtractionResult result = app.result;
        StringBuilder platforms = new StringBuilder();
        for (SocialMediaExtractionResult.Social social : result.getSocialArrayList()) {
            platforms.append(social.getPlatform()).append(' ').append(social.getUserName()).append(' ')
                    .append(social.getIsRegistered()).append(' ').append(social.getMatchResult()).append(';');
        }
        // The google name janedoe equals the local part jane.doe once everything but letters and
        // digits is dropped, so it matches. Facebook has no account, which leaves an empty name
        // between two spaces. The github name jdoe is registered but does not match.
        assertEquals("google janedoe true true;facebook  false false;github jdoe true false;", platforms.toString());
        assertEquals("jane.doe@example.com", result.getUserEmail());
        assertTrue(result.getDomainExits());
        assertEquals(false, result.getFree());
        // The existing domain gives 0.5, and 2 of the 3 platforms having an account adds 0.5 * 2 /
        // 3, for about 0.833.
        assertEquals(0.5f + 0.5f * 2 / 3, result.getScore(), 0.0001f);
    }

    @Test
    public void socialRequestsThatCannotRun() throws Exception {
        ArrayList<String> google = new ArrayList<>(Arrays.asList(SocialMediaPlatforms.GOOGLE));
        Recorder.Social app = new Recorder.Social();
        bradenex.verifySocial("previous-token", "jane.doe@example.com", google, app);
        initialize();
        // In order: nothing after the @ (ESN-301), an unknown platform and an empty platform list
        // (both ESN-303), and a null previous token (ESN-302).
        bradenex.verifySocial("previous-token", "jane.doe@", google, app);
        bradenex.verifySocial("previous-token", "jane.doe@example.com", new ArrayList<>(Arrays.asList("myspace")), app);
        bradenex.verifySocial("previous-token", "jane.doe@example.com", new ArrayList<>(), app);
        bradenex.verifySocial(null, "jane.doe@example.com", google, app);

        // Checked without runUntil, so each refusal is expected without waiting for a server
        // answer.
        assertEquals("[onFailed ESN-104, onFailed ESN-301, onFailed ESN-303, onFailed ESN-303, onFailed ESN-302]", app.events.toString());
        Recorder.Social subdomain = new Recorder.Social();
        // Mixed case, a subdomain and a two-part ending are expected to be accepted.
        bradenex.verifySocial("previous-token", "Jane.Doe@mail.Example.co.uk", google, subdomain);
        StubHost.runUntil(() -> !subdomain.events.isEmpty());
        assertEquals("[onSuccess]", subdomain.events.toString());
    }
}

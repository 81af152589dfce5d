/*
 * Drives every public job of the library once on the Robolectric host against a StubServer, and
 * prints each outcome in order. Initialization comes first, because the token it stores is sent
 * with the extractions. Front and back are captured before they are extracted, since their
 * CaptureResults are the images that get uploaded. The NBV login precedes number and social
 * verification. Every asynchronous call gets its own Recorder, and StubHost.runUntil waits until
 * that Recorder holds an outcome, so the callbacks posted to the main thread get to run.
 */
package io.bradenex.bradenex_library;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import io.bradenex.bradenex_library.bradenex.Bradenex;
import io.bradenex.bradenex_library.bradenex.BradenexNBVConstants.SocialMediaPlatforms;
import io.bradenex.bradenex_library.capture.CaptureResult;
import io.bradenex.bradenex_library.nbv_core.services.social_media.SocialMediaExtractionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stub.StubHost;
import stub.StubServer;

/**
 * Walks every job of the library once, as an app would, on the stand-in server and the
 * Robolectric host, and prints what came back. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class BradenexExample {

    /**
     * Shared by walkEveryJob and capture: capture starts each screen through it and reaches its
     * capture controller.
     */
    private Bradenex bradenex;

    @Test
    public void walkEveryJob() throws Exception {
        StubServer server = new StubServer();
        Application app = RuntimeEnvironment.getApplication();
        // Set up before any job runs: the captures need a camera, and number verification reads
        // the call log that registerCallLog prepares.
        StubHost.addCamera();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CALL_LOG);
        StubHost.registerCallLog();

        bradenex = Bradenex.getInstance(app, server.baseUrl(), "demo-api-key");
        // Prints whether a second getInstance call, made with empty arguments, returns the very
        // object created above.
        System.out.println("1 create: one instance " + (bradenex == Bradenex.getInstance(app, "", "")));
        Recorder session = new Recorder();
        bradenex.initialize(session);
        // initialize answers through the main looper, so the test waits for the Recorder's last
        // event before anything needs the token.
        StubHost.runUntil(() -> session.last() != null);
        System.out.println("2 initialize: " + session.events);

        // Front, then back, each on a fresh activity; their captures are the images the
        // extractions below upload.
        Recorder front = capture(1);
        Recorder back = capture(2);
        System.out.println("3 capture: front " + front.events + ", back " + back.events);

        Recorder id = new Recorder();
        Recorder genericId = new Recorder();
        Recorder passport = new Recorder();
        Recorder transliteration = new Recorder();
        bradenex.extractIdData(front.capture, back.capture, id);
        bradenex.extractGenericIdData(front.capture, back.capture, genericId);
        bradenex.extractPassportData(front.capture, passport);
        bradenex.transliterate("José Müller", transliteration);
        // All four requests queue on one worker thread and answer in turn; the wait ends only when
        // every Recorder has a result.
        StubHost.runUntil(() -> id.result != null && genericId.result != null && passport.result != null && transliteration.result != null);
        System.out.println("4 ID extraction: " + id.last() + ", statusCode " + bradenex.captureSessionManager.statusCode);
        System.out.println("4 generic ID extraction: " + genericId.last());
        System.out.println("4 passport extraction: " + passport.last());
        System.out.println("4 transliteration: " + transliteration.last());
        // The selfie runs after the extraction results arrive, which is when the session's step
        // can have moved on to selfie.
        System.out.println("3 capture: selfie " + capture(3).events);

        Recorder nbv = new Recorder();
        bradenex.initializeNBV("agent", "agent-password", nbv);
        StubHost.runUntil(() -> nbv.last() != null);
        System.out.println("5 NBV initialize: " + nbv.events);

        // Sets the verification's timeout to 60000 before the verification starts.
        bradenex.setPhoneVerificationTimeout(60000);
        Recorder.Number number = new Recorder.Number();
        bradenex.verifyNumber("+201234567890", number);
        // Waits until the server has received the flash-call request, then simulates an incoming
        // call from the number the server recorded as caller; CallLogObserver matches that number
        // against the expected caller.
        StubHost.runUntil(() -> server.flashCalls.size() == 1);
        StubHost.incomingCall(app, server.flashCalls.get(0).getString("caller"));
        StubHost.runUntil(() -> number.result != null);
        System.out.println("6 number verification: " + number.events + " " + number.result.getPhoneNumber());

        Recorder.Social social = new Recorder.Social();
        // Asks about three platforms; the result holds one entry per platform with its
        // registration and user name, which the loop below prints.
        bradenex.verifySocial("previous-token", "jane.doe@example.com", new ArrayList<>(Arrays.asList(
                SocialMediaPlatforms.GOOGLE, SocialMediaPlatforms.FACEBOOK, SocialMediaPlatforms.GITHUB)), social);
        StubHost.runUntil(() -> social.result != null);
        System.out.print("7 social verification: score " + social.result.getScore() + ", free " + social.result.getFree());
        for (SocialMediaExtractionResult.Social platform : social.result.getSocialArrayList()) {
            System.out.print(", " + platform.getPlatform() + " " + platform.getIsRegistered() + " " + platform.getUserName());
        }
        System.out.println();
        server.stop();
    }

    private Recorder capture(int captureType) {
        Recorder screen = new Recorder();
        // An activity taken through setup provides a live FragmentManager that hosts the capture
        // screen in android.R.id.content.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        bradenex.startCapture(activity.getSupportFragmentManager(), android.R.id.content, captureType, 600, 800, null, screen);
        // Runs the pending fragment transaction so the camera screen is attached before a picture
        // is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the picture on the controller's single CameraMLFragment, which reports the capture
        // back to screen.
        StubHost.takePicture(bradenex.captureSessionManager.captureController.fragment);
        return screen;
    }
}

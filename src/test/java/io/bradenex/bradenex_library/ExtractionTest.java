/*
 * Covers the calls that send captures and text to the server, and how the session manager changes
 * afterwards: statusCode, lastSuccess and processState.currentStep. Each async test blocks in
 * StubHost.runUntil until its Recorder holds a result or a failure.
 */
package io.bradenex.bradenex_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import io.bradenex.bradenex_library.bradenex.BradenexBase;
import io.bradenex.bradenex_library.bradenex.CaptureSessionManager;
import io.bradenex.bradenex_library.capture.CaptureResult;

import org.junit.Test;

import java.util.List;

import stub.StubHost;

public class ExtractionTest extends HostCase {

    @Test
    public void capturedIdIsExtractedAndTheSelfieFollows() throws Exception {
        initialize();
        Recorder early = new Recorder();
        // A selfie started before the documents are done fails with ES205, as the first assertion
        // checks.
        bradenex.startCapture(null, 0, 3, 600, 800, null, early);
        CaptureResult front = capture(1, 800, 600).capture;
        CaptureResult back = capture(2, 800, 600).capture;
        Recorder app = new Recorder();
        bradenex.extractIdData(front, back, app);
        StubHost.runUntil(() -> app.result != null);

        CaptureSessionManager session = bradenex.captureSessionManager;
        List<String> events = app.events;
        assertEquals("[onFailed ES205 3]", early.events.toString());
        assertTrue(events.get(0), events.get(0).startsWith("onUploadProgress "));
        // The third-to-last event is the final upload progress, written as sent/total; equal
        // halves mean the whole body went out.
        String[] upload = events.get(events.size() - 3).substring("onUploadProgress ".length()).split("/");
        assertEquals(upload[1], upload[0]);
        assertEquals("onUploadingDone 200", events.get(events.size() - 2));
        assertTrue(app.last(), app.last().startsWith("onResult null"));
        assertEquals(3, (int) app.result.getOverallStatus());
        assertEquals(3, session.statusCode);
        assertTrue(session.lastSuccess);
        assertEquals("selfie", session.processState.currentStep);
        // With the step now at selfie, the selfie capture goes through; it asked for 600x800 and
        // got 700x900.
        assertEquals("[onCaptured 700x900]", capture(3, 600, 800).events.toString());
    }

    @Test
    public void aMissingSideIsAFailedResult() throws Exception {
        initialize();
        Recorder app = new Recorder();
        // Only a front side is given; the answer arrives as a result holding ES103 rather than
        // through onFailure.
        bradenex.extractIdData(new CaptureResult(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)), null, app);
        StubHost.runUntil(() -> app.result != null);

        CaptureSessionManager session = bradenex.captureSessionManager;
        assertEquals("ES103", app.result.getError().getCode());
        assertFalse(session.lastSuccess);
        assertEquals(2, session.statusCode);
        assertEquals("documents", session.processState.currentStep);
    }

    @Test
    public void anEndedSessionSendsTheStepBackToInitialize() throws Exception {
        initialize();
        // An ended token makes the server answer ES102, a termination error, so the step falls
        // back to initialize.
        BradenexBase.token = "ended-session";
        Recorder app = new Recorder();
        bradenex.extractPassportData(new CaptureResult(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)), app);
        StubHost.runUntil(() -> app.last() != null && app.last().startsWith("onFailure"));

        assertEquals("onFailure ES102", app.last());
        assertEquals("initialize", bradenex.captureSessionManager.processState.currentStep);
        assertFalse(bradenex.captureSessionManager.lastSuccess);
    }

    @Test
    public void theServerStatusMapsToStatusCode() {
        CaptureSessionManager session = bradenex.captureSessionManager;
        // Paired by index: server status 3 maps to 3, 2 to 1, 1 to 2, 0 to 4, and null or the
        // unknown 7 to -1.
        Integer[] overall = {3, 2, 1, 0, null, 7};
        int[] expected = {3, 1, 2, 4, -1, -1};
        for (int i = 0; i < overall.length; i++) {
            session.setOverallStatus(overall[i]);
            assertEquals("overall status " + overall[i], expected[i], session.statusCode);
        }
    }

    @Test
    public void textIsTransliterated() throws Exception {
        initialize();
        Recorder app = new Recorder();
        bradenex.transliterate("José Müller", app);
        StubHost.runUntil(() -> app.result != null);

        // Accents are dropped: é becomes e and ü becomes u.
        assertEquals("Jose Muller", app.result.getData().getString("text"));
        assertEquals(3, bradenex.captureSessionManager.statusCode);
    }
}

/*
 * Drives the capture screen under Robolectric on the host that HostCase sets up. Each test opens
 * or starts a capture and plays camera and main-looper events through StubHost and shadows. It
 * then checks the events a Recorder saw and the session manager's lastSuccess. Together the tests
 * cover a successful document capture, the order, permission and camera errors, and both cancel
 * and timeout.
 */
package io.bradenex.bradenex_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import io.bradenex.bradenex_library.bradenex.CaptureSessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

import stub.StubHost;
import zenlaren.CameraMLFragment;

public class CaptureTest extends HostCase {

    @Test
    public void aDocumentIsCapturedAtTheSettledSize() throws Exception {
        initialize();
        Recorder app = new Recorder();
        // Asks for 600x800; the final assertion expects 800x800, the size that startCapture
        // settled for this mode.
        CameraMLFragment screen = openScreen(1, 600, 800, app);

        assertTrue(screen.isResumed());
        assertEquals("Front of the document", screen.titleTextView.getText().toString());
        assertEquals(View.VISIBLE, screen.cancelButton.getVisibility());
        screen.paused = true;
        // Dropping to STARTED and back to RESUMED runs a pause and a resume; the child count check
        // that follows confirms the resume added no second preview view.
        screen.getParentFragmentManager().beginTransaction().setMaxLifecycle(screen, Lifecycle.State.STARTED).commitNow();
        screen.getParentFragmentManager().beginTransaction().setMaxLifecycle(screen, Lifecycle.State.RESUMED).commitNow();
        assertEquals(1, screen.previewFrameLayout.getChildCount());
        StubHost.showSurface(screen);
        assertTrue(shadowOf(screen.viewModel.cameraSource.camera).isPreviewing());
        // The first frame with no capture request starts the marker animation.
        StubHost.feedFrame(screen);
        assertTrue(((Animatable) screen.markerImageView.getDrawable()).isRunning());
        screen.captureButton.performClick();
        StubHost.feedFrame(screen);
        // Runs pending main-thread work so the result reaches the app and the screen is removed.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[onCaptured 800x800]", app.events.toString());
        assertTrue(bradenex.captureSessionManager.lastSuccess);
        assertFalse(screen.isAdded());
    }

    @Test
    public void capturesOutOfOrderFailWithES205() throws Exception {
        Recorder app = new Recorder();
        // No screen opens here, so a null fragment manager is passed: type 1 is tried before
        // initialize, then type 9 after it.
        bradenex.startCapture(null, 0, 1, 800, 600, null, app);
        initialize();
        bradenex.startCapture(null, 0, 9, 800, 600, null, app);

        assertEquals("[onFailed ES205 1, onFailed ES205 9]", app.events.toString());
        assertEquals("documents", bradenex.captureSessionManager.processState.currentStep);
    }

    @Test
    public void withoutCameraPermissionES202() throws Exception {
        initialize();
        Recorder app = new Recorder();
        // CAMERA is not granted, since only openScreen grants it.
        bradenex.startCapture(null, 0, 1, 800, 600, null, app);

        assertEquals("[onFailed ES202 1]", app.events.toString());
        assertFalse(bradenex.captureSessionManager.lastSuccess);
    }

    @Test
    public void withoutACameraES201() throws Exception {
        // Removes the camera HostCase added, so the view model finds no camera.
        ShadowCamera.clearCameraInfo();
        initialize();
        Recorder app = new Recorder();
        openScreen(2, 800, 600, app);

        assertEquals("[onFailed ES201 2]", app.events.toString());
        assertFalse(bradenex.captureSessionManager.lastSuccess);
    }

    @Test
    public void cancelAndTimeoutEndTheCapture() throws Exception {
        initialize();
        Recorder cancelled = new Recorder();
        CameraMLFragment screen = openScreen(1, 800, 600, cancelled);
        screen.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Recorder timedOut = new Recorder();
        openScreen(1, 800, 600, timedOut);
        // Advances the main looper far enough for the second screen's CaptureTimer to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        CaptureSessionManager session = bradenex.captureSessionManager;
        assertEquals("[onCancelled 1]", cancelled.events.toString());
        assertEquals("[onTimeout]", timedOut.events.toString());
        assertFalse(session.lastSuccess);
        assertFalse(session.captureController.fragment.isAdded());
    }
}

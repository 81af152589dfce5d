/*
 * Base of the Robolectric tests. Before each test it clears the Bradenex singleton, the static
 * token and the call log registration, starts a StubServer and builds a Bradenex pointing at it;
 * after each test it stops the server. Helpers initialize the session, open the capture screen and
 * take a picture through it, each returning the Recorder that saw the app's events.
 */
package io.bradenex.bradenex_library;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import io.bradenex.bradenex_library.bradenex.Bradenex;
import io.bradenex.bradenex_library.bradenex.BradenexBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import calllog.CallLogObserver;
import stub.StubHost;
import stub.StubServer;
import zenlaren.CameraMLFragment;

/**
 * A fresh instance against the stand-in server for each test, as an app gets it on its first
 * getInstance, on a device with a back camera.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostCase {

    protected StubServer server;
    protected Application app;
    protected Bradenex bradenex;

    @Before
    public void startServer() throws Exception {
        // Robolectric keeps the statics of the previous test's application.
        forgetInstance();
        BradenexBase.token = null;
        // Cleared so an observer registered in the previous test does not count as already
        // registered.
        CallLogObserver.registered = false;
        server = new StubServer();
        app = RuntimeEnvironment.getApplication();
        StubHost.addCamera();
        bradenex = Bradenex.getInstance(app, server.baseUrl(), "demo-api-key");
    }

    protected static void forgetInstance() throws ReflectiveOperationException {
        // The singleton lives in the private static field bradenex; nulling it through reflection
        // makes the next getInstance build a new one.
        Field instance = Bradenex.class.getDeclaredField("bradenex");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Recorder initialize() throws InterruptedException {
        Recorder app = new Recorder();
        bradenex.initialize(app);
        // Waits only for the first event, so the Recorder may hold a failure as well as a success.
        StubHost.runUntil(() -> !app.events.isEmpty());
        return app;
    }

    /**
     * Opens the capture screen for captureType in an activity of its own, with the CAMERA
     * permission.
     */
    protected CameraMLFragment openScreen(int captureType, int width, int height, Recorder app) {
        shadowOf(this.app).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        bradenex.startCapture(activity.getSupportFragmentManager(), android.R.id.content, captureType, width, height, null, app);
        // Runs pending main-thread work so the screen is in place before the controller's fragment
        // is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return bradenex.captureSessionManager.captureController.fragment;
    }

    protected Recorder capture(int captureType, int width, int height) {
        Recorder app = new Recorder();
        StubHost.takePicture(openScreen(captureType, width, height, app));
        return app;
    }
}

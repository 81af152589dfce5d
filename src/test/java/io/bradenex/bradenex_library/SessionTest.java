/*
 * Checks that Bradenex keeps a single instance and how it starts a session against StubServer. An
 * accepted key yields a token in BradenexBase.token and a capture session at its documents step. A
 * refused key leaves no token and the session at initialize.
 */
package io.bradenex.bradenex_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.bradenex.bradenex_library.api.result.InitializationResult;
import io.bradenex.bradenex_library.bradenex.Bradenex;
import io.bradenex.bradenex_library.bradenex.BradenexBase;
import io.bradenex.bradenex_library.bradenex.CaptureSessionManager;

import org.junit.Test;

import stub.StubHost;

public class SessionTest extends HostCase {

    @Test
    public void getInstanceKeepsTheFirstInstance() {
        // A second getInstance with another URL and key returns the first instance, so those
        // arguments are ignored.
        assertSame(bradenex, Bradenex.getInstance(app, "http://127.0.0.1:1", "other-key"));
    }

    @Test
    public void initializeStoresTheSessionToken() throws Exception {
        Recorder app = initialize();

        CaptureSessionManager session = bradenex.captureSessionManager;
        assertTrue(app.last(), app.last().startsWith("onResult null"));
        assertEquals(((InitializationResult) app.result).getToken(), BradenexBase.token);
        assertEquals("documents", session.processState.currentStep);
        assertTrue(session.lastSuccess);
        assertEquals(1, session.overallStatus);
    }

    @Test
    public void aRefusedKeyFailsWithoutAToken() throws Exception {
        // Needed because getInstance would otherwise return the instance built with the accepted
        // key.
        forgetInstance();
        bradenex = Bradenex.getInstance(app, server.baseUrl(), "wrong-key");
        Recorder app = new Recorder();
        bradenex.initialize(app);
        StubHost.runUntil(() -> !app.events.isEmpty());

        // ES101 is what StubServer answers when the apiKey is not in its apiKeys list.
        assertEquals("[onFailure ES101]", app.events.toString());
        assertNull(BradenexBase.token);
        assertFalse(bradenex.captureSessionManager.lastSuccess);
        assertEquals("initialize", bradenex.captureSessionManager.processState.currentStep);
    }
}

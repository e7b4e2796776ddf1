package com.teldaren.hbbuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The stand-in server the app talks to during tests, and waiting for its answers. */
public final class Backend {

    private static StubServer server;

    private Backend() {
    }

    /** The stand-in server, emptied, with UrlPath pointed at it and no user logged in. */
    public static synchronized StubServer fresh() throws IOException {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("hbbuser.host", server.url());
        }
        assertEquals("UrlPath reads the stand-in's address", server.url(), UrlPath.host);
        server.reset();
        MyApplication.cleanInfo();
        return server;
    }

    /** Runs the main looper until the condition holds: HTTP answers arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}

package com.teldaren.hbbuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.teldaren.hbbuser.ui.activity.SplashActivity;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.SharedPreUtil;
import com.umeng.socialize.ShareAction;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        System.clearProperty("umeng.wechat");
        System.clearProperty("umeng.share");
        ShareAction.shared.clear();
        return server;
    }

    /**
     * The program's start (a new process) after the guide was seen: Splash, with the token stored
     * (null: a guest), then the HomeActivity it opens, its permission request left aside.
     */
    public static HomeActivity home(String token) throws Exception {
        MyApplication.cleanInfo();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreUtil.putBoolean(app, "is_guide_show", true);
        SharedPreUtil.putString(app, "token", token == null ? "" : token);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> splash.isFinishing());
        HomeActivity home = next(splash, HomeActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    /** Clicks the view and returns the screen that the click started. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        return next(from, screen);
    }

    /** Starts the screen that the activity started last, checking it is of that class. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds: HTTP answers arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Lets the view (a popup too) lay out until it shows the text; the view showing it. */
    public static View shown(final View root, final String text) throws Exception {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return find(root, text) != null;
        });
        return find(root, text);
    }

    /** Clicks the view showing the text, or its parent when only that listens. */
    public static void click(View root, String text) throws Exception {
        View view = shown(root, text);
        (view.isClickable() ? view : (View) view.getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The web page at the URL, as a browser gets it. */
    public static String fetch(String url) throws IOException {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The endpoint's reply (or transport error) to the user, posted through the app's HttpUtil. */
    public static String post(String uid, String url, String json) throws Exception {
        final String[] reply = new String[1];
        HttpUtil.doUidHeaderPostReaquest(uid, url, json, new MyCallBack() {
            @Override
            public void onError(String error) {
                reply[0] = error;
            }

            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }
}

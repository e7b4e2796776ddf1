/*
 * Tests the launch path: SplashActivity waits two seconds and then opens GuideActivity or
 * HomeActivity, logging in first when a token is stored, and HomeActivity's tab buttons each show
 * one fragment. startSplash builds the splash, advances the main looper by two seconds, waits for
 * it to finish and returns the intent it started; tests build the next screen from that intent.
 * Shared preferences carry state between starts within a test: is_guide_show decides whether the
 * guide shows and token whether a login is tried. Each test begins with a fresh StubServer.
 */
package com.teldaren.hbbuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tencent.TIMManager;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.ui.activity.GuideActivity;
import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.teldaren.hbbuser.ui.activity.SplashActivity;
import com.teldaren.hbbuser.ui.fragment.ChuangYeFragment;
import com.teldaren.hbbuser.ui.fragment.DingDanFragment;
import com.teldaren.hbbuser.ui.fragment.HomeFragment;
import com.teldaren.hbbuser.ui.fragment.KeFuFragment;
import com.teldaren.hbbuser.ui.fragment.RedPacketFragment;
import com.teldaren.hbbuser.utils.SharedPreUtil;

import java.util.concurrent.TimeUnit;

import org.robolectric.android.controller.ActivityController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Users;

/** The program's start from SplashActivity, and HomeActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Its recorded requests prove that a guest start contacts nothing.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    /** Starts Splash, lets its 2 s pass and answers arrive, and returns the screen it opened. */
    private Intent startSplash() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the looper by the splash's 2 s runs its delayed step without real waiting.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // With a token the next screen waits for the login reply, so this waits for finish rather
        // than assuming it happened.
        Backend.waitFor(() -> splash.isFinishing());
        // getNextStartedActivity consumes the intent, so a second call would return null.
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Compares class names only; extras and flags are not checked, and a null intent throws here
     * and fails the test.
     */
    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstRunShowsGuideThenHomeAndNextStartSkipsGuide() throws Exception {
        // left with Back during the splash: nothing opens after it
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back during the wait plus teardown must cancel the delayed step: after the 2 s pass
        // nothing has been started.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());

        // First real start: is_guide_show is not yet stored, so the guide opens.
        Intent guideIntent = startSplash();
        assertOpens(GuideActivity.class, guideIntent);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        View start = guide.findViewById(R.id.btn_start);
        ViewPager pager = guide.findViewById(R.id.vp_pager);
        // Three pages; the start button stays hidden until the last, index 2, is reached.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertOpens(HomeActivity.class, shadowOf(guide).getNextStartedActivity());
        // Tapping start stores is_guide_show; with default false only a stored true passes.
        assertTrue(SharedPreUtil.getBoolean(guide, "is_guide_show", false));

        // So the next start skips the guide.
        assertOpens(HomeActivity.class, startSplash());
    }

    @Test
    public void guestStartsAtHomeWithoutAskingTheServer() throws Exception {
        // Guide already seen and no token stored: home opens, no request reaches the server and no
        // uid is set.
        SharedPreUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_guide_show", true);
        assertOpens(HomeActivity.class, startSplash());
        assertTrue(server.requests.isEmpty());
        assertEquals(null, MyApplication.getUid());
    }

    @Test
    public void storedTokenLogsInAndRefusedTokenIsBlanked() throws Exception {
        // A stored token of a real user; the start's login fills MyApplication and logs into
        // TIMManager under the uid.
        Users.User user = server.users.add("13800000001", "pw123456");
        String token = server.users.issueToken(user);
        SharedPreUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_guide_show", true);
        SharedPreUtil.putString(RuntimeEnvironment.getApplication(), "token", token);

        assertOpens(HomeActivity.class, startSplash());
        assertEquals(user.uid, MyApplication.getUid());
        assertEquals("13800000001", MyApplication.getUph());
        assertEquals(token, MyApplication.getToken());
        assertEquals(user.vid, MyApplication.getVid());
        assertEquals(user.uid, TIMManager.getInstance().getLoginUser());

        // A second token for the same user leaves the stored one refused, as the blanked token and
        // toast below show.
        server.users.issueToken(user);
        // Cleared before the restart so the uid checked below comes only from this start.
        MyApplication.cleanInfo();
        assertOpens(HomeActivity.class, startSplash());
        // Default x proves the token is stored as an empty string rather than removed.
        assertEquals("", SharedPreUtil.getString(RuntimeEnvironment.getApplication(), "token", "x"));
        assertEquals(null, MyApplication.getUid());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        // a reply that is no JSON (here a web page) also leads home, as a guest
        SharedPreUtil.putString(RuntimeEnvironment.getApplication(), "token", server.users.issueToken(user));
        // UrlPath.login is a static field; it points at a web page for this start and is restored
        // in finally so later tests reach the real endpoint.
        String login = UrlPath.login;
        UrlPath.login = UrlPath.articleUrl + "about.html";
        try {
            assertOpens(HomeActivity.class, startSplash());
        } finally {
            UrlPath.login = login;
        }
        // A reply that is not JSON logs nobody in.
        assertEquals(null, MyApplication.getUid());
    }

    @Test
    public void homeShowsTheFragmentOfEachTab() throws Exception {
        SharedPreUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_guide_show", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, startSplash()).setup().get();
        int[] tabs = {R.id.rb_home, R.id.rb_order, R.id.rb_redpacket, R.id.rb_kefu, R.id.rb_chuangye};
        Class<?>[] pages = {HomeFragment.class, DingDanFragment.class, RedPacketFragment.class,
                KeFuFragment.class, ChuangYeFragment.class};
        // Walks the tabs from last to first, so the first tab is clicked after all the others have
        // been shown.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            // Runs the posted fragment transactions before checking.
            ShadowLooper.idleMainLooper();
            Fragment shown = null;
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    // At most one fragment may be visible; a second one fails here.
                    assertEquals(null, shown);
                    shown = fragment;
                }
            }
            // If no fragment is visible, shown is null and this throws, failing the test.
            assertEquals(pages[i], shown.getClass());
        }
    }

    @Test
    public void homeShowsOneTabPageAfterItIsRecreated() throws Exception {
        SharedPreUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_guide_show", true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, startSplash()).setup();
        controller.get().findViewById(R.id.rb_order).performClick();
        ShadowLooper.idleMainLooper();
        // Recreation restores saved fragments; counting catches a restored fragment shown
        // alongside one added again.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        int shown = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }
}

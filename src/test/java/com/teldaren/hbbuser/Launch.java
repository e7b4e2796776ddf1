package com.teldaren.hbbuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.teldaren.hbbuser.ui.activity.GuideActivity;
import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.teldaren.hbbuser.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launch run (the README's start command), not a test: Robolectric is the program's host.
 * It starts the stand-in server, starts the program at SplashActivity as Android would, follows
 * it through the guide to HomeActivity and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void run() throws Exception {
        Backend.fresh();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screenshot(splash, "1-splash");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        screenshot(guide, "2-guide");
        ViewPager pager = guide.findViewById(R.id.vp_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        screenshot(guide, "3-guide-last");
        guide.findViewById(R.id.btn_start).performClick();
        next = shadowOf(guide).getNextStartedActivity();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        screenshot(home, "4-home");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> target/screens/" + name + ".png");
    }
}

package com.teldaren.hbbuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.teldaren.hbbuser.ui.activity.GuideActivity;
import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.teldaren.hbbuser.ui.activity.OrderDetailActivity;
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

import stubserver.StubServer;
import stubserver.Users;

/**
 * The launch run (the README's start command), not a test: Robolectric is the program's host.
 * It starts the stand-in server, starts the program at SplashActivity as Android would, follows
 * it through the guide to HomeActivity, starts it again for a user with an order under way, and
 * writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void run() throws Exception {
        StubServer server = Backend.fresh();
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

        // The next start, of a user who logged in before and whose order a driver is carrying
        // (the driver's side moves it through the stand-in server's hook): the orders tab and
        // the order's detail.
        Users.User user = server.users.add("13900000001", "pw123456");
        JSONObject order = new JSONObject();
        order.put("orderType", 2);
        order.put("tradeType", 5);
        order.put("pathway", "上海市黄浦区人民广场1号/121.4737/31.2304/021/张三/13700000002,"
                + "上海市静安区8号/121.4737/31.3304/021/王五/13700000003");
        order.put("totalDistance", 11.12);
        order.put("carSpecification", 4);
        order.put("agencyService", 3);
        order.put("secondaryType", 1);
        String id = server.orders.place(user.uid, order).getString("order_id");
        server.trips.driver(id).grab(server.follows.addDriver("13600000001", "王", "沪A12345")).load().carry();
        home = Backend.home(server.users.issueToken(user));
        home.findViewById(R.id.rb_order).performClick();
        ShadowLooper.idleMainLooper();
        final RecyclerView orders = home.findViewById(R.id.rv_order);
        Backend.waitFor(() -> orders.getAdapter().getItemCount() == 1);
        screenshot(home, "5-orders");
        orders.getChildAt(0).findViewById(R.id.ll_order_detail).performClick();
        final OrderDetailActivity detail = Backend.next(home, OrderDetailActivity.class);
        Backend.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_status)).getText().length() > 0);
        screenshot(detail, "6-order-detail");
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

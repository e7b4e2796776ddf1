/*
 * Robolectric tests for the Home tab: the map and its location, the city picker, vehicle tabs that
 * open an order, driver markers polled from the server, the header, and the news screens. setUp
 * resets the server and sets the system property amap.location, whose latitude, longitude, city
 * code and address the tests later expect on screen and in Intents. startHome goes through
 * SplashActivity to reach HomeActivity and keeps its controller, so that tearDown can end the
 * activity's lifecycle. Asynchronous results are awaited through Backend.waitFor, and
 * server.requests lets a test count calls.
 */
package com.teldaren.hbbuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.teldaren.hbbuser.ui.activity.LoginActivity;
import com.teldaren.hbbuser.ui.activity.NewsActivity;
import com.teldaren.hbbuser.ui.activity.NewsDetailActivity;
import com.teldaren.hbbuser.ui.activity.OrderActivity;
import com.teldaren.hbbuser.ui.activity.SplashActivity;
import com.teldaren.hbbuser.ui.activity.WoDeActivity;
import com.teldaren.hbbuser.utils.SharedPreUtil;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Places;
import stubserver.StubServer;
import stubserver.Users;

/** The Home tab (map, city, vehicles, drivers, header) and the news. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Reset per test; tests read and change its places, users and notices, and count entries in
     * its requests log.
     */
    private StubServer server;
    /**
     * Set only by startHome; it stays null in tests that never open the home screen, which
     * tearDown checks for.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        // Later tests expect 23.1291 and 113.2644 as the map centre and order coordinates, 020 as
        // the city code and the last field as the current address.
        System.setProperty("amap.location", "23.1291,113.2644,广东省,广州市,天河区,440106,020,广州市天河区体育西路");
    }

    @After
    public void tearDown() {
        // Cleared so that the location does not reach other test classes running in the same JVM.
        System.clearProperty("amap.location");
        if (controller != null) {
            // Ends the home activity's lifecycle after each test that started it.
            controller.pause().stop().destroy();
        }
    }

    /** From Splash (guide seen, guest) to HomeActivity on its Home tab. */
    private HomeActivity startHome(boolean permitted) {
        // With permitted false, location and storage stay denied, so a test can see the map before
        // it is allowed to locate.
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The guide flag makes the splash screen go straight to the home screen.
        SharedPreUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_guide_show", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the looper two seconds so that the splash screen's delayed start fires;
        // HomeActivity is then built from the Intent it started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static AMap map(Activity home) {
        return ((TextureMapView) home.findViewById(R.id.map)).getMap();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The application's latest popup window; it is null until any popup has been shown.
     */
    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void mapStartsOnceLocationAndStoragePermissionsAreGivenAndCityCanBePicked() throws Exception {
        final HomeActivity home = startHome(false);
        // Before permission no city is shown and the map stays at its initial latitude of
        // 39.90923.
        assertEquals("", text(home, R.id.tv_area));
        assertEquals(39.90923, map(home).getCameraPosition().target.latitude, 0);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Pausing and resuming repeats the permission check now that it passes; the area then
        // reads 广州, the city without its 市, and the camera centres on the property's coordinates
        // at zoom 16.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("广州", text(home, R.id.tv_area));
        LatLng target = map(home).getCameraPosition().target;
        assertEquals(23.1291, target.latitude, 0);
        assertEquals(113.2644, target.longitude, 0);
        assertEquals(16f, map(home).getCameraPosition().zoom, 0);

        // The picker steps through tabs: 上海市 on the first tab checks the city tab, 上海市 again
        // checks the area tab, and 黄浦区 closes the popup and sets the area to 上海.
        home.findViewById(R.id.ll_area).performClick();
        Backend.waitFor(() -> popup() != null && popup().isShowing());
        final View picker = popup().getContentView();
        View names = picker.findViewById(R.id.city_recycler_view);
        Backend.click(names, "上海市");
        Backend.waitFor(() -> ((RadioButton) picker.findViewById(R.id.tab_city_rb)).isChecked());
        Backend.click(names, "上海市");
        Backend.waitFor(() -> ((RadioButton) picker.findViewById(R.id.tab_area_rb)).isChecked());
        Backend.click(names, "黄浦区");
        assertEquals("上海", text(home, R.id.tv_area));
        assertFalse(popup().isShowing());
    }

    @Test
    public void vehicleAndLoadOpenTheOrderForResult() throws Exception {
        HomeActivity home = startHome(true);
        // The uid is set directly, with no login flow, so the vehicle tab goes on to start the
        // order.
        MyApplication.setUid("1000");
        View tabs = home.findViewById(R.id.tablayout1);
        // The vehicle tab opens a popup of loads; after choosing row 1 and pressing 确定,
        // OrderActivity is started for result 102 with the vehicle, the load, and the located
        // address, coordinates and city code.
        Backend.click(tabs, "小货车");
        Backend.waitFor(() -> popup() != null && popup().isShowing());
        ListView loads = popup().getContentView().findViewById(R.id.lv_setting_popup);
        Backend.shown(loads, "3.3*1.8*1.8米");
        shadowOf(loads).performItemClick(1);
        Backend.click(popup().getContentView(), "确定");
        assertFalse(popup().isShowing());

        ShadowActivity.IntentForResult order = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(102, order.requestCode);
        Intent intent = order.intent;
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("小货车", intent.getStringExtra("cartype"));
        assertEquals(2, intent.getIntExtra("cyId", 0));
        assertEquals(4, intent.getIntExtra("zaizhongtype", 0));
        assertEquals(1.5, intent.getDoubleExtra("carloaddun", 0), 0);
        assertEquals("广州市天河区体育西路", intent.getStringExtra("mCurrentaddress"));
        assertEquals(23.1291, intent.getDoubleExtra("mCurrentlatitude", 0), 0);
        assertEquals(113.2644, intent.getDoubleExtra("mCurrentlongitude", 0), 0);
        assertEquals("020", intent.getStringExtra("mCurrentCityCode"));

        // Clicking the same vehicle tab again must open its popup again.
        Backend.click(tabs, "小货车");
        Backend.waitFor(() -> popup().isShowing());
    }

    @Test
    public void nearbyDriversShowAsMarkersPolledEverySixSeconds() throws Exception {
        final HomeActivity home = startHome(true);
        // The server starts with three drivers; a fourth added on the server appears as marker
        // index 3 only after another poll, and the count of exactly two firstDriverAllIp requests
        // means one first load and one repeat.
        Backend.waitFor(() -> map(home).getMapScreenMarkers().size() == 3);
        server.places.addDriver(new Places.Driver(23.1300, 113.2650, 2));
        Backend.waitFor(() -> map(home).getMapScreenMarkers().size() == 4);
        assertEquals(2, Collections.frequency(server.requests, "firstDriverAllIp"));
        assertEquals(23.13, map(home).getMapScreenMarkers().get(3).getPosition().latitude, 0);
    }

    @Test
    public void headerOpensLoginForAGuestAndMeWithTheUnreadBadgeForAUser() throws Exception {
        HomeActivity home = startHome(false);
        // A guest already sees the envelope icon, while the left of the header opens
        // LoginActivity.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_header_right1).getVisibility());
        home.findViewById(R.id.layout_header_left).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Two notices for a new user; Backend.home builds a logged-in home screen from the token,
        // where the badge, the envelope's sibling, must read 2 and the left of the header opens
        // WoDeActivity.
        Users.User user = server.users.add("13800000005", "pw123456");
        server.notices.post(user.uid, "订单已完成");
        server.notices.post(user.uid, "发票已开出");
        home = Backend.home(server.users.issueToken(user));
        final TextView badge = (TextView) ((ViewGroup) home.findViewById(R.id.iv_header_right1).getParent()).getChildAt(1);
        Backend.waitFor(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        home.findViewById(R.id.layout_header_left).performClick();
        assertEquals(WoDeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void envelopeOpensNewsWhoseLoadMoreAppendsTheNextPageAndAnItemItsPage() throws Exception {
        HomeActivity home = startHome(false);
        home.findViewById(R.id.iv_header_right1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        final RecyclerView groups = news.findViewById(R.id.rv_news);
        // The first page gives three groups; autoLoadmore fetches the next page, which brings the
        // count to five.
        Backend.waitFor(() -> groups.getAdapter().getItemCount() == 3);
        Backend.shown(groups, "12月16日 09:00");
        assertTrue(((SmartRefreshLayout) news.findViewById(R.id.srl_news)).autoLoadmore());
        Backend.waitFor(() -> groups.getAdapter().getItemCount() == 5);
        Backend.shown(groups, "城市配送新线路开通");
        // a group bound again keeps one divider in its nested list
        assertEquals(1, ((RecyclerView) groups.getChildAt(0).findViewById(R.id.rv_news)).getItemDecorationCount());
        // the lead's picture came from the server: image_datu (a BitmapDrawable) is only the placeholder
        final ImageView picture = groups.getChildAt(0).findViewById(R.id.iv_firstpic);
        Backend.waitFor(() -> picture.getDrawable() != null && !(picture.getDrawable() instanceof BitmapDrawable));
        // Clicking a title opens NewsDetailActivity on that item's page, id 2, and the page
        // fetched from the server must carry the title, source, time and body.
        Backend.click(groups, "冬季行车安全提示");

        intent = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        WebView page = detail.findViewById(R.id.wv_article);
        assertEquals(UrlPath.host + "/h5/news.html?id=2", shadowOf(page).getLastLoadedUrl());
        String shown = Backend.fetch(shadowOf(page).getLastLoadedUrl());
        assertTrue(shown, shown.contains("<h1>冬季行车安全提示</h1><p>安全中心 2026-12-16 09:05:00</p><p>雨雪天气请减速慢行，注意货物防潮。</p>"));
    }

    @Test
    public void anEmptyNewsPageEndsLoadMore() throws Exception {
        // With no news the first page is empty, so tv_empty shows; load-more then makes a second
        // informationList request, hides its footer, and refuses to start again.
        server.places.clearNews();
        final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Backend.waitFor(() -> news.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        SmartRefreshLayout refresh = news.findViewById(R.id.srl_news);
        assertTrue(refresh.autoLoadmore());
        final View footer = Backend.find(refresh, "正在加载...");
        Backend.waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals(2, Collections.frequency(server.requests, "informationList"));
        assertFalse(refresh.autoLoadmore());
    }
}

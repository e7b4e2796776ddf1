/*
 * Robolectric tests that drive the ordering screens against a fresh StubServer, checking what each
 * screen shows, what OrderActivity returns and what the server stores. Each test logs a user in
 * and reaches OrderActivity through the Home tab's vehicle popup. It then fills stops, extras and
 * payment by clicking the real views. No screen is started for the test: each started Intent is
 * popped from the starting activity's shadow and built with next, and each result is handed back
 * with back. Every step must therefore come after the click that starts its screen, and before the
 * next screen is read. The server, user and home fields are rebuilt in setUp for every test.
 */
package com.teldaren.hbbuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldaren.hbbuser.ui.activity.AddOffenRoadActivity;
import com.teldaren.hbbuser.ui.activity.AreaActivity;
import com.teldaren.hbbuser.ui.activity.ConfirmPayActivity;
import com.teldaren.hbbuser.ui.activity.DaiLiFuWuActivity;
import com.teldaren.hbbuser.ui.activity.HuoWuBaoXianActivity;
import com.teldaren.hbbuser.ui.activity.FaHuoInfoActivity;
import com.teldaren.hbbuser.ui.activity.OffenRoadActivity;
import com.teldaren.hbbuser.ui.activity.OrderActivity;
import com.teldaren.hbbuser.ui.activity.OtherXuQiuActivity;
import com.teldaren.hbbuser.ui.activity.PriceDetailActivity;
import com.teldaren.hbbuser.ui.activity.SettingPwdActivity;
import com.teldaren.hbbuser.weixinaddressdemo.ShareLocationActivity;
import com.teldaren.hbbuser.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Users;

/**
 * Placing an order. Each test starts at the program's start and opens OrderActivity
 * from the Home tab for a 小货车 (cyId 2) of 1.5 t, from the located place in Shanghai.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * The located start point. pickStop moves only the latitude and keeps LNG, so a 0.1 degree
     * step north gives the 11.12 km leg that every quoted price below assumes.
     */
    private static final double LAT = 31.2304;
    private static final double LNG = 121.4737;

    /**
     * Rebuilt for every test, so orders, vouchers and wallet balances never carry over from one
     * test to the next.
     */
    private StubServer server;
    private Users.User user;
    /**
     * Set by openOrder and kept so that a test can hand OrderActivity's result back to the Home
     * screen that started it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // A new backend per test keeps the counts and indexes asserted below, such as the first
        // order or a list of three, independent of test order.
        server = Backend.fresh();
        // The phone number and password registered here are the credentials whose token openOrder
        // issues.
        user = server.users.add("13900000001", "pw123456");
        // Granting these on the application makes Android's permission checks pass, so no request
        // dialog stands between the clicks and the screens under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private OrderActivity openOrder() throws Exception {
        // Row 1 of the load popup is the 1.5 t size, whose tariff gives the 94.48 quotes used
        // throughout.
        return openOrder(1);
    }

    /**
     * From the program's start, logged in: the Home tab's 小货车 of the load row (0: 1 t, 1: 1.5 t)
     * opens OrderActivity (as HomeFragment starts it, from the located place), once its extras and
     * agencies are loaded.
     */
    private OrderActivity openOrder(int load) throws Exception {
        // The field is overwritten on every call, so after a second openOrder it refers to the
        // newest Home screen.
        home = Backend.home(server.users.issueToken(user));
        Backend.click(home.findViewById(R.id.tablayout1), "小货车");
        // Selects the load row by position; the popup must already be showing, which popup() waits
        // for.
        shadowOf((ListView) popup().findViewById(R.id.lv_setting_popup)).performItemClick(load);
        Backend.click(popup(), "确定");
        // Home starts OrderActivity for a result, so the intent is read as a start-for-result and
        // its request code is checked.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);
        // Clears the queue of started intents, so the next call to next() reads an intent caused
        // by the following click and not the one already consumed here.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        final OrderActivity order = Robolectric.buildActivity(OrderActivity.class, started.intent).setup().get();
        // The field filled last on load serves as the sign that the server's extras and agencies
        // have arrived; without the wait, later clicks could race the loading.
        Backend.waitFor(() -> text(order, R.id.tv_tempbeishu).length() > 0);
        return order;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * screen has no such view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen that from started last, built and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the oldest started intent, which is null when nothing was started, so a click that
        // failed to start a screen fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start, post-create, resume and becomes visible,
        // so its views and load requests exist before the test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the started screen finishes and gives its result to the screen that started it. */
    static void back(Activity from, final Activity started) throws Exception {
        // The started screen must have called finish; waiting for that first means its result code
        // and data are final when they are read.
        Backend.waitFor(() -> started.isFinishing());
        // Passes the started screen's own intent, so the requester matches the request it made,
        // together with the result code and result intent the started screen set.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        // Runs work that onActivityResult posted to the main looper, such as list refreshes,
        // before the caller asserts on them.
        ShadowLooper.idleMainLooper();
    }

    /** The row of a stop list as its adapter shows it. */
    private static View row(ListView list, int position) {
        // A fresh view built with no convertView reflects the adapter's data at call time rather
        // than whatever rows are laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String address(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_address)).getText().toString();
    }

    /** Clicks the row of a stop list. */
    static void clickRow(ListView list, int position) {
        // The row view, position and id passed here are what the list's item click listener
        // receives; the position doubles as the id.
        list.performItemClick(row(list, position), position, position);
    }

    /**
     * Fills the FaHuoInfoActivity that from started last: the map dragged to lat,lng in
     * ShareLocationActivity, the house number and contact typed, then 确定. Its result goes back.
     */
    static FaHuoInfoActivity pickStop(Activity from, double lat, String house, String name) throws Exception {
        // The FaHuoInfoActivity must be the next started screen, so a click on a stop row or an
        // add button has to come just before.
        FaHuoInfoActivity info = next(from, FaHuoInfoActivity.class);
        info.findViewById(R.id.ll_selectaddress2).performClick();
        // The map picker is started from the info screen, so its intent is popped from the queue
        // before any other screen starts.
        ShareLocationActivity map = next(info, ShareLocationActivity.class);
        ((MapView) map.findViewById(R.id.mapview)).getMap()
                .moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, LNG), 16));
        // Lets the camera-change callbacks run, so the address read from the new centre is in
        // place before the map's 确定 is pressed.
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.tv_header_right).performClick();
        // The map finishes with the chosen place, which back delivers to the info screen before
        // the text fields are filled.
        back(info, map);
        ((EditText) info.findViewById(R.id.et_menpaihao)).setText(house);
        ((EditText) info.findViewById(R.id.et_personname)).setText(name);
        ((EditText) info.findViewById(R.id.et_phone)).setText("13700000002");
        info.findViewById(R.id.tv_header_right).performClick();
        // The info screen's result reaches the screen that started it, which then updates its stop
        // row.
        back(from, info);
        return info;
    }

    /** Waits for the total shown to become the given text. */
    private static void waitForPrice(final OrderActivity order, final String price) throws Exception {
        // Compares the whole text, so 94.48 does not match 194.48; the loop ends only when the
        // quote request has answered and the view shows it.
        Backend.waitFor(() -> price.equals(text(order, R.id.tv_zhuangcheprice)));
    }

    @Test
    public void stopsArePickedOnTheMapAddedBetweenAndDeleted() throws Exception {
        OrderActivity order = openOrder();
        ListView stops = order.findViewById(R.id.lv_didian);
        // Before any pick, row 0 holds the located place and row 1 only a placeholder.
        assertEquals("上海市黄浦区人民广场", address(stops, 0));
        assertEquals("卸货点", address(stops, 1));

        clickRow(stops, 0);
        assertEquals("发货信息", text(pickStop(order, LAT, "1号", "张三"), R.id.title_tv));
        // A picked stop reads province, city and district, then the map centre to six decimals in
        // parentheses, then the house number.
        assertEquals("上海市上海市黄浦区(31.230400,121.473700)1号", address(stops, 0));
        clickRow(stops, 1);
        pickStop(order, LAT + 0.1, "8号", "王五");
        assertEquals("上海市上海市黄浦区(31.330400,121.473700)8号", address(stops, 1));
        assertEquals("王五", ((TextView) row(stops, 1).findViewById(R.id.tv_person)).getText().toString());
        // 0.1 degree of latitude is 11.12 km, so the fare is 70 + (11.12 − 5) × 4 = 70 + 24.48 =
        // 94.48.
        waitForPrice(order, "94.48"); // 70 for 5 km, 6.12 km more at 4

        // A stop added with ll_add goes in before the end, as the asserts below show.
        order.findViewById(R.id.ll_add).performClick();
        pickStop(order, LAT + 0.05, "2号", "赵六");
        // The adapter has one more row than there are stops, so three stops make a count of 4.
        assertEquals(3, stops.getAdapter().getCount() - 1);
        assertEquals("上海市上海市黄浦区(31.280400,121.473700)2号", address(stops, 1));
        assertTrue(address(stops, 2).endsWith("8号"));
        // 94.48 + 10 for the via point gives 104.48.
        waitForPrice(order, "104.48"); // one via point: 10 more

        // The via point is deleted from the row's own delete icon. Removing it brings back two
        // stops and the 94.48 fare, and the end point keeps its address.
        row(stops, 1).findViewById(R.id.iv_delete).performClick();
        assertEquals(2, stops.getAdapter().getCount() - 1);
        assertTrue(address(stops, 1).endsWith("8号"));
        waitForPrice(order, "94.48");
    }

    @Test
    public void stopsAreaIsPickedProvinceCityDistrict() throws Exception {
        // Opens the start stop's info screen but picks an area instead of a map place.
        OrderActivity order = openOrder();
        clickRow((ListView) order.findViewById(R.id.lv_didian), 0);
        FaHuoInfoActivity info = next(order, FaHuoInfoActivity.class);
        info.findViewById(R.id.ll_area).performClick();
        AreaActivity area = next(info, AreaActivity.class);
        final ListView names = area.findViewById(R.id.lv_area);
        // Each level's names come from a separate load, so each name is waited for before its row
        // is found and clicked; the order province, city, district matters.
        for (final String name : new String[] {"广东省", "深圳市", "南山区"}) {
            Backend.waitFor(() -> position(names, name) >= 0);
            clickRow(names, position(names, name));
        }
        // AreaActivity finishes after the district and returns the three names joined.
        back(info, area);
        assertEquals("广东省深圳市南山区", text(info, R.id.tv_addressssq));

        // on the map, a hot city of its city picker moves the map there
        info.findViewById(R.id.ll_selectaddress2).performClick();
        ShareLocationActivity map = next(info, ShareLocationActivity.class);
        ShadowLooper.idleMainLooper();
        // The camera target is read after the map's first layout, so the comparison below sees
        // only the hot-city click's move.
        LatLng before = ((MapView) map.findViewById(R.id.mapview)).getMap().getCameraPosition().target;
        map.findViewById(R.id.ll_area).performClick();
        // The city picker's popup loads its content before the hot-city view exists, so the test
        // waits for the view itself and not just the popup.
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.hot_city2_tv) != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.hot_city2_tv).performClick();
        ShadowLooper.idleMainLooper();
        LatLng after = ((MapView) map.findViewById(R.id.mapview)).getMap().getCameraPosition().target;
        // Only a change of either coordinate is required; the test does not check which city the
        // map moved to.
        assertTrue(before.latitude != after.latitude || before.longitude != after.longitude);
    }

    /** The row of the list showing the text, or -1. */
    private static int position(ListView list, String text) {
        // Linear scan over fresh row views; Backend.find searches each row for the text. Returns
        // the first match, so duplicate names resolve to the lower row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Backend.find(row(list, i), text) != null) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void addressBookListsUsedStopsNewestFirstAndIsCleared() throws Exception {
        OrderActivity order = openOrder();
        ListView stops = order.findViewById(R.id.lv_didian);
        // Picking the end point twice puts two used stops into the address book, 8号 before 9号.
        clickRow(stops, 1);
        pickStop(order, LAT + 0.1, "8号", "王五");
        clickRow(stops, 1);
        pickStop(order, LAT + 0.2, "9号", "孙七");

        clickRow(stops, 1);
        FaHuoInfoActivity info = next(order, FaHuoInfoActivity.class);
        assertEquals("收货信息", text(info, R.id.title_tv));
        final ListView book = info.findViewById(R.id.lv_didian);
        // The book loads asynchronously; three entries are awaited, with the newest stop, 9号,
        // first.
        Backend.waitFor(() -> book.getAdapter().getCount() == 3);
        assertTrue(address(book, 0).endsWith("9号"));
        // Clicking an entry both selects it and finishes the info screen, so its result goes
        // straight back to the order.
        clickRow(book, 1);
        back(order, info);
        assertTrue(address(stops, 1).endsWith("8号"));
        // The contact phone stored with the entry comes back with the address.
        assertEquals("13700000002", ((TextView) row(stops, 1).findViewById(R.id.tv_personphone)).getText().toString());

        clickRow(stops, 1);
        info = next(order, FaHuoInfoActivity.class);
        final ListView used = info.findViewById(R.id.lv_didian);
        Backend.waitFor(() -> used.getAdapter().getCount() == 3);
        // Using 8号 again moves it to the top of the book.
        assertTrue(address(used, 0).endsWith("8号"));
        info.findViewById(R.id.tv_header_right).performClick();
        // Confirming with no address chosen only shows a toast and keeps the screen open.
        assertEquals("请先选择地址", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.ll_item).performClick();
        // After ll_item is clicked, the list is awaited to shrink from three entries to one.
        Backend.waitFor(() -> used.getAdapter().getCount() == 1);
    }

    @Test
    public void savedRouteIsAddedPickedIntoTheStopsAndDeleted() throws Exception {
        OrderActivity order = openOrder();
        order.findViewById(R.id.tv_header_right).performClick();
        // Kept as a controller so the list can be paused and resumed, which is when it reloads
        // from the server.
        ActivityController<OffenRoadActivity> routes = Robolectric.buildActivity(OffenRoadActivity.class,
                shadowOf(order).getNextStartedActivity()).setup();
        final OffenRoadActivity list = routes.get();
        // The route list starts empty for a fresh user.
        Backend.waitFor(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.tv_header_right).performClick();
        AddOffenRoadActivity add = next(list, AddOffenRoadActivity.class);
        ListView rows = add.findViewById(R.id.lv_didian);
        clickRow(rows, 0);
        pickStop(add, LAT, "1号", "张三");
        clickRow(rows, 1);
        pickStop(add, LAT + 0.1, "8号", "王五");
        // tv_add saves the two-stop route and finishes; the list does not show it until it is
        // resumed.
        add.findViewById(R.id.tv_add).performClick();
        Backend.waitFor(() -> add.isFinishing());
        routes.pause().resume();
        final RecyclerView rv = list.findViewById(R.id.rv_route);
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Runs the looper for 100 ms so the RecyclerViews lay out their children; getChildAt
        // returns null before layout.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView route = rv.getChildAt(0).findViewById(R.id.rv_didians);
        assertEquals(2, route.getAdapter().getItemCount());
        // Clicking a stop inside the saved route picks the whole route and finishes the list,
        // which back hands to the order.
        route.getChildAt(1).findViewById(R.id.ll_container).performClick();
        back(order, list);
        ListView stops = order.findViewById(R.id.lv_didian);
        assertEquals("上海市上海市黄浦区(31.230400,121.473700)1号", address(stops, 0));
        assertEquals("张三", ((TextView) row(stops, 0).findViewById(R.id.tv_person)).getText().toString());
        assertTrue(address(stops, 1).endsWith("8号"));
        // The route's stops are the same ones as in the first test, so the fare is again 94.48.
        waitForPrice(order, "94.48");

        order.findViewById(R.id.tv_header_right).performClick();
        // A second list screen is built, so its route is read from the server and not from the
        // first screen's memory.
        routes = Robolectric.buildActivity(OffenRoadActivity.class, shadowOf(order).getNextStartedActivity()).setup();
        final RecyclerView again = routes.get().findViewById(R.id.rv_route);
        Backend.waitFor(() -> again.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The route is deleted from its row; the adapter empties and the empty view replaces the
        // heading.
        again.getChildAt(0).findViewById(R.id.tv_luxiandelete).performClick();
        Backend.waitFor(() -> again.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, routes.get().findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, routes.get().findViewById(R.id.tv_myroad).getVisibility());
        // Resuming reloads from the server, and the empty view staying visible shows that the
        // deletion was stored there.
        routes.pause().resume();
        final View empty = routes.get().findViewById(R.id.tv_empty);
        Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    /** OrderActivity with the end 0.1 degree north of the start (11.12 km), quoted. */
    private OrderActivity openOrderToEnd() throws Exception {
        OrderActivity order = openOrder();
        clickRow((ListView) order.findViewById(R.id.lv_didian), 1);
        pickStop(order, LAT + 0.1, "8号", "王五");
        waitForPrice(order, "94.48");
        return order;
    }

    @Test
    public void eachSizeOfAVehicleTypeIsPricedByItsOwnTariff() throws Exception {
        // Built first on the 1.5 t size; openOrder(0) then replaces home with a new screen for the
        // 1 t size.
        openOrderToEnd(); // 1.5 t: 94.48
        OrderActivity small = openOrder(0);
        clickRow((ListView) small.findViewById(R.id.lv_didian), 1);
        pickStop(small, LAT + 0.1, "8号", "王五");
        // Trace: 55 + 6.12 × 3.5 = 55 + 21.42 = 76.42.
        waitForPrice(small, "76.42"); // 1 t: 55 for 5 km, 6.12 km more at 3.5
    }

    /** Chooses the agency service of the given row in DaiLiFuWuActivity. */
    private void chooseAgency(OrderActivity order, int position) throws Exception {
        // The agency row opens a list; the chosen row takes effect only when its header button
        // finishes the list and back delivers the result.
        order.findViewById(R.id.rl_dailifuwu).performClick();
        DaiLiFuWuActivity agency = next(order, DaiLiFuWuActivity.class);
        clickRow((ListView) agency.findViewById(R.id.listview), position);
        agency.findViewById(R.id.tv_header_right).performClick();
        back(order, agency);
    }

    /** The popup on screen, once it shows. */
    static View popup() throws Exception {
        // The popup is looked up on every pass because a newer popup replaces the application's
        // latest one.
        Backend.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        return latestPopup().getContentView();
    }

    private static PopupWindow latestPopup() {
        // Application-wide, so it returns whichever popup was created last, by any screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Every view of the type under root. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        // Depth-first with the root before its children and children in index order, so list
        // indexes follow layout order; callers rely on that for dialog wheels and buttons.
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    @Test
    public void extrasAgencyInsuranceVoucherAndBookedTimeGoIntoTheOrder() throws Exception {
        // A voucher worth 5 for this user; it is checked as used once the order is placed.
        String voucher = server.wallet.addVoucher(user.uid, 5, 100);
        OrderActivity order = openOrderToEnd();
        // At 94.48 the voucher row is hidden; the test later waits for it to show once the total
        // reaches 144.48.
        assertEquals(View.GONE, order.findViewById(R.id.rl_voucher).getVisibility());

        order.findViewById(R.id.rl_other).performClick();
        OtherXuQiuActivity other = next(order, OtherXuQiuActivity.class);
        RecyclerView needs = other.findViewById(R.id.rv_order);
        assertEquals(3, needs.getAdapter().getItemCount()); // 带尾板 is for 1.8 t and up
        assertEquals("需搬运(司机帮忙搬货上下车)",
                ((TextView) needs.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // Selecting the first need raises the fare by 50: 94.48 becomes 144.48.
        needs.getChildAt(0).findViewById(R.id.iv_select).performClick();
        ((EditText) other.findViewById(R.id.et_beizhu)).setText("易碎品");
        other.findViewById(R.id.tv_header_right).performClick();
        back(order, other);
        waitForPrice(order, "144.48");
        Backend.waitFor(() -> order.findViewById(R.id.rl_voucher).getVisibility() == View.VISIBLE);

        chooseAgency(order, 0);
        assertEquals("开增值税专用发票", text(order, R.id.tv_agency));
        // Agency row 0 adds 6%: 144.48 × 1.06 = 153.1488, shown as 153.15.
        waitForPrice(order, "153.15"); // 6% tax

        order.findViewById(R.id.rl_baoxian).performClick();
        HuoWuBaoXianActivity insurance = next(order, HuoWuBaoXianActivity.class);
        ((CheckBox) insurance.findViewById(R.id.cb_xieyi)).setChecked(true);
        insurance.findViewById(R.id.tv_toubao).performClick();
        // With the agreement checked but no amount, 投保 only shows a toast and the screen stays
        // open.
        assertEquals("请输入投保金额", ShadowToast.getTextOfLatestToast());
        ((EditText) insurance.findViewById(R.id.et_jingge)).setText("5000");
        ((EditText) insurance.findViewById(R.id.et_jianshu)).setText("3");
        ((EditText) insurance.findViewById(R.id.et_baofei)).setText("15");
        insurance.findViewById(R.id.tv_toubao).performClick();
        // With the amount, count and fee typed, the screen sets RESULT_OK before back is called.
        assertEquals(Activity.RESULT_OK, shadowOf(insurance).getResultCode());
        back(order, insurance);

        order.findViewById(R.id.rl_voucher).performClick();
        View vouchers = popup();
        vouchers.findViewById(R.id.itv_ok_dismiss).performClick();
        // Confirming the voucher popup with nothing selected only shows a toast.
        assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());
        clickRow((ListView) vouchers.findViewById(R.id.lv_setting_popup), 0);
        vouchers.findViewById(R.id.itv_ok_dismiss).performClick();
        assertEquals("5.0", text(order, R.id.tv_youhuiquan));
        // The voucher is taken off the taxed total: 153.15 − 5 = 148.15.
        waitForPrice(order, "148.15");

        order.findViewById(R.id.btn_yuyue_usecar).performClick();
        ShadowLooper.idleMainLooper();
        // The booking dialog's pickers are found in layout order and set as year, month, day, hour
        // and minute.
        List<NumberPicker> wheels = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        int[] when = {2030, 1, 2, 9, 30};
        for (int i = 0; i < when.length; i++) {
            wheels.get(i).setValue(when[i]);
        }
        // The first Button in the dialog's tree confirms the time, after which the payment popup
        // shows.
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).get(0).performClick();
        popup().findViewById(R.id.ll_huodaofukuan).performClick();
        Backend.waitFor(() -> order.isFinishing());
        // OrderActivity finishes with result code 200 once the order is placed.
        assertEquals(200, shadowOf(order).getResultCode());

        // The stored order carries the quoted total, the chosen need, remark, agency, voucher and
        // booked time. The time is formatted from the wheel values with seconds at zero.
        JSONObject placed = server.orders.ordersOf(user.uid).get(0);
        assertEquals(148.15, placed.getDoubleValue("total_price"), 0.001);
        assertEquals("1", placed.getString("other_need"));
        assertEquals("易碎品", placed.getString("remark"));
        assertEquals(1, placed.getIntValue("agency_service"));
        assertEquals(voucher, placed.getString("discount_id"));
        assertEquals(2, placed.getIntValue("secondary_type"));
        assertEquals("2030-01-02 09:30:00", placed.getString("appointment_time"));
        assertEquals(5, placed.getIntValue("trade_type"));
        assertTrue(server.wallet.isUsed(voucher));
    }

    @Test
    public void anOrderPlacedFromTheHomeTabShowsOnTheOrdersTab() throws Exception {
        OrderActivity order = openOrderToEnd();
        // Agency row 2 adds nothing to the fare, as the wallet test's 94.48 charge shows.
        chooseAgency(order, 2);
        payNow(order, R.id.ll_huodaofukuan);
        // Passing the finished order's result to Home switches it to the orders tab.
        back(home, order);
        assertTrue(((RadioButton) home.findViewById(R.id.rb_order)).isChecked());
        RecyclerView ongoing = OrdersTabTest.page(home, 0);
        // The ongoing page loads asynchronously; its single row must show the order number the
        // server assigned.
        Backend.waitFor(() -> ongoing.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        assertEquals("订单号:" + server.orders.ordersOf(user.uid).get(0).getString("order_id"),
                OrdersTabTest.text(ongoing.getChildAt(0), R.id.tv_order_number));
    }

    @Test
    public void priceDetailShowsTheRowsOfTheServersQuote() throws Exception {
        OrderActivity order = openOrder();
        // The multiplier reads 1.0 on a fresh order, and rl_tempprice stays hidden in the detail
        // below.
        assertEquals("1.0", text(order, R.id.tv_tempbeishu));
        order.findViewById(R.id.ll_pricedetail).performClick();
        // With no end point the price detail opens nothing and only shows a toast.
        assertEquals("请先选择卸货点", ShadowToast.getTextOfLatestToast());
        clickRow((ListView) order.findViewById(R.id.lv_didian), 1);
        pickStop(order, LAT + 0.1, "8号", "王五");
        waitForPrice(order, "94.48");
        // The distance is shown to one decimal, while the detail screen shows 11.12.
        assertEquals("预计行驶11.1公里", text(order, R.id.tv_distants));
        order.findViewById(R.id.ll_add).performClick();
        pickStop(order, LAT + 0.05, "2号", "赵六");
        chooseAgency(order, 0);
        // Trace: 104.48 × 1.06 = 110.7488, shown as 110.75.
        waitForPrice(order, "110.75"); // (94.48 + 10 for the via point) plus 6% tax

        order.findViewById(R.id.ll_pricedetail).performClick();
        final PriceDetailActivity detail = next(order, PriceDetailActivity.class);
        Backend.waitFor(() -> "110.75".equals(text(detail, R.id.tv_pricedetall)));
        assertEquals("11.12", text(detail, R.id.tv_zonggongli));
        assertEquals("5.00", text(detail, R.id.tv_qibugongli));
        assertEquals("70.00", text(detail, R.id.tv_qibujia));
        assertEquals("6.12", text(detail, R.id.tv_chaochugongli));
        assertEquals("4.00", text(detail, R.id.tv_chaochuyuanyuan));
        // The excess distance is 11.12 − 5 = 6.12 km, and 6.12 × 4 = 24.48.
        assertEquals("24.48", text(detail, R.id.tv_chaochujia));
        assertEquals("途径点1*10.00", text(detail, R.id.tv_tujingdiantitle));
        assertEquals("10.00", text(detail, R.id.tv_tujingdian));
        // The agency row is 6% of the 104.48 before tax, 6.2688, shown as 6.27.
        assertEquals("6.27", text(detail, R.id.tv_dailifuwu));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_tempprice).getVisibility());
    }

    /** 现在用车, then the payment row of the popup. */
    private static void payNow(OrderActivity order, int way) throws Exception {
        // The payment popup shows only when an end point and an agency are chosen; without them
        // this click only toasts, as the wallet test checks.
        order.findViewById(R.id.btn_now_usecar).performClick();
        popup().findViewById(way).performClick();
    }

    /** Types the password on the keypad that ConfirmPayActivity shows. */
    static void typePassword(FragmentActivity confirm, String password) throws Exception {
        // The keypad fragment is added after ConfirmPayActivity starts, so it is waited for and
        // the looper is run before its view is read.
        Backend.waitFor(() -> confirm.getSupportFragmentManager().findFragmentByTag("PasswordKeypad") != null);
        ShadowLooper.idleMainLooper();
        View keypad = confirm.getSupportFragmentManager().findFragmentByTag("PasswordKeypad").getView();
        // For each digit every button whose label is exactly that digit is clicked, so the order
        // of the password is the order of the clicks.
        for (char digit : password.toCharArray()) {
            for (Button key : views(keypad, Button.class)) {
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** An endpoint's reply to the logged-in user, through the app's HttpUtil. */
    private static JSONObject post(String url, String json) throws Exception {
        // Goes through Backend.post with the uid the app holds for the logged-in user and returns
        // only the reply's data object.
        return JSON.parseObject(Backend.post(MyApplication.getUid(), url, json)).getJSONObject("data");
    }

    @Test
    public void walletPaysAfterThePayPasswordWhenTheBalanceIsEnough() throws Exception {
        // A balance of 50 is below the 94.48 fare, so the first wallet payment is refused.
        server.wallet.credit(user.uid, 50);
        final OrderActivity order = openOrder();
        order.findViewById(R.id.btn_now_usecar).performClick();
        // Pressing 现在用车 is checked first with no end point, then with no agency, and each time
        // only a toast appears.
        assertEquals("请先选择卸货点", ShadowToast.getTextOfLatestToast());
        clickRow((ListView) order.findViewById(R.id.lv_didian), 1);
        pickStop(order, LAT + 0.1, "8号", "王五");
        waitForPrice(order, "94.48");
        order.findViewById(R.id.btn_now_usecar).performClick();
        assertEquals("请先选择代理服务", ShadowToast.getTextOfLatestToast());
        chooseAgency(order, 2);

        payNow(order, R.id.ll_qianbaozhifu);
        assertEquals("钱包支付 (余额50.00元)",
                ((TextView) latestPopup().getContentView().findViewById(R.id.tv_qianbaozhifu)).getText().toString());
        ConfirmPayActivity confirm = next(order, ConfirmPayActivity.class);
        assertEquals("94.48", text(confirm, R.id.tv_zhifujinge));
        // With no pay password set, 支付 starts SettingPwdActivity with pwdtype 1 instead of showing
        // the keypad.
        confirm.findViewById(R.id.tv_pay).performClick();
        Backend.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent setPassword = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SettingPwdActivity.class.getName(), setPassword.getComponent().getClassName());
        assertEquals(1, setPassword.getIntExtra("pwdtype", 0));
        // The password is set on the server's user directly, skipping the password screen.
        user.payPwd = "123456";
        confirm.findViewById(R.id.tv_pay).performClick();
        typePassword(confirm, "654321");
        // A wrong password leaves the keypad open, and its second TextView shows the error.
        Backend.waitFor(() -> views(confirm.getSupportFragmentManager().findFragmentByTag("PasswordKeypad").getView(),
                TextView.class).get(1).getText().toString().equals("密码输入错误"));
        typePassword(confirm, "123456");
        back(order, confirm);
        // The right password finishes the confirm screen, but the server refuses the payment; the
        // order screen stays open and nothing is stored.
        Backend.waitFor(() -> "钱包余额不足，请选择其它支付方式".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!order.isFinishing() && server.orders.ordersOf(user.uid).isEmpty());

        // The balance is now 100, enough for the fare; 100 − 94.48 leaves 5.52.
        server.wallet.credit(user.uid, 50);
        payNow(order, R.id.ll_qianbaozhifu);
        ConfirmPayActivity again = next(order, ConfirmPayActivity.class);
        again.findViewById(R.id.tv_pay).performClick();
        typePassword(again, "123456");
        back(order, again);
        Backend.waitFor(() -> order.isFinishing());
        assertEquals(200, shadowOf(order).getResultCode());
        assertEquals(5.52, server.wallet.balance(user.uid), 0.001);

        // The order is read back through the app's own endpoints, so the check covers what the app
        // would list and show.
        JSONObject placed = post(UrlPath.orderList, "{\"type\":1,\"status\":1,\"page\":1,\"rows\":100}")
                .getJSONArray("list").getJSONObject(0);
        assertEquals(3, placed.getIntValue("status"));
        assertEquals(4, placed.getIntValue("trade_type"));
        JSONObject info = post(UrlPath.orderInfo, "{\"orderId\":\"" + placed.getString("order_id") + "\",\"status\":1}");
        assertEquals(94.48, info.getDoubleValue("total_price"), 0.001);
        // Entry 1 of the pathway list is the end point, whose contact pickStop set.
        assertEquals("王五", info.getJSONArray("pathwayList").getJSONObject(1).getString("pathway_uname"));
    }

    @Test
    public void alipayUnpaidKeepsTheOrderOpenAndTheOrderUnpaid() throws Exception {
        final OrderActivity order = openOrderToEnd();
        chooseAgency(order, 2);
        payNow(order, R.id.ll_zhifubaozhifu);
        // Without a paid shadow, the Alipay result leads to a 支付失败 toast.
        Backend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!order.isFinishing());
        // The order is already stored before payment; here it keeps status 0 and trade type 2.
        JSONObject placed = server.orders.ordersOf(user.uid).get(0);
        assertEquals(0, placed.getIntValue("status"));
        assertEquals(2, placed.getIntValue("trade_type"));
    }

    /** Alipay's cashier answering paid: billing that only a test may set. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            return "resultStatus={9000};result={" + orderInfo + "};memo={}";
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void alipayPaidReturns200() throws Exception {
        final OrderActivity order = openOrderToEnd();
        chooseAgency(order, 2);
        payNow(order, R.id.ll_zhifubaozhifu);
        // With the shadow, OrderActivity finishes on its own, shows 支付成功 and returns 200.
        Backend.waitFor(() -> order.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(200, shadowOf(order).getResultCode());
    }

    @Test
    public void weChatPayResultReachesTheOrderThroughItsEntryActivity() throws Exception {
        final OrderActivity order = openOrderToEnd();
        chooseAgency(order, 2);
        payNow(order, R.id.ll_weixinzhifu);
        // The WeChat order is placed on the server before any payment answer arrives.
        Backend.waitFor(() -> server.orders.ordersOf(user.uid).size() == 1);
        ShadowLooper.idleMainLooper();
        // Built with an empty intent, and onResp is called on it directly in the test. The same
        // entry screen then sends first a cancel and then a success to the open order screen.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        ShadowLooper.idleMainLooper();
        // A cancelled payment leaves the order screen open.
        assertTrue(!order.isFinishing());

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(paid);
        ShadowLooper.idleMainLooper();
        // A successful payment finishes the order screen with result code 200.
        assertTrue(order.isFinishing());
        assertEquals(200, shadowOf(order).getResultCode());
    }
}

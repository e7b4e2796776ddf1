/*
 * Drives the user app's orders tab and order detail screens under Robolectric against a
 * StubServer, and moves each order forward through the server's driver-side trip calls. Each test
 * places orders through server.orders, advances them with server.trips, and then opens
 * HomeActivity on the orders tab. From there it taps through to OrderDetailActivity and the
 * screens that detail opens, asserting both the shown text and the server's stored order, wallet
 * and complaint state. The helpers share one pattern: make a change, wait with Backend.waitFor
 * until the UI reflects it, and idle the main looper so pending posts and clicks run before a view
 * is read.
 */
package com.teldaren.hbbuser;

import static com.teldaren.hbbuser.Backend.home;
import static com.teldaren.hbbuser.Backend.next;
import static com.teldaren.hbbuser.Backend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldaren.hbbuser.entity.PiaoJu;
import com.teldaren.hbbuser.ui.activity.ChangeDriversListActivity;
import com.teldaren.hbbuser.ui.activity.ChatActivity;
import com.teldaren.hbbuser.ui.activity.ConfirmPayActivity;
import com.teldaren.hbbuser.ui.activity.HistoryTraceActivity;
import com.teldaren.hbbuser.ui.activity.HistoryTruckRouteActivity;
import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.teldaren.hbbuser.ui.activity.LoginActivity;
import com.teldaren.hbbuser.ui.activity.OrderDetailActivity;
import com.teldaren.hbbuser.ui.activity.PrintCodeActivity;
import com.teldaren.hbbuser.ui.activity.PrintLabelActivity;
import com.teldaren.hbbuser.ui.activity.QiangDanActivity;
import com.teldaren.hbbuser.ui.activity.SeePiaojuActivity;
import com.teldaren.hbbuser.ui.activity.ShareAppActivity;
import com.teldaren.hbbuser.ui.fragment.DingDanFragment;
import com.teldaren.hbbuser.ui.fragment.OrderCancelFragment;
import com.teldaren.hbbuser.ui.fragment.OrderCompleteFragment;
import com.teldaren.hbbuser.ui.fragment.OrderDoingFragment;

import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Follows;
import stubserver.StubServer;
import stubserver.Users;

/** The orders tab, an order's detail and what follows it, against the driver side's hook. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTabTest {

    /**
     * Indexed by the page number that page() takes: 0 is the ongoing list, 1 the completed list
     * and 2 the cancelled list, matched against DingDanFragment's child fragments by class.
     */
    private static final Class<?>[] PAGES = {OrderDoingFragment.class, OrderCompleteFragment.class, OrderCancelFragment.class};

    /** The photo the driver's app sends with a fee or receipt: a small PNG of one colour. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAACgAAAAeCAIAAADRv8uKAAAALElEQVR42u3NMQ0AAAgDsElCAv5VIAUZcDTp30zXiYjFYrFYLBaLxWKx+G+8VsonW/O04X4AAAAASUVORK5CYII=");

    /**
     * Built fresh by setUp for each test, so orders, wallet balances and drivers never carry over
     * from one test to the next.
     */
    private StubServer server;
    private Users.User user;
    /**
     * The driver who grabs most orders here; the reputation and record assertions read this same
     * object after the server changes it.
     */
    private Follows.Driver wang;

    /**
     * Runs before every test and gives it one logged-out user, whose token ordersTab later issues,
     * and one registered driver, with no orders and a zero wallet until a test credits it.
     */
    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        user = server.users.add("13900000001", "pw123456");
        wang = server.follows.addDriver("13600000001", "王", "沪A12345");
    }

    /** A 小货车 order from 人民广场 to 静安 with one extra, as OrderActivity sends it. */
    static JSONObject order(int tradeType, int agencyService) {
        // Field values mirror what the detail screen later shows: carSpecification 4 appears as
        // 小货车1.5吨, otherNeed "1" as 需搬运 and the remark as 备注:易碎.
        JSONObject body = new JSONObject();
        body.put("orderType", 2);
        body.put("tradeType", tradeType);
        // Two stops separated by a comma, each as address/longitude/latitude/code/contact/phone;
        // the second stop's latitude 31.3304 is the destination marker the live route test checks.
        body.put("pathway", "上海市黄浦区人民广场1号/121.4737/31.2304/021/张三/13700000002,"
                + "上海市静安区8号/121.4737/31.3304/021/王五/13700000003");
        body.put("totalDistance", 11.12);
        body.put("carSpecification", 4);
        body.put("otherNeed", "1");
        body.put("agencyService", agencyService);
        body.put("secondaryType", 1);
        body.put("remark", "易碎");
        return body;
    }

    /** That order, placed; its id. */
    private String place(int tradeType, int agencyService) {
        // Goes straight to the stub server rather than through the app, so the tab only sees the
        // order when it next loads or is pushed an update.
        return server.orders.place(user.uid, order(tradeType, agencyService)).getString("order_id");
    }

    /** The program's start, logged in, then its orders tab. */
    private HomeActivity ordersTab() throws Exception {
        // Starts the home screen already logged in by handing it a token the server issued for the
        // test's user.
        HomeActivity home = home(server.users.issueToken(user));
        home.findViewById(R.id.rb_order).performClick();
        // Idling lets the tab switch and the fragments' first list requests get posted before a
        // caller looks for pages.
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The list of the tab's page (0 ongoing, 1 completed, 2 cancelled). */
    static RecyclerView page(HomeActivity home, int index) {
        // Only fragments already attached are searched, so this must run after ordersTab has idled
        // the looper; the page's RecyclerView is found by its layout id inside the page's view.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof DingDanFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (PAGES[index].isInstance(page)) {
                        return page.getView().findViewById(R.id.rv_order);
                    }
                }
            }
        }
        // Thrown as an AssertionError so a missing page fails the test rather than returning null
        // to later calls.
        throw new AssertionError("no page " + index);
    }

    /** The rows' "status|order number|paid" once the list shows that many. */
    private static String rows(final RecyclerView list, final int count) throws Exception {
        // Waits for the adapter's count, then idles so the rows are bound before their text is
        // read; each row ends in ';', so split(";")[0] is the first row.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        ShadowLooper.idleMainLooper();
        StringBuilder rows = new StringBuilder();
        // Reads only the child views the RecyclerView has laid out, not the adapter's items, so
        // the result covers the rows currently attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(text(row, R.id.tv_order_status)).append('|').append(text(row, R.id.tv_order_number))
                    .append('|').append(text(row, R.id.tv_order_pay)).append(';');
        }
        return rows.toString();
    }

    static String text(View root, int id) {
        // Casts to TextView, so the id must name a TextView or a subclass; an id absent from that
        // view fails with a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Searches the whole window's decor view, which also covers views outside the activity's
        // content layout such as the title bar.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The detail of the order at the row of the tab's page, opened by tapping it. */
    private static OrderDetailActivity detail(HomeActivity home, int index, final int row) throws Exception {
        final RecyclerView list = page(home, index);
        // Waits on the adapter count, not the child views, because the tap below needs the row's
        // data to have arrived; the idle then binds the row.
        waitFor(() -> list.getAdapter().getItemCount() > row);
        ShadowLooper.idleMainLooper();
        list.getChildAt(row).findViewById(R.id.ll_order_detail).performClick();
        // next is given the tapped activity and the expected class, and the wait after it holds
        // until the detail's own request has filled in the status.
        final OrderDetailActivity detail = next(home, OrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_status).length() > 0);
        return detail;
    }

    /** The dialog shown last. */
    private static Dialog dialog() {
        // Idling first lets a click's posted show() run, so the latest dialog is the one that
        // click opened.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog's message; its button of that id is pressed. */
    private static String answer(Dialog dialog, int button) {
        // The message is read before the button is pressed, because pressing it may dismiss the
        // dialog and leave nothing to read afterwards.
        String message = ((TextView) dialog.findViewById(R.id.logindialog_mess)).getText().toString();
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }

    /** Picks the row of the popup list that is showing. */
    private static void choose(int listId, int row) throws Exception {
        // The popup must already be showing; OrderTest.popup returns its content view, and row is
        // a 0-based index into its ListView.
        OrderTest.clickRow((ListView) OrderTest.popup().findViewById(listId), row);
        ShadowLooper.idleMainLooper();
    }

    private static void waitForToast(final String text) throws Exception {
        // Compares against the most recent toast only, so an earlier toast with the same text does
        // not satisfy a later wait unless none has appeared since.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ordersTabAsksAGuestToLogInAndListsAUsersOrdersByPageRefreshedByPushes() throws Exception {
        // A null token starts the app logged out, and the orders tab then shows its not-logged-in
        // panel instead of the order pages.
        HomeActivity guest = home(null);
        guest.findViewById(R.id.rb_order).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, guest.findViewById(R.id.rl_notlogin).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.ll_login).getVisibility());
        Backend.open(guest, R.id.tv_login, LoginActivity.class);

        // Status 6 is written into the stored order directly, which is how this test gets an order
        // onto the cancelled page.
        String cancelled = place(5, 3);
        server.orders.order(cancelled).put("status", 6);
        String done = place(5, 3);
        server.trips.driver(done).grab(wang).load().carry().unload().deliver();
        // One hundred more ongoing orders, so together with the booked order below the ongoing
        // page holds 101, one more than the first load shows.
        for (int i = 0; i < 100; i++) {
            place(5, 3);
        }
        JSONObject booked = order(5, 3);
        booked.put("secondaryType", 2);
        // GregorianCalendar months start at 0, so month 0 appears in the row as 01月.
        booked.put("appointmentTime", new GregorianCalendar(2030, 0, 2, 9, 30).getTimeInMillis());
        String unloading = server.orders.place(user.uid, booked).getString("order_id");
        HomeActivity home = ordersTab();
        RecyclerView ongoing = page(home, 0);
        waitFor(() -> ongoing.getAdapter().getItemCount() == 100);
        // The booked order was placed last and is listed first, and the first load stops at 100
        // rows; autoLoadmore then fetches the 101st.
        assertEquals("派单中|订单号:" + unloading + "|未支付", rows(ongoing, 100).split(";")[0]);
        ((SmartRefreshLayout) ongoing.getParent()).autoLoadmore();
        waitFor(() -> ongoing.getAdapter().getItemCount() == 101);
        assertEquals("已取消|订单号:" + cancelled + "|未支付;", rows(page(home, 2), 1));
        assertEquals("待评分|订单号:" + done + "|未支付;", rows(page(home, 1), 1));

        // The unloading update reaches the open list without a reload, and row 0 switches from 派单中
        // to 卸货中.
        server.trips.driver(unloading).grab(wang).load().carry().unload();
        waitFor(() -> text(ongoing.getChildAt(0), R.id.tv_order_status).equals("卸货中"));
        assertEquals("预约用车 01月02日 09:30", text(ongoing.getChildAt(0), R.id.tv_order_yuyuetime));
        ongoing.getChildAt(0).findViewById(R.id.ll_order_detail).performClick();
        // A row tap puts the order id into the started intent under "orderId".
        assertEquals(unloading, shadowOf(home).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void detailShowsRouteDriverAndPriceCallsChatsAndCancelsOnlyBeforeLoading() throws Exception {
        // The credit lets the tradeType 4 order be placed; the last assertion checks the wallet is
        // back at exactly 200 once that order is cancelled.
        server.wallet.credit(user.uid, 200);
        String paid = place(4, 3);
        String taken = place(5, 3);
        server.trips.driver(taken).grab(wang);
        HomeActivity home = ordersTab();
        // Row 0 is the newer order, the one the driver has grabbed; the older unassigned order
        // sits at row 1.
        OrderDetailActivity detail = detail(home, 0, 0);
        assertEquals("待装货", text(detail, R.id.tv_status));
        assertEquals("订单号:" + taken, text(detail, R.id.tv_ordernumber));
        assertEquals("144.48", text(detail, R.id.tv_howmach));
        assertEquals("小货车1.5吨 需搬运 备注:易碎", text(detail, R.id.tv_otherneed));
        assertEquals("王师傅 沪A12345", text(detail, R.id.tv_sijiperson) + " " + text(detail, R.id.tv_chepai));
        RecyclerView route = detail.findViewById(R.id.rv_order);
        assertEquals(2, route.getAdapter().getItemCount());
        View end = route.getChildAt(1);
        assertEquals("上海市静安区8号 王五 13700000003", text(end, R.id.tv_address) + " " + text(end, R.id.tv_person)
                + " " + text(end, R.id.tv_personphone));

        // The call button starts a tel: intent only once CALL_PHONE is granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.iv_callphone).performClick();
        assertEquals("tel:13600000001", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.iv_chat).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13600000001 王师傅", chat.getStringExtra("identify") + " " + chat.getStringExtra("nickname"));

        assertEquals("取消订单", text(detail, R.id.tv_tv3));
        detail.findViewById(R.id.tv_tv3).performClick();
        choose(R.id.lv_setting_popupcancelreason, 0);
        // The confirm dialog is captured first and the driver loads before it is answered, so the
        // app asks to cancel an order the server no longer lets go.
        Dialog confirm = dialog();
        server.trips.driver(taken).load();
        waitFor(() -> "装货中".equals(text(detail, R.id.tv_status)));
        assertEquals("取消订单会影响到您的信用值，是否取消？", answer(confirm, R.id.btn_ok));
        waitForToast("订单当前状态不能取消");
        // Status 8 is the loading state the server kept after refusing the cancel.
        assertEquals(8, server.orders.order(taken).getIntValue("status"));

        detail.finish();
        // The first detail is finished and row 1, the order placed first, is opened; cancel reason
        // row 0 is stored as 我下错单了.
        OrderDetailActivity waiting = detail(home, 0, 1);
        assertEquals("派单中", text(waiting, R.id.tv_status));
        waiting.findViewById(R.id.tv_tv3).performClick();
        choose(R.id.lv_setting_popupcancelreason, 0);
        answer(dialog(), R.id.btn_ok);
        waitFor(() -> waiting.isFinishing());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我下错单了", server.orders.order(paid).getString("cancel"));
        assertEquals(6, server.orders.order(paid).getIntValue("status"));
        assertEquals(200, server.wallet.balance(user.uid), 0.001);
    }

    @Test
    public void aChangedDriverGoesToTheRecordAndTheNextDriverIsRated() throws Exception {
        String id = place(5, 3);
        server.trips.driver(id).grab(wang);
        HomeActivity home = ordersTab();
        OrderDetailActivity detail = detail(home, 0, 0);
        assertEquals("更换司机", text(detail, R.id.tv_tv2));
        detail.findViewById(R.id.tv_tv2).performClick();
        // Row 1 of the driver-change reasons is chosen; after the change the order returns to
        // status 3 and the replaced driver's reputation reads 95.
        choose(R.id.lv_setting_popupdriverreason, 1);
        assertEquals("会影响到司机的信用值，是否确定更换司机？", answer(dialog(), R.id.btn_ok));
        waitFor(() -> detail.isFinishing());
        assertEquals("更换司机成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.orders.order(id).getIntValue("status"));
        assertEquals(95, wang.reputation);

        Follows.Driver li = server.follows.addDriver("13600000002", "李", "沪B67890");
        // A second driver takes the same order and delivers it, so it moves to the completed page,
        // where detail(home, 1, 0) opens it.
        server.trips.driver(id).grab(li).load().carry().unload().deliver();
        OrderDetailActivity done = detail(home, 1, 0);
        assertEquals("待评分 李师傅", text(done, R.id.tv_status) + " " + text(done, R.id.tv_sijiperson));
        ViewGroup stars = done.findViewById(R.id.ratingbar);
        // Star children are 0-based, so index 3 is the fourth star and the dialog asks about 4颗星;
        // star_level is then 4.
        stars.getChildAt(3).performClick();
        assertEquals("是否要评价4颗星", answer(dialog(), R.id.btn_ok));
        waitFor(() -> "已评分".equals(text(done, R.id.tv_status)));
        assertEquals(View.GONE, done.findViewById(R.id.ll_pinjia).getVisibility());
        assertEquals(4, server.orders.order(id).getIntValue("star_level"));

        assertEquals("更换记录", text(done, R.id.tv_tv3));
        // The change record lists the one replaced driver, not the driver who finished the order.
        ChangeDriversListActivity record = Backend.open(done, R.id.tv_tv3, ChangeDriversListActivity.class);
        RecyclerView drivers = record.findViewById(R.id.rv_order);
        assertEquals(1, drivers.getAdapter().getItemCount());
        assertEquals("王师傅 沪A12345", text(drivers.getChildAt(0), R.id.tv_name) + " " + text(drivers.getChildAt(0), R.id.tv_chepai));
    }

    @Test
    public void payOnDeliveryTakesTheWalletAfterThePayPasswordAndTheOrderIsSharedAndComplainedOf() throws Exception {
        user.payPwd = "123456";
        server.wallet.credit(user.uid, 200);
        String id = place(5, 3);
        server.trips.driver(id).grab(wang).load().carry();
        final OrderDetailActivity detail = detail(ordersTab(), 0, 0);
        // A tradeType 5 order shows 货到付款 and a pay button while it is carried.
        assertEquals("运送中 货到付款", text(detail, R.id.tv_status) + " " + text(detail, R.id.tv_huodaofukuan));

        assertEquals("分享", text(detail, R.id.tv_tv2));
        ShareAppActivity share = Backend.open(detail, R.id.tv_tv2, ShareAppActivity.class);
        assertEquals(id, share.getIntent().getStringExtra("orderId"));

        detail.findViewById(R.id.btn_now_pay).performClick();
        View pay = OrderTest.popup();
        assertEquals("钱包支付 (余额200.00元)", text(pay, R.id.tv_qianbaozhifu));
        pay.findViewById(R.id.ll_qianbaozhifu).performClick();
        ConfirmPayActivity confirm = next(detail, ConfirmPayActivity.class);
        confirm.findViewById(R.id.tv_pay).performClick();
        // A wrong password keeps the keypad open and shows 密码输入错误 in its second TextView; the
        // correct one is then typed into the same keypad.
        OrderTest.typePassword(confirm, "111111");
        waitFor(() -> OrderTest.views(confirm.getSupportFragmentManager().findFragmentByTag("PasswordKeypad").getView(),
                TextView.class).get(1).getText().toString().equals("密码输入错误"));
        OrderTest.typePassword(confirm, "123456");
        // Returns to the detail, which refreshes and hides the cash-on-delivery label and the pay
        // button.
        OrderTest.back(detail, confirm);
        waitFor(() -> detail.findViewById(R.id.tv_huodaofukuan).getVisibility() == View.GONE);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_now_pay).getVisibility());
        assertEquals(1, server.orders.order(id).getIntValue("delivery_status"));
        // Paying the 144.48 order price from 200.00 leaves 200.00 - 144.48 = 55.52 in the wallet.
        assertEquals(55.52, server.wallet.balance(user.uid), 0.001);

        server.trips.driver(id).unload();
        // The third action turns into 投诉 only after the driver unloads.
        waitFor(() -> "投诉".equals(text(detail, R.id.tv_tv3)));
        detail.findViewById(R.id.tv_tv3).performClick();
        choose(R.id.lv_setting_popuptoushureason, 1);
        Dialog cause = dialog();
        // Answering with an empty cause gives a toast and leaves the same dialog open, so the
        // cause is typed into it and it is answered again.
        answer(cause, R.id.btn_ok);
        assertEquals("请输入您的原因,不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) cause.findViewById(R.id.et_yaoqingcode)).setText("司机到了却不卸货");
        answer(cause, R.id.btn_ok);
        waitForToast("投诉成功");
        // The complaint's cause text is stored on the trip side of the server, not on the order.
        assertEquals("司机到了却不卸货", server.trips.complaints.get(0).getString("cause"));
    }

    @Test
    public void anUnpaidHourlyWorkerOrderIsPaidByCompanyTransferAndWaitsForReview() throws Exception {
        user.payPwd = "123456";
        JSONObject worker = new JSONObject();
        worker.put("orderType", 14);
        worker.put("tradeType", 2);
        // One stop with empty fields and only a phone; this order carries work power and time
        // values instead of a vehicle size.
        worker.put("pathway", "上海市黄浦区人民广场1号/121.4737/31.2304//13900000001");
        worker.put("workPower", "2");
        worker.put("workTime", "3");
        worker.put("agencyService", 3);
        worker.put("secondaryType", 1);
        String id = server.orders.place(user.uid, worker).getString("order_id");
        final OrderDetailActivity detail = detail(ordersTab(), 0, 0);
        // The unpaid worker order shows 预订单 with a price of 120.00.
        assertEquals("预订单 120.00", text(detail, R.id.tv_status) + " " + text(detail, R.id.tv_howmach));
        ConfirmPayActivity confirm = Backend.open(detail, R.id.btn_now_pay, ConfirmPayActivity.class);
        waitFor(() -> text(confirm, R.id.tv_shoukuancount).length() > 0);
        confirm.findViewById(R.id.tv_pay).performClick();
        // Paying is refused until the company name is filled in; the toast text names the missing
        // field.
        assertEquals("请先输入付款公司名称", ShadowToast.getTextOfLatestToast());
        ((TextView) confirm.findViewById(R.id.et_bankname)).setText("上海某某贸易有限公司");
        ((TextView) confirm.findViewById(R.id.et_backnumber)).setText("HD20300101");
        confirm.findViewById(R.id.tv_pay).performClick();
        OrderTest.typePassword(confirm, "123456");
        OrderTest.back(detail, confirm);
        waitFor(() -> "审核中".equals(text(detail, R.id.tv_status)));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_now_pay).getVisibility());
        JSONObject order = server.orders.order(id);
        // After the transfer the order is status 1 with trade_type 3, and it stores the typed
        // company name and transaction number.
        assertEquals("1 3 上海某某贸易有限公司 HD20300101", order.getIntValue("status") + " " + order.getIntValue("trade_type")
                + " " + order.getString("bank_card") + " " + order.getString("transaction_number"));
    }

    @Test
    public void theLiveRouteDrawsThePointsSoFarAndTheDestinationThenTheTraceDrawsThemAll() throws Exception {
        String id = place(5, 3);
        // Three positions are recorded before the driver reaches the carry stage, so the live
        // route has three points ending at latitude 31.28.
        server.trips.driver(id).grab(wang).load().at(31.2304, 121.4737).at(31.25, 121.47).carry().at(31.28, 121.47);
        HomeActivity home = ordersTab();
        OrderDetailActivity detail = detail(home, 0, 0);
        assertEquals("运行轨迹", text(detail, R.id.tv_trace));
        HistoryTruckRouteActivity live = Backend.open(detail, R.id.ll_guiji, HistoryTruckRouteActivity.class);
        assertEquals("运行轨迹", text(live, R.id.title_tv));
        AMap map = ((MapView) live.findViewById(R.id.map)).getMap();
        waitFor(() -> map.getPolylines().size() == 1);
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals(31.28, map.getPolylines().get(0).getPoints().get(2).latitude, 0);
        // The live map marks two places, and the first marker sits at the destination's latitude
        // 31.3304.
        assertEquals("the start and the destination", 2, map.getMapScreenMarkers().size());
        assertEquals(31.3304, map.getMapScreenMarkers().get(0).getPosition().latitude, 0);

        // One more position, then delivery, so the whole trace joins 3 + 1 = 4 points.
        server.trips.driver(id).at(31.33, 121.47).unload().deliver();
        OrderDetailActivity done = detail(home, 1, 0);
        HistoryTraceActivity whole = Backend.open(done, R.id.ll_guiji, HistoryTraceActivity.class);
        AMap wholeMap = ((MapView) whole.findViewById(R.id.map)).getMap();
        waitFor(() -> wholeMap.getPolylines().size() == 1);
        assertEquals(4, wholeMap.getPolylines().get(0).getPoints().size());
        assertEquals(2, wholeMap.getMapScreenMarkers().size());
    }

    /** The fees screen the detail's first action opens, once it lists its fees. */
    private static SeePiaojuActivity fees(OrderDetailActivity detail, int action, final int rows) throws Exception {
        // action is the id of the detail view that opens the fees screen; the wait holds until its
        // list has exactly rows entries.
        final SeePiaojuActivity fees = Backend.open(detail, action, SeePiaojuActivity.class);
        waitFor(() -> ((ListView) fees.findViewById(R.id.listview)).getAdapter().getCount() == rows);
        return fees;
    }

    /** 去支付, then the payment row of the popup. */
    private static void payBy(SeePiaojuActivity fees, int way) throws Exception {
        // way is the id of the row to press in the payment popup that 去支付 opens.
        fees.findViewById(R.id.btn_now_pay).performClick();
        OrderTest.popup().findViewById(way).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void feesArePaidFromTheWalletWithThePayPasswordAndTheSignedReceiptIsShown() throws Exception {
        user.payPwd = "123456";
        server.wallet.credit(user.uid, 200);
        // Order price and fee are paid from the same 200 credit; 25.65 is the balance the test
        // expects after both.
        String id = place(4, 1);
        server.trips.driver(id).grab(wang).load().carry().fee("停车费", 20, PHOTO);
        final OrderDetailActivity detail = detail(ordersTab(), 0, 0);
        assertEquals("其它费用待支付", text(detail, R.id.tv_tv1));
        SeePiaojuActivity fees = fees(detail, R.id.tv_tv1, 1);
        View fee = ((ListView) fees.findViewById(R.id.listview)).getAdapter().getView(0, null, null);
        assertEquals("停车费 20.00元", text(fee, R.id.tv_pricename) + " " + text(fee, R.id.tv_price));
        // A 20.00 fee adds 1.20 of tax, so the total to pay is 20.00 + 1.20 = 21.20, which the
        // confirm screen repeats.
        assertEquals("1.20 21.20", text(fees, R.id.tv_priceshui) + " " + text(fees, R.id.tv_pricedetall));
        payBy(fees, R.id.ll_qianbaozhifu);
        ConfirmPayActivity confirm = next(fees, ConfirmPayActivity.class);
        assertEquals("21.20", text(confirm, R.id.tv_zhifujinge));
        confirm.findViewById(R.id.tv_pay).performClick();
        OrderTest.typePassword(confirm, "111111");
        waitFor(() -> OrderTest.views(confirm.getSupportFragmentManager().findFragmentByTag("PasswordKeypad").getView(),
                TextView.class).get(1).getText().toString().equals("密码输入错误"));
        OrderTest.typePassword(confirm, "123456");
        // Backs out of the confirm screen and then the fees screen, in that order, so the detail
        // refreshes its first action to 查看其它费用.
        OrderTest.back(fees, confirm);
        OrderTest.back(detail, fees);
        waitFor(() -> "查看其它费用".equals(text(detail, R.id.tv_tv1)));
        assertEquals(25.65, server.wallet.balance(user.uid), 0.001);

        server.trips.driver(id).unload().receipt("签收单", PHOTO);
        waitFor(() -> "查看货物签收单".equals(text(detail, R.id.tv_tv2)));
        SeePiaojuActivity receipts = fees(detail, R.id.tv_tv2, 1);
        assertEquals("查看签收单", text(receipts, R.id.title_tv));
        // The payment bar is hidden on the receipt screen because receipts carry nothing to pay.
        assertEquals(View.GONE, receipts.findViewById(R.id.ll_zhifu).getVisibility());
        // the row shows the photo stored with the receipt; bg_place (a BitmapDrawable) is only the placeholder
        ListView rows = receipts.findViewById(R.id.listview);
        ImageView picture = rows.getChildAt(0).findViewById(R.id.iv_icon);
        // Waits until the row's image is no longer empty and no longer the placeholder, meaning
        // the stored photo has loaded.
        waitFor(() -> picture.getDrawable() != null && !(picture.getDrawable() instanceof BitmapDrawable));
        // The receipt's note_url is the key under which the server stores the photo bytes, which
        // must equal what the driver sent.
        assertArrayEquals(PHOTO, server.files.get(((PiaoJu) rows.getAdapter().getItem(0)).getNote_url()));
    }

    @Test
    public void feesLeftUnpaidByAlipayStayUnpaid() throws Exception {
        server.wallet.credit(user.uid, 200);
        String id = place(4, 3);
        server.trips.driver(id).grab(wang).load().carry().fee("高速费", 50, PHOTO);
        final OrderDetailActivity detail = detail(ordersTab(), 0, 0);
        final SeePiaojuActivity fees = fees(detail, R.id.tv_tv1, 1);
        // Picking the other payment row starts a payment that fails, and the fee's orderNoteStatus
        // stays 1.
        payBy(fees, R.id.ll_zhifubaozhifu);
        waitForToast("支付失败");
        assertEquals(1, server.orders.order(id).getIntValue("orderNoteStatus"));
    }

    @Test
    public void aLabelIsMadeForTheCargoTypeAndCountWithThePhonesMasked() throws Exception {
        String id = place(5, 3);
        server.trips.driver(id).grab(wang);
        OrderDetailActivity detail = detail(ordersTab(), 0, 0);
        assertEquals("打印标签", text(detail, R.id.tv_tv1));
        PrintCodeActivity code = Backend.open(detail, R.id.tv_tv1, PrintCodeActivity.class);
        code.findViewById(R.id.tv_print_label).performClick();
        // Printing checks the cargo type before the count, so each missing field is reported in
        // turn.
        assertEquals("请先选择货物类型", ShadowToast.getTextOfLatestToast());
        code.findViewById(R.id.product_type_tv).performClick();
        GridView types = dialog().findViewById(R.id.gridview);
        // Grid position 4 is the fifth type, 家具.
        types.performItemClick(types.getAdapter().getView(4, null, types), 4, 4);
        assertEquals("家具", text(code, R.id.product_type_tv));
        code.findViewById(R.id.tv_print_label).performClick();
        assertEquals("请先输入货物件数", ShadowToast.getTextOfLatestToast());
        ((TextView) code.findViewById(R.id.product_number_tv)).setText("3");

        final PrintLabelActivity label = Backend.open(code, R.id.tv_print_label, PrintLabelActivity.class);
        waitFor(() -> text(label, R.id.tv_dingdanhao).equals("订单号:" + id));
        // The label counts printed copies as 1/3 for a count of 3.
        assertEquals("家具 3 1/3", text(label, R.id.product_type_tv) + " " + text(label, R.id.product_number_tv)
                + " " + text(label, R.id.product_has_print_num_tv));
        assertEquals("金额:144.48 货到付款", text(label, R.id.tv_money) + " " + text(label, R.id.tv_payornot));
        RecyclerView stops = label.findViewById(R.id.rv_order);
        ShadowLooper.idleMainLooper();
        // Each stop's phone keeps its first three and last four digits, with **** in between.
        assertEquals("张三 137****0002", text(stops.getChildAt(0), R.id.tv_person) + " " + text(stops.getChildAt(0), R.id.tv_personphone));
        assertEquals("王五 137****0003", text(stops.getChildAt(1), R.id.tv_person) + " " + text(stops.getChildAt(1), R.id.tv_personphone));
    }

    /** A bid's push arrives, and PushUtil asks for the bids 3 s later. */
    private static void pushed() {
        // The first idle delivers the push; advancing 3 s then runs the delayed request for the
        // bid list.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** The grab-order screen that a bid's push opens, once it lists that many bids. */
    private static ActivityController<QiangDanActivity> bids(int count) throws Exception {
        pushed();
        // The push starts the grab screen from the application context, so the intent is taken
        // from there and the screen is built with Robolectric; the caller must destroy the
        // controller.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<QiangDanActivity> screen = Robolectric.buildActivity(QiangDanActivity.class, opened).setup();
        final ListView list = screen.get().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == count);
        return screen;
    }

    @Test
    public void driversBidsArriveByPushAndTheUserPicksOneOrTheFirstAfter30Seconds() throws Exception {
        String first = place(5, 3);
        HomeActivity home = ordersTab();
        server.trips.driver(first).bid(wang, "距您1.2公里");
        ActivityController<QiangDanActivity> grab = bids(1);
        QiangDanActivity screen = grab.get();
        Follows.Driver li = server.follows.addDriver("13600000002", "李", "沪B67890");
        server.trips.driver(first).bid(li, "距您3公里");
        // A second bid arrives while the screen is open and is added to its list rather than
        // opening a new screen.
        pushed();
        ListView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("沪B67890 距您3公里", text(second, R.id.tv_plate) + " " + text(second, R.id.tv_location));
        second.findViewById(R.id.tv_select).performClick();
        waitFor(() -> screen.isFinishing());
        grab.destroy();
        // Picking the second bid sets status 7 and stores that driver's phone number as ruid.
        assertEquals("7 13600000002", server.orders.order(first).getIntValue("status") + " " + server.orders.order(first).getString("ruid"));
        RecyclerView ongoing = page(home, 0);
        waitFor(() -> "待装货".equals(text(ongoing.getChildAt(0), R.id.tv_order_status)));

        String next = place(5, 3);
        server.trips.driver(next).bid(wang, "距您1.2公里");
        ActivityController<QiangDanActivity> timed = bids(1);
        QiangDanActivity waiting = timed.get();
        // After 29 s the order still waits for a choice (status 4); 2 s more passes 30 s, and the
        // first bid is then picked automatically.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(4, server.orders.order(next).getIntValue("status"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> waiting.isFinishing());
        timed.destroy();
        assertEquals("7 13600000001", server.orders.order(next).getIntValue("status") + " " + server.orders.order(next).getString("ruid"));
    }
}

/*
 * Robolectric tests for the chauffeur and hourly-worker order screens, each started directly by an
 * Intent that carries cartype and cyId. setUp registers a user, grants the location and storage
 * permissions and builds a logged-in home screen, so each screen then locates its start address
 * and prices against that session. The helpers follow the screen's flow in order: wait for the
 * start address, choose options from popups, choose the agency and tick the agreement, then pay by
 * transfer or from the wallet. The order that reaches the server is then read back through
 * server.orders. Popup, row and return handling is shared with OrderTest.
 */
package com.teldaren.hbbuser;

import static com.teldaren.hbbuser.Backend.next;
import static com.teldaren.hbbuser.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldaren.hbbuser.ui.activity.DaiLiFuWuActivity;
import com.teldaren.hbbuser.ui.activity.GongDuiGongActivity;
import com.teldaren.hbbuser.ui.activity.OrderDaiJiaActivity;
import com.teldaren.hbbuser.ui.activity.OrderXiaoShiGongActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Users;

/**
 * The chauffeur and hourly-worker order screens, which nothing in the app starts: the host
 * starts them by Intent, after the program's start logged the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class HostOrdersTest {

    /**
     * Reset for each test; it holds the orders and the wallet that the assertions read.
     */
    private StubServer server;
    /**
     * Holds the uid under which orders are looked up, and the pay password set by the wallet test.
     */
    private Users.User user;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        user = server.users.add("13900000001", "pw123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Building the home screen from an issued token logs the session in before any order
        // screen starts; the activity itself is not kept.
        Backend.home(server.users.issueToken(user));
    }

    /** The screen started as the host starts it, with HomeFragment's extras for its type. */
    private static <T extends Activity> T start(Class<T> screen, String type, int cyId) {
        // Carries only the extras the screen reads to know its type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("cartype", type);
        intent.putExtra("cyId", cyId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Chooses the agency service of the row in DaiLiFuWuActivity, then the agreement. */
    private static void agencyAndAgreement(Activity order, int row) throws Exception {
        // Opens the agency screen, picks its row, confirms through the header button, and returns
        // its result to the order screen before the agreement is ticked.
        order.findViewById(R.id.rl_dailifuwu).performClick();
        DaiLiFuWuActivity agency = next(order, DaiLiFuWuActivity.class);
        OrderTest.clickRow((ListView) agency.findViewById(R.id.listview), row);
        agency.findViewById(R.id.tv_header_right).performClick();
        OrderTest.back(order, agency);
        ((CheckBox) order.findViewById(R.id.cb_xieyi)).setChecked(true);
    }

    /** 现在用车 paid by bank transfer: GongDuiGongActivity asks for the bank, then takes it and the number. */
    private static void payByTransfer(final Activity order, String number) throws Exception {
        // 现在用车 opens the payment popup, and its transfer option starts GongDuiGongActivity.
        order.findViewById(R.id.btn_now_usecar).performClick();
        OrderTest.popup().findViewById(R.id.ll_gongduigongzhifu).performClick();
        GongDuiGongActivity bank = next(order, GongDuiGongActivity.class);
        // The first confirm without a bank name must be refused with a toast, before both fields
        // are filled.
        bank.findViewById(R.id.tv_header_right).performClick();
        assertEquals("请输入银行名称", ShadowToast.getTextOfLatestToast());
        ((TextView) bank.findViewById(R.id.et_bankname)).setText("中国银行");
        ((TextView) bank.findViewById(R.id.et_backnumber)).setText(number);
        bank.findViewById(R.id.tv_header_right).performClick();
        // After the bank screen's result returns, the order screen finishes with result code 200.
        OrderTest.back(order, bank);
        waitFor(() -> order.isFinishing());
        assertEquals(200, shadowOf(order).getResultCode());
    }

    /** The hourly-worker screen from the located start, the third work power chosen, for an hour at first. */
    private static OrderXiaoShiGongActivity hourlyWorker() throws Exception {
        // Type 小时工 with cyId 14; the start address beginning with 上海 shows that location has
        // completed, and choosing the third work power gives 50.00 for the first hour.
        final OrderXiaoShiGongActivity order = start(OrderXiaoShiGongActivity.class, "小时工", 14);
        waitFor(() -> text(order, R.id.tv_startaddress).startsWith("上海"));
        order.findViewById(R.id.rl_workhard).performClick();
        OrderTest.clickRow((ListView) OrderTest.popup().findViewById(R.id.lv_popup_workhard), 2);
        OrderTest.popup().findViewById(R.id.tv_ok_workhard).performClick();
        waitFor(() -> "50.00".equals(text(order, R.id.tv_zhuangcheprice)));
        return order;
    }

    @Test
    public void aChauffeurOrderGoesFromTheLocatedStartToAPickedEndAndIsPaidByTransfer() throws Exception {
        // With no end point, 现在用车 is refused with a toast; picking the stop at 王五 then prices the
        // trip.
        final OrderDaiJiaActivity order = start(OrderDaiJiaActivity.class, "代驾", 13);
        waitFor(() -> text(order, R.id.tv_startaddress).startsWith("上海"));
        order.findViewById(R.id.btn_now_usecar).performClick();
        assertEquals("请先选择结束点", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.ll_jieshudian).performClick();
        OrderTest.pickStop(order, 31.3304, "8号", "王五");
        waitFor(() -> "58.36".equals(text(order, R.id.tv_zhuangcheprice))); // 40 for 5 km, 6.12 km more at 3
        // The vehicle type shown is 面包车.
        assertEquals("面包车", text(order, R.id.tv_chexin));
        agencyAndAgreement(order, 2);

        payByTransfer(order, "HD88");
        // The first order of the user records order_type 13, trade_type 3 and status 1 after a
        // transfer, with 王五 as the second pathway entry, the end stop.
        JSONObject placed = server.orders.ordersOf(user.uid).get(0);
        assertEquals("13 3 1 58.36", placed.getIntValue("order_type") + " " + placed.getIntValue("trade_type") + " "
                + placed.getIntValue("status") + " " + placed.getDoubleValue("total_price"));
        assertEquals("王五", placed.getJSONArray("pathwayList").getJSONObject(1).getString("pathway_uname"));
        assertEquals("中国银行 HD88", placed.getString("bank_card") + " " + placed.getString("transaction_number"));
    }

    @Test
    public void anHourlyWorkerIsPaidByBankTransferOnceTheBankAndNumberAreGiven() throws Exception {
        final OrderXiaoShiGongActivity order = hourlyWorker();
        agencyAndAgreement(order, 2);
        payByTransfer(order, "HD77");
        // The hourly order also records type 14 and the bank name and number given on the bank
        // screen.
        JSONObject placed = server.orders.ordersOf(user.uid).get(0);
        assertEquals("14 3 1 中国银行 HD77", placed.getIntValue("order_type") + " " + placed.getIntValue("trade_type") + " "
                + placed.getIntValue("status") + " " + placed.getString("bank_card") + " " + placed.getString("transaction_number"));
    }

    @Test
    public void anHourlyWorkerIsPricedByPowerAndHoursAndPaidFromTheWalletWithThePayPassword() throws Exception {
        // Pay password and a balance of 300 are set up before the screen is opened.
        user.payPwd = "123456";
        server.wallet.credit(user.uid, 300);
        final OrderXiaoShiGongActivity order = hourlyWorker();
        assertEquals("1小时", text(order, R.id.tv_worktime));
        order.findViewById(R.id.rl_worktime).performClick();
        // The fourth time row raises 50.00 for one hour to 200.00, recorded as work_time 4, that
        // is 50 × 4.
        OrderTest.clickRow((ListView) OrderTest.popup().findViewById(R.id.lv_popup_worktime), 3);
        OrderTest.popup().findViewById(R.id.tv_ok_worktime).performClick();
        waitFor(() -> "200.00".equals(text(order, R.id.tv_zhuangcheprice)));
        agencyAndAgreement(order, 2);

        order.findViewById(R.id.btn_now_usecar).performClick();
        // Wallet payment: a confirmation dialog, then the pay password; the 200.00 price leaves
        // 300 − 200 = 100 in the wallet.
        OrderTest.popup().findViewById(R.id.ll_qianbaozhifu).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        OrderTest.typePassword(order, "123456");
        waitFor(() -> order.isFinishing());
        assertEquals(200, shadowOf(order).getResultCode());
        assertEquals(100, server.wallet.balance(user.uid), 0.001);
        // A wallet payment leaves the order with status 3 rather than the transfer's 1, and its
        // pathway list holds only the start.
        JSONObject placed = server.orders.ordersOf(user.uid).get(0);
        assertEquals("14 3 4 3", placed.getIntValue("order_type") + " " + placed.getIntValue("work_power") + " "
                + placed.getIntValue("work_time") + " " + placed.getIntValue("status"));
        assertEquals(1, placed.getJSONArray("pathwayList").size());
    }
}

/*
 * Tests the wallet screens of a logged-in user against a fresh StubServer: balance and monthly
 * ledger, withdrawal and its checks, vouchers bound by a scanned code and offered in the order
 * form, and enterprise prepayment through the pay password keypad. setUp adds one user, logs in
 * with an issued token and opens WoDeActivity; tests seed money on server.wallet, place orders by
 * posting ORDER with a tradeType, then compare the screens with server balances. lastMonth, scan
 * and back act out the year-month picker, the scanner's result and the return of an activity
 * result, which Robolectric does not deliver by itself.
 */
package com.teldaren.hbbuser;

import static com.teldaren.hbbuser.Backend.find;
import static com.teldaren.hbbuser.Backend.home;
import static com.teldaren.hbbuser.Backend.next;
import static com.teldaren.hbbuser.Backend.open;
import static com.teldaren.hbbuser.Backend.shown;
import static com.teldaren.hbbuser.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.jwsd.libzxing.QRCodeManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.ui.activity.AuditRulesActivity;
import com.teldaren.hbbuser.ui.activity.AuditWalletActivity;
import com.teldaren.hbbuser.ui.activity.EnterpriseActivity;
import com.teldaren.hbbuser.ui.activity.EnterpriseResultActivity;
import com.teldaren.hbbuser.ui.activity.FaHuoInfoActivity;
import com.teldaren.hbbuser.ui.activity.MyWalletActivity;
import com.teldaren.hbbuser.ui.activity.OrderActivity;
import com.teldaren.hbbuser.ui.activity.VoucherActivity;
import com.teldaren.hbbuser.ui.activity.WalletDetailsActivity;
import com.teldaren.hbbuser.ui.activity.WithdrawCashActivity;
import com.teldaren.hbbuser.ui.activity.WithdrawCashProgressActivity;
import com.teldaren.hbbuser.ui.activity.WoDeActivity;
import com.teldaren.hbbuser.ui.fragment.PuTongEnterpriseFragment;
import com.teldaren.hbbuser.weixinaddressdemo.ShareLocationActivity;

import java.util.Calendar;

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

/** The wallet and its ledger, withdrawal, vouchers and enterprise prepayment. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** A trip of 10 km in a 小货车 of 1.5 t, 90 yuan, paid by tradeType (4 wallet, 3 with b2bType 2 prepayment). */
    private static final String ORDER = "{\"pathway\":\"A/121.47/31.23/021/-1/-1,B/121.47/31.32/021/-1/-1\","
            + "\"orderType\":2,\"carSpecification\":4,\"totalDistance\":10,\"b2bType\":2,\"tradeType\":";

    private StubServer server;
    private Users.User user;
    private WoDeActivity me;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        user = server.users.add("13800000001", "pw1234");
        // Logs in with a freshly issued token and opens WoDeActivity, where each test starts.
        me = open(home(server.users.issueToken(user)), R.id.layout_header_left, WoDeActivity.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the decor view so an id anywhere in the window is found.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The adapter's item count, not the number of bound views.
     */
    private static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.rv_order)).getAdapter().getItemCount();
    }

    private static void toast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Posts to an endpoint as the logged-in user, as the order screens do. */
    private static void post(String url, String json) throws Exception {
        // Posts as MyApplication's current uid, so it only works after login; a reply without
        // status 200 fails with the reply as message.
        String reply = Backend.post(MyApplication.getUid(), url, json);
        assertTrue(reply, reply.contains("\"status\":200"));
    }

    /** Picks last month in the year-month picker that ll_time opens. */
    private static void lastMonth(Activity screen) {
        screen.findViewById(R.id.ll_time).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Subtracting one month through Calendar turns January into December of the previous year.
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        // The wheels are found from the confirm button: its parent's first child holds the year
        // and month pickers in that order; Calendar months start at 0 and the picker's at 1, hence
        // the +1.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) find(picker, "确定").getParent()).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(month.get(Calendar.YEAR));
        ((NumberPicker) wheels.getChildAt(1)).setValue(month.get(Calendar.MONTH) + 1);
        find(picker, "确定").performClick();
    }

    @Test
    public void walletShowsTheBalanceAndTheLedgerByMonthWithOrdersPaidFromIt() throws Exception {
        // Eleven credits of 10 make 110; the 90 order paid from the wallet (tradeType 4) leaves
        // 20.
        for (int i = 0; i < 11; i++) {
            server.wallet.credit(user.uid, 10);
        }
        post(UrlPath.placeAnOrder, ORDER + "4}");
        final MyWalletActivity wallet = open(me, R.id.ll_qianbao, MyWalletActivity.class);
        waitFor(() -> "20.0".equals(text(wallet, R.id.tv_all_amount)));
        assertEquals("支出：90.0", text(wallet, R.id.tv_shenhe));

        final WalletDetailsActivity details = open(wallet, R.id.rl_mywallet, WalletDetailsActivity.class);
        // The first page holds ten rows; load more brings the eleventh.
        waitFor(() -> rows(details) == 10);
        // Income 110.0 from the credits, spending 90.0 from the order.
        assertEquals("¥110.0", text(details, R.id.income_money_tv));
        assertEquals("¥90.0", text(details, R.id.pay_money_tv));
        ((SmartRefreshLayout) details.findViewById(R.id.srl_order)).autoLoadmore();
        waitFor(() -> rows(details) == 11);
        // rl_pay filters to spending: a single row, the 90.0 order payment.
        details.findViewById(R.id.rl_pay).performClick();
        View row = ((View) shown(details.findViewById(R.id.rv_order), "订单支付").getParent());
        assertEquals("90.0元", text(row, R.id.tv_money));
        assertEquals(1, rows(details));
        // Last month has no entries, so the empty view shows and spending drops to 0.0.
        lastMonth(details);
        waitFor(() -> details.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("¥0.0", text(details, R.id.pay_money_tv));

        AuditWalletActivity audit = open(wallet, R.id.rl_shenhe, AuditWalletActivity.class);
        // The audit screen's header right button opens the rules screen, checked by its title.
        assertEquals("审核中金额说明", text(open(audit, R.id.layout_header_right, AuditRulesActivity.class), R.id.title_tv));
    }

    /** The withdraw screen from the wallet, with the amount typed. */
    private WithdrawCashActivity withdraw(String amount) throws Exception {
        // Opens a new wallet and withdraw screen on each call; the balance text is filled from the
        // server, so it waits for it before typing.
        final WithdrawCashActivity withdraw = open(open(me, R.id.ll_qianbao, MyWalletActivity.class),
                R.id.tv_tixian, WithdrawCashActivity.class);
        waitFor(() -> text(withdraw, R.id.your_balance_tv).length() > 0);
        type(withdraw.getWindow().getDecorView(), R.id.withdraw_number_tv, amount);
        return withdraw;
    }

    @Test
    public void withdrawalToAlipayIsDebitedAndListedUnderReview() throws Exception {
        server.wallet.credit(user.uid, 500);
        WithdrawCashActivity withdraw = withdraw("200");
        assertEquals("可提现金额500.0元", text(withdraw, R.id.your_balance_tv));
        // rl_zhifubao asks for an account in a dialog; OK with it empty is refused on the spot.
        withdraw.findViewById(R.id.rl_zhifubao).performClick();
        Dialog account = ShadowDialog.getLatestDialog();
        account.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入支付宝提现账号,不能为空", ShadowToast.getTextOfLatestToast());
        type(account.getWindow().getDecorView(), R.id.et_yaoqingcode, "pay@example.com");
        account.findViewById(R.id.btn_ok).performClick();
        // The progress screen starts only after the server answers.
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        WithdrawCashProgressActivity progress = next(withdraw, WithdrawCashProgressActivity.class);
        assertEquals("¥200.0", text(progress, R.id.withdraw_money_tv));
        assertEquals("支付宝", text(progress, R.id.withdraw_way_tv));
        assertEquals("pay@example.com", text(progress, R.id.withdraw_account_tv));
        // 500 − 200 = 300: the amount is debited at once, not when the review ends.
        assertEquals(300, server.wallet.balance(user.uid), 0.001);

        final AuditWalletActivity audit = open(open(me, R.id.ll_qianbao, MyWalletActivity.class),
                R.id.rl_shenhe, AuditWalletActivity.class);
        // The row is found by its title text; its parent holds the amount.
        View row = (View) shown(audit.findViewById(R.id.rv_order), "提现到支付宝").getParent();
        assertEquals("200.0元", text(row, R.id.tv_money));
        assertEquals("¥200.0", text(audit, R.id.pay_money_tv));
    }

    @Test
    public void withdrawalRefusesAnEmptyOrSmallAmountAndMoreThanCanBeWithdrawn() throws Exception {
        server.wallet.credit(user.uid, 150);
        // 150 credited; an empty amount and then 99 are each refused before any request, since
        // amounts must exceed 100.
        WithdrawCashActivity withdraw = withdraw("");
        withdraw.findViewById(R.id.rl_zhifubao).performClick();
        assertEquals("请先输入提现金额", ShadowToast.getTextOfLatestToast());
        type(withdraw.getWindow().getDecorView(), R.id.withdraw_number_tv, "99");
        withdraw.findViewById(R.id.rl_zhifubao).performClick();
        assertEquals("请输入大于100的金额", ShadowToast.getTextOfLatestToast());

        System.setProperty("umeng.wechat", "oWx1,uWx1,小李,http://img/1.png");
        type(withdraw.getWindow().getDecorView(), R.id.withdraw_number_tv, "200");
        // 200 is over the balance of 150: a toast names 150.0, the balance is untouched and no
        // screen starts.
        withdraw.findViewById(R.id.rl_weixin).performClick();
        toast("提现金额超过可提现金额150.0元");
        assertEquals(150, server.wallet.balance(user.uid), 0.001);
        assertEquals(null, shadowOf(withdraw).peekNextStartedActivity());
    }

    /** Taps the scan button and answers it as the scanner would, with the code read. */
    private static void scan(VoucherActivity vouchers, String code) {
        vouchers.findViewById(R.id.iv_scan).performClick();
        // Runs the click's posted work so the scan screen has been started.
        ShadowLooper.idleMainLooper();
        Intent scan = shadowOf(vouchers).getNextStartedActivity();
        assertEquals(QRCodeManager.ACTION_SCAN, scan.getAction());
        // The scanned code is returned in the result extra.
        shadowOf(vouchers).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    /** The screen that from started last, once it finishes, gives its result back. */
    private static void back(Activity from, final Activity started) throws Exception {
        // Waits for finish, then hands its result code and intent to from, and idles so work
        // posted by the result runs.
        waitFor(() -> started.isFinishing());
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void voucherIsBoundByItsScannedCodeAndOfferedInTheOrder() throws Exception {
        // A voucher of 8.0 on the server; the returned code is what a scan reads.
        String code = server.wallet.addVoucher("", 8, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final VoucherActivity vouchers = open(me, R.id.ll_daijinquan, VoucherActivity.class);
        waitFor(() -> vouchers.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // An unknown code is refused; the real code binds the voucher so the list shows it;
        // scanning it again is refused as taken.
        scan(vouchers, "V404");
        toast("代金券不存在");
        scan(vouchers, code);
        shown(vouchers.findViewById(R.id.rv_order), "8.0元");
        assertEquals(View.GONE, vouchers.findViewById(R.id.tv_empty).getVisibility());
        scan(vouchers, code);
        toast("该代金券已被领取");

        // the order form as the home tab opens it, its end picked on the map
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("cartype", "小货车")
                .putExtra("cyId", 2).putExtra("zaizhongtype", 4).putExtra("carloaddun", 1.5)
                .putExtra("mCurrentaddress", "上海市黄浦区人民广场").putExtra("mCurrentlatitude", 31.23)
                .putExtra("mCurrentlongitude", 121.47).putExtra("mCurrentCityCode", "021");
        // The order form with the start already filled from extras, as the home tab opens it.
        final OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        ListView stops = order.findViewById(R.id.lv_didian);
        // Item 1 of the stops list is the end; tapping it opens FaHuoInfoActivity.
        stops.performItemClick(stops.getAdapter().getView(1, null, stops), 1, 1);
        FaHuoInfoActivity end = next(order, FaHuoInfoActivity.class);
        end.findViewById(R.id.ll_selectaddress2).performClick();
        ShareLocationActivity map = next(end, ShareLocationActivity.class);
        ((MapView) map.findViewById(R.id.mapview)).getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.33, 121.47), 16));
        // Moving the map camera picks the end point; the header right button confirms it back to
        // FaHuoInfoActivity.
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.tv_header_right).performClick();
        back(end, map);
        // Door number, name and phone typed, then confirmed back to the order form.
        type(end.getWindow().getDecorView(), R.id.et_menpaihao, "8号");
        type(end.getWindow().getDecorView(), R.id.et_personname, "王五");
        type(end.getWindow().getDecorView(), R.id.et_phone, "13700000002");
        end.findViewById(R.id.tv_header_right).performClick();
        back(order, end);
        // The voucher row shows once the route is complete; its popup lists the bound voucher,
        // valid to the end of the current year.
        waitFor(() -> order.findViewById(R.id.rl_voucher).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.rl_voucher).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shown(popup, "8.0元  无门槛  有效期至" + Calendar.getInstance().get(Calendar.YEAR) + "-12-31 23:59:59");
    }

    @Test
    public void prepaymentNeedsTenThousandAndThePayPasswordAndIsRecordedByMonth() throws Exception {
        // Seeded so the keypad has a password to check.
        user.payPwd = "123456";
        final EnterpriseActivity enterprise = open(me, R.id.ll_qiyekuan, EnterpriseActivity.class);
        View special = enterprise.getWindow().getDecorView();
        // Waits for the amount field to fill from the server; the account is shown grouped in
        // fours.
        waitFor(() -> text(special, R.id.et_jinge).length() > 0);
        assertEquals("6222 0210 0000 0001", text(special, R.id.et_account));
        assertEquals("0.00", text(special, R.id.et_jinge));
        type(special, R.id.et_fukuan, "某某物流有限公司");
        type(special, R.id.et_fukuanacount, "6222000011112222");
        // 9999 is below the 10000 minimum and refused by toast.
        type(special, R.id.et_shibie, "9999");
        special.findViewById(R.id.tv_kaipiao).performClick();
        assertEquals("请输入大于10000的金额", ShadowToast.getTextOfLatestToast());
        // The PuTongEnterpriseFragment page is checked too: a lone dot is no number and gets the
        // same toast, reset first so the toast seen is this one.
        for (Fragment page : enterprise.getSupportFragmentManager().getFragments()) {
            if (page instanceof PuTongEnterpriseFragment) {
                type(page.getView(), R.id.et_fukuan, "某某物流有限公司");
                type(page.getView(), R.id.et_fukuanacount, "6222000011112222");
                type(page.getView(), R.id.et_shibie, ".");
                ShadowToast.reset();
                page.getView().findViewById(R.id.tv_kaipiao).performClick();
                assertEquals("请输入大于10000的金额", ShadowToast.getTextOfLatestToast());
            }
        }
        // Exactly 10000 is accepted and opens the keypad.
        type(special, R.id.et_shibie, "10000");
        special.findViewById(R.id.tv_kaipiao).performClick();
        waitFor(() -> enterprise.getSupportFragmentManager().findFragmentByTag("PasswordKeypad") != null);
        // Runs pending work so the keypad's view exists before its keys are looked up.
        ShadowLooper.idleMainLooper();
        View keypad = ((DialogFragment) enterprise.getSupportFragmentManager().findFragmentByTag("PasswordKeypad")).getView();
        // Typing the stored 123456 pays and finishes the screen.
        for (char digit : "123456".toCharArray()) {
            find(keypad, String.valueOf(digit)).performClick();
        }
        waitFor(() -> enterprise.isFinishing());

        // A new enterprise screen's header right button opens the records.
        final EnterpriseResultActivity records = open(open(me, R.id.ll_qiyekuan, EnterpriseActivity.class),
                R.id.layout_header_right, EnterpriseResultActivity.class);
        View row = (View) shown(records.findViewById(R.id.rv_order), "预存款(待审核)").getParent();
        assertEquals("10000.0元", text(row, R.id.tv_money));
        // A deposit under review counts nothing as income.
        assertEquals("¥0.0", text(records, R.id.income_money_tv));

        // The prepayment is approved on the server and an order paid from it (tradeType 3 with
        // b2bType 2); the refresh then shows the approved row and 10000.0 income.
        server.wallet.reviewPrepayments(user.uid, true);
        post(UrlPath.placeAnOrder, ORDER + "3}");
        SmartRefreshLayout list = records.findViewById(R.id.srl_order);
        list.autoRefresh();
        shown(records.findViewById(R.id.rv_order), "预存款(已通过)");
        assertEquals("¥10000.0", text(records, R.id.income_money_tv));
        records.findViewById(R.id.rl_pay).performClick();
        // The spending filter shows one order row of -90.0.
        row = (View) shown(records.findViewById(R.id.rv_order), "订单支出").getParent();
        assertEquals("-90.0元", text(row, R.id.tv_money));
        assertEquals("¥90.0", text(records, R.id.pay_money_tv));
        // The footer is found by its loading text; it hides when load more ends, and this month's
        // second page adds nothing.
        final View footer = find(list, "正在加载...");
        list.autoLoadmore();
        waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals("the month's second page adds nothing", 1, rows(records));
        lastMonth(records);
        waitFor(() -> records.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("¥0.0", text(records, R.id.pay_money_tv));
    }

    @Test
    public void withdrawalRefusesAnAmountThatIsNoNumber() throws Exception {
        server.wallet.credit(user.uid, 500);
        // A lone dot is no number; both withdrawal buttons refuse it with the minimum toast and
        // the balance stays 500.
        WithdrawCashActivity withdraw = withdraw(".");
        withdraw.findViewById(R.id.rl_zhifubao).performClick();
        assertEquals("请输入大于100的金额", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        withdraw.findViewById(R.id.rl_weixin).performClick();
        assertEquals("请输入大于100的金额", ShadowToast.getTextOfLatestToast());
        assertEquals(500, server.wallet.balance(user.uid), 0.001);
    }

    @Test
    public void ledgerStopsLoadingMoreAfterAnEmptyPage() throws Exception {
        for (int i = 0; i < 11; i++) {
            server.wallet.credit(user.uid, 10);
        }
        final WalletDetailsActivity details = open(open(me, R.id.ll_qianbao, MyWalletActivity.class),
                R.id.rl_mywallet, WalletDetailsActivity.class);
        // Eleven credits give a first page of ten and a second of one.
        waitFor(() -> rows(details) == 10);
        SmartRefreshLayout list = details.findViewById(R.id.srl_order);
        final View footer = find(list, "正在加载...");
        list.autoLoadmore();
        waitFor(() -> rows(details) == 11 && footer.getVisibility() == View.GONE);
        // A third load is still accepted but returns nothing, after which autoLoadmore returns
        // false and the rows stay 11.
        assertTrue(list.autoLoadmore());
        waitFor(() -> footer.getVisibility() == View.GONE);
        assertFalse("an empty page ends load-more", list.autoLoadmore());
        assertEquals(11, rows(details));
    }
}

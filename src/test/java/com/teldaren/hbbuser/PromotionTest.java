/*
 * Robolectric tests for the promotion screens, all run against a fresh stub server that holds one
 * logged-in user. Each test arranges referrals in the server, opens a screen from the home
 * activity and reads rows through the `page` and `row` helpers. `page` picks a day, week or month
 * tab and finds that tab's fragment; a list's rows exist only once laid out, so waits poll
 * `laidOut` to move the main looper on. The invite test also decodes the tab's QR code and then
 * registers a second account through the login flow.
 */
package com.teldaren.hbbuser;

import static com.teldaren.hbbuser.Backend.home;
import static com.teldaren.hbbuser.Backend.next;
import static com.teldaren.hbbuser.Backend.open;
import static com.teldaren.hbbuser.Backend.waitFor;
import static com.teldaren.hbbuser.RedPacketTest.tab;
import static com.teldaren.hbbuser.RedPacketTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.teldaren.hbbuser.ui.activity.LoginActivity;
import com.teldaren.hbbuser.ui.activity.PopularizeRangActivity;
import com.teldaren.hbbuser.ui.activity.PopularizeResultActivity;
import com.teldaren.hbbuser.ui.activity.SetLoginPasswordActivity;
import com.teldaren.hbbuser.ui.activity.StoreGolenActivity;
import com.teldaren.hbbuser.ui.fragment.DayPromotionFragment;
import com.teldaren.hbbuser.ui.fragment.DayPromotionResultFragment;
import com.teldaren.hbbuser.ui.fragment.MonthPromotionFragment;
import com.teldaren.hbbuser.ui.fragment.MonthPromotionResultFragment;
import com.teldaren.hbbuser.ui.fragment.WeekPromotionFragment;
import com.teldaren.hbbuser.ui.fragment.WeekPromotionResultFragment;
import com.umeng.socialize.ShareAction;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Promotion;
import stubserver.StubServer;
import stubserver.Users;

/** Promotion rankings and results, the invite tab and a referral through it. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    private StubServer server;
    private Users.User user;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a new stub server, so referrals and wallet balances never carry
        // over between tests.
        server = Backend.fresh();
        user = server.users.add("13800000001", "pw1234");
    }

    /** Picks the screen's day, week or month tab; the page of that tab. */
    private static View page(FragmentActivity screen, int tab, Class<?> page) {
        ((TabLayout) screen.findViewById(R.id.tablayout1)).getTabAt(tab).select();
        // Selecting a tab only queues the fragment switch; idling the looper for 200 ms lets it
        // attach before the manager is searched.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The first fragment of the requested class wins; if none is attached the method returns
        // null.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static String row(RecyclerView list, int position, int id) {
        // The holder is only there once the list has laid out that position, which is why callers
        // wait for it first.
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    @Test
    public void rankingsListTheTopPromotersAndMyResultsLoadTenAtATime() throws Exception {
        // The second user makes the ranking hold two promoters, so row 1 can be checked as well as
        // row 0.
        Users.User other = server.users.add("13800000002", "pw");
        for (int i = 0; i < 12; i++) {
            // Numbers 13900000000 to 13900000011 are added; only the first is referred by the
            // other user, so this user gets 11 referrals (01 to 11) and the other user gets 1.
            server.users.add(String.format("139000000%02d", i), "pw").referrer = i == 0 ? other.vid : user.vid;
        }
        HomeActivity home = home(server.users.issueToken(user));
        tab(home, R.id.rb_redpacket);
        // The ranking entry is opened from the red-packet tab, so that tab is selected first.
        PopularizeRangActivity ranking = open(home, R.id.iv_tuiguang, PopularizeRangActivity.class);
        Class<?>[] tops = {DayPromotionFragment.class, WeekPromotionFragment.class, MonthPromotionFragment.class};
        for (int i = 0; i < tops.length; i++) {
            final RecyclerView list = page(ranking, i, tops[i]).findViewById(R.id.rv_order);
            // `laidOut` goes first in the condition so the looper moves on at every poll, even
            // before row 1 exists.
            waitFor(() -> laidOut(list) && list.findViewHolderForAdapterPosition(1) != null);
            assertEquals("13800000001", row(list, 0, R.id.tv_name));
            // All referrals were added just now, so the day, week and month rankings agree: 11
            // referrals, then 1.
            assertEquals("推广11人", row(list, 0, R.id.tv_count));
            // 55.0 is 11 referrals at 5.0 each, the same 5.0 per referral the red-packet tab shows
            // for a single one.
            assertEquals("55.0元", row(list, 0, R.id.tv_money));
            assertEquals("推广1人", row(list, 1, R.id.tv_count));
        }

        PopularizeResultActivity mine = open(home, R.id.iv_tuiguangzhanji, PopularizeResultActivity.class);
        Class<?>[] results = {DayPromotionResultFragment.class, WeekPromotionResultFragment.class, MonthPromotionResultFragment.class};
        for (int i = 0; i < results.length; i++) {
            View page = page(mine, i, results[i]);
            final RecyclerView list = page.findViewById(R.id.rv_order);
            // The first page holds 10 of the 11 referrals, so a count of 10 shows that paging is
            // in effect.
            waitFor(() -> laidOut(list) && list.getAdapter().getItemCount() == 10 && list.findViewHolderForAdapterPosition(0) != null);
            assertEquals("11个", text(page, R.id.tv_tuiguangliang));
            assertEquals("55.0元", text(page, R.id.tv_tuiguangqian));
            // Row 0 is the last referral added, 13900000011, so the newest comes first.
            assertEquals("推广用户 13900000011", row(list, 0, R.id.tv_name));
            ((SmartRefreshLayout) page.findViewById(R.id.srl_order)).autoLoadmore();
            // Loading more brings in the one remaining referral: 10 + 1 = 11.
            waitFor(() -> list.getAdapter().getItemCount() == 11);
        }
    }

    @Test
    public void inviteTabSharesTheUsersCodeAndARegistrationThroughItCountsAsAReferral() throws Exception {
        HomeActivity home = home(server.users.issueToken(user));
        View tab = tab(home, R.id.rb_chuangye);
        // The link carries the user's `vid`; the QR code, every share and the later referral must
        // all use this same string.
        String link = UrlPath.articleUrl + "shareHref.html?recommend=" + user.vid;
        Bitmap qr = ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // ZXing reads luminance from packed ARGB ints, so the bitmap's pixels are copied row by
        // row with a stride of the bitmap width.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // The property is set before the four clicks; `ShareAction.shared` then holds one
        // "PLATFORM link" entry per click, in click order.
        System.setProperty("umeng.share", "WEIXIN,WEIXIN_CIRCLE,QQ,QZONE");
        for (int way : new int[]{R.id.ll_weixin, R.id.ll_pengyou, R.id.ll_qq, R.id.ll_kongjian}) {
            tab.findViewById(way).performClick();
        }
        assertEquals(Arrays.asList("WEIXIN " + link, "WEIXIN_CIRCLE " + link, "QQ " + link, "QZONE " + link),
                ShareAction.shared);
        tab.findViewById(R.id.layout_header_right).performClick();
        assertEquals("点石成金", text(next(home, StoreGolenActivity.class).getWindow().getDecorView(), R.id.title_tv));

        // a friend leaves a phone on the shared page, then registers in the app; as a guest the
        // invite tab asks to log in first
        server.promotion.invite(link, "13800000009");
        // A null token starts the home activity logged out.
        HomeActivity guest = home(null);
        tab(guest, R.id.rb_chuangye).findViewById(R.id.ll_weixin).performClick();
        LoginActivity login = next(guest, LoginActivity.class);
        // The password-login view leads on to the view that opens registration
        // (`SetLoginPasswordActivity`).
        login.findViewById(R.id.tv_passwordlogin).performClick();
        login.findViewById(R.id.tv_noyanzheng).performClick();
        SetLoginPasswordActivity register = next(login, SetLoginPasswordActivity.class);
        ((EditText) register.findViewById(R.id.et_phone)).setText("13800000009");
        register.findViewById(R.id.tv_send_code).performClick();
        // The code is sent asynchronously, so the test waits until the stub has stored one for
        // this phone before reading it.
        waitFor(() -> !server.users.smsCodes("13800000009").isEmpty());
        ((EditText) register.findViewById(R.id.et_code)).setText(server.users.smsCodes("13800000009").get(0));
        ((EditText) register.findViewById(R.id.et_new_password)).setText("pw9999");
        ((EditText) register.findViewById(R.id.et_sure_new_password)).setText("pw9999");
        register.findViewById(R.id.tv_next).performClick();
        // The reward is credited once registration goes through, so a balance above zero marks
        // when to check its amount and the new user's referrer.
        waitFor(() -> server.wallet.balance(user.uid) > 0);
        assertEquals(Promotion.REWARD, server.wallet.balance(user.uid), 0);
        assertEquals(user.vid, server.users.byPhone("13800000009").referrer);
    }

    @Test
    public void aMonthThatFailsToLoadShowsNoneOfTheMonthBefore() throws Exception {
        // A single referral makes the month list hold exactly one row before the failing load.
        server.users.add("13900000000", "pw").referrer = user.vid;
        HomeActivity home = home(server.users.issueToken(user));
        tab(home, R.id.rb_redpacket);
        PopularizeResultActivity mine = open(home, R.id.iv_tuiguangzhanji, PopularizeResultActivity.class);
        View page = page(mine, 2, MonthPromotionResultFragment.class);
        final RecyclerView list = page.findViewById(R.id.rv_order);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // After `reset` the next request for this user fails; the toast asserted below is what the
        // screen shows for that failure.
        server.reset();
        ((TabLayout) page.findViewById(R.id.tablayout2)).getTabAt(10).select();
        // The earlier row must be cleared even though the load failed, leaving a count of 0, the
        // empty view and the zero total.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("0个", text(page, R.id.tv_tuiguangliang));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    /** Lets frames pass (the looper's clock moves on) so the list lays its rows out. */
    private static boolean laidOut(View list) {
        // Always returns true: it exists to move the looper's clock 50 ms inside a `waitFor`
        // condition.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return true;
    }

    @Test
    public void myResultsStopLoadingMoreAfterAnEmptyPage() throws Exception {
        // Eleven referrals fill one page of 10 and leave exactly 1 for the second page.
        for (int i = 0; i < 11; i++) {
            server.users.add(String.format("139000000%02d", i), "pw").referrer = user.vid;
        }
        HomeActivity home = home(server.users.issueToken(user));
        tab(home, R.id.rb_redpacket);
        PopularizeResultActivity mine = open(home, R.id.iv_tuiguangzhanji, PopularizeResultActivity.class);
        Class<?>[] results = {DayPromotionResultFragment.class, WeekPromotionResultFragment.class, MonthPromotionResultFragment.class};
        for (int i = 0; i < results.length; i++) {
            View page = page(mine, i, results[i]);
            final RecyclerView list = page.findViewById(R.id.rv_order);
            SmartRefreshLayout more = page.findViewById(R.id.srl_order);
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            // The second page brings the one remaining row.
            more.autoLoadmore();
            waitFor(() -> list.getAdapter().getItemCount() == 11);
            // A third page is empty; the refresh layout is expected to stop offering more after
            // it.
            more.autoLoadmore();
            View footer = null;
            // The footer is located by type among the layout's children; if several match, the
            // last one is kept.
            for (int c = 0; c < more.getChildCount(); c++) {
                if (more.getChildAt(c) instanceof ClassicsFooter) {
                    footer = more.getChildAt(c);
                }
            }
            final View loading = footer;
            // The footer going GONE marks the end of the empty load; only then does `autoLoadmore`
            // report false.
            waitFor(() -> loading.getVisibility() == View.GONE);
            assertFalse(more.autoLoadmore());
        }
    }
}

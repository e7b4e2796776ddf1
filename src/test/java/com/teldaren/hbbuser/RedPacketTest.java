/*
 * Tests for the red-packet tab: the invite packet that is opened, shared, helped and withdrawn,
 * and the on-time drop grabbed from a push. `tab` clicks a bottom button and waits until the
 * visible page has loaded, and `text` reads a `TextView`; `PromotionTest` reuses both. `grab`
 * delivers the drop push and presses the grab button in the dialog it opens. Server state
 * (`pointTime`, `pool`, helpers) is changed between steps, so each test's steps rely on their
 * order.
 */
package com.teldaren.hbbuser;

import static com.teldaren.hbbuser.Backend.home;
import static com.teldaren.hbbuser.Backend.open;
import static com.teldaren.hbbuser.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldaren.hbbuser.ui.activity.HelpBredkActivity;
import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.teldaren.hbbuser.ui.activity.LuckyNumberActivity;
import com.teldaren.hbbuser.ui.activity.MyDialogActivity;
import com.teldaren.hbbuser.ui.activity.RedPacketResultActivity;
import com.umeng.socialize.ShareAction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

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

/** The red-packet tab, the packet dialog (from the tab and from a push), the records. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    private StubServer server;
    private Users.User user;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        user = server.users.add("13800000001", "pw1234");
        app = RuntimeEnvironment.getApplication();
    }

    /** Clicks the tab's button and returns its page once loaded. */
    static View tab(HomeActivity home, int button) throws Exception {
        home.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // The first visible fragment is taken as the tab's page; null is returned if none is
        // visible.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                final View page = fragment.getView();
                // Pages without `tv_everytime` count as loaded at once; pages with it count as
                // loaded once it has text.
                waitFor(() -> page.findViewById(R.id.tv_everytime) == null || text(page, R.id.tv_everytime).length() > 0);
                return page;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String row(RecyclerView list, int position, int id) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void todaysPacketIsOpenedSharedFilledByFriendsAndWithdrawnIntoTheWallet() throws Exception {
        // One referral gives 1 and 5.0 in the tab's totals.
        server.users.add("13800000002", "pw").referrer = user.vid;
        Calendar drop = Calendar.getInstance();
        drop.add(Calendar.SECOND, 10);
        // A drop 10 seconds ahead keeps the countdown under a minute, so its hour and minute
        // digits both read 00.
        server.promotion.pointTime = new SimpleDateFormat("HH:mm:ss").format(drop.getTime());
        final HomeActivity home = home(server.users.issueToken(user));
        final View tab = tab(home, R.id.rb_redpacket);
        assertEquals("1个", text(tab, R.id.tv_guiguangliang));
        assertEquals("5.0元", text(tab, R.id.tv_guiguangqian));
        assertEquals("拆红包", text(tab, R.id.tv_sharebangchai));
        // the on-time countdown runs down to the drop, then the page reloads on its own
        View countdown = tab.findViewById(R.id.countview_first);
        assertEquals("0000", text(countdown, R.id.tv_hour) + text(countdown, R.id.tv_minute));
        long start = System.currentTimeMillis();
        // Fifteen seconds of looper time run the countdown past the drop. The wall-clock check
        // shows the countdown only schedules work on the looper and does not sleep on the main
        // thread.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue("the main thread is not held", System.currentTimeMillis() - start < 5000);
        // A second request for the tab's data shows the page reloaded after the drop.
        waitFor(() -> Collections.frequency(server.requests, "inviteFriendSYB") >= 2);

        tab.findViewById(R.id.tv_cash).performClick();
        // Withdrawing before the packet is opened is refused.
        assertEquals("请先拆红包", toast());
        // two taps before the answer: the second finds the packet already opened
        tab.findViewById(R.id.tv_sharebangchai).performClick();
        tab.findViewById(R.id.tv_sharebangchai).performClick();
        // The second tap reaches the server after the first has opened the packet, so it gets the
        // already-opened toast; the first still starts the dialog.
        waitFor(() -> "红包已拆过".equals(toast()) && shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // `rbstype` 3 is the opened-packet dialog, unlike the grab dialog's 1.
        assertEquals(3, opened.getIntExtra("rbstype", 0));
        MyDialogActivity dialog = Robolectric.buildActivity(MyDialogActivity.class, opened).setup().get();
        // The opener's own share is 6.0, which is the first of the three parts of the 10.0 total.
        assertEquals("6.0元", text(dialog.findViewById(R.id.ll_chai), R.id.tv_content2chai));
        assertEquals("分享帮拆", text(tab, R.id.tv_sharebangchai));

        System.setProperty("umeng.share", "WEIXIN,WEIXIN_CIRCLE");
        dialog.findViewById(R.id.tv_cashchai).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_weixin).performClick();
        waitFor(() -> "成功".equals(toast()));
        // The first share's entry reads "WEIXIN " plus the link; removing that prefix leaves the
        // link the friends use.
        String link = ShareAction.shared.get(0).substring("WEIXIN ".length());
        tab.findViewById(R.id.tv_sharebangchai).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_pengyou).performClick();
        assertEquals("WEIXIN_CIRCLE " + link, ShareAction.shared.get(1));
        // Each friend's help adds 2.0: 6.0 + 2.0 = 8.0 here, still short, so withdrawing is
        // refused again.
        assertEquals(2.0, server.promotion.help(link, "小李", ""), 0);
        tab.findViewById(R.id.tv_cash).performClick();
        assertEquals("请分享帮拆红包", toast());
        // The second help brings the packet to 6.0 + 2.0 + 2.0 = 10.0, which the refresh below
        // shows as fully opened.
        assertEquals(2.0, server.promotion.help(link, "小王", ""), 0);
        ((SmartRefreshLayout) tab.findViewById(R.id.srl_order)).autoRefresh();
        waitFor(() -> "红包已拆完".equals(text(tab, R.id.tv_sharebangchai)));
        assertEquals("10.0", text(tab, R.id.tv_havechai));
        tab.findViewById(R.id.tv_cash).performClick();
        waitFor(() -> "已提现".equals(text(tab, R.id.tv_sharebangchai)));
        // Withdrawing moves the whole 10.0 into the wallet.
        assertEquals(10.0, server.wallet.balance(user.uid), 0);

        // the friends who helped, the opener last; what the packets brought in this year
        HelpBredkActivity helpers = open(home, R.id.iv_bangchai, HelpBredkActivity.class);
        final RecyclerView list = helpers.findViewById(R.id.rv_order);
        // Three rows: two helpers and the opener.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("小王", row(list, 0, R.id.tv_name));
        // The newest helper comes first and the opener's row, marked as the first opening, comes
        // last.
        assertEquals("首拆    6.0元", row(list, 2, R.id.tv_money));
        assertEquals("还差 0.0元", ((TextView) helpers.findViewById(R.id.bt_title)).getText().toString());
        final RedPacketResultActivity records = open(home, R.id.iv_reazhanji2, RedPacketResultActivity.class);
        // The records count three incoming amounts that add up to the 10.0.
        waitFor(() -> "3".equals(text(records.getWindow().getDecorView(), R.id.tv_num)));
        assertEquals("10.0", text(records.getWindow().getDecorView(), R.id.tv_price));
    }

    /** The push of the on-time drop, which PushUtil passes on only in the stored drop's minute. */
    private MyDialogActivity grab() {
        ChatTest.deliver("AdminLu", user.uid, "整点红包开抢啦，快来抢");
        // The dialog opens only if the push arrives in the drop's minute, so callers set
        // `pointTime` first.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("rbstype", 0));
        MyDialogActivity dialog = Robolectric.buildActivity(MyDialogActivity.class, intent).setup().get();
        dialog.findViewById(R.id.tv_qiang).performClick();
        return dialog;
    }

    @Test
    public void dropPushGrabsOncePerDropNothingFromAnEmptyPoolAndTheRecordsShowIt() throws Exception {
        // Waiting for a second between 1 and 45 leaves time for every push in this test to land
        // within the same minute.
        while (Calendar.getInstance().get(Calendar.SECOND) < 1 || Calendar.getInstance().get(Calendar.SECOND) > 45) {
            Thread.sleep(200);
        }
        Date now = new Date();
        // Seconds set to 00 puts the first drop at the start of the current minute.
        server.promotion.pointTime = new SimpleDateFormat("HH:mm:00").format(now);
        HomeActivity home = home(server.users.issueToken(user));
        final MyDialogActivity won = grab();
        waitFor(() -> text(won.findViewById(R.id.ll_qiang), R.id.tv_content2).length() > 0);
        // The amount is random on the server side, so it is read back there and compared with what
        // the dialog and wallet show.
        double price = server.promotion.grabbed(user.uid);
        // `price + "元"` uses Java's double formatting, for example 3.5 becomes "3.5元", which the
        // dialog must match.
        assertEquals(price + "元", text(won.findViewById(R.id.ll_qiang), R.id.tv_content2));
        assertEquals(price, server.wallet.balance(user.uid), 0);

        final MyDialogActivity again = grab();
        // A second grab of the same drop closes the dialog with the already-grabbed toast.
        waitFor(() -> again.isFinishing());
        assertEquals("本轮红包您已抢过", toast());

        // the luck ranking of the drop, and the on-time packets received by year
        tab(home, R.id.rb_redpacket);
        LuckyNumberActivity luck = open(home, R.id.iv_shouqi, LuckyNumberActivity.class);
        final RecyclerView ranking = luck.findViewById(R.id.rv_order);
        waitFor(() -> ranking.findViewHolderForAdapterPosition(0) != null);
        assertEquals("13800000001", row(ranking, 0, R.id.tv_name));
        assertEquals(price + "元", row(ranking, 0, R.id.tv_money));
        final RedPacketResultActivity records = open(home, R.id.iv_reazhanji1, RedPacketResultActivity.class);
        final View screen = records.getWindow().getDecorView();
        waitFor(() -> "1".equals(text(screen, R.id.tv_num)));
        assertEquals(String.valueOf(price), text(screen, R.id.tv_price));
        records.findViewById(R.id.ll_time).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The picker's wheels are found from the button: the first child of the button's parent is
        // the wheel group, and its first wheel is the year.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) Backend.find(picker, "确定").getParent()).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year - 1);
        Backend.click(picker, "确定");
        // The previous year holds no on-time packets, so the count drops to 0.
        waitFor(() -> "0".equals(text(screen, R.id.tv_num)));
        assertEquals(String.valueOf(year - 1), text(screen, R.id.tv_time));

        // a second drop in the same minute, with nothing in its pool
        server.promotion.pointTime = new SimpleDateFormat("HH:mm:ss").format(now);
        // An empty pool means this drop has nothing to hand out.
        server.promotion.pool = 0;
        final MyDialogActivity empty = grab();
        waitFor(() -> "我知道了".equals(text(empty.findViewById(R.id.ll_qiang), R.id.tv_cash)));
        // The amount is hidden and the wallet keeps only the first grab's price.
        assertEquals(View.GONE, empty.findViewById(R.id.tv_content2).getVisibility());
        assertEquals(price, server.wallet.balance(user.uid), 0);
    }
}

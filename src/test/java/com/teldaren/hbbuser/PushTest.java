/*
 * Drives IM messages into `PushUtil` and checks what comes out: notification 1, broadcasts to the
 * order lists, the red-packet dialog and the grab-order screen. `setUp` logs in through the splash
 * screen with a stored token and then listens for the five order actions, recording each one
 * received in `broadcasts`. `ChatTest.deliver` sends a text from a given sender; `shown` and `tap`
 * read the posted notification and the intent it opens. Some cases depend on `PushUtil` state or
 * stored preferences changed part-way through a test, so the order of steps within a test matters.
 */
package com.teldaren.hbbuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.ui.activity.ChatActivity;
import com.teldaren.hbbuser.ui.activity.MyDialogActivity;
import com.teldaren.hbbuser.ui.activity.QiangDanActivity;
import com.teldaren.hbbuser.ui.activity.SplashActivity;
import com.teldaren.hbbuser.utils.PushUtil;
import com.teldaren.hbbuser.utils.SharedPreUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.Users;

/** IM messages reach PushUtil: notifications, order-list broadcasts, grab-order screen, red packet. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private StubServer server;
    private Application app;
    private String uid;
    /**
     * Filled by the receiver in the order the broadcasts arrive; tests clear it whenever they need
     * a per-message count.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        app = RuntimeEnvironment.getApplication();
        Users.User user = server.users.add("13800000009", "pw123456");
        // Marking the guide as seen and storing a token lets the splash screen go straight on as a
        // logged-in user.
        SharedPreUtil.putBoolean(app, "is_guide_show", true);
        SharedPreUtil.putString(app, "token", server.users.issueToken(user));
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time cover the splash delay before it finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Backend.waitFor(() -> splash.isFinishing());
        // Taking the activity the splash started leaves the queue empty, so later checks see only
        // activities started by pushes.
        shadowOf(splash).getNextStartedActivity();
        uid = user.uid;
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{PushUtil.ACTION_SIJIZHUANGHUO, PushUtil.ACTION_SIJIYUNSONG,
                PushUtil.ACTION_PIAOJU, PushUtil.ACTION_YUNSONGFINISH, PushUtil.ACTION_AGAINSIJI}) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    private Notification shown() {
        // Every push is expected under notification id 1; this returns null when nothing is
        // posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static Intent tap(Notification notification) {
        // The intent stored in the notification's content `PendingIntent`, i.e. what a tap would
        // open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void statusMessagesNotifyOpenTheSystemChatWhenTappedAndTellTheOrderLists() throws Exception {
        // Each message is paired with the one broadcast it must cause, or null for none. Two
        // messages share the transport action and two share the receipt action.
        String[][] messages = {
                {"司机开始装货", PushUtil.ACTION_SIJIZHUANGHUO},
                {"司机装货完成，开始运送", PushUtil.ACTION_SIJIYUNSONG},
                {"您的订单已经开始卸货", PushUtil.ACTION_SIJIYUNSONG},
                {"有订单上传票据，请即时查看", PushUtil.ACTION_PIAOJU},
                {"用户即将开始卸货，请即时前往支付票据", PushUtil.ACTION_PIAOJU},
                {"您的订单已经完成，请及时确认信息", PushUtil.ACTION_YUNSONGFINISH},
                {"您的货到付款订单已签收", null}};
        for (String[] message : messages) {
            // Cleared per message so that the size check counts only this message's broadcasts.
            broadcasts.clear();
            // Every status message comes from the same system sender, so the tap must open the
            // chat with that sender as `identify`.
            ChatTest.deliver("AdminLu", uid, message[0]);
            assertEquals(message[0], shown().extras.getString(Notification.EXTRA_TEXT));
            assertEquals(ChatActivity.class.getName(), tap(shown()).getComponent().getClassName());
            assertEquals("AdminLu", tap(shown()).getStringExtra("identify"));
            // Exactly one broadcast for a mapped message and none for the last one, which only
            // notifies.
            assertEquals(message[1] == null ? 0 : 1, broadcasts.size());
            if (message[1] != null) {
                assertEquals(message[1], broadcasts.get(0));
            }
        }
    }

    @Test
    public void aPeersMessageNotifiesAndOpensItsChatUnlessCustomOrSwitchedOff() throws Exception {
        ChatTest.deliver("driver-5", uid, "我到楼下了");
        assertEquals("我到楼下了", shown().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("driver-5", tap(shown()).getStringExtra("identify"));

        // The null checks below rely on `reset` leaving no notification 1 from the earlier
        // message.
        PushUtil.getInstance().reset();
        TIMMessage custom = new TIMMessage();
        custom.addElement(new TIMCustomElem());
        // A message whose only element is a custom element, sent straight through the IM manager
        // rather than `deliver`.
        TIMManager.getInstance().send("AdminLu", TIMConversationType.C2C, uid, custom);
        ShadowLooper.idleMainLooper();
        assertNull(shown());
        // With the stored "notify" flag off, even a status message posts nothing and sends no
        // broadcast.
        SharedPreUtil.putBoolean(app, "notify", false);
        ChatTest.deliver("AdminLu", uid, "司机开始装货");
        assertNull(shown());
        assertEquals(0, broadcasts.size());
    }

    @Test
    public void redPacketMessageOpensTheRobDialogOnlyInTheUsersMinute() throws Exception {
        // A drop time one hour ahead lies outside the current minute, so the push must start
        // nothing.
        MyApplication.setIntRPTime(new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000)));
        ChatTest.deliver("AdminLu", uid, "整点红包开抢啦，快来抢");
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the drop time set to now, the same push opens the dialog in its grab mode
        // (`rbstype` 1).
        MyApplication.setIntRPTime(new SimpleDateFormat("HH:mm:ss").format(new Date()));
        ChatTest.deliver("AdminLu", uid, "整点红包开抢啦，快来抢");
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(MyDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(1, dialog.getIntExtra("rbstype", 0));
    }

    @Test
    public void aBidOpensTheGrabOrderScreenAndLaterBidsReachItThere() throws Exception {
        ChatTest.deliver("AdminLu", uid, "有司机抢单，请及时查看");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // With no bids stored, the push still makes the app ask the server for the user's bids,
        // but no screen opens.
        Backend.waitFor(() -> server.requests.contains("userPushOrders"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        JSONObject bid = new JSONObject();
        bid.put("license_plate_number", "沪A12345");
        bid.put("location", "距您1.2公里");
        server.bids.add(uid, "order-1", "driver-6", bid);
        // Clearing the request log makes the next waits see only what this push causes.
        server.requests.clear();
        ChatTest.deliver("AdminLu", uid, "有司机抢单，请及时查看");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // With a bid stored, the same push now starts the grab screen.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent grab = shadowOf(app).getNextStartedActivity();
        assertEquals(QiangDanActivity.class.getName(), grab.getComponent().getClassName());
        // The started intent is replayed into a real activity so its list can be read.
        QiangDanActivity screen = Robolectric.buildActivity(QiangDanActivity.class, grab).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("沪A12345", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_plate)).getText().toString());

        // The same JSON object is changed and added again as a second driver's bid on the same
        // order.
        bid.put("license_plate_number", "沪B67890");
        server.bids.add(uid, "order-1", "driver-7", bid);
        ChatTest.deliver("AdminLu", uid, "有司机抢单，请及时查看");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // While the grab screen is open, a further push reaches it as a broadcast and the list
        // grows to 2 rather than a new screen starting.
        Backend.waitFor(() -> broadcasts.contains(PushUtil.ACTION_AGAINSIJI) && list.getAdapter().getCount() == 2);
        // The first bid stays at position 0, so the new bid is added after it.
        assertEquals("沪A12345", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_plate)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

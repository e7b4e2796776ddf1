/*
 * Turns incoming chat messages into status-bar notifications and order-flow side effects. The
 * singleton subscribes to MessageEvent as soon as the class is initialised, and update passes each
 * new TIMMessage to PushNotify. PushNotify reads the notify, vibrate and voice preferences and
 * drops self-sent, muted and custom messages. It then branches on the sender and the exact summary
 * text: messages from the fixed system sender get a notification plus a local broadcast, a delayed
 * order request or a red-packet dialog, and any other sender gets a plain notification that opens
 * its chat. requestOrder loads pending orders into mDataList and then either broadcasts them or
 * opens QiangDanActivity.
 */
package com.teldaren.hbbuser.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.PushOrder;
import com.teldaren.hbbuser.model.CustomMessage;
import com.teldaren.hbbuser.model.Message;
import com.teldaren.hbbuser.model.MessageFactory;
import com.teldaren.hbbuser.ui.activity.ChatActivity;
import com.teldaren.hbbuser.ui.activity.MyDialogActivity;
import com.teldaren.hbbuser.ui.activity.QiangDanActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知
 */
public class PushUtil implements Observer {

    /**
     * Log tag taken from the simple class name, so it reads "PushUtil" in logcat.
     */
    private static final String TAG = PushUtil.class.getSimpleName();

    // 当前时间格式（时:分）
    private SimpleDateFormat nowDateFormat = new SimpleDateFormat("HH:mm");

    /**
     * Created eagerly when the class is initialised. The constructor registers it with
     * MessageEvent at that moment, so the first touch of PushUtil (for example getInstance) is
     * what starts notification handling.
     */
    private static PushUtil instance = new PushUtil();

    // 通知栏消息Id
    private final int pushId = 1;

    /**
     * Broadcast action sent after the "driver starts loading" notification. Receivers must
     * register for this exact string; the intent carries no extras.
     */
    public static final String ACTION_SIJIZHUANGHUO = "com.teldaren.huodidi.ACTION_SIJIZHUANGHUO";

    /**
     * Broadcast action shared by two texts: "loading finished, transport started" and "your order
     * has started unloading". A receiver cannot tell these two texts apart from the action alone.
     */
    public static final String ACTION_SIJIYUNSONG = "com.teldaren.huodidi.ACTION_SIJIYUNSONG";

    /**
     * Broadcast action sent only after the "order completed, please confirm" text.
     */
    public static final String ACTION_YUNSONGFINISH = "com.teldaren.huodidi.ACTION_YUNSONGFINISH";

    /**
     * Sent by requestOrder, instead of starting QiangDanActivity, when the application reports
     * that screen is already showing. The order list rides along under the "pushorder" extra.
     */
    public static final String ACTION_AGAINSIJI = "com.teldaren.huodidi.ACTION_AGAINSIJI";

    /**
     * Broadcast action shared by the "an order uploaded a receipt" and "user is about to unload,
     * go pay the receipt" texts.
     */
    public static final String ACTION_PIAOJU = "com.teldaren.huodidi.ACTION_PIAOJU";

    public static final String ACTION_SHUAXIN = "com.teldaren.huodidi.ACTION_SHUAXIN";

    /**
     * One list reused by every requestOrder response. It is cleared at the start of each
     * successful parse, and the same instance is put into the outgoing intent, so a later response
     * overwrites what an earlier receiver was handed inside this process.
     */
    private List<PushOrder> mDataList = new ArrayList<PushOrder>();

    /**
     * Private so that only the static instance exists. Registering in the constructor means update
     * can only be called on that single object.
     */
    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * Returns the eagerly built singleton; there is no lazy creation and no locking.
     */
    public static PushUtil getInstance() {
        return instance;
    }

    private static int pushNum = 0;

    /**
     * 消息通知，不通知自己发送的消息、设置为不提醒的消息以及自定义消息
     *
     * @param message 收到的消息
     */
    private void PushNotify(TIMMessage message) {
        // Handles one received message. The order of checks matters: the global notify switch
        // comes first, then null, then conversation type (only Group and C2C pass), then the self,
        // muted and custom filters. Only after these does it pick a notification branch. Every
        // notification it posts uses id 1, so each new one replaces the one already in the status
        // bar.
        Log.e(TAG, "------------------------PushNotify------------------------------");

        // 通知栏是否显示，true表示通知栏做通知，false表示通知栏不做通知
        final boolean isOpen = SharedPreUtil.getBoolean(MyApplication.getContext(), "notify", true);
        // The master switch defaults to true when the preference was never written. When it is
        // false nothing happens at all, including broadcasts, order requests and the red-packet
        // dialog, because those all live inside the branches below.
        if (!isOpen) {
            LogUtil.e(TAG, "推送开关已关闭");
            return;
        }

        // update already filters null, so this guard only matters if PushNotify gains another
        // caller.
        if (message == null) {
            return;
        }

        // 通知栏是否震动，true表示震动，false表示不震动
        boolean shock = SharedPreUtil.getBoolean(MyApplication.getContext(), "vibrate", true);
        // 通知栏是否发出声音，true表示声音，false表示不发出声音
        boolean sound = SharedPreUtil.getBoolean(MyApplication.getContext(), "voice", true);

        // 判断是否是群聊或单聊消息
        if (message != null && (message.getConversation().getType() == TIMConversationType.Group
                || message.getConversation().getType() == TIMConversationType.C2C)) {
            // Three filters, all required: the message is not our own, the receive option is not
            // ReceiveNotNotify (muted groups), and MessageFactory does not map it to a
            // CustomMessage. MessageFactory.getMessage is called again just below, so the wrapper
            // is built twice for a message that passes.
            if (!message.isSelf() && message.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveNotNotify
                    && !(MessageFactory.getMessage(message) instanceof CustomMessage)) {
                // 获取消息发送方，消息格式

                Message tmpMessage = MessageFactory.getMessage(message);
                // MessageFactory returns null for element types it does not wrap; such messages
                // produce no notification.
                if (tmpMessage == null) {
                    return;
                }
                // Sender and summary are the only inputs the branch selection uses; the summary is
                // also the notification body and ticker text.
                final String senderStr = tmpMessage.getSender();
                String contentStr = tmpMessage.getSummary();
                Log.e(TAG, "-->senderStr " + senderStr);
                Log.e(TAG, "-->contentStr " + contentStr);

                // Only this fixed sender id gets text-driven handling; every other sender falls to
                // the generic branch at the end. A system message whose text matches none of the
                // checks below shows no notification at all.
                if ("AdminLu".equals(senderStr)) {
                    // "A driver grabbed the order, please check." Besides the notification, it
                    // schedules requestOrder so the grab list is fetched and shown. This branch
                    // and the next form an if/else-if pair; the later texts are separate if
                    // statements, which is harmless because each compares against a distinct exact
                    // string.
                    if ("有司机抢单，请及时查看".equals(contentStr)) {

                        // 设置通知的内容和行为,并显示通知
                        NotificationManager manager = (NotificationManager) MyApplication.getContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // Each branch builds its own builder and intent; the blocks differ only in
                        // the broadcast or follow-up at the end.
                        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(
                                MyApplication.getContext());
                        Intent localIntent = new Intent(MyApplication.getContext(), ChatActivity.class);

                        // 聊天对象的Id
                        localIntent.putExtra("identify",
                                tmpMessage.getMessage().getSenderProfile().getIdentifier());
                        // 聊天对象的名称
                        localIntent.putExtra("nickname",
                                tmpMessage.getMessage().getSenderProfile().getNickName());
                        // 聊天会话类型
                        localIntent.putExtra("type", TIMConversationType.C2C);

                        // CLEAR_TOP together with SINGLE_TOP reuses an existing ChatActivity on
                        // top of the stack instead of stacking a second copy; the reused activity
                        // receives the extras through onNewIntent.
                        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Request code 0 with FLAG_UPDATE_CURRENT means every notification here
                        // shares one PendingIntent slot. Posting a new one rewrites the extras of
                        // any older pending intent, so tapping always opens the latest sender's
                        // chat.
                        PendingIntent localPendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0,
                                localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // 设置通知栏标题
                        localBuilder.setContentTitle("消息通知").setContentText(contentStr).setContentIntent(localPendingIntent)
                                // 设置Ticker
                                .setTicker("消息通知" + ":" + contentStr)
                                // 设置通知来的时间
                                .setWhen(System.currentTimeMillis())
                                // 设置通知小ICON
                                .setSmallIcon(R.mipmap.wangyuehuodi);

                        // Sound and vibration pattern are cleared first so that only the defaults
                        // chosen below apply.
                        localBuilder.setSound(null);
                        localBuilder.setVibrate(null);
                        // Preference table: vibrate and voice both on gives DEFAULT_ALL (sound,
                        // vibration and lights), vibrate only gives DEFAULT_VIBRATE, voice only
                        // gives DEFAULT_SOUND, and both off posts a silent notification because
                        // nothing is set.
                        if (shock && sound) {
                            // 提醒方式： 声音 震动同时存在
                            localBuilder.setDefaults(Notification.DEFAULT_ALL);// 使用默认的方式来提醒，有：声音，震动，呼吸灯三种方式(android.permission.VIBRATE)
                        } else if (shock) {
                            localBuilder.setDefaults(Notification.DEFAULT_VIBRATE);// 默认震动
                        } else if (sound) {
                            localBuilder.setDefaults(Notification.DEFAULT_SOUND);// 默认提示音
                        }

                        // 新建状态栏通知
                        Notification notification = localBuilder.build();
                        // 设置自动销毁
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // 通知管理器发出通知
                        manager.notify(1, notification);

                        // new Handler() binds to the calling thread's Looper, so this path
                        // requires update to arrive on a thread that has one, such as the main
                        // thread. The 3000 ms delay lets the order request run a few seconds after
                        // the message arrives.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // The uid is read again when the task runs, so a logout during the
                                // three seconds cancels the request.
                                if (!TextUtils.isEmpty(MyApplication.getUid())) {
                                    requestOrder();
                                }
                            }
                        }, 3000);
                    } else if ("司机开始装货".equals(contentStr)) {

                        // 设置通知的内容和行为,并显示通知
                        NotificationManager manager = (NotificationManager) MyApplication.getContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // Same notification as the grab branch, followed by the
                        // ACTION_SIJIZHUANGHUO broadcast instead of an order request.
                        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(
                                MyApplication.getContext());
                        Intent localIntent = new Intent(MyApplication.getContext(), ChatActivity.class);

                        // 聊天对象的Id
                        localIntent.putExtra("identify",
                                tmpMessage.getMessage().getSenderProfile().getIdentifier());
                        // 聊天对象的名称
                        localIntent.putExtra("nickname",
                                tmpMessage.getMessage().getSenderProfile().getNickName());
                        // 聊天会话类型
                        localIntent.putExtra("type", TIMConversationType.C2C);

                        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent localPendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0,
                                localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // 设置通知栏标题
                        localBuilder.setContentTitle("消息通知").setContentText(contentStr).setContentIntent(localPendingIntent)
                                // 设置Ticker
                                .setTicker("消息通知" + ":" + contentStr)
                                // 设置通知来的时间
                                .setWhen(System.currentTimeMillis())
                                // 设置通知小ICON
                                .setSmallIcon(R.mipmap.wangyuehuodi);

                        localBuilder.setSound(null);
                        localBuilder.setVibrate(null);
                        if (shock && sound) {
                            // 提醒方式： 声音 震动同时存在
                            localBuilder.setDefaults(Notification.DEFAULT_ALL);// 使用默认的方式来提醒，有：声音，震动，呼吸灯三种方式(android.permission.VIBRATE)
                        } else if (shock) {
                            localBuilder.setDefaults(Notification.DEFAULT_VIBRATE);// 默认震动
                        } else if (sound) {
                            localBuilder.setDefaults(Notification.DEFAULT_SOUND);// 默认提示音
                        }

                        // 新建状态栏通知
                        Notification notification = localBuilder.build();
                        // 设置自动销毁
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // 通知管理器发出通知
                        manager.notify(1, notification);

                        // Fired after manager.notify, so listeners refresh while the notification
                        // is already visible.
                        broadcastUpdate(ACTION_SIJIZHUANGHUO);
                    }
                    // "Loading finished, transport started." Notifies, then sends
                    // ACTION_SIJIYUNSONG.
                    if ("司机装货完成，开始运送".equals(contentStr)) {

                        // 设置通知的内容和行为,并显示通知
                        NotificationManager manager = (NotificationManager) MyApplication.getContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(
                                MyApplication.getContext());
                        Intent localIntent = new Intent(MyApplication.getContext(), ChatActivity.class);

                        // 聊天对象的Id
                        localIntent.putExtra("identify",
                                tmpMessage.getMessage().getSenderProfile().getIdentifier());
                        // 聊天对象的名称
                        localIntent.putExtra("nickname",
                                tmpMessage.getMessage().getSenderProfile().getNickName());
                        // 聊天会话类型
                        localIntent.putExtra("type", TIMConversationType.C2C);

                        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent localPendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0,
                                localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // 设置通知栏标题
                        localBuilder.setContentTitle("消息通知").setContentText(contentStr).setContentIntent(localPendingIntent)
                                // 设置Ticker
                                .setTicker("消息通知" + ":" + contentStr)
                                // 设置通知来的时间
                                .setWhen(System.currentTimeMillis())
                                // 设置通知小ICON
                                .setSmallIcon(R.mipmap.wangyuehuodi);

                        localBuilder.setSound(null);
                        localBuilder.setVibrate(null);
                        if (shock && sound) {
                            // 提醒方式： 声音 震动同时存在
                            localBuilder.setDefaults(Notification.DEFAULT_ALL);// 使用默认的方式来提醒，有：声音，震动，呼吸灯三种方式(android.permission.VIBRATE)
                        } else if (shock) {
                            localBuilder.setDefaults(Notification.DEFAULT_VIBRATE);// 默认震动
                        } else if (sound) {
                            localBuilder.setDefaults(Notification.DEFAULT_SOUND);// 默认提示音
                        }

                        // 新建状态栏通知
                        Notification notification = localBuilder.build();
                        // 设置自动销毁
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // 通知管理器发出通知
                        manager.notify(1, notification);

                        broadcastUpdate(ACTION_SIJIYUNSONG);
                    }
                    // "Your order has started unloading." It reuses ACTION_SIJIYUNSONG rather than
                    // a dedicated action, so listeners treat it like the transport-started event.
                    if ("您的订单已经开始卸货".equals(contentStr)) {

                        // 设置通知的内容和行为,并显示通知
                        NotificationManager manager = (NotificationManager) MyApplication.getContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(
                                MyApplication.getContext());
                        Intent localIntent = new Intent(MyApplication.getContext(), ChatActivity.class);

                        // 聊天对象的Id
                        localIntent.putExtra("identify",
                                tmpMessage.getMessage().getSenderProfile().getIdentifier());
                        // 聊天对象的名称
                        localIntent.putExtra("nickname",
                                tmpMessage.getMessage().getSenderProfile().getNickName());
                        // 聊天会话类型
                        localIntent.putExtra("type", TIMConversationType.C2C);

                        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent localPendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0,
                                localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // 设置通知栏标题
                        localBuilder.setContentTitle("消息通知").setContentText(contentStr).setContentIntent(localPendingIntent)
                                // 设置Ticker
                                .setTicker("消息通知" + ":" + contentStr)
                                // 设置通知来的时间
                                .setWhen(System.currentTimeMillis())
                                // 设置通知小ICON
                                .setSmallIcon(R.mipmap.wangyuehuodi);

                        localBuilder.setSound(null);
                        localBuilder.setVibrate(null);
                        if (shock && sound) {
                            // 提醒方式： 声音 震动同时存在
                            localBuilder.setDefaults(Notification.DEFAULT_ALL);// 使用默认的方式来提醒，有：声音，震动，呼吸灯三种方式(android.permission.VIBRATE)
                        } else if (shock) {
                            localBuilder.setDefaults(Notification.DEFAULT_VIBRATE);// 默认震动
                        } else if (sound) {
                            localBuilder.setDefaults(Notification.DEFAULT_SOUND);// 默认提示音
                        }

                        // 新建状态栏通知
                        Notification notification = localBuilder.build();
                        // 设置自动销毁
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // 通知管理器发出通知
                        manager.notify(1, notification);

                        broadcastUpdate(ACTION_SIJIYUNSONG);
                    }
                    // "An order uploaded a receipt, please check." Notifies, then sends
                    // ACTION_PIAOJU.
                    if ("有订单上传票据，请即时查看".equals(contentStr)) {

                        // 设置通知的内容和行为,并显示通知
                        NotificationManager manager = (NotificationManager) MyApplication.getContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(
                                MyApplication.getContext());
                        Intent localIntent = new Intent(MyApplication.getContext(), ChatActivity.class);

                        // 聊天对象的Id
                        localIntent.putExtra("identify",
                                tmpMessage.getMessage().getSenderProfile().getIdentifier());
                        // 聊天对象的名称
                        localIntent.putExtra("nickname",
                                tmpMessage.getMessage().getSenderProfile().getNickName());
                        // 聊天会话类型
                        localIntent.putExtra("type", TIMConversationType.C2C);

                        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent localPendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0,
                                localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // 设置通知栏标题
                        localBuilder.setContentTitle("消息通知").setContentText(contentStr).setContentIntent(localPendingIntent)
                                // 设置Ticker
                                .setTicker("消息通知" + ":" + contentStr)
                                // 设置通知来的时间
                                .setWhen(System.currentTimeMillis())
                                // 设置通知小ICON
                                .setSmallIcon(R.mipmap.wangyuehuodi);

                        localBuilder.setSound(null);
                        localBuilder.setVibrate(null);
                        if (shock && sound) {
                            // 提醒方式： 声音 震动同时存在
                            localBuilder.setDefaults(Notification.DEFAULT_ALL);// 使用默认的方式来提醒，有：声音，震动，呼吸灯三种方式(android.permission.VIBRATE)
                        } else if (shock) {
                            localBuilder.setDefaults(Notification.DEFAULT_VIBRATE);// 默认震动
                        } else if (sound) {
                            localBuilder.setDefaults(Notification.DEFAULT_SOUND);// 默认提示音
                        }

                        // 新建状态栏通知
                        Notification notification = localBuilder.build();
                        // 设置自动销毁
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // 通知管理器发出通知
                        manager.notify(1, notification);

                        broadcastUpdate(ACTION_PIAOJU);
                    }
                    // "User is about to unload, go pay the receipt." Shares ACTION_PIAOJU with the
                    // previous branch.
                    if ("用户即将开始卸货，请即时前往支付票据".equals(contentStr)) {

                        // 设置通知的内容和行为,并显示通知
                        NotificationManager manager = (NotificationManager) MyApplication.getContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(
                                MyApplication.getContext());
                        Intent localIntent = new Intent(MyApplication.getContext(), ChatActivity.class);

                        // 聊天对象的Id
                        localIntent.putExtra("identify",
                                tmpMessage.getMessage().getSenderProfile().getIdentifier());
                        // 聊天对象的名称
                        localIntent.putExtra("nickname",
                                tmpMessage.getMessage().getSenderProfile().getNickName());
                        // 聊天会话类型
                        localIntent.putExtra("type", TIMConversationType.C2C);

                        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent localPendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0,
                                localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // 设置通知栏标题
                        localBuilder.setContentTitle("消息通知").setContentText(contentStr).setContentIntent(localPendingIntent)
                                // 设置Ticker
                                .setTicker("消息通知" + ":" + contentStr)
                                // 设置通知来的时间
                                .setWhen(System.currentTimeMillis())
                                // 设置通知小ICON
                                .setSmallIcon(R.mipmap.wangyuehuodi);

                        localBuilder.setSound(null);
                        localBuilder.setVibrate(null);
                        if (shock && sound) {
                            // 提醒方式： 声音 震动同时存在
                            localBuilder.setDefaults(Notification.DEFAULT_ALL);// 使用默认的方式来提醒，有：声音，震动，呼吸灯三种方式(android.permission.VIBRATE)
                        } else if (shock) {
                            localBuilder.setDefaults(Notification.DEFAULT_VIBRATE);// 默认震动
                        } else if (sound) {
                            localBuilder.setDefaults(Notification.DEFAULT_SOUND);// 默认提示音
                        }

                        // 新建状态栏通知
                        Notification notification = localBuilder.build();
                        // 设置自动销毁
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // 通知管理器发出通知
                        manager.notify(1, notification);

                        broadcastUpdate(ACTION_PIAOJU);
                    }
                    // "Your order is complete, please confirm." Notifies, then sends
                    // ACTION_YUNSONGFINISH.
                    if ("您的订单已经完成，请及时确认信息".equals(contentStr)) {

                        // 设置通知的内容和行为,并显示通知
                        NotificationManager manager = (NotificationManager) MyApplication.getContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(
                                MyApplication.getContext());
                        Intent localIntent = new Intent(MyApplication.getContext(), ChatActivity.class);

                        // 聊天对象的Id
                        localIntent.putExtra("identify",
                                tmpMessage.getMessage().getSenderProfile().getIdentifier());
                        // 聊天对象的名称
                        localIntent.putExtra("nickname",
                                tmpMessage.getMessage().getSenderProfile().getNickName());
                        // 聊天会话类型
                        localIntent.putExtra("type", TIMConversationType.C2C);

                        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent localPendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0,
                                localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // 设置通知栏标题
                        localBuilder.setContentTitle("消息通知").setContentText(contentStr).setContentIntent(localPendingIntent)
                                // 设置Ticker
                                .setTicker("消息通知" + ":" + contentStr)
                                // 设置通知来的时间
                                .setWhen(System.currentTimeMillis())
                                // 设置通知小ICON
                                .setSmallIcon(R.mipmap.wangyuehuodi);

                        localBuilder.setSound(null);
                        localBuilder.setVibrate(null);
                        if (shock && sound) {
                            // 提醒方式： 声音 震动同时存在
                            localBuilder.setDefaults(Notification.DEFAULT_ALL);// 使用默认的方式来提醒，有：声音，震动，呼吸灯三种方式(android.permission.VIBRATE)
                        } else if (shock) {
                            localBuilder.setDefaults(Notification.DEFAULT_VIBRATE);// 默认震动
                        } else if (sound) {
                            localBuilder.setDefaults(Notification.DEFAULT_SOUND);// 默认提示音
                        }

                        // 新建状态栏通知
                        Notification notification = localBuilder.build();
                        // 设置自动销毁
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;

                        // 通知管理器发出通知
                        manager.notify(1, notification);
                        broadcastUpdate(ACTION_YUNSONGFINISH);
                    }
                    // A prefix match rather than an exact match, so any text starting with "your
                    // cash-on-delivery order" counts, whatever follows. It shows a notification
                    // only; no broadcast follows.
                    if (contentStr.startsWith("您的货到付款订单")) {

                        // 设置通知的内容和行为,并显示通知
                        NotificationManager manager = (NotificationManager) MyApplication.getContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(
                                MyApplication.getContext());
                        Intent localIntent = new Intent(MyApplication.getContext(), ChatActivity.class);

                        // 聊天对象的Id
                        localIntent.putExtra("identify",
                                tmpMessage.getMessage().getSenderProfile().getIdentifier());
                        // 聊天对象的名称
                        localIntent.putExtra("nickname",
                                tmpMessage.getMessage().getSenderProfile().getNickName());
                        // 聊天会话类型
                        localIntent.putExtra("type", TIMConversationType.C2C);

                        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent localPendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0,
                                localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // 设置通知栏标题
                        localBuilder.setContentTitle("消息通知").setContentText(contentStr).setContentIntent(localPendingIntent)
                                // 设置Ticker
                                .setTicker("消息通知" + ":" + contentStr)
                                // 设置通知来的时间
                                .setWhen(System.currentTimeMillis())
                                // 设置通知小ICON
                                .setSmallIcon(R.mipmap.wangyuehuodi);

                        localBuilder.setSound(null);
                        localBuilder.setVibrate(null);
                        if (shock && sound) {
                            // 提醒方式： 声音 震动同时存在
                            localBuilder.setDefaults(Notification.DEFAULT_ALL);// 使用默认的方式来提醒，有：声音，震动，呼吸灯三种方式(android.permission.VIBRATE)
                        } else if (shock) {
                            localBuilder.setDefaults(Notification.DEFAULT_VIBRATE);// 默认震动
                        } else if (sound) {
                            localBuilder.setDefaults(Notification.DEFAULT_SOUND);// 默认提示音
                        }

                        // 新建状态栏通知
                        Notification notification = localBuilder.build();
                        // 设置自动销毁
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // 通知管理器发出通知
                        manager.notify(1, notification);
                    }
                    // Red-packet start text. It needs a logged-in uid and shows no notification;
                    // it can only open a dialog.
                    if (contentStr.startsWith("整点红包开抢啦") && !TextUtils.isEmpty(MyApplication.getUid())) {
                        Date date1 = new Date();
                        // Current wall-clock time formatted as HH:mm, for example 20:00, using the
                        // shared nowDateFormat.
                        String timeresult = nowDateFormat.format(date1);
                        LogUtil.e(TAG, "===========" + timeresult);
                        String timetmp = MyApplication.getIntRPTime();
                        LogUtil.e(TAG, timetmp);
                        // The stored time must be at least five characters long; only its first
                        // five are compared. For example, a stored value of "20:00:00" becomes
                        // "20:00" and matches only while the clock reads 20:00. A message arriving
                        // at 20:01 is logged and ignored.
                        String time = timetmp.substring(0, 5);
                        LogUtil.e(TAG, time);
                        boolean result = timeresult.equals(time);
                        LogUtil.e(TAG, "" + result);
                        if (result) {

                            // The application context is not an Activity, so
                            // FLAG_ACTIVITY_NEW_TASK below is required for startActivity to launch
                            // the dialog from here.
                            Context context = MyApplication.getContext();
                            Intent intent = new Intent(context, MyDialogActivity.class);
                            // rbstype 1 is the only value this class passes to MyDialogActivity.
                            intent.putExtra("rbstype", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        } else {
                            // Reached when the message arrives outside the configured minute;
                            // nothing is shown.
                            LogUtil.e(TAG, "已过整点或者不在整点！");
                        }
                    }
                } else {
                    // 设置通知的内容和行为,并显示通知
                    NotificationManager manager = (NotificationManager) MyApplication.getContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Generic branch for every non-system sender. Unlike the system branches, it
                    // uses the conversation's peer as identify and passes the real conversation
                    // type, so a group message opens the group chat instead of a C2C chat with the
                    // sender.
                    NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(MyApplication.getContext());
                    Intent localIntent = new Intent(MyApplication.getContext(), ChatActivity.class);

                    // 聊天对象的Id
                    localIntent.putExtra("identify",
                            message.getConversation().getPeer());
                    // 聊天对象的名称
                    localIntent.putExtra("nickname",
                            tmpMessage.getMessage().getSenderProfile().getNickName());
                    // 聊天会话类型
                    localIntent.putExtra("type", message.getConversation().getType());

                    // Same flag pair as the system branches, so an open ChatActivity on top of the
                    // stack is reused.
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Tapping this notification opens ChatActivity on the message's conversation,
                    // titled with the sender's nickname.
                    PendingIntent localPendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0,
                            localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // 设置通知栏标题
                    localBuilder.setContentTitle("消息通知").setContentText(contentStr).setContentIntent(localPendingIntent)
                            // 设置Ticker
                            .setTicker("消息通知" + ":" + contentStr)
                            // 设置通知来的时间
                            .setWhen(System.currentTimeMillis())
                            // 设置通知小ICON
                            .setSmallIcon(R.mipmap.wangyuehuodi);

                    // Same preference-to-defaults table as the system branches; both preferences
                    // off means a silent notification.
                    localBuilder.setSound(null);
                    localBuilder.setVibrate(null);
                    if (shock && sound) {
                        // 提醒方式： 声音 震动同时存在
                        localBuilder.setDefaults(Notification.DEFAULT_ALL);// 使用默认的方式来提醒，有：声音，震动，呼吸灯三种方式(android.permission.VIBRATE)
                    } else if (shock) {
                        localBuilder.setDefaults(Notification.DEFAULT_VIBRATE);// 默认震动
                    } else if (sound) {
                        localBuilder.setDefaults(Notification.DEFAULT_SOUND);// 默认提示音
                    }

                    // 新建状态栏通知
                    Notification notification = localBuilder.build();
                    // 设置自动销毁
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // 通知管理器发出通知
                    manager.notify(1, notification);
                }
            }

        }
    }

    /**
     * Sends an implicit broadcast carrying only the action string through the application context.
     * No permission or package is set, so any registered receiver for that action gets it.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);

        MyApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Requests the pending-order list for the current uid. The body is an empty JSON object, so
     * the request text is "{}" and the server identifies the user by the uid header alone.
     */
    private void requestOrder() {
        JSONObject json = new JSONObject();
        String url = json.toString();
        LogUtil.e(TAG, "请求列表:" + url);

        LogUtil.e(TAG, UrlPath.userPushOrders);
        // The uid goes in a header; the callback runs whenever HttpUtil delivers the response.
        // onError is empty, so a failed request leaves mDataList untouched and shows nothing.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.userPushOrders, url, new MyCallBack() {
            @Override
            public void onError(String e) {

            }

            @Override
            public void onResponse(String response) {
                // The response must be a JSON object with an integer "status". A missing key or
                // non-JSON text throws JSONException, which is caught at the end.
                LogUtil.e(TAG, "响应" + response);
                try {
                    JSONObject result = new JSONObject(response);
                    int code = result.getInt("status");
                    // Only 200 counts as success; any other status shows the server's "info" text
                    // as a toast.
                    if (code == 200) {

                        // Cleared before parsing, so the list reflects only this response. If
                        // parsing throws part way through, the list keeps the orders parsed before
                        // the failure.
                        mDataList.clear();

                        // "data" is read with getString and parsed again. With Android's org.json
                        // this works whether the server sends a nested object or a JSON-encoded
                        // string.
                        JSONObject object = new JSONObject(result.getString("data"));
                        JSONArray jsonArray = object.getJSONArray("findOrderList");
                        // Each field is optional: has() guards every read, so a missing key leaves
                        // that PushOrder property at its default. A present key with the wrong
                        // type throws and aborts the whole parse.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PushOrder orders = new PushOrder();
                            if (jsonArray.getJSONObject(i).has("order_type")) {
                                orders.setOrder_type(jsonArray.getJSONObject(i).getInt("order_type"));
                            }
                            if (jsonArray.getJSONObject(i).has("refuse_rate")) {
                                orders.setRefuse(jsonArray.getJSONObject(i).getInt("refuse_rate"));
                            }
                            if (jsonArray.getJSONObject(i).has("license_plate_number")) {
                                orders.setLicense_plate_number(
                                        jsonArray.getJSONObject(i).getString("license_plate_number"));
                            }
                            if (jsonArray.getJSONObject(i).has("ruid")) {
                                orders.setRuid(jsonArray.getJSONObject(i).getString("ruid"));
                            }
                            if (jsonArray.getJSONObject(i).has("appointment_time")) {
                                orders.setAppointment_time(jsonArray.getJSONObject(i).getString("appointment_time"));
                            }
                            if (jsonArray.getJSONObject(i).has("secondary_type")) {
                                orders.setSecondary_type(jsonArray.getJSONObject(i).getInt("secondary_type"));
                            }
                            if (jsonArray.getJSONObject(i).has("location")) {
                                orders.setLocation(jsonArray.getJSONObject(i).getString("location"));
                            }
                            if (jsonArray.getJSONObject(i).has("fiducial_rate")) {
                                orders.setFiducial_point(jsonArray.getJSONObject(i).getInt("fiducial_rate"));
                            }
                            if (jsonArray.getJSONObject(i).has("returnId")) {
                                orders.setReturnId(jsonArray.getJSONObject(i).getString("returnId"));
                            }
                            if (jsonArray.getJSONObject(i).has("coupon")) {
                                orders.setCoupon(jsonArray.getJSONObject(i).getString("coupon"));
                            }
                            if (jsonArray.getJSONObject(i).has("order_id")) {
                                orders.setOrder_id(jsonArray.getJSONObject(i).getString("order_id"));
                            }
                            if (jsonArray.getJSONObject(i).has("good_reputation")) {
                                orders.setGood_reputation(jsonArray.getJSONObject(i).getDouble("good_reputation"));
                            }
                            if (jsonArray.getJSONObject(i).has("elapsedTime")) {
                                orders.setElapsedTime(jsonArray.getJSONObject(i).getString("elapsedTime"));
                            }
                            // The route list is kept as its raw JSON text; PushOrder receives it
                            // unparsed.
                            if (jsonArray.getJSONObject(i).has("puthwayList")) {
                                String result_content = jsonArray.getJSONObject(i).getString("puthwayList");
                                orders.setPuthwayList(result_content);
                            }
                            // Each order is added even when none of the keys were present, so the
                            // list size always equals the array length.
                            mDataList.add(orders);
                        }
                        LogUtil.e(TAG, "json-解析完毕");
                        // An empty list only logs; the grab screen is neither opened nor updated.
                        if (mDataList.size() == 0) {
                            LogUtil.e(TAG, "size==0");
                        } else {
                            LogUtil.e(TAG, "size==" + mDataList.size());
                            // If QiangDanActivity reports itself as showing, the new list is
                            // broadcast to it with ACTION_AGAINSIJI. Otherwise the activity is
                            // started with the list. Either way the payload uses the same
                            // "pushorder" extra.
                            if (MyApplication.isIsQiangDanShow()) {
                                Context context = MyApplication.getContext();
                                Intent intent = new Intent(ACTION_AGAINSIJI);
                                // ArrayList is Serializable, but the intent can only be delivered
                                // if every PushOrder in it is Serializable too.
                                intent.putExtra("pushorder", (Serializable) mDataList);
                                context.sendBroadcast(intent);
                                LogUtil.e(TAG, "发送广播出去");
                            } else {
                                Context context = MyApplication.getContext();
                                Intent intent = new Intent(context, QiangDanActivity.class);
                                // NEW_TASK is needed because the launch comes from the application
                                // context rather than an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("pushorder", (Serializable) mDataList);
                                context.startActivity(intent);
                                LogUtil.e(TAG, "有司机抢单，请及时查看-startActivity");
                            }
                        }

                    } else {
                        // getString throws if "info" is absent; the catch below then swallows it,
                        // so no toast appears.
                        String info = result.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed; the user sees nothing.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 重置推送计数
     */
    public static void resetPushNum() {
        // Sets the shared static counter back to zero.
        pushNum = 0;
    }

    /**
     * 清除通知栏中的推送
     */
    public void reset() {
        // Cancels notification id pushId, which is 1. Every notify call in this class also uses 1,
        // so this removes whichever notification is currently shown.
        NotificationManager manager = (NotificationManager) MyApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(pushId);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Ignores notifications from other Observable sources. The cast assumes MessageEvent
        // always sends a TIMMessage; a null payload is skipped before PushNotify is called.
        if (observable instanceof MessageEvent) {
            TIMMessage message = (TIMMessage) data;
            if (message != null) {
                PushNotify(message);
            }
        }
    }
}

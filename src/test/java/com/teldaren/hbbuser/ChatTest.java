/*
 * Robolectric tests drive the chat tab of HomeActivity, ChatActivity, the service list, and the
 * photo and QR tools against the TIM classes and the backend that Backend.fresh resets before each
 * test. The helpers login and deliver push state into TIMManager and then drain the main looper,
 * so that listeners have run before anything is asserted. Messages may be delivered before anyone
 * logs in, because IM keeps its conversations across logins. rows and bubbles force a layout pass
 * on a list so that its child views exist, then flatten each child into a string that the tests
 * compare. Tests follow a fixed order: deliver and login, build HomeActivity, then openChatList.
 */
package com.teldaren.hbbuser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.qrcodemodule.QRCodeDemoActivity;
import com.teldaren.hbbuser.ui.activity.ChatActivity;
import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.teldaren.hbbuser.ui.activity.LoginActivity;
import com.teldaren.hbbuser.ui.activity.ServiceListActivity;
import com.teldaren.hbbuser.ui.activity.TakePhotoActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat list (KeFuFragment) with its service list and tools (TakePhoto, QR code),
 * and a chat (ChatActivity), over the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        // Starts each test from empty conversations and profiles, so rows from one test never
        // appear in another.
        Backend.fresh();
    }

    /** Logs the user in to the app and to IM under an identifier of its own (IM keeps its state). */
    static void login(String uid) {
        // The app's uid is set beside the IM login so that screens checking MyApplication treat
        // the user as logged in; for "kefu-1" the signature sent is "sig-kefu-1".
        MyApplication.setUid(uid);
        TIMUser user = new TIMUser();
        user.setIdentifier(uid);
        // Both callbacks are empty; the outcome is judged afterwards through what the screens
        // show.
        TIMManager.getInstance().login(0, user, "sig-" + uid, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // Runs the callbacks posted by login so that they finish before the caller builds any
        // activity.
        ShadowLooper.idleMainLooper();
    }

    /** The IM service delivers a text from one user to another. */
    static void deliver(String from, String to, String text) {
        // Builds a message with one text element; sending it under the sender's own identifier
        // means the sender never has to log in.
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        TIMManager.getInstance().send(from, TIMConversationType.C2C, to, message);
        // Lets the receiver's listeners, for example an open chat list or chat, update before the
        // next assertion reads them.
        ShadowLooper.idleMainLooper();
    }

    /** HomeActivity on its chat tab; returns the tab's conversation list. */
    static RecyclerView openChatList(HomeActivity home) {
        // The tab switch posts its fragment work, so the looper is idled before rv_contact is
        // looked up.
        home.findViewById(R.id.rb_kefu).performClick();
        ShadowLooper.idleMainLooper();
        return home.findViewById(R.id.rv_contact);
    }

    /** The rows of the list as "name|last message|unread" (unread "" when its badge is hidden). */
    static List<String> rows(RecyclerView list) {
        // Robolectric does not lay views out by itself; without an exact 720x2000 pass the
        // RecyclerView has no children and the result would be empty; 2000 is tall enough for
        // every row these tests make.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A hidden badge reads as "", so "driver-1|您好|1" means that one unread message is
            // shown.
            TextView unread = row.findViewById(R.id.tv_unread);
            rows.add(text(row, R.id.tv_name) + "|" + text(row, R.id.tv_content) + "|"
                    + (unread.getVisibility() == View.VISIBLE ? unread.getText() : ""));
        }
        return rows;
    }

    /**
     * Assumes the view with this id is a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void chatListShowsConversationsKeepsThemOnNewMessagesAndDeletes() throws Exception {
        // Both messages arrive before kefu-1 logs in and must still show as unread; the later
        // sender, driver-1, is expected first, and AdminLu is expected to be titled 系统消息.
        deliver("AdminLu", "kefu-1", "欢迎使用");
        deliver("driver-1", "kefu-1", "您好");
        login("kefu-1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = openChatList(home);
        // ll_login is the panel shown to a logged-in user, as opposed to rl_notlogin for a guest.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_login).getVisibility());
        assertEquals(Arrays.asList("driver-1|您好|1", "系统消息|欢迎使用|1"), rows(list));

        // With a nickname set, driver-2's row shows 李师傅, while driver-1, which has no profile,
        // keeps its identifier as its name.
        TIMFriendshipManager.getInstance().setProfile("driver-2", "李师傅", "");
        // The open list must update in place: driver-1's row takes the new text and goes from 1 to
        // 2 unread, and driver-2 adds a third row; only membership is checked, not order.
        deliver("driver-1", "kefu-1", "到了吗");
        deliver("driver-2", "kefu-1", "我接单了");
        List<String> shown = rows(list);
        assertEquals(3, shown.size());
        assertEquals(true, shown.contains("driver-1|到了吗|2"));
        assertEquals(true, shown.contains("李师傅|我接单了|1"));

        // rows reads the children in order, so this index is also the child index to click.
        int row = shown.indexOf("driver-1|到了吗|2");
        list.getChildAt(row).performClick();
        // A plain click starts ChatActivity with the peer's identifier as "identify".
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("driver-1", chat.getStringExtra("identify"));

        // A long click opens a list dialog; its first item leads to a confirmation dialog, whose
        // positive button removes the conversation.
        list.getChildAt(row).performLongClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = choose.getRecyclerView();
        // measure(0, 0) is UNSPECIFIED in both directions, and the 600x600 layout then gives the
        // dialog's list its item views.
        items.measure(0, 0);
        items.layout(0, 0, 600, 600);
        items.getChildAt(0).performClick();
        // Lets the confirmation dialog appear before it is fetched as the latest dialog.
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // rows is recomputed on each call; the IM list also dropping to 2 shows that the deletion
        // reaches IM and is not only a change to the view.
        assertEquals(2, rows(list).size());
        assertEquals(false, rows(list).contains("driver-1|到了吗|2"));
        assertEquals(2, TIMManager.getInstance().getConversationList().size());
    }

    /** The chat's bubbles, the peer's as "< text", the user's own as "> text". */
    private static List<String> bubbles(ChatActivity chat) {
        // Each item has both panels; a visible rightPanel marks the user's own message, and the
        // text is the first child of the matching message group.
        ListView list = chat.findViewById(R.id.lv_message);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        List<String> bubbles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            boolean own = list.getChildAt(i).findViewById(R.id.rightPanel).getVisibility() == View.VISIBLE;
            ViewGroup bubble = list.getChildAt(i).findViewById(own ? R.id.rightMessage : R.id.leftMessage);
            bubbles.add((own ? "> " : "< ") + ((TextView) bubble.getChildAt(0)).getText());
        }
        return bubbles;
    }

    @Test
    public void chatShowsTheConversationSendsAndShowsThePeersReplies() throws Exception {
        // The profile is set before delivery so that the row and the chat title both read 张师傅.
        TIMFriendshipManager.getInstance().setProfile("driver-3", "张师傅", "");
        deliver("driver-3", "chat-1", "师傅已到");
        login("chat-1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = openChatList(home);
        assertEquals(Arrays.asList("张师傅|师傅已到|1"), rows(list));
        list.getChildAt(0).performClick();
        // Builds ChatActivity from the Intent the list started, so it receives the same extras as
        // on a device.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("张师傅", ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(Arrays.asList("< 师傅已到"), bubbles(chat));
        // Opening the chat must clear the conversation's unread count in IM.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "driver-3").getUnreadMessageNum());

        EditText input = chat.findViewById(R.id.et_input);
        // A send with empty input comes first; the expected bubbles hold no empty message, so it
        // must add nothing.
        chat.findViewById(R.id.btn_send).performClick();
        input.setText("好的，马上下来");
        chat.findViewById(R.id.btn_send).performClick();
        // The input is cleared after a successful send.
        assertEquals("", input.getText().toString());
        deliver("driver-3", "chat-1", "收到");
        // driver-4's message belongs to another conversation and must not appear here, which
        // leaves three bubbles.
        deliver("driver-4", "chat-1", "另一单");
        assertEquals(Arrays.asList("< 师傅已到", "> 好的，马上下来", "< 收到"), bubbles(chat));
        // A reply that arrives while the chat is open stays read.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "driver-3").getUnreadMessageNum());

        // Switching IM identity to driver-3 leaves the messages in place; with the newest first,
        // index 1 of the last two messages is the user's text that came before 收到.
        login("driver-3");
        assertEquals("好的，马上下来", ((TIMTextElem) TIMManager.getInstance()
                .getConversation(TIMConversationType.C2C, "chat-1").getLastMsgs(2).get(1).getElement(0)).getText());
    }

    /**
     * Takes the next started Intent off the queue, so successive calls return successive starts.
     */
    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void chatListOpensServiceChatsAndItsTwoToolsAndAGuestIsAskedToLogIn() throws Exception {
        // No login has happened yet, so the home screen is a guest's.
        HomeActivity guest = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openChatList(guest);
        // A guest sees rl_notlogin instead of the conversation panel, and its tv_login opens
        // LoginActivity.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.rl_notlogin).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.ll_login).getVisibility());
        guest.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), opened(guest));

        login("kefu-2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openChatList(home);
        // The two tool buttons open the photo screen and the QR screen, in that order.
        home.findViewById(R.id.fragment5_btn1).performClick();
        assertEquals(TakePhotoActivity.class.getName(), opened(home));
        home.findViewById(R.id.fragment5_btn2).performClick();
        assertEquals(QRCodeDemoActivity.class.getName(), opened(home));
        // rl_service opens ServiceListActivity, which is built from that Intent; its second row
        // starts ChatActivity with the row's identifier and nickname as extras.
        home.findViewById(R.id.rl_service).performClick();
        Intent services = shadowOf(home).getNextStartedActivity();
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class, services).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_service);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1000);
        rows.getChildAt(1).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("b32bd70584b34ffca6d968c0d0b35706", chat.getStringExtra("identify"));
        assertEquals("速运达客服工号002", chat.getStringExtra("nickname"));
    }

    @Test
    public void takePhotoCropsTheCameraPictureAndShowsIt() throws Exception {
        // Reports external storage as mounted before the screen tries to use it for the picture
        // files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TakePhotoActivity screen = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        screen.findViewById(R.id.takePic).performClick();
        // Simulates a camera request with code 3 being refused; the screen answers with a toast.
        screen.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请允许打开相机！！", ShadowToast.getTextOfLatestToast());

        // With the permissions granted, the same click starts the camera for a result.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.takePic).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data, so the screen goes on from the file it chose itself
        // and asks for a crop that writes to EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop app runs, so the test writes a 150x150 JPEG to the output path itself; the
        // ImageView showing a bitmap 150 wide shows that the file was decoded without scaling.
        OutputStream out = new FileOutputStream(cropped.getPath());
        Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(150, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.photo)).getDrawable())
                .getBitmap().getWidth());
    }

    @Test
    public void qrCodeScanShowsTheTextReadOrThatItFailed() throws Exception {
        // The camera permission is granted before the screen starts, so the scan button starts the
        // scanner directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeDemoActivity screen = Robolectric.buildActivity(QRCodeDemoActivity.class).setup().get();
        TextView result = screen.findViewById(R.id.tv_result);
        screen.findViewById(R.id.tv_scan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The scanner's "result" extra is shown as it stands.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ORDER-42"));
        assertEquals("ORDER-42", result.getText().toString());

        screen.findViewById(R.id.tv_scan).performClick();
        // A result Intent without "result" must show 扫描失败.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent());
        assertEquals("扫描失败", result.getText().toString());
    }
}

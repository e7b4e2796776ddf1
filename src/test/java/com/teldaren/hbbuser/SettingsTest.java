/*
 * Drives the settings screens of a logged-in user against a fresh StubServer and checks both what
 * the screens show and what the server recorded. setUp adds one user, logs in with an issued token
 * and opens WoDeActivity, the screen every test starts from; settings() opens SettingActivity from
 * it. Helpers type into fields, read text views, wait for a toast and walk the pay password
 * screen, whose submit always types the same value into both new-password fields. The tests cover
 * setting and changing the pay password, resetting it with an SMS code from the keypad, the
 * do-not-disturb and sound switches, trusted drivers, messages, sharing and feedback.
 */
package com.teldaren.hbbuser;

import static com.teldaren.hbbuser.Backend.home;
import static com.teldaren.hbbuser.Backend.next;
import static com.teldaren.hbbuser.Backend.open;
import static com.teldaren.hbbuser.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.ui.activity.AdviceActivity;
import com.teldaren.hbbuser.ui.activity.EnterpriseActivity;
import com.teldaren.hbbuser.ui.activity.FollowActivity;
import com.teldaren.hbbuser.ui.activity.MessActivity;
import com.teldaren.hbbuser.ui.activity.MianDaRaoActivity;
import com.teldaren.hbbuser.ui.activity.SettingActivity;
import com.teldaren.hbbuser.ui.activity.SettingPwdActivity;
import com.teldaren.hbbuser.ui.activity.ShareAppActivity;
import com.teldaren.hbbuser.ui.activity.SoundTipsActivity;
import com.teldaren.hbbuser.ui.activity.WoDeActivity;
import com.teldaren.hbbuser.utils.SharedPreUtil;
import com.umeng.socialize.ShareAction;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Users;

/** The settings screen and what it opens, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A new server for each test; tests both seed it and read back what the app sent.
     */
    private StubServer server;
    /**
     * The one logged-in user; its payPwd, uid and vid are read and set directly on this object.
     */
    private Users.User user;
    private WoDeActivity me;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        user = server.users.add("13800000001", "pw1234");
        // Opens home with a freshly issued token, then taps its header left button to reach
        // WoDeActivity.
        me = open(home(server.users.issueToken(user)), R.id.layout_header_left, WoDeActivity.class);
    }

    /**
     * Each call taps ll_setting on me and returns a new SettingActivity.
     */
    private SettingActivity settings() {
        return open(me, R.id.ll_setting, SettingActivity.class);
    }

    /**
     * The cast means id must name an EditText; any other view type throws ClassCastException and
     * fails the test.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Takes a View rather than an Activity so it also reads inside list rows; callers with an
     * activity pass its decor view.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Compares only against the latest toast, so a matching toast followed by another does not
     * satisfy it; text must not be null.
     */
    private static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps "pay password" and returns the pay password screen that the server's answer opens. */
    private SettingPwdActivity payPassword(final SettingActivity settings) throws Exception {
        // The click only starts a request and the screen is started from its answer, so calling
        // next at once would find nothing.
        settings.findViewById(R.id.ll_paypwd).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        return next(settings, SettingPwdActivity.class);
    }

    /**
     * A null oldPwd skips the old-password field, for the forms that have none; newPwd goes into
     * both new fields so they always match.
     */
    private static void submit(final SettingPwdActivity screen, String oldPwd, String newPwd) throws Exception {
        if (oldPwd != null) {
            type(screen, R.id.et_oldmima, oldPwd);
        }
        type(screen, R.id.et_newmima1, newPwd);
        type(screen, R.id.et_newmima2, newPwd);
        screen.findViewById(R.id.tv_reg).performClick();
    }

    @Test
    public void payPasswordIsSetThenChangedOnlyWithTheOldOne() throws Exception {
        // First visit: no pay password is stored yet, so the title shows the set form and no old
        // password is typed.
        SettingActivity settings = settings();
        final SettingPwdActivity set = payPassword(settings);
        assertEquals("设置支付密码", text(set.getWindow().getDecorView(), R.id.title_tv));
        submit(set, null, "123456");
        // Success finishes the screen; the stored value is then read straight from the server's
        // user.
        waitFor(() -> set.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", user.payPwd);

        // A second visit from the same settings screen; with a password now stored the title
        // changes to the change form.
        final SettingPwdActivity change = payPassword(settings);
        assertEquals("修改支付密码", text(change.getWindow().getDecorView(), R.id.title_tv));
        // A wrong old password is refused by toast and leaves the screen open, so the same screen
        // is submitted again with the right one.
        submit(change, "000000", "654321");
        waitForToast("原支付密码错误");
        submit(change, "123456", "654321");
        waitFor(() -> change.isFinishing());
        assertEquals("654321", user.payPwd);
    }

    @Test
    public void forgottenPayPasswordIsResetWithAnSmsCodeFromTheKeypad() throws Exception {
        // Seeded on the server so the keypad has a password to check against.
        user.payPwd = "123456";
        final EnterpriseActivity enterprise = open(me, R.id.ll_qiyekuan, EnterpriseActivity.class);
        type(enterprise, R.id.et_fukuan, "某某物流有限公司");
        type(enterprise, R.id.et_fukuanacount, "6222000011112222");
        // 20000 is above the 10000 minimum checked in the wallet tests, so the tap opens the
        // keypad instead of a toast.
        type(enterprise, R.id.et_shibie, "20000");
        enterprise.findViewById(R.id.tv_kaipiao).performClick();
        waitFor(() -> enterprise.getSupportFragmentManager().findFragmentByTag("PasswordKeypad") != null);
        // The keypad is a DialogFragment found by its tag; its view is searched for keys by label.
        final View keypad = ((DialogFragment) enterprise.getSupportFragmentManager()
                .findFragmentByTag("PasswordKeypad")).getView();
        // Six taps give 999999, which differs from the stored 123456, so the keypad shows its
        // error text.
        for (int i = 0; i < 6; i++) {
            key(keypad, "9").performClick();
        }
        waitFor(() -> keypadSays(keypad, "密码输入错误"));

        // The forget key leads to SettingPwdActivity in its recover form, which asks for an SMS
        // code instead of the old password.
        key(keypad, "忘记密码").performClick();
        final SettingPwdActivity recover = next(enterprise, SettingPwdActivity.class);
        recover.findViewById(R.id.tv_phone_send).performClick();
        // The code is read from what the stub server recorded for the number; exactly one means
        // the send tap made one request.
        waitFor(() -> server.users.smsCodes("13800000001").size() == 1);
        String code = server.users.smsCodes("13800000001").get(0);
        // The wrong code is chosen so it can never equal the real one: 111111 when the code is
        // 000000, else 000000.
        type(recover, R.id.et_yanzheng, "000000".equals(code) ? "111111" : "000000");
        submit(recover, null, "246810");
        waitForToast("验证码错误，请重新获取验证码!");
        // The real code on the same screen; success finishes it and replaces the stored password.
        type(recover, R.id.et_yanzheng, code);
        submit(recover, null, "246810");
        waitFor(() -> recover.isFinishing());
        assertEquals("246810", user.payPwd);
    }

    /**
     * Searches only touchable views and matches Button text exactly; the first match wins and a
     * missing label fails the test with its name.
     */
    private static View key(View keypad, String label) {
        for (View view : keypad.getTouchables()) {
            if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /**
     * Depth-first search of the whole tree for a TextView with exactly this text; Buttons are
     * TextViews, so a key label would match too.
     */
    private static boolean keypadSays(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (keypadSays(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void doNotDisturbAndSoundSwitchesKeepTheirSettings() {
        SettingActivity settings = settings();
        // Do-not-disturb starts on; one tap turns it off and stores false under notify. The
        // default true means only a stored false passes.
        MianDaRaoActivity quiet = open(settings, R.id.ll_miandarao, MianDaRaoActivity.class);
        assertEquals("开", text(quiet.getWindow().getDecorView(), R.id.tb_news_switch));
        quiet.findViewById(R.id.tb_news_switch).performClick();
        assertFalse(SharedPreUtil.getBoolean(quiet, "notify", true));

        SoundTipsActivity sound = open(settings, R.id.ll_soundtips, SoundTipsActivity.class);
        assertEquals("关闭", text(sound.getWindow().getDecorView(), R.id.tv_news_switch));
        // Vibrate is turned off and stored; a fresh SoundTipsActivity then shows voice still on
        // and vibrate off, read back from storage.
        sound.findViewById(R.id.tb_news_vibreate).performClick();
        assertFalse(SharedPreUtil.getBoolean(sound, "vibrate", true));
        sound = open(settings, R.id.ll_soundtips, SoundTipsActivity.class);
        assertEquals("开", text(sound.getWindow().getDecorView(), R.id.tb_news_voice));
        assertEquals("关", text(sound.getWindow().getDecorView(), R.id.tb_news_vibreate));
        // A fresh do-not-disturb screen must show the off state stored earlier.
        assertEquals("关", text(open(settings, R.id.ll_miandarao, MianDaRaoActivity.class)
                .getWindow().getDecorView(), R.id.tb_news_switch));
    }

    @Test
    public void trustedDriversAreAddedByPhoneAndRemoved() throws Exception {
        // One driver exists on the server; the list starts empty because the user trusts nobody
        // yet.
        server.follows.addDriver("13900000001", "王", "粤B12345");
        final FollowActivity follow = open(settings(), R.id.ll_guanzhusiji, FollowActivity.class);
        final RecyclerView list = follow.findViewById(R.id.rv_order);
        waitFor(() -> follow.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        follow.findViewById(R.id.tv_header_right).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_yaoqingcode)).setText("1390000");
        add.findViewById(R.id.btn_ok).performClick();
        // A seven-digit number is refused on the spot without a request, so the toast is checked
        // at once.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_yaoqingcode)).setText("13900000002");
        // A well-formed number that belongs to no driver reaches the server, whose refusal arrives
        // later as a toast.
        add.findViewById(R.id.btn_ok).performClick();
        waitForToast("该手机号不是司机");
        // The dialog is opened again, so the latest dialog is fetched anew.
        follow.findViewById(R.id.tv_header_right).performClick();
        add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_yaoqingcode)).setText("13900000001");
        add.findViewById(R.id.btn_ok).performClick();
        // Waits for the item and its bound view holder, since the row's texts are read next.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("粤B12345", text(row, R.id.tv_chepai));
        // The row shows the plate and the stored name with 师傅 appended.
        assertEquals("王师傅", text(row, R.id.tv_name));
        // The server's trusted list, asked with 2, holds just the driver's number.
        assertEquals(Collections.singletonList("13900000001"), server.follows.trusted(user.uid, 2));
        SmartRefreshLayout refresh = follow.findViewById(R.id.srl_order);
        // Keeps the last ClassicsFooter among the refresh layout's children; footer stays null if
        // there is none.
        View shown = null;
        for (int i = 0; i < refresh.getChildCount(); i++) {
            shown = refresh.getChildAt(i) instanceof ClassicsFooter ? refresh.getChildAt(i) : shown;
        }
        final View footer = shown;
        // Loading a second page; the footer hiding marks the end of loading, and the count must
        // still be 1.
        refresh.autoLoadmore();
        waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals("the second page adds nobody", 1, list.getAdapter().getItemCount());

        // Delete asks for confirmation; only the dialog's OK removes the driver from the server
        // and the list.
        row.findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(Collections.emptyList(), server.follows.trusted(user.uid, 2));
    }

    @Test
    public void messagesListedSharedAppLinkAndFeedbackStored() throws Exception {
        // Posted before the screen opens, so the first load shows it.
        server.notices.post(user.uid, "您的订单已送达");
        SettingActivity settings = settings();
        final MessActivity messages = open(settings, R.id.ll_systemmess, MessActivity.class);
        final RecyclerView list = messages.findViewById(R.id.rv_order);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("您的订单已送达", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_order_detail));

        // Before umeng.share is set the ll_qq tap ends in the error toast; with it set to
        // WEIXIN_CIRCLE the ll_pengyou tap succeeds.
        ShareAppActivity share = open(settings, R.id.ll_share_app, ShareAppActivity.class);
        share.findViewById(R.id.ll_qq).performClick();
        waitForToast("错误");
        System.setProperty("umeng.share", "WEIXIN_CIRCLE");
        share.findViewById(R.id.ll_pengyou).performClick();
        waitForToast("成功");
        // ShareAction.shared records each share as platform and link; the link carries the user's
        // vid as recommend, and only this one share may be recorded.
        assertEquals(Arrays.asList("WEIXIN_CIRCLE " + UrlPath.articleUrl + "shareHref.html?recommend=" + user.vid),
                ShareAction.shared);

        // Feedback opens from WoDeActivity, not settings; an empty submit is refused on the spot
        // without a request.
        final AdviceActivity advice = open(me, R.id.ll_advice, AdviceActivity.class);
        advice.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入您的意见和反馈", ShadowToast.getTextOfLatestToast());
        type(advice, R.id.et_feed_back, "司机很准时");
        advice.findViewById(R.id.btn_feedback_submit).performClick();
        waitFor(() -> advice.isFinishing());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the text as its first suggestion.
        assertEquals("司机很准时", server.notices.suggestions.get(0).content);
    }
}

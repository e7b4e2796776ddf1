/*
 * Runs the login, WeChat binding, quick-register and password-reset screens end to end under
 * Robolectric, against the server from Backend.fresh(), which is reset before each test. Each flow
 * starts from the home screen as a guest and clicks through real views. It waits on the main
 * looper for HTTP answers. It then checks both the server's user records and what the app stored
 * locally: token, uid and chat login. The helpers use the server field, so they only work after
 * setUp.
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
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.tencent.TIMManager;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.teldaren.hbbuser.ui.activity.LoginActivity;
import com.teldaren.hbbuser.ui.activity.SetLoginPasswordActivity;
import com.teldaren.hbbuser.utils.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Users;

/** Login by password and by WeChat, quick register, login password reset. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Reset by setUp; holds the users, SMS codes and source clicks the assertions read.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    /** The login screen a guest reaches from the home header. */
    private LoginActivity login() throws Exception {
        // home(null) starts as a guest, so the header's left button leads to LoginActivity.
        return open(home(null), R.id.layout_header_left, LoginActivity.class);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void waitForToast(final String text) throws Exception {
        // Only the latest toast counts. If it already shows this text from an earlier step, the
        // wait ends at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Fills SetLoginPasswordActivity with the phone, the SMS code sent to it and the password. */
    private String fillWithSmsCode(SetLoginPasswordActivity screen, final String phone, String pwd) throws Exception {
        // Counting the codes already sent lets the helper pick the new one. Example: with one
        // earlier code for the phone, sent is 1, and this click's code is at index 1.
        final int sent = server.users.smsCodes(phone).size();
        type(screen, R.id.et_phone, phone);
        screen.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> server.users.smsCodes(phone).size() > sent);
        String code = server.users.smsCodes(phone).get(sent);
        type(screen, R.id.et_code, code);
        type(screen, R.id.et_new_password, pwd);
        type(screen, R.id.et_sure_new_password, pwd);
        return code;
    }

    /** Picks the first "where did you hear of us" answer; the screen closes with RESULT_OK. */
    private static void pickSource(final SetLoginPasswordActivity screen) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.gv_orderinformation_googtype) != null);
        GridView sources = ShadowDialog.getLatestDialog().findViewById(R.id.gv_orderinformation_googtype);
        // performItemClick needs a view, so a fresh row from the adapter serves as the clicked
        // view for position 0.
        sources.performItemClick(sources.getAdapter().getView(0, null, sources), 0, 0);
        waitFor(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void passwordLoginRefusesEmptyUnknownAndWrongThenOpensHome() throws Exception {
        Users.User user = server.users.add("13800000001", "pw1234");
        LoginActivity login = login();
        login.findViewById(R.id.tv_passwordlogin).performClick();
        login.findViewById(R.id.tv_reg).performClick();
        assertEquals("请先输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13800000001");
        assertFalse("no password, no login", login.findViewById(R.id.tv_reg).isEnabled());

        type(login, R.id.et_code, "pw0000");
        login.findViewById(R.id.tv_reg).performClick();
        // A wrong password for a known phone and then an unknown phone are refused with different
        // toasts.
        waitForToast("密码错误");
        type(login, R.id.et_phone, "13900000009");
        login.findViewById(R.id.tv_reg).performClick();
        waitForToast("该账号未注册");

        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_code, "pw1234");
        login.findViewById(R.id.tv_reg).performClick();
        waitFor(() -> login.isFinishing());
        next(login, HomeActivity.class);
        // Login is checked in three places: the stored token, the app-wide uid and the chat SDK's
        // logged-in user.
        assertEquals(user.token, SharedPreUtil.getString(RuntimeEnvironment.getApplication(), "token", ""));
        assertEquals(user.uid, MyApplication.getUid());
        assertEquals(user.uid, TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void unboundWeChatBindsAPhoneThenLogsInStraightAway() throws Exception {
        // Supplies the WeChat account the login receives. Its first field becomes wxid and its
        // third the nickname, as asserted below.
        System.setProperty("umeng.wechat", "wx-open-1,wx-union-1,小王,http://img.example/wx.png");
        final LoginActivity login = login();
        login.findViewById(R.id.ll_we_chat_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bindIntent = shadowOf(login).peekNextStartedActivity();
        // An unbound WeChat account opens SetLoginPasswordActivity with optype 3.
        assertEquals(3, bindIntent.getIntExtra("optype", 0));
        SetLoginPasswordActivity bind = next(login, SetLoginPasswordActivity.class);
        fillWithSmsCode(bind, "13800000002", "pw2222");
        bind.findViewById(R.id.tv_next).performClick();
        pickSource(bind);
        // Robolectric does not deliver results between activities by itself. The bind screen's
        // result is handed to login here, and login then starts HomeActivity.
        shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        next(login, HomeActivity.class);
        Users.User user = server.users.byPhone("13800000002");
        assertEquals("wx-open-1", user.wxid);
        assertEquals("小王", user.unick);
        assertEquals(user.uid, MyApplication.getUid());

        // The account is now bound, so a second WeChat login goes straight to home with the same
        // token.
        final LoginActivity again = login();
        again.findViewById(R.id.ll_we_chat_login).performClick();
        waitFor(() -> again.isFinishing());
        next(again, HomeActivity.class);
        assertEquals(user.token, SharedPreUtil.getString(RuntimeEnvironment.getApplication(), "token", ""));
    }

    @Test
    public void quickRegisterAndPasswordResetCheckTheSmsCode() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.tv_passwordlogin).performClick();
        login.findViewById(R.id.tv_noyanzheng).performClick();
        Intent registerIntent = shadowOf(login).peekNextStartedActivity();
        SetLoginPasswordActivity register = next(login, SetLoginPasswordActivity.class);
        String code = fillWithSmsCode(register, "13800000003", "pw3333");
        // The typed code always differs from the real one, so the wrong-code path runs whatever
        // code was sent.
        type(register, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        register.findViewById(R.id.tv_next).performClick();
        waitForToast("验证码错误");
        type(register, R.id.et_code, code);
        register.findViewById(R.id.tv_next).performClick();
        pickSource(register);
        shadowOf(login).receiveResult(registerIntent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        next(login, HomeActivity.class);
        Users.User user = server.users.byPhone("13800000003");
        assertEquals("pw3333", user.pwd);
        // Picking the first answer records source 1 on the user and one click for that source.
        assertEquals(1, user.source);
        assertEquals(1, server.users.sourceClicks(1));
        assertEquals(user.uid, TIMManager.getInstance().getLoginUser());

        login = login();
        login.findViewById(R.id.tv_passwordlogin).performClick();
        // tv_phone_send opens the same screen to reset the password of the existing user.
        final SetLoginPasswordActivity reset = open(login, R.id.tv_phone_send, SetLoginPasswordActivity.class);
        fillWithSmsCode(reset, "13800000003", "pw4444");
        reset.findViewById(R.id.tv_next).performClick();
        waitFor(() -> reset.isFinishing());
        // user is the server's live record, so the new password shows without looking it up again.
        assertEquals("pw4444", user.pwd);
    }
}

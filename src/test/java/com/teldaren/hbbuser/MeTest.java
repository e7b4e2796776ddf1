/*
 * Robolectric tests of the logged-in user's WoDeActivity and the screens it opens, against the
 * StubServer. setUp adds one user per test. me() opens the page from a new HomeActivity and waits
 * until the server has been asked for the personal centre and the page shows its figures. The
 * tests check the figures that the server's data yields and where each entry leads. They also
 * cover the nickname and avatar flow down to the server's stored file, logging out, and the web
 * pages, rate-city picker and QR share reached from the page.
 */
package com.teldaren.hbbuser;

import static com.teldaren.hbbuser.Backend.home;
import static com.teldaren.hbbuser.Backend.next;
import static com.teldaren.hbbuser.Backend.open;
import static com.teldaren.hbbuser.Backend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.TIMManager;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.teldaren.hbbuser.ui.activity.ImagePreviewActivity;
import com.teldaren.hbbuser.ui.activity.LoginActivity;
import com.teldaren.hbbuser.ui.activity.TruckJoinActivity;
import com.teldaren.hbbuser.ui.activity.WoDeActivity;
import com.teldaren.hbbuser.ui.htmlactivity.RatesWebViewActivity;
import com.teldaren.hbbuser.ui.htmlactivity.WebViewActivity;
import com.teldaren.hbbuser.utils.SharedPreUtil;
import com.umeng.socialize.ShareAction;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Users;

/** The "me" page and what it opens, and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    private StubServer server;
    private Users.User user;

    @Before
    public void setUp() throws Exception {
        // The user is only registered here; me() issues the token that logs them in.
        server = Backend.fresh();
        user = server.users.add("13800000001", "pw1234");
    }

    /** The "me" page the logged-in user reaches from the home header. */
    private WoDeActivity me() throws Exception {
        final WoDeActivity me = open(home(server.users.issueToken(user)), R.id.layout_header_left, WoDeActivity.class);
        // Both conditions are needed: the request log shows the personal-centre call was made, and
        // the voucher text shows that its answer is on screen.
        waitFor(() -> server.requests.contains("driverPersonalCenter") && text(me, R.id.tv_daijinquan).length() > 0);
        return me;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view and describes the started screen by its short class name and its int extra
     * "id", 0 when absent, e.g. ".ui.activity.MyWalletActivity 0".
     */
    private static String started(Activity from, int id) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getShortClassName keeps a leading dot for classes inside the app's package, and the
        // expected strings include it.
        return intent.getComponent().getShortClassName() + " " + intent.getIntExtra("id", 0);
    }

    @Test
    public void meShowsTheServersFiguresAndOpensEachLink() throws Exception {
        // Four orders, one of which then gets status 6 through agreeOrRefuseOrder, give a cancel
        // rate of 1 in 4 = 25%.
        for (int i = 0; i < 4; i++) {
            server.orders.place(user.uid, OrdersTabTest.order(5, 3));
        }
        Backend.post(user.uid, UrlPath.agreeOrRefuseOrder,
                "{\"orderId\":\"" + server.orders.ordersOf(user.uid).get(0).getString("order_id") + "\",\"status\":6}");
        // Reputation 5 shows as 5分, and the two users whose referrer is this user's vid show as 2.
        user.reputation = 5;
        server.users.add("13800000002", "pw").referrer = user.vid;
        server.users.add("13800000003", "pw").referrer = user.vid;
        WoDeActivity me = me();
        assertEquals("5分", text(me, R.id.tv_haopin));
        assertEquals("25%", text(me, R.id.tv_cancel));
        assertEquals("2", text(me, R.id.tv_tuiguang));
        assertEquals("13800000001", text(me, R.id.tv_phone));

        // Native screens carry no id, so they read 0; the web screens get id 6, 7, 8 or 1, and the
        // later test shows id 1 loading about.html.
        String ui = ".ui.activity.", html = ".ui.htmlactivity.";
        assertEquals(ui + "MyWalletActivity 0", started(me, R.id.ll_qianbao));
        assertEquals(ui + "VoucherActivity 0", started(me, R.id.ll_daijinquan));
        // Both ll_daijinquan and ll_voucher open VoucherActivity.
        assertEquals(ui + "VoucherActivity 0", started(me, R.id.ll_voucher));
        assertEquals(ui + "EnterpriseActivity 0", started(me, R.id.ll_qiyekuan));
        assertEquals(ui + "TruckJoinActivity 0", started(me, R.id.ll_huoche));
        assertEquals(html + "WebViewActivity 6", started(me, R.id.ll_user_agreement));
        assertEquals(html + "WebViewActivity 7", started(me, R.id.ll_agency));
        assertEquals(html + "RatesWebViewActivity 8", started(me, R.id.ll_charge));
        assertEquals(html + "WebViewActivity 1", started(me, R.id.ll_about));
        assertEquals(ui + "AdviceActivity 0", started(me, R.id.ll_advice));
        assertEquals(ui + "SettingActivity 0", started(me, R.id.ll_setting));
    }

    @Test
    public void avatarIsCroppedUploadedAndStoredAndNicknameSaved() throws Exception {
        final WoDeActivity me = me();
        me.findViewById(R.id.ll_user).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_nick).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        nick.findViewById(R.id.btn_ok).performClick();
        // An empty nickname is refused with this toast, and the same dialog is used for the retry.
        assertEquals("请输入您的呢称,不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.et_yaoqingcode)).setText("货主小李");
        nick.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "货主小李".equals(text(me, R.id.tv_nick)));
        // The page shows the new nickname and the server's record of the user carries it too.
        assertEquals("货主小李", user.unick);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        me.findViewById(R.id.ll_user).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_picture).performClick();
        Intent gallery = shadowOf(me).getNextStartedActivity();
        // The picture option asks for content with ACTION_GET_CONTENT, and the test answers it
        // with a 40 × 40 PNG file Uri.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(me.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(me).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the crop screen (uCrop) writes the cropped picture where it was asked to
        Intent crop = shadowOf(me).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(picture.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // Peeked rather than taken, so next() can start ImagePreviewActivity from the same intent
        // that is answered afterwards.
        Intent previewIntent = shadowOf(me).peekNextStartedActivity();
        ImagePreviewActivity preview = next(me, ImagePreviewActivity.class);
        ((ViewGroup) preview.findViewById(R.id.imagePreviewTitle)).getChildAt(0).performClick();
        shadowOf(me).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // the screen is left before the answers arrive
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(me);
        // Passes only once the server holds a portrait and the app's cached portrait equals it, so
        // the upload and save must finish even though the page was destroyed.
        waitFor(() -> !user.portrait.isEmpty() && user.portrait.equals(MyApplication.getPortrait()));
        // Uploads are stored under /files/, and the bytes kept there must be the picked PNG
        // unchanged.
        assertTrue(user.portrait.startsWith("/files/"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.files.get(user.portrait));
    }

    @Test
    public void logoutLeavesAGuestWhomTheHeaderSendsToLogin() throws Exception {
        final WoDeActivity me = me();
        me.findViewById(R.id.ll_exitapp).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog's positive button logs out, closes the page and starts HomeActivity.
        waitFor(() -> me.isFinishing());
        HomeActivity home = next(me, HomeActivity.class);
        // The token must be an empty string, not a missing key: a missing key would return the
        // default "x".
        assertEquals("", SharedPreUtil.getString(me, "token", "x"));
        assertEquals(null, MyApplication.getUid());
        // The TIM login user is cleared as well as the app's uid.
        assertEquals("", TIMManager.getInstance().getLoginUser());
        // As a guest, the header's left button leads to LoginActivity.
        open(home, R.id.layout_header_left, LoginActivity.class);
    }

    @Test
    public void pagesLoadByIdRatesFollowTheCityAndTruckJoinSharesItsQrLink() throws Exception {
        WoDeActivity me = me();
        WebViewActivity about = open(me, R.id.ll_about, WebViewActivity.class);
        assertEquals("关于我们", text(about, R.id.title_tv));
        // Each page's URL is articleUrl plus its page name; the about page is titled 关于我们.
        assertEquals(UrlPath.articleUrl + "about.html",
                shadowOf((WebView) about.findViewById(R.id.wv_article)).getLastLoadedUrl());
        WebViewActivity agreement = open(me, R.id.ll_user_agreement, WebViewActivity.class);
        assertEquals(UrlPath.articleUrl + "user_agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.wv_article)).getLastLoadedUrl());
        RatesWebViewActivity rates = open(me, R.id.ll_charge, RatesWebViewActivity.class);
        // The rates page starts with type=1.
        assertEquals(UrlPath.articleUrl + "chargeThat.html?type=1",
                shadowOf((WebView) rates.findViewById(R.id.wv_article)).getLastLoadedUrl());
        rates.findViewById(R.id.tv_header_right).performClick();
        // The city picker popup may not exist right after the tap, so the test waits for it before
        // reading its list.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picking 广东省 and then 东莞市 switches the rates page to type=2.
        Backend.click(picker.findViewById(R.id.city_recycler_view), "广东省");
        Backend.click(picker.findViewById(R.id.city_recycler_view), "东莞市");
        assertEquals(UrlPath.articleUrl + "chargeThat.html?type=2",
                shadowOf((WebView) rates.findViewById(R.id.wv_article)).getLastLoadedUrl());
        rates.findViewById(R.id.tv_header_right).performClick();
        // picker still refers to the popup's content view after the second tap, so its hot-city
        // entries can be tapped once it is showing again.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        picker.findViewById(R.id.hot_city2_tv).performClick();
        // The second hot-city entry picks 上海, which sets the header and returns the rates page to
        // type=1.
        assertEquals("上海", text(rates, R.id.tv_header_right));
        assertEquals(UrlPath.articleUrl + "chargeThat.html?type=1",
                shadowOf((WebView) rates.findViewById(R.id.wv_article)).getLastLoadedUrl());

        TruckJoinActivity join = open(me, R.id.ll_huoche, TruckJoinActivity.class);
        // The QR bitmap's pixels are fed to ZXing's QRCodeReader, and the decoded text must be the
        // er_codey.html link.
        Bitmap qr = ((BitmapDrawable) ((ImageView) join.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(UrlPath.articleUrl + "er_codey.html", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // The umeng.share property is set to WEIXIN before sharing, and ShareAction.shared must
        // then hold the share as "WEIXIN " plus the link, checked after the 成功 toast.
        System.setProperty("umeng.share", "WEIXIN");
        join.findViewById(R.id.tv_join).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_weixin).performClick();
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("WEIXIN " + UrlPath.articleUrl + "er_codey.html", ShareAction.shared.get(0));
    }
}

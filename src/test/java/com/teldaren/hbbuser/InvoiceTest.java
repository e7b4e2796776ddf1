/*
 * Robolectric tests of invoicing against the StubServer. Each test places orders through post(),
 * marks them complete on the server, and then drives the app from the home screen's orders tab
 * into KaiPiaoActivity and its two invoice forms. The helpers chain screens through Backend.next
 * and OrderTest.back. chooseOrders fills the form's orders from CanFaPiaoActivity, pickTime and
 * pickArea fill fields from a wheel dialog and from AreaActivity, and detail reopens the first
 * invoice in the history. setUp creates a new server, user and logged-in HomeActivity before every
 * test, and the helpers share these three fields. Assertions read both the app's widgets and the
 * server's stored invoices.
 */
package com.teldaren.hbbuser;

import static com.teldaren.hbbuser.Backend.next;
import static com.teldaren.hbbuser.Backend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.ui.activity.AreaActivity;
import com.teldaren.hbbuser.ui.activity.CanFaPiaoActivity;
import com.teldaren.hbbuser.ui.activity.FaPiaoDetailActivity;
import com.teldaren.hbbuser.ui.activity.HomeActivity;
import com.teldaren.hbbuser.ui.activity.ImagePreviewActivity;
import com.teldaren.hbbuser.ui.activity.KaiPiaoActivity;
import com.teldaren.hbbuser.ui.activity.KaiPiaoHistoryActivity;
import com.teldaren.hbbuser.ui.fragment.DingDanFragment;
import com.teldaren.hbbuser.ui.fragment.PuTongPiaoFragment;
import com.teldaren.hbbuser.ui.fragment.ZhuanYongPiaoFragment;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Users;

/**
 * Invoices, from the orders tab's completed page (KaiPiaoActivity) to the history.
 * The completed orders are placed through the app's HttpUtil (pay on delivery, 10 km of a 小货车 of
 * 1.5 t: 90 yuan and the invoice's tax, 3% normal, 6% special) and completed by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    private StubServer server;
    private Users.User user;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Backend.fresh() comes first: the user is added to the server it returns, and
        // HomeActivity is started with the token issued for that user.
        server = Backend.fresh();
        user = server.users.add("13900000001", "pw123456");
        home = Backend.home(server.users.issueToken(user));
    }

    /** The endpoint's reply to the user, through the app's HttpUtil. */
    private String post(String url, String json) throws Exception {
        return Backend.post(user.uid, url, json);
    }

    /** A completed order of the agency service (1 special, 2 normal invoice); its id. */
    private String completedOrder(int agencyService) throws Exception {
        // Only agencyService varies between orders: it decides which invoice form offers the
        // order. The rest (orderType 2, carSpecification 4, tradeType 5, 10 km, two stops) gives
        // the 90 yuan fare that the amounts below are built on.
        post(UrlPath.placeAnOrder, "{\"orderType\":2,\"carSpecification\":4,\"tradeType\":5,\"totalDistance\":10,"
                + "\"agencyService\":" + agencyService + ",\"pathway\":\"人民广场/121.4737/31.2304/021/张三/13700000002,"
                + "外滩/121.49/31.24/021/王五/13700000003\"}");
        // get(0) is taken as the order just placed, so this relies on ordersOf listing the newest
        // order first; otherwise a second call would complete the first order again.
        String id = server.orders.ordersOf(user.uid).get(0).getString("order_id");
        // The invoice flow starts from completed orders, so each order is completed on the server
        // right away.
        server.orders.complete(id);
        return id;
    }

    /** Orders tab → 已完成 → the header's 开票. */
    private KaiPiaoActivity kaiPiao() throws Exception {
        home.findViewById(R.id.rb_order).performClick();
        // Idling lets the orders fragment attach before fragment() looks it up; without it the
        // lookup can return null.
        ShadowLooper.idleMainLooper();
        View orders = fragment(home, DingDanFragment.class).getView();
        Backend.click(orders.findViewById(R.id.tablayout), "已完成");
        orders.findViewById(R.id.layout_header_left).performClick();
        return next(home, KaiPiaoActivity.class);
    }

    /**
     * Returns the first attached fragment of the given class, or null when none is attached yet.
     */
    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Taps submit and checks the refusal toast, so successive calls pin down the order in which
     * the form checks its fields.
     */
    private static void submit(View form, String refusal) {
        form.findViewById(R.id.tv_kaipiao).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    /** Ticks every order CanFaPiaoActivity offers (there are count) and confirms them. */
    private static void chooseOrders(KaiPiaoActivity kaiPiao, View form, int count) throws Exception {
        form.findViewById(R.id.tv_orderid).performClick();
        CanFaPiaoActivity orders = next(kaiPiao, CanFaPiaoActivity.class);
        RecyclerView rows = orders.findViewById(R.id.rv_order);
        // Waiting for exactly count rows also shows that the chooser leaves out orders meant for
        // the other invoice kind.
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        // A further 100 ms of idling lets the rows be laid out, so getChildAt below finds them;
        // this assumes all count rows fit on screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        orders.findViewById(R.id.tv_header_right).performClick();
        // Confirming with nothing ticked must be refused with this toast.
        assertEquals("请选择要开发票的订单", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < count; i++) {
            // Each row is ticked through its image view, and idling after each tick lets it take
            // effect before the next.
            rows.getChildAt(i).findViewById(R.id.image).performClick();
            ShadowLooper.idleMainLooper();
        }
        orders.findViewById(R.id.tv_header_right).performClick();
        OrderTest.back(kaiPiao, orders);
    }

    /** The time picker of the field set to year, month, day, hour, minute. */
    private static void pickTime(View form, int id, int... when) throws Exception {
        form.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The wheels are found from the 确定 button: the first child of its parent holds one
        // NumberPicker per value, in order year, month, day, hour, minute.
        View confirm = Backend.find(dialog.getWindow().getDecorView(), "确定");
        ViewGroup wheels = (ViewGroup) ((ViewGroup) confirm.getParent()).getChildAt(0);
        // For example 2030, 1, 2, 9, 30 sets 2 January 2030 09:30, which the detail screen later
        // shows as 2030-01-02.
        for (int i = 0; i < when.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(when[i]);
        }
        confirm.performClick();
    }

    /** The area of the field picked in AreaActivity: province, city, district. */
    private static void pickArea(Activity screen, View form, int id, String... names) throws Exception {
        form.findViewById(id).performClick();
        AreaActivity area = next(screen, AreaActivity.class);
        ListView list = area.findViewById(R.id.lv_area);
        for (String name : names) {
            // A one-element array holds the row index because the lambda cannot assign a local
            // variable; -1 means no match yet, and if several rows match, the last one wins.
            int[] at = {-1};
            // Each level's list loads after the previous pick, so the search repeats until a row
            // containing the name appears.
            waitFor(() -> {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    at[0] = Backend.find(list.getAdapter().getView(i, null, list), name) != null ? i : at[0];
                }
                return at[0] >= 0;
            });
            // Province, then city, then district are picked in the same list; the form then shows
            // the names joined, e.g. 广东省深圳市南山区.
            list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        }
        OrderTest.back(screen, area);
    }

    /** The history's first invoice, opened from 开票历史. */
    private static FaPiaoDetailActivity detail(KaiPiaoActivity kaiPiao) throws Exception {
        KaiPiaoHistoryActivity history = Backend.open(kaiPiao, R.id.tv_header_right, KaiPiaoHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv_order);
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.tv_order_detail).performClick();
        FaPiaoDetailActivity detail = next(history, FaPiaoDetailActivity.class);
        // The detail fills in after a server reply, so it is returned only once the category field
        // has text.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.et_category).length() > 0);
        return detail;
    }

    @Test
    public void normalInvoiceIsCheckedSubmittedListedAndItsOrdersAreOfferedNoMore() throws Exception {
        // Two orders with agencyService 2 and one with 1: the normal form's chooser must offer
        // exactly the two.
        String first = completedOrder(2);
        String second = completedOrder(2);
        completedOrder(1);
        KaiPiaoActivity kaiPiao = kaiPiao();
        View form = fragment(kaiPiao, PuTongPiaoFragment.class).getView();
        submit(form, "请选择要开发票的订单");
        chooseOrders(kaiPiao, form, 2);
        // 185.40 is the two 90 yuan fares plus 3% tax: 180 × 1.03 = 185.40.
        waitFor(() -> "185.40".equals(text(form, R.id.et_jinge)));
        assertEquals("共有2个订单", text(form, R.id.tv_orderid));
        // After the orders, the form demands a title and then an email. Choosing paper hides the
        // email row, and the next demand becomes the recipient's name.
        submit(form, "请输入抬头");
        type(form, R.id.et_taitou, "上海顺达贸易有限公司");
        type(form, R.id.et_shibie, "91310000MA1K000001");
        submit(form, "请输入邮箱");
        form.findViewById(R.id.rb_zhizhi).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.ll_email).getVisibility());
        submit(form, "请输入收件人姓名");
        type(form, R.id.et_shoujianname, "李四");
        type(form, R.id.et_shoujianphone, "13800000009");
        type(form, R.id.et_shoujianaddress, "科技园1号");
        pickTime(form, R.id.tv_fromtime, 2030, 1, 2, 9, 30);
        pickTime(form, R.id.tv_totime, 2030, 1, 5, 18, 0);
        pickArea(kaiPiao, form, R.id.tv_addressssq, "广东省", "深圳市", "南山区");
        assertEquals("广东省深圳市南山区", text(form, R.id.tv_addressssq));
        form.findViewById(R.id.tv_kaipiao).performClick();
        waitFor(() -> kaiPiao.isFinishing());
        assertEquals("开票成功", ShadowToast.getTextOfLatestToast());
        // The server stores the chosen orders as one comma-separated string, here the second order
        // before the first.
        assertEquals(second + "," + first, server.invoices.invoicesOf(user.uid).get(0).getString("order_id"));

        KaiPiaoActivity again = kaiPiao();
        View shown = detail(again).getWindow().getDecorView();
        assertEquals("增值税普通发票(纸质版)", text(shown, R.id.et_category));
        // The picked times come back as dates only.
        assertEquals("2030-01-02", text(shown, R.id.tv_fromtime));
        assertEquals("2030-01-05", text(shown, R.id.tv_totime));
        assertEquals("上海顺达贸易有限公司", text(shown, R.id.et_taitou));
        // The amount comes back as 185.4元, without the trailing zero the form showed.
        assertEquals("185.4元", text(shown, R.id.et_jinge));
        assertEquals("李四", text(shown, R.id.et_shoujianname));
        // The address is the picked area followed by the typed street.
        assertEquals("广东省深圳市南山区科技园1号", text(shown, R.id.et_address));
        assertEquals(View.GONE, shown.findViewById(R.id.ll_mail).getVisibility());

        View form2 = fragment(again, PuTongPiaoFragment.class).getView();
        form2.findViewById(R.id.tv_orderid).performClick();
        CanFaPiaoActivity orders = next(again, CanFaPiaoActivity.class);
        // Both normal orders now have an invoice, so the chooser shows its empty view.
        waitFor(() -> orders.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void specialInvoiceNeedsTheUploadedCertificateAndShowsTheTaxpayer() throws Exception {
        completedOrder(1);
        KaiPiaoActivity kaiPiao = kaiPiao();
        Backend.click(kaiPiao.findViewById(R.id.tablayout), "增值税专用发票");
        View form = fragment(kaiPiao, ZhuanYongPiaoFragment.class).getView();
        chooseOrders(kaiPiao, form, 1);
        // 95.40 is the single 90 yuan fare plus 6% tax: 90 × 1.06 = 95.40.
        waitFor(() -> "95.40".equals(text(form, R.id.et_jinge)));
        type(form, R.id.et_taitou, "深圳快运有限公司");
        type(form, R.id.et_shibie, "91440300MA5D000002");
        pickArea(kaiPiao, form, R.id.tv_addressssqnashuiren, "广东省", "深圳市", "福田区");
        type(form, R.id.et_nashuirenaddress, "深南大道2号");
        type(form, R.id.et_nashuirenphone, "0755-80000000");
        type(form, R.id.et_kaihuhang, "招商银行深圳分行");
        type(form, R.id.et_zhanghao, "755900000000");
        type(form, R.id.et_shoujianname, "王五");
        type(form, R.id.et_shoujianphone, "13800000008");
        pickArea(kaiPiao, form, R.id.tv_addressssq, "广东省", "广州市", "天河区");
        type(form, R.id.et_shoujianaddress, "世纪大道3号");
        // With every other field filled in, the special form still refuses until the taxpayer
        // certificate picture is uploaded.
        submit(form, "请上传增值税一般纳税人认定通知书");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.tv_shangchuan).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_picture).performClick();
        Intent gallery = shadowOf(kaiPiao).getNextStartedActivity();
        File picture = new File(kaiPiao.getCacheDir(), "certificate.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The gallery's answer is a file Uri to a 30 × 30 PNG, which the app passes on to the
        // uCrop screen.
        shadowOf(kaiPiao).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(kaiPiao).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output is produced by copying the picture to the Uri the app asked uCrop to
        // write, then delivering the crop result.
        Files.copy(picture.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(kaiPiao).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The intent is peeked, not taken, so next() can still start ImagePreviewActivity from it
        // and the same intent can be answered afterwards.
        Intent previewIntent = shadowOf(kaiPiao).peekNextStartedActivity();
        ImagePreviewActivity preview = next(kaiPiao, ImagePreviewActivity.class);
        ((ViewGroup) preview.findViewById(R.id.imagePreviewTitle)).getChildAt(0).performClick();
        // The preview's RESULT_OK and path are relayed to the form, which then shows the picture
        // in iv_icon.
        shadowOf(kaiPiao).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        waitFor(() -> ((ImageView) form.findViewById(R.id.iv_icon)).getDrawable() != null);
        form.findViewById(R.id.tv_kaipiao).performClick();
        waitFor(() -> kaiPiao.isFinishing());
        JSONObject invoice = server.invoices.invoicesOf(user.uid).get(0);
        // The server keeps the upload under the key stored as advice_note, and its bytes must
        // equal the picked PNG because the crop step copied it unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.files.get(invoice.getString("advice_note")));

        View shown = detail(kaiPiao()).getWindow().getDecorView();
        assertEquals("增值税专用发票(纸质版)", text(shown, R.id.et_category));
        // The taxpayer's picked area and street form one address, kept apart from the delivery
        // address checked below.
        assertEquals("广东省深圳市福田区深南大道2号", text(shown, R.id.tv_fajianaddress));
        assertEquals("0755-80000000", text(shown, R.id.tv_fajianphone));
        assertEquals("招商银行深圳分行", text(shown, R.id.et_bankname));
        assertEquals("755900000000", text(shown, R.id.et_banknum));
        assertEquals("广东省广州市天河区世纪大道3号", text(shown, R.id.et_address));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_tongzhishu).getVisibility());
    }

    @Test
    public void historyLoadsTheNextPageOfInvoices() throws Exception {
        // Eleven invoices are added through addInvoice, each for its own normal order and with a
        // distinct email, a0 to a10, to tell them apart.
        for (int i = 0; i < 11; i++) {
            post(UrlPath.addInvoice, "{\"orderIds\":\"" + completedOrder(2) + "\",\"invoiceType\":1,\"invoiceModel\":1,"
                    + "\"name\":\"抬头\",\"identifyNumber\":\"9131\",\"email\":\"a" + i + "@example.com\"}");
        }
        KaiPiaoHistoryActivity history = Backend.open(kaiPiao(), R.id.tv_header_right, KaiPiaoHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv_order);
        // The first page holds ten invoices, which leaves one for the next page.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) history.findViewById(R.id.srl_order)).autoLoadmore();
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Row 10 is scrolled into view and laid out before it is read.
        rows.scrollToPosition(10);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The last row is a0, the first invoice added: the history lists the newest first, and
        // loading more appends the oldest.
        assertEquals("a0@example.com", text(rows.getLayoutManager().findViewByPosition(10), R.id.tv_order_mess));
    }
}

/*
 * Tests activities the app itself never starts, each built directly with Robolectric, with
 * Backend.fresh run before each. They check titles and back buttons, a toast for an empty search,
 * the URL and stub-served content of an order share page, paging of a news list whose groups hold
 * nested lists, a vehicle-type tab whose popup lists loads, and the avatar flow from gallery pick
 * through crop and preview to upload. title reads the title_tv text most checks use. Tests that
 * seed data call Backend.fresh again to hold the server they fill.
 */
package com.teldaren.hbbuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.ui.activity.AgreeListActivity;
import com.teldaren.hbbuser.ui.activity.DaiFuActivity;
import com.teldaren.hbbuser.ui.activity.NewNewsActivity;
import com.teldaren.hbbuser.ui.activity.SearchPiaoActivity;
import com.teldaren.hbbuser.ui.activity.ShouFeiBiaoZhunActivity;
import com.teldaren.hbbuser.ui.activity.UserActivity;
import com.teldaren.hbbuser.ui.htmlactivity.WebViewShareOrderActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Users;

/** Screens nothing in the app starts, started by intent as the host would. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    /**
     * Run even where a test seeds nothing, so each starts from an empty backend.
     */
    @Before
    public void setUp() throws Exception {
        Backend.fresh();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void searchWantsAKeyword() throws Exception {
        SearchPiaoActivity search = Robolectric.buildActivity(SearchPiaoActivity.class).setup().get();
        // An empty keyword is refused by toast; reset clears it, so null afterwards shows a filled
        // keyword raises no toast.
        assertEquals("搜索", title(search));
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) search.findViewById(R.id.et_search)).setText("沪A");
        search.findViewById(R.id.btn_search).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The header's left button finishes the screen.
        search.findViewById(R.id.layout_header_left).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void shareOrderLoadsTheOrdersSharePage() throws Exception {
        StubServer server = Backend.fresh();
        // An order placed on the stub server for a new user, its body from OrdersTabTest.order(5,
        // 3); the reply's order_id names it.
        String id = server.orders.place(server.users.add("13800000009", "pw1234").uid, OrdersTabTest.order(5, 3))
                .getString("order_id");
        // Two extras are passed; the URL checked below uses orderId, not id.
        WebViewShareOrderActivity share = Robolectric.buildActivity(WebViewShareOrderActivity.class,
                new Intent().putExtra("id", 9).putExtra("orderId", id)).setup().get();
        assertEquals("分享订单", title(share));
        WebView page = share.findViewById(R.id.wv_article);
        assertEquals(UrlPath.articleUrl + "share_order.html?id=" + id, shadowOf(page).getLastLoadedUrl());
        // Fetches the same URL from the stub server and checks the addresses, vehicle and state
        // rendered into the page.
        String shown = Backend.fetch(shadowOf(page).getLastLoadedUrl());
        assertTrue(shown, shown.contains("<ol><li>上海市黄浦区人民广场1号</li><li>上海市静安区8号</li></ol>"
                + "<p>小货车 3.3*1.8*1.8米 1.5吨</p><p>派单中</p>"));
        // Called on the chrome client directly since no page really loads: progress 40 shows the
        // bar, 100 hides it.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, share.findViewById(R.id.pb_article).getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, share.findViewById(R.id.pb_article).getVisibility());
    }

    /**
     * Built without an intent; checks the title, taps the header's left button and expects the
     * screen to finish.
     */
    private static void assertClosesOnBack(Class<? extends Activity> type, String title) {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        assertEquals(title, title(screen));
        screen.findViewById(R.id.layout_header_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreementAndPayOnBehalfPagesShowTheirTitleAndGoBack() throws Exception {
        assertClosesOnBack(AgreeListActivity.class, "用户协议");
        assertClosesOnBack(DaiFuActivity.class, "代付");
    }

    @Test
    public void newsGroupsKeepTheirItemsAndLoadMoreAppendsTheNextPage() throws Exception {
        NewNewsActivity news = Robolectric.buildActivity(NewNewsActivity.class).setup().get();
        final RecyclerView groups = news.findViewById(R.id.rv_route);
        // The first load gives three groups; load more appends two, for five.
        Backend.waitFor(() -> groups.getAdapter().getItemCount() == 3);
        assertTrue(((SmartRefreshLayout) news.findViewById(R.id.srl_route)).autoLoadmore());
        Backend.waitFor(() -> groups.getAdapter().getItemCount() == 5);
        // A RecyclerView creates no child views until measured and laid out; 720 wide and 4000
        // high give room for them.
        groups.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        groups.layout(0, 0, 720, 4000);
        // The nested list inside the first group.
        RecyclerView items = groups.getChildAt(0).findViewById(R.id.rv_didians);
        int shown = items.getAdapter().getItemCount();
        // Rebinding all groups must keep the nested count; a higher count would mean items were
        // appended again on rebind.
        groups.getAdapter().notifyDataSetChanged();
        groups.layout(0, 0, 720, 4000);
        assertEquals(shown, ((RecyclerView) groups.getChildAt(0).findViewById(R.id.rv_didians)).getAdapter().getItemCount());
    }

    @Test
    public void ratesShowTheLoadsOfTheChosenVehicleType() throws Exception {
        ShouFeiBiaoZhunActivity rates = Robolectric.buildActivity(ShouFeiBiaoZhunActivity.class).setup().get();
        TabLayout types = rates.findViewById(R.id.tablayout1);
        // Fourteen vehicle-type tabs; selecting index 1 opens a popup listing that type's loads,
        // two of them.
        assertEquals(14, types.getTabCount());
        types.getTabAt(1).select();
        Backend.waitFor(() -> popup() != null && popup().isShowing());
        ListView loads = popup().getContentView().findViewById(R.id.lv_setting_popup);
        assertEquals(2, loads.getAdapter().getCount());
    }

    /**
     * The latest popup the application shadow recorded; null before any has shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void userScreenUploadsThePreviewedCroppedAvatar() throws Exception {
        StubServer server = Backend.fresh();
        final Users.User user = server.users.add("13800000009", "pw1234");
        // Called for its login; the returned screen is not used.
        Backend.home(server.users.issueToken(user));
        // Granted up front so no permission request interrupts the picture option.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserActivity screen = Robolectric.buildActivity(UserActivity.class).setup().get();
        screen.findViewById(R.id.civ_avatar).performClick();
        popup().getContentView().findViewById(R.id.tv_picture).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        // A real 40×40 PNG written to the cache directory; its file URI is returned as the
        // gallery's result.
        File picture = new File(screen.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The result starts the crop screen; its output URI is read from that intent and the
        // picture copied there as the cropped file.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(picture.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The preview screen gets the cropped path; its OK result with that path starts the
        // upload.
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(cropped.getPath(), preview.getStringExtra("path"));
        shadowOf(screen).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("path", cropped.getPath()));
        // Done when the server's portrait is a /files/ path and MyApplication holds the same
        // value.
        Backend.waitFor(() -> user.portrait.startsWith("/files/") && user.portrait.equals(MyApplication.getPortrait()));
    }

    @Test
    public void ratesConfirmTheChosenLoad() throws Exception {
        ShouFeiBiaoZhunActivity rates = Robolectric.buildActivity(ShouFeiBiaoZhunActivity.class).setup().get();
        ((TabLayout) rates.findViewById(R.id.tablayout1)).getTabAt(1).select();
        Backend.waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow loads = popup();
        ListView list = loads.getContentView().findViewById(R.id.lv_setting_popup);
        // Clicking item 0 chooses a load; OK must then dismiss the popup.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        loads.getContentView().findViewById(R.id.itv_ok_dismiss).performClick();
        assertFalse(loads.isShowing());
    }
}

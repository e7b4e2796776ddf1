/*
 * Shows the user's vouchers in a paged, pull-to-refresh list and lets the user add a voucher by
 * scanning a QR code. onCreate sets up the header bar, then the list views, and then requests the
 * first page. Pull-down refresh and pull-up load-more both go through requestVoucherList, which
 * shares the page counter with both gestures and the mDatas list with the adapter. Tapping the
 * scan icon checks camera permission on newer Android releases, opens the scanner, and posts the
 * scanned text to the bind endpoint. A successful bind reloads the list from page one, and
 * onActivityResult passes activity results on to QRCodeManager.
 */
package com.teldaren.hbbuser.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jwsd.libzxing.OnQRCodeListener;
import com.jwsd.libzxing.QRCodeManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.Voucher;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.ui.adapter.VoucherAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists vouchers from the server and binds new ones from scanned codes; it handles the
 * back area and the scan icon as their click listener.
 */
public class VoucherActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VoucherActivity";
    private Context mContext;
    private ImageView iv_scan;
    private SmartRefreshLayout srl_order;
    private VoucherAdapter mAdapter;
    /**
     * The same list instance is handed to VoucherAdapter, so it is cleared and appended in place
     * and followed by notifyDataSetChanged, never replaced.
     */
    private List<Voucher> mDatas = new ArrayList<>();
    private TextView tv_empty;
    /**
     * One-based number of the next page to request; a refresh resets it to 1 and each status-200
     * response moves it forward by one.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        mContext = this;
        initViewAndEvent();
        intiViewAndData();
    }

    private void intiViewAndData() {
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(this);
        srl_order = (SmartRefreshLayout) findViewById(R.id.srl_order);
        // While a refresh runs, the list content is disabled so it cannot be scrolled or tapped
        // mid-reload.
        srl_order.setDisableContentWhenRefresh(true);
        srl_order.setHeaderHeight(80);
        srl_order.setRefreshHeader(new ClassicsHeader(mContext));
        srl_order.setRefreshFooter(new ClassicsFooter(mContext));
        srl_order.setEnableLoadmore(true);
        // Pull-down restarts from page one and replaces the list, while pull-up asks for the next
        // page and appends to it.
        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestVoucherList(true);
            }
        });
        srl_order.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                requestVoucherList(false);
            }
        });
        RecyclerView rv_order = (RecyclerView) findViewById(R.id.rv_order);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_order.setLayoutManager(llm);
        rv_order.addItemDecoration(new ItemDecoration(mContext, getResources().getColor(R.color.gray_light), 1, 1));
        mAdapter = new VoucherAdapter(mDatas);
        rv_order.setAdapter(mAdapter);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // The first load must come after mAdapter and tv_empty are assigned, because the response
        // handler uses both of them.
        requestVoucherList(true);
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("代金券");
        TextView tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        tv_header_right.setText("确定");
        // The right header button gets text, colour and a click listener but stays hidden, and
        // onClick has no case for it.
        tv_header_right.setVisibility(View.GONE);
        tv_header_right.setTextColor(getResources().getColor(R.color.orange_light));
        tv_header_right.setOnClickListener(this);
    }

    /**
     * Posts the page number and page size with the user's uid header, then on status 200 either
     * rebuilds mDatas (refresh) or appends to it (load-more), updating the adapter and the
     * layout's no-more-data flag.
     */
    private void requestVoucherList(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        LogUtil.e(TAG, "page==" + page);
        JSONObject obj = new JSONObject();
        try {
            obj.put("page",page);
            // Each request asks for ten rows, so the second load-more after a refresh sends page
            // 3.
            obj.put("rows", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String r = obj.toString();
        LogUtil.e(TAG, "请求列表" + r);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.discountsList, r,
                new MyCallBack() {
                    @Override
                    public void onError(String put) {
                        // A network error only ends the spinner; page and mDatas stay as they
                        // were, so the next pull requests the same page again.
                        if (isRefresh) {
                            srl_order.finishRefresh();
                        } else {
                            srl_order.finishLoadmore();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e(TAG, "列表响应" + response);
                        // The spinner is stopped before parsing, so a body that throws
                        // JSONException below still leaves the layout idle.
                        if (isRefresh) {
                            srl_order.finishRefresh();
                        } else {
                            srl_order.finishLoadmore();
                        }
                        try {
                            JSONObject result = new JSONObject(response);
                            int status = result.getInt("status");
                            if (status == 200) {
                                // Worked example: after a successful refresh, page goes from 1 to
                                // 2, so the next load-more asks for page 2 and, on success, leaves
                                // page at 3.
                                page++;
                                if (isRefresh) {
                                    mDatas.clear();
                                    // The "data" value is read as a string and parsed a second
                                    // time as an object, and its "list" array holds the voucher
                                    // records.
                                    JSONArray jsonArray =new JSONObject(result.getString("data")).getJSONArray("list");
                                    LogUtil.e(TAG, "jArraylist==" + jsonArray.length());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Voucher voucher = new Voucher();
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        // Each field is copied only when its key is present, so a
                                        // record missing a key keeps the Voucher default for that
                                        // field.
                                        if (object.has("uid")) {
                                            voucher.setUid(object.getString("uid"));
                                        }
                                        if (object.has("price")) {
                                            voucher.setPrice(object.getDouble("price"));
                                        }
                                        if (object.has("useful_life")) {
                                            voucher.setUseful_life(object.getString("useful_life"));
                                        }
                                        if (object.has("discounts_id")) {
                                            voucher.setDiscounts_id(object.getString("discounts_id"));
                                        }
                                        if (object.has("crtime")) {
                                            voucher.setCrtime(object.getString("crtime"));
                                        }
                                        if (object.has("order_limit")) {
                                            voucher.setOrder_limit(object.getDouble("order_limit"));
                                        }
                                        mDatas.add(voucher);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    // Load-more is re-enabled because an earlier empty page may
                                    // have marked the list as finished.
                                    srl_order.setLoadmoreFinished(false);
                                    // The empty-state text shows only when the refreshed list has
                                    // no vouchers.
                                    tv_empty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                                } else {
                                    if (isRefresh) {
                                        srl_order.finishLoadmore(true);
                                    } else {
                                        srl_order.finishLoadmore(true);
                                    }
                                    // Load-more branch: the new page is parsed the same way and
                                    // appended after the vouchers already shown.
                                    JSONObject object =  new JSONObject(result.getString("data"));
                                    if(object.has("num")){
                                        object.getInt("num");
                                    }
                                    JSONArray jsonArray =object.getJSONArray("list");
                                    LogUtil.e(TAG, "jArraylist==" + jsonArray.length());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Voucher voucher = new Voucher();
                                        JSONObject object2 = jsonArray.getJSONObject(i);
                                        if (object2.has("uid")) {
                                            voucher.setUid(object2.getString("uid"));
                                        }
                                        if (object2.has("price")) {
                                            voucher.setPrice(object2.getDouble("price"));
                                        }
                                        if (object2.has("useful_life")) {
                                            voucher.setUseful_life(object2.getString("useful_life"));
                                        }
                                        if (object2.has("discounts_id")) {
                                            voucher.setDiscounts_id(object2.getString("discounts_id"));
                                        }
                                        if (object2.has("crtime")) {
                                            voucher.setCrtime(object2.getString("crtime"));
                                        }
                                        if (object2.has("order_limit")) {
                                            voucher.setOrder_limit(object2.getDouble("order_limit"));
                                        }
                                        mDatas.add(voucher);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    // An empty page means the server has nothing more, so further
                                    // pull-up loading is turned off.
                                    if (jsonArray.length() == 0) {
                                        srl_order.setLoadmoreFinished(true);
                                    }
                                }
                                if (mDatas.size() == 0 && !isRefresh) {
                                    srl_order.setLoadmoreFinished(true);
                                }
                            } else {
                                // A status other than 200 leaves page and the list untouched and
                                // ends the gesture in its failed state.
                                if (isRefresh) {
                                    srl_order.finishRefresh(false);
                                } else {
                                    srl_order.finishLoadmore(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.iv_scan:
                // API level 23 (Marshmallow) is where camera permission must be requested at run
                // time, so older releases open the scanner directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermissionForCamera();
                } else {
                    getCameraScan();
                }
                break;
            default:
                break;
        }
    }
    /**
     * android marshmallow 需要动态申请相机权限
     */
    private void checkPermissionForCamera() {
        // Requests the camera permission, shows the library's rationale dialog when the system
        // asks for one, and opens the scanner once the permission is granted.
        AndPermission.with(this)
                .permission(Permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(VoucherActivity.this, rationale).show();
                    }
                }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                getCameraScan();
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // When the request is reported as failed, the actual permission state is checked
                // again; the scanner still opens if the permission is held, otherwise a toast asks
                // the user to enable it.
                if (AndPermission.hasPermission(VoucherActivity.this, Manifest.permission.CAMERA)) {
                    getCameraScan();
                } else {
                    ToastUtil.showShortToast("请开启相机权限");
                }
            }
        }).start();
    }

    /*打开扫一扫*/
    private void getCameraScan() {
        // Only onCompleted acts on the scan: the decoded text is sent to be bound, while errors,
        // cancellation and manual entry are just logged.
        QRCodeManager.getInstance()
                .with(this)
                .setReqeustType(0)
                .setRequestCode(1001)
                .scanningQRCode(new OnQRCodeListener() {
                    @Override
                    public void onCompleted(String result) {
                        LogUtil.e(TAG, result);
                        // The raw scanned text is passed on unchanged as the voucher id.
                        requestActivateVoucher(result);
                    }

                    @Override
                    public void onError(Throwable errorMsg) {
                        LogUtil.e(TAG, "\n\n(错误)" + errorMsg.toString());
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.e(TAG, "\n\n(取消)扫描任务取消了");
                    }

                    @Override
                    public void onManual(int requestCode, int resultCode, Intent data) {
                        LogUtil.e(TAG, "点击了手动添加了");
                    }
                });
    }
    /**
     * Posts the scanned text as discountsId with type 1 to the bind endpoint under the user's uid
     * header.
     */
    private void requestActivateVoucher(String result) {
        JSONObject obj = new JSONObject();
        try {
           obj.put("discountsId",result);
           obj.put("type",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String r = obj.toString();
        LogUtil.e(TAG, "请求列表" + r);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.discountsBing, r
                , new MyCallBack() {
                    @Override
                    public void onError(String put) {
                        // A network failure shows a toast and closes any progress dialog, and the
                        // list is left as it is.
                        ToastUtil.showShortToast("SoruceList服务器或网络异常");
                        dismissDialog();
                    }
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogUtil.e(TAG, "请求返回" + response);
                        try {
                            JSONObject result = new JSONObject(response);
                            int status = result.getInt("status");
                            // On status 200 the list is reloaded from page one so the bound
                            // voucher appears; any other status shows the server's "info" message.
                            if (200==status) {
                                requestVoucherList(true);
                            }else {
                                ToastUtil.showShortToast(result.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //注意，在重写的onActivityResult方法中添加如下方法，以便获取返回的值
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "走了这里了" + requestCode + "---" + resultCode);
        // Results are forwarded to QRCodeManager for every request code, so the scanner started by
        // getCameraScan can deliver its outcome to the listener registered there.
        QRCodeManager.getInstance()
                .with(this)
                .onActivityResult(requestCode, resultCode, data);
    }
}

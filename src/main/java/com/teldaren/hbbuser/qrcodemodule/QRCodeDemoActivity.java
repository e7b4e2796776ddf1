/*
 * Screen with a back header and a scan button. On API 23 and later, tapping scan first asks for
 * the camera permission through AndPermission; below 23 it scans straight away. Scanning itself is
 * handed to the QRCodeManager library. The scanned text, or a failure message, is written into
 * tv_result. The scan is started with REQUEST_SCAN as its request code, and onActivityResult
 * forwards every activity result back to QRCodeManager for handling.
 */
package com.teldaren.hbbuser.qrcodemodule;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jwsd.libzxing.OnQRCodeListener;
import com.jwsd.libzxing.QRCodeManager;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.utils.LogUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

/**
 * 扫一扫: scans a QR code with the camera and shows the text it holds.
 */
public class QRCodeDemoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "QRCodeDemoActivity";
    /**
     * Request code handed to QRCodeManager for the scan. onActivityResult does not compare it
     * itself; every result goes to QRCodeManager.
     */
    private static final int REQUEST_SCAN = 1001;

    /**
     * Kept as a field because the permission and scan callbacks write to it after initViewAndEvent
     * has returned.
     */
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_demo);
        initViewAndEvent();
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("扫一扫");

        TextView tv_scan = (TextView) findViewById(R.id.tv_scan);
        tv_scan.setOnClickListener(this);
        tv_result = (TextView) findViewById(R.id.tv_result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_scan:
                // 23 is Android 6.0, the first level with runtime permissions. Older devices hold
                // the camera permission from install, so the check is skipped there.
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
        AndPermission.with(this)
                .permission(Permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Shows AndPermission's rationale dialog for the pending camera request.
                        AndPermission.rationaleDialog(QRCodeDemoActivity.this, rationale).show();
                    }
                }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                getCameraScan();
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // On denial only the result text changes; the scanner is not opened.
                tv_result.setText("没有相机权限，无法扫码");
            }
        }).start();
    }

    /*打开扫一扫*/
    private void getCameraScan() {
        QRCodeManager.getInstance()
                .with(this)
                .setReqeustType(0)
                .setRequestCode(REQUEST_SCAN)
                .scanningQRCode(new OnQRCodeListener() {
                    @Override
                    public void onCompleted(String result) {
                        LogUtil.e(TAG, result);
                        // The raw scanned string is shown as is, with no parsing.
                        tv_result.setText(result);
                    }

                    @Override
                    public void onError(Throwable errorMsg) {
                        LogUtil.e(TAG, "(错误)" + errorMsg.toString());
                        tv_result.setText("扫描失败");
                    }

                    // Cancel and manual-add only log, so tv_result keeps whatever it showed
                    // before.
                    @Override
                    public void onCancel() {
                        LogUtil.e(TAG, "(取消)扫描任务取消了");
                    }

                    @Override
                    public void onManual(int requestCode, int resultCode, Intent data) {
                        LogUtil.e(TAG, "点击了手动添加了");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded whatever the request code is; the scan listener set up in getCameraScan
        // depends on the library seeing this result.
        QRCodeManager.getInstance()
                .with(this)
                .onActivityResult(requestCode, resultCode, data);
    }
}

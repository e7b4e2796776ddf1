/*
 * Shows the user's wallet summary and links to the wallet detail, withdraw and audit screens.
 * onCreate binds the header and the rows once, while onResume requests the balance again each time
 * the screen comes back to the front, so the figures refresh after returning from those screens. A
 * successful reply fills the total and expense texts and stores keTiXian; a failed one shows a
 * toast.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.KeyBoardUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.NumUtil;
import com.teldaren.hbbuser.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MyWalletActivity";
    private Context mContext;
    /**
     * Holds keTiXian from the last successful reply and stays 0 until one arrives.
     */
    private double keTiXian;
    private TextView tv_all_amount;
    private TextView tv_shenhe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        mContext = this;
        initViewAndEvent();
        initViewAndData();
    }

    private void initViewAndEvent() {
        // The header's left area acts as the back button for this screen.
        LinearLayout layout_header_leftling = (LinearLayout) this.findViewById(R.id.layout_header_left);
        layout_header_leftling.setOnClickListener(this);

        ImageView iv_back = (ImageView) this.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
        title_tv.setText("我的钱包");
    }

    private void initViewAndData() {

        RelativeLayout rl_mywallet = (RelativeLayout) this.findViewById(R.id.rl_mywallet);
        rl_mywallet.setOnClickListener(this);
        tv_all_amount = (TextView) this.findViewById(R.id.tv_all_amount);
        tv_shenhe = (TextView) this.findViewById(R.id.tv_shenhe);
        RelativeLayout rl_shenhe = (RelativeLayout) this.findViewById(R.id.rl_shenhe);
        rl_shenhe.setOnClickListener(this);
        TextView tv_tixian = (TextView) this.findViewById(R.id.tv_tixian);
        tv_tixian.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, not only on first creation.
        requestMyWallet();
    }

    //请求记录列表
    private void requestMyWallet() {
        // Sends an empty JSON object, "{}"; the user is identified by the uid header.
        JSONObject params = new JSONObject();
        String requestData = params.toString();
        LogUtil.e(TAG, "请求列表" + requestData);
        // The loading dialog is dismissed first in both callbacks, so neither a network error nor
        // a parse failure leaves it on screen.
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.driverBalance, requestData, new MyCallBack() {
            @Override
            public void onError(String content) {
                dismissDialog();
                ToastUtil.showShortToast("服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "列表响应" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than 200 shows the server's "info" text and leaves the
                    // earlier values on screen.
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("balance")) {
                            double balance = data.getDouble("balance");
                            // Balance is passed through NumUtil.double2Decimal before display; a
                            // missing field leaves the old text unchanged.
                            tv_all_amount.setText("" + NumUtil.double2Decimal(balance));
                        }
                        if (data.has("income")) {
                            data.getDouble("income");
                        }
                        if (data.has("expand")) {
                            double expand = data.getDouble("expand");
                            // Expense is shown with a prefixed label in the audit row's text view.
                            tv_shenhe.setText("支出：" + NumUtil.double2Decimal(expand));
                        }
                        if (data.has("keTiXian")) {
                            keTiXian = data.getDouble("keTiXian");
                        }
                    } else {
                        ToastUtil.showShortToast(jsonObject.getString("info"));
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
                // Hides the soft keyboard before closing so it does not stay open over the
                // previous screen.
                KeyBoardUtil.hide(this);
                finish();
                break;
            case R.id.rl_mywallet:
                startActivity(new Intent(this, WalletDetailsActivity.class));
                break;
            case R.id.tv_tixian:
                startActivity(new Intent(this, WithdrawCashActivity.class));
                break;
            case R.id.rl_shenhe:
                startActivity(new Intent(this, AuditWalletActivity.class));
                break;
        }
    }
}

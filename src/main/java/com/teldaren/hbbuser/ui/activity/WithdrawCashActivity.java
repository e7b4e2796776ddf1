/*
 * Withdrawal screen. On every resume it fetches the withdrawable balance and shows it. A tap on
 * the Alipay or WeChat row first checks that the entered amount is at least 100. Alipay then asks
 * for an account in a dialog (tradeType 3); WeChat authorizes through UMShareAPI and uses the
 * returned openid (tradeType 2). Both end in requestPostCash, which reads the shared field number,
 * posts the transfer, and on success opens WithdrawCashProgressActivity. Status 701 shows the
 * server message as a centered toast kept up for 5 seconds.
 */
package com.teldaren.hbbuser.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WithdrawCashActivity";

    private Context mContext;
    private EditText withdraw_number_tv;
    private RelativeLayout rl_zhifubao;
    private RelativeLayout rl_weixin;
    private TextView your_balance_tv;
    /**
     * Withdrawable amount from the last balance response, shown rounded in your_balance_tv.
     */
    private double keTiXian;
    /**
     * Raw amount text read on each Alipay or WeChat tap. requestPostCash parses it again, so it
     * must hold text that has passed the at-least-100 check in onClick.
     */
    private String number;

    /**
     * Kept in a field so the dialog's own button listeners can dismiss it; each showCountDialog
     * call creates a new one.
     */
    Dialog countDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        mContext = this;
        initViewAndEvent();
        // Both setup methods run in onCreate, so the views exist before onResume triggers the
        // first balance request.
        initViewAndData();
    }

    private void initViewAndData() {
        withdraw_number_tv = (EditText) findViewById(R.id.withdraw_number_tv);
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_zhifubao.setOnClickListener(this);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        your_balance_tv = (TextView) findViewById(R.id.your_balance_tv);

    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView mTvTitle = (TextView) findViewById(R.id.title_tv);
        mTvTitle.setText("提现");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the progress screen, so the shown
        // balance is reloaded after a withdrawal.
        requestMyWallet();
    }

    /**
     * 我的钱包
     */
    private void requestMyWallet() {
        // The balance request sends an empty JSON object, "{}".
        JSONObject jsonObject = new JSONObject();

        String orderinfojsonStr = jsonObject.toString();
        LogUtil.e(TAG, "请求列表" + orderinfojsonStr);
        // The loading dialog is closed in both the error and the response callbacks.
        showDialog("加载中");
        final String uid = MyApplication.getUid();
        String protocolurl = UrlPath.driverBalance;
        HttpUtil.doUidHeaderPostReaquest(uid, protocolurl, orderinfojsonStr, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("服务器或网络异常");
            }


            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "列表响应" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        if (data.has("balance")) {
                            data.getDouble("balance");
                        }
                        if (data.has("audit")) {
                            data.getDouble("audit");
                        }
                        if (data.has("depositEnable")) {
                            data.getDouble("depositEnable");
                        }
                        // Only keTiXian changes the screen: it is rounded by
                        // NumUtil.double2Decimal and put into the R.string.currentmoney format.
                        if (data.has("keTiXian")) {
                            keTiXian = data.getDouble("keTiXian");
                            double money = NumUtil.double2Decimal(keTiXian);
                            String content = String.format(mContext.getString(R.string.currentmoney), "" + money);
                            your_balance_tv.setText(content);
                        }

                    } else {
                        // Any status other than 200 shows the server's "info" text.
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
            case R.id.layout_header_left://返回
                KeyBoardUtil.hide(this);
                finish();
                break;
            case R.id.rl_zhifubao://支付宝提现
                number = withdraw_number_tv.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    ToastUtil.showShortToast("请先输入提现金额");
                    return;
                }
                double doublenumber;
                try {
                    // Text that does not parse becomes NaN, so the check below rejects it without
                    // a separate branch.
                    doublenumber = Double.parseDouble(number);
                } catch (NumberFormatException e) {
                    doublenumber = Double.NaN;
                }
                // Written as !(x >= 100) so that NaN is also rejected: "abc" becomes NaN and is
                // refused, "99.5" is refused, and "100" passes.
                if (!(doublenumber >= 100)) {
                    ToastUtil.showShortToast("请输入大于100的金额");
                    return;
                }
                // The Alipay path needs an account typed by the user, so it goes through the input
                // dialog before any request is sent.
                showCountDialog();
                break;
            case R.id.rl_weixin://微信提现
                number = withdraw_number_tv.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    ToastUtil.showShortToast("请先输入提现金额");
                    return;
                }
                double doublenumber2;
                try {
                    doublenumber2 = Double.parseDouble(number);
                } catch (NumberFormatException e) {
                    doublenumber2 = Double.NaN;
                }
                if (!(doublenumber2 >= 100)) {
                    ToastUtil.showShortToast("请输入大于100的金额");
                    return;
                }
                // The WeChat path takes the account from the authorization result instead of from
                // user input.
                authorization(SHARE_MEDIA.WEIXIN);

                break;
        }
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    private void authorization(SHARE_MEDIA platform) {
        showDialog("加载中");
        // Fetches the user's profile for the platform. Every completion path (complete, error,
        // cancel) closes the loading dialog; onStart does not.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d(TAG, "onStart 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                dismissDialog();
                Log.d(TAG, "onComplete 授权完成");
                String uid = data.get("uid");
                String openid = data.get("openid");
                String unionid = data.get("unionid");
                String access_token = data.get("access_token");
                String refresh_token = data.get("refresh_token");
                String expires_in = data.get("expires_in");
                String name = data.get("name");
                String gender = data.get("gender");
                String iconurl = data.get("iconurl");
                // The openid becomes the account that is posted, and the name is only passed on to
                // the progress screen.
                requestPostCash(2, openid, name);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                dismissDialog();
                Log.d(TAG, "onError 授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                dismissDialog();
                Log.d(TAG, "onCancel 授权取消");
            }
        });
    }

    /**
     * 输入支付宝账号
     */
    private void showCountDialog() {
        countDialog = new Dialog(this);
        // requestFeature has to be called before setContentView, otherwise Android throws an
        // exception.
        countDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        countDialog.setContentView(R.layout.inputdialog_content);
        countDialog.setTitle(null);
        // The dialog cannot be dismissed with the back key or an outside tap, so only the two
        // buttons close it.
        countDialog.setCancelable(false);
        countDialog.setCanceledOnTouchOutside(false);
        countDialog.show();

        TextView logindialog_title = (TextView) countDialog.findViewById(R.id.logindialog_title);
        logindialog_title.setText("提示");
        TextView logindialog_mess = (TextView) countDialog.findViewById(R.id.logindialog_mess);
        logindialog_mess.setText("请输入支付宝账号");
        // This layout's et_yaoqingcode field is reused here as the account input and made visible.
        final EditText et_nick = (EditText) countDialog.findViewById(R.id.et_yaoqingcode);
        et_nick.setHint("");
        et_nick.setVisibility(View.VISIBLE);
        Button btn_cancel = (Button) countDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText("否");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDialog.dismiss();
            }
        });

        Button btn_ok = (Button) countDialog.findViewById(R.id.btn_ok);
        btn_ok.setText("是");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String foldername = et_nick.getText().toString();
                // An empty account keeps the dialog open and shows a toast; the dialog closes only
                // on a non-empty entry.
                if (TextUtils.isEmpty(foldername)) {
                    ToastUtil.showShortToast("请输入支付宝提现账号,不能为空");
                    return;
                } else {
                    LogUtil.e(TAG, "foldername:" + foldername);
                    countDialog.dismiss();
                    //支付宝提现
                    requestPostCash(3, foldername, "");
                }
            }
        });

        Window dialogWindow = countDialog.getWindow();
        // A transparent window background lets the layout's own background and shape show.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        double d = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        // The dialog is 80% of the display width; for example, a 1080-pixel-wide screen gives 864.
        lp.width = (int) (d * 0.8);
        dialogWindow.setAttributes(lp);

    }

    /**
     * @param tradeType 2=微信 3=支付宝
     */
    private void requestPostCash(final int tradeType, final String acount, final String name) {
        // Parses the amount text again instead of receiving it as a parameter, which relies on
        // onClick having validated number.
        final double doublemoney = Double.parseDouble(number);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("price", doublemoney);
            jsonObject.put("tradeType", tradeType);
            // Only price, tradeType and account are posted; name is used only in the intent below.
            jsonObject.put("account", acount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String orderinfojsonStr = jsonObject.toString();
        LogUtil.e(TAG, "请求列表" + orderinfojsonStr);

        final String uid = MyApplication.getUid();
        String protocolurl = UrlPath.transfer;
        // Unlike the balance request, this request shows no loading dialog.
        HttpUtil.doUidHeaderPostReaquest(uid, protocolurl, orderinfojsonStr, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast("服务器或网络异常");
            }


            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // Both branches open the same progress screen with the same extras, except
                        // "acount": WeChat passes the profile name and Alipay passes the typed
                        // account.
                        if (2 == tradeType) {
                            Intent intent = new Intent(WithdrawCashActivity.this, WithdrawCashProgressActivity.class);
                            intent.putExtra("doublemoney", doublemoney);
                            intent.putExtra("tradeType", tradeType);
                            intent.putExtra("acount", name);
                            startActivity(intent);
                        } else if (3 == tradeType) {
                            Intent intent = new Intent(WithdrawCashActivity.this, WithdrawCashProgressActivity.class);
                            intent.putExtra("doublemoney", doublemoney);
                            intent.putExtra("tradeType", tradeType);
                            intent.putExtra("acount", acount);
                            startActivity(intent);
                        }
                    } else if (701 == status) {
                        Toast toast = Toast.makeText(mContext, jsonObject.getString("info"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        showMyToast(toast, 5000);
                    } else {
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }


    /**
     * 显示超长时间的吐司
     */
    public void showMyToast(final Toast toast, final int cnt) {
        // Shows the toast right away and again every 3000 ms, and a second timer cancels the toast
        // and both timers after cnt ms. With cnt = 5000 it is shown at 0 and 3000 ms and removed
        // at 5000 ms. Both timers run their tasks on background threads.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        final Timer stopTimer = new Timer();
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                stopTimer.cancel();
            }
        }, cnt);
    }
}

/*
 * Confirms an order payment. The amount, fee status and payment type come from the launching
 * intent, the layout is set for that type, and the payee company, bank, account and balance are
 * loaded from the server. Pressing pay calls toCheckIsPwdOrNot with an empty password. A reply of
 * "OK" opens the six-digit keypad, whose input goes back through the same method, and a reply of
 * "OK2" ends the screen with RESULT_OK. Company-to-company results also carry the chosen option
 * and the typed bank name and receipt number. A receiver registered in onCreate and removed in
 * onDestroy closes the screen when its broadcast arrives.
 */
package com.teldaren.hbbuser.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mock.alipay.Callback;
import com.mock.alipay.PasswordKeypad;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认支付界面
 */

public class ConfirmPayActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ConfirmPayActivity";
    private Context mContext;
    private PasswordKeypad mKeypad;
    /**
     * Freight amount from the intent, 0 if the extra is absent. It is shown alone or added to
     * total_ordernote depending on orderNoteStatus, and it is compared with advance before the
     * balance option can be chosen.
     */
    private double price = 0;
    private int agencyService;
    /**
     * Fee status from the intent. 1 adds other fees to price, 0 and 2 show price alone, and any
     * other value leaves the amount text empty.
     */
    private int orderNoteStatus;
    /**
     * Set only by setSelect. It stays 0 until onCreate calls setSelect(0), and after that it is
     * always 1 or 2.
     */
    private int gongduigongtype;//公对公选中的type. 1,支付 2,返回余额支付
    private TextView tv_zhifujinge;
    private DecimalFormat decimalFormat;
    private int type;//1,钱包支付 2，公对公支付，带预付款 3，公对公支付，不带预付款，4，其他费用

    private RelativeLayout rl_paytype;
    private LinearLayout ll_other;
    private LinearLayout ll_yufukuan;
    private TextView tv_firsttitle;
    private TextView tv_firstcontent;
    private TextView tv_secondtitle;
    private TextView tv_paytype;
    /**
     * Other-fees amount from the intent, used only when orderNoteStatus is 1.
     */
    private double total_ordernote;

    private ImageView iv_check1;
    private ImageView iv_check2;
    private TextView tv_soukuangongsi;
    private TextView tv_soukuanbank;
    private TextView tv_shoukuancount;

    private EditText et_bankname;
    private EditText et_backnumber;

    /**
     * 可用余额
     */
    private TextView tv_avialbeyue;

    /**
     * 账户的可用余额
     */
    private double advance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay);
        mContext = this;
        // Every extra falls back to 0 when missing. A launch without "type" therefore shows none
        // of the type-specific layouts, and the pay button does nothing.
        type = getIntent().getIntExtra("type", 0);
        agencyService = getIntent().getIntExtra("agencyService", 0);
        price = getIntent().getDoubleExtra("price", 0);
        orderNoteStatus = getIntent().getIntExtra("orderNoteStatus", 0);
        total_ordernote = getIntent().getDoubleExtra("total_ordernote", 0);
        LogUtil.e(TAG, "type=" + type);
        LogUtil.e(TAG, "orderNoteStatus=" + orderNoteStatus);
        LogUtil.e(TAG, "total_ordernote=" + total_ordernote);
        LogUtil.e(TAG, "price=" + price);
        // Fixes the displayed amount from the price, total_ordernote and orderNoteStatus read just
        // above, so it must come after them.
        initViewAndEvent();
        //密码键盘
        mKeypad = new PasswordKeypad();

        mKeypad.setPasswordCount(6);// 设置密码长度
        // Keypad events: a completed entry is posted to the password check, and the
        // forgot-password link opens SettingPwdActivity in its forgot mode.
        mKeypad.setCallback(new Callback() {
            @Override
            public void onForgetPassword() {
                //忘记密码，进入修改密码界面
                Intent intent = new Intent(ConfirmPayActivity.this, SettingPwdActivity.class);
                intent.putExtra("pwdtype", 2);    //1,设置密码   2,忘记密码
                startActivity(intent);
            }

            @Override
            public void onInputCompleted(CharSequence password) {
                LogUtil.e(TAG, "输入之后再次验证");
                // Sends the typed password through the same check the pay button starts with an
                // empty password. The reply decides whether the keypad shows an error or the
                // screen finishes.
                toCheckIsPwdOrNot(password.toString());

            }

            @Override
            public void onPasswordCorrectly() {
                mKeypad.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
        /**
         * 公对公
         */
        tv_soukuangongsi = (TextView) findViewById(R.id.tv_soukuangongsi);
        tv_soukuanbank = (TextView) findViewById(R.id.tv_soukuanbank);
        tv_shoukuancount = (TextView) findViewById(R.id.tv_shoukuancount);
        iv_check1 = (ImageView) findViewById(R.id.iv_check1);
        iv_check1.setOnClickListener(this);
        iv_check2 = (ImageView) findViewById(R.id.iv_check2);
        iv_check2.setOnClickListener(this);
        et_bankname = (EditText) findViewById(R.id.et_bankname);
        et_backnumber = (EditText) findViewById(R.id.et_backnumber);
        /**
         * 可用余额
         */
        tv_avialbeyue = (TextView) findViewById(R.id.tv_avialbeyue);
        // Has to come after iv_check1 and iv_check2 are looked up. It starts on the first option,
        // so gongduigongtype is 1 before any tap.
        setSelect(0);
        // Runs for every type, not only company-to-company. advance stays 0 until this reply
        // arrives, so the balance option is refused until then unless price is 0 or less.
        requestGongDuiGongConfrimInfo();

        //注册票据广播
        registerReceiver(Receiver, makeIntentFilter());

    }

    private static IntentFilter makeIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        // The one action the receiver below reacts to.
        filter.addAction("com.teldaren.huodidi.ACTION_PIAOJU");
        return filter;
    }

    /**
     * Finishes this screen when the action from makeIntentFilter arrives. It is unregistered in
     * onDestroy, so it lives as long as the activity.
     */
    private final BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("com.teldaren.huodidi.ACTION_PIAOJU")) {
                ConfirmPayActivity.this.finish();
            }
        }
    };

    /**
     * Index 0 selects paying now (gongduigongtype 1), and index 1 selects paying from the returned
     * balance (gongduigongtype 2); each swaps the two check images. Any other index leaves
     * gongduigongtype unchanged.
     */
    private void setSelect(int i) {
        reSetTab();
        switch (i) {
            case 0:
                gongduigongtype = 1;
                iv_check1.setImageResource(R.drawable.xuanzehou);
                iv_check2.setImageResource(R.drawable.xuanze_qian);
                break;
            case 1:
                gongduigongtype = 2;
                iv_check1.setImageResource(R.drawable.xuanze_qian);
                iv_check2.setImageResource(R.drawable.xuanzehou);
                break;
        }
    }

    private void reSetTab() {
        iv_check1.setImageResource(R.drawable.xuanzeqian);
        iv_check1.setImageResource(R.drawable.xuanzeqian);
    }

    /**
     * 请求公对公支付内容
     */
    private void requestGongDuiGongConfrimInfo() {
        LogUtil.e(TAG, "请求内容---" + UrlPath.b2bAffirmPay);
        // The body carries only the agency service id as "asid", posted with the user id header.
        JSONObject json = new JSONObject();
        try {
            json.put("asid", agencyService);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonContent = json.toString();
        LogUtil.e(TAG, jsonContent);
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.b2bAffirmPay, jsonContent, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + result);
                try {
                    JSONObject jObject = new JSONObject(result);
                    int status = jObject.getInt("status");

                    // Each of the four fields is filled only when its key is present in "data".
                    // Any other status, or a parse error, leaves the views as laid out.
                    if (status == 200) {
                        //账号
                        boolean hasAccount = new JSONObject(jObject.getString("data")).has("account");
                        if (hasAccount) {
                            String s = new JSONObject(jObject.getString("data")).getString("account");
                            tv_shoukuancount.setText(s);
                        }
                        //开户行
                        boolean hasBankName = new JSONObject(jObject.getString("data")).has("bankName");
                        if (hasBankName) {
                            String s = new JSONObject(jObject.getString("data")).getString("bankName");
                            tv_soukuanbank.setText(s);
                        }
                        //需要支付公司
                        boolean hasCompanyName = new JSONObject(jObject.getString("data")).has("companyName");
                        if (hasCompanyName) {
                            String s = new JSONObject(jObject.getString("data")).getString("companyName");
                            tv_soukuangongsi.setText(s);
                        }
                        //账户余额
                        boolean hasAdvance = new JSONObject(jObject.getString("data")).has("advance");
                        if (hasAdvance) {
                            // Stored for the balance check in onClick and shown with grouping and
                            // two decimals, e.g. 12345.6 becomes "12,345.60".
                            advance = new JSONObject(jObject.getString("data")).getDouble("advance");
                            DecimalFormat f = new DecimalFormat("#,##0.00");
                            String balance = f.format(advance);
                            tv_avialbeyue.setText("可用余额 ¥" + balance);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("确认支付");
        TextView tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);

        tv_zhifujinge = (TextView) findViewById(R.id.tv_zhifujinge);
        // Grouping with exactly two decimals: price 1234.5 plus total_ordernote 100 with
        // orderNoteStatus 1 shows "1,334.50".
        decimalFormat = new DecimalFormat("#,##0.00");
        String pr = "";
        //2，不含其他费用，显示钱包支付
        if (2 == orderNoteStatus) {
            pr = decimalFormat.format(price);
        } else
            //1，包含其他费用，结算总金额为运费+其它费用
            if (1 == orderNoteStatus) {
                pr = decimalFormat.format(price + total_ordernote);
            } else
                //0，显示钱包支付
                if (0 == orderNoteStatus) {
                    pr = decimalFormat.format(price);
                }
        tv_zhifujinge.setText(pr);


        tv_firsttitle = (TextView) findViewById(R.id.tv_firsttitle);
        tv_firstcontent = (TextView) findViewById(R.id.tv_firstcontent);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        tv_secondtitle = (TextView) findViewById(R.id.tv_secondtitle);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        ll_other = (LinearLayout) findViewById(R.id.ll_other);
        ll_yufukuan = (LinearLayout) findViewById(R.id.ll_yufukuan);
        // Type picks the layout. Types 1 and 4 hide the company-to-company block, 2 and 3 show it,
        // and only 2 shows the prepayment row. Other types keep the layout file's defaults.
        switch (type) {
            case 1:
                ll_other.setVisibility(View.GONE);
                if (2 == orderNoteStatus) {
                    tv_firstcontent.setText("货叭叭其它费用");
                    tv_paytype.setText("钱包支付");
                } else
                    //1，包含其他费用，分别显示订单费用和其它费用
                    if (1 == orderNoteStatus) {
                        // With orderNoteStatus 1 these two rows split the total shown above into
                        // order fee and other fees, e.g. 1,234.50 and 100.00.
                        tv_firsttitle.setText("订单费用");
                        String pr1 = decimalFormat.format(price);
                        tv_firstcontent.setText("￥" + pr1 + "元");
                        rl_paytype.setVisibility(View.VISIBLE);
                        String pr2 = decimalFormat.format(total_ordernote);
                        tv_secondtitle.setText("其它费用");
                        tv_paytype.setText("￥" + pr2 + "元");
                    } else
                        //0，显示钱包支付
                        if (orderNoteStatus == 0) {
                            tv_firstcontent.setText("代理运费");
                            tv_paytype.setText("钱包支付");
                        }
                break;
            case 2:
                tv_paytype.setText("公对公支付");
                ll_other.setVisibility(View.VISIBLE);
                ll_yufukuan.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_paytype.setText("公对公支付");
                ll_other.setVisibility(View.VISIBLE);
                ll_yufukuan.setVisibility(View.GONE);
                break;
            case 4:
                ll_other.setVisibility(View.GONE);
                tv_firstcontent.setText("其它费用");
                tv_paytype.setText("钱包支付");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.iv_check1://选中支付
                setSelect(0);
                break;
            case R.id.iv_check2://选中返回账户
                // Compares the balance with price alone. For example, advance 100 against price
                // 120 shows a toast and keeps the current option.
                if (advance >= price) {
                    setSelect(1);
                } else {
                    ToastUtil.showShortToast("余额不足");
                }

                break;
            //支付
            case R.id.tv_pay:
                // Types 1 and 4 go straight to the password check, while 2 and 3 first validate
                // the company-to-company form. Any other type does nothing.
                switch (type) {
                    case 1:
                        doQianBaoPay();
                        break;
                    case 2:
                    case 3:
                        doGongDuiGongPay();
                        break;
                    case 4://其它费用
                        doQianBaoPay();
                        break;
                }
                break;
        }
    }

    private void doQianBaoPay() {
        // An empty password lets the server reply decide whether to show the keypad, send the user
        // to set a password, or finish.
        toCheckIsPwdOrNot("");
    }

    private void toCheckIsPwdOrNot(String password) {
        // Posts the user id and the password (empty on the first call) to the checksum endpoint.
        // The loading dialog is dismissed on both error and response.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", MyApplication.getUid());
            json.put("payPwd", password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "uid==" + MyApplication.getUid());
        String jsonContent = json.toString();
        LogUtil.e(TAG, "检查有无密码->>");
        showDialog("检测中...");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.payPwdChecksum, jsonContent, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast("PAY服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "响应succ:" + result);
                try {
                    JSONObject jObject = new JSONObject(result);
                    int status = jObject.getInt("status");
                    if (status == 200) {
                        //操作成功
                        boolean state = new JSONObject(jObject.getString("data")).has("status");
                        if (state) {
                            String state2 = new JSONObject(jObject.getString("data")).getString("status");
                            LogUtil.e(TAG, "result==" + state2);
                            // "OK" only opens the keypad. "OK2" closes it, marks the entry correct
                            // and returns RESULT_OK.
                            if ("OK".equals(state2)) {
                                mKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
                            }
                            if ("OK2".equals(state2)) {
                                mKeypad.setPasswordState(true);
                                mKeypad.dismiss();
                                // Types 1 and 4 return an empty result. Types 2 and 3 add
                                // gongduigongtype, plus the typed bank name and receipt number for
                                // option 1, or empty strings for option 2.
                                if (1 == type) {
                                    //支付成功，返回结果
                                    Intent i = new Intent();
                                    setResult(Activity.RESULT_OK, i);
                                    finish();
                                } else if (2 == type || 3 == type) {
                                    String bankname = et_bankname.getText().toString();
                                    String huidannumber = et_backnumber.getText().toString();
                                    Intent i = new Intent();
                                    if (1 == gongduigongtype) {
                                        i.putExtra("gongduigongtype",gongduigongtype );
                                        i.putExtra("bankname", bankname);
                                        i.putExtra("huidannumber", huidannumber);
                                    } else if (2 == gongduigongtype) {
                                        i.putExtra("gongduigongtype",gongduigongtype );
                                        i.putExtra("bankname", "");
                                        i.putExtra("huidannumber", "");
                                    }
                                    setResult(Activity.RESULT_OK, i);
                                    finish();
                                }
                                if (4 == type) {
                                    Intent i = new Intent();
                                    setResult(Activity.RESULT_OK, i);
                                    finish();
                                }
                            }
                        }
                    } else if (status == 10064) {
                        //没有设置过,去设置密码界面,
                        Intent intent = new Intent(ConfirmPayActivity.this, SettingPwdActivity.class);
                        intent.putExtra("pwdtype", 1);    //1,设置密码   2,忘记密码
                        startActivity(intent);
                    } else if (status == 10066) {
                        //密码输入错误
                        mKeypad.setPasswordState(false, "密码输入错误");
                    } else {
                        //操作失败
                        ToastUtil.showShortToast(jObject.getString("info"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. The dialog is already gone and the screen
                    // stays as it is.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 公对公支付
     */
    private void doGongDuiGongPay() {
        // Option 1 requires the company name field to be non-empty before the password check runs;
        // option 2 checks at once.
        if (1 == gongduigongtype) {
            if (TextUtils.isEmpty(et_bankname.getText().toString())) {
                ToastUtil.showShortToast("请先输入付款公司名称");
            } else {
                toCheckIsPwdOrNot("");
            }
        } else if (2 == gongduigongtype) {
            toCheckIsPwdOrNot("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Without it the registration would outlive the
        // activity.
        unregisterReceiver(Receiver);
    }
}

/*
 * Shows the fee entries attached to one order and lets the user pay them by wallet, WeChat or
 * Alipay. The order id and a view type come from the launching intent, and each onResume reposts
 * them to the server. The reply fills the list shared with PiaoJuAdapter, sets totalNotePrice,
 * shuijin and totalPrice, and decides which pay controls show. Tapping pay loads the wallet
 * balance before the method popup opens; each method ends in requestPay. A completed payment sets
 * RESULT_OK and finishes, whether it reports back through a direct reply, the Alipay handler or
 * the WeChat broadcast receiver.
 */
package com.teldaren.hbbuser.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mock.alipay.Callback;
import com.mock.alipay.PasswordKeypad;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.PiaoJu;
import com.teldaren.hbbuser.ui.adapter.PiaoJuAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the header back button, the pay button and every row of the payment
 * popup, telling them apart by view id.
 */
public class SeePiaojuActivity extends BaseActivity implements View.OnClickListener  {

    private static final String TAG = "SeePiaojuActivity";

    /**
     * Set to this in onCreate and used as the context for the adapter and the login redirects.
     */
    private Context mContext;
    /**
     * Root layout of the screen, used only as the anchor view when the payment popup is shown at
     * the bottom.
     */
    private View viewContent;

    private ListView listview;
    private PiaoJuAdapter mAdapter;
    private LinearLayout ll_zhifu;
    private TextView tv_priceshui;
    private TextView tv_pricedetall;
    private RelativeLayout rl_btn_pay;
    private TextView btn_now_pay;//立即支付
    private TextView tv_empty;
    private TextView tv_qianbaozhifu;
    /**
     * Built once in initPopup and shown only after the wallet balance request succeeds, so the
     * balance label is always filled before the user sees it.
     */
    private PopupWindow mPopupWindow;

    /**
     * Read from the server's "totalNotePrice"; when a reply omits the key, the value from the
     * previous load stays (0 on the first load).
     */
    private double totalNotePrice;
    /**
     * Derived as totalNotePrice * scale on each load that carries "scale", e.g. 100 * 0.06 = 6.0;
     * sent to the server as "taxes".
     */
    private double shuijin;
    /**
     * Always totalNotePrice + shuijin, e.g. 100 + 6 = 106.0; this is the amount sent as "price"
     * and handed to ConfirmPayActivity.
     */
    private double totalPrice;

    /**
     * The PAY_* values double as the "payType" sent to the server and as the selector of the reply
     * branch inside requestPay.
     */
    private static final int PAY_WECHAT = 1;                    //微信
    private static final int PAY_ALIPAY = 2;                    //支付宝
    /**
     * Message "what" used by the Alipay worker thread to post its result to the handler.
     */
    private static final int ALIPAY_RESULT_FLAG = 0;
    private static final int PAY_UNIONPAY = 3;                  //银联支付-公对公转账
    private static final int PAY_QianBaoPAY = 4;                //钱包支付
    /**
     * The two request codes that onActivityResult matches to resume a payment after a child screen
     * returns.
     */
    private static final int SELECT_BANK = 6;//请求码，选择公对公转账的银行卡
    private static final int SELECT_CONFIRMPAY = 7;              //请求码，是否需要确认支付

    /**
     * requestPay writes this field, not its argument, into "payType", so every caller assigns it
     * first and then passes the same value.
     */
    private int PAY_WAY;

    private IWXAPI api;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread building the
     * activity (the main thread); it carries the Alipay result from the worker thread back to the
     * UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ALIPAY_RESULT_FLAG) {
                // Takes the text before the first ';', then the part after the first '=', and
                // strips braces: "resultStatus={X};memo={}" gives "resultStatus={X}", then "{X}",
                // then "X". A first segment with no '=' throws at index 1.
                String resultStatus = ((String) msg.obj).split(";")[0].split("=")[1].replace("{", "").replace("}", "");
                // Only the exact string "9000" finishes the screen; any other status shows the
                // failure toast and leaves the user on the page to try again.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(SeePiaojuActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // The empty intent only carries RESULT_OK to the caller; the same completion
                    // is repeated in doWEICHATPAYSUC and the requestPay success branches.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(SeePiaojuActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * trade_type and delivery_status come from the launching intent with -1 as default; trade_type
     * 5 hides the pay button for view types 1 and 2.
     */
    private int trade_type;
    private int delivery_status;
    /**
     * Six-digit keypad created in onCreate; toCheckIsPwdOrNot shows it on an "OK" reply, and its
     * callback passes the typed digits back into toCheckIsPwdOrNot.
     */
    private PasswordKeypad mKeypad;//密码键盘
    /**
     * From intent extra "type" (default 0). It picks the title, the visibility rules after
     * loading, the "type" of the list request, and maps 1 to 11 and 2 to 12 in the pay request.
     */
    private int statusandtype;
    /**
     * Overwritten in onCreate by the intent extra, then sent unchanged in both the list request
     * and the pay request.
     */
    private String orderId = "";

    /**
     * Any broadcast with this action closes the screen after a toast; the caller reopens it to see
     * fresh data.
     */
    private final BroadcastReceiver piaojuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter from makeIntentFilter admits only this action, so the check mirrors the
            // registration.
            if (action.equals("com.teldaren.huodidi.ACTION_PIAOJU")) {
                ToastUtil.showShortToast("票据更新");
                finish();
            }
        }
    };

    /**
     * WeChat payments report success here rather than through the server reply, because sendReq
     * only hands the request to the WeChat app.
     */
    private final BroadcastReceiver weichatPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldaren.huodidi.ACTION_WEICHATPAYSUC")) {
                LogUtil.e(TAG, "微信支付成功");
                doWEICHATPAYSUC();
            }
        }
    };

    /**
     * Same completion as an Alipay success: toast, RESULT_OK, finish.
     */
    private void doWEICHATPAYSUC() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Each receiver gets its own filter, so neither one ever sees the other's action.
     */
    private static IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldaren.huodidi.ACTION_PIAOJU");
        return intentFilter;
    }

    private static IntentFilter makeIntentFilter1() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldaren.huodidi.ACTION_WEICHATPAYSUC");
        return intentFilter;
    }

    /**
     * 在服务端校验支付密码
     */
    private void toCheckIsPwdOrNot(String payPwd) {
        // Called with an empty string from the confirm dialog and with the typed digits from the
        // keypad callback. The reply picks the next step: status 200 with data status "OK" shows
        // the keypad, "OK2" marks the keypad correct and pays by wallet, 10064 opens password
        // setup, 10066 flags a wrong password, and any other status toasts "info".
        JSONObject json = new JSONObject();
        try {
            json.put("uid", MyApplication.getUid());
            json.put("payPwd", payPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "uid==" + MyApplication.getUid());
        String jsonstr = json.toString();
        LogUtil.e(TAG, "检查有无密码->>");
        // The loading dialog is dismissed in both callbacks, so no reply leaves it on screen.
        showDialog("检测中...");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.payPwdChecksum, jsonstr, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast("PAY服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "响应succ:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (status == 200) {
                        // "data" is read as a string and parsed again; a reply without it throws
                        // and lands in the catch below.
                        JSONObject data = new JSONObject(object.getString("data"));
                        if (data.has("status")) {
                            String result = new JSONObject(object.getString("data")).getString("status");
                            LogUtil.e(TAG, "result==" + result);
                            // "OK" and "OK2" are tested separately; any other value does nothing
                            // and leaves the keypad as it is.
                            if ("OK".equals(result)) {//去输入密码
                                mKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
                            }
                            if ("OK2".equals(result)) {//密码正确，进入正常的支付流程
                                mKeypad.setPasswordState(true);
                                mKeypad.dismiss();
                                // Sets the field before the call because requestPay sends PAY_WAY,
                                // not its argument, as payType.
                                PAY_WAY = PAY_QianBaoPAY;
                                requestPay(PAY_WAY);
                            }
                        }
                    } else if (status == 10064) {
                        // pwdtype 1 is used for this case and pwdtype 2 for the forget-password
                        // link, so SettingPwdActivity can tell the two entry points apart.
                        Intent intent = new Intent(SeePiaojuActivity.this, SettingPwdActivity.class);
                        intent.putExtra("pwdtype", 1);
                        startActivity(intent);
                    } else if (status == 10066) {
                        // Keeps the keypad open with an error so the user can retype without
                        // restarting the flow.
                        mKeypad.setPasswordState(false, "密码输入错误");
                    } else {
                        ToastUtil.showShortToast(object.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_piaoju);
        mContext = this;
        viewContent = findViewById(R.id.layout_seepiaoju);
        // The extras are read before the two init methods because both depend on statusandtype.
        trade_type = getIntent().getIntExtra("trade_type", -1);
        delivery_status = getIntent().getIntExtra("delivery_status", -1);
        orderId = getIntent().getStringExtra("orderId");
        LogUtil.e(TAG, "orderId---" + orderId);

        statusandtype = getIntent().getIntExtra("type", 0);
        LogUtil.e(TAG, "statusandtype---" + statusandtype);
        // Views must exist before onResume, which runs after onCreate and fills them from the
        // server reply.
        initViewAndEvent();
        initViewAndData();
        mKeypad = new PasswordKeypad();
        // Six digits must be entered before onInputCompleted fires.
        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new Callback() {
            @Override
            public void onForgetPassword() {//忘记密码
                Intent intent = new Intent(SeePiaojuActivity.this, SettingPwdActivity.class);
                intent.putExtra("pwdtype", 2);
                startActivity(intent);
            }

            @Override
            public void onInputCompleted(CharSequence lastInputText) {//密码输入完成，在服务端验证密码
                toCheckIsPwdOrNot(lastInputText.toString());
            }

            @Override
            public void onPasswordCorrectly() {
                mKeypad.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
        // The flag overload exists from API 33; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(piaojuReceiver, makeIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(weichatPayReceiver, makeIntentFilter1(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(piaojuReceiver, makeIntentFilter());
            // On older versions the WeChat receiver accepts only senders holding the named
            // permission, while the ticket receiver has no restriction. Both are removed in
            // onDestroy.
            registerReceiver(weichatPayReceiver, makeIntentFilter1(), "com.teldaren.hbbuser.permission.PAY_RESULT", null);
        }
    }

    private void initViewAndEvent() {
        // The header area, not just the icon, is the click target that finishes the screen.
        LinearLayout layout_header_left = (LinearLayout) this.findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        TextView tv_discribe = (TextView) findViewById(R.id.tv_discribe);
        // Types 1, 2 and 4 share one title; type 3 gets its own title and hides the description;
        // any other value keeps the layout's default text.
        if (1 == statusandtype
                || 2 == statusandtype
                || 4 == statusandtype) {//其它费用明细
            title_tv.setText("其它费用明细");
        } else if (3 == statusandtype) {
            title_tv.setText("查看签收单");
            tv_discribe.setVisibility(View.GONE);
        }
    }

    private void initViewAndData() {
        listview = (ListView) this.findViewById(R.id.listview);
        // The adapter holds the same lists instance, so later loads clear and refill it and call
        // notifyDataSetChanged; replacing the field would detach the adapter.
        mAdapter = new PiaoJuAdapter(mContext, lists);
        mAdapter.setType(statusandtype);
        listview.setAdapter(mAdapter);
        ll_zhifu = (LinearLayout) this.findViewById(R.id.ll_zhifu);
        tv_priceshui = (TextView) findViewById(R.id.tv_priceshui);
        tv_pricedetall = (TextView) findViewById(R.id.tv_pricedetall);
        rl_btn_pay = (RelativeLayout) this.findViewById(R.id.rl_btn_pay);
        btn_now_pay = (TextView) this.findViewById(R.id.btn_now_pay);
        btn_now_pay.setOnClickListener(this);
        tv_empty = (TextView) this.findViewById(R.id.tv_empty);
        // The popup is built here once and reused for every pay tap.
        initPopup();
    }

    private void initPopup() {
        // Inflated without a parent because the PopupWindow supplies the window; every row routes
        // back to this activity's onClick.
        View inflate = getLayoutInflater().inflate(R.layout.layout_zhifu_popup, null);
        TextView iv_cancel_dismiss = (TextView) inflate.findViewById(R.id.iv_cancel_dismiss);
        LinearLayout ll_qianbaozhifu = (LinearLayout) inflate.findViewById(R.id.ll_qianbaozhifu);//钱包支付
        tv_qianbaozhifu = (TextView) inflate.findViewById(R.id.tv_qianbaozhifu);
        LinearLayout ll_weixinzhifu = (LinearLayout) inflate.findViewById(R.id.ll_weixinzhifu);//微信支付
        LinearLayout ll_zhifubaozhifu = (LinearLayout) inflate.findViewById(R.id.ll_zhifubaozhifu);//支付宝支付
        LinearLayout ll_gongduigongzhifu = (LinearLayout) inflate.findViewById(R.id.ll_gongduigongzhifu);//公对公转账
        // Hidden from the start, so the bank-transfer branch of onClick and the SELECT_BANK result
        // run only if the row is made visible.
        ll_gongduigongzhifu.setVisibility(View.GONE);
        LinearLayout ll_daifu = (LinearLayout) inflate.findViewById(R.id.ll_daifu);//代付
        LinearLayout ll_huodaofukuan = (LinearLayout) inflate.findViewById(R.id.ll_huodaofukuan);//到货支付
        iv_cancel_dismiss.setOnClickListener(this);
        ll_qianbaozhifu.setOnClickListener(this);
        ll_weixinzhifu.setOnClickListener(this);
        ll_zhifubaozhifu.setOnClickListener(this);
        ll_gongduigongzhifu.setOnClickListener(this);
        ll_daifu.setOnClickListener(this);
        ll_huodaofukuan.setOnClickListener(this);
        // The cash-on-delivery row is hidden too; it and the daifu row only toast when tapped.
        ll_huodaofukuan.setVisibility(View.GONE);
        // Focusable, so the popup takes touches and the back key while open.
        mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // An empty drawable gives the popup a background, which outside-touch dismissal needs on
        // older platform versions, without drawing anything.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Restores full opacity, undoing the 0.5 dim applied in requestMyWallet, whichever way the
        // popup closes.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(SeePiaojuActivity.this, 1f);
            }
        });
    }

    /**
     * Sets the window's alpha. Only an exact 1 clears FLAG_DIM_BEHIND; any other value, e.g. 0.5f,
     * adds it, so callers pass 1f to restore.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return from ConfirmPayActivity, SettingPwdActivity or
        // LoginActivity, so the list, totals and button state are refreshed each time.
        requestOrderNotes();
    }

    /**
     * Shared with PiaoJuAdapter by reference; it must only be cleared and refilled, never
     * reassigned.
     */
    ArrayList<PiaoJu> lists = new ArrayList<>();

    private void initData() {
        // Replaces the contents with 15 default-constructed PiaoJu entries and refreshes the
        // adapter.
        lists.clear();
        for (int i = 0; i < 15; i++) {
            PiaoJu piaoJu = new PiaoJu();
            lists.add(piaoJu);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 请求查看票据
     */
    private void requestOrderNotes() {
        // Sends orderId and statusandtype; the reply supplies the entries, the totals and the
        // order status that drives the pay button.
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("type", statusandtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonstr = json.toString();
        LogUtil.e(TAG, "请求列表:" + jsonstr);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.checkOrderNote, jsonstr, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast("PiaoJu服务器或者网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "列表响应" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (status == 200) {
                        // Cleared before parsing, so a reply without "list" leaves the screen
                        // empty after the next notify.
                        lists.clear();
                        DecimalFormat f = new DecimalFormat("0.00");
                        // FLOOR cuts rather than rounds, so 3.7035 shows as "3.70" and 106.999 as
                        // "106.99".
                        f.setRoundingMode(RoundingMode.FLOOR);
                        JSONObject jsonObject = new JSONObject(object.getString("data"));
                        if (jsonObject.has("totalNotePrice")) {
                            totalNotePrice = jsonObject.getDouble("totalNotePrice");
                        }
                        if (jsonObject.has("scale")) {
                            double scale = jsonObject.getDouble("scale");
                            // Uses totalNotePrice as just read above, so this block must stay
                            // after the totalNotePrice block; e.g. 123.45 * 0.03 = 3.7035.
                            shuijin = totalNotePrice * scale;
                            LogUtil.e(TAG, "shuijin=" + shuijin);
                            String strShuijin = f.format(shuijin);
                            tv_priceshui.setText("" + strShuijin);
                        }

                        if (jsonObject.has("status")) {
                            // 0 shows pay but disabled, 1 shows paid and disabled, 2 enables pay;
                            // any other value leaves the button as it was.
                            int orderStatus = jsonObject.getInt("status");
                            if (orderStatus == 0) {
                                btn_now_pay.setText("去支付");
                                btn_now_pay.setEnabled(false);
                            } else if (1 == orderStatus) {
                                btn_now_pay.setText("已支付");
                                btn_now_pay.setEnabled(false);
                            } else if (2 == orderStatus) {
                                btn_now_pay.setText("去支付");
                                btn_now_pay.setEnabled(true);
                            }
                        }
                        if (jsonObject.has("orderId")) {
                            // The local shadows the field, so the field keeps the value read from
                            // the intent.
                            String orderId = jsonObject.getString("orderId");
                        }
                        if (jsonObject.has("list")) {
                            JSONArray array = jsonObject.getJSONArray("list");
                            // Each entry needs all seven keys; a missing one throws, which skips
                            // the notify, visibility and totals steps below and leaves the entries
                            // added so far without a refresh.
                            for (int i = 0; i < array.length(); i++) {
                                PiaoJu piaoJu = new PiaoJu();
                                JSONObject jsobobj = array.getJSONObject(i);
                                piaoJu.setUid(jsobobj.getString("uid"));
                                piaoJu.setNote_url(jsobobj.getString("note_url"));
                                piaoJu.setNote_id(jsobobj.getString("note_id"));
                                piaoJu.setType(jsobobj.getInt("type"));
                                piaoJu.setNote_name(jsobobj.getString("note_name"));
                                piaoJu.setOrder_id(jsobobj.getString("order_id"));
                                piaoJu.setNote_price(jsobobj.getDouble("note_price"));
                                lists.add(piaoJu);
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                        /** 如果票据列表为空，隐藏支付控件 */
                        if (1 == statusandtype || 2 == statusandtype) {
                            // Types 1 and 2 show the pay area only when at least one entry came
                            // back.
                            ll_zhifu.setVisibility(lists.size() == 0 ? View.GONE : View.VISIBLE);

                            // Hides just the button; the price lines in ll_zhifu stay visible.
                            if (5 == trade_type) {//隐藏支付按钮
                                rl_btn_pay.setVisibility(View.GONE);
                            }
                        } else if (4 == statusandtype) {//其它费用明细，去支付按钮置灰
                            ll_zhifu.setVisibility(lists.size() == 0 ? View.GONE : View.VISIBLE);
                            // Runs after the order-status block, so type 4 stays disabled even
                            // when the order status is 2.
                            btn_now_pay.setEnabled(false);
                        } else if (3 == statusandtype) {//查看签收单，隐藏支付控件
                            ll_zhifu.setVisibility(View.GONE);
                        }
                        // The empty label is the inverse of the list size, e.g. 0 entries shows it
                        // and 3 hides it.
                        tv_empty.setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);//列表为空时显示
                        // Recomputed on every load from the latest totals, e.g. 100 + 6.0 = 106.0
                        // shown as "106.00".
                        totalPrice = totalNotePrice + shuijin;
                        LogUtil.e(TAG, "totalPrice=" + totalPrice);
                        String strTotalPrice = f.format(totalPrice);
                        LogUtil.e(TAG, "" + strTotalPrice);
                        tv_pricedetall.setText("" + strTotalPrice);
                    } else {
                        // A non-200 reply only toasts; the list and totals keep their previous
                        // values.
                        ToastUtil.showShortToast(object.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_header_left://顶部返回图标
                SeePiaojuActivity.this.finish();
                break;
            case R.id.btn_now_pay://立即支付
                // Pay first fetches the wallet balance; the method popup opens only from that
                // reply.
                requestMyWallet();
                break;

            case R.id.iv_cancel_dismiss:
                mPopupWindow.dismiss();
                break;
            case R.id.ll_qianbaozhifu://钱包支付
                LogUtil.i(TAG, "ll_qianbaozhifu");
                // The popup is closed before the login check, so it disappears even when the user
                // is sent to log in.
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // Wallet payment goes through ConfirmPayActivity with type 4 and totalPrice; its
                // RESULT_OK comes back under SELECT_CONFIRMPAY and triggers requestPay.
                Intent intent1 = new Intent(SeePiaojuActivity.this, ConfirmPayActivity.class);
                intent1.putExtra("type", 4);
                intent1.putExtra("price", totalPrice);
                startActivityForResult(intent1, SELECT_CONFIRMPAY);
                break;
            case R.id.ll_gongduigongzhifu://公对公转账
                LogUtil.i(TAG, "ll_gongduigongzhifu");
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                Intent intent2 = new Intent(SeePiaojuActivity.this, GongDuiGongActivity.class);
                // The chosen bank card and receipt number come back in onActivityResult under
                // SELECT_BANK.
                startActivityForResult(intent2, SELECT_BANK);
                break;
            case R.id.ll_weixinzhifu://微信支付
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // WeChat and Alipay skip any confirmation screen and create the payment order at
                // once.
                PAY_WAY = PAY_WECHAT;
                requestPay(PAY_WAY);
                break;
            case R.id.ll_zhifubaozhifu://支付宝支付
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                PAY_WAY = PAY_ALIPAY;
                requestPay(PAY_WAY);
                break;
            case R.id.ll_daifu:
                LogUtil.i(TAG, "ll_daifu");
                // This row only shows a toast and starts no payment.
                ToastUtil.showShortToast("ll_daifu-待开发");
                break;
            case R.id.ll_huodaofukuan:
                LogUtil.i(TAG, "ll_huodaofukuan");
                ToastUtil.showShortToast("ll_huodaofukuan-待开发");
                break;
            default:
                break;
        }
    }

    private void requestMyWallet() {
        // The body is an empty JSON object; the uid passed with the request is its only input.
        JSONObject json = new JSONObject();
        String jsonstr = json.toString();
        LogUtil.e(TAG, "请求列表" + jsonstr);
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.driverBalance, jsonstr, new MyCallBack() {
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
                    JSONObject jobj = new JSONObject(response);
                    int status = jobj.getInt("status");
                    if (status == 200) {
                        JSONObject data = jobj.getJSONObject("data");
                        if (data.has("balance")) {
                            double balance = data.getDouble("balance");
                            // Groups thousands and uses the default rounding, unlike the FLOOR
                            // format for totals, e.g. 12345.6 gives "12,345.60".
                            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                            String strPrice = decimalFormat.format(balance);
                            LogUtil.e(TAG, strPrice);
                            tv_qianbaozhifu.setText("钱包支付 (余额" + strPrice + "元)");
                            // Dims the page and shows the popup only when "balance" is present; a
                            // 200 reply without it closes the dialog and shows nothing.
                            backgroundAlpha(SeePiaojuActivity.this, 0.5f);
                            mPopupWindow.showAtLocation(viewContent, Gravity.BOTTOM, 0, 0);
                        }
                    } else {
                        ToastUtil.showShortToast(jobj.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_BANK && resultCode == RESULT_OK) {//选择银行卡
            LogUtil.e(TAG, "requestCode == SELECT_BANK");
            // Stored in fields because requestPay includes bankCard and transactionNumber in every
            // request.
            bankCard = data.getStringExtra("bankname");
            transactionNumber = data.getStringExtra("huidannumber");
            PAY_WAY = PAY_UNIONPAY;
            requestPay(PAY_WAY);

        }
        if (requestCode == SELECT_CONFIRMPAY && resultCode == RESULT_OK) {//是否需要确认支付
            // Pays by wallet directly on confirmation, without the keypad check.
            PAY_WAY = PAY_QianBaoPAY;
            requestPay(PAY_WAY);
        }
    }

    Dialog payTipsDialog;

    /**
     * Asks the user to confirm the amount and, on OK, starts the password check with an empty
     * string; the amount shown is totalNotePrice, not totalPrice.
     */
    private void showPayConfirmDialog() {
        payTipsDialog = new Dialog(SeePiaojuActivity.this);
        // requestFeature must come before setContentView, or the platform throws.
        payTipsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        payTipsDialog.setContentView(R.layout.inputdialog_content);
        payTipsDialog.setTitle(null);
        // Neither back nor an outside tap closes it, so only the two buttons end the dialog.
        payTipsDialog.setCancelable(false);
        payTipsDialog.setCanceledOnTouchOutside(false);
        payTipsDialog.show();
        TextView tv = (TextView) payTipsDialog.findViewById(R.id.logindialog_title);
        tv.setText("提示");
        TextView logindialog_mess = (TextView) payTipsDialog.findViewById(R.id.logindialog_mess);
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        String strPrice = decimalFormat.format(totalNotePrice);
        LogUtil.e(TAG, strPrice);
        logindialog_mess.setText("您确定支出" + strPrice + "元");
        EditText et_yaoqingcode = (EditText) payTipsDialog.findViewById(R.id.et_yaoqingcode);
        et_yaoqingcode.setVisibility(View.GONE);
        Button btn_cancel = (Button) payTipsDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payTipsDialog.dismiss();
            }
        });
        Button btn_ok = (Button) payTipsDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payTipsDialog.dismiss();
                toCheckIsPwdOrNot("");
            }
        });

        Window dialogWindow = payTipsDialog.getWindow();
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // 80% of the display width, e.g. 1080 px gives 864.
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
    }

    private void requestPay(final int type) {
        LogUtil.e(TAG, "->>" + UrlPath.orderNotePay);
        LogUtil.e(TAG, "uid==" + MyApplication.getUid());
        LogUtil.e(TAG, "totalPrice==" + totalPrice);
        // Builds the payment body. "type" is 11 for view type 1 and 12 for view type 2 and is
        // omitted otherwise; "payType" comes from PAY_WAY.
        JSONObject json2 = new JSONObject();
        try {
            json2.put("orderId", orderId);
            json2.put("uid", MyApplication.getUid());
            json2.put("payType", PAY_WAY);
            if (1 == statusandtype) {
                json2.put("type", 11);
            } else if (2 == statusandtype) {
                json2.put("type", 12);
            }
            json2.put("taxes", shuijin);//总税金
            json2.put("price", totalPrice);//总金额
            // Empty strings unless a SELECT_BANK result has filled them; they are sent for every
            // method.
            json2.put("bankCard", bankCard);//公对公支付时传此参数（银行卡）
            json2.put("transactionNumber", transactionNumber);//(公对公支付时传此参数(回单编号))

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonstr2 = json2.toString();
        LogUtil.e(TAG, "请求生成订单->>" + jsonstr2);
        // Dismissed at the top of both callbacks, before any branch runs.
        showDialog("正在支付...");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.orderNotePay, jsonstr2, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("PAY服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "生成订单响应succ:" + response);
                // The type argument picks exactly one of the four reply branches below; any other
                // value ignores the reply.
                if (type == PAY_WECHAT) {//微信支付
                    try {
                        JSONObject jobj = new JSONObject(response);
                        if (jobj.getInt("status") == 200) {
                            // "data" is parsed again for each field; a missing key throws and no
                            // payment request is sent.
                            String timestamp = new JSONObject(jobj.getString("data")).getString("timestamp");
                            String sign = new JSONObject(jobj.getString("data")).getString("sign");
                            String partnerid = new JSONObject(jobj.getString("data")).getString("partnerid");
                            String noncestr = new JSONObject(jobj.getString("data")).getString("noncestr");
                            String prepay_id = new JSONObject(jobj.getString("data")).getString("prepay_id");
                            String pay_package = new JSONObject(jobj.getString("data")).getString("package");
                            String out_trade_no = new JSONObject(jobj.getString("data")).getString("out_trade_no");

                            // The API is created and registered on each WeChat payment before
                            // sendReq.
                            api = WXAPIFactory.createWXAPI(SeePiaojuActivity.this, "YOUR_WECHAT_APP_ID");
                            api.registerApp("YOUR_WECHAT_APP_ID");//注册app 到微信

                            PayReq req = new PayReq();
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.partnerId = partnerid;
                            req.prepayId = prepay_id;
                            req.nonceStr = noncestr;
                            req.timeStamp = timestamp;
                            req.packageValue = pay_package;
                            req.sign = sign;
                            req.extData = "app data"; // optional

                            // Only hands the request to the WeChat app; the outcome reaches
                            // weichatPayReceiver as a broadcast.
                            api.sendReq(req);
                        } else {
                            ToastUtil.showShortToast(jobj.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (type == PAY_ALIPAY) {//支付宝支付
                    try {
                        JSONObject jobj = new JSONObject(response);
                        if (jobj.getInt("status") == 200) {
                            final String orderStr = new JSONObject(jobj.getString("data")).getString("orderStr");
                            // PayTask.pay blocks until the user finishes in the Alipay UI, so it
                            // runs on a new thread and posts its result string to the handler.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(SeePiaojuActivity.this);
                                    String result = alipay.pay(orderStr, true);

                                    Message msg = new Message();
                                    msg.what = ALIPAY_RESULT_FLAG;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastUtil.showShortToast(jobj.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (type == PAY_UNIONPAY) {//公对公转账
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // For bank transfer a 200 reply is treated as complete and the screen
                        // finishes at once.
                        if (jobj.getInt("status") == 200) {
                            LogUtil.e(TAG, "status==200");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.showShortToast(jobj.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (type == PAY_QianBaoPAY) {//钱包支付
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // For wallet payment a 200 reply finishes with RESULT_OK; the balance in
                        // the reply does not change anything on screen.
                        if (jobj.getInt("status") == 200) {
                            LogUtil.e(TAG, "钱包支付：status==200");
                            if (new JSONObject(jobj.getString("data")).has("balance")) {
                                Double balance = new JSONObject(jobj.getString("data")).getDouble("balance");
                            }
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.showShortToast(jobj.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Defaults of empty string keep the pay body well formed before any bank selection.
     */
    String bankCard = "";
    String transactionNumber = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered once in onCreate, so each is removed exactly once here;
        // removing one that was never registered throws IllegalArgumentException.
        unregisterReceiver(weichatPayReceiver);
        unregisterReceiver(piaojuReceiver);
    }
}

/*
 * Shows the detail screen for one order. It loads the order by the id passed in the launching
 * intent, fills the header, route list, driver block and fee lines from the reply, and picks the
 * status text and bottom actions from order_type and _status. Fields filled by requestOrder, such
 * as order_id, _status, trade_type and sijiuid, are read later by the click handlers and by the
 * payment, cancel, complaint, driver-change and rating requests, so those actions act on the most
 * recent reply. Payment runs through a method popup: wallet payment first checks a password with
 * the server, Alipay runs PayTask on a worker thread and reports through a Handler, and WeChat
 * sends a PayReq and learns of success from a broadcast. Every registered broadcast, and several
 * successful actions, end in another requestOrder call, which redraws the whole screen.
 */
package com.teldaren.hbbuser.ui.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.bumptech.glide.Glide;
import com.hedgehog.ratingbar.RatingBar;
import com.mock.alipay.PasswordKeypad;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.dialog.CheckImageDialog;
import com.teldaren.hbbuser.entity.DetailDiDianBean;
import com.teldaren.hbbuser.entity.FocusDriver;
import com.teldaren.hbbuser.ui.adapter.OrderDetailRouteAdatper;
import com.teldaren.hbbuser.ui.adapter.StringAdapter;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.KeyBoardUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity is the click listener for its own views and for the rows inside the payment and
 * reason popups, and the item listener for the three reason lists. onClick and onItemClick
 * therefore dispatch on view ids and list ids rather than on separate listener objects, and a new
 * clickable view needs its id added to one of those switches.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "OrderDetailActivity";

    private RecyclerView rvOrder;//派单路线列表
    /**
     * Built over listDiDians in initViewAndEvent. requestOrder clears and refills that same list
     * and calls notifyDataSetChanged after each of those steps.
     */
    private OrderDetailRouteAdatper mDiDianAdapter;

    private TextView tv_status, tv_ordernumber;
    private TextView tv_otherneed;//订单备注
    private TextView tv_howmach, tv_ordershow;//运费
    private TextView tv_huodaofukuan;//货到付款
    private TextView tv_time;
    private ImageView image;
    private TextView tv_pricedetail;
    private LinearLayout ll_bottom;//底部的布局

    private LinearLayout ll_wuliulayout;

    private LinearLayout ll_sijilayout;
    private TextView tv_wuliu;//物流
    private TextView tv_chepai;//车牌号
    private TextView tv_sijiperson;
    private ImageView iv_callphone, iv_chat;//打电话和聊天

    private LinearLayout ll_pinjia;
    private TextView tv_pinfentitle;//评分提示
    private LinearLayout ll_cancel;
    private TextView tv_cancel;

    private LinearLayout ll_piclayout;
    //司机照片
    private LinearLayout ll_sijiphoto;
    private ImageView iv_sijiphoto;
    private TextView tv_sijiphoto;
    //车量照片
    private LinearLayout ll_carphoto;
    private ImageView iv_chaliangphoto;
    //轨迹
    private LinearLayout ll_guiji;
    private ImageView iv_guiji;
    private TextView tv_trace;
    private LinearLayout ll_seemap;
    private ImageView iv_didu;

    private RelativeLayout ll_lastline;
    /**
     * tv_tv1, tv_tv2, tv_tv3 and btn_now_pay form the bottom action row. setCarStatusString
     * changes their text, visibility and listener for each status, but onClick picks the action
     * from the view id and _status, not from the label. The labels set there and the branches in
     * onClick have to be changed together.
     */
    private TextView tv_tv1, tv_tv2, tv_tv3, btn_now_pay;

    /**
     * mPopup1 lists cancel reasons, mPopup2 complaint reasons and mPopup3 driver-change reasons.
     * Each is built once during initViewAndEvent, then shown again with its list refilled,
     * anchored to layoutview at the bottom of the screen.
     */
    private PopupWindow mPopup1, mPopup2, mPopup3;
    /**
     * A new Dialog is created each time one of these is shown and stored here. The anonymous
     * button listeners dismiss the instance currently on screen through the field, and
     * doToushuOrder checks toushuReasonInputDialog after its request returns.
     */
    Dialog cancelconfirmDialog, cancelReasonInputDialog, toushuReasonInputDialog, driverCancelDialog, driverCreditDialog, confirmgradeDialog, payTipsDialog;

    private Context mContext;
    /**
     * Route points from pathwayList, in reply order. The track button reads the last element for
     * its latitude and longitude.
     */
    private ArrayList<DetailDiDianBean> listDiDians = new ArrayList<DetailDiDianBean>();

    //支付
    private static final int ALIPAY_RESULT_FLAG = 0;
    private IWXAPI api;
    /**
     * Payment method popup built in initPopup. It is shown only from requestMyWallet after a
     * balance arrives, and its rows are handled in onClick.
     */
    private PopupWindow mPopupWindow;
    private View layoutview;
    /**
     * Wallet row label inside mPopupWindow. It is rewritten with the latest balance each time the
     * popup is shown.
     */
    private TextView tv_qianbaozhifu;
    /**
     * Payment method codes. requestPay sends the value of PAY_WAY as tradeType and uses its own
     * type argument to choose how the reply is read, so each caller assigns PAY_WAY just before
     * passing the same code in.
     */
    private static final int PAY_WECHAT = 1;
    private static final int PAY_ALIPAY = 2;
    private static final int PAY_UNIONPAY = 3;
    private static final int PAY_QianBaoPAY = 4;
    private static final int PAY_HuoDaoPAY = 5;
    private int PAY_WAY;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. SELECT_BANK follows
     * ConfirmPayActivity type 3, SELECT_CONFIRMPAY follows type 1, and SELECT_PiAOJU follows
     * SeePiaojuActivity and leads to a reload.
     */
    private static final int SELECT_BANK = 6;
    private static final int SELECT_CONFIRMPAY = 7;
    private static final int SELECT_PiAOJU = 8;
    //支付结束

    //投诉
    StringAdapter stringAdapter2;
    /**
     * Complaint reasons shown in mPopup2. doTouShuPupopWindow fills the list from order_type and
     * _status, and onItemClick reads the tapped entry by position.
     */
    ArrayList<String> toushuresons = new ArrayList<String>();

    //更换司机
    StringAdapter stringAdapter3;
    /**
     * Driver-change reasons for mPopup3, refilled in a fixed order on each tv_tv2 click at status
     * 7. onItemClick branches on an entry's position, and doUpdateDriver sends that position as
     * the reason, so reordering the list changes the request.
     */
    ArrayList<String> driverresons = new ArrayList<String>();

    //取消
    StringAdapter stringAdapter1;
    /**
     * Cancel reasons for mPopup1, refilled from tv_tv3 before each show. onItemClick compares the
     * tapped text with the other entry to choose free input or direct confirmation.
     */
    ArrayList<String> cancelresons = new ArrayList<String>();

    /**
     * Id from the launching intent, sent as orderId in every request this screen makes.
     */
    private String orderId = "";
    /**
     * Set when the screen opened without a uid and sent the user to login. onRestart clears it
     * after loading once.
     */
    private boolean waitingLogin;
    /**
     * Order number from the detail reply, null until a reply carrying order_id arrives. Payment,
     * cancel, complaint, driver-change and rating requests check it before posting, while still
     * sending orderId as the key.
     */
    private String order_id;
    /**
     * Stays -1 until a reply carries agency_service. The price detail for vehicle orders sends an
     * empty string in place of -1.
     */
    int agencyService = -1;
    /**
     * Hourly-worker values kept as text for the price detail extras. A work_power of 3 becomes
     * "3", and a work_time of 2 is read as a double and becomes "2.0".
     */
    String workhardnumstr = "";
    String worktime = "";

    /**
     * Values kept from the detail reply only to pass on to PriceDetailActivity and to the payment
     * confirmation screen.
     */
    private int car_specification;
    private int is_insure;
    private String other_need;
    private String vehicle_license_45;
    private String id_card_half;
    private int orderNoteStatus;
    /**
     * Order total from total_price. It is shown with two decimals and sent as price to
     * ConfirmPayActivity.
     */
    private double total_price;
    /**
     * Extra fees with tax: total_ordernote plus user_taxes times total_ordernote. For example, 200
     * with 0.06 gives 200 + 12 = 212. The wallet row sends this to ConfirmPayActivity.
     */
    private double total_ordernote;
    private double total_distance;
    /**
     * Route point count from pathway_num, 0 when the key is absent, sent as pathwayNum.
     */
    private int pathway_num = 0;

    /**
     * City code and discount_id from the reply, both passed to the price detail for vehicle
     * orders.
     */
    private String mCurrentCityCode = "";
    private String coupon = "";

    /**
     * The display and pay code treat trade_type 5 as cash on delivery. With delivery_status 0,
     * that case shows the pay button and the cash-on-delivery tag.
     */
    private int trade_type;
    private int delivery_status;

    /**
     * Service kind. It picks the status painter and the price extras: 1 to 11 are vehicle types,
     * 13 uses setDaiJiaStatusString and 14 uses setHourWorkerStatusString.
     */
    private int order_type;

    /**
     * Text shown in tv_cancel when a vehicle order is at status 2.
     */
    private String feedback;
    String uid;
    /**
     * Driver uid from ruid. It is the chat target and is sent as ruid in the driver-change and
     * cancel requests.
     */
    String sijiuid;//司机uid
    /**
     * Number dialed by the phone button, read from the reply's uph key.
     */
    String callnumber = "";
    /**
     * Value of car_license, sent as carLicense in the price detail for type 13.
     */
    String chexingnumstr = "";
    /**
     * Order status from the reply, -1 before the first load. No switch in onClick has a -1 case,
     * so status-driven buttons do nothing until a reply sets it.
     */
    int _status = -1;
    /**
     * Driver-change history from misDriverList, handed to ChangeDriversListActivity.
     */
    private List<FocusDriver> listDrivers = new ArrayList<FocusDriver>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViewAndEvent, which looks up every view by id.
        setContentView(R.layout.activity_order_detail);

        // Read before initViewAndEvent, because that method may call requestOrder with it straight
        // away.
        orderId = getIntent().getStringExtra("orderId");
        LogUtil.e(TAG, orderId);
        // Assigned before initViewAndEvent, whose adapters and later status painters use mContext.
        mContext = this;
        // Root view used as the anchor for every popup shown at the bottom.
        layoutview = findViewById(R.id.orderdetail);
        // Builds the route list and the three reason popups, then either starts the detail request
        // or opens login. initPopup then builds the payment method popup that requestMyWallet
        // shows later.
        initViewAndEvent();
        initPopup();

        // Keypad callback. A completed entry goes to toCheckIsPwdOrNot, whose reply decides
        // whether the keypad stays open, payment starts or an error shows. The forgot action opens
        // password setup.
        com.mock.alipay.Callback callback = new com.mock.alipay.Callback() {

            @Override
            public void onInputCompleted(CharSequence psd) {
                LogUtil.e(TAG, "输入之后再次验证");
                toCheckIsPwdOrNot(psd.toString());
            }

            @Override
            public void onForgetPassword() {
                //去设置支付密码
                Intent intent = new Intent(OrderDetailActivity.this, SettingPwdActivity.class);
                intent.putExtra("pwdtype", 2);//设置支付密码
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onPasswordCorrectly() {
                mKeypad.dismiss();
            }

        };

        //初始化输入密码
        mKeypad = new PasswordKeypad();
        // The callback reads the mKeypad field only when it runs, by which time the keypad has
        // been created and assigned just above.
        mKeypad.setCallback(callback);
        // The keypad takes six digits before onInputCompleted fires.
        mKeypad.setPasswordCount(6);

        //注册广播消息
        registerReceiver(Receiver, makeIntentFilter());

        //微信支付订阅信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Receiver, registered just above for the order-progress actions, is unregistered in
            // onDestroy. For Receiver1, API 33 and later require runtime receivers to declare
            // whether they are exported, and RECEIVER_NOT_EXPORTED limits it to broadcasts from
            // this app.
            registerReceiver(Receiver1, makeIntentFilter1(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33, Receiver1 is registered with a broadcast permission, so only senders
            // holding that permission reach it.
            registerReceiver(Receiver1, makeIntentFilter1(), "com.teldaren.hbbuser.permission.PAY_RESULT", null);
        }
    }

    private PasswordKeypad mKeypad;

    /**
     * Filter for the single WeChat success action that Receiver1 handles.
     */
    private static IntentFilter makeIntentFilter1() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldaren.huodidi.ACTION_WEICHATPAYSUC");
        return intentFilter;
    }

    /**
     * Receives the WeChat success broadcast. This is the only signal this screen gets that a
     * PayReq sent from requestPay has completed.
     */
    private final BroadcastReceiver Receiver1 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Receiver1 is registered only for this action, so the check acts as a guard rather
            // than a dispatch.
            if (action.equals("com.teldaren.huodidi.ACTION_WEICHATPAYSUC")) {
                LogUtil.e(TAG, "微信支付成功");
                doWEICHATPAYSUC();
            }
        }
    };

    /**
     * Shows a short notice, then reloads so the status and pay button reflect the server's state
     * after payment.
     */
    private void doWEICHATPAYSUC() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        requestOrder(orderId);
    }

    /**
     * Sends uid and payPwd to payPwdChecksum and acts on the reply. Data status OK opens the
     * keypad, OK2 marks the keypad correct and starts a wallet payment, 10064 opens password setup
     * with pwdtype 1, and 10066 shows a wrong-password state on the keypad. Any other status shows
     * the server's info text. Called by the keypad callback and by the payment confirmation
     * dialog's OK button.
     */
    private void toCheckIsPwdOrNot(String payPwd) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", MyApplication.getUid());
            jo.put("payPwd", payPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG,"uid=="+MyApplication.getUid());
        String jsondata = jo.toString();
        LogUtil.e(TAG, "检查有无密码->>");
        // Each callback below starts with dismissDialog, so the dialog opened here is hidden even
        // when the reply fails to parse.
        showDialog("检测中...");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.payPwdChecksum, jsondata, new MyCallBack() {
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
                    JSONObject json = new JSONObject(result);
                    //status
                    int status = json.getInt("status");
                    // A 200 reply whose data has no status key, or whose status is neither code
                    // checked below, only hides the progress dialog.
                    if (status == 200) {
                        JSONObject jsonObject = new JSONObject(json.getString("data"));
                        //status
                        if (jsonObject.has("status")) {
                            // Re-parses the data string. The two checks below run independently
                            // against the same value.
                            String  str = new JSONObject(json.getString("data")).getString("status");
                            LogUtil.e(TAG,"result=="+str);
                            if("OK".equals(str)){
                                mKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
                            }
                            if("OK2".equals(str)){
                                // Marks the keypad correct and closes it before payment. PAY_WAY
                                // is set before requestPay, so the tradeType sent matches the
                                // wallet branch that the argument selects.
                                mKeypad.setPasswordState(true);
                                mKeypad.dismiss();
                                PAY_WAY=PAY_QianBaoPAY;
                                requestPay(PAY_WAY);
                            }
                        }
                    } else if (status == 10064) {
                        //没有设置交易密码去设置密码
                        Intent intent = new Intent(OrderDetailActivity.this, SettingPwdActivity.class);
                        intent.putExtra("pwdtype", 1);//设置支付密码
                        startActivity(intent);
                    }else if(status == 10066){
                        //支付密码错误
                        mKeypad.setPasswordState(false,"密码输入错误");

                    } else {
                        ToastUtil.showLongToast(json.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts uid, orderId and tradeType to payOnDelivery, then reads the reply according to type:
     * WeChat builds a PayReq, Alipay runs PayTask off the main thread, and wallet reloads the
     * order. It needs order_id from a loaded detail; without it only a toast appears.
     */
    private void requestPay(final int type) {
        if (order_id != null) {
            LogUtil.e(TAG, "->>" + UrlPath.payOnDelivery);
            JSONObject jo = new JSONObject();
            try {
                jo.put("uid", MyApplication.getUid());
                jo.put("orderId", orderId);
                // tradeType comes from the PAY_WAY field, not from the type argument. Every caller
                // in this class sets the field first.
                jo.put("tradeType", PAY_WAY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.e(TAG,"uid=="+MyApplication.getUid());
            String jsondata = jo.toString();
            LogUtil.e(TAG, "请求生成支付->>" + jsondata);
            showDialog("正在支付...");
            HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.payOnDelivery, jsondata, new MyCallBack() {
                @Override
                public void onError(String error) {
                    dismissDialog();
                    ToastUtil.showShortToast("PAY服务器或网络异常");
                }

                @Override
                public void onResponse(String result) {
                    dismissDialog();
                    LogUtil.e(TAG, "生成订单响应succ:" + result);
                    //微信支付
                    if (type == PAY_WECHAT) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int status = json.getInt("status");
                            if (status == 200) {
                                String timestamp = new JSONObject(json.getString("data")).getString("timestamp");
                                String sign = new JSONObject(json.getString("data")).getString("sign");
                                String partnerid = new JSONObject(json.getString("data")).getString("partnerid");
                                String noncestr = new JSONObject(json.getString("data")).getString("noncestr");
                                String prepay_id = new JSONObject(json.getString("data")).getString("prepay_id");
                                String packageValue = new JSONObject(json.getString("data")).getString("package");
                                String out_trade_no = new JSONObject(json.getString("data")).getString("out_trade_no");
                                // The API object is created and registered on each payment, with
                                // the same app id that also goes into req.appId. These three uses
                                // must stay identical.
                                api = WXAPIFactory.createWXAPI(OrderDetailActivity.this, "YOUR_WECHAT_APP_ID");
                                api.registerApp("YOUR_WECHAT_APP_ID");
                                PayReq req = new PayReq();
                                req.appId = "YOUR_WECHAT_APP_ID";
                                req.partnerId = partnerid;
                                req.prepayId = prepay_id;
                                req.nonceStr = noncestr;
                                req.timeStamp = timestamp;
                                req.packageValue = packageValue;
                                req.sign = sign;
                                req.extData = "app data"; // optional
                                api.sendReq(req);
                            } else {
                                ToastUtil.showLongToast(json.getString("info"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //支付宝支付
                    if (type == PAY_ALIPAY) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int status = json.getInt("status");
                            if (status == 200) {
                                final String orderInfo = new JSONObject(json.getString("data")).getString("orderStr");

                                // PayTask.pay blocks until the user finishes, so it runs on
                                // payThread. The result string goes back through handler as a
                                // Message whose what is ALIPAY_RESULT_FLAG.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(OrderDetailActivity.this);
                                        // 调用支付接口，获取支付结果
                                        String result = alipay.pay(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = ALIPAY_RESULT_FLAG;
                                        msg.obj = result;
                                        // handler was created while the activity was built on the
                                        // main thread. Its handleMessage therefore runs there,
                                        // with the Toast and requestOrder call, and not on
                                        // payThread.
                                        handler.sendMessage(msg);
                                    }
                                };
                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                ToastUtil.showLongToast(json.getString("info"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    //钱包支付
                    if (type == PAY_QianBaoPAY) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int status = json.getInt("status");
                            if (status == 200) {
                                LogUtil.e(TAG, "钱包支付：status==200");
                                double balancemoney = 0;
                                if (new JSONObject(json.getString("data")).has("balance")) {
                                    Double balance = new JSONObject(json.getString("data")).getDouble("balance");
                                    balancemoney = balance;
                                }
                                requestOrder(orderId);
                            } else {
                                ToastUtil.showLongToast(json.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } else {
            // Reached when no detail reply has set order_id yet.
            ToastUtil.showShortToast("定单有误");
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main looper and receives the Alipay result posted from payThread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Takes resultStatus out of the result string by position. For an input such as
                // resultStatus={9000};memo={};result={} , splitting on ";" gives
                // resultStatus={9000}, splitting that on "=" gives {9000}, and removing the braces
                // leaves 9000. The parse relies on resultStatus being the first pair.
                case ALIPAY_RESULT_FLAG: {

                    //支付宝回调，取出结果中的resultStatus
                    String resultStatus = ((String) msg.obj).split(";")[0].split("=")[1]
                            .replace("{", "").replace("}", "");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Success reloads after 3000 ms, while failure reloads at once. Both paths
                        // end in a fresh detail request.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestOrder(orderId);
                            }
                        }, 3000);
                    } else {
                        Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        requestOrder(orderId);
                    }
                }
            }
        }
    };

    /**
     * Builds the payment method popup once. Of the rows looked up here, ll_gongduigongzhifu with
     * its divider, ll_daifu and ll_huodaofukuan are hidden, leaving the wallet, WeChat and Alipay
     * rows visible. Listeners stay attached to all rows, so onClick handles the hidden ones if
     * they are made visible.
     */
    private void initPopup() {
        View view = getLayoutInflater().inflate(R.layout.layout_zhifu_popup, null);
        TextView iv_cancel_dismiss = (TextView) view.findViewById(R.id.iv_cancel_dismiss);
        LinearLayout ll_qianbaozhifu = (LinearLayout) view.findViewById(R.id.ll_qianbaozhifu);
        tv_qianbaozhifu = (TextView) view.findViewById(R.id.tv_qianbaozhifu);
        LinearLayout ll_weixinzhifu = (LinearLayout) view.findViewById(R.id.ll_weixinzhifu);
        LinearLayout ll_zhifubaozhifu = (LinearLayout) view.findViewById(R.id.ll_zhifubaozhifu);
        LinearLayout ll_gongduigongzhifu = (LinearLayout) view.findViewById(R.id.ll_gongduigongzhifu);
        ll_gongduigongzhifu.setVisibility(View.GONE);
        View view_gongdui = view.findViewById(R.id.view_gongduigongdeliver);
        view_gongdui.setVisibility(View.GONE);
        final LinearLayout ll_daifu = (LinearLayout) view.findViewById(R.id.ll_daifu);
        ll_daifu.setVisibility(View.GONE);
        LinearLayout ll_huodaofukuan = (LinearLayout) view.findViewById(R.id.ll_huodaofukuan);
        ll_huodaofukuan.setVisibility(View.GONE);

        iv_cancel_dismiss.setOnClickListener(this);
        ll_qianbaozhifu.setOnClickListener(this);
        ll_weixinzhifu.setOnClickListener(this);
        ll_zhifubaozhifu.setOnClickListener(this);
        ll_gongduigongzhifu.setOnClickListener(this);
        ll_daifu.setOnClickListener(this);
        ll_huodaofukuan.setOnClickListener(this);

        // The true argument makes the popup focusable, so it takes key and touch input while
        // shown.
        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set, even an empty one, because PopupWindow relies on it for
        // outside taps to dismiss on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Every show dims the window to 0.5 first, so a dismissal by any route animates it back to
        // full opacity.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(OrderDetailActivity.this, 1f);
            }
        });
    }

    /**
     * Order-progress actions. Receiver treats all five alike and reloads the detail.
     */
    private static IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldaren.huodidi.ACTION_SHUAXIN");//刷新数据
        intentFilter.addAction("com.teldaren.huodidi.ACTION_SIJIZHUANGHUO");//司机装货
        intentFilter.addAction("com.teldaren.huodidi.ACTION_SIJIYUNSONG");//司机运送
        intentFilter.addAction("com.teldaren.huodidi.ACTION_YUNSONGFINISH");//运送完成
        intentFilter.addAction("com.teldaren.huodidi.ACTION_PIAOJU");//票据
        return intentFilter;
    }

    /**
     * Each action is tested in its own if. An intent carries one action, so one broadcast causes
     * one reload.
     */
    private final BroadcastReceiver Receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals("com.teldaren.huodidi.ACTION_SHUAXIN")) {
                requestOrder(orderId);
            }

            //司机装货
            if (action.equals("com.teldaren.huodidi.ACTION_SIJIZHUANGHUO")) {
                requestOrder(orderId);
            }

            //司机运送
            if (action.equals("com.teldaren.huodidi.ACTION_SIJIYUNSONG")) {
                requestOrder(orderId);
            }
            //票据
            if (action.equals("com.teldaren.huodidi.ACTION_PIAOJU")) {
                requestOrder(orderId);
            }

            if (action.equals("com.teldaren.huodidi.ACTION_YUNSONGFINISH")) {
                requestOrder(orderId);
            }
        }
    };

    /**
     * Finds views, wires listeners, starts the header animation, builds the route adapter and the
     * three reason popups, then either loads the detail or, with no uid, opens login.
     */
    private void initViewAndEvent() {

        LinearLayout llback = (LinearLayout) findViewById(R.id.layout_header_left);
        llback.setOnClickListener(this);
        ImageView ivback = (ImageView) findViewById(R.id.iv_back);
        ivback.setVisibility(View.VISIBLE);
        TextView tvtitle = (TextView) findViewById(R.id.title_tv);
        tvtitle.setText("订单详情");

        tv_status = (TextView) findViewById(R.id.tv_status);
        image = (ImageView) findViewById(R.id.image);
        // The cast assumes the layout gives image an animation-list drawable. It is started once
        // here; the status painters only change the view's visibility.
        AnimationDrawable ad = (AnimationDrawable) image.getDrawable();
        ad.start();
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
        rvOrder = (RecyclerView) findViewById(R.id.rv_order);
        // With nested scrolling on, the route list scrolls together with its parent container.
        rvOrder.setNestedScrollingEnabled(true);
        rvOrder.setLayoutManager(new LinearLayoutManager(this));
        tv_otherneed = (TextView) findViewById(R.id.tv_otherneed);
        tv_howmach = (TextView) findViewById(R.id.tv_howmach);
        tv_ordershow = (TextView) findViewById(R.id.tv_ordershow);
        tv_huodaofukuan = (TextView) findViewById(R.id.tv_huodaofukuan);
        tv_pricedetail = (TextView) findViewById(R.id.tv_pricedetail);
        tv_pricedetail.setOnClickListener(this);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_wuliulayout = (LinearLayout) findViewById(R.id.ll_wuliulayout);
        tv_wuliu = (TextView) findViewById(R.id.tv_wuliu);
        ll_sijilayout = (LinearLayout) findViewById(R.id.ll_sijilayout);
        tv_chepai = (TextView) findViewById(R.id.tv_chepai);
        tv_sijiperson = (TextView) findViewById(R.id.tv_sijiperson);

        iv_callphone = (ImageView) findViewById(R.id.iv_callphone);
        iv_chat = (ImageView) findViewById(R.id.iv_chat);
        iv_callphone.setOnClickListener(this);
        iv_chat.setOnClickListener(this);

        ll_pinjia = (LinearLayout) findViewById(R.id.ll_pinjia);//订单完成后，去掉电话按钮，加评论
        tv_pinfentitle = (TextView) findViewById(R.id.tv_pinfentitle);
        RatingBar ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        //根据星数换算评分等级
        ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // Converts stars to the level sent to the server, as starLevel = stars - 3: 0
                // stars gives -3, 3 gives 0 and 5 gives 2. The int cast drops fractions, so 3.5
                // stars gives 0. A value outside 0 to 5 keeps the previous starLevel.
                int ret = (int) RatingCount;
                LogUtil.e(TAG, "ret:" + ret);
                switch (ret) {
                    case 0:
                        starLevel = -3;
                        break;
                    case 1:
                        starLevel = -2;
                        break;
                    case 2:
                        starLevel = -1;
                        break;
                    case 3:
                        starLevel = 0;
                        break;
                    case 4:
                        starLevel = 1;
                        break;
                    case 5:
                        starLevel = 2;
                        break;
                }
                LogUtil.e(TAG, "starLevel:" + starLevel);
                // Each change opens a confirmation dialog at once. Cancelling that dialog leaves
                // the bar at its new value and sends nothing.
                showconfirmgradeDialog(starLevel);
            }
        });

        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        ll_piclayout = (LinearLayout) findViewById(R.id.ll_piclayout);
        ll_sijiphoto = (LinearLayout) findViewById(R.id.ll_sijiphoto);
        iv_sijiphoto = (ImageView) findViewById(R.id.iv_sijiphoto);//司机
        iv_sijiphoto.setOnClickListener(this);
        tv_sijiphoto = (TextView) findViewById(R.id.tv_sijiphoto);
        ll_carphoto = (LinearLayout) findViewById(R.id.ll_carphoto);
        iv_chaliangphoto = (ImageView) findViewById(R.id.iv_chaliangphoto);//货车
        iv_chaliangphoto.setOnClickListener(this);

        ll_guiji = (LinearLayout) findViewById(R.id.ll_guiji);
        iv_guiji = (ImageView) findViewById(R.id.iv_guiji);
        tv_trace = (TextView) findViewById(R.id.tv_trace);

        //查看地图
        ll_seemap = (LinearLayout) findViewById(R.id.ll_seemap);
        iv_didu = (ImageView) findViewById(R.id.iv_didu);

        ll_lastline = (RelativeLayout) findViewById(R.id.ll_lastline);
        tv_tv1 = (TextView) findViewById(R.id.tv_tv1);
        tv_tv2 = (TextView) findViewById(R.id.tv_tv2);
        tv_tv3 = (TextView) findViewById(R.id.tv_tv3);
        btn_now_pay = (TextView) findViewById(R.id.btn_now_pay);


        // The adapter receives listDiDians itself; requestOrder fills that same list later.
        mDiDianAdapter = new OrderDetailRouteAdatper(mContext, listDiDians);
        rvOrder.setAdapter(mDiDianAdapter);

        // The reason popups are built here, before any reply, because onClick only refreshes their
        // lists and shows them.
        initPoPupWindowCancel();
        initPoPupWindowTouShu();
        initPoPupWindowDriver();

        // With no uid the detail is not requested yet, and the login screen is opened instead. The
        // request is sent on return once a uid exists.
        if (TextUtils.isEmpty(MyApplication.getUid())) {
            waitingLogin = true;
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        } else {
            requestOrder(orderId);
        }
    }


    /**
     * Builds the cancel-reason popup: a ListView over cancelresons through stringAdapter1, with
     * this activity handling both the close text and item taps.
     */
    private void initPoPupWindowCancel() {
        View popupcancelreason = getLayoutInflater().inflate(R.layout.popup_cancelreason, null);
        TextView tv_cancel1 = (TextView) popupcancelreason.findViewById(R.id.tv_cancel1);
        tv_cancel1.setOnClickListener(this);// 为 关闭弹窗 按钮 注册 监听 器

        ListView lv_setting_popupcancelreason = (ListView) popupcancelreason.findViewById(R.id.lv_setting_popupcancelreason);
        stringAdapter1 = new StringAdapter(cancelresons, mContext);
        lv_setting_popupcancelreason.setAdapter(stringAdapter1);
        //设置监听
        lv_setting_popupcancelreason.setOnItemClickListener(this);

        mPopup1 = new PopupWindow(popupcancelreason, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup1.setAnimationStyle(R.style.anim_popup_bottom);
        mPopup1.setTouchable(true); // 设置 可触摸
        mPopup1.setOutsideTouchable(true); // 设置 外部可触摸
        mPopup1.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null)); // 将PopupWindow背景设为透明
        mPopup1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(OrderDetailActivity.this, 1f);
            }
        });

    }

    /**
     * Same structure as the cancel popup, over toushuresons with stringAdapter2, and tv_cancel2 as
     * the close view.
     */
    private void initPoPupWindowTouShu() {

        View popuptoushureason = getLayoutInflater().inflate(R.layout.popup_toushureason, null);
        TextView tv_cancel2 = (TextView) popuptoushureason.findViewById(R.id.tv_cancel2);
        tv_cancel2.setOnClickListener(this);// 为 关闭弹窗 按钮 注册 监听 器

        ListView lv_setting_popuptoushureason = (ListView) popuptoushureason.findViewById(R.id.lv_setting_popuptoushureason);
        stringAdapter2 = new StringAdapter(toushuresons, mContext);
        lv_setting_popuptoushureason.setAdapter(stringAdapter2);
        //设置监听
        lv_setting_popuptoushureason.setOnItemClickListener(this);

        mPopup2 = new PopupWindow(popuptoushureason, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup2.setAnimationStyle(R.style.anim_popup_bottom);
        mPopup2.setTouchable(true); // 设置 可触摸
        mPopup2.setOutsideTouchable(true); // 设置 外部可触摸
        mPopup2.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null)); // 将PopupWindow背景设为透明
        mPopup2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(OrderDetailActivity.this, 1f);
            }
        });
    }

    /**
     * 更换司机
     */
    private void initPoPupWindowDriver() {

        //更换司机原因
        View popupdriverreason = getLayoutInflater().inflate(R.layout.popup_driverreason, null);
        TextView tv_cancel3 = (TextView) popupdriverreason.findViewById(R.id.tv_cancel3);
        tv_cancel3.setOnClickListener(this);// 为 关闭弹窗 按钮 注册 监听 器

        // Driver-change reasons. Tapped positions go to onItemClick, where the index, not the
        // text, selects which confirmation dialog opens.
        ListView lv_setting_popupdriverreason = (ListView) popupdriverreason.findViewById(R.id.lv_setting_popupdriverreason);
        stringAdapter3 = new StringAdapter(driverresons, mContext);
        lv_setting_popupdriverreason.setAdapter(stringAdapter3);
        //设置监听
        lv_setting_popupdriverreason.setOnItemClickListener(this);

        mPopup3 = new PopupWindow(popupdriverreason, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup3.setAnimationStyle(R.style.anim_popup_bottom);
        mPopup3.setTouchable(true); // 设置 可触摸
        mPopup3.setOutsideTouchable(true); // 设置 外部可触摸
        mPopup3.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null)); // 将PopupWindow背景设为透明
        mPopup3.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(OrderDetailActivity.this, 1f);
            }
        });

    }

    // 设置屏幕背景透明度
    public void backgroundAlpha(final Activity context, float bgAlpha) {
        // Animates the window alpha from its current value to bgAlpha over 250 ms. FLAG_DIM_BEHIND
        // is set for targets below 1 and cleared at 1. For example, showing a popup goes from 1.0
        // to 0.5, and its dismissal goes from 0.5 back to 1.0.
        final ValueAnimator animator = ValueAnimator.ofFloat(context.getWindow().getAttributes().alpha, bgAlpha); //0.0-1.0
        // Exact float comparison. Callers in this class pass only 1f and 0.5f.
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        animator.setDuration(250).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reads, changes and writes back the window attributes on every frame, because the
                // alpha takes effect only through setAttributes.
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = (Float) animation.getAnimatedValue();
                context.getWindow().setAttributes(params);
            }
        });
        animator.start();
    }

    /**
     * Adds nothing to the base class; the return from login is handled in onRestart instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Loads the detail once after returning from login with a uid. The flag is cleared so
        // later restarts do not reload.
        if (waitingLogin && !TextUtils.isEmpty(MyApplication.getUid())) {
            waitingLogin = false;
            requestOrder(orderId);
        }
    }

    /**
     * 请求detail
     *
     * @param orderId
     */
    private void requestOrder(String orderId) {
        // Posts orderId with status 1 to orderInfo without the uid header. On 200 it empties the
        // route list, then reads each key from data only if present, so a key missing from a reply
        // leaves that field as the previous load set it. Each lookup parses the data string into a
        // new JSONObject. After the fields, the order_type switch paints the status, then the
        // description and amount labels are set.
        JSONObject jo = new JSONObject();
        try {
            jo.put("orderId", orderId);
            jo.put("status", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsondata = jo.toString();
        LogUtil.e("请求订单详情", jsondata);
        showDialog("加载中");
        HttpUtil.doPostRequest(UrlPath.orderInfo, jsondata, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("Order服务器或者网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "详情：" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    //status
                    int status = json.getInt("status");
                    if (status == 200) {

                        // Clearing and notifying first means a reply without pathwayList leaves
                        // the route list empty rather than showing earlier points.
                        listDiDians.clear();
                        mDiDianAdapter.notifyDataSetChanged();

                        //uid
                        if (new JSONObject(json.getString("data")).has("uid")) {
                            uid = new JSONObject(json.getString("data")).getString("uid");
                        }

                        //司机
                        if (new JSONObject(json.getString("data")).has("id_card_half")) {
                            id_card_half = new JSONObject(json.getString("data")).getString("id_card_half");
                            LogUtil.e(TAG, "司机id_card_half=" + id_card_half);
                            // Glide loads host plus the returned path into the driver photo,
                            // showing bg_place while loading and on failure. The application
                            // context ties the load to the app rather than to this activity.
                            Glide.with(getApplicationContext())
                                    .load(UrlPath.host + id_card_half)
                                    .dontAnimate()
                                    .error(R.mipmap.bg_place)
                                    .placeholder(R.mipmap.bg_place)
                                    .into(iv_sijiphoto);
                        }

                        //lon
                        double lon = 0;
                        if (new JSONObject(json.getString("data")).has("lon")) {
                            lon = new JSONObject(json.getString("data")).getDouble("lon");
                        }

                        //total_distance
                        if (new JSONObject(json.getString("data")).has("total_distance")) {
                            total_distance = new JSONObject(json.getString("data")).getDouble("total_distance");
                        }

                        //secondary_type
                        if (new JSONObject(json.getString("data")).has("secondary_type")) {
                            int secondary_type = new JSONObject(json.getString("data")).getInt("secondary_type");
                        }

                        //license_plate_number 车牌号
                        if (new JSONObject(json.getString("data")).has("license_plate_number")) {
                            String license_plate_number = new JSONObject(json.getString("data")).getString("license_plate_number");
                            tv_chepai.setText(license_plate_number);
                        }

                        //pathway 路线
                        if (new JSONObject(json.getString("data")).has("pathway")) {
                            String pathway = new JSONObject(json.getString("data")).getString("pathway");
                        }


                        //uph
                        if (new JSONObject(json.getString("data")).has("uph")) {
                            // The call button dials this number through toCall.
                            callnumber = new JSONObject(json.getString("data")).getString("uph");
                        }

                        //cancel
                        if (new JSONObject(json.getString("data")).has("cancel")) {
                            // tv_cancel shows this text. At vehicle status 2, setCarStatusString
                            // replaces it with feedback.
                            String cancel = new JSONObject(json.getString("data")).getString("cancel");
                            tv_cancel.setText(cancel);
                        }

                        //feedback
                        if (new JSONObject(json.getString("data")).has("feedback")) {
                            feedback = new JSONObject(json.getString("data")).getString("feedback");
                        }


                        //car_specification 车辆规格
                        if (new JSONObject(json.getString("data")).has("car_specification")) {
                            car_specification = new JSONObject(json.getString("data")).getInt("car_specification");
                        }
                        //车型数值
                        if (new JSONObject(json.getString("data")).has("car_license")) {
                            chexingnumstr = new JSONObject(json.getString("data")).getString("car_license");
                        }


                        //secondary_type
                        if (new JSONObject(json.getString("data")).has("secondary_type")) {
                            int secondary_type = new JSONObject(json.getString("data")).getInt("secondary_type");
                        }

                        //appointment_time 用户预约时间
                        if (new JSONObject(json.getString("data")).has("appointment_time")) {
                            String appointment_time = new JSONObject(json.getString("data")).getString("appointment_time");
                        }

                        //other_need
                        if (new JSONObject(json.getString("data")).has("other_need")) {
                            other_need = new JSONObject(json.getString("data")).getString("other_need");
                        }

                        //其他需求
                        String gongdenegdao = "";
                        if (new JSONObject(json.getString("data")).has("otherNeedList")) {
                            JSONArray array = new JSONObject(json.getString("data")).getJSONArray("otherNeedList");
                            LogUtil.e(TAG, "jsonarray==" + array.length());
                            LogUtil.e(TAG, "--------------------------");
                            for (int i = 0; i < array.length(); i++) {
                                LogUtil.e(TAG, array.getString(i));
                                // Only the last element is appended without a separator.
                                if (i == array.length() - 1) {
                                    gongdenegdao += array.getString(i);
                                } else {
                                    gongdenegdao += array.getString(i) + "，";
                                }

                            }
                        }

                        //agency_service 代办服务
                        if (new JSONObject(json.getString("data")).has("agency_service")) {
                            agencyService = new JSONObject(json.getString("data")).getInt("agency_service");
                        }


                        //订单号
                        if (new JSONObject(json.getString("data")).has("order_id")) {
                            // order_id is set only here. Until it is, the payment and order
                            // actions stop at their null check.
                            order_id = new JSONObject(json.getString("data")).getString("order_id");
                            tv_ordernumber.setText("订单号:" + order_id);
                        }


                        //total_price
                        if (new JSONObject(json.getString("data")).has("total_price")) {
                            total_price = new JSONObject(json.getString("data")).getDouble("total_price");
                            // The pattern "#,##0.00" groups thousands and keeps two decimals, so
                            // 1234.5 shows as 1,234.50 and 0 shows as 0.00.
                            DecimalFormat df3 = new DecimalFormat("#,##0.00");
                            String howmach3 = df3.format(total_price);
                            LogUtil.e(TAG, howmach3);
                            tv_howmach.setText(howmach3);
                        }


                        //车量
                        if (new JSONObject(json.getString("data")).has("vehicle_license_45")) {
                            vehicle_license_45 = new JSONObject(json.getString("data")).getString("vehicle_license_45");
                            LogUtil.e(TAG, "车量vehicle_license_45=" + vehicle_license_45);
                            Glide.with(getApplicationContext())
                                    .load(UrlPath.host + vehicle_license_45)
                                    .dontAnimate()
                                    .error(R.mipmap.bg_place)
                                    .placeholder(R.mipmap.bg_place)
                                    .into(iv_chaliangphoto);
                        }

                        //is_insure是否保险
                        if (new JSONObject(json.getString("data")).has("is_insure")) {
                            is_insure = new JSONObject(json.getString("data")).getInt("is_insure");
                        }

                        //司机uid
                        if (new JSONObject(json.getString("data")).has("ruid")) {
                            sijiuid = new JSONObject(json.getString("data")).getString("ruid");
                        }

                        //name
                        if (new JSONObject(json.getString("data")).has("name")) {
                            String name = new JSONObject(json.getString("data")).getString("name");
                        }
                        //surname
                        if (new JSONObject(json.getString("data")).has("surname")) {
                            String surname = new JSONObject(json.getString("data")).getString("surname");
                            tv_sijiperson.setText(surname + "师傅");
                        }


                        //pathway_number
                        if (new JSONObject(json.getString("data")).has("pathway_number")) {
                            String pathway_number = new JSONObject(json.getString("data")).getString("pathway_number");
                        }

                        //crtime
                        if (new JSONObject(json.getString("data")).has("crtime")) {
                            String time = new JSONObject(json.getString("data")).getString("crtime");
                            // crtime is read with the pattern yyyy-MM-dd HH:mm:ss and rewritten as
                            // month, day, hour and minute for the header line.
                            String date = DateUtil.getDateToString(DateUtil.getStringToDate(time, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
                            LogUtil.e(TAG, date);
                            tv_time.setText(date);
                        }

                        //lat
                        double lat = 0;
                        if (new JSONObject(json.getString("data")).has("lat")) {
                            lat = new JSONObject(json.getString("data")).getDouble("lat");
                        }

                        //搬运工
                        if (new JSONObject(json.getString("data")).has("work_power")) {
                            int work_power = new JSONObject(json.getString("data")).getInt("work_power");
                            // work_power and work_time become text for the hourly-worker price
                            // extras. Because work_time is read as a double, a value of 2 becomes
                            // "2.0".
                            workhardnumstr = work_power + "";
                        }
                        if (new JSONObject(json.getString("data")).has("work_time")) {
                            double work_time = new JSONObject(json.getString("data")).getDouble("work_time");
                            LogUtil.e(TAG, "json=work_timedouble" + work_time);
                            worktime = work_time + "";
                            LogUtil.e(TAG, "json=worktime" + worktime);
                        }

                        if (new JSONObject(json.getString("data")).has("order_type")) {
                            order_type = new JSONObject(json.getString("data")).getInt("order_type");
                        }

                        if (new JSONObject(json.getString("data")).has("pathway_num")) {
                            pathway_num = new JSONObject(json.getString("data")).getInt("pathway_num");
                        }

                        //派单路线
                        if (new JSONObject(json.getString("data")).has("pathwayList")) {
                            JSONArray array = new JSONObject(json.getString("data")).getJSONArray("pathwayList");

                            // Creates one DetailDiDianBean per pathwayList item, with every key
                            // optional. Items are added in reply order, and the track button later
                            // uses the last one.
                            for (int i = 0; i < array.length(); i++) {
                                DetailDiDianBean diDianBean = new DetailDiDianBean();

                                //pathway_type 路线性质
                                if (array.getJSONObject(i).has("pathway_type")) {
                                    int pathway_type = array.getJSONObject(i).getInt("pathway_type");
                                    diDianBean.setPathway_type(pathway_type);
                                }

                                //batch_number
                                if (array.getJSONObject(i).has("batch_number")) {
                                    String batch_number = array.getJSONObject(i).getString("batch_number");
                                    diDianBean.setBatch_number(batch_number);
                                }

                                //lon
                                if (array.getJSONObject(i).has("lon")) {
                                    double _lon = array.getJSONObject(i).getDouble("lon");
                                    diDianBean.setLon(_lon);
                                }
                                //ip_site
                                if (array.getJSONObject(i).has("ip_site")) {
                                    String ip_site = array.getJSONObject(i).getString("ip_site");
                                    diDianBean.setIp_site(ip_site);
                                }
                                //pathway_id
                                if (array.getJSONObject(i).has("pathway_id")) {
                                    int pathway_id = array.getJSONObject(i).getInt("pathway_id");
                                    diDianBean.setPathway_id(pathway_id);
                                }
                                //uptime
                                if (array.getJSONObject(i).has("uptime")) {
                                    String datestr = array.getJSONObject(i).getString("uptime");
                                    diDianBean.setDateStr(datestr);
                                }
                                //pathway_status
                                if (array.getJSONObject(i).has("pathway_status")) {
                                    int status_route = array.getJSONObject(i).getInt("pathway_status");
                                    diDianBean.setPathway_status(status_route);
                                }
                                //pathway_uph
                                if (array.getJSONObject(i).has("pathway_uph")) {
                                    String uph = array.getJSONObject(i).getString("pathway_uph");
                                    diDianBean.setPathway_uph(uph);
                                }
                                //order_id
                                if (array.getJSONObject(i).has("order_id")) {
                                    // This local order_id shadows the field, so the field keeps
                                    // the order number read earlier from the top-level data.
                                    String order_id = array.getJSONObject(i).getString("order_id");
                                    diDianBean.setOrder_id(order_id);
                                }
                                //pathway_uname
                                if (array.getJSONObject(i).has("pathway_uname")) {
                                    String pathway_uname = array.getJSONObject(i).getString("pathway_uname");
                                    diDianBean.setPathway_uname(pathway_uname);
                                }
                                //lat
                                if (array.getJSONObject(i).has("lat")) {
                                    double _lat = array.getJSONObject(i).getDouble("lat");
                                    diDianBean.setLat(_lat);
                                }
                                listDiDians.add(diDianBean);
                            }
                            // The adapter is notified again after the whole route list is rebuilt.
                            mDiDianAdapter.notifyDataSetChanged();
                        }

                        //misDriverList
                        if (new JSONObject(json.getString("data")).has("misDriverList")) {
                            JSONArray array = new JSONObject(json.getString("data")).getJSONArray("misDriverList");
                            // Cleared only when the reply has misDriverList, then rebuilt item by
                            // item with optional keys.
                            listDrivers.clear();

                            for (int i = 0; i < array.length(); i++) {
                                FocusDriver focusDriver = new FocusDriver();
                                JSONObject object = array.getJSONObject(i);

                                //license_plate_number 车牌号
                                if (object.has("license_plate_number")) {
                                    String license_plate_number = object.getString("license_plate_number");
                                    focusDriver.setLicense_plate_number(license_plate_number);
                                }

                                //attention_id
                                if (object.has("attention_id")) {
                                    int attention_id = object.getInt("attention_id");
                                    focusDriver.setAttention_id(attention_id);
                                }

                                //attention_type
                                if (object.has("attention_type")) {
                                    int attention_type = object.getInt("attention_type");
                                    focusDriver.setAttention_type(attention_type);
                                }

                                //car_load
                                if (object.has("car_load")) {
                                    double car_load = object.getDouble("car_load");
                                    focusDriver.setCar_load(car_load);
                                }

                                //好评率
                                if (object.has("goodReputationRate")) {
                                    int good_reputation_rate = object.getInt("goodReputationRate");
                                    focusDriver.setGoodReputationRate(good_reputation_rate);
                                }

                                //拒单率
                                if (object.has("refuseOrderRate")) {
                                    int refuse_rate = object.getInt("refuseOrderRate");
                                    focusDriver.setRefuseOrderRate(refuse_rate);
                                }

                                //uph
                                if (object.has("uph")) {
                                    String uph = object.getString("uph");
                                    focusDriver.setUph(uph);
                                }


                                //宽度
                                if (object.has("wide")) {
                                    double wide = object.getDouble("wide");
                                    focusDriver.setWide(wide);
                                }

                                //rob_order 抢单数
                                if (object.has("rob_order")) {
                                    int rob_order = object.getInt("rob_order");
                                    focusDriver.setRob_order(rob_order);
                                }


                                //type
                                if (object.has("type")) {
                                    int carTypeIds = object.getInt("type");
                                    focusDriver.setType(carTypeIds);
                                }

                                //receiving
                                if (object.has("receiving")) {
                                    int receiving = object.getInt("receiving");
                                    focusDriver.setReceiving(receiving);
                                }

                                //portrait
                                if (object.has("portrait")) {
                                    String portrait = object.getString("portrait");
                                    focusDriver.setPortrait(portrait);
                                }

                                //refuse_rate 拒单率
                                if (object.has("refuse_rate")) {
                                    // refuse_rate goes to setRefuse, while refuseOrderRate above
                                    // goes to setRefuseOrderRate; the two keys are stored
                                    // separately.
                                    int refuse_rate = object.getInt("refuse_rate");
                                    focusDriver.setRefuse(refuse_rate);
                                }

                                //name
                                if (object.has("name")) {
                                    String name = object.getString("name");
                                    focusDriver.setName(name);
                                }

                                //surname
                                if (object.has("surname")) {
                                    String surname = object.getString("surname");
                                    focusDriver.setSurname(surname);
                                }

                                //车长度 length
                                if (object.has("length")) {
                                    double length = object.getDouble("length");
                                    focusDriver.setLength(length);
                                }

                                //capacity
                                if (object.has("capacity")) {
                                    double capacity = object.getDouble("capacity");
                                    focusDriver.setCapacity(capacity);
                                }

                                //high
                                if (object.has("high")) {
                                    double high = object.getDouble("high");
                                    focusDriver.setHigh(high);
                                }

                                //crtime
                                if (object.has("crtime")) {
                                    String crtime = object.getString("crtime");
                                    focusDriver.setCrtime(crtime);
                                }

                                //good_reputation
                                if (object.has("good_reputation")) {
                                    int good_reputation = object.getInt("good_reputation");
                                    focusDriver.setGood_reputation(good_reputation);
                                }

                                //unick
                                if (object.has("unick")) {
                                    String unick = object.getString("unick");
                                    focusDriver.setUnick(unick);
                                }

                                listDrivers.add(focusDriver);
                            }
                        }

                        //trade_type 交易类型
                        if (new JSONObject(json.getString("data")).has("trade_type")) {
                            // trade_type, delivery_status, _status and orderNoteStatus are read
                            // here, before the status switch below, so the painters see this
                            // reply's values.
                            trade_type = new JSONObject(json.getString("data")).getInt("trade_type");
                            LogUtil.e(TAG, "trade_type==" + trade_type);
                        }

                        //delivery_status 货到付款状态
                        if (new JSONObject(json.getString("data")).has("delivery_status")) {
                            delivery_status = new JSONObject(json.getString("data")).getInt("delivery_status");
                            LogUtil.e(TAG, "delivery_status==" + delivery_status);
                        }

                        //status 订单状态
                        if (new JSONObject(json.getString("data")).has("status")) {
                            _status = new JSONObject(json.getString("data")).getInt("status");
                            LogUtil.e(TAG, "_status==" + _status);
                        }

                        if (new JSONObject(json.getString("data")).has("orderNoteStatus")) {
                            orderNoteStatus = new JSONObject(json.getString("data")).getInt("orderNoteStatus");
                            LogUtil.e(TAG, "orderNoteStatus==" + orderNoteStatus);
                        }

                        if (new JSONObject(json.getString("data")).has("citycode")) {
                            mCurrentCityCode = new JSONObject(json.getString("data")).getString("citycode");
                            LogUtil.e(TAG, "citycode==" + mCurrentCityCode);
                        }

                        if (new JSONObject(json.getString("data")).has("discount_id")) {
                            coupon = new JSONObject(json.getString("data")).getString("discount_id");
                            LogUtil.e(TAG, "coupon==" + coupon);
                        }

                        // total_ordernote is 0 when absent. The tax is user_taxes times that
                        // amount, so 100 with 0.06 adds 6 for a total of 106. With no user_taxes
                        // key, the total is the fee alone.
                        double total_ordernote_double = 0;
                        if (new JSONObject(json.getString("data")).has("total_ordernote")) {
                            total_ordernote_double = new JSONObject(json.getString("data")).getDouble("total_ordernote");
                            LogUtil.e(TAG, "totalNotePrice==" + total_ordernote_double);
                        }

                        //user_taxes 用户的税费
                        double shuijin = 0;
                        if (new JSONObject(json.getString("data")).has("user_taxes")) {
                            shuijin = new JSONObject(json.getString("data")).getDouble("user_taxes");
                            shuijin = shuijin * total_ordernote_double;
                            LogUtil.e(TAG, "shuijin=" + shuijin);
                        }
                        total_ordernote = total_ordernote_double + shuijin;
                        LogUtil.e(TAG, "total_ordernote=" + total_ordernote);

                        // An empty remark adds nothing. Otherwise it is appended after a label,
                        // with a leading space.
                        String remark = "";
                        if (new JSONObject(json.getString("data")).has("remark")) {
                            remark = new JSONObject(json.getString("data")).getString("remark");
                            if (TextUtils.isEmpty(remark)) {
                                remark = "";
                            } else {
                                remark = " 备注:" + remark;
                            }
                            LogUtil.e(TAG, "remark==" + remark);
                        }

                        String orderType = "";
                        // Chooses the status painter. Types 1 to 11 set a vehicle name and use
                        // setCarStatusString, 13 and 14 use their own painters and leave the name
                        // empty, and any other value, such as 12, leaves the status view as it
                        // was.
                        switch (order_type) {
                            case 1:
                                LogUtil.e(TAG, "面包车");
                                orderType = "面包车";
                                setCarStatusString(tv_status, _status);
                                break;
                            case 2:
                                LogUtil.e(TAG, "小货车");
                                orderType = "小货车";
                                setCarStatusString(tv_status, _status);
                                break;
                            case 3:
                                LogUtil.e(TAG, "厢货车");
                                orderType = "厢货车";
                                setCarStatusString(tv_status, _status);
                                break;
                            case 4:
                                LogUtil.e(TAG, "平板车");
                                orderType = "平板车";
                                setCarStatusString(tv_status, _status);
                                break;
                            case 5:
                                LogUtil.e(TAG, "高栏车");
                                orderType = "高栏车";
                                setCarStatusString(tv_status, _status);
                                break;
                            case 6:
                                LogUtil.e(TAG, "码头柜车");
                                orderType = "码头柜车";
                                setCarStatusString(tv_status, _status);
                                break;
                            case 7:
                                LogUtil.e(TAG, "保温车");
                                orderType = "保温车";
                                setCarStatusString(tv_status, _status);
                                break;
                            case 8:
                                LogUtil.e(TAG, "冷藏车");
                                orderType = "冷藏车";
                                setCarStatusString(tv_status, _status);
                                break;
                            case 9:
                                LogUtil.e(TAG, "自卸车");
                                orderType = "自卸车";
                                setCarStatusString(tv_status, _status);
                                break;
                            case 10:
                                LogUtil.e(TAG, "叉车");
                                orderType = "叉车";
                                setCarStatusString(tv_status, _status);
                                break;
                            case 11:
                                LogUtil.e(TAG, "吊车");
                                orderType = "吊车";
                                setCarStatusString(tv_status, _status);
                                break;
                            case 13:
                                setDaiJiaStatusString(tv_status, _status);
                                break;
                            case 14:
                                setHourWorkerStatusString(tv_status, _status);
                                break;
                        }

                        double other_carload = 0;
                        if (new JSONObject(json.getString("data")).has("car_load")) {
                            other_carload = new JSONObject(json.getString("data")).getDouble("car_load");
                            // car_load is appended to the name, followed by the ton unit, so a
                            // name with car_load 1.5 ends in 1.5 and the unit. It is appended even
                            // when the name is empty.
                            orderType += other_carload + "吨";
                        }

                        // The description line is the vehicle name, a space, the joined needs,
                        // then the remark.
                        String othercustoms = orderType + " " + gongdenegdao + remark;
                        tv_otherneed.setText(othercustoms);


                        //货到付款
                        if (5 == trade_type) {
                            tv_ordershow.setText("金额");
                            if (0 == delivery_status) {
                                tv_huodaofukuan.setVisibility(View.VISIBLE);
                                tv_huodaofukuan.setText("货到付款");
                            } else {
                                tv_huodaofukuan.setVisibility(View.GONE);
                                tv_huodaofukuan.setText("");
                            }
                        } else {
                            tv_ordershow.setText("订单金额");
                        }

                    } else {
                        // Non-200 replies show the server's info text and leave the screen
                        // unchanged.
                        ToastUtil.showLongToast(json.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //代驾
    private void setDaiJiaStatusString(TextView tv_status, int status_) {
        // Paints type 13 orders. Each case sets only the views it names. This painter never
        // touches tv_tv1 to tv_tv3, so they keep their layout state, and only status 0 attaches a
        // listener to the pay button. Status 10 swaps the call and chat icons for the rating row.
        String statusstr = "";
        switch (status_) {
            case 0:
                statusstr = "预订单";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.VISIBLE);
                btn_now_pay.setOnClickListener(this);
                break;

            case 1://审核中
                statusstr = "审核中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;
            case 2://未通过
                statusstr = "未通过";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.GONE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 3://派单中
                statusstr = "派单中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            // Statuses 3 and 4 share the text; 4 also shows the animated image.
            case 4://派单中

                statusstr = "派单中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 5://用户审核
                statusstr = "用户审核";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            // A cancelled order shows ll_cancel, whose text was set from the reply's cancel key.
            case 6://已取消
                statusstr = "已取消";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_cancel.setVisibility(View.VISIBLE);
                ll_lastline.setVisibility(View.GONE);
                btn_now_pay.setVisibility(View.GONE);

                break;

            // From status 7 the driver block shows without the plate. Only the driver photo is
            // visible, the car photo is INVISIBLE so it keeps its space, and the track row gets
            // its click listener.
            case 7://待驾驶
                statusstr = "待驾驶";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_green));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                tv_chepai.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.VISIBLE);

                //代驾
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("代驾照片");
                ll_carphoto.setVisibility(View.INVISIBLE);

                ll_guiji.setVisibility(View.VISIBLE);
                ll_guiji.setOnClickListener(this);
                tv_trace.setText("运行轨迹");
                ll_lastline.setVisibility(View.VISIBLE);

                btn_now_pay.setVisibility(View.GONE);
                break;

            case 8://驾驶中
                statusstr = "驾驶中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.VISIBLE);

                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                tv_chepai.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("代驾照片");
                ll_carphoto.setVisibility(View.INVISIBLE);
                ll_guiji.setVisibility(View.VISIBLE);
                ll_guiji.setOnClickListener(this);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 9://驾驶中
                statusstr = "驾驶中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                tv_chepai.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("代驾照片");
                ll_carphoto.setVisibility(View.INVISIBLE);
                ll_guiji.setVisibility(View.VISIBLE);
                ll_guiji.setOnClickListener(this);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;
            // Status 10 hides the photo row and shows the rating row. The rating bar's listener
            // then submits through showconfirmgradeDialog.
            case 10://已完成
                statusstr = "已完成";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                tv_chepai.setVisibility(View.GONE);
                iv_callphone.setVisibility(View.GONE);
                iv_chat.setVisibility(View.GONE);
                ll_pinjia.setVisibility(View.VISIBLE);
                tv_pinfentitle.setText("给代驾评分将影响到代驾的信用值，请真实评分");
                ll_piclayout.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;
            case 11://已评分
                statusstr = "已评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                tv_chepai.setVisibility(View.GONE);
                iv_callphone.setVisibility(View.GONE);
                iv_chat.setVisibility(View.GONE);
                ll_pinjia.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("代驾照片");
                ll_carphoto.setVisibility(View.INVISIBLE);
                ll_guiji.setVisibility(View.VISIBLE);
                ll_guiji.setOnClickListener(this);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 12://已评分
                statusstr = "已评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                tv_chepai.setVisibility(View.GONE);
                iv_callphone.setVisibility(View.GONE);
                iv_chat.setVisibility(View.GONE);
                ll_pinjia.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("代驾照片");
                ll_carphoto.setVisibility(View.INVISIBLE);
                ll_guiji.setVisibility(View.VISIBLE);
                ll_guiji.setOnClickListener(this);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;
        }
        // The text is applied after the switch. A status outside 0 to 12 sets an empty string,
        // while the other views keep their earlier state.
        tv_status.setText(statusstr);
    }


    //小时工
    private void setHourWorkerStatusString(TextView tv_status, int status_) {
        // Display for hourly-worker orders (type 14). Each case sets only the views it lists, and
        // the rest keep their earlier state. Only status 0 offers payment here, as onClick pays.
        String statusstr = "";
        switch (status_) {
            case 0:
                statusstr = "预订单";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.VISIBLE);
                btn_now_pay.setOnClickListener(this);
                break;

            case 1://审核中
                statusstr = "审核中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 2://未通过
                statusstr = "未通过";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                // Status 2 here also makes ll_cancel visible, which the type 13 painter does not
                // do.
                ll_cancel.setVisibility(View.VISIBLE);
                ll_lastline.setVisibility(View.GONE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 3://派单中
                statusstr = "派单中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 4://派单中

                statusstr = "派单中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.VISIBLE);
                LogUtil.e(TAG, "HourWorker" + status_);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 5://用户审核
                statusstr = "用户审核";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 6://已取消
                statusstr = "已取消";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_cancel.setVisibility(View.VISIBLE);
                ll_lastline.setVisibility(View.GONE);
                btn_now_pay.setVisibility(View.GONE);

                break;

            // From status 7 the worker photo shows. The track row is INVISIBLE and this painter
            // never attaches its listener, so hourly-worker orders offer no track.
            case 7://待工作
                statusstr = "待工作";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_green));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                tv_chepai.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("小时工照片");
                ll_carphoto.setVisibility(View.INVISIBLE);
                ll_guiji.setVisibility(View.INVISIBLE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 8://工作中
                statusstr = "工作中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.VISIBLE);

                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                tv_chepai.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("小时工照片");
                ll_carphoto.setVisibility(View.INVISIBLE);
                ll_guiji.setVisibility(View.INVISIBLE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 9://工作中
                statusstr = "工作中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                tv_chepai.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("小时工照片");
                ll_carphoto.setVisibility(View.INVISIBLE);
                ll_guiji.setVisibility(View.INVISIBLE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;
            case 10://待评分
                statusstr = "待评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                tv_chepai.setVisibility(View.GONE);
                iv_callphone.setVisibility(View.GONE);
                iv_chat.setVisibility(View.GONE);
                ll_pinjia.setVisibility(View.VISIBLE);
                tv_pinfentitle.setText("给小时工评分将影响到小时工的信用值，请真实评分");
                ll_piclayout.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;
            case 11://已评分
                statusstr = "已评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                tv_chepai.setVisibility(View.GONE);
                iv_callphone.setVisibility(View.GONE);
                iv_chat.setVisibility(View.GONE);
                ll_pinjia.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("小时工照片");
                ll_carphoto.setVisibility(View.INVISIBLE);
                ll_guiji.setVisibility(View.INVISIBLE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 12://已评分
                statusstr = "已评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                tv_chepai.setVisibility(View.GONE);
                iv_callphone.setVisibility(View.GONE);
                iv_chat.setVisibility(View.GONE);
                ll_pinjia.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("小时工照片");
                ll_carphoto.setVisibility(View.INVISIBLE);
                ll_guiji.setVisibility(View.INVISIBLE);
                ll_lastline.setVisibility(View.VISIBLE);
                btn_now_pay.setVisibility(View.GONE);
                break;
        }
        // As in the type 13 painter, the text is set after the switch and is empty for statuses
        // outside 0 to 12.
        tv_status.setText(statusstr);

    }

    private void setCarStatusString(TextView tv_status, int status_) {
        // Paints vehicle orders, types 1 to 11, for statuses 0 to 14, setting the label,
        // visibility and listener of tv_tv1, tv_tv2, tv_tv3 and btn_now_pay. Statuses 9 and 10
        // also depend on trade_type, delivery_status and orderNoteStatus. requestOrder reads these
        // before calling, so calling this earlier would paint with the previous reply's values.
        String statusstr = "";
        switch (status_) {
            case 0:
                statusstr = "预订单";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                // Status 0 offers cancel on tv_tv3 and payment on btn_now_pay. onClick sends
                // status 0 payments to ConfirmPayActivity.
                tv_tv1.setVisibility(View.GONE);
                tv_tv2.setVisibility(View.GONE);
                tv_tv3.setVisibility(View.VISIBLE);
                tv_tv3.setText("取消订单");
                tv_tv3.setOnClickListener(this);
                btn_now_pay.setVisibility(View.VISIBLE);
                btn_now_pay.setOnClickListener(this);
                break;

            case 1://审核中
                statusstr = "审核中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                tv_tv1.setVisibility(View.GONE);
                tv_tv1.setText("");
                tv_tv2.setVisibility(View.GONE);
                tv_tv2.setText("");
                tv_tv3.setVisibility(View.VISIBLE);
                tv_tv3.setText("取消订单");
                tv_tv3.setOnClickListener(this);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 2://未通过
                statusstr = "未通过";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_cancel.setVisibility(View.VISIBLE);
                // feedback is filled earlier from the same reply. When that key is missing, it
                // keeps the last loaded value.
                tv_cancel.setText(feedback);
                ll_lastline.setVisibility(View.GONE);
                tv_tv1.setVisibility(View.GONE);
                tv_tv1.setText("");
                tv_tv2.setVisibility(View.GONE);
                tv_tv2.setText("");
                tv_tv3.setVisibility(View.GONE);
                tv_tv3.setText("");
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 3://派单中
                statusstr = "派单中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                tv_tv1.setVisibility(View.GONE);
                tv_tv1.setText("");
                tv_tv2.setVisibility(View.GONE);
                tv_tv2.setText("");
                tv_tv3.setVisibility(View.VISIBLE);
                tv_tv3.setText("取消订单");
                tv_tv3.setOnClickListener(this);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 4://派单中，取消订单

                statusstr = "派单中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                tv_tv1.setVisibility(View.GONE);
                tv_tv1.setText("");
                tv_tv2.setVisibility(View.GONE);
                tv_tv2.setText("");
                tv_tv3.setVisibility(View.VISIBLE);
                tv_tv3.setText("取消订单");
                tv_tv3.setOnClickListener(this);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 5://用户审核
                statusstr = "用户审核";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                tv_tv1.setVisibility(View.GONE);
                tv_tv1.setText("");
                tv_tv2.setVisibility(View.GONE);
                tv_tv2.setText("");
                tv_tv3.setVisibility(View.VISIBLE);
                tv_tv3.setText("取消订单");
                tv_tv3.setOnClickListener(this);
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 6://已取消
                statusstr = "已取消";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_cancel.setVisibility(View.VISIBLE);
                ll_lastline.setVisibility(View.GONE);
                tv_tv1.setVisibility(View.GONE);
                tv_tv1.setText("");
                tv_tv2.setVisibility(View.GONE);
                tv_tv2.setText("");
                tv_tv3.setVisibility(View.GONE);
                tv_tv3.setText("");
                btn_now_pay.setVisibility(View.GONE);
                break;

            // Status 7 fills all three buttons with print label, change driver and cancel,
            // matching the status 7 branches in onClick.
            case 7://待装货
                statusstr = "待装货";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_green));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);

                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("司机照片");
                ll_carphoto.setVisibility(View.VISIBLE);
                ll_guiji.setVisibility(View.VISIBLE);
                ll_guiji.setOnClickListener(this);
                ll_lastline.setVisibility(View.VISIBLE);
                tv_tv1.setVisibility(View.VISIBLE);
                tv_tv1.setText("打印标签");
                tv_tv1.setOnClickListener(this);
                tv_tv2.setVisibility(View.VISIBLE);
                tv_tv2.setText("更换司机");
                tv_tv2.setOnClickListener(this);
                tv_tv3.setVisibility(View.VISIBLE);
                tv_tv3.setText("取消订单");
                tv_tv3.setOnClickListener(this);
                btn_now_pay.setVisibility(View.GONE);
                break;

            // Status 8 keeps only the print button; tv_tv2 and tv_tv3 are hidden and blanked.
            case 8://装货中
                statusstr = "装货中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("司机照片");
                ll_carphoto.setVisibility(View.VISIBLE);
                ll_guiji.setVisibility(View.VISIBLE);
                ll_guiji.setOnClickListener(this);
                ll_lastline.setVisibility(View.VISIBLE);
                tv_tv1.setVisibility(View.VISIBLE);
                tv_tv1.setText("打印标签");
                tv_tv1.setOnClickListener(this);
                tv_tv2.setVisibility(View.GONE);
                tv_tv2.setText("");
                tv_tv3.setVisibility(View.GONE);
                tv_tv3.setText("");
                btn_now_pay.setVisibility(View.GONE);
                break;

            // Status 9 turns tv_tv2 into share and hides tv_tv3. The pay button appears only for
            // cash-on-delivery orders with delivery_status 0.
            case 9://运送中
                statusstr = "运送中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("司机照片");
                ll_carphoto.setVisibility(View.VISIBLE);
                ll_guiji.setVisibility(View.VISIBLE);
                ll_guiji.setOnClickListener(this);
                ll_lastline.setVisibility(View.VISIBLE);

                tv_tv2.setVisibility(View.VISIBLE);
                tv_tv2.setText("分享");
                tv_tv2.setOnClickListener(this);
                tv_tv3.setVisibility(View.GONE);
                tv_tv3.setText("");
                if (trade_type == 5) {
                    if (0 == delivery_status) {
                        btn_now_pay.setVisibility(View.VISIBLE);//付款
                        btn_now_pay.setOnClickListener(this);
                    } else {
                        btn_now_pay.setVisibility(View.GONE);
                    }
                } else {
                    btn_now_pay.setVisibility(View.GONE);
                }

                // tv_tv1 follows orderNoteStatus. 2 offers a view of the extra fees, 1 highlights
                // them as unpaid, and 0 hides the button; any other value leaves tv_tv1 as the
                // previous paint set it. Both visible forms lead to doSeeOtherPiaoJu.
                if (2 == orderNoteStatus) {
                    tv_tv1.setVisibility(View.VISIBLE);
                    tv_tv1.setText("查看其它费用");
                    tv_tv1.setTextColor(mContext.getResources().getColor(R.color.gray_666));
                    tv_tv1.setOnClickListener(this);
                } else if (1 == orderNoteStatus) {//待缴纳
                    tv_tv1.setVisibility(View.VISIBLE);
                    tv_tv1.setText("其它费用待支付");
                    tv_tv1.setTextColor(mContext.getResources().getColor(R.color.order_running));
                    tv_tv1.setOnClickListener(this);
                } else if (0 == orderNoteStatus) {
                    tv_tv1.setVisibility(View.GONE);
                    tv_tv1.setText("");
                    tv_tv1.setTextColor(mContext.getResources().getColor(R.color.gray_666));
                    tv_tv1.setOnClickListener(this);
                }
                break;
            // Status 10 offers the signed receipt and a complaint. The fee button and the
            // cash-on-delivery pay button follow the same rules as at status 9.
            case 10://卸货中
                statusstr = "卸货中";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("司机照片");
                ll_carphoto.setVisibility(View.VISIBLE);
                ll_guiji.setVisibility(View.VISIBLE);
                ll_guiji.setOnClickListener(this);
                ll_lastline.setVisibility(View.VISIBLE);

                tv_tv2.setVisibility(View.VISIBLE);
                tv_tv2.setText("查看货物签收单");
                tv_tv2.setOnClickListener(this);
                tv_tv3.setVisibility(View.VISIBLE);
                tv_tv3.setOnClickListener(this);
                tv_tv3.setText("投诉");
                if (2 == orderNoteStatus) {
                    tv_tv1.setVisibility(View.VISIBLE);
                    tv_tv1.setText("查看其它费用");
                    tv_tv1.setTextColor(mContext.getResources().getColor(R.color.gray_666));
                    tv_tv1.setOnClickListener(this);
                } else if (1 == orderNoteStatus) {//待缴纳
                    tv_tv1.setVisibility(View.VISIBLE);
                    tv_tv1.setText("其它费用待支付");
                    tv_tv1.setTextColor(mContext.getResources().getColor(R.color.order_running));
                    tv_tv1.setOnClickListener(this);
                } else if (0 == orderNoteStatus) {
                    tv_tv1.setVisibility(View.GONE);
                    tv_tv1.setText("");
                    tv_tv1.setTextColor(mContext.getResources().getColor(R.color.gray_666));
                    tv_tv1.setOnClickListener(this);
                }

                //货到付款
                if (trade_type == 5) {
                    if (0 == delivery_status) {
                        btn_now_pay.setVisibility(View.VISIBLE);//付款
                        btn_now_pay.setOnClickListener(this);
                    } else {
                        btn_now_pay.setVisibility(View.GONE);
                    }
                } else {
                    btn_now_pay.setVisibility(View.GONE);
                }
                break;
            // Status 11 shows the rating row and hides call and chat. The three buttons become
            // fees, receipt and driver-change history.
            case 11://待评分
                statusstr = "待评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                iv_callphone.setVisibility(View.GONE);
                iv_chat.setVisibility(View.GONE);
                ll_pinjia.setVisibility(View.VISIBLE);
                tv_pinfentitle.setText("给司机评分将影响到司机的信用值，请真实评分");

                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("司机照片");
                ll_carphoto.setVisibility(View.VISIBLE);
                ll_guiji.setVisibility(View.VISIBLE);
                ll_guiji.setOnClickListener(this);
                ll_lastline.setVisibility(View.VISIBLE);
                tv_tv1.setVisibility(View.VISIBLE);
                tv_tv1.setText("查看其它费用");
                tv_tv1.setOnClickListener(this);
                tv_tv2.setVisibility(View.VISIBLE);
                tv_tv2.setText("查看签收单");
                tv_tv2.setOnClickListener(this);
                tv_tv3.setVisibility(View.VISIBLE);
                tv_tv3.setOnClickListener(this);
                tv_tv3.setText("更换记录");
                btn_now_pay.setVisibility(View.GONE);
                break;

            // Status 12 differs from 11 and 13 by hiding the photo row entirely.
            case 12://已评分
                statusstr = "已评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                iv_callphone.setVisibility(View.GONE);
                iv_chat.setVisibility(View.GONE);
                ll_pinjia.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.GONE);
                ll_lastline.setVisibility(View.VISIBLE);
                tv_tv1.setVisibility(View.VISIBLE);
                tv_tv1.setText("查看其它费用");
                tv_tv1.setOnClickListener(this);
                tv_tv2.setVisibility(View.VISIBLE);
                tv_tv2.setText("查看签收单");
                tv_tv2.setOnClickListener(this);
                tv_tv3.setVisibility(View.VISIBLE);
                tv_tv3.setOnClickListener(this);
                tv_tv3.setText("更换记录");
                btn_now_pay.setVisibility(View.GONE);
                break;

            case 13://已评分
                statusstr = "已评分";
                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                iv_callphone.setVisibility(View.GONE);
                iv_chat.setVisibility(View.GONE);
                ll_pinjia.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("司机照片");
                ll_carphoto.setVisibility(View.VISIBLE);
                ll_guiji.setVisibility(View.VISIBLE);
                ll_guiji.setOnClickListener(this);
                ll_lastline.setVisibility(View.VISIBLE);
                tv_tv1.setVisibility(View.VISIBLE);
                tv_tv1.setText("查看其它费用");
                tv_tv1.setOnClickListener(this);
                tv_tv2.setVisibility(View.VISIBLE);
                tv_tv2.setText("查看签收单");
                tv_tv2.setOnClickListener(this);
                tv_tv3.setVisibility(View.VISIBLE);
                tv_tv3.setOnClickListener(this);
                tv_tv3.setText("更换记录");
                btn_now_pay.setVisibility(View.GONE);
                break;

            //货到付款
            case 14:
                // Status 14 is labelled as cash on delivery and shows the same buttons as statuses
                // 12 and 13.
                statusstr = "货到付款";

                tv_status.setTextColor(mContext.getResources().getColor(R.color.order_running));
                image.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_sijilayout.setVisibility(View.VISIBLE);
                iv_callphone.setVisibility(View.GONE);
                iv_chat.setVisibility(View.GONE);
                ll_pinjia.setVisibility(View.GONE);
                ll_piclayout.setVisibility(View.VISIBLE);
                ll_sijiphoto.setVisibility(View.VISIBLE);
                tv_sijiphoto.setText("司机照片");
                ll_carphoto.setVisibility(View.VISIBLE);
                ll_guiji.setVisibility(View.VISIBLE);
                ll_guiji.setOnClickListener(this);
                ll_lastline.setVisibility(View.VISIBLE);
                tv_tv1.setVisibility(View.VISIBLE);
                tv_tv1.setText("查看其它费用");
                tv_tv1.setOnClickListener(this);
                tv_tv2.setVisibility(View.VISIBLE);
                tv_tv2.setText("查看签收单");
                tv_tv2.setOnClickListener(this);
                tv_tv3.setVisibility(View.VISIBLE);
                tv_tv3.setOnClickListener(this);
                tv_tv3.setText("更换记录");
                btn_now_pay.setVisibility(View.GONE);
                break;
        }
        // The text is set after the switch. Any status outside 0 to 14 sets an empty string and
        // leaves the rest unchanged.
        tv_status.setText(statusstr);

    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Handles every click on this screen and in the payment and reason popups, by view id.
        // Status-dependent views branch again on _status.
        switch (view.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            // The price detail extras depend on order_type, and their types differ between
            // branches. totalDistance is a double for vehicles and type 13 but 0f for type 14.
            // carSpecification and isInsure are ints for vehicles and type 14 but empty strings
            // for type 13. Other order types open the screen with no extras.
            case R.id.tv_pricedetail: {//费用明细
                LogUtil.e(TAG, "total_distance==" + total_distance);
                Intent intent = new Intent(this, PriceDetailActivity.class);
                switch (order_type) {
                    case 1://面包车
                    case 2://小货车
                    case 3://厢货车
                    case 4://平板车
                    case 5://高栏车
                    case 6://码头柜车
                    case 7://保温车
                    case 8://冷藏车
                    case 9://自卸车
                    case 10://叉车
                    case 11://吊车
                        intent.putExtra("optype", 2);//区别车型和其他类别
                        intent.putExtra("order_id", order_id);//订单号
                        intent.putExtra("orderType", order_type);//营运类型
                        intent.putExtra("totalDistance", total_distance);

                        intent.putExtra("carSpecification", car_specification);//车辆规格

                        intent.putExtra("isInsure", is_insure);//是否保险
                        intent.putExtra("otherNeed", other_need);
                        // An agencyService of -1 means the reply had no agency_service, so an
                        // empty string is sent in its place.
                        if (-1 == agencyService) {
                            intent.putExtra("agencyService", "");
                        } else {
                            intent.putExtra("agencyService", agencyService);
                        }
                        intent.putExtra("pathwayNum", pathway_num);
                        intent.putExtra("mCurrentCityCode", mCurrentCityCode);
                        intent.putExtra("coupon", coupon);
                        break;
                    case 13://代驾
                        intent.putExtra("orderType", order_type);
                        intent.putExtra("workPower", "");
                        intent.putExtra("workTime", "");
                        intent.putExtra("totalDistance", total_distance);
                        intent.putExtra("carSpecification", "");//车辆规格
                        intent.putExtra("isInsure", "");//是否保险
                        intent.putExtra("otherNeed", other_need);
                        intent.putExtra("agencyService", agencyService);
                        intent.putExtra("carLicense", chexingnumstr);//数值车型
                        break;
                    case 14://小时工
                        // For type 14, workPower and workTime carry the text built from work_power
                        // and work_time in requestOrder.
                        LogUtil.e(TAG, "click=" + worktime);
                        intent.putExtra("orderType", order_type);
                        intent.putExtra("workPower", workhardnumstr);//工作等级
                        intent.putExtra("workTime", worktime);//工作时长
                        intent.putExtra("totalDistance", 0f);
                        intent.putExtra("carSpecification", -1);//车辆规格
                        intent.putExtra("isInsure", -1);//是否保险
                        intent.putExtra("otherNeed", "");
                        intent.putExtra("agencyService", agencyService);
                        break;

                }

                startActivity(intent);
                break;
            }
            case R.id.iv_callphone:
                // From API 23, CALL_PHONE is granted at runtime, so the permission flow runs
                // first. Below that it is granted at install, and toCall is called directly.
                // toCall checks the permission again either way.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermissionForCall();
                } else {
                    toCall(callnumber);
                }
                break;
            case R.id.iv_chat:
                // The chat title is the driver name as displayed, the surname plus the suffix set
                // in requestOrder.
                String sijixingm1 = tv_sijiperson.getText().toString();
                ChatActivity.navToChat(this, sijiuid, sijixingm1);
                break;
            //司机
            case R.id.iv_sijiphoto:
                // Opens the photo full size from the same host plus path that Glide loaded. A tap
                // outside closes it.
                CheckImageDialog chk = new CheckImageDialog(mContext);
                chk.setImageUrl(UrlPath.host + id_card_half);
                chk.show();
                chk.setCanceledOnTouchOutside(true);
                break;

            //车量
            case R.id.iv_chaliangphoto:
                CheckImageDialog chk2 = new CheckImageDialog(mContext);
                chk2.setImageUrl(UrlPath.host + vehicle_license_45);
                chk2.show();
                chk2.setCanceledOnTouchOutside(true);
                break;
            case R.id.ll_guiji://司机轨迹
                // Statuses 7 to 10 open the live route at the last route point, for example index
                // 2 of three points, but only when both its lat and lon are nonzero. Statuses 11
                // and 12 open the history trace with endpointtype 2. Other statuses do nothing.
                switch (_status) {
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        //取最后一个地点的经纬度
                        if (listDiDians.size() != 0) {
                            DetailDiDianBean bean = listDiDians.get(listDiDians.size() - 1);
                            double lat = bean.getLat();
                            double lon = bean.getLon();
                            if (0 != lat && 0 != lon) {
                                Intent his = new Intent(this, HistoryTruckRouteActivity.class);
                                his.putExtra("orderId", orderId);
                                his.putExtra("lat", lat);
                                his.putExtra("lon", lon);
                                startActivity(his);
                            }
                        }
                        break;
                    case 11:
                    case 12:
                        Intent intent1 = new Intent(this, HistoryTraceActivity.class);
                        intent1.putExtra("orderId", orderId);
                        intent1.putExtra("endpointtype", 2);
                        startActivity(intent1);
                        break;
                }
                break;
            // Statuses 7 and 8 open label printing; 9 to 14 open the extra-fee documents.
            case R.id.tv_tv1:
                switch (_status) {
                    case 7:
                    case 8:
                        //跳转打印页面
                        Intent printintent = new Intent(this, PrintCodeActivity.class);
                        printintent.putExtra("orderId", orderId);
                        startActivity(printintent);
                        break;

                    case 9:
                    case 10://查看票据
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        doSeeOtherPiaoJu();
                        break;
                }
                break;
            case R.id.tv_tv2:
                switch (_status) {
                    case 7:
                        //更换司机
                        driverresons.clear();
                        // Order matters here. onItemClick treats positions 0 and 3 as plain
                        // changes and 1 and 2 as credit-affecting, and doUpdateDriver sends the
                        // position as the reason.
                        driverresons.add("其它费用没谈妥");
                        driverresons.add("司机迟到爽约");
                        driverresons.add("司机态度恶劣");
                        driverresons.add("证件与订单资料不符");

                        stringAdapter3.notifyDataSetChanged();//通知更新UI
                        // The window is dimmed first, then the popup is shown; the popup's dismiss
                        // listener restores full opacity.
                        backgroundAlpha(OrderDetailActivity.this, 0.5f);
                        mPopup3.showAtLocation(layoutview, Gravity.BOTTOM, 0, 0);

                        break;
                    case 8://分享
                    case 9://分享

                        doShareOrder();
                        break;
                    // Statuses 10 to 14 open the signed receipt through seeHuoWuQianShouDan, which
                    // reloads the order on a RESULT_OK return.
                    case 10://查看货物签收单
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        seeHuoWuQianShouDan();
                        break;
                }
                break;
            case R.id.tv_tv3:
                // Statuses 0 to 5 and 7 offer cancellation, 8 to 10 offer a complaint, and 11 to
                // 14 open the driver-change history. Each list is rebuilt before its popup is
                // shown.
                switch (_status) {
                    case 0://取消订单
                    case 1://取消订单
                    case 2:
                    case 3://取消订单
                    case 4:
                    case 5:
                        // Only one cancel reason is listed, so onItemClick goes straight to the
                        // confirmation dialog. The reason text decides which credit warning that
                        // dialog shows.
                        cancelresons.clear();
                        cancelresons.add("我下错单了");
                        stringAdapter1.notifyDataSetChanged();//通知更新UI
                        backgroundAlpha(OrderDetailActivity.this, 0.5f);
                        mPopup1.showAtLocation(layoutview, Gravity.BOTTOM, 0, 0);
                        break;
                    case 7://取消订单
                        cancelresons.clear();
                        cancelresons.add("我下错单了");
                        stringAdapter1.notifyDataSetChanged();//通知更新UI
                        backgroundAlpha(OrderDetailActivity.this, 0.5f);
                        mPopup1.showAtLocation(layoutview, Gravity.BOTTOM, 0, 0);
                        break;
                    case 8://投诉
                    case 9://投诉
                    case 10://投诉
                        doTouShuPupopWindow();
                        break;
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        //更换记录
                        Intent intent = new Intent(this, ChangeDriversListActivity.class);
                        Bundle mData = new Bundle();
                        // listDrivers is passed as Serializable. It is replaced only when a detail
                        // reply contains misDriverList, so otherwise the list from an earlier load
                        // is sent.
                        mData.putSerializable("listorders", (Serializable) listDrivers);
                        intent.putExtras(mData);
                        startActivity(intent);
                        break;
                }
                break;

            // Without a uid, this opens login. Status 0 goes to ConfirmPayActivity type 3, whose
            // RESULT_OK return leads to doGongDuiGongPay. Statuses 9 and 10 with trade_type 5
            // fetch the wallet balance and then show the method popup. Other combinations do
            // nothing.
            case R.id.btn_now_pay://现在付款
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent it = new Intent(mContext, LoginActivity.class);
                    startActivity(it);
                } else {
                    //未支付状态
                    if (_status == 0) {
                        //跳到确认页面
                        Intent intent1 = new Intent(this, ConfirmPayActivity.class);
                        intent1.putExtra("type", 3);
                        intent1.putExtra("price", total_price);
                        startActivityForResult(intent1, SELECT_BANK);
                    } else {
                        //支付
                        if (9 == _status) {
                            if (trade_type == 5) {//货到付款
                                requestMyWallet();
                            }
                        } else {
                            if (10 == _status) {
                                if (trade_type == 5) {//货到付款
                                    requestMyWallet();
                                }
                            }
                        }

                    }
                }
                break;

            // Popup rows: each one dismisses mPopupWindow first, which also restores the window
            // alpha, then checks the login state before acting.
            case R.id.iv_cancel_dismiss:
                mPopupWindow.dismiss();
                break;
            case R.id.ll_huodaofukuan:
                LogUtil.i(TAG, "ll_huodaofukuan");
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent it = new Intent(mContext, LoginActivity.class);
                    startActivity(it);
                }
                break;
            // Wallet payment goes first to ConfirmPayActivity type 1 with the fee fields. Its
            // RESULT_OK return calls requestPay with the wallet code.
            case R.id.ll_qianbaozhifu:
                LogUtil.i(TAG, "ll_qianbaozhifu");
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent it = new Intent(mContext, LoginActivity.class);
                    startActivity(it);
                } else {

                    Intent intent1 = new Intent(this, ConfirmPayActivity.class);
                    LogUtil.e(TAG, "type=1");
                    LogUtil.e(TAG, "orderNoteStatus=" + orderNoteStatus);
                    LogUtil.e(TAG, "total_ordernote=" + total_ordernote);
                    LogUtil.e(TAG, "price=" + total_price);

                    intent1.putExtra("type", 1);
                    intent1.putExtra("orderNoteStatus", orderNoteStatus);
                    intent1.putExtra("total_ordernote", total_ordernote);
                    intent1.putExtra("price", total_price);
                    startActivityForResult(intent1, SELECT_CONFIRMPAY);
                }
                break;
            case R.id.ll_gongduigongzhifu:
                LogUtil.i(TAG, "ll_gongduigongzhifu");
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent it = new Intent(mContext, LoginActivity.class);
                    startActivity(it);
                }
                break;
            // The Alipay and WeChat rows skip the confirm screen and call requestPay at once,
            // after setting PAY_WAY.
            case R.id.ll_zhifubaozhifu:
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent it = new Intent(mContext, LoginActivity.class);
                    startActivity(it);
                } else {
                    PAY_WAY = PAY_ALIPAY;
                    requestPay(PAY_WAY);

                }
                break;
            case R.id.ll_weixinzhifu:
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent it = new Intent(mContext, LoginActivity.class);
                    startActivity(it);
                } else {
                    PAY_WAY = PAY_WECHAT;
                    requestPay(PAY_WAY);
                }
                break;
            case R.id.ll_daifu:
                LogUtil.i(TAG, "ll_daifu");
                ToastUtil.showShortToast("ll_daifu-待开发");
                break;
            // Close texts of the three reason popups. Dismissing also restores the window alpha.
            case R.id.tv_cancel1: // 监听 popupwindow 的 关闭 按钮
                mPopup1.dismiss();
                break;
            case R.id.tv_cancel3: // 监听 popupwindow 的 关闭 按钮
                mPopup3.dismiss();
                break;
            case R.id.tv_cancel2:
                mPopup2.dismiss();
                break;

        }
    }

    /**
     * 余额支付
     * */
    private void requestMyWallet() {

        // Posts an empty JSON body with the uid header to driverBalance. On 200 with a balance, it
        // writes the formatted amount into the wallet row and shows the payment popup over a
        // dimmed window. A reply without balance shows nothing.
        JSONObject json = new JSONObject();
        String jsondata = json.toString();
        LogUtil.e(TAG, "请求列表" + jsondata);
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.driverBalance, jsondata, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "列表响应" + result);

                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    if (status == 200) {

                        JSONObject object = json.getJSONObject("data");
                        if (object.has("balance")) {
                            double balance = object.getDouble("balance");
                            DecimalFormat df3 = new DecimalFormat("#,##0.00");
                            String howmuch = df3.format(balance);
                            LogUtil.e(TAG, "现在用车==" + howmuch);
                            //刷新界面
                            tv_qianbaozhifu.setText("钱包支付 (余额" + howmuch + "元)");
                            backgroundAlpha(OrderDetailActivity.this, 0.5f);
                            mPopupWindow.showAtLocation(layoutview, Gravity.BOTTOM, 0, 0);
                        }
                    } else {
                        ToastUtil.showShortToast(json.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fills toushuresons by order_type and _status, then shows mPopup2. A combination with no
     * matching case leaves the list as last filled, empty before the first fill, and the popup
     * still opens.
     */
    private void doTouShuPupopWindow() {

        switch (order_type) {
            case 1://面包车
            case 2://小货车
            case 3://厢货车
            case 4://平板车
            case 5://高栏车
            case 6://码头柜车
            case 7://保温车
            case 8://冷藏车
            case 9://自卸车
            case 10://叉车
            case 11://吊车
                switch (_status) {
                    case 7:
                    case 8:
                    case 9:
                        toushuresons.clear();
                        toushuresons.add("司机迟到爽约");
                        toushuresons.add("证件与订单资料不符");
                        toushuresons.add("司机态度恶劣");
                        toushuresons.add("其它");
                        break;
                    case 10:
                        toushuresons.clear();
                        toushuresons.add("货物损坏");
                        toushuresons.add("其它");
                        break;
                }
                break;
            case 13://代驾
                switch (_status) {
                    case 7:
                    case 8:
                    case 9:
                        toushuresons.clear();
                        toushuresons.add("代驾迟到爽约");
                        toushuresons.add("证件与订单资料不符");
                        toushuresons.add("态度恶劣");
                        toushuresons.add("其它");
                        break;
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        toushuresons.clear();
                        toushuresons.add("代驾迟到爽约");
                        toushuresons.add("证件与订单资料不符");
                        toushuresons.add("态度恶劣");
                        toushuresons.add("货物损坏");
                        toushuresons.add("其它");
                        break;
                }
                break;
            case 14://小时工
                switch (_status) {
                    case 7:
                    case 8:
                    case 9:
                        toushuresons.clear();
                        toushuresons.add("小时工迟到爽约");
                        toushuresons.add("证件与订单资料不符");
                        toushuresons.add("态度恶劣");
                        toushuresons.add("其它");
                        break;
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        toushuresons.clear();
                        toushuresons.add("小时工迟到爽约");
                        toushuresons.add("证件与订单资料不符");
                        toushuresons.add("态度恶劣");
                        toushuresons.add("货物损坏");
                        toushuresons.add("其它");
                        break;
                }
                break;
        }

        // Notifying before showing makes the popup list reflect the refill.
        stringAdapter2.notifyDataSetChanged();//通知更新UI
        backgroundAlpha(OrderDetailActivity.this, 0.5f);
        mPopup2.showAtLocation(layoutview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Statuses 10 to 14 all open SeePiaojuActivity with type 3; any other status starts it without
     * extras. The activity is started with SELECT_PiAOJU, and a RESULT_OK return reloads the
     * order.
     */
    private void seeHuoWuQianShouDan() {
        LogUtil.e(TAG, "--->" + orderId);
        Intent intent = new Intent(mContext, SeePiaojuActivity.class);
        switch (_status) {
            case 10:
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 3);
                break;
            case 11://待评分
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 3);
                break;
            case 12://已评分
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 3);
                break;
            case 13://已评分
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 3);
                break;
            case 14:
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 3);
                break;
        }

        startActivityForResult(intent, SELECT_PiAOJU);
    }

    /**
     * 查看其他票据
     */
    private void doSeeOtherPiaoJu() {
        // Sets the type extra by status: 1 at 9, 2 at 10, and 4 at 11 to 14. Cash-on-delivery
        // orders also pass trade_type and delivery_status. Like the receipt view, it returns
        // through SELECT_PiAOJU.
        LogUtil.e(TAG, "--->" + orderId);
        Intent intent = new Intent(mContext, SeePiaojuActivity.class);
        switch (_status) {
            case 9://运送中
                if (5 == trade_type) {
                    intent.putExtra("trade_type", trade_type);
                    intent.putExtra("delivery_status", delivery_status);
                }
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 1);
                break;
            case 10://卸货中
                if (5 == trade_type) {
                    intent.putExtra("trade_type", trade_type);
                    intent.putExtra("delivery_status", delivery_status);
                }
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 2);
                break;
            case 11://待评分
                if (5 == trade_type) {
                    intent.putExtra("trade_type", trade_type);
                    intent.putExtra("delivery_status", delivery_status);
                }
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 4);
                break;
            case 12://已评分
                if (5 == trade_type) {
                    intent.putExtra("trade_type", trade_type);
                    intent.putExtra("delivery_status", delivery_status);
                }
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 4);
                break;
            case 13://已评分
                if (5 == trade_type) {
                    intent.putExtra("trade_type", trade_type);
                    intent.putExtra("delivery_status", delivery_status);
                }
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 4);
                break;
            case 14:
                if (5 == trade_type) {
                    intent.putExtra("trade_type", trade_type);
                    intent.putExtra("delivery_status", delivery_status);
                }
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 4);
                break;
        }

        startActivityForResult(intent, SELECT_PiAOJU);
    }

    /**
     * 支付确认对话框
     */
    private void showPayConfirmDialog() {
        // Confirms the total before payment. OK hands over to toCheckIsPwdOrNot, whose reply
        // decides whether the keypad opens.
        payTipsDialog = new Dialog(this);
        // requestFeature must come before setContentView, or the platform throws.
        payTipsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        payTipsDialog.setContentView(R.layout.inputdialog_content);
        payTipsDialog.setTitle(null);
        payTipsDialog.setCancelable(false);
        payTipsDialog.setCanceledOnTouchOutside(false);
        payTipsDialog.show();
        TextView titlework = (TextView) payTipsDialog.findViewById(R.id.logindialog_title);//提示
        titlework.setText("提示");
        TextView messagework = (TextView) payTipsDialog.findViewById(R.id.logindialog_mess);
        messagework.setText("您确定支出" + new DecimalFormat("#,##0.00").format(total_price) + "元");
        EditText et_yaoqingcode = (EditText) payTipsDialog.findViewById(R.id.et_yaoqingcode);

        // The shared dialog layout includes an input field, which this dialog hides.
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


        //自定义布局的宽、高
        Window dialogWindow = payTipsDialog.getWindow();
        // 设置背景
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The width is 80 percent of the display, for example 864 pixels on a 1080-pixel display,
        // centred on a transparent background.
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For SELECT_BANK, the confirm screen returns the bank name and a transfer number, which
        // doGongDuiGongPay posts.
        if ((requestCode == SELECT_BANK) && (resultCode == RESULT_OK)) {
            LogUtil.e(TAG, "requestCode == SELECT_BANK");
            int gongduigongtype = data.getIntExtra("gongduigongtype", 0);
            String bankcardnum = data.getStringExtra("bankname");
            String huidannumber = data.getStringExtra("huidannumber");
            doGongDuiGongPay(bankcardnum, huidannumber);
        }
        // For SELECT_CONFIRMPAY, the wallet code is set before requestPay, because requestPay
        // sends PAY_WAY.
        if ((requestCode == SELECT_CONFIRMPAY) && (resultCode == RESULT_OK)) {
            LogUtil.e(TAG, "SELECT_CONFIRMPAY");
            PAY_WAY = PAY_QianBaoPAY;
            requestPay(PAY_WAY);
        }
        // Returning from a document view with RESULT_OK reloads the order.
        if ((requestCode == SELECT_PiAOJU) && (resultCode == RESULT_OK)) {
            LogUtil.e(TAG, "SELECT_PiAOJU");
            requestOrder(orderId);
        }
    }

    /**
     * 公对公付款
     *
     * @param bankname
     * @param tranferNum
     */
    private void doGongDuiGongPay(String bankname, String tranferNum) {

        // Posts orderId, bankCard and transactionNumber with the uid header to maleRightMale, and
        // reloads the order on 200. It needs order_id from a loaded detail.
        if (order_id != null) {
            showDialog("加载中");
            JSONObject json = new JSONObject();
            try {
                json.put("orderId", orderId);
                json.put("bankCard", bankname);
                json.put("transactionNumber", tranferNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsondata = json.toString();
            LogUtil.e(TAG, UrlPath.maleRightMale);
            LogUtil.e(TAG, "请求" + jsondata);
            HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.maleRightMale, jsondata, new MyCallBack() {
                @Override
                public void onError(String error) {
                    dismissDialog();
                    ToastUtil.showShortToast("服务器或网络异常");
                }

                @Override
                public void onResponse(String result) {
                    dismissDialog();
                    LogUtil.e(TAG, "回应:" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        int status = json.getInt("status");
                        if (status == 200) {
                            //刷新界面
                            ToastUtil.showShortToast("支付成功");
                            requestOrder(orderId);
                        } else {
                            ToastUtil.showLongToast(json.getString("info"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            ToastUtil.showShortToast("定单有误");
        }

    }

    private void doShareOrder() {
        // Opens ShareAppActivity with sharetype 1 and this order's id.
        Intent intent = new Intent(this, ShareAppActivity.class);
        intent.putExtra("sharetype", 1);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> listview, View view, int i, long l) {
        // Branches on which reason list was tapped; i indexes the list behind that popup.
        switch (listview.getId()) {
            case R.id.lv_setting_popupcancelreason://选择取消原因
                // The other entry asks for free text, which then goes through the same
                // confirmation. Any listed reason goes to confirmation directly.
                if ("其它".equals(cancelresons.get(i))) {
                    //自定义原因
                    LogUtil.e(TAG, "其它");
                    showCancelInputDialog();
                } else {
                    //选择原因对话框
                    showCancelConfirmDialog(cancelresons.get(i));
                }
                break;
            case R.id.lv_setting_popuptoushureason://投诉
                String content = toushuresons.get(i);
                // The other entry closes the complaint popup and asks for free text. Any listed
                // reason is sent at once, and doToushuOrder closes the popup on success.
                if ("其它".equals(toushuresons.get(i))) {
                    if (mPopup2 != null && mPopup2.isShowing()) {
                        mPopup2.dismiss();
                    }
                    showToushuInputDialog();
                } else {
                    doToushuOrder(content);
                }
                break;
            case R.id.lv_setting_popupdriverreason://更换司机

                // Indexes 1 and 2 open the credit warning, so tapping the second entry later sends
                // reason 1; indexes 0 and 3 get the plain confirmation. Both dialogs end in
                // doUpdateDriver.
                if (0 == i || 3 == i) {//其它费用没谈妥，证件与订单资料不符
                    showDriverCancelDialog(i);
                } else if (1 == i || 2 == i) {
                    showDriverCreditDialog(i);
                }

                break;
        }
    }


    /**
     * 更换司机确认
     *
     * @param position
     */
    private void showDriverCancelDialog(final int position) {
        // Plain confirmation for a driver change. OK dismisses the dialog and calls doUpdateDriver
        // with the tapped position.
        driverCancelDialog = new Dialog(this);
        driverCancelDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        driverCancelDialog.setContentView(R.layout.inputdialog_content);
        driverCancelDialog.setTitle(null);
        driverCancelDialog.setCancelable(false);
        driverCancelDialog.setCanceledOnTouchOutside(false);
        driverCancelDialog.show();
        TextView titlework = (TextView) driverCancelDialog.findViewById(R.id.logindialog_title);//提示
        titlework.setText("提示");
        TextView messagework = (TextView) driverCancelDialog.findViewById(R.id.logindialog_mess);
        messagework.setText("是否确定更换司机？");
        EditText et_yaoqingcode = (EditText) driverCancelDialog.findViewById(R.id.et_yaoqingcode);
        et_yaoqingcode.setHint("");
        et_yaoqingcode.setVisibility(View.GONE);
        Button btn_cancel = (Button) driverCancelDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText("否");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                driverCancelDialog.dismiss();
            }
        });
        Button btn_ok = (Button) driverCancelDialog.findViewById(R.id.btn_ok);
        btn_ok.setText("是");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                driverCancelDialog.dismiss();

                doUpdateDriver(position);

            }
        });

        //自定义布局的宽、高
        Window dialogWindow = driverCancelDialog.getWindow();
        // 设置背景
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * 更换司机，信用度改变
     *
     * @param position
     */
    private void showDriverCreditDialog(final int position) {
        // Same flow as showDriverCancelDialog, with a message warning that the change affects the
        // driver's credit.
        driverCreditDialog = new Dialog(this);
        driverCreditDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        driverCreditDialog.setContentView(R.layout.inputdialog_content);
        driverCreditDialog.setTitle(null);
        driverCreditDialog.setCancelable(false);
        driverCreditDialog.setCanceledOnTouchOutside(false);
        driverCreditDialog.show();
        TextView titlework = (TextView) driverCreditDialog.findViewById(R.id.logindialog_title);//提示
        titlework.setText("提示");
        TextView messagework = (TextView) driverCreditDialog.findViewById(R.id.logindialog_mess);
        messagework.setText("会影响到司机的信用值，是否确定更换司机？");
        EditText et_yaoqingcode = (EditText) driverCreditDialog.findViewById(R.id.et_yaoqingcode);
        et_yaoqingcode.setHint("");
        et_yaoqingcode.setVisibility(View.GONE);
        Button btn_cancel = (Button) driverCreditDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText("否");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                driverCreditDialog.dismiss();
            }
        });
        Button btn_ok = (Button) driverCreditDialog.findViewById(R.id.btn_ok);
        btn_ok.setText("是");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                driverCreditDialog.dismiss();

                doUpdateDriver(position);
            }
        });

        //自定义布局的宽、高
        Window dialogWindow = driverCreditDialog.getWindow();
        // 设置背景
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * 更换司机
     */
    private void doUpdateDriver(int position) {

        // Posts orderId, the current driver's ruid and the reason index to changeDriver. On 200 it
        // closes this screen rather than reloading.
        if (order_id != null) {
            showDialog("加载中");
            JSONObject json = new JSONObject();
            try {
                json.put("orderId", orderId);
                json.put("ruid", sijiuid);
                json.put("reason", position);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsondata = json.toString();
            LogUtil.e(TAG, "请求" + jsondata);
            HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.changeDriver, jsondata, new MyCallBack() {
                @Override
                public void onError(String error) {
                    dismissDialog();
                    ToastUtil.showShortToast("CancelOrder服务器或网络异常");
                }

                @Override
                public void onResponse(String result) {
                    dismissDialog();
                    LogUtil.e(TAG, "回应:" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        int status = json.getInt("status");
                        if (status == 200) {

                            ToastUtil.showShortToast("更换司机成功");
                            finish();
                        } else {
                            ToastUtil.showLongToast(json.getString("info"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            ToastUtil.showShortToast("定单有误");
        }

    }

    //投诉原因自定义
    private void showToushuInputDialog() {
        // Free-text complaint dialog. OK with text calls doToushuOrder without dismissing, so the
        // dialog stays open if the request fails, and doToushuOrder closes it on success. Empty
        // input only shows a toast.
        toushuReasonInputDialog = new Dialog(this);
        toushuReasonInputDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        toushuReasonInputDialog.setContentView(R.layout.inputdialog_content);
        toushuReasonInputDialog.setTitle(null);
        toushuReasonInputDialog.setCancelable(false);
        toushuReasonInputDialog.setCanceledOnTouchOutside(false);
        toushuReasonInputDialog.show();
        TextView titlework = (TextView) toushuReasonInputDialog.findViewById(R.id.logindialog_title);//提示
        titlework.setText("提示");
        TextView messagework = (TextView) toushuReasonInputDialog.findViewById(R.id.logindialog_mess);
        messagework.setText("请输入您的投诉原因");
        messagework.setVisibility(View.GONE);
        final EditText et_nick = (EditText) toushuReasonInputDialog.findViewById(R.id.et_yaoqingcode);
        et_nick.setHint("请输入您的投诉原因");
        // LengthFilter caps typed and pasted text at 20 characters.
        et_nick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        Button btn_cancel = (Button) toushuReasonInputDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toushuReasonInputDialog.dismiss();
            }
        });
        Button btn_ok = (Button) toushuReasonInputDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //确认投诉原因
                String nick = et_nick.getText().toString();
                if (TextUtils.isEmpty(nick)) {
                    ToastUtil.showShortToast("请输入您的原因,不能为空");
                } else {
                    LogUtil.e(TAG, "nick:" + nick);
                    doToushuOrder(nick);
                }

            }
        });

        //自定义布局的宽、高
        Window dialogWindow = toushuReasonInputDialog.getWindow();
        // 设置背景
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度
        dialogWindow.setAttributes(lp);

        //开启键盘
        KeyBoardUtil.showSoftInputFromWindow(this, et_nick);

    }

    /**
     * 取消确认对话框
     */
    private void showCancelConfirmDialog(final String reason) {

        // Final yes or no before cancelling. The message is set for two known reasons; any other
        // text, such as a typed reason, keeps the layout's default message. Yes calls
        // doCancelOrder without dismissing, and success finishes the activity.
        cancelconfirmDialog = new Dialog(this);
        cancelconfirmDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        cancelconfirmDialog.setContentView(R.layout.inputdialog_content);
        cancelconfirmDialog.setTitle(null);
        cancelconfirmDialog.setCancelable(false);
        cancelconfirmDialog.setCanceledOnTouchOutside(false);
        cancelconfirmDialog.show();
        TextView titlework = (TextView) cancelconfirmDialog.findViewById(R.id.logindialog_title);//提示
        titlework.setText("提示");
        TextView messagework = (TextView) cancelconfirmDialog.findViewById(R.id.logindialog_mess);
        if ("我下错单了".equalsIgnoreCase(reason)) {
            messagework.setText("取消订单会影响到您的信用值，是否取消？");
        } else if ("司机态度恶劣".equalsIgnoreCase(reason)) {
            messagework.setText("取消订单会影响到司机的信用值，是否取消？");
        }
        EditText et_yaoqingcode = (EditText) cancelconfirmDialog.findViewById(R.id.et_yaoqingcode);
        et_yaoqingcode.setHint("请输入您的取消原因");
        et_yaoqingcode.setVisibility(View.GONE);
        Button btn_cancel = (Button) cancelconfirmDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText("否");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelconfirmDialog.dismiss();
            }
        });
        Button btn_ok = (Button) cancelconfirmDialog.findViewById(R.id.btn_ok);
        btn_ok.setText("是");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                doCancelOrder(reason);

            }
        });

        //自定义布局的宽、高
        Window dialogWindow = cancelconfirmDialog.getWindow();
        // 设置背景
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度
        dialogWindow.setAttributes(lp);

    }

    /**
     * 取消原因中的自定义原因
     */
    private void showCancelInputDialog() {
        // Free-text cancel reason. Cancel hides the keyboard, this dialog and the reason popup. OK
        // with text hides the keyboard and this dialog, then opens showCancelConfirmDialog with
        // the typed reason while the popup stays open behind it.
        cancelReasonInputDialog = new Dialog(this);
        cancelReasonInputDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        cancelReasonInputDialog.setContentView(R.layout.inputdialog_content);
        cancelReasonInputDialog.setTitle(null);
        cancelReasonInputDialog.setCancelable(false);
        cancelReasonInputDialog.setCanceledOnTouchOutside(false);
        cancelReasonInputDialog.show();
        TextView titlework = (TextView) cancelReasonInputDialog.findViewById(R.id.logindialog_title);//提示
        titlework.setText("提示");
        TextView messagework = (TextView) cancelReasonInputDialog.findViewById(R.id.logindialog_mess);
        messagework.setText("请输入您的取消原因");
        final EditText et_nick = (EditText) cancelReasonInputDialog.findViewById(R.id.et_yaoqingcode);
        et_nick.setHint("请输入您的取消原因");
        // Focus goes to the field before showSoftInputFromWindow at the end opens the keyboard.
        et_nick.requestFocus();
        Button btn_cancel = (Button) cancelReasonInputDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtil.hide(OrderDetailActivity.this);
                cancelReasonInputDialog.dismiss();
                mPopup1.dismiss();
            }
        });
        Button btn_ok = (Button) cancelReasonInputDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //确认取消原因
                String nick = et_nick.getText().toString();
                if (TextUtils.isEmpty(nick)) {
                    ToastUtil.showShortToast("请输入您的原因,不能为空");
                } else {
                    LogUtil.e(TAG, "nick:" + nick);
                    KeyBoardUtil.hide(OrderDetailActivity.this);
                    cancelReasonInputDialog.dismiss();
                    showCancelConfirmDialog(nick);
                }

            }
        });

        //自定义布局的宽、高
        Window dialogWindow = cancelReasonInputDialog.getWindow();
        // 设置背景
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度
        dialogWindow.setAttributes(lp);

        //开启键盘
        KeyBoardUtil.showSoftInputFromWindow(this, et_nick);

    }

    /**
     * 取消订单
     */
    private void doCancelOrder(String reason) {

        // Posts the cancel with status 6, the number the painters show as cancelled, plus
        // cancelUser 1, the reason and the driver's ruid. On 200 the screen closes. It needs
        // order_id.
        if (order_id != null) {
            showDialog("加载中");
            JSONObject json = new JSONObject();
            try {
                json.put("orderId", orderId);
                json.put("uid", MyApplication.getUid());
                json.put("ruid", sijiuid);
                json.put("status", 6);
                json.put("cancel", reason);
                json.put("returnId", "");
                json.put("cancelUser", 1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsondata = json.toString();
            LogUtil.e(TAG, "请求" + jsondata);
            HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.agreeOrRefuseOrder, jsondata, new MyCallBack() {
                @Override
                public void onError(String error) {
                    dismissDialog();
                    ToastUtil.showShortToast("CancelOrder服务器或网络异常");
                }

                @Override
                public void onResponse(String result) {
                    dismissDialog();
                    LogUtil.e(TAG, "回应:" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        int status = json.getInt("status");
                        if (status == 200) {
                            ToastUtil.showShortToast("取消成功");
                            finish();
                        } else {
                            ToastUtil.showLongToast(json.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtil.showShortToast("定单有误");
        }

    }

    /**
     * 投诉司机
     */
    private void doToushuOrder(String nick) {

        // Posts a complaint with type 1 and the reason as cause. On 200 it closes the free-text
        // dialog and the reason popup if they are showing; the order is not reloaded.
        if (order_id != null) {
            showDialog("加载中");
            JSONObject json = new JSONObject();
            try {
                json.put("orderId", orderId);
                json.put("uid", MyApplication.getUid());
                json.put("type", 1);
                json.put("cause", nick);//原因
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsondata = json.toString();
            LogUtil.e(TAG, UrlPath.addComplain);
            LogUtil.e(TAG, "请求" + jsondata);
            HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.addComplain, jsondata, new MyCallBack() {
                @Override
                public void onError(String error) {
                    dismissDialog();
                    ToastUtil.showShortToast("addComplain服务器或网络异常");
                }

                @Override
                public void onResponse(String result) {
                    dismissDialog();
                    LogUtil.e(TAG, "回应:" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        int status = json.getInt("status");
                        if (status == 200) {
                            ToastUtil.showShortToast("投诉成功");
                            if (toushuReasonInputDialog != null && toushuReasonInputDialog.isShowing()) {
                                toushuReasonInputDialog.dismiss();
                            }
                            if (mPopup2 != null && mPopup2.isShowing()) {
                                mPopup2.dismiss();
                            }

                        } else {
                            ToastUtil.showLongToast(json.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtil.showShortToast("定单有误");
        }

    }

    /**
     * 拨打电话权限检查
     */
    private void checkPermissionForCall() {
        // Requests CALL_PHONE through AndPermission. A rationale dialog appears on a repeated
        // request, and a grant dials. A reported failure checks the permission again and still
        // dials if it is held.
        AndPermission.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {//重新申请时再次提示
                        AndPermission.rationaleDialog(OrderDetailActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // 权限申请成功回调。
                        toCall(callnumber);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        if (AndPermission.hasPermission(OrderDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                            toCall(callnumber);
                        } else {
                            ToastUtil.showShortToast("未获得拨打电话权限");
                        }
                    }
                })
                .start();
    }

    /**
     * Builds the ACTION_CALL intent and returns silently when CALL_PHONE is not granted, so
     * startActivity runs only with the permission.
     */
    private void toCall(String phoneNo) {
        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNo));
        //没有拨号权限时不拨打
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(phoneIntent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and needs no CALL_PHONE
     * permission.
     */
    private void toDial() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + "10000000000"));
        startActivity(intent);
    }

    /**
     * Latest level from the rating bar, from -3 to 2, starting at -3 for zero stars.
     */
    int starLevel = -3;

    //确认评分对话框
    private void showconfirmgradeDialog(int starLevel) {
        // Confirmation for a rating. The level passed in is shown back as a star count and
        // submitted on OK.
        confirmgradeDialog = new Dialog(this);
        Window window = confirmgradeDialog.getWindow();
        // requestFeature comes before setContentView, as the platform requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        confirmgradeDialog.setContentView(R.layout.dialog_confirm_grade);
        confirmgradeDialog.setTitle(null);
        confirmgradeDialog.setCancelable(false);
        confirmgradeDialog.setCanceledOnTouchOutside(false);
        confirmgradeDialog.show();

        TextView messagework = (TextView) confirmgradeDialog.findViewById(R.id.logindialog_mess);
        int returncount = 0;
        // Reverses the rating mapping as stars = level + 3: -1 shows 2 stars and 2 shows 5. A
        // level outside -3 to 2 shows 0.
        switch (starLevel) {
            case -3:
                returncount = 0;
                break;
            case -2:
                returncount = 1;
                break;
            case -1:
                returncount = 2;
                break;
            case 0:
                returncount = 3;
                break;
            case 1:
                returncount = 4;
                break;
            case 2:
                returncount = 5;
                break;

        }
        messagework.setText("是否要评价" + returncount + "颗星");

        Button btn_cancel = (Button) confirmgradeDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmgradeDialog.dismiss();
            }
        });
        Button btn_ok = (Button) confirmgradeDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // doGradeOrder receives the parameter, which shadows the field, so it submits the
                // level this dialog was opened with.
                confirmgradeDialog.dismiss();
                //提交评级
                doGradeOrder(starLevel);

            }
        });

        //自定义布局的宽、高
        Window dialogWindow = confirmgradeDialog.getWindow();
        // 设置背景
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度
        dialogWindow.setAttributes(lp);

    }

    /**
     * 提交评级
     */
    private void doGradeOrder(int level) {

        // Posts orderId, type 1 and starLevel to grade. On 200 it reloads, so the status painter
        // draws the server's new state.
        if (order_id != null) {
            showDialog("加载中");
            JSONObject json = new JSONObject();
            try {
                json.put("orderId", orderId);
                json.put("type", 1);
                json.put("starLevel", level);//星级
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsondata = json.toString();
            LogUtil.e(TAG, UrlPath.grade);
            LogUtil.e(TAG, "请求" + jsondata);
            HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.grade, jsondata, new MyCallBack() {
                @Override
                public void onError(String error) {
                    dismissDialog();
                    ToastUtil.showShortToast("grade服务器或网络异常");
                }

                @Override
                public void onResponse(String result) {
                    dismissDialog();
                    LogUtil.e(TAG, "回应:" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        int status = json.getInt("status");
                        if (status == 200) {
                            ToastUtil.showShortToast("评分成功");
                            requestOrder(orderId);
                        } else {
                            ToastUtil.showLongToast(json.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtil.showShortToast("定单有误");
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers registered in onCreate. Unregistering a receiver that was
        // never registered throws, so these calls must match those registrations.
        super.onDestroy();
        unregisterReceiver(Receiver);
        unregisterReceiver(Receiver1);
    }
}

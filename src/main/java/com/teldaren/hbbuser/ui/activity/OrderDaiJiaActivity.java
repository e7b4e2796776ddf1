/*
 * Collects start and end addresses for one trip, prices it, then places and pays the order.
 * onCreate builds the views and two bottom popups, loads a fixed car-type list and two server
 * lists, registers the WeChat-pay receiver and, once location permission is held, takes one
 * location fix that fills the start point. Each change of address, car type, agency service or
 * other needs runs doCountDistantAndCost, which plans a driving route; onDriveRouteSearched turns
 * it into kilometer and requestcostBreakdown stores the server price. The call buttons show the
 * wallet balance and payment popup, and the chosen channel reaches requestPay, which posts the
 * order.
 */
package com.teldaren.hbbuser.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.mock.alipay.PasswordKeypad;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.CheXing;
import com.teldaren.hbbuser.entity.DaLiFuWuBean;
import com.teldaren.hbbuser.entity.DiDianBean;
import com.teldaren.hbbuser.entity.OtherXuQiuBean;
import com.teldaren.hbbuser.ui.adapter.CheXingAdapter;
import com.teldaren.hbbuser.utils.AMapUtil;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.DiDiUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for every clickable view and popup row, for the agreement
 * checkbox, for AMap route searches and for taps in the car-type list, so onClick,
 * onCheckedChanged, onDriveRouteSearched and onItemClick dispatch on view or list ids instead of
 * using separate listener objects.
 */
public class OrderDaiJiaActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RouteSearch.OnRouteSearchListener, AdapterView.OnItemClickListener {
    /**
     * Log tag used only for the two intent-extra log lines in onCreate; TAG below tags everything
     * else.
     */
    private static final String TABTAG = "TABTAG";
    private static final String TAG = "OrderDaiJiaActivity";
    /**
     * Order type read from the "cyId" extra, 0 when absent; it is sent as orderType in both the
     * cost-breakdown and place-order bodies and passed to the price detail screen, so both server
     * calls price the same order type.
     */
    private int cyId;
    private Context mContext;
    /**
     * Read from the "cartype" extra and only shown as the header title in initViewAndEvent, which
     * is why that method must run after this field is set.
     */
    private String currentCarType;

    private View viewContent;
    private LinearLayout ll_jieshudian;
    private LinearLayout ll_shifadian;
    private TextView tv_startaddress;
    private TextView tv_endaddress;
    private TextView tv_startperson;
    private TextView tv_startpersonphone;
    private TextView tv_endperson;
    private TextView tv_endpersonphone;
    /**
     * Start and end points shared by the location listener, onActivityResult,
     * doCountDistantAndCost and requestPay; an empty address or the placeholder "起始点"/"结束点" counts
     * as not chosen, and every pricing or ordering step returns early in that case.
     */
    DiDianBean qidianBean = new DiDianBean();//起点和终点--数据实体类
    DiDianBean zhongdianBean = new DiDianBean();
    /**
     * NOW (1) and YUYUE (2) are stored in WHEN_USE and sent as secondaryType; requestPay sends an
     * empty appointmentTime only when the value is 1.
     */
    private int NOW = 1;//立即呼叫还是预约呼叫
    private int YUYUE = 2;//立即呼叫还是预约呼叫
    private TextView tv_chexin;
    private TextView tv_agency;
    private TextView tv_zhuangcheprice;
    /**
     * Total price from the last cost-breakdown response holding a "price" key; it stays 0.0 until
     * then, which blocks the price detail screen and is what requestPay sends as totalPrice and
     * the confirm dialog shows.
     */
    private double price = 0.0;
    private TextView tv_qianbaozhifu;
    private PopupWindow mPopupWindow;
    private TextView tv_distants;
    private TextView tv_timecost;
    private TextView btn_now_usecar;
    private TextView btn_yuyue_usecar;
    private LinearLayout ll_pinche;
    private TextView tv_pingcheprice;
    private LinearLayout ll_zhuanche;

    /**
     * Six-digit wallet password pad created in onCreate; a completed entry is sent to
     * toCheckIsPwdOrNot, whose response decides whether the pad is dismissed or marked wrong.
     */
    private PasswordKeypad mKeypad;//输账密码键盘

    /**
     * Trade type codes sent as tradeType in the order body; requestPay also uses the same value to
     * pick which branch parses the order response.
     */
    private static final int PAY_WECHAT = 1;//微信支付
    private static final int PAY_ALIPAY = 2;//支付宝支付
    private static final int PAY_UNIONPAY = 3;//银联支付
    private static final int PAY_QianBaoPAY = 4;//钱包支付
    /**
     * Message.what used by the Alipay worker thread to hand its raw result string to handler.
     */
    private static final int ALIPAY_RESULT_FLAG = 0;//支付宝支付返回
    /**
     * Both are set right before requestPay: WHEN_USE by the call buttons before the wallet query,
     * PAY_WAY by the chosen payment row, the password check or the bank-transfer result, so the
     * payment popup only makes sense after a call button was pressed.
     */
    private int PAY_WAY;//支付方式
    private int WHEN_USE;//立即用车或预约用车
    private IWXAPI api;

    /**
     * searchRouteResult only builds a query when routeType equals this value;
     * doCountDistantAndCost always passes it.
     */
    private final int ROUTE_TYPE_DRIVE = 2;//驾车路径规划

    /**
     * Created during field initialisation, which runs on the main thread, so handleMessage runs
     * there too; this is how the Alipay result computed on a background thread gets back to UI
     * code that shows toasts and finishes the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALIPAY_RESULT_FLAG:
                    // Takes the text before the first ";", then the part after the first "=", then
                    // strips the braces; for example "resultStatus={9000};memo={};result={...}"
                    // gives "resultStatus={9000}", then "{9000}", then "9000".
                    String resultStatus = ((String) msg.obj).split(";")[0].split("=")[1].replace("{", "").replace("}", "");
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderDaiJiaActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        // Result code 200 is what every successful payment path here returns to
                        // the caller, the WeChat broadcast path, the Alipay path, bank transfer
                        // and wallet alike, always with an empty Intent.
                        OrderDaiJiaActivity.this.setResult(200, data);
                        OrderDaiJiaActivity.this.finish();
                    } else {
                        Toast.makeText(OrderDaiJiaActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Created lazily by startSingleLocation and reused on later calls; onDestroy stops it, calls
     * its onDestroy and nulls it.
     */
    private AMapLocationClient locationClientSingle = null;

    /**
     * Receives the single fix requested by startSingleLocation and first closes the spinner that
     * method opened. Only error code 0 is used: the fix becomes the start point with an empty
     * contact name and the logged-in user's phone, the start views are refreshed, and the route
     * calculation is tried; a null fix or any other code just shows "定位失败".
     */
    AMapLocationListener locationSingleListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            dissmissProgressDialog();
            if (null != loc) {
                if (loc.getErrorCode() == 0) {
                    //解析定位结果
                    int type = loc.getLocationType();
                    String citycode = loc.getCityCode();
                    LogUtil.e(TAG, "当前位置：" + loc.getAddress());
                    String address = loc.getAddress();
                    LogUtil.e(TAG, "amapLocation：" + loc.getLatitude());
                    LogUtil.e(TAG, "amapLocation：" + loc.getLongitude());
                    double latitude = loc.getLatitude();//获取纬度
                    double longitude = loc.getLongitude();//获取经度
                    LogUtil.e(TAG, "当前城市：" + loc.getProvince() + "-" + loc.getCity() + "-" + loc.getDistrict() + "-" + loc.getStreet() + "-" + loc.getStreetNum());
                    LogUtil.e(TAG, "address=" + address);
                    LogUtil.e(TAG, "longitude=" + longitude);
                    LogUtil.e(TAG, "latitude=" + latitude);
                    LogUtil.e(TAG, "name=" + "");
                    LogUtil.e(TAG, "phone=" + MyApplication.getUph());

                    qidianBean.setAddress(address);
                    // An empty name makes the label check below fall through to "未填写", so a
                    // located start point always shows that until the user picks an address with a
                    // contact.
                    qidianBean.setPersonName("");
                    qidianBean.setPersonPhone(MyApplication.getUph());
                    qidianBean.setLongitude(longitude);
                    qidianBean.setLatitude(latitude);
                    LogUtil.e(TAG, qidianBean.getAddress());

                    // The route calculation at the end of this branch returns early until the end
                    // point has an address as well, so a fix alone only fills the start views.
                    tv_startaddress.setText(qidianBean.getAddress());
                    if ("起始点".equals(qidianBean.getAddress())) {
                        tv_startperson.setVisibility(View.GONE);
                        tv_startpersonphone.setVisibility(View.GONE);
                    } else {
                        tv_startperson.setVisibility(View.VISIBLE);
                        tv_startpersonphone.setVisibility(View.VISIBLE);
                    }
                    // Both an empty value and the literal "-1" count as missing, for the name and
                    // the phone alike, and show "未填写"; onActivityResult applies the same rule to
                    // both points.
                    if (!TextUtils.isEmpty(qidianBean.getPersonName()) && !"-1".equals(qidianBean.getPersonName())) {
                        tv_startperson.setText(qidianBean.getPersonName());
                    } else {
                        tv_startperson.setText("未填写");
                    }
                    if (!TextUtils.isEmpty(qidianBean.getPersonPhone()) && !"-1".equals(qidianBean.getPersonPhone())) {
                        tv_startpersonphone.setText(qidianBean.getPersonPhone());
                    } else {
                        tv_startpersonphone.setText("未填写");
                    }

                    //配置订单
                    doCountDistantAndCost();
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());

                    ToastUtil.showShortToast("定位失败");
                }
            } else {
                ToastUtil.showShortToast("定位失败");
            }
        }
    };

    private PopupWindow mPopup;

    /**
     * Setup order matters: views must be bound before anything writes to them, initCheXingPopup
     * must build cheXingAdapter before intiChexingData calls notifyDataSetChanged on it, and
     * initMap must create mRouteSearch before any location fix or result can trigger a route
     * search. The two list requests run at the same time, each with its own loading dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_dai_jia);
        mContext = this;
        currentCarType = getIntent().getStringExtra("cartype");
        cyId = getIntent().getIntExtra("cyId", 0);
        LogUtil.e(TABTAG,"OrderDaiJiaActivity:"+currentCarType);
        LogUtil.e(TABTAG,"OrderDaiJiaActivity:cyId"+cyId);

        initViewAndEvent();

        initPayPopup();

        initMap();

        initCheXingPopup();

        intiChexingData();

        requestOhterXuQiu();

        requestagencyServiceList();

        // The pad's callbacks tie into the two-step password check: completion re-runs
        // toCheckIsPwdOrNot with the typed digits, and onPasswordCorrectly closes the pad after
        // the check has marked it correct.
        mKeypad = new PasswordKeypad();
        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new com.mock.alipay.Callback() {
            @Override
            public void onForgetPassword() {
                // Forgotten password opens the settings screen with pwdtype 2; the "no password
                // yet" response in toCheckIsPwdOrNot opens the same screen with pwdtype 1.
                Intent intent = new Intent(OrderDaiJiaActivity.this, SettingPwdActivity.class);
                intent.putExtra("pwdtype", 2);
                startActivity(intent);
            }

            @Override
            public void onInputCompleted(CharSequence password) {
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

        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it; on older versions the permission argument limits senders to apps holding that
        // permission. Either way onDestroy must unregister it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(Receiver, makeIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(Receiver, makeIntentFilter(), "com.teldaren.hbbuser.permission.PAY_RESULT", null);
        }

        // Runtime permissions exist from API 23, so only there is the request flow needed; older
        // versions locate right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtil.e(TAG, "checkPermissionForLocation()");
            checkPermissionForLocation();
        } else {
            initLocation();
        }
    }

    /**
     * 检查定位的动态权限。
     */
    private void checkPermissionForLocation() {
        // Asks for the location and storage groups together. On full success location starts; on
        // partial failure it still starts when write-external-storage and coarse location are both
        // held, otherwise it only shows "未获得定位权限" and the start point must be picked by hand.
        AndPermission.with(this)
                .permission(Permission.LOCATION, Permission.STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(OrderDaiJiaActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // 权限申请成功回调。
                        initLocation();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        if (AndPermission.hasPermission(OrderDaiJiaActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && AndPermission.hasPermission(OrderDaiJiaActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            // 权限已经允许了。
                            initLocation();
                        } else {
                            ToastUtil.showShortToast("未获得定位权限");
                        }
                    }
                }).start();
    }

    /**
     * Single entry point for starting location, used by both the permission callbacks and the
     * pre-M path in onCreate.
     */
    private void initLocation() {
        startSingleLocation();
    }

    /**
     * 开始定位
     */
    void startSingleLocation() {
        // The client is reused, but a fresh option object is applied on every call: one fix only,
        // with an address description for the start label, and caching off so a stale cached
        // position is not returned.
        if (locationClientSingle == null) {
            locationClientSingle = new AMapLocationClient(getApplicationContext());
        }
        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();

        // 单次
        locationClientOption.setOnceLocation(true);

        // 使用onLocationChanged回调获得地址描述。
        locationClientOption.setNeedAddress(true);
        locationClientOption.setLocationCacheEnable(false);

        locationClientSingle.setLocationOption(locationClientOption);
        locationClientSingle.setLocationListener(locationSingleListener);

        locationClientSingle.startLocation();
        // Shares progDialog with the route search; the location listener closes it as its first
        // step, whatever the outcome.
        showProgressDialog();
    }

    /**
     * 停止定位
     */
    void stopSingleLocation() {
        // Called from onDestroy before the client is destroyed; it does nothing if location never
        // started.
        if (null != locationClientSingle) {
            locationClientSingle.stopLocation();
        }
    }

    /**
     * Success handling for WeChat pay, reached only through the broadcast receiver; it mirrors the
     * Alipay success branch in handler with the same toast, result 200 and finish.
     */
    private void doWEICHATPAYSUC() {
        Toast.makeText(OrderDaiJiaActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
        Intent data = new Intent();
        OrderDaiJiaActivity.this.setResult(200, data);
        OrderDaiJiaActivity.this.finish();
    }

    /**
     * Matches a single action; the sender of the WeChat-pay result must use exactly this action
     * string, and onReceive compares against the same literal.
     */
    private static IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldaren.huodidi.ACTION_WEICHATPAYSUC");
        return intentFilter;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so a payment result broadcast only
     * finishes this activity while it is alive.
     */
    private final BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //微信支付成功
            if (intent.getAction().equals("com.teldaren.huodidi.ACTION_WEICHATPAYSUC")) {
                LogUtil.e(TAG, "微信支付成功");
                doWEICHATPAYSUC();
            }
        }
    };

    /**
     * Two-step wallet password check against payPwdChecksum. The confirm dialog calls it with an
     * empty password; a data.status of "OK" opens the keypad, whose completed entry calls this
     * again with the digits; "OK2" marks the pad correct and places the wallet order. Status 10064
     * opens password setup, 10066 shows "密码输入错误" on the pad, and any other status toasts the
     * server's info text.
     */
    private void toCheckIsPwdOrNot(String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", MyApplication.getUid());
            json.put("payPwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "uid==" + MyApplication.getUid());
        String param = json.toString();
        LogUtil.e(TAG, "检查有无密码->>");
        showDialog("检测中...");
        // The uid goes in a request header as well as in the body.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.payPwdChecksum, param, new MyCallBack() {
            @Override
            public void onError(String exception) {
                ToastUtil.showShortToast("PAY服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "响应succ:" + result);
                try {
                    JSONObject jsonmain = new JSONObject(result);
                    int status = jsonmain.getInt("status");
                    if (status == 200) {
                        // "data" is read as a string and parsed again as an object; if it has no
                        // "status" key a 200 response changes nothing.
                        if(new JSONObject(jsonmain.getString("data")).has("status")){
                            String canInsert = new JSONObject(jsonmain.getString("data")).getString("status");
                            LogUtil.e(TAG, "result==" + canInsert);
                            //输入密码
                            if ("OK".equals(canInsert)) {
                                mKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
                            }
                            //已经输入密码
                            if ("OK2".equals(canInsert)) {
                                mKeypad.setPasswordState(true);
                                mKeypad.dismiss();
                                // PAY_WAY is set here instead of in the wallet row click, because
                                // the wallet order is only placed after the server accepts the
                                // password.
                                PAY_WAY = PAY_QianBaoPAY;
                                requestPay(PAY_WAY, WHEN_USE);
                            }
                        }
                    } else if (status == 10064) {
                        //10064 表示没有支付密码 需要提示用户设置支付密码
                        Intent intent0 = new Intent(OrderDaiJiaActivity.this, SettingPwdActivity.class);
                        // pwdtype 1 asks the settings screen to create a password; no order is
                        // placed and the user must press the call button again afterwards.
                        intent0.putExtra("pwdtype", 1);
                        startActivity(intent0);
                    } else if (status == 10066) {
                        //10066 密码错误
                        mKeypad.setPasswordState(false, "密码输入错误");
                    } else {
                        ToastUtil.showShortToast(jsonmain.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Car types backing the popup list; filled once by intiChexingData and read by index in
     * onItemClick.
     */
    ArrayList<CheXing> chexings = new ArrayList<>();
    private CheXingAdapter cheXingAdapter;
    /**
     * Agency services and other needs loaded from the server; each picker screen returns the whole
     * list with its selection flags and replaces these, and the selected entries become
     * agencyService and otherNeed.
     */
    private ArrayList<DaLiFuWuBean> mDatalist = new ArrayList<>();
    private ArrayList<OtherXuQiuBean> mList = new ArrayList<>();
    /**
     * Builds eleven fixed car types numbered "1" to "11"; the number is what is sent as
     * carLicense. Row 0 is highlighted, but chexingnumstr stays empty until a row is tapped or a
     * pricing or ordering step fills in "1"/"面包车", which is the same first entry.
     */
    private void intiChexingData() {
        chexings.clear();

        CheXing item1 = new CheXing();
        item1.setChexingnum("1");
        item1.setChexingname("面包车");

        CheXing item2 = new CheXing();
        item2.setChexingnum("2");
        item2.setChexingname("小货车");

        CheXing item3 = new CheXing();
        item3.setChexingnum("3");
        item3.setChexingname("厢式货车");

        CheXing item4 = new CheXing();
        item4.setChexingnum("4");
        item4.setChexingname("平板车");

        CheXing item5 = new CheXing();
        item5.setChexingnum("5");
        item5.setChexingname("高栏车");

        CheXing item6 = new CheXing();
        item6.setChexingnum("6");
        item6.setChexingname("码头柜车");

        CheXing item7 = new CheXing();
        item7.setChexingnum("7");
        item7.setChexingname("保温车");

        CheXing item8 = new CheXing();
        item8.setChexingnum("8");
        item8.setChexingname("冷藏车");

        CheXing item9 = new CheXing();
        item9.setChexingnum("9");
        item9.setChexingname("自卸车");

        CheXing item10 = new CheXing();
        item10.setChexingnum("10");
        item10.setChexingname("轿车手动挡");

        CheXing item11 = new CheXing();
        item11.setChexingnum("11");
        item11.setChexingname("轿车自动挡");

        chexings.add(item1);
        chexings.add(item2);
        chexings.add(item3);
        chexings.add(item4);
        chexings.add(item5);
        chexings.add(item6);
        chexings.add(item7);
        chexings.add(item8);
        chexings.add(item9);
        chexings.add(item10);
        chexings.add(item11);

        // Relies on cheXingAdapter already holding this list, which initCheXingPopup ensures by
        // running first in onCreate.
        cheXingAdapter.notifyDataSetChanged();

        cheXingAdapter.setSelected(0);
    }

    /**
     * Builds the focusable car-type popup; its buttons and rows report back to this activity's
     * onClick and onItemClick. The background drawable is set because PopupWindow needs one on
     * older platform versions for outside touches to dismiss it.
     */
    private void initCheXingPopup() {
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_chexing, null);//总布局

        TextView tv_cancel_chexing = (TextView) popupView.findViewById(R.id.tv_cancel_chexing);
        TextView tv_ok_chexing = (TextView) popupView.findViewById(R.id.tv_ok_chexing);
        tv_cancel_chexing.setOnClickListener(this);
        tv_ok_chexing.setOnClickListener(this);

        ListView lv_popup_chexing = (ListView) popupView.findViewById(R.id.lv_popup_chexing);
        cheXingAdapter = new CheXingAdapter(chexings, this);
        lv_popup_chexing.setAdapter(cheXingAdapter);

        lv_popup_chexing.setOnItemClickListener(this);

        mPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setAnimationStyle(R.style.anim_popup_bottom);
        mPopup.setTouchable(true);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Undoes the 0.5 dimming that rl_chexing applies before showing the popup, however the
        // popup is closed.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(OrderDaiJiaActivity.this, 1f);
            }
        });
    }

    /**
     * setSelect(1) in initViewAndEvent overwrites this initial 0, so the dedicated option is the
     * starting choice.
     */
    int pricecategory = 0;//0拼车，1专车
    /**
     * Both are empty until a row is tapped or the default "1"/"面包车" is applied; onItemClick sets
     * them at once, so cancelling the popup keeps a tapped row as the choice while the label stays
     * unchanged.
     */
    String chexingnumstr = "";//车型编号
    String chexingnamestr = "";//车型名称
    /**
     * Filled from the bank-transfer screen result just before the bank-transfer order; for every
     * other channel they go out as empty strings.
     */
    String bankCard = "";//银行卡号
    String transactionNumber = "";//交易流水

    /**
     * Sent unchanged in the order body; nothing here assigns them, so they are sent as empty
     * strings.
     */
    String workPower = "";//工具
    String workPrice = "";//工作价
    String workTime = "";//工作时间
    String pathwayNumber = "";//途经点个数

    /**
     * Must run before any route search, since searchRouteResult calls mRouteSearch directly.
     */
    private void initMap() {
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }

    /**
     * Posts an empty JSON object and, on status 200, rebuilds mDatalist from data.list with every
     * entry unselected, then resets the agency label to "未选择", which keeps both call buttons
     * blocked until a service is picked. A missing key in an entry throws, ends the loop and
     * leaves the entries read so far. Non-200 responses show nothing.
     */
    private void requestagencyServiceList() {


        LogUtil.e(TAG, "请求内容" + "---" + UrlPath.agencyServiceList);
        showDialog("代理服务加载中");


        JSONObject json = new JSONObject();
        String param = json.toString();

        HttpUtil.doPostRequest(UrlPath.agencyServiceList, param, new MyCallBack() {
            @Override
            public void onError(String exception) {
                dismissDialog();
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        mDatalist.clear();
                        JSONArray jsonArray = new JSONObject(jsonObject.getString("data")).getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DaLiFuWuBean tmp = new DaLiFuWuBean();

                            JSONObject daJJSONObject = jsonArray.getJSONObject(i);
                            tmp.setService_content(daJJSONObject.getString("service_content"));
                            tmp.setContacts_phone(daJJSONObject.getString("contacts_phone"));
                            tmp.setPrice_pro(daJJSONObject.getDouble("price_pro"));
                            tmp.setCompany_name(daJJSONObject.getString("company_name"));
                            tmp.setUser_taxes(daJJSONObject.getDouble("user_taxes"));
                            tmp.setCompany_bank(daJJSONObject.getString("company_bank"));
                            tmp.setAs_id(daJJSONObject.getInt("as_id"));
                            tmp.setCompany_account(daJJSONObject.getString("company_account"));
                            tmp.setDriver_taxes(daJJSONObject.getDouble("driver_taxes"));
                            tmp.setContacts_name(daJJSONObject.getString("contacts_name"));

                            tmp.setSelected(false);
                            mDatalist.add(tmp);
                        }
                        LogUtil.e(TAG, "代理服务==" + mDatalist.size());

                        // The label text "未选择" is the flag the call buttons test; onActivityResult
                        // replaces it only for a selected as_id of 1, 2 or 3.
                        tv_agency.setText("未选择");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    int isInsure = 3;
    /**
     * Comma-joined other_id values of the selected other needs, rebuilt from mList by
     * requestcostBreakdown and requestPay before each use.
     */
    String otherNeed = "";
    /**
     * as_id of the selected agency service, -1 meaning none, which is sent as an empty string. The
     * loops only assign when an entry is selected, so a value once set stays when the new list has
     * nothing selected.
     */
    int agencyService = -1;

    /**
     * Loads other needs from otherList into mList, all unselected. Its loading indicator is
     * ldother, separate from the showDialog one that requestagencyServiceList opens right after in
     * onCreate; each callback closes only its own. Unlike the agency request, a non-200 status
     * toasts the server's info text.
     */
    private void requestOhterXuQiu() {
        showOtherDialog("加载中");
        JSONObject json = new JSONObject();
        String param = json.toString();
        LogUtil.e(TAG, "param:" + param);
        HttpUtil.doPostRequest(UrlPath.otherList, param, new MyCallBack() {
            @Override
            public void onError(String exception) {
                dismissOtherDialog();
                ToastUtil.showShortToast("OhterXuQiu服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissOtherDialog();
                LogUtil.e(TAG, "请求返回" + result);
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    int status = jsonobj.getInt("status");
                    if (status == 200) {
                        JSONObject json = new JSONObject(jsonobj.getString("data"));
                        JSONArray jsonArray = json.getJSONArray("list");
                        mList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            OtherXuQiuBean tmp = new OtherXuQiuBean();
                            tmp.setPrice(jsonArray.getJSONObject(i).getDouble("price"));
                            tmp.setOther_id(jsonArray.getJSONObject(i).getInt("other_id"));
                            tmp.setNeed_name(jsonArray.getJSONObject(i).getString("need_name"));

                            tmp.setSelect(false);
                            mList.add(tmp);
                        }
                        LogUtil.e(TAG, "其它需求" + mList.size());
                    } else {
                        ToastUtil.showShortToast(jsonobj.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    private LoadingDialog ldother;
    /**
     * Creates a new LoadingDialog on every call and keeps only the latest, which blocks the back
     * key while shown; dismissOtherDialog closes that latest one.
     */
    public void showOtherDialog(String title) {
        ldother = new LoadingDialog(this);
        ldother.setLoadingText(title)
                .setSuccessText("加载成功")
                .setInterceptBack(true)
                .setLoadSpeed(LoadingDialog.Speed.SPEED_ONE)
                .setRepeatCount(10)
                .show();
    }

    public void dismissOtherDialog() {
        if (null != ldother) {
            ldother.close();
        }
    }

    /**
     * Binds the views kept in fields and wires every clickable one to onClick. The header shows
     * currentCarType, so onCreate must read the intent before calling this, and it ends by
     * selecting the dedicated option.
     */
    private void initViewAndEvent() {

        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(currentCarType);

        viewContent = findViewById(R.id.layout_order);

        ll_shifadian = (LinearLayout) findViewById(R.id.ll_shifadian);
        ll_shifadian.setOnClickListener(this);
        tv_startaddress = (TextView) findViewById(R.id.tv_startaddress);
        tv_startperson = (TextView) findViewById(R.id.tv_startperson);
        tv_startpersonphone = (TextView) findViewById(R.id.tv_startpersonphone);
        ll_jieshudian = (LinearLayout) findViewById(R.id.ll_jieshudian);
        ll_jieshudian.setOnClickListener(this);
        tv_endaddress = (TextView) findViewById(R.id.tv_endaddress);
        tv_endperson = (TextView) findViewById(R.id.tv_endperson);
        tv_endpersonphone = (TextView) findViewById(R.id.tv_endpersonphone);

        RelativeLayout rl_chexing = (RelativeLayout) findViewById(R.id.rl_chexing);
        rl_chexing.setOnClickListener(this);
        tv_chexin = (TextView) findViewById(R.id.tv_chexin);

        RelativeLayout rl_dailifuwu = (RelativeLayout) findViewById(R.id.rl_dailifuwu);
        rl_dailifuwu.setOnClickListener(this);
        tv_agency = (TextView) findViewById(R.id.tv_agency);

        RelativeLayout rl_other = (RelativeLayout) findViewById(R.id.rl_other);
        rl_other.setOnClickListener(this);

        CheckBox cb_xieyi = (CheckBox) findViewById(R.id.cb_xieyi);
        cb_xieyi.setOnCheckedChangeListener(this);

        TextView tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        TextView tv_pricedetail = (TextView) findViewById(R.id.tv_pricedetail);
        tv_pricedetail.setOnClickListener(this);

        ll_pinche = (LinearLayout) findViewById(R.id.ll_pinche);
        ll_pinche.setOnClickListener(this);
        tv_pingcheprice = (TextView) findViewById(R.id.tv_pingcheprice);
        TextView tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);

        ll_zhuanche = (LinearLayout) findViewById(R.id.ll_zhuanche);
        ll_zhuanche.setOnClickListener(this);
        tv_zhuangcheprice = (TextView) findViewById(R.id.tv_zhuangcheprice);
        TextView tv_tempbeishu = (TextView) findViewById(R.id.tv_tempbeishu);

        tv_distants = (TextView) findViewById(R.id.tv_distants);
        tv_timecost = (TextView) findViewById(R.id.tv_timecost);


        ll_usecar = (LinearLayout) findViewById(R.id.ll_usecar);
        btn_now_usecar = (TextView) findViewById(R.id.btn_now_usecar);
        btn_now_usecar.setOnClickListener(this);
        btn_yuyue_usecar = (TextView) findViewById(R.id.btn_yuyue_usecar);
        btn_yuyue_usecar.setOnClickListener(this);

        setSelect(1);
    }

    /**
     * Clears tab state through reSetTab, then records 0 or 1 as pricecategory; any other value
     * only clears.
     */
    private void setSelect(int i){
        reSetTab();
        switch (i){
            case 0:
                pricecategory = 0;
                break;
            case 1:
                pricecategory = 1;
                break;
            default:
                break;
        }
    }

    private LinearLayout ll_usecar;
    private void reSetTab() {
    }

    private void showDatePickerView() {
    }

    /**
     * Builds the payment chooser; each row's click arrives in onClick by view id. tv_qianbaozhifu
     * is kept in a field so requestMyWallet can show the balance on the wallet row; the
     * cash-on-delivery row is hidden. Dismissal restores window alpha as with the car-type popup.
     */
    private void initPayPopup() {
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.layout_zhifu_popup, null);

        //取消
        TextView tv_cancel_dismiss = (TextView) popupView.findViewById(R.id.iv_cancel_dismiss);
        //钱包支付
        LinearLayout ll_qianbaozhifu = (LinearLayout) popupView.findViewById(R.id.ll_qianbaozhifu);
        tv_qianbaozhifu = (TextView) popupView.findViewById(R.id.tv_qianbaozhifu);
        //微信支付
        LinearLayout ll_weixinzhifu = (LinearLayout) popupView.findViewById(R.id.ll_weixinzhifu);
        //支付宝支付
        LinearLayout ll_zhifubaozhifu = (LinearLayout) popupView.findViewById(R.id.ll_zhifubaozhifu);
        //公对公支付
        LinearLayout ll_gongduigongzhifu = (LinearLayout) popupView.findViewById(R.id.ll_gongduigongzhifu);
        //代付
        LinearLayout ll_daifu = (LinearLayout) popupView.findViewById(R.id.ll_daifu);
        //货到付款
        LinearLayout ll_huodaofukuan = (LinearLayout) popupView.findViewById(R.id.ll_huodaofukuan);
        ll_huodaofukuan.setVisibility(View.GONE);

        tv_cancel_dismiss.setOnClickListener(this);
        ll_qianbaozhifu.setOnClickListener(this);
        ll_weixinzhifu.setOnClickListener(this);
        ll_zhifubaozhifu.setOnClickListener(this);
        ll_gongduigongzhifu.setOnClickListener(this);
        ll_daifu.setOnClickListener(this);
        ll_huodaofukuan.setOnClickListener(this);

        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(OrderDaiJiaActivity.this, 1f);
            }
        });
    }

    /**
     * Sets the window alpha and toggles FLAG_DIM_BEHIND to match; exactly 1 clears the dim flag
     * and any other value sets it. Callers pass 0.5f when a popup opens and 1f from the popups'
     * dismiss listeners.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    /**
     * All view clicks go through here. Most order actions first require the start and end labels
     * to differ from their placeholders "起始点"/"结束点"; the call buttons also need an agency service
     * and a logged-in uid, otherwise the login screen opens and nothing else happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_agreement:
                //查看服务协议条款
                LogUtil.e(TAG, "tv_agreement");
                break;
            case R.id.ll_pinche:
                setSelect(0);
                break;
            case R.id.ll_zhuanche:
                setSelect(1);
                break;
            //立即呼叫
            case R.id.btn_now_usecar:
                // WHEN_USE is recorded before validation so that the later wallet, password and
                // payment steps know this is an immediate order.
                WHEN_USE = NOW;
                if ("起始点".equals(tv_startaddress.getText().toString())){
                    ToastUtil.showShortToast("请先选择起始点");
                    return;
                }
                if("结束点".equals(tv_endaddress.getText().toString())){
                    ToastUtil.showShortToast("请先选择结束点");
                    return;
                }
                if("未选择".equals(tv_agency.getText().toString())){
                    ToastUtil.showShortToast("请先选择代理服务");
                    return;
                }
                // Immediate orders go straight to the wallet query, which opens the payment popup;
                // reservations pick a time first.
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {

                    requestMyWallet();

                }
                break;
            //预约呼叫
            case R.id.btn_yuyue_usecar:
                WHEN_USE = YUYUE;
                if ("起始点".equals(tv_startaddress.getText().toString())){
                    ToastUtil.showShortToast("请先选择起始点");
                    return;
                }
                if("结束点".equals(tv_endaddress.getText().toString())){
                    ToastUtil.showShortToast("请先选择结束点");
                    return;
                }
                if("未选择".equals(tv_agency.getText().toString())){
                    ToastUtil.showShortToast("请先选择代理服务");
                    return;
                }
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // The time picker's callback stores appointmentTime and then runs the same
                    // wallet query.
                    showDiDiTimePicker();
                }
                break;

            case R.id.ll_shifadian:
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(OrderDaiJiaActivity.this, LoginActivity.class));
                } else {
                    // orderposition comes back as "position" in the result and decides whether the
                    // start (0) or end (1) point is updated; both requests share
                    // SELECT_ADDDRESSPIONT.
                    Intent intent0 = new Intent(OrderDaiJiaActivity.this, FaHuoInfoActivity.class);
                    intent0.putExtra("orderposition", 0);
                    intent0.putExtra("addresstype", 4);
                    intent0.putExtra("type", 1);
                    startActivityForResult(intent0, SELECT_ADDDRESSPIONT);
                }
                break;
            case R.id.ll_jieshudian:
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(OrderDaiJiaActivity.this, LoginActivity.class));
                } else {
                    Intent intent1 = new Intent(OrderDaiJiaActivity.this, FaHuoInfoActivity.class);
                    intent1.putExtra("orderposition", 1);
                    intent1.putExtra("addresstype", 5);
                    intent1.putExtra("type", 3);
                    startActivityForResult(intent1, SELECT_ADDDRESSPIONT);
                }
                break;
            case R.id.rl_chexing:
                if ("起始点".equals(tv_startaddress.getText().toString())){
                    ToastUtil.showShortToast("请先选择起始点");
                    return;
                }
                if("结束点".equals(tv_endaddress.getText().toString())){
                    ToastUtil.showShortToast("请先选择结束点");
                    return;
                }
                // Dims the window before showing; the popup's dismiss listener restores it.
                backgroundAlpha(this, 0.5f);
                mPopup.showAtLocation(viewContent, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rl_dailifuwu:
                if ("起始点".equals(tv_startaddress.getText().toString())){
                    ToastUtil.showShortToast("请先选择起始点");
                    return;
                }
                if("结束点".equals(tv_endaddress.getText().toString())){
                    ToastUtil.showShortToast("请先选择结束点");
                    return;
                }
                Intent intent2 = new Intent(OrderDaiJiaActivity.this, DaiLiFuWuActivity.class);
                // The list is passed as a Serializable extra, and the picker returns it under
                // "dailifuwu" with the selection flags set; onActivityResult replaces mDatalist
                // with it.
                intent2.putExtra("mDatalist", mDatalist);
                startActivityForResult(intent2, SELECT_DALIFUWU);
                break;
            case R.id.rl_other:
                if ("起始点".equals(tv_startaddress.getText().toString())){
                    ToastUtil.showShortToast("请先选择起始点");
                    return;
                }
                if("结束点".equals(tv_endaddress.getText().toString())){
                    ToastUtil.showShortToast("请先选择结束点");
                    return;
                }
                Intent intent5 = new Intent(OrderDaiJiaActivity.this, OtherXuQiuActivity.class);
                intent5.putExtra("mList", mList);
                startActivityForResult(intent5, SELECT_OTHERXUQIU);
                break;
            case R.id.tv_pricedetail:
                if ("起始点".equals(tv_startaddress.getText().toString())){
                    ToastUtil.showShortToast("请先选择起始点");
                    return;
                }
                if("结束点".equals(tv_endaddress.getText().toString())){
                    ToastUtil.showShortToast("请先选择结束点");
                    return;
                }
                // Both values are nonzero only after a route was found (kilometer is at least 1)
                // and a cost breakdown returned a price; before that only a toast is shown.
                if (0.0 != price && 0.0 != kilometer) {
                    LogUtil.e(TAG,"chexingnumstr=="+chexingnumstr);
                    Intent intentt = new Intent(OrderDaiJiaActivity.this, PriceDetailActivity.class);
                    // Extras mirror the cost-breakdown request so the detail screen can ask for
                    // the same breakdown; isInsure is an empty string here too.
                    intentt.putExtra("orderType", cyId);
                    intentt.putExtra("workPower", "");
                    intentt.putExtra("workTime", "");
                    intentt.putExtra("totalDistance", kilometer);
                    intentt.putExtra("carSpecification", "");
                    intentt.putExtra("isInsure", "");
                    intentt.putExtra("otherNeed", otherNeed);
                    intentt.putExtra("agencyService", agencyService);
                    intentt.putExtra("carLicense", chexingnumstr);
                    startActivity(intentt);
                } else {
                    ToastUtil.showShortToast("请先选择起始地址");
                }
                break;
            case R.id.iv_cancel_dismiss:
                mPopupWindow.dismiss();
                break;
            case R.id.ll_huodaofukuan:
                LogUtil.i(TAG, "ll_huodaofukuan");
                ToastUtil.showShortToast("ll_huodaofukuan-待开发");
                break;

            // Wallet path: confirm dialog, then toCheckIsPwdOrNot("") starts the password
            // exchange, and only its "OK2" answer places the order.
            case R.id.ll_qianbaozhifu:
                LogUtil.i(TAG, "ll_qianbaozhifu");
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    showPayConfirmDialog();
                }
                break;
            case R.id.ll_gongduigongzhifu:
                LogUtil.i(TAG, "ll_gongduigongzhifu");
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Bank transfer: the order is placed in onActivityResult once
                    // GongDuiGongActivity returns RESULT_OK with a card and a transaction number.
                    startActivityForResult(new Intent(OrderDaiJiaActivity.this, GongDuiGongActivity.class), SELECT_BANK);
                }
                break;
            case R.id.ll_zhifubaozhifu:
                //支付宝支付

                mPopupWindow.dismiss();

                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {

                    // Alipay and WeChat place the order at once; requestPay then hands the
                    // server's response to the matching SDK.
                    PAY_WAY = PAY_ALIPAY;
                    requestPay(PAY_WAY, WHEN_USE);
                }
                break;
            case R.id.ll_weixinzhifu:
                mPopupWindow.dismiss();

                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    PAY_WAY = PAY_WECHAT;
                    requestPay(PAY_WAY, WHEN_USE);
                }

                break;

            case R.id.ll_daifu:
                LogUtil.i(TAG, "ll_daifu");
                ToastUtil.showShortToast("ll_daifu-待开发");
                break;
            case R.id.tv_cancel_chexing:
                mPopup.dismiss();
                break;
            case R.id.tv_ok_chexing:
                // chexingnamestr is empty only if no row was ever tapped and no pricing step has
                // applied the default car type yet.
                if (TextUtils.isEmpty(chexingnamestr)) {
                    ToastUtil.showShortToast("请选择车型");
                    return;
                }
                tv_chexin.setText(chexingnamestr);
                mPopup.dismiss();
                // Car type is sent as carLicense in the cost request, so confirming a type
                // re-prices the route.
                doCountDistantAndCost();
                break;
            default:
                break;

        }

    }

    /**
     * Posts to driverBalance with the uid header; on status 200 with a "balance" key it writes the
     * balance into the wallet row and opens the dimmed payment popup. Formatting uses grouping and
     * two decimals, so 12345.6 shows as "12,345.60". A 200 without "balance" shows no popup at
     * all.
     */
    private void requestMyWallet() {


        JSONObject json = new JSONObject();
        String param = json.toString();
        LogUtil.e(TAG, "请求列表" + param);
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.driverBalance, param, new MyCallBack() {
            @Override
            public void onError(String exception) {
                dismissDialog();
                ToastUtil.showShortToast("服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "列表响应" + result);
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    int status = jsonobj.getInt("status");
                    if (status == 200) {

                        JSONObject data = jsonobj.getJSONObject("data");
                        if (data.has("balance")) {
                            double balance = data.getDouble("balance");
                            String balanceshow = new DecimalFormat("#,##0.00").format(balance);
                            LogUtil.e(TAG, "现在用车==" + balanceshow);
                            tv_qianbaozhifu.setText("钱包支付 (余额" + balanceshow + "元)");
                            backgroundAlpha(OrderDaiJiaActivity.this, 0.5f);
                            mPopupWindow.showAtLocation(viewContent, Gravity.BOTTOM, 0, 0);
                        }
                    } else {
                        ToastUtil.showShortToast(jsonobj.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reservation time as returned by DateUtil.getStringToDate; requestPay sends it only when
     * secondaryType is not 1.
     */
    long appointmentTime;//预约用车的时间

    /**
     * Parses the picker's text with the pattern "yyyy-MM-dd-HH点mm分" and then runs the wallet
     * query, so a reservation reaches the payment popup only after a time is chosen.
     */
    private void showDiDiTimePicker() {
        DiDiUtil.alertTimerPicker(OrderDaiJiaActivity.this, new DiDiUtil.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String time) {
                LogUtil.e(TAG, "---====---" + time);

                appointmentTime = DateUtil.getStringToDate(time, "yyyy-MM-dd-HH点mm分");
                LogUtil.e(TAG, "appointmentTime==" + appointmentTime);
                LogUtil.e(TAG, "orginalstr==" + DateUtil.getDateToString(appointmentTime, "yyyy-MM-dd HH:mm:ss"));
                requestMyWallet();

            }
        });
    }

    Dialog payTipsDialog;
    /**
     * Builds a new non-cancelable confirm dialog on each call that shows the current price; cancel
     * just closes it, and OK starts the password check with an empty password. The price label on
     * the page is rewritten with the same formatted value.
     */
    private void showPayConfirmDialog() {
        payTipsDialog = new Dialog(this);
        // requestFeature must be called before setContentView, since window features cannot change
        // once content has been added.
        payTipsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //使用自定义title
        payTipsDialog.setContentView(R.layout.inputdialog_content);
        payTipsDialog.setTitle(null);
        payTipsDialog.setCancelable(false);
        payTipsDialog.setCanceledOnTouchOutside(false);//按其它地方不消失
        payTipsDialog.show();
        TextView title = (TextView) payTipsDialog.findViewById(R.id.logindialog_title);
        title.setText("提示");
        TextView tv_showmessage = (TextView) payTipsDialog.findViewById(R.id.logindialog_mess);
        String balanceshow = new DecimalFormat("#,##0.00").format(price);
        tv_zhuangcheprice.setText(balanceshow);
        tv_showmessage.setText("您确定支出" + balanceshow + "元");
        EditText et_yaoqingcode = (EditText) payTipsDialog.findViewById(R.id.et_yaoqingcode);
        et_yaoqingcode.setVisibility(View.GONE);
        Button btn_cancel = (Button) payTipsDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        Window dialogWindow1 = payTipsDialog.getWindow();
        // A transparent background lets the layout draw its own edges; the width is 80% of the
        // display, for example 864 px on a 1080 px wide screen.
        dialogWindow1.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lps1 = dialogWindow1.getAttributes();
        dialogWindow1.setGravity(Gravity.CENTER);
        double d = dialogWindow1.getWindowManager().getDefaultDisplay().getWidth(); //获取屏幕宽
        lps1.width = (int) (d * 0.8);
        dialogWindow1.setAttributes(lps1);

    }


    /*payMethodetail 1微信支付，2支付宝支付，3银联支付   4钱包支付*/
    private void requestPay(final int paywhat, final int secondaryType) {

        // Returns silently when the start or end point is missing, with the same tests as
        // doCountDistantAndCost. Otherwise it fills the default car type if needed, rebuilds
        // pathway, otherNeed and agencyService, posts placeAnOrder with the uid header and hands
        // the response to the branch for paywhat. totalDistance and totalPrice come from the last
        // route and cost breakdown, so 0.0 is sent if none has completed.
        StringBuilder sb = new StringBuilder();
        if(TextUtils.isEmpty(qidianBean.getAddress()))
            return;
        if("起始点".equals(qidianBean.getAddress()))
            return;
        LatLonPoint mStartPoint = new LatLonPoint(qidianBean.getLatitude(), qidianBean.getLongitude());
        LogUtil.e(TAG,"mStartPoint:"+qidianBean.getLatitude()+","+qidianBean.getLongitude());
        if(TextUtils.isEmpty(zhongdianBean.getAddress())){
            return;
        }
        if("结束点".equals(zhongdianBean.getAddress())){
            return;
        }
        LatLonPoint mEndPoint = new LatLonPoint(zhongdianBean.getLatitude(), zhongdianBean.getLongitude());
        LogUtil.e(TAG,"mEndPoint:"+zhongdianBean.getLatitude()+","+zhongdianBean.getLongitude());

        if(TextUtils.isEmpty(chexingnamestr)){
        chexingnumstr = "1";
        chexingnamestr = "面包车";
        tv_chexin.setText(chexingnamestr);
        LogUtil.e(TAG,chexingnamestr);
    }
        // Each point becomes "address/longitude/latitude/name/phone", longitude first, with the
        // name left empty when it is "未填写" or blank; the two records are joined by ",", for
        // example "Start/113.25/23.13//phoneA,End/113.30/23.20/nameB/phoneB".
        if ("未填写".equals(qidianBean.getPersonName()) || TextUtils.isEmpty(qidianBean.getPersonName())) {
        sb.append(qidianBean.getAddress() + "/" + qidianBean.getLongitude() + "/" + qidianBean.getLatitude() + "/" + "" + "/" + qidianBean.getPersonPhone());
    } else {
        sb.append(qidianBean.getAddress() + "/" + qidianBean.getLongitude() + "/" + qidianBean.getLatitude() + "/" + qidianBean.getPersonName() + "/" + qidianBean.getPersonPhone());
    }
        sb.append(",");
        if ("未填写".equals(zhongdianBean.getPersonName()) || TextUtils.isEmpty(zhongdianBean.getPersonName())) {
        sb.append(zhongdianBean.getAddress() + "/" + zhongdianBean.getLongitude() + "/" + zhongdianBean.getLatitude() + "/" + ""+ "/" + zhongdianBean.getPersonPhone());
    } else {

        sb.append(zhongdianBean.getAddress() + "/" + zhongdianBean.getLongitude() + "/" + zhongdianBean.getLatitude() + "/" + zhongdianBean.getPersonName() + "/" + zhongdianBean.getPersonPhone());
    }

        String pathway = sb.toString();

        LogUtil.e(TAG,"pathway:"+pathway);

        // Same joining as in requestcostBreakdown: selected ids 2, 5 and 9 give "2,5,9", no
        // selection gives "", so the order carries the needs selected now even if they changed
        // after the last price.
        ArrayList<OtherXuQiuBean> mVIPType = new ArrayList<>();
        otherNeed = "";
        for (int i = 0; i < mList.size(); i++) {
        if (mList.get(i).isSelect()) {
            mVIPType.add(mList.get(i));
        }
    }
        if (mVIPType.size() == 0) {
        otherNeed = "";
    } else {
        for (int i = 0; i < mVIPType.size(); i++) {
            if(i == mVIPType.size()-1){
                otherNeed = otherNeed.concat(mVIPType.get(i).getOther_id()+"");
            }else{
                otherNeed = otherNeed.concat(mVIPType.get(i).getOther_id()+"").concat(",");
            }
        }
    }

        LogUtil.e(TAG,"--otherNeed:"+otherNeed);

        // If several entries are flagged, the last one in list order wins.
        for (int i = 0; i < mDatalist.size(); i++) {
        if (mDatalist.get(i).isSelected()) {
            agencyService = mDatalist.get(i).getAs_id();
        }
    }
        LogUtil.e(TAG,"--agencyService==" + agencyService);

        LogUtil.e(TAG, "->>" + UrlPath.placeAnOrder);
        JSONObject json = new JSONObject();
        try {
        json.put("uid", MyApplication.getUid());
        json.put("orderType", cyId);
        json.put("tradeType", paywhat);
        json.put("b2bType", "");
        json.put("bankCard", bankCard);
        json.put("transactionNumber", transactionNumber);
        json.put("workPower", workPower);
        json.put("workTime", workTime);
        json.put("pathway", pathway);
        json.put("pathwayNumber", pathwayNumber);
        json.put("totalDistance", kilometer);
        json.put("totalPrice", price);

        json.put("otherNeed", otherNeed);
        json.put("carSpecification", "");
        if(-1 == agencyService){
            json.put("agencyService", "");
        }else{
            json.put("agencyService", agencyService);
        }

        // secondaryType is WHEN_USE; only the immediate value 1 sends an empty appointmentTime,
        // any other sends the stored reservation time.
        json.put("status", 0);
        json.put("secondaryType", secondaryType);

        if(1 == secondaryType){
            json.put("appointmentTime", "");
        }else{
            json.put("appointmentTime", appointmentTime);
        }
        json.put("carLicense", chexingnumstr);
        json.put("discountsId", "");

    } catch (JSONException e) {
        e.printStackTrace();
    }
        LogUtil.e(TAG, "uid==" + MyApplication.getUid());
        String param = json.toString();
        LogUtil.e(TAG, "请求生成订单->>" + param);
        showDialog("正在支付...");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.placeAnOrder, param, new MyCallBack() {
            @Override
            public void onError(String exception) {
                dismissDialog();
                ToastUtil.showShortToast("PAY服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "生成订单响应succ:" + result);
                // Exactly one of the four branches below runs, chosen by paywhat; each checks
                // status 200 and otherwise toasts the server's info text.
                if(paywhat == PAY_WECHAT) {
                    //微信支付
                    try {
                        JSONObject jsonobj = new JSONObject(result);
                        int status = jsonobj.getInt("status");
                        if (status == 200) {

                            // "data" is a string field, parsed again for each key; all seven keys
                            // must be present, or the JSONException is only printed and no payment
                            // starts.
                            String timeStamp = new JSONObject(jsonobj.getString("data")).getString("timestamp");
                            String sign = new JSONObject(jsonobj.getString("data")).getString("sign");
                            String partnerid = new JSONObject(jsonobj.getString("data")).getString("partnerid");
                            String noncestr = new JSONObject(jsonobj.getString("data")).getString("noncestr");
                            String prepay_id = new JSONObject(jsonobj.getString("data")).getString("prepay_id");
                            String pack = new JSONObject(jsonobj.getString("data")).getString("package");

                            String outTradeNo = new JSONObject(jsonobj.getString("data")).getString("out_trade_no");//订单号

                            // The same app id string is used for the API object, registration and
                            // the request, and they must agree. This branch never finishes the
                            // activity; success comes back through the broadcast handled by
                            // Receiver.
                            api = WXAPIFactory.createWXAPI(OrderDaiJiaActivity.this, "YOUR_WECHAT_APP_ID");
                            api.registerApp("YOUR_WECHAT_APP_ID");
                            PayReq request = new PayReq();
                            request.appId = "YOUR_WECHAT_APP_ID";
                            request.partnerId = partnerid;
                            request.prepayId = prepay_id;
                            request.packageValue = pack;
                            request.nonceStr = noncestr;
                            request.timeStamp = timeStamp;
                            request.sign = sign;
                            request.extData = "app data"; // optional
                            api.sendReq(request);
                        } else {
                            ToastUtil.showShortToast(jsonobj.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(paywhat == PAY_ALIPAY) {
                    //支付宝支付
                    try {
                        JSONObject jsonobj = new JSONObject(result);
                        int status = jsonobj.getInt("status");
                        if (status == 200) {

                            String orderStr = new JSONObject(jsonobj.getString("data")).getString("orderStr");

                            final String order = orderStr;
                            // PayTask.pay blocks until the Alipay flow returns, so it runs on a
                            // new thread, and its raw result string is posted to handler, which
                            // decides success on the main thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(OrderDaiJiaActivity.this);
                                    String result = alipay.pay(order, true);
                                    Message msg = new Message();
                                    msg.what = ALIPAY_RESULT_FLAG;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastUtil.showShortToast(jsonobj.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast("支付失败");
                    }
                }
                // Bank transfer needs no SDK step: a 200 means the order with the card and
                // transaction number was accepted, and the activity finishes with 200.
                if(paywhat == PAY_UNIONPAY) {
                    try {
                        JSONObject jsonobj = new JSONObject(result);
                        int status = jsonobj.getInt("status");
                        if (status == 200) {
                            LogUtil.e(TAG, "status==200");

                            Intent intent5 = new Intent();
                            OrderDaiJiaActivity.this.setResult(200, intent5);
                            OrderDaiJiaActivity.this.finish();
                        } else {
                            ToastUtil.showShortToast(jsonobj.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Wallet payment is settled on the server side, so a 200 finishes with result 200
                // right away.
                if(paywhat == PAY_QianBaoPAY) {
                    try {
                        JSONObject jsonobj = new JSONObject(result);
                        int status = jsonobj.getInt("status");
                        if (status == 200) {
                            LogUtil.e(TAG, "钱包支付：status==200");
                            if(new JSONObject(jsonobj.getString("data")).has("balance")){
                                Double balance = new JSONObject(jsonobj.getString("data")).getDouble("balance");
                            }

                            Intent intent5 = new Intent();
                            OrderDaiJiaActivity.this.setResult(200, intent5);
                            OrderDaiJiaActivity.this.finish();
                        } else {
                            ToastUtil.showShortToast(jsonobj.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Request codes for the screens opened with startActivityForResult; onActivityResult matches
     * requestCode and ignores anything but RESULT_OK.
     */
    private static final int SELECT_ADDDRESSPIONT = 1;
    private static final int SELECT_LUXIAN = 2;
    private static final int SELECT_BAOXIAN = 3;
    private static final int SELECT_DALIFUWU = 4;
    private static final int SELECT_OTHERXUQIU = 5;
    private static final int SELECT_BANK = 6;

    /**
     * Handles only RESULT_OK results and reads data without a null check. Address, agency service
     * and other-needs results update state and re-price; the bank result places the bank-transfer
     * order directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_ADDDRESSPIONT && resultCode == RESULT_OK) {
            // A missing position means 0, the start point; missing coordinates become 0, and a
            // missing or empty name or phone becomes "".
            int pos = data.getIntExtra("position", 0);
            LogUtil.e("LUTZ", "back 界面拿到的==" + pos);
            String address = data.getStringExtra("address");
            Double longitude = data.getDoubleExtra("longitude", 0);
            Double latitude = data.getDoubleExtra("latitude", 0);
            String personname = data.getStringExtra("personname");
            if (TextUtils.isEmpty(personname)) {
                personname = "";
            }
            String phone = data.getStringExtra("phone");
            if (TextUtils.isEmpty(phone)) {
                phone = "";
            }
            LogUtil.e(TAG, address);
            LogUtil.e(TAG, "" + longitude);
            LogUtil.e(TAG, "" + latitude);
            LogUtil.e(TAG, personname);
            LogUtil.e(TAG, phone);

            // Positions other than 0 and 1 change nothing, but the route is still recalculated
            // below.
            switch (pos) {
                case 0:
                    qidianBean.setAddress(address);
                    qidianBean.setPersonName(personname);
                    qidianBean.setPersonPhone(phone);
                    qidianBean.setLongitude(longitude);
                    qidianBean.setLatitude(latitude);
                    tv_startaddress.setText(qidianBean.getAddress());
                    if ("起始点".equals(qidianBean.getAddress())) {
                        tv_startperson.setVisibility(View.GONE);
                        tv_startpersonphone.setVisibility(View.GONE);
                    } else {
                        tv_startperson.setVisibility(View.VISIBLE);
                        tv_startpersonphone.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(qidianBean.getPersonName()) && !"-1".equals(qidianBean.getPersonName())) {
                        tv_startperson.setText(qidianBean.getPersonName());
                    } else {
                        tv_startperson.setText("未填写");
                    }
                    if (!TextUtils.isEmpty(qidianBean.getPersonPhone()) && !"-1".equals(qidianBean.getPersonPhone())) {
                        tv_startpersonphone.setText(qidianBean.getPersonPhone());
                    } else {
                        tv_startpersonphone.setText("未填写");
                    }
                    break;
                case 1:
                    zhongdianBean.setAddress(address);
                    zhongdianBean.setPersonName(personname);
                    zhongdianBean.setPersonPhone(phone);
                    zhongdianBean.setLongitude(longitude);
                    zhongdianBean.setLatitude(latitude);
                    tv_endaddress.setText(zhongdianBean.getAddress());
                    if ("结束点".equals(zhongdianBean.getAddress())) {
                        tv_endperson.setVisibility(View.GONE);
                        tv_endpersonphone.setVisibility(View.GONE);
                    } else {
                        tv_endperson.setVisibility(View.VISIBLE);
                        tv_endpersonphone.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(zhongdianBean.getPersonName()) && !"-1".equals(zhongdianBean.getPersonName())) {
                        tv_endperson.setText(zhongdianBean.getPersonName());
                    } else {
                        tv_endperson.setText("未填写");
                    }
                    if (!TextUtils.isEmpty(zhongdianBean.getPersonPhone()) && !"-1".equals(zhongdianBean.getPersonPhone())) {
                        tv_endpersonphone.setText(zhongdianBean.getPersonPhone());
                    } else {
                        tv_endpersonphone.setText("未填写");
                    }
                    break;
                default:
                    break;
            }

            //配置订单
            doCountDistantAndCost();
        } else if (requestCode == SELECT_BAOXIAN && resultCode == RESULT_OK) {
            //选择保险
            LogUtil.e(TAG, data.getIntExtra("baoxian", 0) + "");

        } else if (requestCode == SELECT_DALIFUWU && resultCode == RESULT_OK) {
            //代理服务
            mDatalist = (ArrayList<DaLiFuWuBean>) data.getSerializableExtra("dailifuwu");

            // The label follows the selected as_id: 1, 2 and 3 map to their invoice texts, other
            // ids leave it unchanged, and with nothing selected it keeps its current text, for
            // example "未选择", which still blocks ordering.
            LogUtil.e(TAG, "ActivityforResult==" + mDatalist.size());
            for (int i = 0; i < mDatalist.size(); i++) {

                if (mDatalist.get(i).isSelected()) {
                    if (1 == (mDatalist.get(i).getAs_id())) {
                        tv_agency.setText("开增值税发票");

                    } else if (2 == (mDatalist.get(i).getAs_id())) {
                        tv_agency.setText("普通发票");

                    } else if (3 == (mDatalist.get(i).getAs_id())) {
                        tv_agency.setText("无发票");
                    }
                }

            }
            // agencyService is part of the cost request, so the price is refreshed.
            doCountDistantAndCost();

        } else if (requestCode == SELECT_OTHERXUQIU && resultCode == RESULT_OK) {

            // The returned list replaces mList; otherNeed is rebuilt from it inside
            // requestcostBreakdown, which the re-pricing below reaches only when both points are
            // set.
            mList = (ArrayList<OtherXuQiuBean>) data.getSerializableExtra("other");
            LogUtil.e(TAG, "onActivityResult-mList:" + mList.size());

            doCountDistantAndCost();

        }else if (requestCode == SELECT_BANK && resultCode == RESULT_OK) {
            // "bankname" becomes bankCard and "huidannumber" becomes transactionNumber, then the
            // order is placed with WHEN_USE from the earlier button press.
            LogUtil.e(TAG, "requestCode == SELECT_BANK");
            bankCard = data.getStringExtra("bankname");
            transactionNumber = data.getStringExtra("huidannumber");
            PAY_WAY = PAY_UNIONPAY;
            requestPay(PAY_WAY, WHEN_USE);
        }
    }

    //根据起始点坐标计算距离和费用
    private void doCountDistantAndCost() {
        // Entry point for re-pricing: does nothing until both points have a real address, applies
        // the default car type "1"/"面包车" if none is chosen, then starts a driving search with no
        // waypoints and mode 0. The result arrives asynchronously in onDriveRouteSearched.
        if(TextUtils.isEmpty(qidianBean.getAddress()))
            return;
        if("起始点".equals(qidianBean.getAddress()))
            return;
        LatLonPoint mStartPoint = new LatLonPoint(qidianBean.getLatitude(), qidianBean.getLongitude());
        LogUtil.e(TAG,"mStartPoint:"+qidianBean.getLatitude()+","+qidianBean.getLongitude());
        if(TextUtils.isEmpty(zhongdianBean.getAddress())){
            return;
        }
        if("结束点".equals(zhongdianBean.getAddress())){
            return;
        }
        LatLonPoint mEndPoint = new LatLonPoint(zhongdianBean.getLatitude(), zhongdianBean.getLongitude());
        LogUtil.e(TAG,"mEndPoint:"+zhongdianBean.getLatitude()+","+zhongdianBean.getLongitude());

        if(TextUtils.isEmpty(chexingnamestr)){
            chexingnumstr = "1";
            chexingnamestr = "面包车";
            tv_chexin.setText(chexingnamestr);
        }

        searchRouteResult(mStartPoint, mEndPoint, new ArrayList<LatLonPoint>(), ROUTE_TYPE_DRIVE, 0);
    }
    private DriveRouteResult mDriveRouteResult;

    private RouteSearch mRouteSearch;
    private ProgressDialog progDialog = null;//搜索时进度条
    /**
     * Opens the shared spinner and issues an asynchronous driving query; the spinner is closed in
     * onDriveRouteSearched. The null checks toast and return before any query; an empty desc list
     * builds a query without waypoints.
     */
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint, List<LatLonPoint> desc, int routeType, int mode) {
        if (startPoint == null) {
            ToastUtil.show(mContext, "起点未设置");
            return;
        }
        if (endPoint == null) {
            ToastUtil.show(mContext, "终点未设置");
            return;
        }
        showProgressDialog();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划

            RouteSearch.DriveRouteQuery query;
            if (desc.size() == 0) {// 不带途经点
                LogUtil.e(TAG,"有途径点query");
                query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                        null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的方式。
            } else {// 带途经点
                LogUtil.e(TAG,"---------------->>>途径点query");
                query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, desc,
                        null, "");
            }
            // Asynchronous: the answer reaches onDriveRouteSearched because initMap registered
            // this activity as the listener.
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }

    }

    /**
     * One ProgressDialog shared by the location fix and the route search, created on first use and
     * reset to "正在搜索" each time; it cannot be cancelled, so each caller must make sure a dismiss
     * follows.
     */
    private void showProgressDialog() {
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索");
        progDialog.show();
    }

    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Only rCode 1000 is treated as success; other codes go to ToastUtil.showerror. With at least
     * one path, the first one supplies the distance and time labels and the kilometer value, which
     * then drives requestcostBreakdown.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        dissmissProgressDialog();
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);

                    int distance = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    LogUtil.e(TAG, AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(distance) + ")");


                    tv_distants.setText("预计行驶" + AMapUtil.getFriendlyLength(distance));
                    tv_timecost.setText("大约" + AMapUtil.getFriendlyTime(dur));

                    mDriveRouteResult.getTaxiCost();
                    // Meters to km, raised to at least 1, then rounded to two decimals: 843 m
                    // gives 1.0, and 12345 m gives 12.345, then round(1234.5) = 1235, then 12.35.
                    kilometer = drivePath.getDistance() / 1000.0F;
                    if(kilometer < 1){
                        kilometer = 1;
                    }
                    // 保留两位小数
                    kilometer = Math.round(kilometer * 100.0) / 100.0;
                    LogUtil.e(TAG, "地图上得到距离："+kilometer);
                    // The carpool option appears only for trips of 150 km or more; INVISIBLE keeps
                    // its layout space for shorter ones.
                    if(kilometer >=150){
                        ll_pinche.setVisibility(View.VISIBLE);
                    }else{
                        ll_pinche.setVisibility(View.INVISIBLE);
                    }
                    requestcostBreakdown(kilometer);
                } else if (result != null && result.getPaths() == null) {
                    ToastUtil.show(mContext, "对不起，没有搜索到相关数据！");
                }

            } else {
                ToastUtil.show(mContext, "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtil.showerror(this.getApplicationContext(), rCode);
        }
    }
    /**
     * Route length in km from the last successful search, 0.0 before any; sent as totalDistance by
     * both requests and checked by the price detail button.
     */
    private double kilometer = 0.0;

    /**
     * Rebuilds otherNeed and agencyService from the current lists, posts the cost request without
     * a uid header and, on status 200, reads each optional key of data. Only "price" leaves the
     * callback: it replaces the field and the price label. A non-200 status toasts the server's
     * info text and leaves the old price in place.
     */
    private void requestcostBreakdown(final double surplusMil) {


        LogUtil.e(TAG, "requestcostBreakdown==" + surplusMil);
        showDialog("加载中");
        ArrayList<OtherXuQiuBean> mVIPType = new ArrayList<>();
        otherNeed = "";
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect()) {
                mVIPType.add(mList.get(i));
            }
        }
        if (mVIPType.size() == 0) {
            otherNeed = "";
        } else {
            // Selected ids 2, 5 and 9 give "2,5,9"; with nothing selected otherNeed stays "".
            for (int i = 0; i < mVIPType.size(); i++) {
                if(i == mVIPType.size()-1){
                    otherNeed = otherNeed.concat(mVIPType.get(i).getOther_id()+"");
                }else{
                    otherNeed = otherNeed.concat(mVIPType.get(i).getOther_id()+"").concat(",");
                }
            }
        }

        LogUtil.e(TAG,"requestcostBreakdown--->>otherNeed:"+otherNeed);

        for (int i = 0; i < mDatalist.size(); i++) {
            if (mDatalist.get(i).isSelected()) {
                agencyService = mDatalist.get(i).getAs_id();
            }
        }

        LogUtil.e(TAG,"requestcostBreakdown--->>agencyService:"+agencyService);
        LogUtil.e(TAG,"requestcostBreakdown--->>");

        JSONObject json2 = new JSONObject();
        try {

            json2.put("orderType", cyId);
            json2.put("workPower", "");
            json2.put("workTime", "");
            json2.put("totalDistance", surplusMil);
            json2.put("carSpecification", "");
            json2.put("isInsure", "");
            json2.put("otherNeed", otherNeed);
            // No selected agency service is sent as an empty string rather than -1.
            if(-1 == agencyService){
                json2.put("agencyService", "");
            }else{
                json2.put("agencyService", agencyService);
            }
            json2.put("carLicense", chexingnumstr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String params4 = json2.toString();


        LogUtil.e(TAG, params4);
        HttpUtil.doPostRequest(UrlPath.costBreakdown, params4, new MyCallBack() {
            @Override
            public void onError(String exception) {
                ToastUtil.showShortToast("costBreakdown服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "--->>costBreakdown返回" + result);
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    int status = jsonobj.getInt("status");
                    if (status == 200) {

                        double insurance = 0.0;
                        double startingPrice = 0.0;
                        double surplusMil = 0.0;
                        double price = 0.0;
                        double beyondPrice = 0.0;
                        double startingMileage = 0.0;
                        double agencyServicePrice = 0.0;
                        double needPrice = 0.0;
                        double surplusPrice = 0.0;

                        // data is reparsed for each key and missing keys keep their 0.0 defaults.
                        if (new JSONObject(jsonobj.getString("data")).has("insurance")) {
                            insurance = new JSONObject(jsonobj.getString("data")).getDouble("insurance");
                        }
                        if (new JSONObject(jsonobj.getString("data")).has("startingPrice")) {
                            startingPrice = new JSONObject(jsonobj.getString("data")).getDouble("startingPrice");
                        }
                        if (new JSONObject(jsonobj.getString("data")).has("surplusMil")) {
                            surplusMil = new JSONObject(jsonobj.getString("data")).getDouble("surplusMil");
                        }
                        if (new JSONObject(jsonobj.getString("data")).has("price")) {
                            price = new JSONObject(jsonobj.getString("data")).getDouble("price");
                            // The local price shadows the field, so the qualified name is what
                            // stores the new total for requestPay and the confirm dialog.
                            OrderDaiJiaActivity.this.price = price;
                            String balanceshow = new DecimalFormat("#,##0.00").format(price);
                            tv_zhuangcheprice.setText(balanceshow);
                        }
                        if (new JSONObject(jsonobj.getString("data")).has("beyondPrice")) {
                            beyondPrice = new JSONObject(jsonobj.getString("data")).getDouble("beyondPrice");
                        }
                        if (new JSONObject(jsonobj.getString("data")).has("startingMileage")) {
                            startingMileage = new JSONObject(jsonobj.getString("data")).getDouble("startingMileage");
                        }
                        if (new JSONObject(jsonobj.getString("data")).has("agencyServicePrice")) {
                            agencyServicePrice = new JSONObject(jsonobj.getString("data")).getDouble("agencyServicePrice");
                        }
                        if (new JSONObject(jsonobj.getString("data")).has("needPrice")) {
                            needPrice = new JSONObject(jsonobj.getString("data")).getDouble("needPrice");
                        }
                        if (new JSONObject(jsonobj.getString("data")).has("surplusPrice")) {
                            surplusPrice = new JSONObject(jsonobj.getString("data")).getDouble("surplusPrice");
                        }

                    } else {
                        ToastUtil.showShortToast(jsonobj.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only driving queries are issued here, so the bus, ride and walk callbacks required by the
     * interface have nothing to handle.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

    }

    /**
     * The agreement checkbox is the only thing that enables or disables both call buttons.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            btn_now_usecar.setEnabled(true);
            btn_yuyue_usecar.setEnabled(true);
        } else {
            btn_now_usecar.setEnabled(false);
            btn_yuyue_usecar.setEnabled(false);
        }
    }

    /**
     * Unregistering pairs with the registration in onCreate; the location client is stopped before
     * its own onDestroy is called and the field nulled, as the client's lifecycle requires.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(Receiver);

        stopSingleLocation();

        if (null != locationClientSingle) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClientSingle.onDestroy();
            locationClientSingle = null;
        }
    }

    /**
     * The id check limits this to the car-type list. The tapped row's number and name are stored
     * at once and highlighted, but the label and price change only when the popup's OK button runs
     * doCountDistantAndCost.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.lv_popup_chexing) {
            chexingnumstr = chexings.get(position).getChexingnum();
            chexingnamestr = chexings.get(position).getChexingname();

            cheXingAdapter.setSelected(position);
            cheXingAdapter.notifyDataSetChanged();
        }
    }

}

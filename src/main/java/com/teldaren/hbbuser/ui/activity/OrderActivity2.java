/*
 * Builds a freight order from a list of stops and chosen extras, prices it through the server and
 * submits it with the chosen payment method. onCreate seeds two default stops, fills the first
 * from the location passed in, then chains three requests: other needs, agency services, temporary
 * price adjustment. Any change to the stops runs an AMap driving search whose distance feeds
 * requestcostBreakdown, which stores price, fees and coupon in fields. The order buttons check
 * stops, agency service, price and distance, then show the payment popup, and every payment choice
 * ends in requestPay, which encodes the stops and posts the order.
 */
package com.teldaren.hbbuser.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.mock.alipay.PasswordKeypad;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.DaLiFuWuBean;
import com.teldaren.hbbuser.entity.DiDianBean;
import com.teldaren.hbbuser.entity.OtherXuQiuBean;
import com.teldaren.hbbuser.entity.Voucher;
import com.teldaren.hbbuser.ui.adapter.DiDianAdapter;
import com.teldaren.hbbuser.ui.adapter.TextVoucherAdapter;
import com.teldaren.hbbuser.ui.htmlactivity.WebViewActivity;
import com.teldaren.hbbuser.utils.AMapUtil;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.DiDiUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.NumUtil;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, list item clicks, the agreement checkbox,
 * route search results, stop deletion from DiDianAdapter and the navigation page, so onClick and
 * onItemClick dispatch on view ids and all route and navigation callbacks are members of this
 * class.
 */
public class OrderActivity2 extends BaseActivity
        implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener,
        RouteSearch.OnRouteSearchListener,
        DiDianAdapter.DeleteClickListener, INaviInfoCallback {
    /**
     * Set only from the "gongduigongtype" extra of the SELECT_CONFIRMPAYGONG result, defaulting to
     * 0, and posted as "b2bType" by requestPay; every other payment path posts whatever value it
     * last held, which is 0 until a corporate payment has returned.
     */
    int gongduigongtype;
    /**
     * 地点集合（装货点、途径点、卸货点）
     */
    private List<DiDianBean> listDiDians = new ArrayList<>();
    private static final String TABTAG = "TABTAG";
    private static final String TAG = "OrderActivity";
    private Context mContext;
    /**
     * Request codes for startActivityForResult; onActivityResult checks each one together with
     * RESULT_OK, so a screen closed by back or cancel leaves this activity's state unchanged.
     */
    private static final int SELECT_ADDDRESSPIONT = 1;
    private static final int SELECT_LUXIAN = 2;
    private static final int SELECT_BAOXIAN = 3;
    private static final int SELECT_DALIFUWU = 4;
    private static final int SELECT_OTHERXUQIU = 5;
    private static final int SELECT_BANK = 6;
    private static final int SELECT_CONFIRMPAY = 7;
    private static final int SELECT_CONFIRMPAYGONG = 8;
    private View viewContent;
    private ListView lv_didian;
    private TextView tv_pingcheprice;
    private TextView tv_youhuiquan;
    private TextView tv_zhuangcheprice;
    private TextView tv_tempbeishu;

    private LinearLayout ll_pinche;
    private LinearLayout ll_zhuanche;
    private TextView tv_qianbaozhifu;

    private TextView tv_suoming;
    private LinearLayout ll_huodaofukuan;

    private TextView tv_distants;//预计行驶
    private TextView tv_timecost;//大约用时
    private PopupWindow mPopupWindow;
    private PopupWindow mPopupVouchar;

    /**
     * Payment method codes; requestPay posts the chosen one as "tradeType" and also uses it to
     * pick how the server's reply is handled. PAY_WAY only records the latest choice, since each
     * path passes the code straight into requestPay.
     */
    private static final int PAY_WECHAT = 1;
    private static final int PAY_ALIPAY = 2;
    private static final int PAY_UNIONPAY = 3;
    private static final int PAY_QianBaoPAY = 4;
    private static final int PAY_HuoDaoPAY = 5;
    private static final int PAY_DAIFUPAY = 6;
    private int PAY_WAY;

    /**
     * NOW and YUYUE are the two values WHEN_USE takes: each order button sets it before its
     * checks, and requestPay posts it as "secondaryType". WHEN_USE is 0 until either button is
     * pressed.
     */
    private int NOW = 1;
    private int YUYUE = 2;
    private int WHEN_USE;
    /**
     * Load figure from the launching intent, default 0; requestOhterXuQiu compares it against 1.8
     * and 12 to decide which optional services are offered.
     */
    private double carloaddun;
    /**
     * These three start at 0 and are overwritten by requestcostBreakdown whenever the reply
     * carries needPrice, driverGetPrice or orderGenFee; requestPay sends driverGetPrice and
     * servicePrice back unchanged, so they reflect the most recent pricing reply that contained
     * them.
     */
    private double needPrice = 0;//需求服务费用
    private double driverGetPrice = 0;//司机所得
    private double servicePrice = 0;//平台服务费

    private TextView btn_now_usecar;//现在用车
    private TextView btn_yuyue_usecar;//预约用车

    /**
     * Total order price from the last costBreakdown reply. A value of exactly 0.0 means not yet
     * priced: the order buttons and the price detail row refuse to continue while it is 0.0, and
     * requestPay posts it as "totalPrice".
     */
    private double price = 0;//价格
    private double insurance = 0;
    private double startingPrice = 0;
    private double startingMileage = 0;
    private double surplusPrice = 0;
    /**
     * Driving distance in kilometres, set only in onDriveRouteSearched, rounded to two decimals
     * and at least 1 once set; it stays 0 until the first successful route search, which the order
     * buttons treat as an address error.
     */
    private double kilometer = 0;

    private LinearLayout ll_usecar;

    private TextView tv_agency;//代理服务
    /**
     * 车源类型
     */
    private int cyId;
    private PasswordKeypad mKeypad;
    /**
     * Appointment time as returned by DateUtil.getStringToDate from the picked text; requestPay
     * sends it only for scheduled orders, so a value left from an earlier pick does not reach
     * immediate orders.
     */
    long appointmentTime;//预约用车的用车时间

    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    private DiDianAdapter mDiDianAdapter;
    private RelativeLayout rl_voucher;
    private TextVoucherAdapter puplvadapter;
    /**
     * Shown as the screen title; read from the "cartype" extra before initViewAndEvent sets the
     * title.
     */
    private String currentCarType;//当前车型
    /**
     * Posted as "carSpecification" by pricing, by the price detail screen and by ordering.
     */
    private int zaizhongtype;
    /**
     * Created in requestPay's WeChat branch on each successful order reply and kept so the payment
     * request can be sent through it.
     */
    private IWXAPI api;
    /**
     * Message code the Alipay worker thread uses when handing the payment result string to
     * handler.
     */
    private static final int ALIPAY_RESULT_FLAG = 0;
    Dialog payTipsDialog;//支付确认弹框

    /**
     * Created by this field initializer while the activity is constructed on the main thread, so
     * it handles messages there; the Alipay worker thread posts its result here instead of
     * touching views. Only ALIPAY_RESULT_FLAG is handled and any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALIPAY_RESULT_FLAG:
                    String resultInfo = (String) msg.obj;
                    // The status is cut out by position: take the text before the first ';', then
                    // the part after the first '=', then strip braces. For
                    // "resultStatus={9000};memo={};result={}" this gives "resultStatus={9000}",
                    // then "{9000}", then "9000"; a first segment without '=' would throw an index
                    // exception here.
                    String res = resultInfo.split(";")[0];
                    String resultStatus = res.split("=")[1].replace("{", "").replace("}", "");
                    LogUtil.e(TAG, "str=" + resultInfo);
                    LogUtil.e(TAG, "resultStatus=" + resultStatus);
                    // Only the exact status "9000" counts as success; it sets result code 200 and
                    // finishes, the same outcome as the WeChat broadcast and the other successful
                    // payment paths, so the caller sees one result code for a paid order. Any
                    // other status shows a failure toast and leaves the screen open for another
                    // attempt.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderActivity2.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(200, intent);
                        finish();
                    } else {
                        Toast.makeText(OrderActivity2.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
            }
        }
    };
    /**
     * Location passed in by the launching screen. mCurrentCityCode is also posted with pricing and
     * ordering, and requestcostBreakdown replaces it with the loading stop's city code when that
     * stop has one; if it arrives empty, pricing is refused with a toast.
     */
    private String mCurrentaddress = "";//当前定位到的地址
    private double mCurrentlatitude = 0.0;
    private double mCurrentlongitude = 0.0;
    private String mCurrentCityCode = "";

    /**
     * Discount id currently applied; requestcostBreakdown overwrites it from each reply's
     * "discountId", or with "" when the reply lacks one, and posts it back as "discountsId".
     * requestPay includes it only when non-empty, and the voucher popup's confirm button requires
     * it to be non-empty.
     */
    private String coupon = "";//优惠券编号
    private double couponPrice = 0;//与优惠券有关的可用金额
    /**
     * The same list object is handed to TextVoucherAdapter in initVoucharPopupWindow, so
     * requestcostBreakdown clears and refills it in place; assigning a new list here would leave
     * the adapter holding the old one.
     */
    private List<Voucher> mVouchers = new ArrayList<>();

    /**
     * Agency service options. Loaded with every item unselected, then replaced wholesale by the
     * list DaiLiFuWuActivity returns; the as_id of the last selected item becomes agencyService
     * each time pricing or ordering runs.
     */
    private ArrayList<DaLiFuWuBean> mDatalist = new ArrayList<>();
    /**
     * Optional services left after the vehicle filter in requestOhterXuQiu, later replaced by the
     * list OtherXuQiuActivity returns; the other_id values of selected items are joined into
     * otherNeed.
     */
    private ArrayList<OtherXuQiuBean> mList = new ArrayList<>();
    /**
     * Free-text note sent to OtherXuQiuActivity, replaced by what it returns and posted with the
     * order; it starts empty.
     */
    private String remark = "";
    /**
     * Filled from the bank or corporate payment result just before requestPay runs and posted as
     * "bankCard" and "transactionNumber"; other payment methods post whatever they last held,
     * empty at first.
     */
    String bankCard = "";
    String transactionNumber = "";

    /**
     * Extras are read before any view setup because initViewAndEvent writes currentCarType into
     * the title. initViewAndEvent must precede initFirstLocation, which overwrites index 0 of the
     * list it seeds and notifies the adapter it creates. The receiver is registered here, before
     * any order can be placed, and onDestroy unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        mContext = this;
        // Missing extras fall back to 0 or 0.0 for numbers and null for strings; a null
        // mCurrentCityCode behaves like an empty one in requestcostBreakdown's TextUtils.isEmpty
        // check.
        currentCarType = getIntent().getStringExtra("cartype");
        cyId = getIntent().getIntExtra("cyId", 0);
        zaizhongtype = getIntent().getIntExtra("zaizhongtype", 0);
        carloaddun = getIntent().getDoubleExtra("carloaddun", 0);
        mCurrentaddress = getIntent().getStringExtra("mCurrentaddress");
        mCurrentlatitude = getIntent().getDoubleExtra("mCurrentlatitude", 0.0);
        mCurrentlongitude = getIntent().getDoubleExtra("mCurrentlongitude", 0.0);
        mCurrentCityCode = getIntent().getStringExtra("mCurrentCityCode");
        LogUtil.e(TAG, "OrderActivity:" + currentCarType);
        LogUtil.e(TAG, "OrderActivity:cyId" + cyId);
        LogUtil.e(TAG, "OrderActivity:zaizhongtype" + zaizhongtype);
        LogUtil.e(TAG, "OrderActivity:mCurrentaddress" + mCurrentaddress);
        LogUtil.e(TAG, "OrderActivity:mCurrentlatitude" + mCurrentlatitude);
        LogUtil.e(TAG, "OrderActivity:mCurrentlongitude" + mCurrentlongitude);
        LogUtil.e(TAG, "OrderActivity:mCurrentCityCode" + mCurrentCityCode);
        initViewAndEvent();
        initPayPopup();
        initVoucharPopupWindow();
        initMap();
        initPasswordKeyPad();
        // 注册监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a receiver registered at runtime must declare whether it is
            // exported; RECEIVER_NOT_EXPORTED limits delivery to this app's own and system
            // broadcasts. On older versions the permission argument limits delivery to senders
            // holding that permission.
            registerReceiver(this.Receiver, makeIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.Receiver, makeIntentFilter(), "com.teldaren.hbbuser.permission.PAY_RESULT", null);
        }
        // Fills only the loading stop, so no route search starts yet; the first price appears once
        // the unloading stop is chosen and onActivityResult calls doCountDistantAndCost.
        initFirstLocation();//第一次进页面使用传入的当前位置
        // Starts the loading chain: other needs, then agency services, then the temporary price
        // adjustment, each step starting the next from its response handler while the "加载中" dialog
        // stays up.
        requestOhterXuQiu();
    }

    /**
     * Builds the bottom voucher popup once; its list shows mVouchers through puplvadapter, and its
     * confirm and close views report to onClick as itv_ok_dismiss and tv_cancel_dismiss.
     */
    private void initVoucharPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_vouchar_popup, null);
        ImageView iv_cancel_dismiss = (ImageView) contentView.findViewById(R.id.tv_cancel_dismiss);
        iv_cancel_dismiss.setOnClickListener(this);
        TextView tv_ok_dismiss = (TextView) contentView.findViewById(R.id.itv_ok_dismiss);
        tv_ok_dismiss.setOnClickListener(this);
        ListView lvopupwindow = (ListView) contentView.findViewById(R.id.lv_setting_popup);
        puplvadapter = new TextVoucherAdapter(mVouchers, this);
        lvopupwindow.setAdapter(puplvadapter);
        lvopupwindow.setOnItemClickListener(this);
        // Passing true makes the popup focusable; together with outside touches enabled and a
        // non-null background drawable, a tap outside the popup closes it.
        mPopupVouchar = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupVouchar.setAnimationStyle(R.style.anim_popup_bottom);
        mPopupVouchar.setTouchable(true);
        mPopupVouchar.setOutsideTouchable(true);
        mPopupVouchar.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupVouchar.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * Configures the six-digit payment keypad. A completed entry goes to toCheckIsPwdOrNot, whose
     * "OK2" reply marks the password correct, dismisses the keypad and places a wallet order; the
     * forgot-password link opens SettingPwdActivity with pwdtype 2, whereas toCheckIsPwdOrNot
     * opens it with pwdtype 1.
     */
    private void initPasswordKeyPad() {
        mKeypad = new PasswordKeypad();
        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new com.mock.alipay.Callback() {
            @Override
            public void onForgetPassword() {
                Intent intent = new Intent(OrderActivity2.this, SettingPwdActivity.class);
                intent.putExtra("pwdtype", 2);
                startActivity(intent);
            }

            @Override
            public void onInputCompleted(CharSequence password) {
                LogUtil.e(TAG, "输入之后再次验证");
                toCheckIsPwdOrNot(password.toString());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onPasswordCorrectly() {
                mKeypad.dismiss();
            }
        });

    }

    /**
     * Turns the address, coordinates and city code passed in by the launching screen into the
     * loading stop, with the signed-in user's phone and an empty contact name, and replaces the
     * default entry at index 0 so the list shows it at once.
     */
    private void initFirstLocation() {
        //使用传入的当前地址作为装货点
        DiDianBean firstbean = new DiDianBean();
        firstbean.setAddress(mCurrentaddress);
        firstbean.setPersonName("");
        firstbean.setPersonPhone(MyApplication.getUph());
        firstbean.setLongitude(mCurrentlongitude);
        firstbean.setLatitude(mCurrentlatitude);
        firstbean.setCitycode(mCurrentCityCode);
        // set rather than add keeps the list at its two-entry shape; it relies on initViewAndEvent
        // having already seeded index 0.
        listDiDians.set(0, firstbean);
        LogUtil.e(TAG, "list(0)=" + listDiDians.get(0).getAddress());
        mDiDianAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for location and storage permissions; a granted request starts a one-shot location fix,
     * and a rationale request shows the library's rationale dialog.
     */
    private void checkPermissionForLocation() {
        AndPermission.with(this)
                .permission(Permission.LOCATION, Permission.STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(OrderActivity2.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        initLocation();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // After a denial the code checks two permissions by name and starts the
                        // fix when both are held; otherwise it calls checkPermissionForLocation
                        // again and asks once more.
                        if (AndPermission.hasPermission(OrderActivity2.this, "android.permission.WRITE_EXTERNAL_STORAGE") && AndPermission.hasPermission(OrderActivity2.this, "android.permission.LOCATION_HARDWARE")) {
                            initLocation();
                        } else {
                            checkPermissionForLocation();
                        }
                    }
                })
                .start();

    }

    private void initLocation() {
        LogUtil.e(TAG, "startSingleLocation()");
        startSingleLocation();
    }

    /**
     * 地图定位客户端
     */
    private AMapLocationClient locationClientSingle = null;
    /**
     * Handles each one-shot fix. A fix with error code 0 becomes the new loading stop and triggers
     * a route search; a failed or null fix starts another single fix through startSingleLocation.
     */
    AMapLocationListener locationSingleListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // The progress dialog shown by startSingleLocation is closed first on every path; a
            // retry reopens it through startSingleLocation.
            dissmissProgressDialog();
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    LogUtil.e(TAG, "定位返回");
                    amapLocation.getLocationType();//获取当前定位结果来源
                    amapLocation.getCityCode();//城市编码
                    final String addstr = amapLocation.getAddress();
                    final double latitude = amapLocation.getLatitude();
                    final double longitude = amapLocation.getLongitude();
                    final String name = "";
                    final String phone = MyApplication.getUph();
                    LogUtil.e(TAG, "address=" + addstr);
                    LogUtil.e(TAG, "longitude=" + longitude);
                    LogUtil.e(TAG, "latitude=" + latitude);
                    LogUtil.e(TAG, "name=" + name);
                    LogUtil.e(TAG, "phone=" + phone);
                    //拿到GPS当前获取的地址
                    final DiDianBean firstbean = new DiDianBean();
                    // A fresh bean replaces index 0 with the GPS address and the user's phone;
                    // unlike initFirstLocation, no city code is set on it.
                    firstbean.setAddress(addstr);
                    firstbean.setPersonName(name);
                    firstbean.setPersonPhone(phone);
                    firstbean.setLongitude(longitude);
                    firstbean.setLatitude(latitude);
                    listDiDians.set(0, firstbean);
                    LogUtil.e(TAG, "list(0)=" + listDiDians.get(0).getAddress());
                    mDiDianAdapter.notifyDataSetChanged();
                    // Recomputes distance and price; this returns early while the unloading stop
                    // still shows its default address.
                    doCountDistantAndCost();
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    startSingleLocation();
                }
            } else {
                startSingleLocation();
            }

        }
    };

    /**
     * 启动定位
     */
    void startSingleLocation() {
        // The client is created once from the application context and reused; each call installs a
        // new option set asking for a single fix with an address and no cached result, re-attaches
        // locationSingleListener, starts, and shows the shared progress dialog that the listener
        // closes.
        if (null == locationClientSingle) {
            //初始化定位
            locationClientSingle = new AMapLocationClient(this.getApplicationContext());
        }
        //设置定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        locationOption.setLocationCacheEnable(false);
        locationClientSingle.setLocationOption(locationOption);
        locationClientSingle.setLocationListener(locationSingleListener);
        locationClientSingle.startLocation();
        showProgressDialog();
    }

    /**
     * 停止定位
     */
    void stopSingleLocation() {
        // Returns at once when no client was ever created; onDestroy calls it before destroying
        // the client.
        if (null == locationClientSingle) {
            return;
        }
        locationClientSingle.stopLocation();
    }

    /**
     * Reacts only to the WeChat success action, the one action makeIntentFilter registers; success
     * ends the screen through doWEICHATPAYSUC.
     */
    private final BroadcastReceiver Receiver = new BroadcastReceiver() {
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
     * Reports a paid order the same way as the Alipay and direct success paths: result code 200
     * with an empty intent, then finish.
     */
    private void doWEICHATPAYSUC() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        setResult(200, intent);
        finish();
    }

    // 广播接收
    private static IntentFilter makeIntentFilter() {
        // Static because it needs no activity state; the action added here must match the one
        // onReceive compares, otherwise the success broadcast is received but not acted on.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldaren.huodidi.ACTION_WEICHATPAYSUC");
        return intentFilter;
    }

    /**
     * Second step of the loading chain. On status 200 it rebuilds mDatalist with every item
     * unselected and resets tv_agency to "未选择"; on any other status or a parse error it still
     * moves on to requestTempPrice. Only a network error ends the chain, closing the loading
     * dialog there.
     */
    private void requestagencyServiceList() {
        LogUtil.e(TAG, "请求内容---" + UrlPath.agencyServiceList);
        JSONObject jsonObject = new JSONObject();
        String ts = jsonObject.toString();
        HttpUtil.doPostRequest(UrlPath.agencyServiceList, ts, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "代理服务响应" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int state = jsonObj.getInt("status");
                    if (state == 200) {
                        // Cleared before the loop so a repeated load does not duplicate entries.
                        mDatalist.clear();
                        JSONObject data = new JSONObject(jsonObj.getString("data"));
                        JSONArray array = data.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            DaLiFuWuBean bean = new DaLiFuWuBean();
                            JSONObject jsonObject = array.getJSONObject(i);
                            // Each field is read with a getter that throws on a missing key, so
                            // one incomplete item ends the loop; the catch below still continues
                            // to requestTempPrice, and the items parsed before it stay in
                            // mDatalist.
                            String service_content = jsonObject.getString("service_content");
                            bean.setService_content(service_content);
                            String contacts_phone = jsonObject.getString("contacts_phone");
                            bean.setContacts_phone(contacts_phone);
                            double price_pro = jsonObject.getDouble("price_pro");
                            bean.setPrice_pro(price_pro);
                            String company_name = jsonObject.getString("company_name");
                            bean.setCompany_name(company_name);
                            double user_taxes = jsonObject.getDouble("user_taxes");
                            bean.setUser_taxes(user_taxes);
                            String company_bank = jsonObject.getString("company_bank");
                            bean.setCompany_bank(company_bank);
                            int as_id = jsonObject.getInt("as_id");
                            bean.setAs_id(as_id);
                            String company_account = jsonObject.getString("company_account");
                            bean.setCompany_account(company_account);
                            double driver_taxes = jsonObject.getDouble("driver_taxes");
                            bean.setDriver_taxes(driver_taxes);
                            String contacts_name = jsonObject.getString("contacts_name");
                            bean.setContacts_name(contacts_name);
                            bean.setSelected(false);
                            mDatalist.add(bean);
                        }
                        LogUtil.e(TAG, "代理服务==" + mDatalist.size());
                        // Both order buttons refuse while the label reads "未选择"; only
                        // onActivityResult's SELECT_DALIFUWU branch changes it.
                        tv_agency.setText("未选择");
                        //加载代理服务数据完成后再开始加载临时调价结果
                        requestTempPrice();
                    } else {
                        requestTempPrice();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    requestTempPrice();
                }
            }
        });
    }

    /**
     * Last step of the loading chain: both callbacks close the loading dialog opened by
     * requestOhterXuQiu. A status-200 reply may carry temporary_adjust, shown in tv_tempbeishu,
     * and short_mileage, which is only logged.
     */
    private void requestTempPrice() {
        LogUtil.e(TAG, "requestTempPrice-请求内容---" + UrlPath.temporaryAdjustPrice);
        JSONObject jsonObject = new JSONObject();
        String ts = jsonObject.toString();
        HttpUtil.doPostRequest(UrlPath.temporaryAdjustPrice, ts, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int state = jsonObj.getInt("status");
                    if (state == 200) {
                        JSONObject data = jsonObj.getJSONObject("data");
                        if (data.has("temporary_adjust")) {
                            double temporary_adjust = data.getDouble("temporary_adjust");
                            LogUtil.e(TAG, "临时调价结果:" + temporary_adjust);
                            tv_tempbeishu.setText("" + temporary_adjust);
                        }
                        if (data.has("short_mileage")) {
                            double short_mileage = data.getDouble("short_mileage");
                            LogUtil.e(TAG, "short_mileage" + short_mileage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * First step of the loading chain. It opens the loading dialog, fetches the optional services,
     * keeps only those allowed for this vehicle type and load, and then calls
     * requestagencyServiceList whatever the status or parse outcome; only a network error stops
     * the chain and closes the dialog.
     */
    private void requestOhterXuQiu() {
        showDialog("加载中");
        JSONObject jsonObject = new JSONObject();
        String ts = jsonObject.toString();
        LogUtil.e(TAG, "param:" + ts);
        HttpUtil.doPostRequest(UrlPath.otherList, ts, new MyCallBack() {

            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("OhterXuQiu服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "请求其它需求返回" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int state = jsonObj.getInt("status");
                    if (200 == state) {
                        JSONObject data = new JSONObject(jsonObj.getString("data"));
                        JSONArray array = data.getJSONArray("list");
                        // Cleared only once the reply has parsed far enough to reach the list, so
                        // a malformed reply leaves the previous entries in place.
                        mList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            double price = array.getJSONObject(i).getDouble("price");
                            int other_id = array.getJSONObject(i).getInt("other_id");
                            String need_name = array.getJSONObject(i).getString("need_name");
                            String need_explain = array.getJSONObject(i).getString("need_explain");
                            OtherXuQiuBean bean = new OtherXuQiuBean();
                            bean.setPrice(price);
                            bean.setOther_id(other_id);
                            bean.setNeed_name(need_name);
                            bean.setNeed_explain(need_explain);
                            bean.setSelect(false);
                            //如果车型id是2、3、4且载重不超过1.8才会显示双排座
                            if ("双排座".equals(need_name)) {
                                // Three names are filtered by cyId and carloaddun and any other
                                // name is kept. For cyId 3 and carloaddun 1.5, "双排座" is kept (3 is
                                // within 2 to 4 and 1.5 <= 1.8), "带尾板" is dropped (1.5 < 1.8) and
                                // "需搬运" is kept. At exactly 1.8 all three tests pass for cyId 2 or
                                // 3.
                                if ((2 == cyId || 3 == cyId || 4 == cyId) && carloaddun <= 1.8) {
                                    mList.add(bean);
                                }
                            } else {
                                if ("带尾板".equals(need_name)) {
                                    if ((2 == cyId || 3 == cyId) && (carloaddun >= 1.8 && carloaddun <= 12)) {
                                        mList.add(bean);
                                    }
                                } else {
                                    if ("需搬运".equals(need_name)) {
                                        if ((1 == cyId
                                                || 2 == cyId
                                                || 3 == cyId
                                                || 4 == cyId
                                        ) && carloaddun <= 1.8) {
                                            mList.add(bean);
                                        }
                                    } else {
                                        mList.add(bean);
                                    }
                                }
                            }

                        }
                        LogUtil.e(TAG, "其它需求" + mList.size());
                        requestagencyServiceList();
                    } else {
                        ToastUtil.showShortToast(jsonObj.getString("info"));
                        requestagencyServiceList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    requestagencyServiceList();
                }
            }
        });
    }

    /**
     * Sets up the header, seeds the stop list, binds the adapter and attaches the footer holding
     * the add-waypoint, insurance, agency, other-needs and voucher rows. Every clickable view
     * reports to this activity's onClick, and the stop list reports item taps to onItemClick.
     */
    private void initViewAndEvent() {
        LinearLayout layout_header_left =(LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(currentCarType);
        TextView tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        tv_header_right.setText("常用路线");
        tv_header_right.setVisibility(View.VISIBLE);
        tv_header_right.setOnClickListener(this);

        viewContent = findViewById(R.id.layout_order);

        lv_didian = (ListView) findViewById(R.id.lv_didian);
        // The list starts with exactly two default stops at coordinates 0, 0, addressed "装货点" and
        // "卸货点"; these addresses are the markers every check uses to tell an unchosen end from a
        // chosen one.
        listDiDians.clear();
        DiDianBean fahuodian = new DiDianBean();
        fahuodian.setAddress("装货点");
        fahuodian.setPersonName("未填写");
        fahuodian.setPersonPhone("未填写");
        fahuodian.setLongitude(0.0);
        fahuodian.setLatitude(0.0);
        listDiDians.add(fahuodian);
        DiDianBean shouhuodian = new DiDianBean();
        shouhuodian.setAddress("卸货点");
        shouhuodian.setPersonName("未填写");
        shouhuodian.setPersonPhone("未填写");
        shouhuodian.setLongitude(0.0);
        shouhuodian.setLatitude(0.0);
        listDiDians.add(shouhuodian);
        mDiDianAdapter = new DiDianAdapter(mContext, listDiDians);
        mDiDianAdapter.setOnDetailClickListener(this);
        lv_didian.setAdapter(mDiDianAdapter);
        lv_didian.setOnItemClickListener(this);

        View footerView = LayoutInflater.from(mContext).inflate(R.layout.listdidian_footer, null);
        LinearLayout ll_add = ((LinearLayout) footerView.findViewById(R.id.ll_add));
        ll_add.setOnClickListener(this);
        RelativeLayout rl_baoxian = (RelativeLayout) footerView.findViewById(R.id.rl_baoxian);
        rl_baoxian.setOnClickListener(this);
        RelativeLayout rl_dailifuwu = (RelativeLayout) footerView.findViewById(R.id.rl_dailifuwu);
        rl_dailifuwu.setOnClickListener(this);
        // tv_agency lives inside the footer, not the activity layout, so it exists only after this
        // inflate; requestagencyServiceList and onActivityResult write to it later and both order
        // buttons read it.
        tv_agency = (TextView) footerView.findViewById(R.id.tv_agency);
        RelativeLayout rl_other = (RelativeLayout) footerView.findViewById(R.id.rl_other);
        rl_other.setOnClickListener(this);

        rl_voucher = (RelativeLayout) footerView.findViewById(R.id.rl_voucher);
        rl_voucher.setOnClickListener(this);

        lv_didian.addFooterView(footerView);
        tv_suoming = (TextView) findViewById(R.id.tv_suoming);
        CheckBox cb_xieyi = (CheckBox) findViewById(R.id.cb_xieyi);
        cb_xieyi.setOnCheckedChangeListener(this);
        TextView tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);

        LinearLayout ll_pricedetail = (LinearLayout) findViewById(R.id.ll_pricedetail);
        ll_pricedetail.setOnClickListener(this);


        ll_pinche = (LinearLayout) findViewById(R.id.ll_pinche);
        ll_pinche.setOnClickListener(this);
        tv_pingcheprice = (TextView) findViewById(R.id.tv_pingcheprice);
        tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
        ll_zhuanche = (LinearLayout) findViewById(R.id.ll_zhuanche);
        ll_zhuanche.setOnClickListener(this);
        tv_zhuangcheprice = (TextView) findViewById(R.id.tv_zhuangcheprice);
        tv_tempbeishu = (TextView) findViewById(R.id.tv_tempbeishu);

        TextView tv_route = (TextView) findViewById(R.id.tv_route);
        tv_route.setOnClickListener(this);
        tv_distants = (TextView) findViewById(R.id.tv_distants);
        tv_timecost = (TextView) findViewById(R.id.tv_timecost);

        ll_usecar = (LinearLayout) findViewById(R.id.ll_usecar);
        btn_now_usecar = (TextView) findViewById(R.id.btn_now_usecar);
        btn_now_usecar.setOnClickListener(this);
        btn_yuyue_usecar = (TextView) findViewById(R.id.btn_yuyue_usecar);
        btn_yuyue_usecar.setOnClickListener(this);

        // Starts with pricecategory set to 1.
        setSelect(1);
    }

    /**
     * Maps tab index 0 or 1 to pricecategory; any other index leaves pricecategory as it was.
     * reSetTab runs first and has an empty body.
     */
    private void setSelect(int i) {
        reSetTab();

        switch (i) {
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

    private void reSetTab() {
    }

    /**
     * Builds the payment-method popup once. tv_qianbaozhifu and ll_huodaofukuan are kept in fields
     * because requestMyWallet writes the balance into the wallet label and requestcostBreakdown
     * shows or hides the cash-on-delivery row; every option reports to onClick.
     */
    private void initPayPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_zhifu_popup, null);
        TextView iv_cancel_dismiss = (TextView) contentView.findViewById(R.id.iv_cancel_dismiss);
        LinearLayout ll_qianbaozhifu = (LinearLayout) contentView.findViewById(R.id.ll_qianbaozhifu);
        tv_qianbaozhifu = (TextView) contentView.findViewById(R.id.tv_qianbaozhifu);
        LinearLayout ll_weixinzhifu = (LinearLayout) contentView.findViewById(R.id.ll_weixinzhifu);
        LinearLayout ll_zhifubaozhifu = (LinearLayout) contentView.findViewById(R.id.ll_zhifubaozhifu);
        LinearLayout ll_gongduigongzhifu = (LinearLayout) contentView.findViewById(R.id.ll_gongduigongzhifu);
        LinearLayout ll_daifu = (LinearLayout) contentView.findViewById(R.id.ll_daifu);

        ll_huodaofukuan = (LinearLayout) contentView.findViewById(R.id.ll_huodaofukuan);

        iv_cancel_dismiss.setOnClickListener(this);
        ll_qianbaozhifu.setOnClickListener(this);
        ll_weixinzhifu.setOnClickListener(this);
        ll_zhifubaozhifu.setOnClickListener(this);
        ll_gongduigongzhifu.setOnClickListener(this);
        ll_daifu.setOnClickListener(this);
        ll_huodaofukuan.setOnClickListener(this);
        mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // requestMyWallet dims the window to 0.5 before showing this popup; this listener runs on
        // every dismissal, including the option handlers' dismiss calls and outside taps, so each
        // way of closing restores full opacity.
        mPopupWindow.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    /**
                     * popwindow关闭时恢复背景透明度
                     */
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(OrderActivity2.this, 1f);
                    }
                });
    }

    /**
     * Sets the window alpha and toggles FLAG_DIM_BEHIND: exactly 1 clears the flag and any other
     * value sets it. For 0.5f the window gets alpha 0.5 with dimming on; setAttributes applies the
     * changed alpha at the end.
     */
    public void backgroundAlpha(Activity activity, float f) {
        WindowManager.LayoutParams lParams = activity.getWindow().getAttributes();
        lParams.alpha = f;
        if (f == 1) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lParams);
    }

    /**
     * The search object reports to this activity, so driving results arrive in
     * onDriveRouteSearched; searchRouteResult issues the queries through it.
     */
    private void initMap() {
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }

    /**
     * Dispatches every click by view id. Cases that need both ends chosen test the first and last
     * stop addresses against their default text and return early with a toast; the order buttons
     * add checks on the agency service, price and distance before moving on to payment.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_header_right:
                // Saved routes need a signed-in user; an empty uid sends the user to login
                // instead. The SELECT_LUXIAN result replaces the whole stop list.
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivityForResult(new Intent(this, OffenRoadActivity.class), SELECT_LUXIAN);
                }
                break;
            case R.id.ll_add:
                LogUtil.e(TAG, "ll_add");
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                // A waypoint can only be added once both ends are chosen, and never beyond 8
                // entries in all, which leaves room for at most 6 waypoints.
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                } else {
                    if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                        ToastUtil.showShortToast("请先选择卸货点");
                    } else {
                        //最多只能添加8个地址
                        if (listDiDians.size() >= 8) {
                            ToastUtil.showShortToast("最多添加8个地址");
                        } else {
                            DiDianBean bean = new DiDianBean();
                            bean.setAddress("途径点");
                            bean.setPersonName("未填写");
                            bean.setPersonPhone("未填写");
                            bean.setLongitude(0.0);
                            bean.setLatitude(0.0);
                            // The new entry goes in just before the last entry so the unloading
                            // stop stays last, and the editor is opened for index size - 2, the
                            // entry just inserted. With [A, W, B] the insert at 2 gives [A, W, P,
                            // B] and orderposition 2. If the editor is cancelled the default entry
                            // stays, and every route and order builder skips it.
                            listDiDians.add(listDiDians.size() - 1, bean);
                            mDiDianAdapter.notifyDataSetChanged();
                            Intent intent = new Intent(this, FaHuoInfoActivity.class);
                            intent.putExtra("orderposition", listDiDians.size() - 2);
                            intent.putExtra("addresstype", 2);//1:装货点 2:途径点 3:卸货点
                            intent.putExtra("type", 2);
                            startActivityForResult(intent, SELECT_ADDDRESSPIONT);
                        }
                    }
                }
                break;
            case R.id.rl_baoxian: {
                LogUtil.e(TAG, "rl_baoxian");
                // Both ends must be chosen before the insurance screen opens; return skips the
                // rest of onClick. Its result is only logged in onActivityResult, so isInsure
                // keeps its value.
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                double fahuodian_lat = listDiDians.get(0).getLatitude();
                double fahuodian_lon = listDiDians.get(0).getLongitude();
                LatLonPoint mStartPoint = new LatLonPoint(fahuodian_lat, fahuodian_lon);
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                double shouhuodian_lat = listDiDians.get(listDiDians.size() - 1).getLatitude();
                double shouhuodian_lon = listDiDians.get(listDiDians.size() - 1).getLongitude();
                LatLonPoint mEndPoint = new LatLonPoint(shouhuodian_lat, shouhuodian_lon);
                List<LatLonPoint> temppoint = new ArrayList<>();
                if (2 == listDiDians.size()) {
                    LogUtil.i(TAG, "没有途径点");
                } else {
                    LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0) {
                            continue;
                        }
                        if (listDiDians.size() - 1 == i) {
                            continue;
                        }
                        if ("途径点".equals(listDiDians.get(i).getAddress())) {
                            LogUtil.i(TAG, "途径点没有内容i==" + i);
                        } else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude(), listDiDians.get(i)
                                    .getLongitude());
                            temppoint.add(passbypoint);
                        }
                    }
                }
                Intent intent = new Intent(this, HuoWuBaoXianActivity.class);
                startActivityForResult(intent, SELECT_BAOXIAN);
                break;
            }
            case R.id.rl_dailifuwu: {
                LogUtil.e(TAG, "-----------rl_dailifuwu");
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                double fahuodian_lat1 = listDiDians.get(0).getLatitude();
                double fahuodian_lon1 = listDiDians.get(0).getLongitude();
                LatLonPoint mStartPoint1 = new LatLonPoint(fahuodian_lat1, fahuodian_lon1);
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                double shouhuodian_lat1 = listDiDians.get(listDiDians.size() - 1).getLatitude();
                double shouhuodian_lon1 = listDiDians.get(listDiDians.size() - 1).getLongitude();
                LatLonPoint mEndPoint1 = new LatLonPoint(shouhuodian_lat1, shouhuodian_lon1);
                List<LatLonPoint> temppoint1 = new ArrayList<>();
                if (2 == listDiDians.size()) {
                    LogUtil.i(TAG, "没有途径点");
                } else {
                    LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0) {
                            continue;
                        }
                        if (listDiDians.size() - 1 == i) {
                            continue;
                        }
                        if ("途径点".equals(listDiDians.get(i).getAddress())) {
                            LogUtil.i(TAG, "途径点没有内容i==" + i);
                        } else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude(), listDiDians.get(i)
                                    .getLongitude());
                            temppoint1.add(passbypoint);
                        }
                    }
                }
                // mDatalist goes out as a serializable extra so the agency screen receives the
                // current options and selection; its SELECT_DALIFUWU result replaces mDatalist,
                // updates the label and reprices.
                Intent intent = new Intent(this, DaiLiFuWuActivity.class);
                intent.putExtra("mDatalist", mDatalist);
                startActivityForResult(intent, SELECT_DALIFUWU);
                break;
            }
            case R.id.rl_other: {
                LogUtil.e(TAG, "rl_other");
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                double fahuodian_lat2 = listDiDians.get(0).getLatitude();
                double fahuodian_lon2 = listDiDians.get(0).getLongitude();
                LatLonPoint mStartPoint2 = new LatLonPoint(fahuodian_lat2, fahuodian_lon2);
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                double shouhuodian_lat2 = listDiDians.get(listDiDians.size() - 1).getLatitude();
                double shouhuodian_lon2 = listDiDians.get(listDiDians.size() - 1).getLongitude();
                LatLonPoint mEndPoint2 = new LatLonPoint(shouhuodian_lat2, shouhuodian_lon2);
                List<LatLonPoint> temppoint2 = new ArrayList<>();
                if (2 == listDiDians.size()) {
                    LogUtil.i(TAG, "没有途径点");
                } else {
                    LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0) {
                            continue;
                        }
                        if (listDiDians.size() - 1 == i) {
                            continue;
                        }
                        if ("途径点".equals(listDiDians.get(i).getAddress())) {
                            LogUtil.i(TAG, "途径点没有内容i==" + i);
                        } else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude(), listDiDians.get(i)
                                    .getLongitude());
                            temppoint2.add(passbypoint);
                        }
                    }
                }
                // mList and remark go out together and come back together in the SELECT_OTHERXUQIU
                // result, which replaces both and reprices with the current kilometer value.
                Intent intent = new Intent(this, OtherXuQiuActivity.class);
                intent.putExtra("mList", mList);
                intent.putExtra("remark", remark);
                startActivityForResult(intent, SELECT_OTHERXUQIU);
                break;
            }
            case R.id.rl_voucher:
                // Shown over the content view anchored at the bottom; unlike the payment popup,
                // the window is not dimmed first.
                mPopupVouchar.showAtLocation(viewContent, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_agreement: {
                LogUtil.e(TAG, "tv_agreement");
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("id", 7);
                startActivity(intent);
                break;
            }
            case R.id.ll_pricedetail: {
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                double fahuodian_lat5 = listDiDians.get(0).getLatitude();
                double fahuodian_lon5 = listDiDians.get(0).getLongitude();
                LatLonPoint mStartPoint5 = new LatLonPoint(fahuodian_lat5, fahuodian_lon5);
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                double shouhuodian_lat5 = listDiDians.get(listDiDians.size() - 1).getLatitude();
                double shouhuodian_lon5 = listDiDians.get(listDiDians.size() - 1).getLongitude();
                LatLonPoint mEndPoint5 = new LatLonPoint(shouhuodian_lat5, shouhuodian_lon5);
                List<LatLonPoint> temppoint5 = new ArrayList<>();
                if (2 == listDiDians.size()) {
                    LogUtil.i(TAG, "没有途径点");
                } else {
                    LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0) {
                            continue;
                        }
                        if (listDiDians.size() - 1 == i) {
                            continue;
                        }
                        if ("途径点".equals(listDiDians.get(i).getAddress())) {
                            LogUtil.i(TAG, "途径点没有内容i==" + i);
                        } else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude(), listDiDians.get(i)
                                    .getLongitude());
                            temppoint5.add(passbypoint);
                        }
                    }
                }
                // The detail screen opens only when a price and a distance are both non-zero, that
                // is, after a route search and a pricing reply; its extras mirror the values
                // requestcostBreakdown posts, including the current coupon.
                if (0.0 == price) {
                    ToastUtil.showShortToast("请先选择起始地址");
                } else {
                    //如果价格或里程为0则不让页面进行跳转
                    if (0 == kilometer || 0.0 == kilometer) {
                        ToastUtil.showShortToast("请先选择起始地址");
                    } else {
                        Intent intent1 = new Intent(this, PriceDetailActivity.class);
                        intent1.putExtra("optype", 1);
                        intent1.putExtra("orderType", cyId);//车型ID
                        intent1.putExtra("totalDistance", kilometer);//实际里程
                        intent1.putExtra("carSpecification", zaizhongtype);//载重
                        intent1.putExtra("isInsure", isInsure);//是否投保
                        intent1.putExtra("otherNeed", otherNeed);
                        intent1.putExtra("agencyService", agencyService);//代理服务编码
                        intent1.putExtra("pathwayNum", pathway_num);
                        intent1.putExtra("mCurrentCityCode", mCurrentCityCode);
                        intent1.putExtra("coupon", coupon);
                        startActivity(intent1);
                    }
                }
                break;
            }
            case R.id.tv_route: {
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                DiDianBean fahuodian2 = listDiDians.get(0);
                LogUtil.e(TAG, "mStartPoint:" + listDiDians.get(0).getLatitude()
                        + "," + listDiDians.get(0).getLongitude());
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                DiDianBean shouhuodian2 = listDiDians.get(listDiDians.size() - 1);
                LogUtil.e(TAG, "mEndPoint:" + listDiDians.get(listDiDians.size() - 1).getLatitude()
                        + "," + listDiDians.get(listDiDians.size() - 1).getLongitude());
                List<DiDianBean> temppoint3 = new ArrayList<>();
                if (2 == listDiDians.size()) {
                    LogUtil.i(TAG, "-没有途径点");
                } else {
                    LogUtil.i(TAG, "-有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0) {
                            continue;
                        }
                        if (listDiDians.size() - 1 == i) {
                            continue;
                        }
                        if ("途径点".equals(listDiDians.get(i).getAddress())) {
                            LogUtil.i(TAG, "途径点没有内容i==" + i);
                        } else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LogUtil.e(TAG, listDiDians.get(i).getAddress());
                            DiDianBean passbypoint2 = listDiDians.get(i);
                            LogUtil.e(TAG, "passbypoint:" + listDiDians.get(i).getLatitude()
                                    + "," + listDiDians.get(i).getLongitude());
                            temppoint3.add(passbypoint2);
                        }
                    }
                }

                // AMap's Poi takes a name, a LatLng in latitude-then-longitude order and an id,
                // left empty here. Waypoints still showing "途径点" were skipped above, so only
                // chosen stops appear in the navigation route.
                Poi start = new Poi(fahuodian2.getAddress(), new LatLng(fahuodian2.getLatitude(), fahuodian2.getLongitude()), "");
                List<Poi> wayList = new ArrayList<>();
                for (int i = 0; i < temppoint3.size(); i++) {
                    DiDianBean pass = temppoint3.get(i);
                    LatLng passLatlng = new LatLng(pass.getLatitude(), pass.getLongitude());
                    wayList.add(new Poi(pass.getAddress(), passLatlng, ""));
                }
                Poi end = new Poi(shouhuodian2.getAddress(), new LatLng(shouhuodian2.getLatitude(), shouhuodian2.getLongitude()), "");

                // Opens the library's driving route page with built-in voice; this activity is
                // passed as the INaviInfoCallback, and its navigation callbacks near the end of
                // the class have empty bodies.
                AmapNaviParams params = new AmapNaviParams(start, wayList, end, AmapNaviType.DRIVER);
                //使用内置语音播报
                params.setUseInnerVoice(true);
                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, this);
                break;
            }
            case R.id.ll_qianbaozhifu:
                LogUtil.i(TAG, "ll_qianbaozhifu");
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Wallet payment goes through ConfirmPayActivity with type 1 first; a
                    // RESULT_OK there reaches onActivityResult, which places the order with
                    // PAY_QianBaoPAY.
                    Intent intentzhuangcheJF = new Intent(this, ConfirmPayActivity.class);
                    intentzhuangcheJF.putExtra("type", 1);
                    intentzhuangcheJF.putExtra("agencyService", agencyService);
                    intentzhuangcheJF.putExtra("price", price);
                    startActivityForResult(intentzhuangcheJF, SELECT_CONFIRMPAY);
                }
                break;
            case R.id.ll_weixinzhifu:
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // WHEN_USE was set by whichever order button led to this popup, so the order
                    // goes out as immediate or scheduled accordingly.
                    PAY_WAY = PAY_WECHAT;
                    requestPay(PAY_WAY, WHEN_USE);
                }
                break;
            case R.id.itv_ok_dismiss:
                // The coupon id comes from the last pricing reply's discountId, so confirming
                // needs an earlier reply that carried one; on confirm the shown discount is
                // updated and pricing reruns with the current distance.
                if (TextUtils.isEmpty(coupon)) {
                    ToastUtil.showShortToast("请选择优惠券");
                } else {
                    mPopupVouchar.dismiss();
                    tv_youhuiquan.setText(""
                            + NumUtil.double2Decimal(couponPrice));
                    requestcostBreakdown(kilometer);
                }
                break;
            case R.id.tv_cancel_dismiss:
                mPopupVouchar.dismiss();
                break;
            case R.id.iv_cancel_dismiss:
                mPopupWindow.dismiss();
                break;

            case R.id.ll_zhifubaozhifu:
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    PAY_WAY = PAY_ALIPAY;
                    requestPay(PAY_WAY, WHEN_USE);
                }
                break;
            case R.id.ll_gongduigongzhifu:
                // agencyService 0 means none selected, and 3 is the id onActivityResult labels
                // "无需发票"; neither may pay by corporate transfer. Otherwise ConfirmPayActivity type
                // 2 collects the transfer details, and its SELECT_CONFIRMPAYGONG result places the
                // order as PAY_UNIONPAY.
                LogUtil.i(TAG, "ll_gongduigongzhifu");
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    //代理服务未选择或为3时不能进入对公支付
                    if (3 == agencyService
                            || 0 == agencyService
                            ) {
                        ToastUtil.showShortToast("请重新选择代理服务");
                    } else {
                        Intent intetgongdui = new Intent(this, ConfirmPayActivity.class);
                        intetgongdui.putExtra("type", 2);
                        intetgongdui.putExtra("agencyService", agencyService);
                        intetgongdui.putExtra("price", price);
                        startActivityForResult(intetgongdui, SELECT_CONFIRMPAYGONG);
                    }
                }
                break;
            case R.id.ll_daifu:
                LogUtil.i(TAG, "ll_daifu");
                ToastUtil.showShortToast("ll_daifu-待开发");
                break;
            case R.id.ll_huodaofukuan:
                LogUtil.i(TAG, "ll_huodaofukuan");
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Cash on delivery; requestcostBreakdown hides this row whenever a reply marks
                    // the trip as long mileage.
                    PAY_WAY = PAY_HuoDaoPAY;
                    requestPay(PAY_WAY, WHEN_USE);
                }
                break;
            case R.id.btn_now_usecar: {
                // WHEN_USE is set before any check, so it holds NOW even when a check below stops
                // the flow.
                WHEN_USE = NOW;
                // Checks run in a fixed order: loading stop, unloading stop, agency label no
                // longer "未选择", agencyService non-zero, price and distance both non-zero, then
                // sign-in; the first failure shows its toast and stops. Passing all of them
                // fetches the wallet balance, which opens the payment popup.
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                double fahuodian_lat = listDiDians.get(0).getLatitude();
                double fahuodian_lon = listDiDians.get(0).getLongitude();
                LatLonPoint mStartPoint = new LatLonPoint(fahuodian_lat, fahuodian_lon);
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                double shouhuodian_lat = listDiDians.get(listDiDians.size() - 1).getLatitude();
                double shouhuodian_lon = listDiDians.get(listDiDians.size() - 1).getLongitude();
                LatLonPoint mEndPoint = new LatLonPoint(shouhuodian_lat, shouhuodian_lon);
                List<LatLonPoint> temppoint = new ArrayList<>();
                if (2 == listDiDians.size()) {
                    LogUtil.i(TAG, "没有途径点");
                } else {
                    LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0) {
                            continue;
                        }
                        if (listDiDians.size() - 1 == i) {
                            continue;
                        }
                        if ("途径点".equals(listDiDians.get(i).getAddress())) {
                            LogUtil.i(TAG, "途径点没有内容i==" + i);
                        } else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude(), listDiDians.get
                                    (i)
                                    .getLongitude());
                            temppoint.add(passbypoint);
                        }
                    }
                }

                //未选择代理服务时不能下单
                if ("未选择".equals(tv_agency.getText().toString())
                        ) {
                    ToastUtil.showShortToast("请先选择代理服务");

                } else {
                    if (0 == agencyService) {
                        ToastUtil.showShortToast("请先选择代理服务");
                    } else {
                        if ((0.0 == price || 0.0 == kilometer)) {
                            ToastUtil.showShortToast("选择地址有误，请重新选择地址");
                        } else {
                            if (TextUtils.isEmpty(MyApplication.getUid())) {
                                startActivity(new Intent(mContext, LoginActivity.class));
                            } else {
                                requestMyWallet();
                            }

                        }
                    }
                }
                break;
            }
            case R.id.btn_yuyue_usecar: {
                // Same checks as immediate ordering, in the same order; the difference is that a
                // time is picked first, and showDiDiTimePicker's callback stores it before
                // fetching the wallet balance.
                WHEN_USE = YUYUE;
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                double fahuodian_lat1 = listDiDians.get(0).getLatitude();
                double fahuodian_lon1 = listDiDians.get(0).getLongitude();
                LatLonPoint mStartPoint1 = new LatLonPoint(fahuodian_lat1, fahuodian_lon1);
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                double shouhuodian_lat1 = listDiDians.get(listDiDians.size() - 1).getLatitude();
                double shouhuodian_lon1 = listDiDians.get(listDiDians.size() - 1).getLongitude();
                LatLonPoint mEndPoint1 = new LatLonPoint(shouhuodian_lat1, shouhuodian_lon1);
                List<LatLonPoint> temppoint1 = new ArrayList<>();
                if (2 == listDiDians.size()) {
                    LogUtil.i(TAG, "没有途径点");
                } else {
                    LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0) {
                            continue;
                        }
                        if (listDiDians.size() - 1 == i) {
                            continue;
                        }
                        if ("途径点".equals(listDiDians.get(i).getAddress())) {
                            LogUtil.i(TAG, "途径点没有内容i==" + i);
                        } else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude(), listDiDians.get
                                    (i)
                                    .getLongitude());
                            temppoint1.add(passbypoint);
                        }
                    }
                }

                //未选择代理服务时不能下单
                if ("未选择".equals(tv_agency.getText().toString())) {
                    ToastUtil.showShortToast("请先选择代理服务");
                } else {
                    if (0 == agencyService) {
                        ToastUtil.showShortToast("请先选择代理服务");
                    } else {
                        if ((0.0 == price || 0.0 == kilometer)) {
                            ToastUtil.showShortToast("选择地址有误，请重新选择地址");
                        } else {
                            if (TextUtils.isEmpty(MyApplication.getUid())) {
                                startActivity(new Intent(mContext, LoginActivity.class));
                            } else {
                                showDiDiTimePicker();
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Fetches the wallet balance and only then shows the payment popup, so every payment option
     * starts from here. The balance is formatted with "#,##0.00", so 1234.5 shows as "1,234.50";
     * without a "balance" key the popup is not shown, and a non-200 status shows the server's info
     * text.
     */
    private void requestMyWallet() {
        JSONObject jsonObject = new JSONObject();
        String ts = jsonObject.toString();
        LogUtil.e(TAG, "请求列表" + ts);
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication
                .getUid(), UrlPath.driverBalance, ts, new MyCallBack() {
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
                    JSONObject jsonObj = new JSONObject(response);
                    int state = jsonObj.getInt("status");
                    if (state == 200) {
                        JSONObject data = jsonObj.getJSONObject("data");
                        if (data.has("balance")) {
                            double balance = data.getDouble("balance");
                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            String balancestr = df.format(balance);
                            LogUtil.e(TAG, "现在用车==" + balancestr);
                            tv_qianbaozhifu.setText("钱包支付 (余额" + balancestr + "元)");
                            backgroundAlpha(OrderActivity2.this, 0.5f);
                            mPopupWindow.showAtLocation(viewContent, Gravity.BOTTOM, 0, 0);
                        }
                    } else {
                        ToastUtil.showShortToast(jsonObj.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The picker returns text shaped like "yyyy-MM-dd-HH点mm分", which DateUtil turns into
     * appointmentTime; the value is logged back in a plain format, then the wallet balance is
     * fetched to open the payment popup.
     */
    private void showDiDiTimePicker() {
        DiDiUtil.alertTimerPicker(OrderActivity2.this, new DiDiUtil.TimerPickerCallBack() {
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

    /**
     * Date picker with a year limit of 5. The chosen Date is formatted to minutes and parsed back
     * with the same pattern, so seconds are dropped, before the wallet balance is fetched.
     */
    private void showDatePickDialog(DateType type) {
        DatePickDialog dialog = new DatePickDialog(OrderActivity2.this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String timestr = format.format(date);
                LogUtil.i(TAG, "date==" + timestr);
                appointmentTime = DateUtil.getStringToDate(timestr, "yyyy-MM-dd HH:mm");
                requestMyWallet();
            }
        });
        dialog.show();
    }

    /**
     * Builds a non-cancelable confirmation dialog showing the price. requestFeature must come
     * before setContentView, since Android rejects feature requests once content is set. It also
     * writes the formatted price into tv_zhuangcheprice, and both buttons only dismiss it.
     */
    private void showPayConfirmDialog() {
        payTipsDialog = new Dialog(this);
        payTipsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        payTipsDialog.setContentView(R.layout.inputdialog_content);
        payTipsDialog.setTitle(null);
        payTipsDialog.setCancelable(false);
        payTipsDialog.setCanceledOnTouchOutside(false);
        payTipsDialog.show();

        //设置标题
        TextView logindialog_title = (TextView) payTipsDialog.findViewById(R.id.logindialog_title);
        logindialog_title.setText("提示");
        //设置内容
        TextView logindialog_mess = (TextView) payTipsDialog.findViewById(R.id.logindialog_mess);
        DecimalFormat df = new DecimalFormat("#,##0.00");
        String pricestr = df.format(price);
        tv_zhuangcheprice.setText(pricestr);
        logindialog_mess.setText("您确定支出" + pricestr + "元");
        //隐藏输入框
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
            public void onClick(View v) {
                payTipsDialog.dismiss();
            }
        });

        Window payWindow = payTipsDialog.getWindow();
        payWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = payWindow.getAttributes();
        payWindow.setGravity(Gravity.CENTER);
        // Width is 80% of the display: a 1080-pixel-wide display gives (int) 864.0, so 864 pixels.
        params.width = (int) (payWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        payWindow.setAttributes(params);
    }


    /**
     * Posts the uid and entered password with the uid header. On status 200 the nested data.status
     * decides: "OK" shows the keypad, "OK2" marks the password correct and places a wallet order.
     * Status 10064 opens SettingPwdActivity with pwdtype 1, status 10066 marks the keypad entry
     * wrong, and anything else shows the server's info text.
     */
    private void toCheckIsPwdOrNot(String payPwd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", MyApplication.getUid());
            jsonObject.put("payPwd", payPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "uid==" + MyApplication.getUid());
        String param = jsonObject.toString();
        LogUtil.e(TAG, "检查有无密码->>");
        showDialog("检测中...");
        HttpUtil.doUidHeaderPostReaquest(MyApplication
                        .getUid(), UrlPath.payPwdChecksum, param,
                new MyCallBack() {
                    @Override
                    public void onError(String error) {
                        ToastUtil.showShortToast("PAY服务器或网络异常");
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String succ) {
                        dismissDialog();
                        LogUtil.e(TAG, "响应succ:" + succ);
                        try {
                            JSONObject jsonObj = new JSONObject(succ);
                            int stateint = jsonObj.getInt("status");
                            if ((stateint == 200)) {
                                JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
                                if (dataObj.has("status")) {
                                    String result = new JSONObject(jsonObj.getString("data")).getString("status");
                                    LogUtil.e(TAG, "result==" + result);
                                    if ("OK".equals(result)) {//弹出密码键盘
                                        mKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
                                    }
                                    if ("OK2".equals(result)) {//密码正确，生成订单
                                        mKeypad.setPasswordState(true);
                                        mKeypad.dismiss();
                                        PAY_WAY = PAY_QianBaoPAY;
                                        requestPay(PAY_WAY, WHEN_USE);
                                    }
                                }
                            }else if (stateint == 10064) {
                                //跳转到设置密码页面
                                Intent intent = new Intent(OrderActivity2.this, SettingPwdActivity.class);
                                intent.putExtra("pwdtype", 1);
                                startActivity(intent);
                            }else if (stateint == 10066) {
                                mKeypad.setPasswordState(false, "密码输入错误");
                            } else {
                                ToastUtil.showShortToast(jsonObj.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Checks both ends again, since it is also reached from onActivityResult and the keypad, then
     * encodes the stops, recomputes otherNeed and agencyService from the current selections and
     * posts the order. The reply is handled by payType: WeChat and Alipay hand off to their SDKs,
     * while transfer, wallet and cash-on-delivery finish with result 200 on status 200.
     */
    private void requestPay(final int payType, int when) {
        StringBuilder temppointsb = new StringBuilder();
        if ("装货点".equals(listDiDians.get(0).getAddress())) {
            ToastUtil.showShortToast("请先选择装货点");
            return;
        }
        if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
            ToastUtil.showShortToast("请先选择卸货点");
            return;
        }
        // Collects waypoints whose address is no longer the "途径点" default; unfilled ones are left
        // out of the order.
        List<DiDianBean> temppoint = new ArrayList<>();
        if (2 == listDiDians.size()) {
            LogUtil.i(TAG, "没有途径点");
        } else {
            LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
            for (int i = 0; i < listDiDians.size(); i++) {
                if (i == 0) {
                    continue;
                }
                if (listDiDians.size() - 1 == i) {
                    continue;
                }
                if ("途径点".equals(listDiDians.get(i).getAddress())) {
                    LogUtil.i(TAG, "途径点没有内容i==" + i);
                } else {
                    LogUtil.i(TAG, "途径点有内容i==" + i);
                    temppoint.add(listDiDians.get(i));
                }
            }
        }

        // Each stop is encoded as address/longitude/latitude followed by the city code, contact
        // name and phone, each added with its '/' only when non-empty; the name is also left out
        // when it reads "未填写". Stops are joined with ','. An unnamed start A at lon 120.1, lat
        // 30.2 with city C1 and phone P1, and an end B at 121.0, 31.0 with name N only, give
        // "A/120.1/30.2/C1/P1,B/121.0/31.0/N".
        if (temppoint.size() == 0) {
            //没有途径点时，装货点和卸货点用/符号分隔各字段
            //装货点
            if (("未填写".equals(listDiDians.get(0).getPersonName()))
                    || (TextUtils.isEmpty(listDiDians.get(0).getPersonName()))
                    ) {
                temppointsb.append(listDiDians.get(0).getAddress() + "/" + listDiDians.get(0).getLongitude() + "/" + listDiDians.get(0).getLatitude()
                        + (TextUtils.isEmpty(listDiDians.get(0).getCitycode()) ? "" : "/" + listDiDians.get(0).getCitycode())
                        + (TextUtils.isEmpty(listDiDians.get(0).getPersonPhone()) ? "" : "/" + listDiDians.get(0).getPersonPhone())
                );
            } else {
                temppointsb.append(listDiDians.get(0).getAddress() + "/" + listDiDians.get(0).getLongitude() + "/" + listDiDians.get(0).getLatitude()
                        + (TextUtils.isEmpty(listDiDians.get(0).getCitycode()) ? "" : "/" + listDiDians.get(0).getCitycode())
                        + (TextUtils.isEmpty(listDiDians.get(0).getPersonName()) ? "" : "/" + listDiDians.get(0).getPersonName())
                        + (TextUtils.isEmpty(listDiDians.get(0).getPersonPhone()) ? "" : "/" + listDiDians.get(0).getPersonPhone()));
            }

            temppointsb.append(",");

            //卸货点
            if (("未填写".equals(listDiDians.get(listDiDians.size() - 1).getPersonName()))
                    || (TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getPersonName()))
                    ) {
                temppointsb.append(listDiDians.get(listDiDians.size() - 1).getAddress()
                        + "/" + listDiDians.get(listDiDians.size() - 1).getLongitude()
                        + "/" + listDiDians.get(listDiDians.size() - 1).getLatitude()
                        + (TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getCitycode()) ? "" : "/" + listDiDians.get(listDiDians.size() - 1).getCitycode())
                        + (TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getPersonPhone()) ? "" : "/" + listDiDians.get(listDiDians.size() - 1).getPersonPhone())
                );
            } else {
                temppointsb.append(listDiDians.get(listDiDians.size() - 1).getAddress()
                        + "/" + listDiDians.get(listDiDians.size() - 1).getLongitude()
                        + "/" + listDiDians.get(listDiDians.size() - 1).getLatitude()
                        + (TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getCitycode()) ? "" : "/" + listDiDians.get(listDiDians.size() - 1).getCitycode())
                        + (TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getPersonName()) ? "" : "/" + listDiDians.get(listDiDians.size() - 1).getPersonName())
                        + (TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getPersonPhone()) ? "" : "/" + listDiDians.get(listDiDians.size() - 1).getPersonPhone())
                );
            }
        } else {

            //装货点
            if (("未填写".equals(listDiDians.get(0).getPersonName()))
                    || (TextUtils.isEmpty(listDiDians.get(0).getPersonName()))
                    ) {
                temppointsb.append(listDiDians.get(0).getAddress() + "/" + listDiDians.get(0).getLongitude() + "/" + listDiDians.get(0).getLatitude()
                        + "/" + listDiDians.get(0).getCitycode()
                        + (TextUtils.isEmpty(listDiDians.get(0).getPersonPhone()) ? "" : "/" + listDiDians.get(0).getPersonPhone())
                );
            } else {
                temppointsb.append(listDiDians.get(0).getAddress() + "/" + listDiDians.get(0).getLongitude() + "/" + listDiDians.get(0).getLatitude()
                        + (TextUtils.isEmpty(listDiDians.get(0).getCitycode()) ? "" : "/" + listDiDians.get(0).getCitycode())
                        + (TextUtils.isEmpty(listDiDians.get(0).getPersonName()) ? "" : "/" + listDiDians.get(0).getPersonName())
                        + (TextUtils.isEmpty(listDiDians.get(0).getPersonPhone()) ? "" : "/" + listDiDians.get(0).getPersonPhone())
                );
            }
            temppointsb.append(",");

            //途径点
            for (int i = 0; i < temppoint.size(); i++) {
                // Each waypoint segment ends in its own ',', so the unloading stop appended after
                // the loop needs no separator.
                if (("未填写".equals(temppoint.get(i).getPersonName()))
                        || (TextUtils.isEmpty(temppoint.get(i).getPersonName()))
                        ) {
                    temppointsb.append(temppoint.get(i).getAddress()
                            + "/" + temppoint.get(i).getLongitude()
                            + "/" + temppoint.get(i).getLatitude()
                            + (TextUtils.isEmpty(temppoint.get(i).getCitycode()) ? "" : "/" + temppoint.get(i).getCitycode())
                            + (TextUtils.isEmpty(temppoint.get(i).getPersonPhone()) ? "" : "/" + temppoint.get(i).getPersonPhone())
                            + ",");
                } else {
                    temppointsb.append(temppoint.get(i).getAddress()
                            + "/" + temppoint.get(i).getLongitude()
                            + "/" + temppoint.get(i).getLatitude()
                            + (TextUtils.isEmpty(temppoint.get(i).getCitycode()) ? "" : "/" + temppoint.get(i).getCitycode())
                            + (TextUtils.isEmpty(temppoint.get(i).getPersonName()) ? "" : "/" + temppoint.get(i).getPersonName())
                            + (TextUtils.isEmpty(temppoint.get(i).getPersonPhone()) ? "" : "/" + temppoint.get(i).getPersonPhone())
                            + ",");
                }
            }

            //卸货点
            if (("未填写".equals(listDiDians.get(listDiDians.size() - 1).getPersonName()))
                    || (TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getPersonName()))
                    ) {
                temppointsb.append(listDiDians.get(listDiDians.size() - 1).getAddress()
                        + "/" + listDiDians.get(listDiDians.size() - 1).getLongitude()
                        + "/" + listDiDians.get(listDiDians.size() - 1).getLatitude()
                        + (TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getCitycode()) ? "" : "/" + listDiDians.get(listDiDians.size() - 1).getCitycode())
                        + (TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getPersonPhone()) ? "" : "/" + listDiDians.get(listDiDians.size() - 1).getPersonPhone())
                );
            } else {
                temppointsb.append(listDiDians.get(listDiDians.size() - 1).getAddress()
                        + "/" + listDiDians.get(listDiDians.size() - 1).getLongitude()
                        + "/" + listDiDians.get(listDiDians.size() - 1).getLatitude()
                        + (TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getCitycode()) ? "" : "/" + listDiDians.get(listDiDians.size() - 1).getCitycode())
                        + (TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getPersonName()) ? "" : "/" + listDiDians.get(listDiDians.size() - 1).getPersonName())
                        + (TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getPersonPhone()) ? "" : "/" + listDiDians.get(listDiDians.size() - 1).getPersonPhone()));
            }

        }
        String pathway = temppointsb.toString();
        LogUtil.e(TAG, "pathway:" + pathway);

        //数据格式转换，获取被选中项的编号
        ArrayList<OtherXuQiuBean> selectlist = new ArrayList<>();
        // otherNeed is rebuilt from scratch on each call, so selections dropped since the last run
        // disappear. Selected ids 2 and 5 give "2,5", a single id gives just that id, and no
        // selection gives "".
        otherNeed = "";
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect()) {
                selectlist.add(mList.get(i));
            }
        }
        if (selectlist.size() == 0) {
            otherNeed = "";
        } else {
            for (int i = 0; i < selectlist.size(); i++) {
                if (i == selectlist.size() - 1) {
                    otherNeed += selectlist.get(i).getOther_id();
                } else {
                    otherNeed += selectlist.get(i).getOther_id() + ",";
                }
            }
        }
        LogUtil.e(TAG, "--otherNeed:" + otherNeed);
        // agencyService takes the as_id of the last selected item; with nothing selected it keeps
        // its previous value rather than returning to 0.
        for (int i = 0; i < mDatalist.size(); i++) {
            if (mDatalist.get(i).isSelected()) {
                agencyService = mDatalist.get(i).getAs_id();
            }
        }
        LogUtil.e(TAG, "--agencyService==" + agencyService);
        LogUtil.e(TAG, "->>" + UrlPath.placeAnOrder);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", MyApplication.getUid());
            jsonObject.put("orderType", cyId);

            jsonObject.put("tradeType", payType);
            jsonObject.put("b2bType", gongduigongtype);
            //银行卡
            jsonObject.put("bankCard", bankCard);
            //汇单号
            jsonObject.put("transactionNumber", transactionNumber);
            //工作能率
            jsonObject.put("workPower", "");
            //工作计费时长
            jsonObject.put("workTime", "");
            jsonObject.put("pathway", pathway);
            jsonObject.put("pathwayNumber", pathwayNumber);
            //里程
            jsonObject.put("totalDistance", kilometer);
            //总价格
            jsonObject.put("totalPrice", price);

            //其它需求
            jsonObject.put("otherNeed", otherNeed);

            jsonObject.put("carSpecification", zaizhongtype);

            //代理服务
            //如果代理服务编号为0则直接使用0即可，否则就是那个编号
            if (agencyService == 0) {
                jsonObject.put("agencyService", 0);
            } else {
                jsonObject.put("agencyService", agencyService);
            }

            jsonObject.put("status", 0);

            jsonObject.put("secondaryType", when);//1 马上用车 2 预约用车
            //马上用车不传用车时间
            if (1 == when) {
                jsonObject.put("appointmentTime", "");
            } else {
                jsonObject.put("appointmentTime", appointmentTime);
            }
            jsonObject.put("carLicense", "");
            // pathway_num is the waypoint count searchRouteResult recorded for the last route
            // search, while pathwayNumber comes only from a saved route; both are sent.
            jsonObject.put("pathwayNum", pathway_num);//途径点数量

            //citycode
            jsonObject.put("citycode", mCurrentCityCode);
            // Unlike the pricing request, which always sends discountsId, the order includes it
            // only when a coupon id is present.
            if (!TextUtils.isEmpty(coupon)) {
                jsonObject.put("discountsId", coupon);
            }

            //备注
            jsonObject.put("remark", remark);
            //司机所得
            jsonObject.put("driverGetPrice", driverGetPrice);
            //服务费
            jsonObject.put("servicePrice", servicePrice);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "uid==" + MyApplication.getUid());
        String param = jsonObject.toString();
        LogUtil.e(TAG, "请求生成订单->>" + param);
        // The paying dialog is closed first in both callbacks, before the reply is inspected.
        showDialog("正在支付...");
        HttpUtil.doUidHeaderPostReaquest(MyApplication
                .getUid(), UrlPath.placeAnOrder, param, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("PAY服务器或网络异常");
            }

            @Override
            public void onResponse(String succ) {
                dismissDialog();
                LogUtil.e(TAG, "生成订单响应succ:" + succ);
                // On status 200 the data object supplies the WeChat payment fields, which are
                // copied into a PayReq and sent through the WeChat API. The activity stays open;
                // it finishes only when the success broadcast reaches the receiver registered in
                // onCreate.
                if (payType == PAY_WECHAT) {
                    try {
                        JSONObject jsonObj = new JSONObject(succ);
                        int state = jsonObj.getInt("status");
                        if ((state == 200)) {
                            String timestamp = new JSONObject(jsonObj.getString("data")).getString("timestamp");
                            String sign = new JSONObject(jsonObj.getString("data")).getString("sign");
                            String partnerid = new JSONObject(jsonObj.getString("data")).getString("partnerid");
                            String noncestr = new JSONObject(jsonObj.getString("data")).getString("noncestr");
                            String prepay_id = new JSONObject(jsonObj.getString("data")).getString("prepay_id");
                            String packages = new JSONObject(jsonObj.getString("data")).getString("package");
                            String out_trade_no = new JSONObject(jsonObj.getString("data")).getString
                                    ("out_trade_no");

                            api = WXAPIFactory.createWXAPI(OrderActivity2.this, "WX_APP_ID_PLACEHOLDER");
                            api.registerApp("WX_APP_ID_PLACEHOLDER");
                            PayReq req = new PayReq();

                            req.appId = "WX_APP_ID_PLACEHOLDER";
                            req.partnerId = partnerid;
                            req.prepayId = prepay_id;
                            req.nonceStr = noncestr;
                            req.timeStamp = timestamp;
                            req.packageValue = packages;
                            req.sign = sign;
                            req.extData = "app data";
                            api.sendReq(req);
                        } else {
                            ToastUtil.showShortToast(jsonObj.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (payType == PAY_ALIPAY) {
                    try {
                        JSONObject jsonObj = new JSONObject(succ);
                        int state = jsonObj.getInt("status");
                        if ((state == 200)) {
                            String orderstr = new JSONObject(jsonObj.getString("data")).getString("orderStr");
                            final String orderstr2 = orderstr;
                            // PayTask.pay blocks until the Alipay flow ends, so it runs on a new
                            // thread; the result string travels back through handler, which parses
                            // it on the main thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask aliPay = new PayTask(OrderActivity2.this);
                                    //orderstr为服务端请求得到的支付参数
                                    String result = aliPay.pay(orderstr2, true);
                                    Message msg = new Message();
                                    msg.what = ALIPAY_RESULT_FLAG;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastUtil.showShortToast(jsonObj.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Bank and corporate transfers both use this code; status 200 ends the screen with
                // result 200, and any other status shows the server's info text.
                if (payType == PAY_UNIONPAY) {
                    try {
                        JSONObject jsonObj = new JSONObject(succ);
                        int state = jsonObj.getInt("status");
                        if ((state == 200)) {
                            LogUtil.e(TAG, "status==200");
                            Intent intent = new Intent();
                            setResult(200, intent);
                            finish();
                        } else {
                            ToastUtil.showShortToast(jsonObj.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Wallet payment: on status 200 the returned balance is only logged and the screen
                // finishes with result 200; a failure shows the server's info text centered, with
                // 6000 passed to ToastUtil.showMyToast as its duration.
                if (payType == PAY_QianBaoPAY) {
                    try {
                        JSONObject jsonObj = new JSONObject(succ);
                        int state = jsonObj.getInt("status");
                        if ((state == 200)) {
                            LogUtil.e(TAG, "钱包支付：status==200");
                            if (new JSONObject(jsonObj.getString("data")).has("balance")) {
                                double balance = new JSONObject(jsonObj.getString("data")).getDouble("balance");
                                LogUtil.e(TAG, "钱包支付：返回" + balance);
                            }
                            Intent intent = new Intent();
                            setResult(200, intent);
                            finish();
                        } else {
                            Toast toast = Toast.makeText(OrderActivity2.this, jsonObj.getString("info"), Toast.LENGTH_LONG);
                            //setGravity方法用于设置Toast显示的位置
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtil.showMyToast(toast, 6000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (payType == PAY_HuoDaoPAY) {
                    try {
                        JSONObject jsonObj = new JSONObject(succ);
                        int state = jsonObj.getInt("status");
                        if ((state == 200)) {
                            // Cash on delivery finishes like the wallet path on status 200, but a
                            // failure shows the server's info text in a short toast.
                            if (new JSONObject(jsonObj.getString("data")).has("balance")) {
                                double balance = new JSONObject(jsonObj.getString("data")).getDouble("balance");
                                LogUtil.e(TAG, balance + "");
                            }
                            Intent intent = new Intent();
                            setResult(200, intent);
                            finish();
                        } else {
                            ToastUtil.showShortToast(jsonObj.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The item position indexes listDiDians directly because the list has no header view. Position
     * 0 opens the editor as the loading stop, the last entry as the unloading stop and anything
     * between as a waypoint, and orderposition comes back as "position" so onActivityResult knows
     * which entry to overwrite.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_didian:
                LogUtil.e("LUTZ", "click==" + position);
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent intent2 = new Intent(this, FaHuoInfoActivity.class);
                    intent2.putExtra("orderposition", position);
                    if (position == 0) {
                        intent2.putExtra("addresstype", 1);//1:装货点 2:途径点 3:卸货点
                        intent2.putExtra("type", 1);
                    } else {
                        if (listDiDians.size() - 1 == position) {
                            intent2.putExtra("addresstype", 3);//1:装货点 2:途径点 3:卸货点
                            intent2.putExtra("type", 3);
                        } else {
                            intent2.putExtra("addresstype", 2);//1:装货点 2:途径点 3:卸货点
                            intent2.putExtra("type", 2);
                        }
                    }
                    startActivityForResult(intent2, SELECT_ADDDRESSPIONT);
                }
                break;
        }
    }

    /**
     * Called by DiDianAdapter with the entry's index; after removal the distance and price are
     * recomputed, which returns early if either end shows its default address.
     */
    @Override
    public void onDeleteClick(int i) {
        listDiDians.remove(i);
        mDiDianAdapter.notifyDataSetChanged();
        LogUtil.i(TAG, "onDelete-position==" + i);
        doCountDistantAndCost();
    }

    /**
     * Each request code is checked separately and only with RESULT_OK. Address, saved-route,
     * agency and other-needs results recompute the route or the price; bank, wallet-confirm and
     * corporate results place the order at once through requestPay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_ADDDRESSPIONT && resultCode == RESULT_OK) {
            // The returned position is the orderposition this activity sent, so the entry is
            // updated in place and the list keeps its shape.
            int pos = data.getIntExtra("position", -1);
            LogUtil.e("LUTZ", "back 界面拿到的==" + pos);
            String addres = data.getStringExtra("address");
            Double lon = data.getDoubleExtra("longitude", 0.0);
            Double lat = data.getDoubleExtra("latitude", 0.0);
            String person = data.getStringExtra("personname");
            // Missing name, phone or city code become "" so the order encoder's isEmpty checks
            // leave those fields out.
            if (TextUtils.isEmpty(person)) {
                person = "";
            }
            String phone = data.getStringExtra("phone");
            if (TextUtils.isEmpty(phone)) {
                phone = "";
            }
            //citycode
            String citycode = data.getStringExtra("citycode");
            if (TextUtils.isEmpty(citycode)) {
                citycode = "";
            }
            LogUtil.e(TAG, addres);
            LogUtil.e(TAG, "" + lon);
            LogUtil.e(TAG, "" + lat);
            LogUtil.e(TAG, person);
            LogUtil.e(TAG, phone);
            LogUtil.e(TAG, citycode);
            DiDianBean didian = listDiDians.get(pos);
            didian.setAddress(addres);
            didian.setPersonName(person);
            didian.setPersonPhone(phone);
            didian.setLongitude(lon);
            didian.setLatitude(lat);
            didian.setCitycode(citycode);
            // After the refresh the list scrolls to position size, one past the last stop, which
            // is the footer, so the option rows come into view; with three stops it scrolls to
            // position 3.
            mDiDianAdapter.notifyDataSetChanged();
            //滚动到最后一个
            lv_didian.smoothScrollToPosition(listDiDians.size());
            doCountDistantAndCost();
        }
        if (requestCode == SELECT_LUXIAN && resultCode == RESULT_OK) {
            // A saved route replaces the whole list and stores its pathwayNumber, which requestPay
            // posts; the new list's first and last entries become the two ends.
            List<DiDianBean> backdidians = (List<DiDianBean>) data.getSerializableExtra("selectdidians");
            pathwayNumber = data.getStringExtra("pathwayNumber");
            LogUtil.e(TAG, "backdidians==" + backdidians.size());
            LogUtil.e(TAG, "pathwayNumber==" + pathwayNumber);
            listDiDians.clear();
            listDiDians.addAll(backdidians);
            mDiDianAdapter.notifyDataSetChanged();
            LogUtil.e(TAG, "listDiDians" + listDiDians.size());
            LogUtil.e(TAG, "listDiDians" + listDiDians.get(0).getAddress());
            LogUtil.e(TAG, "citycode=" + listDiDians.get(0).getCitycode());
            LogUtil.e(TAG, "listDiDians" + listDiDians.get(listDiDians.size() - 1).getAddress());
            doCountDistantAndCost();
        }
        if (requestCode == SELECT_BAOXIAN && resultCode == RESULT_OK) {
            // The insurance choice is only logged; isInsure, which pricing and the price detail
            // screen send, is not changed here.
            int insurance = data.getIntExtra("baoxian", 0);
            LogUtil.e(TAG, insurance + "");
        }
        if (requestCode == SELECT_DALIFUWU && resultCode == RESULT_OK) {
            mDatalist = (ArrayList<DaLiFuWuBean>) data.getSerializableExtra("dailifuwu");
            LogUtil.e(TAG, "ActivityforResult==" + mDatalist.size());
            // The selected as_id sets the label: 1, 2 and 3 each have their own text. Another id,
            // or no selection, leaves the label as it was, possibly still "未选择", which keeps
            // ordering blocked; with several selected, the last one wins.
            for (int i = 0; i < mDatalist.size(); i++) {
                if (mDatalist.get(i).isSelected()) {
                    //1.增值税专用发票，2，增值税普通发票，3，无需发票
                    if (1 == mDatalist.get(i).getAs_id()) {
                        tv_agency.setText("开增值税专用发票");
                    } else if (2 == mDatalist.get(i).getAs_id()) {
                        tv_agency.setText("开增值税普通发票");
                    } else if (3 == mDatalist.get(i).getAs_id()) {
                        tv_agency.setText("无需发票");
                    }
                }
            }
            //刷新价格
            requestcostBreakdown(kilometer);
        }
        if (requestCode == SELECT_OTHERXUQIU && resultCode == RESULT_OK) {
            mList = (ArrayList<OtherXuQiuBean>) data.getSerializableExtra("other");
            LogUtil.e(TAG, "onActivityResult-mList:" + mList.size());
            remark = data.getStringExtra("remark");
            //刷新价格
            requestcostBreakdown(kilometer);
        }
        // Bank transfer details come back in the "bankname" and "huidannumber" extras and the
        // order is placed at once as PAY_UNIONPAY.
        if ((requestCode == SELECT_BANK) && resultCode == RESULT_OK) {
            LogUtil.e(TAG, "requestCode == SELECT_BANK");
            bankCard = data.getStringExtra("bankname");
            transactionNumber = data.getStringExtra("huidannumber");
            PAY_WAY = PAY_UNIONPAY;
            requestPay(PAY_WAY, WHEN_USE);
        }
        if ((requestCode == SELECT_CONFIRMPAY) && resultCode == RESULT_OK) {
            PAY_WAY = PAY_QianBaoPAY;
            requestPay(PAY_WAY, WHEN_USE);
        }
        if ((requestCode == SELECT_CONFIRMPAYGONG) && resultCode == RESULT_OK) {
            LogUtil.e(TAG, "08 requestCode == SELECT_CONFIRMPAYGONG");
            // Corporate transfer also records gongduigongtype, which requestPay posts as b2bType,
            // then places the order as PAY_UNIONPAY.
            gongduigongtype = data.getIntExtra("gongduigongtype", 0);
            bankCard = data.getStringExtra("bankname");
            transactionNumber = data.getStringExtra("huidannumber");
            PAY_WAY = PAY_UNIONPAY;
            requestPay(PAY_WAY, WHEN_USE);
        }
    }

    /**
     * Starts a driving route search from the loading stop to the unloading stop through every
     * chosen waypoint, returning silently while either end shows its default address. LatLonPoint
     * takes latitude first. The result arrives asynchronously in onDriveRouteSearched, which sets
     * kilometer and requests pricing.
     */
    private void doCountDistantAndCost() {
        double fahuodian_lat;
        double fahuodian_lon;
        if ("装货点".equals(listDiDians.get(0).getAddress())) {
            return;
        } else {
            fahuodian_lat = listDiDians.get(0).getLatitude();
            fahuodian_lon = listDiDians.get(0).getLongitude();
        }
        LatLonPoint mStartPoint = new LatLonPoint(fahuodian_lat, fahuodian_lon);
        LogUtil.e(TAG, "mStartPoint:" + listDiDians.get(0).getLatitude() + "," + listDiDians.get(0).getLongitude());
        double shouhuodian_lat;
        double shouhuodian_lon;
        if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
            return;
        } else {
            shouhuodian_lat = listDiDians.get(listDiDians.size() - 1).getLatitude();
            shouhuodian_lon = listDiDians.get(listDiDians.size() - 1).getLongitude();
        }
        LatLonPoint mEndPoint = new LatLonPoint(shouhuodian_lat, shouhuodian_lon);
        LogUtil.e(TAG, "mEndPoint:" + listDiDians.get(listDiDians.size() - 1).getLatitude() + "," +
                listDiDians.get(listDiDians.size() - 1).getLongitude());
        List<LatLonPoint> temppoint = new ArrayList<>();
        if (2 == listDiDians.size()) {
            LogUtil.i(TAG, "计算价格时-没有途径点");
        } else {
            LogUtil.i(TAG, "计算价格时-有途径点条目" + listDiDians.size());
            for (int i = 0; i < listDiDians.size(); i++) {
                if (i == 0) {
                    continue;
                }
                if (listDiDians.size() - 1 == i) {
                    continue;
                }
                if ("途径点".equals(listDiDians.get(i).getAddress())) {
                    LogUtil.i(TAG, "途径点没有内容i==" + i);
                } else {
                    LogUtil.i(TAG, "途径点有内容i==" + i);
                    LogUtil.e(TAG, listDiDians.get(i).getAddress());
                    LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude(), listDiDians.get(i)
                            .getLongitude());
                    LogUtil.e(TAG, "passbypoint:" + listDiDians.get(i).getLatitude() + "," + listDiDians.get(i)
                            .getLongitude());
                    temppoint.add(passbypoint);
                }
            }
        }

        searchRouteResult(mStartPoint, mEndPoint, temppoint, ROUTE_TYPE_DRIVE, 0);
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(LatLonPoint Start_Location, LatLonPoint End_Location, List<LatLonPoint> Pass_By_Location, int routeType, int mode) {
        // Null ends show a toast; otherwise it shows the progress dialog and, for the driving
        // type, records pathway_num as the waypoint count (0 when there are none, passed as null)
        // before starting the asynchronous query. pathway_num is read later by pricing, the price
        // detail screen and ordering.
        if (Start_Location == null) {
            ToastUtil.show(mContext, "起点未设置");
        } else if (End_Location == null) {
            ToastUtil.show(mContext, "终点未设置");
        } else {
            showProgressDialog();

            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    Start_Location, End_Location);
            if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
                RouteSearch.DriveRouteQuery query;
                if (Pass_By_Location.size() == 0) {
                    pathway_num = 0;
                    LogUtil.e(TAG, "有途径点query");
                    // 第一个参数表示路径规划的起点和终点，第二参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                    query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                            null, "");
                } else {
                    LogUtil.e(TAG, "---------------->>>途径点query");
                    pathway_num = Pass_By_Location.size();
                    // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                    query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, Pass_By_Location,
                            null, "");
                }
                mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
            }
        }
    }

    /**
     * One dialog is shared by the location fix and the route search; whichever result arrives
     * first closes it.
     */
    private ProgressDialog progDialog = null;// 搜索时进度条

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // Created lazily once and reused; every show resets its style and the "正在搜索" message.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索");
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Error code 1000 is the only code treated as success; any other code goes to
     * ToastUtil.showerror. Only the first path of the result supplies the labels and the distance.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        dissmissProgressDialog();
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    String des = AMapUtil.getFriendlyTime(dur) + "("
                            + AMapUtil.getFriendlyLength(dis) + ")";
                    LogUtil.e(TAG, des);

                    tv_distants.setText("预计行驶" + AMapUtil.getFriendlyLength(dis));
                    tv_timecost.setText("大约" + AMapUtil.getFriendlyTime(dur));

                    int taxiCost = (int) mDriveRouteResult.getTaxiCost();

                    // Metres to kilometres, raised to at least 1, then rounded to two decimals.
                    // 12345 m gives 12.345, Math.round(1234.5) is 1235, so 12.35 km; 640 m gives
                    // 0.64, raised to 1.0.
                    kilometer = drivePath.getDistance() / 1000f;

                    if (kilometer < 1) {
                        kilometer = 1;
                    }
                    //保留两位小数
                    kilometer = Math.round(kilometer * 100) / 100.0;
                    LogUtil.e(TAG, "地图上得到距离：" + kilometer);

                    // Each successful route search reprices immediately with the new distance.
                    requestcostBreakdown(kilometer);

                } else if (result != null && result.getPaths() == null) {
                    ToastUtil.show(mContext, "对不起，没有搜索到相关数据！");
                }

            } else {
                ToastUtil.show(mContext, "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtil.showerror(this.getApplicationContext(), errorCode);
        }
    }

    /**
     * Posted as "isInsure" by pricing and the price detail screen; this class never reassigns it
     * from 3.
     */
    int isInsure = 3;
    /**
     * otherNeed and agencyService are recomputed from mList and mDatalist at the start of both
     * requestcostBreakdown and requestPay; agencyService 0 means no agency service has been
     * selected.
     */
    String otherNeed = "";
    int agencyService = 0;
    /**
     * pathway_num is the waypoint count from the last searchRouteResult call and pathwayNumber the
     * value from a saved route; they start at 0 and "".
     */
    int pathway_num = 0;
    String pathwayNumber = "";
    /**
     * Route type compared in searchRouteResult; doCountDistantAndCost passes this value.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    int pricecategory = 0;

    //费用详情
    private void requestcostBreakdown(final double kilometer) {
        // Posts the current order options for a price breakdown and stores what comes back.
        // Callers pass the kilometer field, so repricing triggered before any route search sends a
        // distance of 0. The "加载中" dialog is closed in both callbacks and on the early return.
        showDialog("加载中");
        //citycode不能为空
        if (TextUtils.isEmpty(mCurrentCityCode)) {
            dismissDialog();
            ToastUtil.showShortToast("请先选择装货点");
            return;
        } else if (!TextUtils.isEmpty(listDiDians.get(0).getCitycode())) {
            // The emptiness check above uses mCurrentCityCode as it stands; only after it passes
            // does a non-empty city code on the loading stop replace it, so pricing then follows
            // the loading stop's city.
            mCurrentCityCode = listDiDians.get(0).getCitycode();
        }
        //数据格式转换，获取被选中项的编号
        ArrayList<OtherXuQiuBean> selectlist = new ArrayList<>();
        otherNeed = "";
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect()) {
                selectlist.add(mList.get(i));
            }
        }
        if (selectlist.size() == 0) {
            otherNeed = "";
        } else {
            for (int i = 0; i < selectlist.size(); i++) {
                if (i == selectlist.size() - 1) {
                    otherNeed += selectlist.get(i).getOther_id();
                } else {
                    otherNeed += selectlist.get(i).getOther_id() + ",";
                }
            }
        }
        LogUtil.e(TAG, "requestcostBreakdown--->>otherNeed:" + otherNeed);
        for (int i = 0; i < mDatalist.size(); i++) {
            if (mDatalist.get(i).isSelected()) {
                agencyService = mDatalist.get(i).getAs_id();
            }
        }
        LogUtil.e(TAG, "requestcostBreakdown--->>agencyService:" + agencyService);
        LogUtil.e(TAG, "requestcostBreakdown--->>");
        LogUtil.e(TAG, "pathway_num==" + pathway_num);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderType", cyId);
            //工作能率
            jsonObject.put("workPower", "");
            //工作计费时长
            jsonObject.put("workTime", "");
            //里程
            jsonObject.put("totalDistance", kilometer);
            jsonObject.put("carSpecification", zaizhongtype);
            //是否投保
            jsonObject.put("isInsure", isInsure);

            //其它需求
            jsonObject.put("otherNeed", otherNeed);
            //代理服务
            //如果代理服务编号为0则直接使用0即可，否则就是那个编号
            if (agencyService == 0) {
                jsonObject.put("agencyService", 0);
            } else {
                jsonObject.put("agencyService", agencyService);
            }
            //途经点数量
            jsonObject.put("pathwayNum", pathway_num);
            jsonObject.put("citycode", mCurrentCityCode);
            jsonObject.put("discountsId", coupon);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String param = jsonObject.toString();
        LogUtil.e(TAG, param);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.costBreakdown, param, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast("costBreakdown服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String succ) {
                dismissDialog();
                LogUtil.e(TAG, "--->>costBreakdown返回" + succ);
                try {
                    JSONObject jsonObj = new JSONObject(succ);
                    int state = jsonObj.getInt("status");
                    if (200 == state) {

                        // Each field is optional and read only when present, so an absent key
                        // keeps the previous value; the data text is parsed again for every key.
                        if (new JSONObject(jsonObj.getString("data")).has("insurance")) {
                            double insurance = new JSONObject(jsonObj.getString("data")).getDouble("insurance");
                            OrderActivity2.this.insurance = insurance;
                        }
                        //服务费（需求服务费）
                        if (new JSONObject(jsonObj.getString("data")).has("needPrice")) {
                            double needPrice = new JSONObject(jsonObj.getString("data")).getDouble("needPrice");
                            OrderActivity2.this.needPrice = needPrice;
                        }
                        if (new JSONObject(jsonObj.getString("data")).has("driverGetPrice")) {
                            double driverGetPrice = new JSONObject(jsonObj.getString("data")).getDouble("driverGetPrice");
                            OrderActivity2.this.driverGetPrice = driverGetPrice;
                        }

                        //isLongMileage	长途标记	boolean
                        if (new JSONObject(jsonObj.getString("data")).has("isLongMileage")) {
                            // isLongMileage true shows ll_pinche and hides tv_suoming and the
                            // cash-on-delivery option; false does the reverse. Without the key the
                            // rows stay as they were.
                            boolean isLongMileage = new JSONObject(jsonObj.getString("data")).getBoolean("isLongMileage");
                            if (isLongMileage) {
                                ll_pinche.setVisibility(View.VISIBLE);
                                tv_suoming.setVisibility(View.GONE);
                                ll_huodaofukuan.setVisibility(View.GONE);//不显示货到付款
                            } else {
                                ll_pinche.setVisibility(View.GONE);
                                tv_suoming.setVisibility(View.VISIBLE);
                                ll_huodaofukuan.setVisibility(View.VISIBLE);//显示货到付款
                            }
                        }

                        if (new JSONObject(jsonObj.getString("data")).has("startingWithin")) {
                            double startingWithin = new JSONObject(jsonObj.getString("data")).getDouble("startingWithin");
                        }
                        if (new JSONObject(jsonObj.getString("data")).has("needNameList")) {
                            JSONArray needNameList = new JSONObject(jsonObj.getString("data")).getJSONArray("needNameList");
                            LogUtil.e(TAG, "needNameList=" + needNameList.length());
                        }

                        if (new JSONObject(jsonObj.getString("data")).has("tempPrice")) {
                            double tempPrice = new JSONObject(jsonObj.getString("data")).getDouble("tempPrice");
                        }
                        if (new JSONObject(jsonObj.getString("data")).has("pathWayPointPrice")) {
                            double pathWayPointPrice = new JSONObject(jsonObj.getString("data")).getDouble("pathWayPointPrice");
                        }
                        if (new JSONObject(jsonObj.getString("data")).has("driverTaxesPrice")) {
                            double driverTaxesPrice = new JSONObject(jsonObj.getString("data")).getDouble("driverTaxesPrice");
                        }
                        if (new JSONObject(jsonObj.getString("data")).has("startingPrice")) {
                            OrderActivity2.this.startingPrice = new JSONObject(jsonObj.getString("data")).getDouble("startingPrice");//起步价格
                        }

                        // Vouchers are rebuilt in place inside mVouchers, the list puplvadapter
                        // displays; each voucher field is optional and left unset when missing.
                        if (new JSONObject(jsonObj.getString("data")).has("discountsList")) {
                            JSONArray discountsList = new JSONObject(jsonObj.getString("data")).getJSONArray("discountsList");
                            LogUtil.e(TAG, "discountsList==" + discountsList.length());
                            mVouchers.clear();
                            for (int i = 0; i < discountsList.length(); i++) {
                                Voucher voucher = new Voucher();
                                JSONObject objj = discountsList.getJSONObject(i);
                                if (objj.has("uid")) {
                                    String uid = objj.getString("uid");
                                    voucher.setUid(uid);
                                }
                                if (objj.has("price")) {
                                    double price = objj.getDouble("price");
                                    voucher.setPrice(price);
                                }
                                if (objj.has("useful_life")) {
                                    String useful_life = objj.getString("useful_life");
                                    voucher.setUseful_life(useful_life);
                                }
                                if (objj.has("discounts_id")) {
                                    String discounts_id = objj.getString("discounts_id");
                                    voucher.setDiscounts_id(discounts_id);
                                }
                                if (objj.has("crtime")) {
                                    String crtime = objj.getString("crtime");
                                    voucher.setCrtime(crtime);
                                }
                                if (objj.has("order_limit")) {
                                    double order_limit = objj.getDouble("order_limit");
                                    voucher.setOrder_limit(order_limit);
                                }
                                mVouchers.add(voucher);
                            }
                            //没有优惠券的情况下，优惠券一栏也不需要显示
                            if (mVouchers.size() == 0) {
                                rl_voucher.setVisibility(View.GONE);
                            } else {
                                //默认不显示优惠券选择一栏
                                rl_voucher.setVisibility(View.GONE);
                            }
                        }

                        // The discount amount is formatted "#,##0.00" for tv_youhuiquan, so 5
                        // becomes "5.00".
                        if (new JSONObject(jsonObj.getString("data")).has("discountPrice")) {
                            double discountPrice = new JSONObject(jsonObj.getString("data")).getDouble
                                    ("discountPrice");
                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            String temp = df.format(discountPrice);
                            tv_youhuiquan.setText(temp);

                        }
                        // price becomes the order total used by every later check and by
                        // requestPay; a reply of exactly 0 leaves it at 0.0, which blocks
                        // ordering, and shows a toast.
                        if (new JSONObject(jsonObj.getString("data")).has("price")) {
                            OrderActivity2.this.price = new JSONObject(jsonObj.getString("data")).getDouble
                                    ("price");
                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            String temp = df.format(OrderActivity2.this.price);
                            //设置费用详情
                            tv_zhuangcheprice.setText(temp);
                            if (0.0 == OrderActivity2.this.price) {
                                ToastUtil.showShortToast("选择参数有误，请重新选择订单参数");
                            }
                        }
                        if (new JSONObject(jsonObj.getString("data")).has("surplusMil")) {
                            double surplusMil = new JSONObject(jsonObj.getString("data")).getDouble
                                    ("surplusMil");
                        }
                        if (new JSONObject(jsonObj.getString("data")).has("beyondPrice")) {
                            double beyondPrice = new JSONObject(jsonObj.getString("data")).getDouble
                                    ("beyondPrice");
                        }

                        if (new JSONObject(jsonObj.getString("data")).has("startingMileage")) {
                            OrderActivity2.this.startingMileage = new JSONObject(jsonObj.getString("data")).getDouble
                                    ("startingMileage");
                        }

                        if (new JSONObject(jsonObj.getString("data")).has("driverPlaPrice")) {
                            double driverPlaPrice = new JSONObject(jsonObj.getString("data")).getDouble
                                    ("driverPlaPrice");
                        }

                        if (new JSONObject(jsonObj.getString("data")).has("userAgencyPrice")) {
                            double userAgencyPrice = new JSONObject(jsonObj.getString("data")).getDouble
                                    ("userAgencyPrice");
                        }

                        if (new JSONObject(jsonObj.getString("data")).has("userPlaPrice")) {
                            double userPlaPrice = new JSONObject(jsonObj.getString("data")).getDouble
                                    ("userPlaPrice");
                        }

                        if (new JSONObject(jsonObj.getString("data")).has("pathwayNum")) {
                            int pathwayNum = new JSONObject(jsonObj.getString("data")).getInt("pathwayNum");
                        }

                        if (new JSONObject(jsonObj.getString("data")).has("userTaxesPrice")) {
                            double userTaxesPrice = new JSONObject(jsonObj.getString("data")).getDouble
                                    ("userTaxesPrice");
                        }
                        //这个字段指的是平台服务费
                        if (new JSONObject(jsonObj.getString("data")).has("orderGenFee")) {
                            // orderGenFee is stored as servicePrice, which requestPay posts under
                            // "servicePrice".
                            OrderActivity2.this.servicePrice = new JSONObject(jsonObj.getString("data")).getDouble
                                    ("orderGenFee");
                        }

                        if (new JSONObject(jsonObj.getString("data")).has("surplusPrice")) {
                            OrderActivity2.this.surplusPrice = new JSONObject(jsonObj.getString("data")).getDouble
                                    ("surplusPrice");
                        }

                        if (new JSONObject(jsonObj.getString("data")).has("bsdPrice")) {
                            String bsdPrice = new JSONObject(jsonObj.getString("data")).getString("bsdPrice");
                        }

                        // The applied coupon id is whatever the server reports; with no discountId
                        // the local coupon is cleared, so the next order sends no discountsId.
                        if (new JSONObject(jsonObj.getString("data")).has("discountId")) {
                            coupon = new JSONObject(jsonObj.getString("data")).getString("discountId");
                            LogUtil.e(TAG, "coupon=" + coupon);
                        } else {
                            coupon = "";
                            LogUtil.e(TAG, "没有优惠 coupon=" + coupon);
                        }
                        LogUtil.e(TAG, "end----");
                    } else {
                        ToastUtil.showShortToast(jsonObj.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
    }

    /**
     * The agreement checkbox gates both order buttons: checked enables them, unchecked disables
     * them.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_xieyi:
                if (isChecked) {
                    btn_now_usecar.setEnabled(true);
                    btn_yuyue_usecar.setEnabled(true);
                } else {
                    btn_now_usecar.setEnabled(false);
                    btn_yuyue_usecar.setEnabled(false);
                }
                break;
        }
    }


    /**
     * Unregisters the receiver registered in onCreate, then stops and destroys the location client
     * and clears the reference, so a later startSingleLocation would build a new one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销 广播
        unregisterReceiver(this.Receiver);
        stopSingleLocation();
        if (null != locationClientSingle) {
            locationClientSingle.onDestroy();
            locationClientSingle = null;
        }
    }

    /**
     * No custom views are supplied to the navigation page.
     */
    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    /**
     * These callbacks come with INaviInfoCallback; the route page opened from tv_route reports to
     * them and this activity takes no action in response.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }
}

/*
 * Builds an order from an ordered stop list whose first and last entries are the trip's ends and
 * whose middle entries are waypoints, plus extra needs, an agency service and a voucher. Whenever
 * stops change it asks AMap for a driving route, turns the distance into kilometer and posts it
 * with the selections to the cost endpoint, then shows the returned price. The order buttons fetch
 * the wallet balance to open a payment popup; requestPay then posts the order and either hands off
 * to WeChat or Alipay or finishes with result 200. Fields such as price, kilometer, pathway_num,
 * agencyService and otherNeed carry state between these asynchronous steps.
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
import com.mock.alipay.Callback;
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
 * Registers itself as the listener for clicks, list rows, the agreement checkbox, route search
 * results, stop deletion and the navigation page. Every one of these callbacks therefore reaches
 * this one instance and reads and writes the same fields.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, RouteSearch.OnRouteSearchListener, DiDianAdapter.DeleteClickListener, INaviInfoCallback {


    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them, so each value
     * must stay distinct.
     */
    private static final int SELECT_ADDDRESSPIONT = 1;
    private static final int SELECT_LUXIAN = 2;
    private static final int SELECT_BAOXIAN = 3;
    private static final int SELECT_DALIFUWU = 4;
    private static final int SELECT_OTHERXUQIU = 5;
    private static final int SELECT_BANK = 6;
    private static final int SELECT_CONFIRMPAY = 7;
    private static final int SELECT_CONFIRMPAYGONG = 8;
    private static final String TAG = "OrderActivity";
    /**
     * Pay type codes. requestPay sends PAY_WAY as tradeType and switches on its paytype argument
     * to handle the response: 1 goes to the WeChat SDK, 2 to Alipay, and 3, 4 and 5 finish the
     * activity on status 200.
     */
    private static final int  PAY_WECHAT = 1;
    private static final int  PAY_ALIPAY = 2;
    private static final int  PAY_UNIONPAY = 3;
    private static final int  PAY_QianBaoPAY = 4;
    private static final int  PAY_HuoDaoPAY = 5;
    private static final int  PAY_DAIFUPAY = 6;

    private static final String TABTAG = "TABTAG";


    private Context mContext;

    private View viewContent;


    //comListView
    private ListView lv_didian;
    private PopupWindow mPopupWindow;
    private PopupWindow mPopupVouchar;

    //didian
    private List<DiDianBean> listDiDians = new ArrayList<>();
    private DiDianAdapter mDiDianAdapter;
    private TextView tv_suoming;


    private TextView btn_now_usecar;
    private TextView btn_yuyue_usecar;
    private IWXAPI api;


    /**
     * Values of WHEN_USE, sent as secondaryType. NOW (1) sends an empty appointmentTime and YUYUE
     * (2) sends the time chosen in the picker. WHEN_USE stays 0 until one of the two order buttons
     * is pressed.
     */
    private int NOW = 1;
    private int YUYUE = 2;
    /**
     * Pricing state filled from the costBreakdown response. price is the total that is shown and
     * sent as totalPrice; while it is 0 the order buttons and the price detail page refuse to
     * continue.
     */
    private double price = 0.0d;
    private double insurance = 0.0d;
    private double startingPrice = 0.0d;
    private double startingMileage = 0.0d;
    private double needPrice = 0.0d;
    private double surplusPrice = 0.0d;
    private int WHEN_USE;
    private int PAY_WAY;
    private LinearLayout ll_huodaofukuan;
    private LinearLayout ll_usecar;
    private LinearLayout ll_pinche;
    private TextView tv_pingcheprice;
    private TextView tv_youhuiquan;
    private TextView tv_qianbaozhifu;
    private LinearLayout ll_zhuanche;
    private TextView tv_zhuangcheprice;
    /**
     * Route distance in kilometres from the last driving search, floored at 1.0 and rounded to two
     * decimals. It stays 0 until a route has been found, and 0 blocks ordering.
     */
    private double kilometer = 0.0d;
    private TextView tv_tempbeishu;
    private TextView tv_distants;
    private TextView tv_timecost;
    Dialog payTipsDialog;
    private static final int ALIPAY_RESULT_FLAG = 0;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's looper. The Alipay worker thread posts its result here so that the
     * toast and finish run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALIPAY_RESULT_FLAG:
                    // The Alipay result has the form resultStatus={code};memo={...};result={...}.
                    // The first ';' segment is split at '=' and the braces are stripped, so
                    // "resultStatus={9000};memo={}" yields "9000".
                    String str = (String) msg.obj;
                    String[] s = str.split(";");
                    String[] currentStatus = s[0].split("=");
                    String resultStatus = currentStatus[1].replace("{", "").replace("}", "");
                    LogUtil.e(TAG, "str=" + str);
                    LogUtil.e(TAG, "resultStatus=" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent();
                        // Result code 200 is what every successful payment path in this class
                        // returns to the caller, rather than RESULT_OK.
                        setResult(200, i);
                        finish();
                    } else {
                        Toast.makeText(OrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };


    /**
     * Start location handed over by the caller. getStringExtra returns null for a missing extra,
     * and an empty or null city code makes requestcostBreakdown refuse to price.
     */
    private String mCurrentaddress = "";
    private double mCurrentlatitude = 0.0d;
    private double mCurrentlongitude = 0.0d;
    private String mCurrentCityCode = "";
    /**
     * Id and face value of the tapped voucher. coupon stays empty until a voucher row is tapped
     * and is sent as discountsId to both the price and order endpoints.
     */
    private String coupon = "";
    private double couponPrice = 0.0d;
    private RelativeLayout rl_voucher;
    private TextVoucherAdapter puplvadapter;
    /**
     * Shared with the voucher popup adapter. requestcostBreakdown clears and refills it from
     * discountsList.
     */
    private List<Voucher> mVouchers = new ArrayList<>();
    /**
     * Created lazily by startSingleLocation and released in onDestroy.
     */
    private AMapLocationClient locationClientSingle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        mContext = this;
        // Trip parameters from the caller. cartype becomes the title, cyId is sent as orderType,
        // zaizhongtype as carSpecification, and carloaddun decides which extra-need options
        // requestOhterXuQiu keeps.
        currentCarType = getIntent().getStringExtra("cartype");
        cyId = getIntent().getIntExtra("cyId",0);
        zaizhongtype = getIntent().getIntExtra("zaizhongtype",0);
        carloaddun = getIntent().getDoubleExtra("carloaddun", 0.0d);
        mCurrentaddress = getIntent().getStringExtra("mCurrentaddress");
        mCurrentlatitude = getIntent().getDoubleExtra("mCurrentlatitude", 0.0d);
        mCurrentlongitude = getIntent().getDoubleExtra("mCurrentlongitude", 0.0d);
        mCurrentCityCode = getIntent().getStringExtra("mCurrentCityCode");
        LogUtil.e(TAG, "OrderActivity:" + currentCarType);
        LogUtil.e(TAG, "OrderActivity:cyId"+cyId);
        LogUtil.e(TAG, "OrderActivity:zaizhongtype" + zaizhongtype);
        LogUtil.e(TAG, "OrderActivity:mCurrentaddress" + mCurrentaddress);
        LogUtil.e(TAG, "OrderActivity:mCurrentlatitude" + mCurrentlatitude);
        LogUtil.e(TAG, "OrderActivity:mCurrentlongitude" + mCurrentlongitude);
        LogUtil.e(TAG, "OrderActivity:mCurrentCityCode" + mCurrentCityCode);
        // The init calls depend on this order. initFirstLocation replaces element 0 of the list
        // that initViewAndEvent fills and notifies the adapter it creates. requestcostBreakdown
        // toggles ll_huodaofukuan, which initPayPopup creates.
        initViewAndEvent();
        initPayPopup();
        initVoucharPopupWindow();
        initMap();
        initPasswordKeyPad();
        // From API 33 a receiver registered at runtime must declare its export state. On older
        // versions the receiver is registered with a permission, so only senders holding it can
        // deliver. In both cases it is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(Receiver, makeIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(Receiver, makeIntentFilter(), "com.teldaren.hbbuser.permission.PAY_RESULT", null);
        }
        // Fills the first stop with the caller's location without starting a route search. The
        // next call starts the chain other needs, agency services, temporary price; the chain
        // shares one loading dialog.
        initFirstLocation();
        //其它需求
        requestOhterXuQiu();

    }

    /**
     * Builds the bottom voucher picker over mVouchers. Row taps reach onItemClick (case
     * lv_setting_popup) and only record the choice. The close and confirm buttons reach onClick,
     * where confirm applies the choice and reprices.
     */
    private void initVoucharPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_vouchar_popup, null);
        ImageView cancelPopup = (ImageView) contentView.findViewById(R.id.tv_cancel_dismiss);
        TextView btn_ok = (TextView) contentView.findViewById(R.id.itv_ok_dismiss);
        cancelPopup.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        ListView lv_setting = (ListView) contentView.findViewById(R.id.lv_setting_popup);
        puplvadapter = new TextVoucherAdapter(mVouchers, this);
        lv_setting.setAdapter(puplvadapter);
        lv_setting.setOnItemClickListener(this);

        mPopupVouchar = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupVouchar.setAnimationStyle(R.style.anim_popup_bottom);
        mPopupVouchar.setTouchable(true);
        mPopupVouchar.setOutsideTouchable(true);
        // 重置背景图片
        mPopupVouchar.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupVouchar.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Six-digit payment password pad. A completed entry is checked by toCheckIsPwdOrNot, which
     * shows the pad, marks it correct and pays from the wallet, or sets an error state, depending
     * on the response. The forget-password link opens SettingPwdActivity with pwdtype 2, while the
     * check opens it with pwdtype 1 for status 10064.
     */
    private void initPasswordKeyPad() {
        mKeypad = new PasswordKeypad();
        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new Callback() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onForgetPassword() {
                Intent intent = new Intent(OrderActivity.this, SettingPwdActivity.class);
                intent.putExtra("pwdtype", 2);
                startActivity(intent);
            }

            @Override
            public void onInputCompleted(CharSequence password) {
                LogUtil.e(TAG, "输入之后再次验证");
                toCheckIsPwdOrNot(password.toString());
            }

            @Override
            public void onPasswordCorrectly() {
                mKeypad.dismiss();
            }
        });
    }

    /**
     * Replaces the placeholder at index 0 with the location passed in by the caller. It uses the
     * value of MyApplication.getUph() as the phone and an empty name, so requestPay leaves the
     * name segment blank. set requires element 0 to exist already.
     */
    private void initFirstLocation() {
        DiDianBean dbean = new DiDianBean();
        dbean.setAddress(mCurrentaddress);
        dbean.setPersonName("");
        dbean.setPersonPhone(MyApplication.getUph());
        dbean.setLongitude(mCurrentlongitude);
        dbean.setLatitude(mCurrentlatitude);
        dbean.setCitycode(mCurrentCityCode);
        listDiDians.set(0, dbean);
        LogUtil.e(TAG, "list(0)=" + listDiDians.get(0).getAddress());
        mDiDianAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for location and storage permissions, and success starts a single location fix. On
     * denial it re-checks two permissions; if either is still missing it asks again, so the
     * request repeats until both checks pass.
     */
    private void checkPermissionForLocation() {
        AndPermission.with(this)
                .permission(
                        Permission.LOCATION,
                        Permission.STORAGE
                )
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(OrderActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Successfully.
                        initLocation();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Failure.
                        Boolean hasWritePS = AndPermission.hasPermission(OrderActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        Boolean hasReadPS = AndPermission.hasPermission(OrderActivity.this, Manifest.permission.LOCATION_HARDWARE);
                        if (hasWritePS && hasReadPS) initLocation();
                        else checkPermissionForLocation();
                    }
                })
                .start();
    }

    private void initLocation() {
        LogUtil.e(TAG, "startSingleLocation()");
        startSingleLocation();
    }

    /**
     * Receives the fix started by startSingleLocation and first dismisses the progress dialog that
     * call showed. On error code 0 it replaces index 0 with the located address and coordinates,
     * then recalculates route and price. On an error or a null location it starts another fix,
     * which shows the dialog again.
     */
    AMapLocationListener locationSingleListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            dissmissProgressDialog();
            if (null != location) {
                if (location.getErrorCode() == 0) {
                    LogUtil.e(TAG, "定位返回");
                    int locationType = location.getLocationType();
                    String cityCode = location.getCityCode();
                    String mCurrentaddress = location.getAddress();//地址
                    double mCurrentlatitude = location.getLatitude();//纬度
                    double mCurrentlongitude = location.getLongitude();//经度
                    LogUtil.e(TAG, "address=" + mCurrentaddress);
                    LogUtil.e(TAG, "longitude=" + mCurrentlongitude);
                    LogUtil.e(TAG, "latitude=" + mCurrentlatitude);
                    String phone = MyApplication.getUph();
                    LogUtil.e(TAG, "name=");
                    LogUtil.e(TAG, "phone=" + phone);
                    DiDianBean dbean = new DiDianBean();
                    dbean.setAddress(mCurrentaddress);
                    dbean.setPersonName("");
                    dbean.setPersonPhone(phone);
                    dbean.setLongitude(mCurrentlongitude);
                    dbean.setLatitude(mCurrentlatitude);
                    listDiDians.set(0, dbean);
                    LogUtil.e(TAG, "list(0)=" + listDiDians.get(0).getAddress());
                    mDiDianAdapter.notifyDataSetChanged();
                    doCountDistantAndCost();
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    startSingleLocation();
                }
            } else {
                startSingleLocation();
            }
        }
    };

    /**
     * Reuses one client, replacing its options and listener on each call before starting.
     * Once-only mode with address lookup and the location cache disabled makes each call ask for a
     * fresh fix.
     */
    void startSingleLocation() {
        if (null == locationClientSingle) {
            locationClientSingle = new AMapLocationClient(getApplicationContext());
        }
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位参数
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        locationOption.setLocationCacheEnable(false);
        locationClientSingle.setLocationOption(locationOption);
        locationClientSingle.setLocationListener(locationSingleListener);
        locationClientSingle.startLocation();
        showProgressDialog();
    }

    /**
     * Does nothing if no client was ever created.
     */
    void stopSingleLocation() {
        if (null != locationClientSingle) locationClientSingle.stopLocation();
    }

    /**
     * Success path for WeChat payments, reached through Receiver. It ends the activity with result
     * code 200, like the other payment paths.
     */
    private void doWEICHATPAYSUC() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        Intent i = new Intent();
        setResult(200, i);
        finish();
    }

    /**
     * Reacts only to the action added in makeIntentFilter; any other action is ignored.
     */
    private final BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("com.teldaren.huodidi.ACTION_WEICHATPAYSUC")) {
                LogUtil.e(TAG, "微信支付成功");
                doWEICHATPAYSUC();
            }
        }
    };

    /**
     * Single-action filter used by both registerReceiver branches in onCreate.
     */
    private static IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldaren.huodidi.ACTION_WEICHATPAYSUC");
        return intentFilter;
    }


    /**
     * Agency service options, each with a selected flag. The as_id of the selected entry becomes
     * agencyService. The list is replaced whole by the one DaiLiFuWuActivity returns.
     */
    private ArrayList<DaLiFuWuBean> mDatalist = new ArrayList<>();

    /**
     * Second link of the startup chain. On status 200 it rebuilds mDatalist with every entry
     * unselected, resets tv_agency to the "未选择" text that the order buttons test, and calls
     * requestTempPrice, which closes the shared loading dialog. On any other status or a parse
     * error it closes the dialog itself, and the chain stops.
     */
    private void requestagencyServiceList() {
        LogUtil.e(TAG, "请求内容---" + UrlPath.agencyServiceList);
        JSONObject object = new JSONObject();
        String param = object.toString();
        HttpUtil.doPostRequest(UrlPath.agencyServiceList, param, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "代理服务响应" + response);
                try {
                    JSONObject rb = new JSONObject(response);
                    int status = rb.getInt("status");
                    if (status == 200) {
                        mDatalist.clear();
                        // data is read as a string and parsed again, which accepts it either as a
                        // nested object or as a JSON-encoded string.
                        JSONObject data = new JSONObject(rb.getString("data"));
                        JSONArray jlist = data.getJSONArray("list");
                        for (int i = 0; i < jlist.length(); i++) {
                            DaLiFuWuBean mDaLiFuWuBean = new DaLiFuWuBean();
                            JSONObject jo = jlist.getJSONObject(i);
                            mDaLiFuWuBean.setService_content(jo.getString("service_content"));
                            mDaLiFuWuBean.setContacts_phone(jo.getString("contacts_phone"));
                            mDaLiFuWuBean.setPrice_pro(jo.getDouble("price_pro"));
                            mDaLiFuWuBean.setCompany_name(jo.getString("company_name"));
                            mDaLiFuWuBean.setUser_taxes(jo.getDouble("user_taxes"));
                            mDaLiFuWuBean.setCompany_bank(jo.getString("company_bank"));
                            mDaLiFuWuBean.setAs_id(jo.getInt("as_id"));
                            mDaLiFuWuBean.setCompany_account(jo.getString("company_account"));
                            mDaLiFuWuBean.setDriver_taxes(jo.getDouble("driver_taxes"));
                            mDaLiFuWuBean.setContacts_name(jo.getString("contacts_name"));
                            mDaLiFuWuBean.setSelected(false);
                            mDatalist.add(mDaLiFuWuBean);
                        }
                        LogUtil.e(TAG,"代理服务=="+mDatalist.size());
                        tv_agency.setText("未选择");
                        requestTempPrice();
                    } else {
                        dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        });
    }

    //查询临时调价
    private void requestTempPrice() {
        // Last link of the startup chain. Both callbacks close the loading dialog. On status 200
        // it shows temporary_adjust in tv_tempbeishu when present; short_mileage is only logged.
        LogUtil.e(TAG, "requestTempPrice-请求内容---" + UrlPath.temporaryAdjustPrice);
        JSONObject object = new JSONObject();
        String param = object.toString();
        HttpUtil.doPostRequest(UrlPath.temporaryAdjustPrice, param, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + response);
                try {
                    JSONObject rb = new JSONObject(response);
                    int status = rb.getInt("status");
                    if (status == 200) {
                        // Unlike the other startup requests, data is read here as a nested object,
                        // so a string-encoded data field throws JSONException, which is only
                        // printed.
                        JSONObject data = rb.getJSONObject("data");
                        if (data.has("temporary_adjust")) {
                            double temporary_adjust = data.getDouble("temporary_adjust");
                            LogUtil.e(TAG, "temporary_adjust" + temporary_adjust);
                            tv_tempbeishu.setText(temporary_adjust + "");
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
     * Extra-need options filtered for the current vehicle. Entries with select set are joined into
     * otherNeed. The list and remark are replaced by what OtherXuQiuActivity returns.
     */
    private ArrayList<OtherXuQiuBean> mList = new ArrayList<>();
    private String remark = "";

    /**
     * First link of the startup chain, and it opens the loading dialog that the later links close.
     * Each option is kept or dropped by name against cyId and carloaddun, then
     * requestagencyServiceList runs. A non-200 status shows the server's info text and ends the
     * chain.
     */
    private void requestOhterXuQiu() {
        showDialog("加载中");
        JSONObject object = new JSONObject();
        String param = object.toString();
        LogUtil.e(TAG, "param:" + param);
        HttpUtil.doPostRequest(UrlPath.otherList, param, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("OhterXuQiu服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "请求其它需求返回" + response);
                try {
                    JSONObject rb = new JSONObject(response);
                    int status = rb.getInt("status");
                    if (200 == status) {
                        JSONObject data = new JSONObject(rb.getString("data"));
                        JSONArray jlist = data.getJSONArray("list");
                        mList.clear();
                        for (int i = 0; i < jlist.length(); i++) {
                            double price = jlist.getJSONObject(i).getDouble("price");
                            int other_id = jlist.getJSONObject(i).getInt("other_id");
                            String need_name = jlist.getJSONObject(i).getString("need_name");
                            String need_explain = jlist.getJSONObject(i).getString("need_explain");
                            OtherXuQiuBean oxbean = new OtherXuQiuBean();
                            oxbean.setPrice(price);
                            oxbean.setOther_id(other_id);
                            oxbean.setNeed_name(need_name);
                            oxbean.setNeed_explain(need_explain);
                            oxbean.setSelect(false);
                            // Three named options depend on the vehicle. "双排座" needs cyId 2 to 4
                            // and carloaddun up to 1.8. "带尾板" needs cyId 2 or 3 and carloaddun
                            // from 1.8 to 12.0 inclusive. "需搬运" needs cyId 1 to 4 and carloaddun
                            // up to 1.8, and any other name is always kept. For cyId 3 at 2.0 only
                            // "带尾板" survives of the three; at exactly 1.8 all three survive.
                            if ("双排座".equals(need_name)) {
                                if ((2 == cyId) || (3 == cyId) || (4 == cyId)) {
                                    if (carloaddun <= 1.8) {
                                        mList.add(oxbean);
                                    }
                                }
                            } else if ("带尾板".equals(need_name)) {
                                if ((2 == cyId) || (3 == cyId)) {
                                    if ((carloaddun >= 1.8) && carloaddun <= 12.0) {
                                        mList.add(oxbean);
                                    }

                                }
                            } else if ("需搬运".equals(need_name)) {
                                if ((1 == cyId) || (2 == cyId) || (3 == cyId) || (4 == cyId)) {
                                    if (carloaddun <= 1.8) {
                                        mList.add(oxbean);

                                    }
                                }
                            } else {
                                mList.add(oxbean);
                            }
                        }
                        LogUtil.e(TAG, "其它需求" + mList.size());
                        requestagencyServiceList();
                    } else {
                        dismissDialog();
                        String info = rb.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        });
    }

    /**
     * Wires the header, stop list, footer rows and order buttons to this activity's listeners. The
     * list starts with two placeholder stops. Every later step compares the literals "装货点" and
     * "卸货点" against the addresses to tell an unset end from a chosen one, so those texts must
     * match across the class.
     */
    private void initViewAndEvent() {

        findViewById(R.id.layout_header_left).setOnClickListener(this);
        ((ImageView)findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.title_tv);
        tv.setText(currentCarType);
        TextView tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        tv_header_right.setText("常用路线");
        tv_header_right.setVisibility(View.VISIBLE);
        tv_header_right.setOnClickListener(this);

        viewContent = findViewById(R.id.layout_order);

        lv_didian = (ListView) findViewById(R.id.lv_didian);

        // Cleared first so the list always starts with exactly the two placeholders. From here on
        // index 0 is the first stop and the last index the final stop, and waypoints are inserted
        // between them.
        listDiDians.clear();
        DiDianBean dbean = new DiDianBean();
        dbean.setAddress("装货点");
        dbean.setPersonName("未填写");
        dbean.setPersonPhone("未填写");
        dbean.setLongitude(0.0d);
        dbean.setLatitude(0.0d);

        listDiDians.add(dbean);
        DiDianBean dbean2 = new DiDianBean();
        dbean2.setAddress("卸货点");
        dbean2.setPersonName("未填写");
        dbean2.setPersonPhone("未填写");
        dbean2.setLongitude(0.0d);
        dbean2.setLatitude(0.0d);

        listDiDians.add(dbean2);
        mDiDianAdapter = new DiDianAdapter(mContext, listDiDians);
        mDiDianAdapter.setOnDetailClickListener(this);
        lv_didian.setAdapter(mDiDianAdapter);
        lv_didian.setOnItemClickListener(this);

        View mfooterView = LayoutInflater.from(mContext).inflate(R.layout.listdidian_footer, null);
        LinearLayout ll_add = (LinearLayout) mfooterView.findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
        RelativeLayout rl_baoxian = (RelativeLayout) mfooterView.findViewById(R.id.rl_baoxian);
        rl_baoxian.setOnClickListener(this);
        RelativeLayout rl_dailifuwu = (RelativeLayout) mfooterView.findViewById(R.id.rl_dailifuwu);
        rl_dailifuwu.setOnClickListener(this);
        tv_agency = (TextView) mfooterView.findViewById(R.id.tv_agency);
        RelativeLayout rl_other = (RelativeLayout) mfooterView.findViewById(R.id.rl_other);
        rl_other.setOnClickListener(this);
        rl_voucher = (RelativeLayout) mfooterView.findViewById(R.id.rl_voucher);
        rl_voucher.setOnClickListener(this);
        // The footer scrolls with the stops and holds the add-waypoint, insurance, agency,
        // extra-needs and voucher rows. tv_agency and rl_voucher are kept as fields because later
        // responses update them.
        lv_didian.addFooterView(mfooterView);

        tv_suoming = (TextView) findViewById(R.id.tv_suoming);

        //同意协议
        CheckBox cb_xieyi = (CheckBox) findViewById(R.id.cb_xieyi);
        // Checking or unchecking the agreement enables or disables both order buttons in
        // onCheckedChanged.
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

        //倍率
        tv_tempbeishu = (TextView) findViewById(R.id.tv_tempbeishu);

        //计算路线
        TextView tv_route = (TextView) findViewById(R.id.tv_route);
        tv_route.setOnClickListener(this);

        tv_distants = (TextView) findViewById(R.id.tv_distants);
        tv_timecost = (TextView) findViewById(R.id.tv_timecost);


        //显示使用车辆
        ll_usecar = (LinearLayout) findViewById(R.id.ll_usecar);
        //按钮
        btn_now_usecar = (TextView) findViewById(R.id.btn_now_usecar);
        btn_now_usecar.setOnClickListener(this);
        btn_yuyue_usecar = (TextView) findViewById(R.id.btn_yuyue_usecar);
        btn_yuyue_usecar.setOnClickListener(this);
        // Sets pricecategory to 1.
        setSelect(1);
    }

    /**
     * Maps 0 and 1 to pricecategory, and other values leave it unchanged. reSetTab has an empty
     * body, so the call only changes that field.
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

    int pricecategory = 0;
    LatLng p1 = new LatLng(39.993266, 116.473193);
    LatLng p2 = new LatLng(39.917337, 116.397056);
    LatLng p3 = new LatLng(39.904556, 116.427231);
    LatLng p4 = new LatLng(39.773801, 116.368984);
    LatLng p5 = new LatLng(40.041986, 116.414496);

    private void showDatePickerView() {

    }

    private void reSetTab() {

    }

    /**
     * Builds the bottom payment popup once; requestMyWallet fills in the balance text and shows
     * it. Each payment row goes through onClick. Dismissing the popup by any means restores full
     * window brightness, undoing the 0.5 dim applied before it is shown.
     */
    private void initPayPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_zhifu_popup, null);
        TextView cancelPopup = (TextView) contentView.findViewById(R.id.iv_cancel_dismiss);
        LinearLayout ll_qianbaozhifu = (LinearLayout) contentView.findViewById(R.id.ll_qianbaozhifu);
        tv_qianbaozhifu = (TextView) contentView.findViewById(R.id.tv_qianbaozhifu);
        LinearLayout ll_weixinzhifu = (LinearLayout) contentView.findViewById(R.id.ll_weixinzhifu);
        LinearLayout ll_zhifubaozhifu = (LinearLayout) contentView.findViewById(R.id.ll_zhifubaozhifu);
        LinearLayout ll_gongduigongzhifu = (LinearLayout) contentView.findViewById(R.id.ll_gongduigongzhifu);
        LinearLayout ll_daifu = (LinearLayout) contentView.findViewById(R.id.ll_daifu);
        ll_huodaofukuan = (LinearLayout) contentView.findViewById(R.id.ll_huodaofukuan);

        cancelPopup.setOnClickListener(this);
        ll_qianbaozhifu.setOnClickListener(this);
        ll_weixinzhifu.setOnClickListener(this);
        ll_zhifubaozhifu.setOnClickListener(this);
        ll_gongduigongzhifu.setOnClickListener(this);
        ll_daifu.setOnClickListener(this);
        ll_huodaofukuan.setOnClickListener(this);


        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 重置背景图片
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(OrderActivity.this, 1);
            }
        });
    }

    /**
     * Dims the activity window while a popup is up. An alpha other than 1 also adds
     * FLAG_DIM_BEHIND, and exactly 1 clears it. Only 0.5 and 1 are passed in this class.
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }


    private DriveRouteResult mDriveRouteResult;
    private PasswordKeypad mKeypad;

    /**
     * Creates the route search client used by searchRouteResult. Results arrive asynchronously in
     * onDriveRouteSearched on this activity.
     */
    private void initMap() {
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }


    /**
     * One dispatcher for every clickable view, including rows inside both popups. Most
     * order-related branches first stop, with a toast, while the first or last stop still holds
     * its placeholder address.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //导航栏
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_header_right:
                // Without a login this opens LoginActivity. Otherwise it opens the saved-route
                // screen, whose result replaces all stops (SELECT_LUXIAN in onActivityResult).
                if (TextUtils.isEmpty(MyApplication.getUid())) startActivity(new Intent(this, LoginActivity.class));
                else startActivityForResult(new Intent(this, OffenRoadActivity.class), SELECT_LUXIAN);
                break;
            case R.id.tv_agreement:
                LogUtil.e(TAG, "tv_agreement");
                Intent intent_fu = new Intent(this, WebViewActivity.class);
                intent_fu.putExtra("id", 7);
                startActivity(intent_fu);
                break;
            case R.id.ll_pricedetail:

                // The price detail page needs both ends chosen and a price and distance already
                // computed. It receives the same inputs that requestcostBreakdown sends:
                // orderType, distance, carSpecification, insurance flag, extras, agency, waypoint
                // count, city code and coupon.
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                LatLonPoint mStartPoint = new LatLonPoint(listDiDians.get(0).getLatitude(), listDiDians.get(0).getLongitude());
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                LatLonPoint mEndPoint = new LatLonPoint(listDiDians.get(listDiDians.size() - 1).getLatitude(), listDiDians.get(listDiDians.size() - 1).getLongitude());

                List<LatLonPoint> passedByPoints = new ArrayList<LatLonPoint>();
                // Waypoints still showing the "途径点" placeholder are skipped; only filled entries
                // strictly between the first and last index are collected.
                if (2 == listDiDians.size()) LogUtil.i(TAG, "没有途径点");
                else {
                    LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0 || (listDiDians.size() - 1) == i) continue;
                        if ("途径点".equals(listDiDians.get(i).getAddress())) LogUtil.i(TAG, "途径点没有内容i==" + i);
                        else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude(),listDiDians.get(i).getLongitude());
                            passedByPoints.add(passbypoint);
                        }
                    }
                }
                // A 0 in either value means no route or price has come back yet.
                if (0.00d == price || 0.00d == kilometer) {
                    ToastUtil.showShortToast("请先选择起始地址");
                    return;
                }
                Intent intent = new Intent(this, PriceDetailActivity.class);
                intent.putExtra("optype", 1);
                intent.putExtra("orderType", cyId);
                intent.putExtra("totalDistance", kilometer);
                intent.putExtra("carSpecification", zaizhongtype);
                intent.putExtra("isInsure", isInsure);
                intent.putExtra("otherNeed",otherNeed);
                intent.putExtra("agencyService",agencyService);
                intent.putExtra("pathwayNum", pathway_num);
                intent.putExtra("mCurrentCityCode", mCurrentCityCode);
                intent.putExtra("coupon", coupon);
                startActivity(intent);
                break;
            // Opens the AMap navigation route page as a preview. No price is computed here. The
            // start, each filled waypoint in list order and the end become Poi entries with empty
            // ids, in driving mode with built-in voice. This activity receives the navigation
            // callbacks.
            case R.id.tv_route:
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                DiDianBean mStartPoint2 = listDiDians.get(0);
                LogUtil.e(TAG, "mStartPoint:" + listDiDians.get(0).getLatitude() + ","
                        + listDiDians.get(0).getLongitude());

                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                DiDianBean mEndPoint2 = listDiDians.get(listDiDians.size() - 1);
                LogUtil.e(TAG, "mEndPoint:" + listDiDians.get(listDiDians.size() - 1).getLatitude() + ","
                        + listDiDians.get(listDiDians.size() - 1).getLongitude());
                List<DiDianBean> mPassList = new ArrayList<>();


                if (2 == listDiDians.size()) LogUtil.i(TAG, "-没有途径点");
                else {
                    LogUtil.i(TAG, "-有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0 || (listDiDians.size() - 1) == i) continue;
                        if ("途径点".equals(listDiDians.get(i).getAddress())) LogUtil.i(TAG, "途径点没有内容i==" + i);
                        else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LogUtil.e(TAG, listDiDians.get(i).getAddress());

                            DiDianBean d = listDiDians.get(i);
                            LogUtil.e(TAG, "passbypoint:" + listDiDians.get(i).getLatitude() + ","
                                    + listDiDians.get(i).getLongitude());
                            mPassList.add(d);
                        }
                    }
                }

                List<Poi> throughPoints = new ArrayList<>();
                Poi start = new Poi(mStartPoint2.getAddress(), new LatLng(mStartPoint2.getLatitude(), mStartPoint2.getLongitude()), "");
                for (int i = 0; i < mPassList.size(); i++) {
                    DiDianBean passbyPoi = mPassList.get(i);
                    LatLng p = new LatLng(passbyPoi.getLatitude(), passbyPoi.getLongitude());
                    Poi pass = new Poi(passbyPoi.getAddress(), p, "");
                    throughPoints.add(pass);
                }
                Poi end = new Poi(mEndPoint2.getAddress(), new LatLng(mEndPoint2.getLatitude(), mEndPoint2.getLongitude()), "");
                AmapNaviParams params = new AmapNaviParams(start, throughPoints, end, AmapNaviType.DRIVER);
                params.setUseInnerVoice(true);
                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, this);
                break;


            // Immediate order. WHEN_USE is set before the checks, so it changes even when a check
            // stops the click. The gates run in order: both ends chosen; an agency picked, so
            // tv_agency no longer shows "未选择"; a non-zero price and distance; and a login. Only
            // then is the wallet balance fetched, which opens the payment popup.
            case R.id.btn_now_usecar:

                WHEN_USE = NOW;
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                LatLonPoint mStartPoint3 = new LatLonPoint(listDiDians.get(0).getLatitude(), listDiDians.get(0).getLongitude());
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                LatLonPoint mEndPoint3 = new LatLonPoint(listDiDians.get(listDiDians.size() - 1).getLatitude(), listDiDians.get(listDiDians.size() - 1).getLongitude());

                List<LatLonPoint> passedByPoints3 = new ArrayList<LatLonPoint>();

                if (2 == listDiDians.size()) LogUtil.i(TAG, "没有途径点");
                else {
                    LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0 || (listDiDians.size() - 1) == i) continue;
                        if ("途径点".equals(listDiDians.get(i).getAddress())) LogUtil.i(TAG, "途径点没有内容i==" + i);
                        else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude(),
                                    listDiDians.get(i).getLongitude());
                            passedByPoints3.add(passbypoint);
                        }
                    }
                }
                if ("未选择".equals(tv_agency.getText().toString())) {
                    ToastUtil.showShortToast("请先选择代理服务");
                    return;
                }
                if (0.00d == price || 0.00d == kilometer) {
                    ToastUtil.showShortToast("选择地址有误，请重新选择地址");
                    return;
                }

                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent intent4 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent4);
                    return;
                }
                requestMyWallet();
                break;
            // Same gates as the immediate order, but WHEN_USE becomes YUYUE and a time picker runs
            // first. Its callback stores appointmentTime and then fetches the wallet balance.
            case R.id.btn_yuyue_usecar:
                WHEN_USE = YUYUE;
                //装货点
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                LatLonPoint mStartPoint4 = new LatLonPoint(listDiDians.get(0).getLatitude(), listDiDians.get(0).getLongitude());
                //卸货点
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                LatLonPoint mEndPoint4 = new LatLonPoint(listDiDians.get(listDiDians.size() - 1).getLatitude(), listDiDians.get(listDiDians.size() - 1).getLongitude());
                //途径点
                List<LatLonPoint> passedByPoints4 = new ArrayList<LatLonPoint>();

                if (2 == listDiDians.size()) LogUtil.i(TAG, "没有途径点");
                else {
                    LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0 || (listDiDians.size() - 1) == i) continue;
                        if ("途径点".equals(listDiDians.get(i).getAddress())) LogUtil.i(TAG, "途径点没有内容i==" + i);
                        else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude()
                                    , listDiDians.get(i).getLongitude());
                            passedByPoints4.add(passbypoint);
                        }
                    }
                }
                if ("未选择".equals(tv_agency.getText().toString())) {
                    ToastUtil.showShortToast("请先选择代理服务");
                    return;
                }
                if (0.00d == price || 0.00d == kilometer) {
                    ToastUtil.showShortToast("选择地址有误，请重新选择地址");
                    return;
                }
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent intent5 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent5);
                    return;
                }
                showDiDiTimePicker();
                break;
            // Requires both ends chosen, then sends the current agency options to
            // DaiLiFuWuActivity. The returned list, with its selected flag, comes back under
            // SELECT_DALIFUWU and triggers a new price.
            case R.id.rl_dailifuwu:
                LogUtil.e(TAG, "-----------rl_dailifuwu");
                //装货点
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                LatLonPoint mStartPoint5 = new LatLonPoint(listDiDians.get(0).getLatitude(), listDiDians.get(0).getLongitude());
                //卸货点
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                LatLonPoint mEndPoint5 = new LatLonPoint(listDiDians.get(listDiDians.size() - 1).getLatitude(), listDiDians.get(listDiDians.size() - 1).getLongitude());
                //途径点
                List<LatLonPoint> passedByPoints5 = new ArrayList<LatLonPoint>();

                if (2 == listDiDians.size()) LogUtil.i(TAG, "没有途径点");
                else {
                    LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0 || (listDiDians.size() - 1) == i) continue;
                        if ("途径点".equals(listDiDians.get(i).getAddress())) LogUtil.i(TAG, "途径点没有内容i==" + i);
                        else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude(), listDiDians.get(i).getLongitude());
                            passedByPoints5.add(passbypoint);
                        }
                    }
                }
                Intent intentf = new Intent(OrderActivity.this, DaiLiFuWuActivity.class);
                intentf.putExtra("mDatalist", mDatalist);
                startActivityForResult(intentf, SELECT_DALIFUWU);
                break;
            // Sends the filtered extra-need options and the current remark to OtherXuQiuActivity.
            // Its result replaces both and reprices.
            case R.id.rl_other:
                LogUtil.e(TAG, "rl_other");
                //装货点
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                LatLonPoint mStartPoint6 = new LatLonPoint(listDiDians.get(0).getLatitude(), listDiDians.get(0).getLongitude());
                //卸货点
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                LatLonPoint mEndPoint6 = new LatLonPoint(listDiDians.get(listDiDians.size() - 1).getLatitude(), listDiDians.get(listDiDians.size() - 1).getLongitude());
                //途径点
                List<LatLonPoint> passedByPoints6 = new ArrayList<LatLonPoint>();
                if (2 == listDiDians.size()) LogUtil.i(TAG, "没有途径点");
                else {
                    LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0 || (listDiDians.size() - 1) == i) continue;
                        if ("途径点".equals(listDiDians.get(i).getAddress())) LogUtil.i(TAG, "途径点没有内容i==" + i);
                        else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude(), listDiDians.get(i).getLongitude());
                            passedByPoints6.add(passbypoint);
                        }
                    }
                }
                Intent intentqixu = new Intent(OrderActivity.this, OtherXuQiuActivity.class);
                intentqixu.putExtra("mList", mList);
                intentqixu.putExtra("remark", remark);
                startActivityForResult(intentqixu, SELECT_OTHERXUQIU);
                break;
            // Closes the voucher popup only. A voucher tapped before closing stays in coupon and
            // couponPrice.
            case R.id.tv_cancel_dismiss:
                mPopupVouchar.dismiss();
                break;
            // Applies the tapped voucher: it shows the face value through NumUtil.double2Decimal
            // and reprices with the current kilometer, so discountsId is included. With no voucher
            // tapped it only shows a hint and keeps the popup open.
            case R.id.itv_ok_dismiss:
                if (TextUtils.isEmpty(coupon)) {
                    ToastUtil.showShortToast("请选择优惠券");
                } else {
                    mPopupVouchar.dismiss();
                    tv_youhuiquan.setText("" + NumUtil.double2Decimal(couponPrice));
                    requestcostBreakdown(kilometer);
                }
                break;
            case R.id.iv_cancel_dismiss:
                mPopupWindow.dismiss();
                break;
            // Each payment row closes the popup first. Without a login it opens LoginActivity
            // instead of paying.
            case R.id.ll_huodaofukuan:
                LogUtil.i(TAG, "ll_huodaofukuan");
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    startActivity(i);
                    return;
                }
                // PAY_HuoDaoPAY orders go straight to requestPay, and a 200 response finishes the
                // activity.
                PAY_WAY = PAY_HuoDaoPAY;
                requestPay(PAY_WAY,WHEN_USE);
                break;
            // Wallet payment passes through ConfirmPayActivity with type 1. Only a RESULT_OK from
            // it (SELECT_CONFIRMPAY) calls requestPay with PAY_QianBaoPAY.
            case R.id.ll_qianbaozhifu:
                LogUtil.i(TAG, "ll_qianbaozhifu");
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    startActivity(i);
                    return;
                }
                Intent intent_pa = new Intent(this,ConfirmPayActivity.class);
                intent_pa.putExtra("type",1);
                intent_pa.putExtra("agencyService",agencyService);
                intent_pa.putExtra("price",price);
                startActivityForResult(intent_pa,SELECT_CONFIRMPAY);
                break;
            // Orders with PAY_WECHAT. requestPay only starts the SDK request; the activity
            // finishes when Receiver gets its action.
            case R.id.ll_weixinzhifu:
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    startActivity(i);
                    return;
                }
                PAY_WAY = PAY_WECHAT;
                requestPay(PAY_WAY,WHEN_USE);
                break;
            // Orders with PAY_ALIPAY. The Alipay result reaches handler, which finishes the
            // activity on "9000".
            case R.id.ll_zhifubaozhifu:
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    startActivity(i);
                    return;
                }
                PAY_WAY = PAY_ALIPAY;
                requestPay(PAY_WAY,WHEN_USE);
                break;
            // Rejects agencyService 3 or 0, where 0 means none has been picked yet and 3 is the id
            // onActivityResult labels "无需发票". It then opens ConfirmPayActivity with type 2; that
            // result supplies the bank fields and pays with PAY_UNIONPAY.
            case R.id.ll_gongduigongzhifu:
                LogUtil.i(TAG, "ll_gongduigongzhifu");
                mPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    startActivity(i);
                    return;
                }
                if((3 == agencyService) || (0 == agencyService)){
                    ToastUtil.showShortToast("请重新选择代理服务");
                    return;
                }
                Intent intent4 = new Intent(this,ConfirmPayActivity.class);
                intent4.putExtra("type",2);
                intent4.putExtra("agencyService",agencyService);
                intent4.putExtra("price",price);
                startActivityForResult(intent4,SELECT_CONFIRMPAYGONG);
                break;
            // This row only shows a toast.
            case R.id.ll_daifu:
                LogUtil.i(TAG, "ll_daifu");
                ToastUtil.showShortToast("ll_daifu-待开发");
                break;
            // Inserts a waypoint placeholder before the last stop and at once opens
            // FaHuoInfoActivity for it. A missing login opens LoginActivity but does not stop the
            // branch. The limit counts all stops, so at most 8 entries exist: 6 waypoints plus
            // both ends.
            case R.id.ll_add:
                LogUtil.e(TAG, "ll_add");
                if (TextUtils.isEmpty(MyApplication.getUid()))
                    startActivity(new Intent(this, LoginActivity.class));
                //装货点
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                //卸货点
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                if (listDiDians.size() >= 8) {
                    ToastUtil.showShortToast("最多添加8个地址");
                    return;
                }
                DiDianBean dbean3 = new DiDianBean();
                dbean3.setAddress("途径点");
                dbean3.setPersonName("未填写");
                dbean3.setPersonPhone("未填写");
                dbean3.setLongitude(0.0d);
                dbean3.setLatitude(0.0d);

                // Index size-1 puts the new entry just before the last stop, and after the insert
                // its index is size-2. For example, two stops become three, and the new waypoint
                // sits at index 1, which is the orderposition sent below.
                listDiDians.add(listDiDians.size() - 1, dbean3);
                mDiDianAdapter.notifyDataSetChanged();
                Intent i3 = new Intent(this, FaHuoInfoActivity.class);
                i3.putExtra("orderposition", listDiDians.size() - 2);
                i3.putExtra("addresstype", 2);
                i3.putExtra("type", 2);
                startActivityForResult(i3, SELECT_ADDDRESSPIONT);
                break;
            // Requires both ends, then opens the insurance screen. Its result is only logged in
            // onActivityResult, so isInsure keeps its default.
            case R.id.rl_baoxian:
                LogUtil.e(TAG, "rl_baoxian");
                //装货点
                if ("装货点".equals(listDiDians.get(0).getAddress())) {
                    ToastUtil.showShortToast("请先选择装货点");
                    return;
                }
                LatLonPoint mStartPoint7 = new LatLonPoint(listDiDians.get(0).getLatitude(), listDiDians.get(0).getLongitude());

                //卸货点
                if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
                    ToastUtil.showShortToast("请先选择卸货点");
                    return;
                }
                LatLonPoint mEndPoint7 = new LatLonPoint(listDiDians.get(listDiDians.size() - 1).getLatitude(), listDiDians.get(listDiDians.size() - 1).getLongitude());

                //途径点
                List<LatLonPoint> passedByPoints7 = new ArrayList<LatLonPoint>();
                if (2 == listDiDians.size()) LogUtil.i(TAG, "没有途径点");
                else {
                    LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
                    for (int i = 0; i < listDiDians.size(); i++) {
                        if (i == 0 || (listDiDians.size() - 1) == i) continue;
                        if ("途径点".equals(listDiDians.get(i).getAddress())) LogUtil.i(TAG, "途径点没有内容i==" + i);
                        else {
                            LogUtil.i(TAG, "途径点有内容i==" + i);
                            LatLonPoint passbypoint = new LatLonPoint(listDiDians.get(i).getLatitude(), listDiDians.get(i).getLongitude());
                            passedByPoints7.add(passbypoint);
                        }
                    }
                }
                startActivityForResult(new Intent(this, HuoWuBaoXianActivity.class), SELECT_BAOXIAN);
                break;

            // Shows the voucher list from the last price response; that response hides this row
            // while the list is empty.
            case R.id.rl_voucher:
                mPopupVouchar.showAtLocation(viewContent, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * Fetches the wallet balance with the uid header before any payment. Only a 200 response that
     * contains balance fills the wallet row and shows the dimmed payment popup. Other statuses
     * show the server's info, and a 200 without balance shows nothing.
     */
    private void requestMyWallet() {
        JSONObject object = new JSONObject();
        String param = object.toString();
        LogUtil.e(TAG, "请求列表"+param);
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.driverBalance, param, new MyCallBack() {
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
                    JSONObject rb = new JSONObject(response);
                    int status = rb.getInt("status");
                    if (200 == status) {
                        JSONObject jo = rb.getJSONObject("data");
                        if(jo.has("balance")){
                            double balance = jo.getDouble("balance");
                            // The pattern groups thousands and keeps two decimals: 1234.5 becomes
                            // "1,234.50" and 0 becomes "0.00".
                            DecimalFormat decimalFormat=new DecimalFormat("#,##0.00");
                            String balanceorder=decimalFormat.format(balance);
                            LogUtil.e(TAG,"现在用车=="+balanceorder);
                            tv_qianbaozhifu.setText("钱包支付 (余额"+balanceorder+"元)");
                            backgroundAlpha(OrderActivity.this, 0.5f);
                            mPopupWindow.showAtLocation(viewContent, Gravity.BOTTOM, 0, 0);

                        }

                    } else {
                        String info = rb.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appointment time as returned by DateUtil.getStringToDate. requestPay sends it only when
     * optype is not 1.
     */
    long appointmentTime;
    /**
     * The picker returns the chosen time as text in the pattern yyyy-MM-dd-HH点mm分, which is parsed
     * with that same pattern. The wallet request then opens the payment popup.
     */
    private void showDiDiTimePicker() {

        DiDiUtil.alertTimerPicker(this, new DiDiUtil.TimerPickerCallBack() {

            @Override
            public void onTimeSelect(String date) {
                LogUtil.e(TAG,"---====---" + date);
                appointmentTime =  DateUtil.getStringToDate(date, "yyyy-MM-dd-HH点mm分");
                LogUtil.e(TAG,"appointmentTime=="+appointmentTime);
                LogUtil.e(TAG, "orginalstr==" +  DateUtil.getDateToString(appointmentTime,"yyyy-MM-dd HH:mm:ss"));
                requestMyWallet();
            }
        });



    }

    /**
     * Formats the chosen Date as yyyy-MM-dd HH:mm and parses it back, so seconds are not kept. It
     * then continues to the wallet request like showDiDiTimePicker, with years limited to 5.
     */
    private void showDatePickDialog(DateType type) {
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setYearLimt(5);
        dialog.setTitle("选择时间");
        dialog.setType(type);
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String str = simpleDateFormat.format(date);
                LogUtil.i(TAG, "date==" + str);
                appointmentTime =  DateUtil.getStringToDate(str, "yyyy-MM-dd HH:mm");
                requestMyWallet();

            }
        });
        dialog.show();
    }

    /**
     * Modal confirmation showing the total with two decimals; the same text is written to
     * tv_zhuangcheprice. Back and outside touches cannot cancel it, and both buttons only dismiss
     * it. The window is centred on a transparent background at 80% of the display width, for
     * example 864 px on a 1080 px display.
     */
    private void showPayConfirmDialog(){
        payTipsDialog = new Dialog(this);
        payTipsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        payTipsDialog.setContentView(R.layout.inputdialog_content);
        payTipsDialog.setTitle(null);
        payTipsDialog.setCancelable(false);
        payTipsDialog.setCanceledOnTouchOutside(false);
        payTipsDialog.show();
        TextView logindialog_title = (TextView) payTipsDialog.findViewById(R.id.logindialog_title);
        logindialog_title.setText("提示");
        TextView logindialog_mess = (TextView) payTipsDialog.findViewById(R.id.logindialog_mess);
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        String priceorder = decimalFormat.format(price);
        tv_zhuangcheprice.setText(priceorder);
        logindialog_mess.setText("您确定支出" + priceorder + "元");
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
            }
        });
        Window dialogWindow = payTipsDialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        double width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        lp.width = (int) (0.8*width);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Sends uid and the entered password to the checksum endpoint. On 200 the inner data.status
     * decides the outcome. "OK" shows the pad; "OK2" marks it correct, closes it and pays from the
     * wallet. Status 10064 opens SettingPwdActivity with pwdtype 1, 10066 shows an error on the
     * pad, and any other status shows the server's info.
     */
    private void toCheckIsPwdOrNot(String payPwd) {
        JSONObject object = new JSONObject();
        try {
            object.put("uid",MyApplication.getUid());
            //支付密码
            object.put("payPwd",payPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG,"uid=="+MyApplication.getUid());
        String param = object.toString();
        LogUtil.e(TAG,"检查有无密码");
        showDialog("检测中...");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(),UrlPath.payPwdChecksum, param, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast( "PAY服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG,"响应succ:"+response);
                try {
                    String result = "";
                    JSONObject rb = new JSONObject(response);
                    int status = rb.getInt("status");
                    if(status == 200){
                        JSONObject jdata = new JSONObject(rb.getString("data"));
                        if (jdata.has("status")) {
                            result = jdata.getString("status");
                            LogUtil.e(TAG,"result=="+result);
                            if ("OK".equals(result)) {
                                //输入一次密码
                                mKeypad.show(getSupportFragmentManager(), "PasswordKeypad");

                            }
                            if ("OK2".equals(result)) {
                                mKeypad.setPasswordState(true);
                                mKeypad.dismiss();
                                PAY_WAY = PAY_QianBaoPAY;
                                requestPay(PAY_WAY, WHEN_USE);
                            }

                        }
                    }else if(10064 == status){
                        Intent intent = new Intent(OrderActivity.this, SettingPwdActivity.class);
                        intent.putExtra("pwdtype", 1);
                        startActivity(intent);
                    }else if(10066 == status){
                        mKeypad.setPasswordState(false,"密码输入错误");
                    }
                    else {
                        String info = rb.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //代理服务
    private TextView tv_agency;
    /**
     * Filled from orderGenFee and driverGetPrice in the price response and passed to placeAnOrder
     * as they are.
     */
    private double servicePrice;
    private double driverGetPrice;
    /**
     * Load value from the caller; it is used only to filter extra-need options.
     */
    private double carloaddun;
    /**
     * Set from the ConfirmPayActivity result under SELECT_CONFIRMPAYGONG and sent as b2bType; 0
     * until then.
     */
    int gongduigongtype = 0;
    /**
     * Builds and posts the order. paytype selects the response handling, while the body takes
     * tradeType from the PAY_WAY field, so callers set PAY_WAY to the same value first, as every
     * call here does. optype becomes secondaryType. otherNeed and agencyService are rebuilt from
     * the current selections before sending.
     */
    private void requestPay(int paytype, int optype) {
        //发货点信息
        StringBuilder fahuopintinfo = new StringBuilder();
        //装货点
        if ("装货点".equals(listDiDians.get(0).getAddress())) {
            ToastUtil.showShortToast("请先选择装货点");
            return;
        }
        //卸货点
        if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) {
            ToastUtil.showShortToast("请先选择卸货点");
            return;
        }

        // Filled waypoints only, in list order; placeholders are skipped as elsewhere.
        List<DiDianBean> passedByPoints4 = new ArrayList<DiDianBean>();

        if (2 == listDiDians.size()) LogUtil.i(TAG, "没有途径点");
        else {
            LogUtil.i(TAG, "有途径点条目" + listDiDians.size());
            for (int i = 0; i < listDiDians.size(); i++) {
                if (i == 0 || (listDiDians.size() - 1) == i) continue;
                if ("途径点".equals(listDiDians.get(i).getAddress())) LogUtil.i(TAG, "途径点没有内容i==" + i);
                else {
                    LogUtil.i(TAG, "途径点有内容i==" + i);
                    passedByPoints4.add(listDiDians.get(i));
                }
            }
        }

        // 未填写联系人时，姓名段留空
        if (0 == passedByPoints4.size()) {
            // Each stop is written as address/longitude/latitude/citycode/name/phone. For example,
            // a stop at address A, lon 116.4, lat 39.9, city code C and phone P with no real name
            // becomes "A/116.4/39.9/C//P". The two ends are then joined with one comma.
            fahuopintinfo.append((!"未填写".equals(listDiDians.get(0).getPersonName())
                    && !TextUtils.isEmpty(listDiDians.get(0).getPersonName())
                    ? listDiDians.get(0).getAddress() + "/"
                    + listDiDians.get(0).getLongitude() + "/"
                    + listDiDians.get(0).getLatitude() + "/"
                    + listDiDians.get(0).getCitycode() + "/"
                    + listDiDians.get(0).getPersonName() + "/"
                    + listDiDians.get(0).getPersonPhone()
                    : listDiDians.get(0).getAddress() + "/"
                    + listDiDians.get(0).getLongitude() + "/"
                    + listDiDians.get(0).getLatitude() + "/"
                    + listDiDians.get(0).getCitycode() + "//"
                    + listDiDians.get(0).getPersonPhone()) + "," +

                    (!"未填写".equals(listDiDians.get(listDiDians.size() - 1).getPersonName())
                    && !TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getPersonName())
                    ? listDiDians.get(listDiDians.size() - 1).getAddress() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getLongitude() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getLatitude() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getCitycode() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getPersonName() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getPersonPhone()
                    : listDiDians.get(listDiDians.size() - 1).getAddress() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getLongitude() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getLatitude() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getCitycode() + "//"
                    + listDiDians.get(listDiDians.size() - 1).getPersonPhone())
            );
        } else {
            // With waypoints, the first stop is followed by a comma and each waypoint string
            // carries its own. So ends S and E with waypoints W1 and W2 give "S,W1,W2,E", with no
            // trailing comma.
            fahuopintinfo.append((!"未填写".equals(listDiDians.get(0).getPersonName())
                    && !TextUtils.isEmpty(listDiDians.get(0).getPersonName())
                    ? listDiDians.get(0).getAddress() + "/"
                    + listDiDians.get(0).getLongitude() + "/"
                    + listDiDians.get(0).getLatitude() + "/"
                    + listDiDians.get(0).getCitycode() + "/"
                    + listDiDians.get(0).getPersonName() + "/"
                    + listDiDians.get(0).getPersonPhone()
                    : listDiDians.get(0).getAddress() + "/"
                    + listDiDians.get(0).getLongitude() + "/"
                    + listDiDians.get(0).getLatitude() + "/"
                    + listDiDians.get(0).getCitycode() + "//"
                    + listDiDians.get(0).getPersonPhone()) + ",");
            for (int i = 0; i < passedByPoints4.size(); i++) {
                fahuopintinfo.append(!"未填写".equals(passedByPoints4.get(i).getPersonName())
                        && !TextUtils.isEmpty(passedByPoints4.get(i).getPersonName())
                        ? passedByPoints4.get(i).getAddress() + "/"
                        + passedByPoints4.get(i).getLongitude() + "/"
                        + passedByPoints4.get(i).getLatitude() + "/"
                        + passedByPoints4.get(i).getCitycode() + "/"
                        + passedByPoints4.get(i).getPersonName() + "/"
                        + passedByPoints4.get(i).getPersonPhone() + ","
                        : passedByPoints4.get(i).getAddress() + "/"
                        + passedByPoints4.get(i).getLongitude() + "/"
                        + passedByPoints4.get(i).getLatitude() + "/"
                        + passedByPoints4.get(i).getCitycode() + "//"
                        + passedByPoints4.get(i).getPersonPhone() + ",");

            }

            fahuopintinfo.append(!"未填写".equals(listDiDians.get(listDiDians.size() - 1).getPersonName())
                    && !TextUtils.isEmpty(listDiDians.get(listDiDians.size() - 1).getPersonName())
                    ? listDiDians.get(listDiDians.size() - 1).getAddress() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getLongitude() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getLatitude() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getCitycode() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getPersonName() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getPersonPhone()
                    : listDiDians.get(listDiDians.size() - 1).getAddress() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getLongitude() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getLatitude() + "/"
                    + listDiDians.get(listDiDians.size() - 1).getCitycode() + "//"
                    + listDiDians.get(listDiDians.size() - 1).getPersonPhone()
            );
        }
        String pathway =  fahuopintinfo.toString();
        LogUtil.e(TAG,"pathway:"+pathway);

        //其它需求
        ArrayList<OtherXuQiuBean> list = new ArrayList<>();
        // Selected extra-need ids are joined with commas: ids 3 and 7 give "3,7", and no selection
        // leaves an empty string.
        otherNeed = "";
        for(int i=0;i<mList.size();i++){
            if(mList.get(i).isSelect()){
                list.add(mList.get(i));
            }
        }
        if(0 == list.size()){
            otherNeed = "";
        }else{
            for(int i=0;i<list.size();i++){
                if(i == (list.size()-1)){
                    otherNeed = otherNeed + list.get(i).getOther_id();
                }else{
                    otherNeed = otherNeed + list.get(i).getOther_id() + ",";
                }
            }
        }

        LogUtil.e(TAG,"--otherNeed:"+otherNeed);

        // The last selected agency entry wins. With none selected, agencyService keeps its
        // previous value, which is 0 until an agency is picked.
        for(int i=0;i<mDatalist.size();i++){
            if(mDatalist.get(i).isSelected()){
                agencyService = mDatalist.get(i).getAs_id();
            }
        }
        LogUtil.e(TAG,"--agencyService=="+agencyService);
        LogUtil.e(TAG, "->>"+UrlPath.placeAnOrder);
        // bankCard and transactionNumber are empty unless a ConfirmPayActivity or bank result
        // supplied them. pathwayNumber is the string that came with a saved route, while
        // pathwayNum is the waypoint count from the last route search.
        JSONObject object = new JSONObject();
        try {
            object.put("uid", MyApplication.getUid());
            //产品id
            object.put("orderType",cyId);
            //支付类型
            object.put("tradeType",PAY_WAY);
            object.put("b2bType",gongduigongtype);
            object.put("bankCard",bankCard);
            object.put("transactionNumber",transactionNumber);




            //工时
            object.put("workPower",workPower);
            object.put("workTime",workTime);
            object.put("pathway",pathway);
            //途经点数量
            object.put("pathwayNumber",pathwayNumber);
            object.put("totalDistance",kilometer);
            object.put("totalPrice",price);
            object.put("otherNeed",otherNeed);
            object.put("carSpecification",zaizhongtype);
            // Both branches put the same value, and 0 is sent when no agency is selected.
            if(0 == agencyService) object.put("agencyService",0);
            else object.put("agencyService",agencyService);
            object.put("status",0);
            //1 现在用车 2 预约
            object.put("secondaryType",optype);
            // An immediate order (optype 1) sends an empty appointment time; any other optype
            // sends appointmentTime as the picker stored it.
            if(1 == optype) object.put("appointmentTime","");
            else    object.put("appointmentTime",appointmentTime);
            object.put("carLicense","");

            //途经点数量
            object.put("pathwayNum",pathway_num);
            object.put("citycode",mCurrentCityCode);

            object.put("discountsId",coupon);
            object.put("remark",remark);
            object.put("driverGetPrice",driverGetPrice);
            object.put("servicePrice",servicePrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG,"uid=="+MyApplication.getUid());
        String param = object.toString();
        LogUtil.e(TAG,"请求生成订单->>"+param);
        showDialog("正在支付...");
        // The response is handled by paytype, and each block acts only for its own type. Types 3,
        // 4 and 5 end the activity on status 200, while types 1 and 2 hand off to the payment
        // SDKs.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(),UrlPath.placeAnOrder, param, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast( "PAY服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG,"生成订单响应succ:"+response);
                // Builds a PayReq from the server-signed fields in data and sends it through the
                // WeChat SDK. The app id used to create and register the API must equal req.appId.
                // data is parsed again for every field.
                if(paytype == 1  ){
                    try {
                        JSONObject rb = new JSONObject(response);
                        int status = rb.getInt("status");
                        if(status == 200){
                            String  timestamp = new JSONObject(rb.getString("data")).getString("timestamp");
                            String  sign = new JSONObject(rb.getString("data")).getString("sign");
                            String  partnerid = new JSONObject(rb.getString("data")).getString("partnerid");
                            String  noncestr = new JSONObject(rb.getString("data")).getString("noncestr");
                            String  prepay_id = new JSONObject(rb.getString("data")).getString("prepay_id");
                            String  packageX = new JSONObject(rb.getString("data")).getString("package");
                            String  out_trade_no = new JSONObject(rb.getString("data")).getString("out_trade_no");

                            api = WXAPIFactory.createWXAPI(OrderActivity.this, "YOUR_WECHAT_APP_ID");
                            api.registerApp("YOUR_WECHAT_APP_ID");

                            PayReq req = new PayReq();
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.partnerId = partnerid;
                            req.prepayId = prepay_id;
                            req.nonceStr = noncestr;
                            req.timeStamp = timestamp;
                            req.packageValue = packageX;
                            req.sign = sign;
                            req.extData = "app data"; // optional
                            api.sendReq(req);
                        }else{
                            ToastUtil.showShortToast(rb.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }



                // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The
                // raw result string is posted to handler with what set to ALIPAY_RESULT_FLAG and
                // parsed there on the main thread.
                if(paytype == 2){

                    try {
                        JSONObject rb = new JSONObject(response);
                        int status = rb.getInt("status");
                        if(status == 200){
                            //支付宝
                            final String orderInfo = new JSONObject(rb.getString("data")).getString("orderStr");
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(OrderActivity.this);
                                    String result = alipay.pay(orderInfo, true);

                                    Message msg = new Message();
                                    msg.what = ALIPAY_RESULT_FLAG;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }else{
                            ToastUtil.showShortToast(rb.getString("info"));

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Type 3 needs only a 200 status to finish.
                if(paytype == 3){
                    try {
                        JSONObject rb = new JSONObject(response);
                        int status = rb.getInt("status");
                        if(status == 200){
                            LogUtil.e(TAG,"status==200");
                            Intent i = new Intent();
                            setResult(200, i);
                            finish();
                        }else{
                            ToastUtil.showShortToast(rb.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // For a wallet payment, a returned balance is only logged on success. On failure
                // the server message is shown as a centred long toast through
                // ToastUtil.showMyToast with 6000.
                if(paytype == PAY_QianBaoPAY){
                    try {
                        JSONObject rb = new JSONObject(response);
                        int status = rb.getInt("status");
                        if(status == 200){
                            LogUtil.e(TAG,"钱包支付：status==200");
                            if(new JSONObject(rb.getString("data")).has("balance")){
                                double balance = new JSONObject(rb.getString("data")).getDouble("balance");
                                LogUtil.e(TAG,"钱包支付：返回"+balance);
                            }
                            Intent i = new Intent();
                            setResult(200, i);
                            finish();
                        }else{
                            Toast toast = Toast.makeText(OrderActivity.this, rb.getString("info"), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtil.showMyToast(toast,6000);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Type 5 behaves like the wallet branch, except that a failure uses a short toast.
                if(paytype == PAY_HuoDaoPAY){
                    try {
                        JSONObject rb = new JSONObject(response);
                        int status = rb.getInt("status");
                        if(status == 200){

                            if(new JSONObject(rb.getString("data")).has("balance")){
                                double balance = new JSONObject(rb.getString("data")).getDouble("balance");
                                LogUtil.e(TAG,""+balance);
                            }
                            Intent i = new Intent();
                            setResult(200, i);
                            finish();
                        }else{
                            ToastUtil.showShortToast(rb.getString("info"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * The only route type that searchRouteResult handles.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    private RouteSearch mRouteSearch;
    /**
     * Number of filled waypoints in the last driving query. It is sent as pathwayNum to the price
     * request, the price detail page and the order request.
     */
    private int pathway_num = 0;
    /**
     * Handles taps on stop rows and voucher rows. A stop tap opens FaHuoInfoActivity with the
     * tapped index and a type by position: 1 for index 0, 3 for the last index, 2 for anything
     * between. The result comes back under SELECT_ADDDRESSPIONT. Without a login it opens
     * LoginActivity instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int pid = parent.getId();
        switch (pid) {
            case R.id.lv_didian:
                LogUtil.e("LUTZ", "click==" + position);
                if (TextUtils.isEmpty(MyApplication.getUid()))
                    startActivity(new Intent(this, LoginActivity.class));
                else {
                    Intent in = new Intent(this, FaHuoInfoActivity.class);
                    in.putExtra("orderposition", position);
                    if (position == 0) {
                        in.putExtra("addresstype", 1);
                        in.putExtra("type", 1);
                    }
                    else {
                        if (listDiDians.size() - 1 == position) {
                            in.putExtra("addresstype", 3);
                            in.putExtra("type", 3);
                        }else {
                            in.putExtra("addresstype", 2);
                            in.putExtra("type", 2);
                        }
                    }
                    startActivityForResult(in, SELECT_ADDDRESSPIONT);
                }
                break;
            // Records and highlights the tapped voucher. No new price is requested until the
            // confirm button. The case then runs on into default, which only breaks.
            case R.id.lv_setting_popup:
                Voucher mVoucher = mVouchers.get(position);
                coupon = mVoucher.getDiscounts_id();
                couponPrice = mVoucher.getPrice();
                puplvadapter.setSelected(position);
                puplvadapter.notifyDataSetChanged();
            default:
                break;
        }
    }

    /**
     * Removes the stop at the index the adapter reports and reprices from the remaining stops.
     * doCountDistantAndCost returns early if either end is then a placeholder.
     */
    @Override
    public void onDeleteClick(int position) {
        listDiDians.remove(position);
        mDiDianAdapter.notifyDataSetChanged();
        LogUtil.i(TAG,"onDelete-position=="+position);
        doCountDistantAndCost();
    }


    /**
     * Each block tests its own request code together with RESULT_OK, so a cancelled screen changes
     * nothing. Most blocks end in doCountDistantAndCost, requestcostBreakdown or requestPay, which
     * keeps the shown price in line with the edited stops, extras or agency.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_ADDDRESSPIONT && resultCode == RESULT_OK) {
            // position is read from the result, and the bean at that index is updated in place, so
            // the order of the stops is unchanged. A missing name, phone or city code becomes an
            // empty string.
            int position = data.getIntExtra("position", -1);
            LogUtil.e("LUTZ", "back 界面拿到的==" + position);
            String address = data.getStringExtra("address");
            Double longitude = data.getDoubleExtra("longitude", 0.0d);
            Double latitude = data.getDoubleExtra("latitude", 0.0d);
            String personname = data.getStringExtra("personname");
            if (TextUtils.isEmpty(personname)) personname = "";
            String phone = data.getStringExtra("phone");
            if (TextUtils.isEmpty(phone)) phone = "";
            String citycode = data.getStringExtra("citycode");
            if (TextUtils.isEmpty(citycode)) citycode = "";
            LogUtil.e(TAG, address);
            LogUtil.e(TAG, "" + longitude);
            LogUtil.e(TAG, "" + latitude);
            LogUtil.e(TAG, personname);
            LogUtil.e(TAG, phone);
            LogUtil.e(TAG, citycode);

            DiDianBean dbean = listDiDians.get(position);

            dbean.setAddress(address);
            dbean.setPersonName(personname);
            dbean.setPersonPhone(phone);
            dbean.setLongitude(longitude);
            dbean.setLatitude(latitude);
            dbean.setCitycode(citycode);

            mDiDianAdapter.notifyDataSetChanged();
            // Scrolls to index size, which is the footer, then recalculates route and price from
            // the new coordinates.
            lv_didian.smoothScrollToPosition(listDiDians.size());
            doCountDistantAndCost();
        }
        if (requestCode == SELECT_LUXIAN && resultCode == RESULT_OK) {
            // A saved route replaces every stop, so its first and last entries become the ends.
            // pathwayNumber is stored as returned and later sent unchanged.
            List<DiDianBean> list = (List<DiDianBean>) data.getSerializableExtra("selectdidians");
            pathwayNumber = data.getStringExtra("pathwayNumber");
            LogUtil.e(TAG,"backdidians=="+list.size());
            LogUtil.e(TAG,"pathwayNumber=="+pathwayNumber);
            listDiDians.clear();
            listDiDians.addAll(list);
            mDiDianAdapter.notifyDataSetChanged();
            LogUtil.e(TAG,"listDiDians"+listDiDians.size());
            LogUtil.e(TAG,"listDiDians"+listDiDians.get(0).getAddress());

            LogUtil.e(TAG,"citycode="+listDiDians.get(0).getCitycode());
            LogUtil.e(TAG,"listDiDians"+listDiDians.get(listDiDians.size()-1).getAddress());
            doCountDistantAndCost();

        }
        if (requestCode == SELECT_BAOXIAN && resultCode == RESULT_OK) {
            int baoxian = data.getIntExtra("baoxian",0);
            LogUtil.e(TAG,""+baoxian);
        }
        if(requestCode == SELECT_DALIFUWU && resultCode == RESULT_OK){
            // Replaces mDatalist with the returned list and labels tv_agency from the selected
            // as_id, which is 1, 2 or 3. Any other id leaves the previous label, and "未选择" keeps
            // the order buttons blocked.
            mDatalist = (ArrayList<DaLiFuWuBean>)data.getSerializableExtra("dailifuwu");
            LogUtil.e(TAG,"ActivityforResult=="+mDatalist.size());
            for(int i=0;i<mDatalist.size();i++){
                if(mDatalist.get(i).isSelected()){
                    if(1 == mDatalist.get(i).getAs_id()){
                        tv_agency.setText("开增值税专用发票");
                    }else if(2 == mDatalist.get(i).getAs_id()){
                        tv_agency.setText("开增值税普通发票");
                    }else if (3 == mDatalist.get(i).getAs_id()){
                        tv_agency.setText("无需发票");
                    }
                }
            }
            requestcostBreakdown(kilometer);
        }
        if(requestCode == SELECT_OTHERXUQIU && resultCode == RESULT_OK){
            // Replaces the extra-need list and remark with the returned values and reprices,
            // because otherNeed is rebuilt from the select flags.
            mList = (ArrayList<OtherXuQiuBean>)data.getSerializableExtra("other");
            LogUtil.e(TAG,"onActivityResult-mList:"+ mList.size());
            remark = data.getStringExtra("remark");
            requestcostBreakdown(kilometer);
        }
        // Stores the bank name and receipt number, then orders with PAY_UNIONPAY.
        if(requestCode == SELECT_BANK && resultCode == RESULT_OK){
            LogUtil.e(TAG,"requestCode == SELECT_BANK");
            bankCard = data.getStringExtra("bankname");
            transactionNumber = data.getStringExtra("huidannumber");
            PAY_WAY = PAY_UNIONPAY;
            requestPay(PAY_WAY,WHEN_USE);

        }
        // Confirmation came back from ConfirmPayActivity type 1, so the wallet order is placed
        // now.
        if(requestCode == SELECT_CONFIRMPAY && resultCode == RESULT_OK){
            PAY_WAY = PAY_QianBaoPAY;
            requestPay(PAY_WAY,WHEN_USE);
        }
        // Stores the transfer type, bank name and receipt number from ConfirmPayActivity type 2,
        // then orders with PAY_UNIONPAY.
        if(requestCode == SELECT_CONFIRMPAYGONG && resultCode == RESULT_OK){
            LogUtil.e(TAG,"08 requestCode == SELECT_CONFIRMPAYGONG");
            gongduigongtype = data.getIntExtra("gongduigongtype",0);
            //银行卡名称
            bankCard = data.getStringExtra("bankname");
            //汇单号
            transactionNumber = data.getStringExtra("huidannumber");
            PAY_WAY = PAY_UNIONPAY;
            requestPay(PAY_WAY,WHEN_USE);
        }
    }

    /**
     * Starts a new driving route search after the stops change. Nothing happens while either end
     * is still a placeholder. Otherwise the start, the end and each filled waypoint in list order
     * go to searchRouteResult in driving mode 0, and pricing continues in onDriveRouteSearched.
     */
    private void doCountDistantAndCost() {
        //装货点
        if ("装货点".equals(listDiDians.get(0).getAddress())) return;

        LatLonPoint mStartPoint = new LatLonPoint(listDiDians.get(0).getLatitude(), listDiDians.get(0).getLongitude());
        LogUtil.e(TAG, "mStartPoint:" + listDiDians.get(0).getLatitude() + ","
                + listDiDians.get(0).getLongitude());

        //卸货点
        if ("卸货点".equals(listDiDians.get(listDiDians.size() - 1).getAddress())) return;
        LatLonPoint mEndPoint = new LatLonPoint(listDiDians.get(listDiDians.size() - 1).getLatitude(), listDiDians.get(listDiDians.size() - 1).getLongitude());
        LogUtil.e(TAG, "mEndPoint:" + listDiDians.get(listDiDians.size() - 1).getLatitude() + ","
                + listDiDians.get(listDiDians.size() - 1).getLongitude());
        //途径点
        List<LatLonPoint> passedByPoints = new ArrayList<LatLonPoint>();

        if (2 == listDiDians.size()) LogUtil.i(TAG, "计算价格时-没有途径点");
        else {
            LogUtil.i(TAG, "计算价格时-有途径点条目" + listDiDians.size());
            for (int i = 0; i < listDiDians.size(); i++) {
                if (i == 0 || (listDiDians.size() - 1) == i) continue;
                if ("途径点".equals(listDiDians.get(i).getAddress())) LogUtil.i(TAG, "途径点没有内容i==" + i);
                else {
                    LogUtil.i(TAG, "途径点有内容i==" + i);
                    LogUtil.e(TAG, listDiDians.get(i).getAddress());

                    LatLonPoint mdDiDianBean = new LatLonPoint(listDiDians.get(i).getLatitude(),listDiDians.get(i).getLongitude()
                            );
                    LogUtil.e(TAG, "passbypoint:" + listDiDians.get(i).getLatitude() + ","
                            + listDiDians.get(i).getLongitude());
                    passedByPoints.add(mdDiDianBean);
                }
            }
        }
        searchRouteResult(mStartPoint, mEndPoint, passedByPoints,ROUTE_TYPE_DRIVE, 0);

    }
    /**
     * After the null checks it shows the progress dialog and sets pathway_num to the waypoint
     * count. It then starts an asynchronous driving query, passing null instead of an empty
     * waypoint list when there are no waypoints.
     */
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint, List<LatLonPoint> passedByPoints,int routeType, int mode) {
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
            RouteSearch.DriveRouteQuery query ;
            if(passedByPoints.size()==0){
                pathway_num = 0;
                LogUtil.e(TAG,"有途径点query");
                query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            }else{

                LogUtil.e(TAG,"---------------->>>途径点query");
                pathway_num = passedByPoints.size();
                query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, passedByPoints, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            }
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询

        }
    }
    private ProgressDialog progDialog = null;// 搜索时进度条
    /**
     * Reuses one non-cancelable ProgressDialog for location fixes and route searches; each of
     * their callbacks dismisses it.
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
     * Only driving routes are requested, so the bus, walk and ride callbacks have empty bodies.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    /**
     * Error code 1000 is the success value checked here; any other code goes to
     * ToastUtil.showerror. Only the first returned path is used. Its distance and duration fill
     * the two labels, and its distance in metres becomes kilometer before the price request.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        dissmissProgressDialog();
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    DrivePath mDrivePath = mDriveRouteResult.getPaths()
                            .get(0);

                    float dis = mDrivePath.getDistance();

                    int dur = (int) mDrivePath.getDuration();

                    String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength((int) dis) + ")";
                    LogUtil.e(TAG,des);
                    tv_distants.setText("预计行驶"+ AMapUtil.getFriendlyLength((int) dis));
                    tv_timecost.setText("大约" + AMapUtil.getFriendlyTime(dur));


                    float taxiCost = mDriveRouteResult.getTaxiCost();


                    // Converts metres to kilometres, floored at 1 and rounded to two decimals. 800
                    // m becomes 1.0. 12345 m becomes 12.345, round(1234.5) is 1235, and that gives
                    // 12.35.
                    kilometer =  mDrivePath.getDistance() / 1000.00f;
                    if(kilometer<1) kilometer = 1.0d;
                    else kilometer = Math.round(kilometer * 100) / 100.0d;
                    LogUtil.e(TAG,"地图上得到距离："+kilometer);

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
     * Asks the server to price the current selections. It refuses while mCurrentCityCode is empty
     * and then overwrites it with the first stop's city code, so the check sees the old value and
     * the request uses the new one. otherNeed and agencyService are rebuilt as in requestPay, and
     * coupon goes out as discountsId.
     */
    private void requestcostBreakdown(double kilometers) {
        if(TextUtils.isEmpty(mCurrentCityCode)){
            ToastUtil.showShortToast("请先选择装货点");
            return;
        }
        showDialog("加载中");
        mCurrentCityCode = listDiDians.get(0).getCitycode();
        ArrayList<OtherXuQiuBean> list = new ArrayList<>();
        otherNeed = "";
        for(int i=0;i<mList.size();i++){
            if(mList.get(i).isSelect()){
                list.add(mList.get(i));
            }
        }
        if(0 == list.size()){
            otherNeed = "";
        }else{
            for(int i=0;i<list.size();i++){
                if(i == (list.size()-1)){
                    otherNeed = otherNeed + list.get(i).getOther_id();
                }else{
                    otherNeed = otherNeed + list.get(i).getOther_id() + ",";
                }
            }

        }

        LogUtil.e(TAG,"requestcostBreakdown--->>otherNeed:"+otherNeed);

        for(int i=0;i<mDatalist.size();i++){
            if(mDatalist.get(i).isSelected()){
                agencyService = mDatalist.get(i).getAs_id();
            }
        }

        LogUtil.e(TAG,"requestcostBreakdown--->>agencyService:"+agencyService);
        LogUtil.e(TAG,"requestcostBreakdown--->>");
        LogUtil.e(TAG,"pathway_num=="+pathway_num);

        JSONObject object = new JSONObject();
        try {
            //产品id
            object.put("orderType", cyId);
            object.put("workPower","");
            object.put("workTime","");
            object.put("totalDistance", kilometers);
            object.put("carSpecification",zaizhongtype);
            object.put("isInsure", isInsure);
            object.put("otherNeed",otherNeed);
            if(0 == agencyService) object.put("agencyService",0);
            else object.put("agencyService",agencyService);

            object.put("pathwayNum",pathway_num);
            object.put("citycode",mCurrentCityCode);
            object.put("discountsId",coupon);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = object.toString();
        LogUtil.e(TAG,param);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(),UrlPath.costBreakdown, param, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast( "costBreakdown服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG,"--->>costBreakdown返回"+response);
                try {
                    JSONObject rb = new JSONObject(response);
                    int status = rb.getInt("status");
                    // Each key is optional and read only when present, so a missing key keeps the
                    // field's previous value; data is parsed again for each key. Only price,
                    // insurance, needPrice, driverGetPrice, startingPrice, startingMileage,
                    // servicePrice and surplusPrice are kept in fields.
                    if(200 == status){
                        if(new JSONObject(rb.getString("data")).has("insurance")){
                            insurance = new JSONObject(rb.getString("data")).getDouble("insurance");
                        }
                        if(new JSONObject(rb.getString("data")).has("needPrice")){
                            needPrice = new JSONObject(rb.getString("data")).getDouble("needPrice");
                        }
                        if(new JSONObject(rb.getString("data")).has("driverGetPrice")){
                            driverGetPrice = new JSONObject(rb.getString("data")).getDouble("driverGetPrice");
                        }

                        // When isLongMileage is true, ll_pinche is shown and tv_suoming and the
                        // ll_huodaofukuan payment row are hidden; false does the reverse. Without
                        // the key, visibility is left as it was.
                        if(new JSONObject(rb.getString("data")).has("isLongMileage")){
                            boolean isLongMileage = new JSONObject(rb.getString("data")).getBoolean("isLongMileage");
                            if(isLongMileage){
                                ll_pinche.setVisibility(View.VISIBLE);
                                tv_suoming.setVisibility(View.GONE);
                                ll_huodaofukuan.setVisibility(View.GONE);
                            }else{
                                ll_pinche.setVisibility(View.GONE);
                                tv_suoming.setVisibility(View.VISIBLE);
                                ll_huodaofukuan.setVisibility(View.VISIBLE);
                            }
                        }
                        if(new JSONObject(rb.getString("data")).has("startingWithin")){
                            double startingWithin = new JSONObject(rb.getString("data")).getDouble("startingWithin");
                        }

                        if(new JSONObject(rb.getString("data")).has("needNameList")){
                            JSONArray jsonArray_res = new JSONObject(rb.getString("data")).getJSONArray("needNameList");
                            LogUtil.e(TAG,"needNameList="+jsonArray_res.length());
                        }

                        if(new JSONObject(rb.getString("data")).has("tempPrice")){
                            double tempPrice = new JSONObject(rb.getString("data")).getDouble("tempPrice");
                        }
                        if(new JSONObject(rb.getString("data")).has("pathWayPointPrice")){
                            double pathWayPointPrice = new JSONObject(rb.getString("data")).getDouble("pathWayPointPrice");
                        }

                        if(new JSONObject(rb.getString("data")).has("driverTaxesPrice")){
                            double driverTaxesPrice = new JSONObject(rb.getString("data")).getDouble("driverTaxesPrice");
                        }
                        if(new JSONObject(rb.getString("data")).has("startingPrice")){
                            startingPrice = new JSONObject(rb.getString("data")).getDouble("startingPrice");
                        }

                        // Rebuilds the voucher list from scratch and hides the voucher row when
                        // the list ends up empty. coupon is not cleared here.
                        if(new JSONObject(rb.getString("data")).has("discountsList")){
                               JSONArray list = new JSONObject(rb.getString("data")).getJSONArray("discountsList");
                            LogUtil.e(TAG,"discountsList=="+list.length());
                            mVouchers.clear();
                            for(int i=0;i<list.length();i++){
                                Voucher voucher = new Voucher();
                                JSONObject jo = list.getJSONObject(i);
                                if(jo.has("uid")){
                                    voucher.setUid(jo.getString("uid"));
                                }
                                if(jo.has("price")){
                                    voucher.setPrice(jo.getDouble("price"));
                                }
                                if(jo.has("useful_life")){
                                    voucher.setUseful_life(jo.getString("useful_life"));
                                }
                                if(jo.has("discounts_id")){
                                    voucher.setDiscounts_id(jo.getString("discounts_id"));
                                }
                                if(jo.has("crtime")){
                                    voucher.setCrtime(jo.getString("crtime"));
                                }
                                if(jo.has("order_limit")){
                                    voucher.setOrder_limit(jo.getDouble("order_limit"));
                                }
                                mVouchers.add(voucher);
                            }
                            if(0 == mVouchers.size()){
                                rl_voucher.setVisibility(View.GONE);
                            }else{
                                rl_voucher.setVisibility(View.VISIBLE);
                            }

                        }

                        // A price of 0 is still stored and shown as 0.00 with a warning, and it
                        // keeps the order buttons blocked.
                        if(new JSONObject(rb.getString("data")).has("price")){
                            price = new JSONObject(rb.getString("data")).getDouble("price");
                            DecimalFormat decimalFormat=new DecimalFormat("#,##0.00");
                            String priceorder=decimalFormat.format(price);
                            tv_zhuangcheprice.setText(priceorder);
                            if(0.00d == price){
                                ToastUtil.showShortToast("选择参数有误，请重新选择订单参数");
                            }
                        }
                        if(new JSONObject(rb.getString("data")).has("surplusMil")){
                            double surplusMil = new JSONObject(rb.getString("data")).getDouble("surplusMil");
                        }
                        //额外价格
                        if(new JSONObject(rb.getString("data")).has("beyondPrice")){
                            double beyondPrice = new JSONObject(rb.getString("data")).getDouble("beyondPrice");
                        }
                        if(new JSONObject(rb.getString("data")).has("startingMileage")){
                            startingMileage = new JSONObject(rb.getString("data")).getDouble("startingMileage");
                        }

                        if(new JSONObject(rb.getString("data")).has("driverPlaPrice")){
                            double driverPlaPrice = new JSONObject(rb.getString("data")).getDouble("driverPlaPrice");
                        }

                        if(new JSONObject(rb.getString("data")).has("userAgencyPrice")){
                            double userAgencyPrice = new JSONObject(rb.getString("data")).getDouble("userAgencyPrice");
                        }
                        if(new JSONObject(rb.getString("data")).has("userPlaPrice")){
                            double userPlaPrice = new JSONObject(rb.getString("data")).getDouble("userPlaPrice");
                        }
                        if(new JSONObject(rb.getString("data")).has("pathwayNum")){
                            int pathwayNum = new JSONObject(rb.getString("data")).getInt("pathwayNum");
                        }
                        if(new JSONObject(rb.getString("data")).has("userTaxesPrice")){
                            double userTaxesPrice = new JSONObject(rb.getString("data")).getDouble("userTaxesPrice");
                        }
                        if(new JSONObject(rb.getString("data")).has("orderGenFee")){
                            // orderGenFee is stored as servicePrice and sent with the order.
                            servicePrice = new JSONObject(rb.getString("data")).getDouble("orderGenFee");
                        }
                        if(new JSONObject(rb.getString("data")).has("surplusPrice")){
                            surplusPrice = new JSONObject(rb.getString("data")).getDouble("surplusPrice");
                        }

                        if(new JSONObject(rb.getString("data")).has("bsdPrice")){
                            String bsdPrice = new JSONObject(rb.getString("data")).getString("bsdPrice");
                        }
                        LogUtil.e(TAG,"end----");
                    }else{
                        String info = rb.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private boolean state;

    /**
     * Only the agreement checkbox uses this listener. Checking it enables both order buttons;
     * unchecking disables them.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        if (state) {
            btn_now_usecar.setEnabled(true);
            btn_yuyue_usecar.setEnabled(true);
        } else {
            btn_now_usecar.setEnabled(false);
            btn_yuyue_usecar.setEnabled(false);
        }
    }


    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * Unregisters the receiver registered in onCreate, then stops and destroys the location client
     * and drops the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(Receiver);
        stopSingleLocation();
        if (null != locationClientSingle) {
            locationClientSingle.onDestroy();
            locationClientSingle = null;
        }
    }

    /**
     * Navigation page callbacks required by INaviInfoCallback for the preview opened from
     * tv_route; none of them acts.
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

    /**
     * Returns null, so no custom view is supplied to the navigation page.
     */
    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }
    private int trunkType = 0;
    private int trunkAxles = 0;
    /**
     * Bank name and receipt number from a ConfirmPayActivity or bank result, sent as bankCard and
     * transactionNumber; empty until then.
     */
    String bankCard = "";
    String transactionNumber = "";
    /**
     * workPower and workTime go out as empty strings in both the price and order requests.
     */
    String workPower = "";
    String workPrice = "";
    String workTime = "";
    /**
     * String that came with a saved route, sent as pathwayNumber; empty until one is chosen.
     */
    String pathwayNumber = "";
    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
    /**
     * Sent as isInsure to the price request and the price detail page; nothing in this class
     * changes it.
     */
    int isInsure = 3;
    /**
     * Product id from the caller, 0 if absent. It is sent as orderType and decides which extra
     * needs are kept.
     */
    private int cyId;
    /**
     * Comma-joined ids of the selected extra needs, rebuilt before every price and order request.
     */
    String otherNeed = "";
    /**
     * Value from the caller, sent as carSpecification.
     */
    private int zaizhongtype;
    /**
     * as_id of the selected agency. 0 means none selected yet, is sent as 0, and is rejected for
     * company transfer.
     */
    int agencyService = 0;
    /**
     * Title text, taken from the cartype extra.
     */
    private String currentCarType;
}

/*
 * Books hourly labour. The work place comes from a one-shot AMap fix or from an address screen,
 * work intensity and hours are picked in bottom popups, an agency service is chosen in another
 * activity, and the price comes from the costBreakdown endpoint. Ordering needs a place, a nonzero
 * price and an agency choice; requestMyWallet then opens the payment popup, and the chosen method
 * sets PAY_WAY and calls requestPay, which posts placeAnOrder and branches on that method. Fields
 * such as diDianBean, price, workhardnumstr, worktime, agencyService, PAY_WAY and WHEN_USE carry
 * state between these steps. Each success path returns result code 200 and finishes.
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
import com.teldaren.hbbuser.entity.WorkHard;
import com.teldaren.hbbuser.entity.WorkTime;
import com.teldaren.hbbuser.ui.adapter.WorkHardAdapter;
import com.teldaren.hbbuser.ui.adapter.WorkTimeAdapter;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.DiDiUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;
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
 * 零工（小时工）下单
 */
public class OrderXiaoShiGongActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    private static final String TAG = "OrderXiaoShiGongActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult acts on SELECT_ADDDRESSPIONT,
     * SELECT_DALIFUWU and SELECT_BANK, each only together with RESULT_OK.
     */
    private static final int SELECT_ADDDRESSPIONT = 1;
    private static final int SELECT_LUXIAN = 2;
    private static final int SELECT_BAOXIAN = 3;
    private static final int SELECT_DALIFUWU = 4;
    private static final int SELECT_OTHERXUQIU = 5;
    private static final int SELECT_BANK = 6;
    private static final String TABTAG = "TABTAG";
    /**
     * Message.what that the Alipay worker thread uses when it posts the raw pay result string to
     * handler.
     */
    private static final int ALIPAY_RESULT_FLAG = 0;
    private Context mContext;
    private LinearLayout ll_workplace, ll_usecar;
    private View viewContent;
    private TextView tv_startaddress, tv_startperson, tv_startpersonphone;
    private TextView tv_zhuangcheprice, tv_qianbaozhifu;
    private TextView tv_workhard, tv_worktime, btn_now_usecar, btn_yuyue_usecar, tv_agency;
    /**
     * Current work place: address, coordinates, contact name and phone. It is written by the
     * location listener or by the address screen result, and requestPay reads it to build the
     * pathway string.
     */
    DiDianBean diDianBean = new DiDianBean();
    private LinearLayout ll_zhuanche;
    private IWXAPI api;
    private PopupWindow mPayPopupWindow;
    private PasswordKeypad mKeypad;//密码
    /**
     * NOW and YUYUE are the values stored in WHEN_USE and sent as secondaryType; with 1 the order
     * carries an empty appointmentTime, otherwise the picked appointmentTime.
     */
    private int NOW = 1;
    private int YUYUE = 2;

    /**
     * These codes are sent as tradeType, and requestPay's response handler branches on the same
     * numbers (1 WeChat, 2 Alipay, 3 bank transfer, 4 wallet).
     */
    private static final int PAY_WECHAT = 1;//微信
    private static final int PAY_ALIPAY = 2;//支付宝
    private static final int PAY_UNIONPAY = 3;//对公
    private static final int PAY_QianBaoPAY = 4;//钱包支付
    /**
     * Both start at 0. WHEN_USE is set by the two order buttons, and PAY_WAY by the payment row
     * the user picks or by the wallet password flow.
     */
    private int PAY_WAY, WHEN_USE;//1是现在用车，2是预约用车
    /**
     * A value of 0 means no quote yet: the order buttons, price detail and requestPay all refuse
     * to go on while it is 0. Only a successful costBreakdown reply that holds a price changes it.
     */
    private double price = 0;
    /**
     * mPopup is the work-intensity popup and mPopup1 the work-hours popup; both are built once in
     * onCreate and reused.
     */
    private PopupWindow mPopup, mPopup1;
    private WorkTimeAdapter worktimeAdapter;
    private WorkHardAdapter workHardAdapter;

    /**
     * Created without a Looper while the activity is constructed, so it runs on the main thread.
     * That lets the Alipay worker thread hand its result over for the toast, setResult and finish.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALIPAY_RESULT_FLAG:
                    // The status is the text between the first '=' and the first ';', with braces
                    // removed. For example "resultStatus={9000};memo={}" gives
                    // "resultStatus={9000}", then "{9000}", then "9000".
                    String resultInfo = (String) msg.obj;
                    // 同步返回需要验证的信息
                    String resultStatus = resultInfo.split(";")[0].split("=")[1].replace("{", "").replace("}", "");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderXiaoShiGongActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // Result code 200 is what every success path in this screen returns to the
                        // caller.
                        setResult(200, intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(OrderXiaoShiGongActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_xiao_shi_gong);
        mContext = this;
        // The extras must be read before initViewAndEvent, because the title uses currentCarType;
        // cyId is later sent as orderType in both the cost and order requests.
        currentCarType = getIntent().getStringExtra("cartype");
        cyId = getIntent().getIntExtra("cyId", 0);
        LogUtil.e(TABTAG, "OrderDaiJiaActivity:" + currentCarType);
        LogUtil.e(TABTAG, "OrderDaiJiaActivity:" + "cyId" + cyId);
        initViewAndEvent();
        // The popups and their adapters must exist before any click, since onClick only refills
        // their lists, notifies the adapters and shows the windows.
        initPayPopup();
        initWorkHardPopup();
        initWorkTimePopup();
        //显示加载
        requestagencyServiceList();
        // The keypad is only shown after the server answers "OK" in toCheckIsPwdOrNot. Each
        // completed six-digit entry is sent back through the same method, and its answer decides
        // between an error state and wallet payment.
        mKeypad = new PasswordKeypad();
        //6位支付密码
        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new Callback() {
            @Override
            public void onForgetPassword() {
                Intent intent = new Intent(OrderXiaoShiGongActivity.this, SettingPwdActivity.class);
                intent.putExtra("pwdtype", 2);
                startActivity(intent);
            }

            @Override
            public void onInputCompleted(CharSequence password) {
                //输入完成后与服务器交互，判断正确与否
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

        // From API 33 a receiver registered at runtime must state whether it is exported, and
        // RECEIVER_NOT_EXPORTED accepts only this app's broadcasts. Older versions require senders
        // to hold the named permission. The registration is paired with unregisterReceiver in
        // onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(Receiver, makeIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(Receiver, makeIntentFilter(), "com.teldaren.hbbuser.permission.PAY_RESULT", null);
        }
        // Runtime permission prompts exist only from Android 6.0; on older versions location is
        // granted at install, so locating starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtil.e(TAG, "checkPermissionForLocation()");
            checkPermissionForLocation();
        } else {
            initLocation();
        }
    }

    /**
     * 检查权限
     */
    private void checkPermissionForLocation() {
        // Asks for location and storage together. In onFailed, locating still starts if coarse
        // location alone was granted; otherwise the user is told to pick the work place by hand.
        AndPermission.with(this)
                .permission(Permission.LOCATION,
                        Permission.STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(OrderXiaoShiGongActivity.this, rationale).show();

                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        initLocation();//权限获取成功，开始定位
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasPermission(OrderXiaoShiGongActivity.this, "android.permission.ACCESS_COARSE_LOCATION")) {
                            initLocation();
                        } else {
                            ToastUtil.showShortToast("未获得定位权限，请手动选择搬货点");
                        }

                    }
                })
                .start();

    }

    /**
     * The single entry point for locating, used by onCreate on old platforms and by both
     * permission callbacks.
     */
    private void initLocation() {
        startSingleLocation();//开始进行单次定位
    }

    /**
     * 开始定位
     */
    void startSingleLocation() {
        // The client is created lazily and reused on later calls; onDestroy stops and destroys it
        // and sets it back to null.
        if (locationClientSingle == null) {
            locationClientSingle = new AMapLocationClient(getApplicationContext());
        }
        //设置定位模式
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        //设置定位一次
        clientOption.setOnceLocation(true);
        //返回详细地址
        clientOption.setNeedAddress(true);
        //不使用缓存定位
        clientOption.setLocationCacheEnable(false);
        //设置定位参数
        locationClientSingle.setLocationOption(clientOption);
        //异步获取定位结果
        locationClientSingle.setLocationListener(locationSingleListener);
        //启动定位
        locationClientSingle.startLocation();
        // The spinner is shown after the request starts and is only dismissed in
        // locationSingleListener, on success and on failure alike.
        showProgressDialog();
    }

    /**
     * One dialog instance is shared by every location run; showProgressDialog creates it on first
     * use.
     */
    private ProgressDialog progDialog = null;// 搜索时进度条

    /**
     * The dialog is not cancelable, so the user waits for the location callback, which always
     * calls dissmissProgressDialog first.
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

    /**
     * Safe to call before any dialog exists, because the null check skips the dismiss.
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 停止定位
     */
    void stopSingleLocation() {
        //停止定位
        if (null != locationClientSingle) {
            locationClientSingle.stopLocation();
        }
    }

    /**
     * Receives the single fix. Error code 0 means success and copies the result into diDianBean
     * and the three labels; any other code, or a null result, only shows a toast and leaves the
     * previous place as it was.
     */
    AMapLocationListener locationSingleListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            dissmissProgressDialog();
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    amapLocation.getCityCode();//获取当前城市编码
                    LogUtil.e(TAG, "当前位置：" + amapLocation.getAddress());
                    String address = amapLocation.getAddress();
                    LogUtil.e(TAG, "amapLocation：" + amapLocation.getLatitude());
                    LogUtil.e(TAG, "amapLocation：" + amapLocation.getLongitude());
                    double latitude = amapLocation.getLatitude();
                    double longitude = amapLocation.getLongitude();
                    LogUtil.e(TAG, "当前城市：" + amapLocation.getProvince() + "-" + amapLocation.getCity() + "-" + amapLocation.getDistrict() + "-" + amapLocation.getStreet() + "-" + amapLocation.getStreetNum());
                    LogUtil.e(TAG, "address=" + address);
                    LogUtil.e(TAG, "longitude=" + longitude);
                    LogUtil.e(TAG, "latitude" + latitude);
                    LogUtil.e(TAG, "name=");
                    LogUtil.e(TAG, "phone=" + MyApplication.getUph());
                    // A located place has no contact name, so the name is empty and shows as
                    // "未填写", while the phone defaults to the logged-in user's phone from
                    // MyApplication.
                    diDianBean.setAddress(address);
                    diDianBean.setPersonName("");
                    diDianBean.setPersonPhone(MyApplication.getUph());
                    diDianBean.setLongitude(longitude);
                    diDianBean.setLatitude(latitude);
                    LogUtil.e(TAG, diDianBean.getAddress());
                    tv_startaddress.setText(diDianBean.getAddress());
                    // The label text "搬货点" is the not-yet-chosen marker checked throughout onClick
                    // and requestPay, so an address equal to it hides the contact lines.
                    if ("搬货点".equals(diDianBean.getAddress())) {
                        tv_startperson.setVisibility(View.GONE);
                        tv_startpersonphone.setVisibility(View.GONE);

                    } else {
                        tv_startperson.setVisibility(View.VISIBLE);
                        tv_startpersonphone.setVisibility(View.VISIBLE);
                    }
                    // An empty value or "-1" both show as "未填写"; onActivityResult repeats the same
                    // display rules for addresses picked by hand.
                    if (TextUtils.isEmpty(diDianBean.getPersonName()) || "-1".equals(diDianBean.getPersonName())) {
                        tv_startperson.setText("未填写");
                    } else {
                        tv_startperson.setText(diDianBean.getPersonName());
                    }
                    if (TextUtils.isEmpty(diDianBean.getPersonPhone()) || "-1".equals(diDianBean.getPersonPhone())) {
                        tv_startpersonphone.setText("未填写");
                    } else {
                        tv_startpersonphone.setText(diDianBean.getPersonPhone());
                    }
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    ToastUtil.showShortToast("定位失败，请手动选择搬货点");
                }
            } else {
                //定位失败
                ToastUtil.showShortToast("定位失败，请手动选择搬货点");
            }
        }
    };

    /**
     * Runs when the receiver sees the WeChat success action, and ends the screen with the same
     * result code as the other payment paths.
     */
    private void doWEICHATPAYSUC() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        setResult(200, intent);
        finish();
    }

    /**
     * Holds one action, which must match the string compared in the receiver below.
     */
    private static IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldaren.huodidi.ACTION_WEICHATPAYSUC");
        return intentFilter;
    }

    /**
     * WeChat payment finishes outside this screen; this activity only learns of success when this
     * action is broadcast to it.
     */
    private final BroadcastReceiver Receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.teldaren.huodidi.ACTION_WEICHATPAYSUC")) {
                LogUtil.e(TAG, "微信支付成功");
                doWEICHATPAYSUC();

            }
        }
    };

    /**
     * A two-step check. The confirm dialog first calls it with "" and a "OK" status in data opens
     * the keypad; the keypad then calls it with the typed password. A "OK2" status starts wallet
     * payment, 10064 opens the set-password screen and 10066 marks the keypad entry as wrong.
     */
    private void toCheckIsPwdOrNot(String pwd) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("uid", MyApplication.getUid());
            jsonobj.put("payPwd", pwd);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "uid==" + MyApplication.getUid());
        final String body = jsonobj.toString();
        LogUtil.e(TAG, "检查有无密码->>");
        //显示加载
        showDialog("检测中...");
        // The uid goes both in the header and in the body; every failure path dismisses the
        // loading dialog before reporting.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.payPwdChecksum, body, new MyCallBack() {
            @Override
            public void onError(String msg) {
                ToastUtil.showShortToast("PAY服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "响应succ:" + response);
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    int status = json.getInt("status");
                    String info = null;
                    if (status == 200) {
                        // The data field is a JSON string that is parsed again on each access, so
                        // a reply without a status key changes nothing on screen.
                        if (new JSONObject(json.getString("data")).has("status")) {
                            String result = new JSONObject(json.getString("data")).getString("status");
                            LogUtil.e(TAG, "result==" + result);
                            if ("OK".equals(result)) {
                                // The keypad is a dialog fragment shown through the support
                                // fragment manager with the tag "PasswordKeypad".
                                mKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
                            }
                            // Marks the password as accepted, closes the keypad and places the
                            // order as a wallet payment; WHEN_USE still holds the value set by the
                            // order button pressed earlier.
                            if ("OK2".equals(result)) {
                                mKeypad.setPasswordState(true);
                                mKeypad.dismiss();
                                PAY_WAY = PAY_QianBaoPAY;
                                requestPay(PAY_WAY, WHEN_USE);
                            }

                        }
                    } else if (status == 10064) {
                        // pwdtype 1 here and 2 in onForgetPassword tell SettingPwdActivity which
                        // flow to open.
                        Intent intent = new Intent(OrderXiaoShiGongActivity.this, SettingPwdActivity.class);
                        intent.putExtra("pwdtype", 1);//无支付密码 去设置
                        startActivity(intent);
                    } else if (status == 10066) {
                        // Leaves the keypad open in its error state so the user can type again.
                        mKeypad.setPasswordState(false, "密码输入错误");
                    } else {
                        info = json.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The adapter wraps the workTimes field itself, so the rows filled in onClick appear after
     * notifyDataSetChanged without building a new adapter.
     */
    private void initWorkTimePopup() {
        final View viewplayType = getLayoutInflater().inflate(R.layout.popup_worktime, null);
        TextView tv_cancel_worktime = (TextView) viewplayType.findViewById(R.id.tv_cancel_worktime);
        TextView tv_ok_worktime = (TextView) viewplayType.findViewById(R.id.tv_ok_worktime);
        tv_cancel_worktime.setOnClickListener(this);
        tv_ok_worktime.setOnClickListener(this);
        ListView lv_popup_worktime = (ListView) viewplayType.findViewById(R.id.lv_popup_worktime);
        worktimeAdapter = new WorkTimeAdapter(workTimes, this);
        lv_popup_worktime.setAdapter(worktimeAdapter);
        lv_popup_worktime.setOnItemClickListener(this);
        // 创建PopupWindow对象
        mPopup1 = new PopupWindow(viewplayType, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        mPopup1.setAnimationStyle(R.style.anim_popup_bottom);
        // The window is focusable and outside-touchable, and the empty bitmap background below
        // gives it a background, so a tap outside closes it.
        mPopup1.setTouchable(true);
        mPopup1.setOutsideTouchable(true);
        mPopup1.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Undoes the 0.5 dimming that onClick applies just before showing the popup; the other two
        // popups restore it the same way.
        mPopup1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(OrderXiaoShiGongActivity.this, 1f);
            }
        });
    }

    /**
     * Built the same way as the hours popup, with its adapter bound to the workhands list that
     * onClick fills.
     */
    private void initWorkHardPopup() {
        final View viewplayType = getLayoutInflater().inflate(R.layout.popup_workhard, null);
        TextView tv_cancel_workhard = (TextView) viewplayType.findViewById(R.id.tv_cancel_workhard);
        TextView tv_ok_workhard = (TextView) viewplayType.findViewById(R.id.tv_ok_workhard);
        tv_cancel_workhard.setOnClickListener(this);
        tv_ok_workhard.setOnClickListener(this);
        ListView lv_popup_workhard = (ListView) viewplayType.findViewById(R.id.lv_popup_workhard);
        workHardAdapter = new WorkHardAdapter(workhands, this);
        lv_popup_workhard.setAdapter(workHardAdapter);
        lv_popup_workhard.setOnItemClickListener(this);
        // 创建PopupWindow对象
        mPopup = new PopupWindow(viewplayType, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        mPopup.setAnimationStyle(R.style.anim_popup_bottom);
        mPopup.setTouchable(true);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(OrderXiaoShiGongActivity.this, 1f);
            }
        });
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so both lists
     * exist when the popup setup code hands them to the adapters.
     */
    ArrayList<WorkTime> workTimes = new ArrayList<>();
    ArrayList<WorkHard> workhands = new ArrayList<>();

    /**
     * Only stores the tapped row in fields and marks it in the adapter; the on-screen labels and
     * the cost request change only when the popup's OK button is pressed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_popup_workhard:
                workhardnumstr = workhands.get(position).getWorknumstr();
                workhardstr = workhands.get(position).getWorktipsstr();
                workHardAdapter.setSelected(position);
                workHardAdapter.notifyDataSetChanged();
                break;
            case R.id.lv_popup_worktime:
                worktime = workTimes.get(position).getWorknum();
                worktimestr = workTimes.get(position).getWorkstr();
                worktimeAdapter.setSelected(position);
                worktimeAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Agency services; the entry with selected set is the user's choice. It is replaced by the
     * list the agency screen returns.
     */
    private ArrayList<DaLiFuWuBean> mDatalist = new ArrayList<>();

    /**
     * Posts an empty JSON object. On status 200 the list is cleared and rebuilt with every entry
     * unselected, and tv_agency is reset to "未选择", which blocks ordering until a new choice is
     * made.
     */
    private void requestagencyServiceList() {
        LogUtil.e(TAG, "请求内容---" + UrlPath.agencyServiceList);
        //显示加载
        showDialog("代理服务加载中");
        JSONObject jsonobj = new JSONObject();
        final String body = jsonobj.toString();
        HttpUtil.doPostRequest(UrlPath.agencyServiceList, body, new MyCallBack() {
            @Override
            public void onError(String msg) {
                dismissDialog();
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + response);
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    int status = json.getInt("status");
                    if (status == 200) {
                        mDatalist.clear();
                        // Each entry must have every key read below; a missing key throws
                        // JSONException, which ends the loop and leaves the entries added so far.
                        JSONArray array = new JSONObject(json.getString("data")).getJSONArray("list");
                        for (int j = 0; j < array.length(); j++) {
                            DaLiFuWuBean daLiFuWuBean = new DaLiFuWuBean();
                            JSONObject jsonObject = array.getJSONObject(j);

                            daLiFuWuBean.setService_content(jsonObject.getString("service_content"));
                            daLiFuWuBean.setContacts_phone(jsonObject.getString("contacts_phone"));
                            daLiFuWuBean.setPrice_pro(jsonObject.getDouble("price_pro"));
                            daLiFuWuBean.setCompany_name(jsonObject.getString("company_name"));
                            daLiFuWuBean.setUser_taxes(jsonObject.getDouble("user_taxes"));
                            daLiFuWuBean.setCompany_bank(jsonObject.getString("company_bank"));
                            daLiFuWuBean.setAs_id(jsonObject.getInt("as_id"));
                            daLiFuWuBean.setCompany_account(jsonObject.getString("company_account"));
                            daLiFuWuBean.setDriver_taxes(jsonObject.getDouble("driver_taxes"));
                            daLiFuWuBean.setContacts_name(jsonObject.getString("contacts_name"));
                            daLiFuWuBean.setSelected(false);
                            mDatalist.add(daLiFuWuBean);

                        }
                        LogUtil.e(TAG, "代理服务==" + mDatalist.size());
                        tv_agency.setText("未选择");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Set from the launching intent: currentCarType is only the page title, and cyId is the order
     * type sent to the server.
     */
    private String currentCarType;
    private int cyId;

    /**
     * Binds views and makes this activity the click and check listener; onClick tells the sources
     * apart by view id.
     */
    private void initViewAndEvent() {
        /**
         * 返回按钮
         */
        ((LinearLayout) findViewById(R.id.layout_header_left)).setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        /**
         * 标题
         */
        TextView tv_headstyle = (TextView) findViewById(R.id.title_tv);
        // Relies on onCreate having read the cartype extra first.
        tv_headstyle.setText(currentCarType);

        viewContent = findViewById(R.id.layout_order);
        /**
         * 搬货点
         */
        ll_workplace = (LinearLayout) findViewById(R.id.ll_workplace);
        ll_workplace.setOnClickListener(this);
        tv_startaddress = (TextView) findViewById(R.id.tv_startaddress);
        tv_startperson = (TextView) findViewById(R.id.tv_startperson);
        tv_startpersonphone = (TextView) findViewById(R.id.tv_startpersonphone);
        /**
         * 工作强度
         */
        ((RelativeLayout) findViewById(R.id.rl_workhard)).setOnClickListener(this);
        tv_workhard = (TextView) findViewById(R.id.tv_workhard);
        /**
         * 工作时长
         */
        ((RelativeLayout) findViewById(R.id.rl_worktime)).setOnClickListener(this);
        tv_worktime = (TextView) findViewById(R.id.tv_worktime);
        /**
         * 代理服务
         */
        ((RelativeLayout) findViewById(R.id.rl_dailifuwu)).setOnClickListener(this);
        tv_agency = (TextView) findViewById(R.id.tv_agency);
        /**
         * 同意协议
         */
        ((CheckBox) findViewById(R.id.cb_xieyi)).setOnCheckedChangeListener(this);
        ((TextView) findViewById(R.id.tv_agreement)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_pricedetail)).setOnClickListener(this);
        /**
         * 价格部分
         */
        ll_zhuanche = (LinearLayout) findViewById(R.id.ll_zhuanche);
        tv_zhuangcheprice = (TextView) findViewById(R.id.tv_zhuangcheprice);
        TextView tv_tempbeishu = (TextView) findViewById(R.id.tv_tempbeishu);
        //用车方式
        ll_usecar = (LinearLayout) findViewById(R.id.ll_usecar);
        btn_now_usecar = (TextView) findViewById(R.id.btn_now_usecar);
        btn_now_usecar.setOnClickListener(this);
        btn_yuyue_usecar = (TextView) findViewById(R.id.btn_yuyue_usecar);
        btn_yuyue_usecar.setOnClickListener(this);
    }

    /**
     * 支付弹框
     */
    private void initPayPopup() {
        // The wallet label is kept in a field so requestMyWallet can show the balance in it before
        // the popup opens.
        final View viewplayType = getLayoutInflater().inflate(R.layout.layout_zhifu_popup, null);
        TextView cancel = (TextView) viewplayType.findViewById(R.id.iv_cancel_dismiss);
        LinearLayout ll_qianbaozhifu = (LinearLayout) viewplayType.findViewById(R.id.ll_qianbaozhifu);
        tv_qianbaozhifu = (TextView) viewplayType.findViewById(R.id.tv_qianbaozhifu);
        LinearLayout ll_weixinzhifu = (LinearLayout) viewplayType.findViewById(R.id.ll_weixinzhifu);
        LinearLayout ll_zhifubaozhifu = (LinearLayout) viewplayType.findViewById(R.id.ll_zhifubaozhifu);
        LinearLayout ll_gongduigongzhifu = (LinearLayout) viewplayType.findViewById(R.id.ll_gongduigongzhifu);
        LinearLayout ll_daifu = (LinearLayout) viewplayType.findViewById(R.id.ll_daifu);
        LinearLayout ll_huodaofukuan = (LinearLayout) viewplayType.findViewById(R.id.ll_huodaofukuan);
        // The cash-on-delivery row is hidden, though it still gets the click listener below.
        ll_huodaofukuan.setVisibility(View.GONE);
        cancel.setOnClickListener(this);
        ll_qianbaozhifu.setOnClickListener(this);
        ll_weixinzhifu.setOnClickListener(this);
        ll_zhifubaozhifu.setOnClickListener(this);
        ll_gongduigongzhifu.setOnClickListener(this);
        ll_daifu.setOnClickListener(this);
        ll_huodaofukuan.setOnClickListener(this);
        // 创建PopupWindow对象
        mPayPopupWindow = new PopupWindow(viewplayType, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        mPayPopupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        mPayPopupWindow.setTouchable(true);
        mPayPopupWindow.setOutsideTouchable(true);
        mPayPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(OrderXiaoShiGongActivity.this, 1f);
            }
        });
    }

    /**
     * An alpha of exactly 1 removes the dim flag, and any other value adds it; the screen calls it
     * with 0.5 before showing a popup and with 1 when the popup closes.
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
     * Click event
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // All clicks, including those in the three popups and the pay sheet, arrive here and are
        // told apart by view id.
        switch (v.getId()) {
            /**
             * 返回按钮点击事件
             */
            case R.id.layout_header_left:
                finish();
                break;
            //协议
            case R.id.tv_agreement:
                LogUtil.e(TAG, "tv_agreement");
                break;
            case R.id.btn_now_usecar:
                // WHEN_USE is set before the checks, so a press that fails a check still changes
                // it.
                WHEN_USE = NOW;
                if ("搬货点".equals(tv_startaddress.getText().toString())) {
                    ToastUtil.showShortToast("请先选择搬货点");
                    return;
                }
                // The same gates as the appointment button: place chosen, price nonzero, agency
                // chosen, user logged in; any failure returns before the payment popup.
                if (0 == price) {
                    ToastUtil.showShortToast("请先选择工作强度获取工作时长");
                    return;
                }
                if ("未选择".equals(tv_agency.getText().toString())) {
                    ToastUtil.showShortToast("请先选择代理服务");
                    return;
                }
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent intent5 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent5);
                    return;
                } else {
                    // Payment is not chosen here: the wallet request opens the payment popup, and
                    // the row tapped there calls requestPay with WHEN_USE equal to NOW.
                    requestMyWallet();
                }

                break;
            case R.id.btn_yuyue_usecar:
                WHEN_USE = YUYUE;
                if ("搬货点".equals(tv_startaddress.getText().toString())) {
                    ToastUtil.showShortToast("请先选择搬货点");
                    return;
                }
                if (0 == price) {
                    ToastUtil.showShortToast("请先选择工作强度获取工作时长");
                    return;
                }
                if ("未选择".equals(tv_agency.getText().toString())) {
                    ToastUtil.showShortToast("请先选择代理服务");
                    return;
                }
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent intent5 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent5);
                    return;

                }
                // The time picker's callback stores appointmentTime and then runs the same wallet
                // request as the order-now path.
                showDiDiTimePicker();
                break;
            /**
             * 代理服务
             */
            case R.id.rl_dailifuwu:
                // Needs a chosen place. The current list is passed as an extra, and the returned
                // list replaces it in onActivityResult.
                LogUtil.e(TAG, "-----------rl_dailifuwu");
                if ("搬货点".equals(tv_startaddress.getText().toString())) {
                    ToastUtil.showShortToast("请先选择搬货点");
                    return;
                }
                Intent intent2 = new Intent(this, DaiLiFuWuActivity.class);
                intent2.putExtra("mDatalist", mDatalist);
                startActivityForResult(intent2, SELECT_DALIFUWU);
                break;
            /**
             * 明细
             */
            case R.id.tv_pricedetail:
                // With price still 0, nothing has been quoted, so there are no details to show.
                if (0 == price) {
                    ToastUtil.showShortToast("请先选择工作强度与时长");
                    return;
                }
                Intent intent = new Intent(this, PriceDetailActivity.class);
                intent.putExtra("orderType", cyId);
                intent.putExtra("workPower", workhardnumstr);
                intent.putExtra("workTime", worktime);
                // Fields that do not apply to this order type go out as fixed values: distance 0,
                // carSpecification and isInsure -1, and an empty otherNeed. agencyService is -1
                // while none is chosen.
                intent.putExtra("totalDistance", 0F);
                intent.putExtra("carSpecification", -1);
                intent.putExtra("isInsure", -1);
                intent.putExtra("otherNeed", "");
                intent.putExtra("agencyService", agencyService);
                startActivity(intent);
                break;
            //搬货点
            case R.id.ll_workplace:
                // Picking a place needs a login; otherwise the login screen opens and nothing is
                // returned to this activity.
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent intent3 = new Intent(this, LoginActivity.class);
                    startActivity(intent3);
                } else {
                    Intent intent1 = new Intent(this, FaHuoInfoActivity.class);
                    intent1.putExtra("orderposition", 0);
                    // The extras are passed to FaHuoInfoActivity as they stand; its result is
                    // handled under SELECT_ADDDRESSPIONT.
                    intent1.putExtra("addresstype", 6);
                    intent1.putExtra("type", 1);
                    startActivityForResult(intent1, SELECT_ADDDRESSPIONT);
                }
                break;
            case R.id.rl_workhard:
                if ("搬货点".equals(tv_startaddress.getText().toString())) {
                    ToastUtil.showShortToast("请先选择搬货点");
                    return;
                }
                LogUtil.e(TAG, "rl_workhard");
                // The three levels are rebuilt on every open in the same order, so the index the
                // adapter keeps as selected still points at the same level.
                workhands.clear();
                WorkHard workHard1 = new WorkHard();
                workHard1.setWorknumstr("1");
                workHard1.setWorktipsstr("轻体力劳动");
                WorkHard workHard2 = new WorkHard();
                workHard2.setWorknumstr("2");
                workHard2.setWorktipsstr("一般体力劳动");
                WorkHard workHard3 = new WorkHard();
                workHard3.setWorknumstr("3");
                workHard3.setWorktipsstr("重体力劳动");

                workhands.add(workHard1);
                workhands.add(workHard2);
                workhands.add(workHard3);
                workHardAdapter.notifyDataSetChanged();
                backgroundAlpha(OrderXiaoShiGongActivity.this, 0.5f);
                // Gravity 80 is Gravity.BOTTOM, so the sheet rises from the bottom of the content
                // view.
                mPopup.showAtLocation(viewContent, 80, 0, 0);
                break;
            case R.id.rl_worktime:
                LogUtil.e(TAG, "rl_worktime");
                if ("搬货点".equals(tv_startaddress.getText().toString())) {
                    ToastUtil.showShortToast("请先选择搬货点");
                    return;
                }
                // The twelve options are rebuilt on every open, with codes "1" to "12" and
                // matching hour labels, in fixed order.
                workTimes.clear();
                WorkTime workTime1 = new WorkTime();
                workTime1.setWorknum("1");
                workTime1.setWorkstr("1小时");

                WorkTime workTime2 = new WorkTime();
                workTime2.setWorknum("2");
                workTime2.setWorkstr("2小时");

                WorkTime workTime3 = new WorkTime();
                workTime3.setWorknum("3");
                workTime3.setWorkstr("3小时");

                WorkTime workTime4 = new WorkTime();
                workTime4.setWorknum("4");
                workTime4.setWorkstr("4小时");

                WorkTime workTime5 = new WorkTime();
                workTime5.setWorknum("5");
                workTime5.setWorkstr("5小时");

                WorkTime workTime6 = new WorkTime();
                workTime6.setWorknum("6");
                workTime6.setWorkstr("6小时");

                WorkTime workTime7 = new WorkTime();
                workTime7.setWorknum("7");
                workTime7.setWorkstr("7小时");

                WorkTime workTime8 = new WorkTime();
                workTime8.setWorknum("8");
                workTime8.setWorkstr("8小时");

                WorkTime workTime9 = new WorkTime();
                workTime9.setWorknum("9");
                workTime9.setWorkstr("9小时");

                WorkTime workTime10 = new WorkTime();
                workTime10.setWorknum("10");
                workTime10.setWorkstr("10小时");

                WorkTime workTime11 = new WorkTime();
                workTime11.setWorknum("11");
                workTime11.setWorkstr("11小时");

                WorkTime workTime12 = new WorkTime();
                workTime12.setWorknum("12");
                workTime12.setWorkstr("12小时");

                workTimes.add(workTime1);
                workTimes.add(workTime2);
                workTimes.add(workTime3);
                workTimes.add(workTime4);
                workTimes.add(workTime5);
                workTimes.add(workTime6);
                workTimes.add(workTime7);
                workTimes.add(workTime8);
                workTimes.add(workTime9);
                workTimes.add(workTime10);
                workTimes.add(workTime11);
                workTimes.add(workTime12);

                worktimeAdapter.notifyDataSetChanged();

                backgroundAlpha(OrderXiaoShiGongActivity.this, 0.5f);
                mPopup1.showAtLocation(viewContent, 80, 0, 0);
                break;
            // Closes the pay sheet without placing an order; its dismiss listener restores the
            // window alpha.
            case R.id.iv_cancel_dismiss:
                mPayPopupWindow.dismiss();
                break;
            case R.id.ll_huodaofukuan:
                LogUtil.i(TAG, "ll_huodaofukuan");
                ToastUtil.showShortToast("ll_huodaofukuan-待开发");
                break;
            // Wallet payment goes through a confirm dialog and the password check before
            // requestPay is called.
            case R.id.ll_qianbaozhifu:
                LogUtil.i(TAG, "ll_qianbaozhifu");
                // Each payment row closes the sheet first, so a login redirect or a following
                // dialog appears over an undimmed window.
                mPayPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent intent5 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent5);
                } else {
                    showPayConfirmDialog();


                }
                break;
            case R.id.ll_gongduigongzhifu:
                LogUtil.i(TAG, "ll_gongduigongzhifu");
                mPayPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent intent5 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent5);
                } else {
                    // Bank transfer first collects the bank and receipt number; onActivityResult
                    // then sets PAY_WAY to 3 and places the order.
                    Intent intent4 = new Intent(this, GongDuiGongActivity.class);
                    startActivityForResult(intent4, SELECT_BANK);
                }
                break;
            case R.id.ll_zhifubaozhifu:
                mPayPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent intent5 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent5);
                } else {
                    // Alipay and WeChat place the order at once; the server reply carries what
                    // each SDK needs to start paying.
                    PAY_WAY = PAY_ALIPAY;
                    requestPay(PAY_WAY, WHEN_USE);
                }
                break;
            case R.id.ll_weixinzhifu:
                mPayPopupWindow.dismiss();
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    Intent intent5 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent5);
                } else {
                    PAY_WAY = PAY_WECHAT;
                    requestPay(PAY_WAY, WHEN_USE);
                }
                break;
            case R.id.ll_daifu:
                LogUtil.i(TAG, "ll_daifu");
                ToastUtil.showShortToast("ll_daifu-待开发");
                break;
            case R.id.tv_cancel_workhard:
                mPopup.dismiss();
                break;
            case R.id.tv_ok_workhard:
                // workhardstr is only set by tapping a row, so OK without a tap shows a toast and
                // keeps the popup open.
                if (TextUtils.isEmpty(workhardstr)) {
                    ToastUtil.showShortToast("请选择工作强度");
                    return;
                }
                tv_workhard.setText(workhardstr);
                LogUtil.e(TAG, "workhardnumstr==" + workhardnumstr);
                // If no hours were chosen yet, one hour is filled in so the cost request always
                // has both values. For example, picking level 2 first sends workPower "2" and
                // workTime "1". worktimestr stays empty, so the hours popup still needs a row tap
                // before its OK works.
                if (TextUtils.isEmpty(worktime)) {
                    worktime = "1";
                    tv_worktime.setText("1小时");
                    worktimeAdapter.setSelected(0);
                }
                // A quote is requested on each confirmation, which is the only way price becomes
                // nonzero.
                mPopup.dismiss();
                requestcostBreakdown();
                break;
            case R.id.tv_cancel_worktime:
                mPopup1.dismiss();
                break;
            case R.id.tv_ok_worktime:
                if (TextUtils.isEmpty(worktimestr)) {
                    ToastUtil.showShortToast("请选择工作时长");
                    return;
                }
                tv_worktime.setText(worktimestr);
                LogUtil.e(TAG, "worktime==" + worktime);
                // The mirror of the intensity case: level "1" with label "轻体力劳动" is filled in and
                // row 0 is marked in its adapter, while workhardstr stays empty.
                if (TextUtils.isEmpty(workhardnumstr)) {
                    workhardnumstr = "1";
                    tv_workhard.setText("轻体力劳动");
                    workHardAdapter.setSelected(0);
                }
                mPopup1.dismiss();
                requestcostBreakdown();
                break;
        }
    }

    /**
     * 请求我的钱包数据
     */
    private void requestMyWallet() {
        // Posts an empty body with the uid header. Only a status 200 reply whose data has a
        // balance opens the payment popup; any other status shows the server's info text.
        JSONObject jsonobj = new JSONObject();
        final String body = jsonobj.toString();
        LogUtil.e(TAG, "请求列表" + body);
        //显示加载
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.driverBalance, body, new MyCallBack() {
            @Override
            public void onError(String msg) {
                dismissDialog();
                ToastUtil.showShortToast("服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {

                dismissDialog();
                LogUtil.e(TAG, "列表响应" + response);

                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    int status = json.getInt("status");
                    if (status == 200) {
                        JSONObject jsonObject = json.getJSONObject("data");
                        if (jsonObject.has("balance")) {
                            double balance = jsonObject.getDouble("balance");
                            // The pattern groups thousands and keeps two decimals, for example
                            // 1234.5 gives "1,234.50" and 0 gives "0.00".
                            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                            String format = decimalFormat.format(balance);
                            LogUtil.e(TAG, format);
                            tv_qianbaozhifu.setText("钱包支付 (余额" + format + "元)");
                            backgroundAlpha(OrderXiaoShiGongActivity.this, 0.5f);
                            // The window is dimmed just before the sheet shows; the sheet's
                            // dismiss listener restores it.
                            mPayPopupWindow.showAtLocation(viewContent, 80, 0, 0);
                        }

                    } else {
                        String info = json.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The value DateUtil.getStringToDate returns for the picked time; it is sent only when
     * WHEN_USE is not 1.
     */
    long appointmentTime;

    /**
     * The picker hands back text in the pattern "yyyy-MM-dd-HH点mm分", which is parsed with the same
     * pattern before the wallet request opens the payment popup.
     */
    private void showDiDiTimePicker() {
        DiDiUtil.alertTimerPicker(this, new DiDiUtil.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String str) {
                LogUtil.e(TAG, "---====---" + str);
                appointmentTime = DateUtil.getStringToDate(str, "yyyy-MM-dd-HH点mm分");
                LogUtil.e(TAG, "appointmentTime==" + appointmentTime);
                String orginalstr = DateUtil.getDateToString(appointmentTime, "yyyy-MM-dd HH:mm:ss");
                LogUtil.e(TAG, "orginalstr==" + orginalstr);
                requestMyWallet();
            }
        });

    }

    /**
     * A new dialog is built on each wallet selection and kept in this field so both button
     * listeners can dismiss it.
     */
    Dialog payTipsDialog;

    private void showPayConfirmDialog() {
        payTipsDialog = new Dialog(this);
        // requestFeature must be called before setContentView, or the platform throws; it removes
        // the title bar.
        payTipsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        payTipsDialog.setContentView(R.layout.inputdialog_content);
        payTipsDialog.setTitle(null);
        payTipsDialog.setCancelable(false);
        payTipsDialog.setCanceledOnTouchOutside(false);
        payTipsDialog.show();
        TextView tv_title = (TextView) payTipsDialog.findViewById(R.id.logindialog_title);
        tv_title.setText("提示");
        TextView msg = (TextView) payTipsDialog.findViewById(R.id.logindialog_mess);
        // The same format as the wallet balance, so 88.5 shows as "88.50" in the message and in
        // the price label.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        String format = decimalFormat.format(price);
        tv_zhuangcheprice.setText(format);
        msg.setText("您确定支出" + format + "元");
        EditText et_yaoqingcode = (EditText) payTipsDialog.findViewById(R.id.et_yaoqingcode);
        et_yaoqingcode.setVisibility(View.GONE);
        /**
         * 取消
         */
        Button btn_cancel = (Button) payTipsDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTipsDialog.dismiss();
            }
        });
        // Confirming starts the two-step password flow with an empty password; the server's answer
        // decides whether the keypad appears.
        Button btn_ok = (Button) payTipsDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTipsDialog.dismiss();
                toCheckIsPwdOrNot("");
            }
        });
        Window dialogWindow = payTipsDialog.getWindow();
        // A transparent color so only the layout's own drawn background shows around the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The dialog takes 80% of the display width, for example 864 px on a 1080 px wide screen.
        double width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        lp.width = (int) (0.8 * width);

        dialogWindow.setAttributes(lp);
    }

    /**
     * 支付
     */
    private void requestPay(final int type, int whenUse) {
        // Repeats the place and price checks because it is also reached from the password flow and
        // the bank screen, not only from the order buttons.
        StringBuilder builder = new StringBuilder();
        if ("搬货点".equals(tv_startaddress.getText().toString())) {
            ToastUtil.showShortToast("请先选择搬货点");
            return;
        }
        if (0 == price) {
            ToastUtil.showShortToast("请先选择工作强度获取工作时长");
            return;
        }
        // Guards the case where the label no longer reads "搬货点" but the bean has no address, since
        // the pathway is built from the bean.
        if (TextUtils.isEmpty(diDianBean.getAddress())) {
            ToastUtil.showShortToast("请先选择搬货点");
            return;
        }
        // The pathway is address/longitude/latitude/name/phone, with the name left empty when it
        // is blank or "未填写". For example A at 120.5, 30.25 with no name gives "A/120.5/30.25//P".
        if ("未填写".equals(diDianBean.getPersonName()) || TextUtils.isEmpty(diDianBean.getPersonName())) {
            builder.append(diDianBean.getAddress()).append("/").append(diDianBean.getLongitude()).append("/").append(diDianBean.getLatitude()).append("/").append("").append("/").append(diDianBean.getPersonPhone());
        } else {
            builder.append(diDianBean.getAddress()).append("/").append(diDianBean.getLongitude()).append("/").append(diDianBean.getLatitude()).append("/").append(diDianBean.getPersonName()).append("/").append(diDianBean.getPersonPhone());
        }
        String pathway = builder.toString();
        LogUtil.e(TAG, "pathway:" + pathway);
        //代理服务
        for (int i = 0; i < mDatalist.size(); i++) {
            // The last selected entry wins; if none is selected, agencyService keeps its earlier
            // value, -1 at first.
            if (mDatalist.get(i).isSelected()) {
                agencyService = mDatalist.get(i).getAs_id();
            }
        }
        LogUtil.e(TAG, "--agencyService==" + agencyService);

        final JSONObject jsonobj = new JSONObject();
        LogUtil.e(TAG, "->>" + UrlPath.placeAnOrder);
        try {
            jsonobj.put("uid", MyApplication.getUid());
            jsonobj.put("orderType", cyId);
            // tradeType comes from the PAY_WAY field rather than from the type parameter; every
            // caller passes PAY_WAY as type, so the two agree.
            jsonobj.put("tradeType", PAY_WAY);
            //对公
            jsonobj.put("b2bType", "");
            // bankCard and transactionNumber are empty strings unless the bank-transfer screen
            // returned them.
            jsonobj.put("bankCard", bankCard);
            jsonobj.put("transactionNumber", transactionNumber);
            jsonobj.put("workPower", workhardnumstr);
            jsonobj.put("workTime", worktime);
            jsonobj.put("pathway", pathway);
            jsonobj.put("pathwayNumber","");
            jsonobj.put("totalDistance", "");
            jsonobj.put("totalPrice", price);
            jsonobj.put("otherNeed", "");
            jsonobj.put("carSpecification","");
            // -1 marks no agency service and is sent as an empty string, the same rule
            // requestcostBreakdown follows.
            if (-1 == agencyService) {
                jsonobj.put("agencyService", "");
            } else {
                jsonobj.put("agencyService", agencyService);
            }
            jsonobj.put("status", 0);
            jsonobj.put("secondaryType", whenUse);
            // An order-now request (whenUse 1) carries an empty appointment time; an appointment
            // carries the value stored by the time picker.
            if (1 == whenUse) {//现在用车
                jsonobj.put("appointmentTime", "");
            } else {
                jsonobj.put("appointmentTime", appointmentTime);
            }
            jsonobj.put("carLicense", "");
            jsonobj.put("discountsId", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "uid==" + MyApplication.getUid());
        final String body = jsonobj.toString();
        LogUtil.e(TAG, "请求生成订单->>" + body);
        //显示加载
        showDialog("正在支付...");
        // The reply is handled by the type captured at call time, and each branch parses the
        // response again by itself.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.placeAnOrder, body, new MyCallBack() {
            @Override
            public void onError(String msg) {
                dismissDialog();
                ToastUtil.showShortToast("PAY服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "生成订单响应succ:" + response);
                if (type == 1) {//微信
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                        int status = json.getInt("status");
                        String info = null;
                        if (status == 200) {
                            // Every WeChat field comes from the data object, which is parsed again
                            // for each key; a missing key throws and ends the branch before
                            // anything is sent.
                            String timestamp = new JSONObject(json.getString("data")).getString("timestamp");
                            String sign = new JSONObject(json.getString("data")).getString("sign");
                            String partnerid = new JSONObject(json.getString("data")).getString("partnerid");
                            String noncestr = new JSONObject(json.getString("data")).getString("noncestr");
                            String prepay_id = new JSONObject(json.getString("data")).getString("prepay_id");
                            String packageValue = new JSONObject(json.getString("data")).getString("package");
                            String out_trade_no = new JSONObject(json.getString("data")).getString("out_trade_no");

                            // The API object is created and registered with the app id before
                            // sending, and the same id goes into the request.
                            api = WXAPIFactory.createWXAPI(OrderXiaoShiGongActivity.this, "WECHAT_APP_ID_PLACEHOLDER");
                            api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
                            // The request is filled from the server reply; the outcome comes back
                            // later through the broadcast receiver, not through this callback.
                            PayReq req = new PayReq();

                            req.appId = "WECHAT_APP_ID_PLACEHOLDER";  //APPID
                            req.partnerId = partnerid;  //商家id
                            req.prepayId = prepay_id;   //预付单号
                            req.nonceStr = noncestr;     //随机码
                            req.timeStamp = timestamp;    //时间搓
                            req.packageValue = packageValue;
                            req.sign = sign;                  //签名
                            req.extData = "app data"; // optional
                            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                            api.sendReq(req);
                        } else {
                            info = json.getString("info");
                            ToastUtil.showShortToast(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (type == 2) {//支付宝
                    JSONObject json2 = null;
                    try {
                        json2 = new JSONObject(response);
                        int status = json2.getInt("status");
                        String info2 = null;
                        if (status == 200) {
                            // The server returns a ready order string, which is handed unchanged
                            // to the Alipay SDK.
                            String orderStr = new JSONObject(json2.getString("data")).getString("orderStr");
                            final String order = orderStr;
                            // PayTask.pay blocks until the user finishes paying, so it runs on its
                            // own thread and posts the result to handler for the main thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(OrderXiaoShiGongActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(order, true);
                                    Message msg = new Message();
                                    msg.what = ALIPAY_RESULT_FLAG;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            info2 = json2.getString("info");
                            ToastUtil.showShortToast(info2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // For bank transfer and wallet payment the order reply itself is the result:
                // status 200 finishes the screen, and any other status shows the server's info
                // text.
                if (type == 3) {//对公
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                        int status = json.getInt("status");
                        String info = null;
                        if (status == 200) {
                            LogUtil.e(TAG, "status==200");
                            Intent intent = new Intent();
                            setResult(200, intent);
                            finish();
                        } else {
                            info = json.getString("info");
                            ToastUtil.showShortToast(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (type == 4) {//钱包支付
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                        int status = json.getInt("status");
                        String info = null;
                        if (status == 200) {
                            LogUtil.e(TAG, "钱包支付：status==200");
                            double balance = 0.00;
                            if (new JSONObject(json.getString("data")).has("balance")) {
                                balance = new JSONObject(json.getString("data")).getDouble("balance");
                            }

                            Intent intent = new Intent();
                            setResult(200, intent);
                            finish();
                        } else {
                            info = json.getString("info");
                            ToastUtil.showShortToast(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Bank-transfer details. They stay empty strings unless SELECT_BANK returns, and are sent with
     * every order.
     */
    String bankCard = "", transactionNumber = "";
    String workPrice = "";//工作价格
    String pathwayNumber = "";//路线号码
    /**
     * The number code is sent as workPower and the text is shown in tv_workhard; both are set by
     * row taps, and the code can also be defaulted when hours are confirmed first.
     */
    String workhardnumstr = "", workhardstr = "";//工作强度与文字描述
    /**
     * The hour count sent as workTime and its label. Confirming intensity first can set worktime
     * alone, to "1".
     */
    String worktime = "", worktimestr = "";//工作时长与文字描述
    int isInsure = 3;//是否保险
    String otherNeed = "";//其他需求
    /**
     * Agency as_id, or -1 while none is chosen; the requests send -1 as an empty string.
     */
    int agencyService = -1;//代理服务

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result branch also requires RESULT_OK, so a cancelled child screen leaves the
        // current state unchanged.
        if (requestCode == SELECT_ADDDRESSPIONT && resultCode == RESULT_OK) {
            LogUtil.e("ADDRTAG", "back 界面拿到的==" + data.getIntExtra("position", 0));
            String addressname = data.getStringExtra("address");
            Double longitude = data.getDoubleExtra("longitude", 0.0);
            Double latitude = data.getDoubleExtra("latitude", 0.0);
            String name = data.getStringExtra("personname");
            // A missing or empty name or phone becomes "", which the labels below show as "未填写".
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            String phone = data.getStringExtra("phone");
            if (TextUtils.isEmpty(phone)) {
                phone = "";
            }
            LogUtil.e(TAG, addressname);
            LogUtil.e(TAG, longitude + "");
            LogUtil.e(TAG, latitude + "");
            LogUtil.e(TAG, name);
            LogUtil.e(TAG, phone);
            // Overwrites every field of the bean, replacing a located place, and the labels follow
            // the same rules as in the location listener.
            diDianBean.setAddress(addressname);
            diDianBean.setPersonName(name);
            diDianBean.setPersonPhone(phone);
            diDianBean.setLongitude(longitude);
            diDianBean.setLatitude(latitude);
            tv_startaddress.setText(diDianBean.getAddress());
            if ("搬货点".equals(diDianBean.getAddress())) {
                tv_startperson.setVisibility(View.GONE);
                tv_startpersonphone.setVisibility(View.GONE);

            } else {
                tv_startperson.setVisibility(View.VISIBLE);
                tv_startpersonphone.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(diDianBean.getPersonName()) || "-1".equals(diDianBean.getPersonName())) {
                tv_startperson.setText("未填写");
            } else {
                tv_startperson.setText(diDianBean.getPersonName());
            }
            if (TextUtils.isEmpty(diDianBean.getPersonPhone()) || "-1".equals(diDianBean.getPersonPhone())) {
                tv_startpersonphone.setText("未填写");
            } else {
                tv_startpersonphone.setText(diDianBean.getPersonPhone());
            }

        }

        /**
         * 代理服务返回
         */
        if (requestCode == SELECT_DALIFUWU && resultCode == RESULT_OK) {
            // The returned list replaces the old one. The selected entry's as_id picks the label
            // (1, 2 or 3) and becomes agencyService.
            mDatalist = (ArrayList<DaLiFuWuBean>) data.getSerializableExtra("dailifuwu");
            LogUtil.e(TAG, "ActivityforResult==" + mDatalist.size());
            for (int i = 0; i < mDatalist.size(); i++) {
                if (mDatalist.get(i).isSelected()) {
                    if (1 == mDatalist.get(i).getAs_id()) {
                        tv_agency.setText("开增值税发票");
                    } else if (2 == mDatalist.get(i).getAs_id()) {
                        tv_agency.setText("普通发票");
                    } else if (3 == mDatalist.get(i).getAs_id()) {
                        tv_agency.setText("无发票");
                    }
                    agencyService = mDatalist.get(i).getAs_id();
                }
            }
            // A new quote is requested so the price covers the chosen agency; if intensity and
            // hours are not set yet, they go out as empty strings.
            requestcostBreakdown();
        }
        // Bank transfer continues here: the returned bank name and receipt number are stored,
        // PAY_WAY becomes 3, and the order is placed.
        if (requestCode == SELECT_BANK && resultCode == RESULT_OK) {
            LogUtil.e(TAG, "requestCode == SELECT_BANK");
            bankCard = data.getStringExtra("bankname");
            transactionNumber = data.getStringExtra("huidannumber");
            PAY_WAY = PAY_UNIONPAY;
            requestPay(PAY_WAY, WHEN_USE);
        }
    }

    /**
     * 费用拆解
     */
    private void requestcostBreakdown() {
        //显示加载
        showDialog("加载中");
        // Re-reads the selected agency from mDatalist so the quote uses the current choice even if
        // agencyService changed elsewhere.
        for (int i = 0; i < mDatalist.size(); i++) {
            if (mDatalist.get(i).isSelected()) {
                agencyService = mDatalist.get(i).getAs_id();
            }
        }
        LogUtil.e(TAG, "requestcostBreakdown--->>agencyService:" + agencyService);
        LogUtil.e(TAG, "requestcostBreakdown--->>");
        // Only the fields this order type uses carry values; distance, car specification,
        // insurance and other needs are sent empty.
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("orderType", cyId);
            jsonobj.put("workPower", workhardnumstr);
            jsonobj.put("workTime", worktime);
            jsonobj.put("totalDistance", "");
            jsonobj.put("carSpecification", "");
            jsonobj.put("isInsure", "");
            jsonobj.put("otherNeed", "");
            if (-1 == agencyService) {
                jsonobj.put("agencyService", "");
            } else {
                jsonobj.put("agencyService", agencyService);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String body = jsonobj.toString();
        LogUtil.e(TAG, body);
        // A plain post with no uid header, so a quote works before login.
        HttpUtil.doPostRequest(UrlPath.costBreakdown, body, new MyCallBack() {
            @Override
            public void onError(String msg) {
                ToastUtil.showShortToast("costBreakdown服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "--->>costBreakdown返回" + response);
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    int status = json.getInt("status");
                    String info = null;
                    if (200 == status) {
                        // Only a reply whose data holds a price updates price and its label;
                        // otherwise the previous quote, possibly 0, stays in force.
                        if (new JSONObject(json.getString("data")).has("price")) {
                            price = new JSONObject(json.getString("data")).getDouble("price");
                            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                            String format = decimalFormat.format(price);
                            tv_zhuangcheprice.setText(format);
                        }

                        if (new JSONObject(json.getString("data")).has("agencyServicePrice")) {
                            double agencyServicePrice = new JSONObject(json.getString("data")).getDouble("agencyServicePrice");
                        }

                        if (new JSONObject(json.getString("data")).has("workPower")) {
                            double workPower = new JSONObject(json.getString("data")).getDouble("workPower");
                        }
                        if (new JSONObject(json.getString("data")).has("workTime")) {
                            double workTime = new JSONObject(json.getString("data")).getDouble("workTime");
                        }

                    } else {
                        info = json.getString("info");
                        ToastUtil.showShortToast(info);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示时间选择器
     */
    private void showDatePickerView() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The agreement checkbox enables or disables both order buttons together, so neither can
        // be pressed while it is unchecked.
        if (isChecked) {
            btn_now_usecar.setEnabled(true);
            btn_yuyue_usecar.setEnabled(true);
        } else {
            btn_now_usecar.setEnabled(false);
            btn_yuyue_usecar.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; the receiver must be unregistered before
        // the activity goes away.
        unregisterReceiver(Receiver);
        // Stops any fix still running before the client is destroyed below.
        stopSingleLocation();
        // 销毁定位客户端，同时销毁本地定位服务。
        if (null != locationClientSingle) {
            // Destroying the client also ends its local location service; setting the field to
            // null makes a later startSingleLocation create a new one.
            locationClientSingle.onDestroy();
            locationClientSingle = null;
        }
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClientSingle = null;

}

/*
 * Runs a login screen with two modes. One is authorization on the WEIXIN platform through
 * UMShareAPI, and the other is phone number plus password; both post JSON to UrlPath.login through
 * HttpUtil. On status 200 each field of the response's data object is copied into MyApplication's
 * static setters, and the token is also stored through SharedPreUtil. tentcent then logs that uid
 * into TIMManager, and its success callback opens HomeActivity and finishes this activity. A
 * WEIXIN login whose data holds register_status 0 goes first to SetLoginPasswordActivity with
 * optype 3. onActivityResult turns a RESULT_OK from that screen, or from the fast-registration
 * screen, into the same jump to HomeActivity. Other methods send an SMS code request with a
 * 60-second countdown, show invite-code, source-channel and customer-service dialogs, and post a
 * login status.
 */
package com.teldaren.hbbuser.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.LaiYuan;
import com.teldaren.hbbuser.request.RequestReg;
import com.teldaren.hbbuser.ui.adapter.CommonLVAdapter;
import com.teldaren.hbbuser.ui.htmlactivity.WebViewActivity;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.PushUtil;
import com.teldaren.hbbuser.utils.SharedPreUtil;
import com.teldaren.hbbuser.utils.SmsObserver;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.teldaren.hbbuser.utils.ValidateUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 登录Activity
 *
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * The Message.what value that handler acts on: the message's obj is cast to String and written
     * into etCode. Messages with any other what are ignored.
     */
    public static final int MSG_RECEIVED_CODE = 1;
    /**
     * Request code used when the WEIXIN user is sent to SetLoginPasswordActivity with optype 3.
     * onActivityResult turns a RESULT_OK under this code into the move to HomeActivity.
     */
    public static final int WEIXIN_LOGIN = 102;
    /**
     * Request code for the fast-registration screen that tv_noyanzheng opens with optype 2. A
     * RESULT_OK under it also leads to HomeActivity.
     */
    public static final int FAST_RIGIST = 103;
    private SmsObserver smsObserver;
    //服务器验证码
    private String valid_code;
    /**
     * On the phone path, requestLogin sends etCode's text as "pwd", so it holds the password. Both
     * fields feed afterTextChanged, which keeps tvLogin disabled while either one is empty.
     */
    private EditText etPhone, etCode;
    /**
     * tvLogin is bound to R.id.tv_reg and submits the phone login. A click on tvPhoneSend opens
     * SetLoginPasswordActivity with optype 1, while requestCode and countValid change its text and
     * enabled state.
     */
    private TextView tvPhoneSend, tvLogin;
    //计时器
    private CountDownTimer timer;
    private TextView tv_wechatlogin, tv_passwordlogin, tv_kefunumber,tv_agreement;
    private RelativeLayout rl_regist;
    private View view_deliver1, view_deliver2;
    private LinearLayout ll_we_chat_login, ll_phone, ll_pwd;
    private TextView tv_noyanzheng;
    private Uri uri;
    private static final String TAG = "LoginActivity";
   /**
    * showTuiJianHaoDialog2 builds yaoqingmadialog, and valiid_yaoqingma's success callback
    * dismisses it, so that callback needs the dialog to exist first. doHuoDiDiQuDaoDialog builds
    * dialogguanggao, and upSourceRequest closes it on status 200.
    */
   Dialog yaoqingmadialog, dialogguanggao;

    /**
     * Kept as a field because the button listeners in showAlertDialog are created before
     * builder.create() returns, and they dismiss the dialog through this reference.
     */
    private AlertDialog alertDialog;
    /**
     * The Handler is created during construction, on the main thread, so handleMessage runs there
     * and may write to etCode directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECEIVED_CODE) {
                LogUtil.i(TAG, "(String)msg.obj:" + (String) msg.obj);
                etCode.setText((String) msg.obj);
            }
        }
    };
    /**
     * Starts at -1 and changes only when a login response's data holds "register_status". Being a
     * field, the value carries over between requests. Only 0 sends a WEIXIN user to the
     * registration screen.
     */
    int register_status = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Every findViewById in initViewAndEvent reads from the layout that setContentView has
        // just inflated, so the two calls must stay in this order.
        initViewAndEvent();
    }

    /**
     * Asks AndPermission for READ_SMS and RECEIVE_SMS, and shows AndPermission's rationale dialog
     * when the system asks for one. A grant is only logged.
     */
    private void checkPermission() {
        LogUtil.e(TAG, "checkPermission");
        AndPermission.with(this)
                .permission(Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(LoginActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        LogUtil.i(TAG, "有权限----onSucceed");
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Only READ_SMS is checked here. If it is still denied, checkPermission
                        // runs again, so the user is asked again after each denial.
                        if (AndPermission.hasPermission(LoginActivity.this, Manifest.permission.READ_SMS)) {
                            LogUtil.i(TAG, "onFailed--但是有");
                        } else {
                            checkPermission();
                        }
                    }
                })
                .start();
    }

    /**
     * Builds an intent that opens this app's system details page. FLAG_ACTIVITY_NEW_TASK lets it
     * start outside the current task.
     */
    private Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From GINGERBREAD on, the page is reached by the settings action plus a "package:" URI
        // with this app's package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return intent;
    }


    /**
     * Request code that onActivityResult treats as a return from the settings page and answers
     * with a new permission check.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to UMShareAPI before the switch, whatever its requestCode.
        // This is how the authorization that getPlatformInfo starts in authorization delivers its
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SETTING:
                // All four permissions must be granted for nothing to happen. If any one is
                // missing, checkPermission runs, and it asks only for READ_SMS and RECEIVE_SMS.
                if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && AndPermission.hasPermission(this, Manifest.permission.LOCATION_HARDWARE)
                        && AndPermission.hasPermission(this, Manifest.permission.READ_SMS)
                        && AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)
                    ) {
                } else {
                    checkPermission();
                }
                break;
            case WEIXIN_LOGIN:
                // Only RESULT_OK moves on. A cancelled or failed registration leaves the user on
                // this login screen.
                if (resultCode == RESULT_OK) {
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    finish();
                }
                break;
            case FAST_RIGIST:
                if (resultCode == RESULT_OK) {
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    finish();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Binds the header, both mode tabs, the input fields and buttons. Most clicks go to this
     * class's onClick switch, while the customer-service number gets its own listener. It ends
     * with select(0), so the screen opens in WEIXIN mode.
     */
    private void initViewAndEvent() {
        LinearLayout backLl = (LinearLayout) findViewById(R.id.layout_header_left);
        backLl.setOnClickListener(this);
        ImageView backIv = (ImageView) findViewById(R.id.iv_back);
        backIv.setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("登录");
        tv_wechatlogin = (TextView) findViewById(R.id.tv_wechatlogin);
        tv_wechatlogin.setOnClickListener(this);
        tv_passwordlogin = (TextView) findViewById(R.id.tv_passwordlogin);
        tv_passwordlogin.setOnClickListener(this);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        etPhone = (EditText) findViewById(R.id.et_phone);
        // Both EditTexts share this activity as their TextWatcher, so an edit to either one
        // re-checks whether tvLogin is enabled.
        etPhone.addTextChangedListener(this);
        view_deliver1 = findViewById(R.id.view_deliver1);
        view_deliver2 = findViewById(R.id.view_deliver2);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        etCode = (EditText) findViewById(R.id.et_code);
        etCode.addTextChangedListener(this);
        tvPhoneSend = (TextView) findViewById(R.id.tv_phone_send);
        tvPhoneSend.setOnClickListener(this);
        tvLogin = (TextView) findViewById(R.id.tv_reg);
        tvLogin.setOnClickListener(this);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        rl_regist = (RelativeLayout) findViewById(R.id.rl_regist);
        tv_noyanzheng = (TextView) findViewById(R.id.tv_noyanzheng);
        tv_noyanzheng.setOnClickListener(this);
        ll_we_chat_login = (LinearLayout) findViewById(R.id.ll_we_chat_login);
        ll_we_chat_login.setOnClickListener(this);
        tv_kefunumber= (TextView) findViewById(R.id.tv_kefunumber);
        tv_kefunumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever text the TextView shows at click time. ACTION_DIAL only fills the
                // dialer and places no call, so this path needs no CALL_PHONE grant.
                String mstrPhone = tv_kefunumber.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mstrPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ImageView iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        ImageView iv_qq = (ImageView) findViewById(R.id.iv_qq);
        ImageView iv_weibo = (ImageView) findViewById(R.id.iv_weibo);
        iv_weixin.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);
        select(0);
    }

    /**
     * resetAll first greys both tabs. Case 0 or 1 then colours one tab orange and sets visibility;
     * for example, select(1) shows the phone, password, login and register rows and the dividers,
     * and hides the WEIXIN button. Any other value leaves both tabs grey and all visibilities as
     * they were.
     */
    private void select(int selected) {
        resetAll();
        switch (selected) {
            case 0:
                tv_wechatlogin.setTextColor(getResources().getColor(R.color.orange));
                ll_phone.setVisibility(View.GONE);
                ll_pwd.setVisibility(View.GONE);
                tvLogin.setVisibility(View.GONE);
                rl_regist.setVisibility(View.GONE);
                ll_we_chat_login.setVisibility(View.VISIBLE);
                view_deliver1.setVisibility(View.GONE);
                view_deliver2.setVisibility(View.GONE);
                break;
            case 1:
                tv_passwordlogin.setTextColor(getResources().getColor(R.color.orange));
                ll_phone.setVisibility(View.VISIBLE);
                ll_pwd.setVisibility(View.VISIBLE);
                tvLogin.setVisibility(View.VISIBLE);
                rl_regist.setVisibility(View.VISIBLE);
                ll_we_chat_login.setVisibility(View.GONE);
                view_deliver1.setVisibility(View.VISIBLE);
                view_deliver2.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
    }

    private void resetAll() {
        // Both tabs go back to gray_ccc, so select only has to colour the chosen one.
        tv_wechatlogin.setTextColor(getResources().getColor(R.color.gray_ccc));
        tv_passwordlogin.setTextColor(getResources().getColor(R.color.gray_ccc));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on view id. The ids here must match the views whose listener initViewAndEvent
        // set to this.
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_wechatlogin:
                select(0);
                break;
            case R.id.tv_passwordlogin:
                select(1);
                break;
            case R.id.tv_phone_send:
                // optype tells SetLoginPasswordActivity which flow to run: 1 here, 2 for fast
                // registration, 3 after WEIXIN. This one is started without a result, so nothing
                // here reacts when it closes.
                intent = new Intent(LoginActivity.this, SetLoginPasswordActivity.class);
                intent.putExtra("optype", 1);
                startActivity(intent);
                break;
            //用户使用协议
            case R.id.tv_agreement:
                intent = new Intent(LoginActivity.this, WebViewActivity.class);
                // WebViewActivity reads the extra "id". The value 6 is what this screen passes for
                // the user agreement.
                intent.putExtra("id", 6);
                startActivity(intent);
                break;
            case R.id.tv_reg:
                // Making tvLogin unclickable blocks repeat taps while a request runs. Each early
                // return in requestLogin, and both of its HTTP callbacks, make it clickable again.
                tvLogin.setClickable(false);
                // postType 1 selects the phone-and-password body. The empty WEIXIN arguments are
                // ignored on that path.
                requestLogin(1, "", "", "", "");
                break;
            case R.id.tv_noyanzheng:
                Intent registintent = new Intent(LoginActivity.this, SetLoginPasswordActivity.class);//快速注册
                registintent.putExtra("optype", 2);
                // Started for a result so that a RESULT_OK under FAST_RIGIST skips straight to
                // HomeActivity.
                startActivityForResult(registintent, FAST_RIGIST);
                break;
            case R.id.ll_we_chat_login:
                // The loading dialog shows before authorization starts. onComplete, onError and
                // onCancel each dismiss it; onStart does not.
                showDialog("加载中");
                weiXinLogin();
                break;
            case R.id.iv_weixin:
                // These three icons only show a toast. WEIXIN login is reached through
                // ll_we_chat_login instead.
                ToastUtil.showShortToast("第三方登录-微信");
                break;
            case R.id.iv_qq:
                ToastUtil.showShortToast("第三方登录-qq");
                break;
            case R.id.iv_weibo:
                ToastUtil.showShortToast("第三方登录-微博");
                break;

            default:
                break;
        }
    }

    public void weiXinLogin() {
        // Login on the WEIXIN platform goes through the generic authorization helper with
        // SHARE_MEDIA.WEIXIN.
        authorization(SHARE_MEDIA.WEIXIN);

    }

    private void authorization(SHARE_MEDIA platform) {
        // getPlatformInfo returns the user's profile as a string map in onComplete. The flow
        // depends on onActivityResult forwarding the platform's result to UMShareAPI.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d("----", "onStart 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
                dismissDialog();
                LogUtil.e(TAG, "onComplete 授权完成");
                // Each value comes from Map.get and is null when the platform leaves out that key.
                // Of these, only openid, unionid, iconurl and name reach requestLogin.
                String uid = data.get("uid");
                String openid = data.get("openid");
                String unionid = data.get("unionid");
                String access_token = data.get("access_token");
                String refresh_token = data.get("refresh_token");
                String expires_in = data.get("expires_in");
                String name = data.get("name");
                String gender = data.get("gender");
                String iconurl = data.get("iconurl");
                LogUtil.e(TAG, "uid" + uid);
                LogUtil.e(TAG, "openid" + openid);
                LogUtil.e(TAG, "unionid" + unionid);
                LogUtil.e(TAG, "expires_in" + expires_in);
                LogUtil.e(TAG, "name" + name);
                LogUtil.e(TAG, "gender" + gender);
                LogUtil.e(TAG, "iconurl" + iconurl);
                LogUtil.e(TAG, "--------------------------");
                // postType 2 makes requestLogin post the WEIXIN fields to the same UrlPath.login
                // endpoint that the phone path uses.
                requestLogin(2, openid, unionid, iconurl, name);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                dismissDialog();
                Log.d("----", "onError 授权失败");

            }


            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {
                dismissDialog();
                Log.d("----", "onCancel 授权取消");

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enabled only while both fields hold text. For example, a phone of 11 digits with an
        // empty password field keeps tvLogin disabled.
        if ((etCode.length() == 0 || etPhone.length() == 0)) {
            tvLogin.setEnabled(false);
        } else {
            tvLogin.setEnabled(true);
        }
    }

    /**
     * 描述 请求验证码
     *
     */
    private void requestCode() {
        // An empty or invalid phone only shows a toast and re-enables tvPhoneSend. No countdown
        // starts and nothing is sent.
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("请输入手机号");
            tvPhoneSend.setEnabled(true);

            return;
        } else if (!ValidateUtils.checkPhone(phone)) {
            ToastUtil.showShortToast("请输入正确的手机号");
            tvPhoneSend.setEnabled(true);

            return;
        }
        // The countdown starts before the request goes out, so the button changes at once.
        // onError, and a non-200 status, cancel it again.
        countValid();
//       请求网络
        JSONObject requestJson = new JSONObject();
        try {
            // The body is {"uph":phone,"type":1,"status":3}, posted to UrlPath.sendPhoneValid.
            requestJson.put("uph", phone);
            requestJson.put("type", 1);
            requestJson.put("status", 3);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String requestString = requestJson.toString();
        LogUtil.e(TAG, "登录请求验证码：" + requestString);
        LogUtil.i(TAG, ":" + UrlPath.sendPhoneValid);
        HttpUtil.doPostRequest(UrlPath.sendPhoneValid, requestString, new MyCallBack() {

            @Override
            public void onError(String response) {
                // countValid has just assigned timer earlier in this same call, so it is not null
                // in this callback.
                timer.cancel();
                ToastUtil.showShortToast("服务器或网络异常");
                tvPhoneSend.setText("重新发送");
                tvPhoneSend.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "注册验证码返回" + response);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int status = responseJson.getInt("status");
                    // Status 200 lets the countdown keep running. Any other status shows the
                    // server's "info", and when a timer exists it stops it and offers "重新发送"
                    // again.
                    if (200 != status) {
                        ToastUtil.showShortToast(responseJson.getString("info"));
                        if (timer!=null){
                            timer.cancel();
                            tvPhoneSend.setText("重新发送");
                            tvPhoneSend.setEnabled(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 描述 验证码倒计时 60s
     *
     */
    private void countValid() {
        // A 60 000 ms countdown with a tick every 1 000 ms. Integer division gives whole seconds;
        // for example, 9 400 ms left becomes 9, which is padded to "09" and shown as "获取验证码(09s)".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                String time = second + "";
                if (second < 10) {
                    time = "0" + second;
                }
                tvPhoneSend.setText(String.valueOf("获取验证码(" + time + "s)"));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button goes back to the resend label and can be
                // clicked again.
                tvPhoneSend.setText("重新发送");
                tvPhoneSend.setEnabled(true);
            }
        };
        timer.start();
    }

    /**
     * 描述 请求登陆
     *
     */
    private void requestLogin(int postType, String openid, String unionid, String wxiconurl, String wxunick) {
        // requestString keeps its empty value for any postType other than 1 or 2, and is posted as
        // it stands.
        String requestString = "";
        if (1 == postType) {
            String phone = etPhone.getText().toString();
            String code = etCode.getText().toString();
            // Each early return restores tvLogin's clickable state, which the tv_reg click
            // cleared.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShortToast("请先输入手机号码");
                tvLogin.setClickable(true);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShortToast("请输入密码");

                tvLogin.setClickable(true);
                return;
            }
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                ToastUtil.showShortToast("请输入完整的注册信息");

                tvLogin.setClickable(true);
                return;
            }
            // The phone body is {"uph":phone,"pwd":code,"type":1}.
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("uph", phone);
                requestJson.put("pwd", code);
                requestJson.put("type", 1);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            requestString = requestJson.toString();
        } else if (2 == postType) {
            // The WEIXIN body sends openid as "wxid". org.json's put with a null value removes the
            // key, so a field missing from the platform map is left out of the body.
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("wxid", openid);
                requestJson.put("unionid", unionid);
                requestJson.put("portrait", wxiconurl);
                requestJson.put("unick", wxunick);
                requestJson.put("type", 1);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            requestString = requestJson.toString();
        }

        LogUtil.e(TAG, "请求登录" + UrlPath.login);
        // The "登录中" dialog shows before the post. Both callbacks dismiss it, and both restore
        // tvLogin first.
        showDialog("登录中");
        HttpUtil.doPostRequest(UrlPath.login, requestString, new MyCallBack() {

            @Override
            public void onError(String response) {
                LogUtil.e(TAG, "response=" + response);
                tvLogin.setClickable(true);
                ToastUtil.showShortToast("Login服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                tvLogin.setClickable(true);
                dismissDialog();
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // A response that is not JSON, or has no integer "status", throws
                    // JSONException. The catch at the end handles it, so no user data is stored.
                    int status = responseJson.getInt("status");
                    //成功的情况获取数据
                    if (200 == status) {
                        // Every field is read by parsing the "data" string again. The has() guard
                        // keeps each local's default ("" or 0) when the key is absent; for
                        // example, data without "lat" leaves lat at 0.
                        if (new JSONObject(responseJson.getString("data")).has("register_status")) {
                            register_status = new JSONObject(responseJson.getString("data")).getInt("register_status");
                        }
//uid
                        String uid = "";
                        if (new JSONObject(responseJson.getString("data")).has("uid")) {
                            uid = new JSONObject(responseJson.getString("data")).getString("uid");
                        }
//user_sign
                        String user_sign = "";
                        if (new JSONObject(responseJson.getString("data")).has("user_sign")) {
                            user_sign = new JSONObject(responseJson.getString("data")).getString("user_sign");
                        }
//lon
                        double lon = 0;
                        if (new JSONObject(responseJson.getString("data")).has("lon")) {
                            lon = new JSONObject(responseJson.getString("data")).getDouble("lon");
                        }
//sex
                        int sex = 0;
                        if (new JSONObject(responseJson.getString("data")).has("sex")) {
                            sex = new JSONObject(responseJson.getString("data")).getInt("sex");
                        }
//status
                        int status1 = 0;
                        if (new JSONObject(responseJson.getString("data")).has("status")) {
                            status1 = new JSONObject(responseJson.getString("data")).getInt("status");
                        }
//uph
                        String uph = "";
                        if (new JSONObject(responseJson.getString("data")).has("uph")) {
                            uph = new JSONObject(responseJson.getString("data")).getString("uph");
                        }
//type
                        int type = 0;
                        if (new JSONObject(responseJson.getString("data")).has("type")) {
                            type = new JSONObject(responseJson.getString("data")).getInt("type");
                        }
//portrait
                        String portrait = "";
                        if (new JSONObject(responseJson.getString("data")).has("portrait")) {
                            portrait = new JSONObject(responseJson.getString("data")).getString("portrait");
                        }
//referrer
                        int referrer = 0;
                        if (new JSONObject(responseJson.getString("data")).has("referrer")) {
                            referrer = new JSONObject(responseJson.getString("data")).getInt("referrer");
                        }
//token
                        String token = "";
                        if (new JSONObject(responseJson.getString("data")).has("token")) {
                            token = new JSONObject(responseJson.getString("data")).getString("token");
                        }
//name
                        String name = "";
                        if (new JSONObject(responseJson.getString("data")).has("name")) {
                            name = new JSONObject(responseJson.getString("data")).getString("name");
                        }
//age
                        int age = 0;
                        if (new JSONObject(responseJson.getString("data")).has("age")) {
                            age = new JSONObject(responseJson.getString("data")).getInt("age");
                        }
//login
                        int login = 0;
                        if (new JSONObject(responseJson.getString("data")).has("login")) {
                            login = new JSONObject(responseJson.getString("data")).getInt("login");
                        }
//crtime
                        String crtime = "";
                        if (new JSONObject(responseJson.getString("data")).has("crtime")) {
                            crtime = new JSONObject(responseJson.getString("data")).getString("crtime");
                        }
//vid
                        int vid = 0;
                        if (new JSONObject(responseJson.getString("data")).has("vid")) {
                            vid = new JSONObject(responseJson.getString("data")).getInt("vid");
                        }
//lat
                        double lat = 0;
                        if (new JSONObject(responseJson.getString("data")).has("lat")) {
                            lat = new JSONObject(responseJson.getString("data")).getDouble("lat");
                        }
//unick
                        String unick = "";
                        if (new JSONObject(responseJson.getString("data")).has("unick")) {
                            unick = new JSONObject(responseJson.getString("data")).getString("unick");
                        }

// rpStatus
                        String rpStatus = "";
                        if (new JSONObject(responseJson.getString("data")).has("rpStatus")) {
                            rpStatus = new JSONObject(responseJson.getString("data")).getString("rpStatus");
                        }
//  intRPTime
                        String intRPTime = "";
                        if (new JSONObject(responseJson.getString("data")).has("intRPTime")) {
                            intRPTime = new JSONObject(responseJson.getString("data")).getString("intRPTime");
                        }
// rpId
                        String rpId = "";
                        if (new JSONObject(responseJson.getString("data")).has("rpId")) {
                            rpId = new JSONObject(responseJson.getString("data")).getString("rpId");
                        }
                        LogUtil.i(TAG, "register_status:" + register_status);
                        LogUtil.i(TAG, "uid:" + uid);
                        LogUtil.i(TAG, "lon:" + lon);
                        LogUtil.i(TAG, "sex:" + sex);
                        LogUtil.i(TAG, "status:" + status1);
                        LogUtil.i(TAG, "uph:" + uph);
                        LogUtil.i(TAG, "type:" + type);
                        LogUtil.i(TAG, "portrait:" + portrait);
                        LogUtil.i(TAG, "referrer:" + referrer);
                        LogUtil.i(TAG, "name:" + name);
                        LogUtil.i(TAG, "age:" + age);
                        LogUtil.i(TAG, "login:" + login);
                        LogUtil.i(TAG, "crtime:" + crtime);
                        LogUtil.i(TAG, "vid:" + vid);
                        LogUtil.i(TAG, "lat:" + lat);
                        LogUtil.i(TAG, "unick:" + unick);
                        // The parsed values go into MyApplication's static setters, where other
                        // screens and requestLine read them; requestLine takes the uid header from
                        // MyApplication.getUid().
                        MyApplication.setUid(uid);
                        MyApplication.setUser_sign(user_sign);
                        MyApplication.setLon(lon);
                        MyApplication.setSex(sex);
                        MyApplication.setStatus(status1);
                        MyApplication.setUph(uph);
                        MyApplication.setType(type);
                        MyApplication.setPortrait(portrait);
                        MyApplication.setReferrer(referrer);
                        // The token is written through SharedPreUtil under the key "token", as
                        // well as into MyApplication.
                        SharedPreUtil.putString(getApplicationContext(), "token", token);
                        MyApplication.setToken(token);
                        MyApplication.setName(name);
                        MyApplication.setAge(age);
                        MyApplication.setLogin(login);
                        MyApplication.setCrtime(crtime);
                        MyApplication.setVid(vid);
                        MyApplication.setLat(lat);
                        MyApplication.setUnick(unick);
                        MyApplication.setRpStatus(rpStatus);
                        MyApplication.setIntRPTime(intRPTime);
                        MyApplication.setRpId(rpId);

                        // The phone path goes straight to the TIM login with the new uid and
                        // user_sign.
                        if (1 == postType) {
                            tentcent(uid, user_sign);
                        } else if (2 == postType) {
                            // A WEIXIN user with register_status 0 is sent to registration (optype
                            // 3) and carries the platform's openid, unionid, portrait and
                            // nickname. Any other value logs into TIM at once. Because
                            // register_status is a field, a response without the key reuses the
                            // previous value.
                            if (register_status == 0) {
                                Intent regist = new Intent(LoginActivity.this, SetLoginPasswordActivity.class);
                                regist.putExtra("optype", 3);
                                regist.putExtra("openid", openid);
                                regist.putExtra("unionid", unionid);
                                regist.putExtra("portrait", wxiconurl);
                                regist.putExtra("unick", wxunick);
                                startActivityForResult(regist, WEIXIN_LOGIN);
                            } else {
                                tentcent(uid, user_sign);
                            }
                        }
                    } else if (10002 == status) {
                        LogUtil.i(TAG, responseJson.getString("info"));
                        ToastUtil.showShortToast(responseJson.getString("info"));
                        String phone = etPhone.getText().toString();
                        JSON.toJSONString(new RequestReg(phone, 1, 1));

                    } else {
                        // Any other status shows two toasts in a row, the generic one and then the
                        // server's "info".
                        ToastUtil.showShortToast("服务器或者网络异常");
                        ToastUtil.showShortToast(responseJson.getString("info"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 描述 腾讯云直播
     *
     */
    private void tentcent(final String uid, String user_sign) {
        // Builds the TIM user, with the login response's uid as the identifier. The tiny id and
        // the SDKAppID passed to login are fixed numbers here.
        TIMUser user = new TIMUser();
        user.setTinyId(9630L);
//用户帐号
        user.setIdentifier(uid);
        TIMManager.getInstance().login(
                1400176390,     //即 SDKAppID
                user,    //用户帐号
                user_sign, //即 user sig
                new TIMCallBack() {

                    @Override
                    public void onError(int code, String desc) {
                        // On an IM login failure the user stays here, even though the HTTP login
                        // has already stored the user's values in MyApplication.
                        dismissDialog();
                        //错误码 code 和错误描述 desc，可用于定位请求失败原因
                        LogUtil.e(TAG, "code:" + code);
                        LogUtil.e(TAG, "desc:" + desc);
                        LogUtil.e(TAG, "IM模块登录失败----");
                        ToastUtil.showShortToast("服务器或网络异常");

                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.e(TAG, "IM模块登录成功----");
                        // After IM login succeeds, PushUtil is reset and HomeActivity opens.
                        // finish() then takes this screen off the back stack, so Back does not
                        // return here.
                        PushUtil.getInstance().reset();

                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        finish();

                    }

                });
    }

    /**
     * Posts {"login":status} to UrlPath.userLoginStauts with MyApplication's uid as a header, so a
     * successful login must have set the uid first. A response is only logged.
     */
    private void requestLine(int status) {
        LogUtil.e(TAG, "请求-line-----------------:" + status);
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("login", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestString = requestJson.toString();
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.userLoginStauts, requestString, new MyCallBack() {

            @Override
            public void onError(String response) {
                ToastUtil.showShortToast("Line服务器或网络异常");

            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "----line--------" + response);
            }
        });

    }


    /**
     * 联系客服提示
     */

    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // Uses the same layout as the invite-code dialog, which is why et_yaoqingcode is hidden
        // here. setCancelable(false) means only the two buttons close it.
        View dialogContentView = View.inflate(getApplicationContext(), R.layout.logindialog_content, null);
        TextView title = (TextView) dialogContentView.findViewById(R.id.logindialog_title);
        title.setText("提示");
        TextView mess = (TextView) dialogContentView.findViewById(R.id.logindialog_mess);
        mess.setText("请联系客服:0755-00000000");
        ((EditText) dialogContentView.findViewById(R.id.et_yaoqingcode)).setVisibility(View.GONE);
        ((Button) dialogContentView.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            //好的
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // From API 23 on, CALL_PHONE is a runtime permission, so the call goes through
                // checkPermissionForCall. Earlier versions grant it at install, so toCall runs at
                // once.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermissionForCall();
                } else {
                    toCall("0755-00000000");
                }
            }
        });
        ((Button) dialogContentView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            //不需要
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        builder.setView(dialogContentView);
        alertDialog = builder.create();
        alertDialog.show();
        Window dialogWindow = alertDialog.getWindow();
        // A transparent background lets only the layout draw itself. The width is set after
        // show(), to 80 % of the display; for example, a 1 080 px display gives 864 px.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        double d = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        lp.width = (int) (d * 0.8); // 宽度
        dialogWindow.setAttributes(lp);

    }

    private void checkPermissionForCall() {
        // Asks only for CALL_PHONE. On a grant, or when onFailed finds the permission held anyway,
        // it calls the fixed service number; otherwise it shows a toast.
        AndPermission.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(LoginActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        toCall("0755-00000000");
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasPermission(LoginActivity.this, Manifest.permission.CALL_PHONE)) {
                            toCall("0755-00000000");
                        } else {
                            ToastUtil.showShortToast("未获得拨打电话权限");
                        }
                    }
                })
                .start();
    }

    /**
     * 打电话
     *
     * @param phone 电话号码
     */
    private void toCall(String phone) {
        // ACTION_CALL places the call without the dialer, which needs CALL_PHONE. Without the
        // grant the method returns quietly and nothing happens.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);

    }

    /**
     * 描述 邀请码输入框
     */


    private void showTuiJianHaoDialog2() {
        yaoqingmadialog = new Dialog(LoginActivity.this);
        // requestFeature has to run before setContentView, because Android rejects window features
        // requested after content is added.
        yaoqingmadialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        yaoqingmadialog.setContentView(R.layout.logindialog_content);
        yaoqingmadialog.setTitle(null);
        yaoqingmadialog.setCancelable(false);
        yaoqingmadialog.setCanceledOnTouchOutside(false);
        yaoqingmadialog.show();
        TextView title = (TextView) yaoqingmadialog.findViewById(R.id.logindialog_title);
        title.setText("提示");
        TextView mess = (TextView) yaoqingmadialog.findViewById(R.id.logindialog_mess);
        // Reuses logindialog_content with the invite-code field left visible. The dialog cannot be
        // cancelled by Back or by touching outside it.
        mess.setText("请输入邀请注册码(可不填)");
        final EditText et_yaoqingcode = (EditText) yaoqingmadialog.findViewById(R.id.et_yaoqingcode);
        Button bt_ok = (Button) yaoqingmadialog.findViewById(R.id.btn_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = etPhone.getText().toString();
                String yaoqingcode = et_yaoqingcode.getText().toString();
                // With the code field empty, this logs a RequestReg built from the phone alone and
                // closes the dialog. With a code, it builds a RequestReg that includes the code,
                // and the dialog stays open.
                if (TextUtils.isEmpty(yaoqingcode)) {
                    LogUtil.e(TAG, "发起注册请求:" + JSON.toJSONString(new RequestReg(phone, 1, 1)));
                    yaoqingmadialog.dismiss();

                } else {
                    LogUtil.e(TAG, "yaoqingcode:" + yaoqingcode);
                    new RequestReg(phone, yaoqingcode, 1, 1);
                }
            }
        });
        Window dialogWindow = yaoqingmadialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        double d = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        // Sized like the service dialog, at 80 % of the display width and centred.
        lp.width = (int) (d * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * 描述 验证邀请码
     */


    private void valiid_yaoqingma(String yaoqingma, final RequestReg requestReg) {
        // Posts {"referrer":yaoqingma} to UrlPath.detectionReferrer. On status 200 it logs the
        // given RequestReg as JSON and dismisses yaoqingmadialog; on any other status it shows the
        // server's "info".
        showDialog("加载中");

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("referrer", yaoqingma);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String requestString = requestJson.toString();
        HttpUtil.doPostRequest(UrlPath.detectionReferrer, requestString, new MyCallBack() {

            @Override
            public void onError(String response) {
                tvLogin.setClickable(true);
                ToastUtil.showShortToast("yaoqingma服务器或网络异常");
                dismissDialog();

            }

            @Override
            public void onResponse(String response) {
                tvLogin.setClickable(true);
                dismissDialog();
                LogUtil.e(TAG, "验证邀请码返回" + response);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int status = responseJson.getInt("status");
                    if (200 == status) {
                        LogUtil.e(TAG, "发起注册请求:" + JSON.toJSONString(requestReg));
                        yaoqingmadialog.dismiss();

                    } else {
                        ToastUtil.showShortToast(responseJson.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The source-channel list. requestSoruceList fills it, and doHuoDiDiQuDaoDialog's adapter
     * shows it, so grid positions index straight into this list.
     */
    private ArrayList<LaiYuan> quDaos = new ArrayList<>();

    /**
     * 描述 请求注册
     *
     */
    private void requestReg(String requestString) {
        // Posts the given string to UrlPath.regist. Both callbacks restore tvLogin; any status
        // other than 200 shows the server's "info" after the dialog is dismissed.
        showDialog("注册中");

        HttpUtil.doPostRequest(UrlPath.regist, requestString, new MyCallBack() {

            @Override
            public void onError(String response) {
                tvLogin.setClickable(true);
                ToastUtil.showShortToast("Reg服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                tvLogin.setClickable(true);
                LogUtil.e(TAG, "注册请求返回" + response);

                try {
                    JSONObject responseJson = new JSONObject(response);
                    int status = responseJson.getInt("status");
                    if (200 == status) {
                        dismissDialog();
                    } else {
                        dismissDialog();
                        ToastUtil.showShortToast(responseJson.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 描述 获取渠道
     *
     */

    private void requestSoruceList() {
        showDialog("加载中");
        JSONObject requestJson = new JSONObject();
        try {
            // An empty "sourceId" is sent here. The reply's data.list holds objects with
            // source_id, click and source_name.
            requestJson.put("sourceId", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String requestString = requestJson.toString();
        HttpUtil.doPostRequest(UrlPath.sourceList, requestString, new MyCallBack() {

            @Override
            public void onError(String response) {
                tvLogin.setClickable(true);
                ToastUtil.showShortToast("SoruceList服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                tvLogin.setClickable(true);
                dismissDialog();
                LogUtil.e(TAG, "sourcelist请求返回" + response);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int status = responseJson.getInt("status");
                    //成功的情况获取渠道列表
                    if (200 == status) {
                        //渠道列表
                        JSONArray jsonArray = new JSONObject(responseJson.getString("data")).getJSONArray("list");
                        //更新
                        quDaos.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LaiYuan item = new LaiYuan();
                            item.setSource_id(jsonArray.getJSONObject(i).getInt("source_id"));
                            item.setClick(jsonArray.getJSONObject(i).getInt("click"));
                            item.setSource_name(jsonArray.getJSONObject(i).getString("source_name"));
                            quDaos.add(item);
                        }
                        LogUtil.e(TAG, quDaos.size() + "--quDaos.size()");
                        // The dialog opens only after the list is filled, so the adapter sees
                        // every parsed entry.
                        doHuoDiDiQuDaoDialog();
                    } else {
                        ToastUtil.showShortToast(responseJson.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取数据表示渠道
     */
    private void doHuoDiDiQuDaoDialog() {
        //用户点击做出选择后再上传
        dialogguanggao = new Dialog(LoginActivity.this);
        dialogguanggao.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogguanggao.setContentView(R.layout.dialog_qudaos_type);
        dialogguanggao.setTitle(null);
        // The dialog cannot be cancelled. It closes only when upSourceRequest gets status 200, so
        // on a failure the user can tap another channel.
        dialogguanggao.setCancelable(false);
        dialogguanggao.setCanceledOnTouchOutside(false);
        dialogguanggao.show();
        Window dialogWindow = dialogguanggao.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        double d = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        // This one takes 90 % of the display width, wider than the 80 % of the other dialogs, to
        // fit the grid.
        lp.width = (int) (d * 0.9); // 宽度
        dialogWindow.setAttributes(lp);
        GridView gv_orderinformation_good = (GridView) dialogguanggao.findViewById(R.id.gv_orderinformation_googtype);
//          基础适配
        final CommonLVAdapter quDaoAdapter = new CommonLVAdapter(this, quDaos);
        gv_orderinformation_good.setAdapter(quDaoAdapter);
        gv_orderinformation_good.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is marked and the grid redrawn before the upload, so the tapped
                // item highlights at once. Each tap sends its own request.
                quDaoAdapter.setSelected(position);
                quDaoAdapter.notifyDataSetChanged();
                LogUtil.i(TAG, Thread.currentThread().getName());
                upSourceRequest(quDaos.get(position).getSource_id());
            }
        });
    }

    /**
     * 描述  提交渠道
     *
     */
    private void upSourceRequest(int source_id) {
        showDialog("加载中");
        JSONObject requestJson = new JSONObject();
        try {
            // The body is {"sourceId":source_id,"type":2}. Status 200 closes dialogguanggao; any
            // other status shows the server's "info" and leaves the grid open.
            requestJson.put("sourceId", source_id);
            requestJson.put("type", 2);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String requestString = requestJson.toString();
        LogUtil.e(TAG, requestString);

        HttpUtil.doPostRequest(UrlPath.upSource, requestString, new MyCallBack() {

            @Override
            public void onError(String response) {
                tvLogin.setClickable(true);
                ToastUtil.showShortToast("source_id服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                tvLogin.setClickable(true);
                dismissDialog();
                LogUtil.e(TAG, "upsource返回" + response);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int status = responseJson.getInt("status");
                    if (200 == status) {
                        dialogguanggao.dismiss();

                    } else {
                        ToastUtil.showShortToast(responseJson.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

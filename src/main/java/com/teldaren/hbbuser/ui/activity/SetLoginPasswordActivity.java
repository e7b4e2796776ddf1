/*
 * Collects a phone number, an SMS code and a password typed twice, then posts them to an endpoint
 * chosen by the integer optype extra: 1 posts to setOrUpPayPwd and finishes on a 200 reply, 2
 * posts to registerQuick, and 3 posts to login with the social-account extras added. For 2 and 3,
 * a 200 reply is copied into MyApplication's static setters and then used for a TIM login. That
 * login's success fetches a source list shown in a grid dialog. Picking an entry posts upSource
 * and finishes with RESULT_OK. A 60-second countdown gates the send-code button, and a help dialog
 * can place a phone call.
 */
package com.teldaren.hbbuser.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.LaiYuan;
import com.teldaren.hbbuser.ui.adapter.CommonLVAdapter;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.KeyBoardUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.PushUtil;
import com.teldaren.hbbuser.utils.SharedPreUtil;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.teldaren.hbbuser.utils.ValidateUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置登录密码   optype 1是忘记密码，2是快速注册并登录，3是社交账户绑定手机号并登录
 */
public class SetLoginPasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SetLoginPasswordActivity";
    /**
     * Passed as the first argument to TIMManager.login in both IM login methods, so changing it
     * affects the quick-register path and the login path alike.
     */
    private static final int IM_SDK_APP_ID = 0;

    private Context mContext;
    private EditText etPhone;
    private EditText etCode;
    private TextView tv_send_code;
    private EditText et_new_password;
    private EditText et_sure_new_password;
    private TextView tv_next;
    /**
     * Created anew by countValid on each accepted send-code tap. It is cancelled on a network
     * error, on a non-200 code reply and in onDestroy. It stays null until the first valid send,
     * which is why the response handler checks it for null.
     */
    private CountDownTimer timer;
    private TextView get_code_problem_tv;
    /**
     * Holds the most recent help dialog so the OK and cancel listeners built in showAlertDialog
     * can dismiss it. The field is reassigned each time the dialog is shown.
     */
    private AlertDialog alertDialog;


    /**
     * Read once in onCreate with a default of 0 when the extra is absent. It selects the header
     * title, the status value sent with the code request and which submit request a tap on tv_next
     * runs.
     */
    private int optype;

    /**
     * These four are filled only when optype is 3 and stay null otherwise. requestRegAndLogin adds
     * them to the body only under the same condition.
     */
    private String openid;
    private String unionid;
    private String portrait;
    private String unick;

    /**
     * Backs the source grid and is indexed by grid position in the click handler. Each successful
     * source-list reply clears and refills this same list object rather than replacing it, so the
     * adapter built on it sees the new entries.
     */
    private ArrayList<LaiYuan> quDaos = new ArrayList<>();
    /**
     * Set by doHuoDiDiQuDaoDialog and dismissed by a successful upSourceRequest. It is null until
     * the first source list has been shown.
     */
    Dialog dialogguanggao;
    /**
     * Stays -1 unless a registration or login reply's data object carries register_status. In this
     * class it is only logged.
     */
    int register_status = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_login_password);

        mContext  = this;

        optype = getIntent().getIntExtra("optype",0);

        // The social-account extras are copied into fields here because the submit handler reads
        // them later, after the user has filled in the form.
        if (3 == optype) {
            openid = getIntent().getStringExtra("openid");
            unionid = getIntent().getStringExtra("unionid");
            portrait = getIntent().getStringExtra("portrait");//头像
            unick = getIntent().getStringExtra("unick");    //昵称
        }

        // initViewAndEvent chooses the title from optype, so optype has to be read before this
        // call. initViewAndData binds the input views and listeners that every click handler and
        // request method relies on.
        initViewAndEvent();
        initViewAndData();
    }

    private void initViewAndData() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_sure_new_password = (EditText) findViewById(R.id.et_sure_new_password);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        get_code_problem_tv = (TextView) findViewById(R.id.get_code_problem_tv);
        get_code_problem_tv.setOnClickListener(this);
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);

        ImageView iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        // Any optype other than 1, 2 or 3 sets no title and keeps whatever text the layout
        // defines.
        if(1 == optype) {
            title_tv.setText("设置密码");
        }
        else if (2 == optype) {
            title_tv.setText("快速注册");
        }
        else if (3 == optype) {
            title_tv.setText("快速绑定");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                KeyBoardUtil.hide(this);
                finish();
                break;
            case R.id.tv_send_code:
                // The button is disabled before requestCode runs so repeated taps cannot start
                // overlapping code requests or timers. requestCode re-enables it on a validation
                // failure, a network error or a non-200 reply, and the timer's onFinish re-enables
                // it after the countdown.
                tv_send_code.setEnabled(false);
                requestCode();
                break;
            case R.id.tv_next:
                // Each submit path re-enables tv_next on a validation failure and in every HTTP
                // callback, so the button is locked only while one attempt is pending.
                tv_next.setClickable(false);

                if (1 == optype) {
                    requestForgetPwd();
                }
                else if (2 == optype) {
                    //注册并登陆成功
                    requestRegQuick();
                }
                else if (3 == optype) {
                    //注册并登陆成功
                    requestRegAndLogin();
                }

                break;
            case R.id.get_code_problem_tv:
                showAlertDialog();
                break;
            default:
                break;
        }
    }

    //显示电话对话框
    private void showAlertDialog(){
        // Builds a non-cancelable dialog from a custom layout: it sets the title and message,
        // hides the invite-code field and wires OK to dialling and cancel to dismissing. The
        // listeners read the alertDialog field, which is assigned before show(), so it is set by
        // the time a button can be tapped.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = View.inflate(getApplicationContext(), R.layout.logindialog_content, null);
        ((TextView)view.findViewById(R.id.logindialog_title)).setText("提示");
        ((TextView)view.findViewById(R.id.logindialog_mess)).setText("请联系客服:"+"000-0000-0000");
        ((EditText)view.findViewById(R.id.et_yaoqingcode)).setVisibility(View.GONE);

        ((Button)view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // CALL_PHONE is a runtime permission from API 23 on, so only those devices go
                // through the AndPermission request. Older devices dial directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermissionForCall();
                }else {
                    toCall("000-0000-0000");
                }
            }
        });
        ((Button)view.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        // The window is adjusted after show(). Colour 0 gives a transparent background, and the
        // width is set to 0.8 of the display width, for example 1080 px gives 864 px, centred on
        // screen.
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        int width = window.getWindowManager().getDefaultDisplay().getWidth();
        attributes.width = (int) (0.8 * width);
        window.setAttributes(attributes);
    }

    /**
     * 拨打电话
     */
    private void checkPermissionForCall() {
        // Requests CALL_PHONE through AndPermission. If the system asks for a rationale, the
        // library's own rationale dialog is shown. A grant dials at once, and a denial is handled
        // by the fallback below.
        AndPermission.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(SetLoginPasswordActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        toCall("000-0000-0000");
                    }
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // This fallback dials if CALL_PHONE is held after all.
                        // toCall still checks CALL_PHONE, so without it nothing happens.
                        if (AndPermission.hasPermission(SetLoginPasswordActivity.this,
                                Manifest.permission.CALL_PHONE)) {
                            toCall("000-0000-0000");
                        }else {
                            ToastUtil.showShortToast("请在设置里面打开app所需要的权限!");
                        }
                    }
                })
                .start();
    }

    private void toCall(String phoneNumber) {
        // Builds an ACTION_CALL intent with a tel: URI. The permission check comes before
        // startActivity because ACTION_CALL without CALL_PHONE would fail. When the permission is
        // missing, the method returns silently.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    private void requestForgetPwd() {
        // Inputs are checked in a fixed order and the first failure wins. For example, an empty
        // phone number with mismatched passwords shows only the phone toast. Equality is compared
        // on the raw text, so passwords differing only in trailing spaces count as different.
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String new_password = et_new_password.getText().toString();
        String sure_new_password = et_sure_new_password.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("请先输入手机号码");
            tv_next.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast("请输入验证码");
            tv_next.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(new_password)) {
            ToastUtil.showShortToast("请输入新密码");
            tv_next.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(sure_new_password)) {
            ToastUtil.showShortToast("请重复输入新密码");
            tv_next.setClickable(true);
            return;
        }
        if (!new_password.equals(sure_new_password)) {
            ToastUtil.showShortToast("两次输入的密码不一致");
            tv_next.setClickable(true);
            return;
        }



        // A JSONException from put is only printed, and the request still goes out with whatever
        // keys were added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uph", phone);
            jsonObject.put("pwd", new_password);
            jsonObject.put("userType", 1);
            jsonObject.put("code", code);

            jsonObject.put("type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        LogUtil.e(TAG,"发起登录请求");
        showDialog("注册中");
        // The loading dialog is dismissed and tv_next re-enabled in both callbacks. A 200 status
        // finishes the activity without setting a result. Any other status toasts the server's
        // info text and leaves the form open for another try.
        HttpUtil.doPostRequest(UrlPath.setOrUpPayPwd, content, new MyCallBack() {
            @Override
            public void onError(String error) {
                tv_next.setClickable(true);
                ToastUtil.showShortToast("Reg服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                tv_next.setClickable(true);
                LogUtil.e(TAG,"登录请求返回"+response);
                JSONObject object;
                try {
                    // A reply that is not JSON, or lacks status or info, throws JSONException
                    // here. That is only printed, leaving the activity open with the button
                    // already re-enabled.
                    object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (200 == status) {
                        SetLoginPasswordActivity.this.finish();
                    }
                    else {
                        ToastUtil.showShortToast(object.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 快速注册登陆成功
     */
    private void requestRegQuick() {
        // Runs the same five checks in the same order as requestForgetPwd before building its own
        // request body.
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String new_password = et_new_password.getText().toString();
        String sure_new_password = et_sure_new_password.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("请先输入手机号码");
            tv_next.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast("请输入验证码");
            tv_next.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(new_password)) {
            ToastUtil.showShortToast("请输入新密码");
            tv_next.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(sure_new_password)) {
            ToastUtil.showShortToast("请重复输入新密码");
            tv_next.setClickable(true);
            return;
        }
        if (!new_password.equals(sure_new_password)) {
            ToastUtil.showShortToast("两次输入的密码不一致");
            tv_next.setClickable(true);
            return;
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uph", phone);
            jsonObject.put("pwd", new_password);
            jsonObject.put("type", 1);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        LogUtil.e(TAG,"发起登录请求");
        showDialog("注册中");
        // The reply is handled like the password reset one for errors. A 200 reply goes on to
        // store the account and log in to IM instead of finishing.
        HttpUtil.doPostRequest(UrlPath.registerQuick, content, new MyCallBack() {
            @Override
            public void onError(String error) {
                tv_next.setClickable(true);
                ToastUtil.showShortToast("Reg服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                tv_next.setClickable(true);
                LogUtil.e(TAG,"登录请求返回");
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (200 == status) {

                        //保存数据
                        if (new JSONObject(object.getString("data")).has("register_status")) {
                            register_status = new JSONObject(object.getString("data")).getInt("register_status");
                        }
                        String uid = "";
                        if (new JSONObject(object.getString("data")).has("uid")) {
                            uid = new JSONObject(object.getString("data")).getString("uid");
                        }
                        double lon = 0;
                        if (new JSONObject(object.getString("data")).has("lon")) {
                            lon = new JSONObject(object.getString("data")).getDouble("lon");
                        }
                        int sex = 0;
                        if (new JSONObject(object.getString("data")).has("sex")) {
                            sex = new JSONObject(object.getString("data")).getInt("sex");
                        }
                        int status1 = 0;
                        if (new JSONObject(object.getString("data")).has("status")) {
                            status1 = new JSONObject(object.getString("data")).getInt("status");
                        }
                        String uph = "";
                        if (new JSONObject(object.getString("data")).has("uph")) {
                            uph = new JSONObject(object.getString("data")).getString("uph");
                        }
                        int type = 0;
                        if (new JSONObject(object.getString("data")).has("type")) {
                            type = new JSONObject(object.getString("data")).getInt("type");
                        }
                        // The portrait and unick locals here shadow the fields of the same names,
                        // so the reply's values never overwrite the social-account data held by
                        // the activity.
                        String portrait = "";
                        if (new JSONObject(object.getString("data")).has("portrait")) {
                            portrait = new JSONObject(object.getString("data")).getString("portrait");
                        }
                        int referrer = 0;
                        if (new JSONObject(object.getString("data")).has("referrer")) {
                            referrer = new JSONObject(object.getString("data")).getInt("referrer");
                        }
                        String token = "";
                        if (new JSONObject(object.getString("data")).has("token")) {
                            token = new JSONObject(object.getString("data")).getString("token");
                        }
                        String name = "";
                        if (new JSONObject(object.getString("data")).has("name")) {
                            name = new JSONObject(object.getString("data")).getString("name");
                        }
                        int age=0;
                        if (new JSONObject(object.getString("data")).has("age")) {
                            age = new JSONObject(object.getString("data")).getInt("age");
                        }
                        int login=0;
                        if (new JSONObject(object.getString("data")).has("login")) {
                            login = new JSONObject(object.getString("data")).getInt("login");
                        }
                        String crtime="";
                        if (new JSONObject(object.getString("data")).has("crtime")) {
                            crtime = new JSONObject(object.getString("data")).getString("crtime");
                        }
                        int vid=0;
                        if (new JSONObject(object.getString("data")).has("vid")) {
                            vid = new JSONObject(object.getString("data")).getInt("vid");
                        }
                        double lat=0;
                        if (new JSONObject(object.getString("data")).has("lat")) {
                            lat = new JSONObject(object.getString("data")).getDouble("lat");
                        }
                        String unick="";
                        if (new JSONObject(object.getString("data")).has("unick")) {
                            unick = new JSONObject(object.getString("data")).getString("unick");
                        }
                        String user_sign="";
                        if (new JSONObject(object.getString("data")).has("user_sign")) {
                            user_sign = new JSONObject(object.getString("data")).getString("user_sign");
                        }
                        String rpStatus = "";
                        if (new JSONObject(object.getString("data")).has("rpStatus")) {
                            rpStatus = new JSONObject(object.getString("data")).getString("rpStatus");
                        }
                        String intRPTime = "";
                        if (new JSONObject(object.getString("data")).has("intRPTime")) {
                            intRPTime = new JSONObject(object.getString("data")).getString("intRPTime");
                        }
                        String rpId = "";
                        if (new JSONObject(object.getString("data")).has("rpId")) {
                            rpId = new JSONObject(object.getString("data")).getString("rpId");
                        }
                        LogUtil.i(TAG,"register_status:"+register_status);
                        LogUtil.i(TAG,"uid:"+uid);
                        LogUtil.i(TAG,"lon:"+lon);
                        LogUtil.i(TAG,"sex:"+sex);
                        LogUtil.i(TAG,"status:"+status1);
                        LogUtil.i(TAG,"uph:"+uph);
                        LogUtil.i(TAG,"type:"+type);
                        LogUtil.i(TAG,"portrait:"+portrait);
                        LogUtil.i(TAG,"referrer:"+referrer);
                        LogUtil.i(TAG,"name:"+name);
                        LogUtil.i(TAG,"age:"+age);
                        LogUtil.i(TAG,"login:"+login);
                        LogUtil.i(TAG,"crtime:"+crtime);
                        LogUtil.i(TAG,"vid:"+vid);
                        LogUtil.i(TAG,"lat:"+lat);
                        LogUtil.i(TAG,"unick:"+unick);

                        // The uid must be stored before the IM login starts, because
                        // requestSoruceList later reads it back through MyApplication.getUid() for
                        // its header.
                        MyApplication.setUid(uid);
                        MyApplication.setUser_sign(user_sign);
                        MyApplication.setLon(lon);
                        MyApplication.setSex(sex);
                        MyApplication.setStatus(status1);
                        MyApplication.setUph(uph);
                        MyApplication.setType(type);
                        MyApplication.setPortrait(portrait);
                        MyApplication.setReferrer(referrer);
                        // The token is written both to SharedPreUtil, which persists it, and to
                        // MyApplication for in-memory use.
                        SharedPreUtil.putString(getApplicationContext(), "token", token);
                        MyApplication.setToken(token);
                        MyApplication.setName(name);
                        MyApplication.setAge(age);
                        MyApplication.setLogin(login);
                        MyApplication.setCrtime(crtime);
                        MyApplication.setVid(vid);
                        MyApplication.setLat(lat);
                        MyApplication.setUnick(unick);


                        // rpStatus, intRPTime and rpId are stored only on this quick-register
                        // path. The login path in requestRegAndLogin leaves them untouched. The IM
                        // login that follows is what leads on to the source list and, finally, to
                        // finishing the screen.
                        MyApplication.setRpStatus(rpStatus);
                        MyApplication.setIntRPTime(intRPTime);
                        MyApplication.setRpId(rpId);

                        //注册完之后登录IM
                        rigisttentcent(uid, user_sign);



                    } else {
                        // On a non-200 status nothing is stored and no IM login is attempted. Only
                        // the server's info text is shown.
                        ToastUtil.showShortToast(object.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });





    }





    /**
     * 获取来源列表
     */
    private void requestSoruceList() {
        // Called only after a successful IM login. It posts an empty sourceId with the uid header,
        // and on success fills quDaos and opens the selection dialog.
        LogUtil.e(TAG, "MyApplication.getUid()=" + MyApplication.getUid());
        showDialog("加载中");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String content = jsonObject.toString();
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.sourceList, content, new MyCallBack() {

            @Override
            public void onResponse(String response) {
                tv_next.setClickable(true);
                dismissDialog();
                LogUtil.e(TAG, "sourcelist请求返回" + response);
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (200 == status) {
                        // Reads data.list. A missing source_id, click or source_name in any entry
                        // throws partway through the loop. That leaves quDaos partly filled and
                        // the dialog not shown.
                        JSONArray array = new JSONObject(object.getString("data")).getJSONArray("list");

                        // Clearing first keeps entries from an earlier reply from being appended
                        // twice if the list is fetched again.
                        quDaos.clear();// 获取新数据之前先清除旧数据
                        for (int i = 0; i < array.length(); i++) {
                            LaiYuan quDao = new LaiYuan();
                            quDao.setSource_id(array.getJSONObject(i).getInt("source_id"));
                            quDao.setClick(array.getJSONObject(i).getInt("click"));
                            quDao.setSource_name(array.getJSONObject(i).getString("source_name"));
                            quDaos.add(quDao);
                        }
                        LogUtil.e(TAG, quDaos.size() + "--quDaos.size()");
                        // Each successful reply builds and shows a new Dialog and replaces the
                        // dialogguanggao reference.
                        doHuoDiDiQuDaoDialog();

                    } else {
                        ToastUtil.showShortToast(object.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                tv_next.setClickable(true);
                ToastUtil.showShortToast("SoruceList服务器或网络异常");
                dismissDialog();
            }
        });
    }



    /**
     * 来源选择对话框
     */
    private void doHuoDiDiQuDaoDialog() {
        // The title feature is removed with requestFeature before setContentView, since that order
        // is required for the request to take effect.
        dialogguanggao = new Dialog(this);
        dialogguanggao.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogguanggao.setContentView(R.layout.dialog_qudaos_type);
        dialogguanggao.setTitle(null);
        // With both cancel routes disabled, the dialog can only close through a successful
        // upSourceRequest, so the user must pick a source to leave this step.
        dialogguanggao.setCancelable(false);
        dialogguanggao.setCanceledOnTouchOutside(false);// 点击别的地方不消失
        dialogguanggao.show();
        Window window = dialogguanggao.getWindow();
        //-----------------------可设置dialog的位置-----------------------------
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = window.getAttributes();
// 设置对话框居中显示
        window.setGravity(Gravity.CENTER);
        int width = window.getWindowManager().getDefaultDisplay().getWidth();
        // Same sizing as the help dialog but at 0.9 of the display width, for example 1080 px
        // gives 972 px.
        attributes.width = (int) (width * 0.9);
// 将属性设置给窗体
        window.setAttributes(attributes);


        GridView gridView = (GridView) dialogguanggao.findViewById(R.id.gv_orderinformation_googtype);
        final CommonLVAdapter quDaoAdapter = new CommonLVAdapter(this, quDaos);
        gridView.setAdapter(quDaoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped cell as selected and redraws the grid, then immediately posts
                // that entry's source_id. Every tap sends its own request, so tapping two entries
                // quickly sends two.
                quDaoAdapter.setSelected(position);
                quDaoAdapter.notifyDataSetChanged();
                LogUtil.i(TAG, Thread.currentThread().getName());
                upSourceRequest(quDaos.get(position).getSource_id());
            }
        });

    }

    /**
     * 更新来源
     */
    private void upSourceRequest(int source_id) {
        // Posts the chosen sourceId with type 2. Success closes the source dialog and finishes
        // with RESULT_OK and an empty intent. Failure only toasts, so the dialog stays up for
        // another choice.
        showDialog("加载中");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", source_id);
            jsonObject.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String content = jsonObject.toString();
        LogUtil.e(TAG, content);
        // Unlike the source-list request, this uses the plain post without the uid header.
        HttpUtil.doPostRequest(UrlPath.upSource, content, new MyCallBack() {

            @Override
            public void onResponse(String response) {
                tv_next.setClickable(true);
                dismissDialog();
                LogUtil.e(TAG, "upsource返回" + response);
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (200 == status) {
                        // Only this branch ends the registration and login flows with a result.
                        // The caller receives RESULT_OK only after a source has been saved.
                        dialogguanggao.dismiss();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showShortToast(object.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                tv_next.setClickable(true);
                ToastUtil.showShortToast("source_id服务器或网络异常");
                dismissDialog();
            }
        });
    }

    /**
     * 快速注册登陆一体
     */
    private void requestRegAndLogin() {
        // Uses the same validation as the other submit paths, then posts to the login endpoint. A
        // 200 reply is stored the same way as in requestRegQuick, minus the rp fields, and is
        // followed by tentcent.
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String new_password = et_new_password.getText().toString();
        String sure_new_password = et_sure_new_password.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("请先输入手机号码");
            tv_next.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast("请输入验证码");
            tv_next.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(new_password)) {
            ToastUtil.showShortToast("请输入新密码");
            tv_next.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(sure_new_password)) {
            ToastUtil.showShortToast("请重复输入新密码");
            tv_next.setClickable(true);
            return;
        }
        if (!new_password.equals(sure_new_password)) {
            ToastUtil.showShortToast("两次输入的密码不一致");
            tv_next.setClickable(true);
            return;
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uph", phone);
            jsonObject.put("pwd", new_password);
            jsonObject.put("code", code);
            jsonObject.put("type", 1);

            // Always true here, because onClick calls this method only for optype 3. A null extra
            // leaves its key out, since JSONObject.put with a null value removes the mapping.
            if (3 == optype) {
                jsonObject.put("wxid", openid);
                jsonObject.put("unionid", unionid);
                jsonObject.put("portrait",portrait);
                jsonObject.put("unick",unick);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        LogUtil.e(TAG,"发起登录请求");
        showDialog("登录中");
        // Error and non-200 handling match the quick-register request, with a loading text and
        // error toast of its own.
        HttpUtil.doPostRequest(UrlPath.login, content, new MyCallBack() {
            @Override
            public void onError(String error) {
                tv_next.setClickable(true);
                ToastUtil.showShortToast("Login服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                tv_next.setClickable(true);
                dismissDialog();
                LogUtil.e(TAG,"登录请求返回");
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (200 == status) {

                        //保存数据
                        if (new JSONObject(object.getString("data")).has("register_status")) {
                            register_status = new JSONObject(object.getString("data")).getInt("register_status");
                        }
                        String uid = "";
                        if (new JSONObject(object.getString("data")).has("uid")) {
                            uid = new JSONObject(object.getString("data")).getString("uid");
                        }
                        double lon = 0;
                        if (new JSONObject(object.getString("data")).has("lon")) {
                            lon = new JSONObject(object.getString("data")).getDouble("lon");
                        }
                        int sex = 0;
                        if (new JSONObject(object.getString("data")).has("sex")) {
                            sex = new JSONObject(object.getString("data")).getInt("sex");
                        }
                        int status1 = 0;
                        if (new JSONObject(object.getString("data")).has("status")) {
                            status1 = new JSONObject(object.getString("data")).getInt("status");
                        }
                        String uph = "";
                        if (new JSONObject(object.getString("data")).has("uph")) {
                            uph = new JSONObject(object.getString("data")).getString("uph");
                        }
                        int type = 0;
                        if (new JSONObject(object.getString("data")).has("type")) {
                            type = new JSONObject(object.getString("data")).getInt("type");
                        }
                        String portrait = "";
                        if (new JSONObject(object.getString("data")).has("portrait")) {
                            portrait = new JSONObject(object.getString("data")).getString("portrait");
                        }
                        int referrer = 0;
                        if (new JSONObject(object.getString("data")).has("referrer")) {
                            referrer = new JSONObject(object.getString("data")).getInt("referrer");
                        }
                        String token = "";
                        if (new JSONObject(object.getString("data")).has("token")) {
                            token = new JSONObject(object.getString("data")).getString("token");
                        }
                        String name = "";
                        if (new JSONObject(object.getString("data")).has("name")) {
                            name = new JSONObject(object.getString("data")).getString("name");
                        }
                        int age=0;
                        if (new JSONObject(object.getString("data")).has("age")) {
                            age = new JSONObject(object.getString("data")).getInt("age");
                        }
                        int login=0;
                        if (new JSONObject(object.getString("data")).has("login")) {
                            login = new JSONObject(object.getString("data")).getInt("login");
                        }
                        String crtime="";
                        if (new JSONObject(object.getString("data")).has("crtime")) {
                            crtime = new JSONObject(object.getString("data")).getString("crtime");
                        }
                        int vid=0;
                        if (new JSONObject(object.getString("data")).has("vid")) {
                            vid = new JSONObject(object.getString("data")).getInt("vid");
                        }
                        double lat=0;
                        if (new JSONObject(object.getString("data")).has("lat")) {
                            lat = new JSONObject(object.getString("data")).getDouble("lat");
                        }
                        String unick="";
                        if (new JSONObject(object.getString("data")).has("unick")) {
                            unick = new JSONObject(object.getString("data")).getString("unick");
                        }
                        String user_sign="";
                        if (new JSONObject(object.getString("data")).has("user_sign")) {
                            user_sign = new JSONObject(object.getString("data")).getString("user_sign");
                        }
                        LogUtil.i(TAG,"register_status:"+register_status);
                        LogUtil.i(TAG,"uid:"+uid);
                        LogUtil.i(TAG,"lon:"+lon);
                        LogUtil.i(TAG,"sex:"+sex);
                        LogUtil.i(TAG,"status:"+status1);
                        LogUtil.i(TAG,"uph:"+uph);
                        LogUtil.i(TAG,"type:"+type);
                        LogUtil.i(TAG,"portrait:"+portrait);
                        LogUtil.i(TAG,"referrer:"+referrer);
                        LogUtil.i(TAG,"name:"+name);
                        LogUtil.i(TAG,"age:"+age);
                        LogUtil.i(TAG,"login:"+login);
                        LogUtil.i(TAG,"crtime:"+crtime);
                        LogUtil.i(TAG,"vid:"+vid);
                        LogUtil.i(TAG,"lat:"+lat);
                        LogUtil.i(TAG,"unick:"+unick);

                        // As in the quick-register path, the uid is stored before tentcent so the
                        // later source-list request can read it back.
                        MyApplication.setUid(uid);
                        MyApplication.setUser_sign(user_sign);
                        MyApplication.setLon(lon);
                        MyApplication.setSex(sex);
                        MyApplication.setStatus(status1);
                        MyApplication.setUph(uph);
                        MyApplication.setType(type);
                        MyApplication.setPortrait(portrait);
                        MyApplication.setReferrer(referrer);
                        SharedPreUtil.putString(getApplicationContext(), "token", token);
                        MyApplication.setToken(token);
                        MyApplication.setName(name);
                        MyApplication.setAge(age);
                        MyApplication.setLogin(login);
                        MyApplication.setCrtime(crtime);
                        MyApplication.setVid(vid);
                        MyApplication.setLat(lat);
                        MyApplication.setUnick(unick);

                        //登录IM
                        tentcent(uid, user_sign);



                    } else {
                        ToastUtil.showShortToast(object.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Logs in to the TIM SDK with the returned uid as identifier and user_sign as the signature,
     * using a fixed tiny id. It runs the same steps as tentcent.
     */
    private void rigisttentcent(String uid, String user_sign) {
        TIMUser user = new TIMUser();
        // 设置tinyid
        user.setTinyId(9630);
        // 设置identifier
        user.setIdentifier(uid);

        TIMManager.getInstance().login(IM_SDK_APP_ID, user, user_sign,new TIMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.e(TAG, "IM模块登录成功----");
                // Push setup is reset only after the IM login succeeds, and only then does the
                // flow move on to the source list.
                PushUtil.getInstance().reset();// 设置推送
                requestSoruceList();
            }

            @Override
            public void onError(int code, String desc) {
                // A failed IM login only logs and toasts. The account data stored in MyApplication
                // stays, no source list is requested and the activity remains open with tv_next
                // enabled.
                LogUtil.e(TAG, "code:" + code);
                LogUtil.e(TAG, "desc:" + desc);
                LogUtil.e(TAG, "IM模块登录失败----");
                ToastUtil.showShortToast("服务器或网络异常");
            }
        });
    }

    /**
     * Performs the same IM login and follow-up as rigisttentcent for the social-account login
     * path.
     */
    private void tentcent(String uid, String user_sign) {
        TIMUser user = new TIMUser();
        // 设置tinyid
        user.setTinyId(9630);
        // 设置identifier
        user.setIdentifier(uid);

        TIMManager.getInstance().login(IM_SDK_APP_ID, user, user_sign,new TIMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.e(TAG, "IM模块登录成功----");
                PushUtil.getInstance().reset();// 设置推送
                requestSoruceList();
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.e(TAG, "code:" + code);
                LogUtil.e(TAG, "desc:" + desc);
                LogUtil.e(TAG, "IM模块登录失败----");
                ToastUtil.showShortToast("服务器或网络异常");
            }

        });
    }





    /**
     * 发送验证码
     */
    private void requestCode() {
        // The phone number is checked for presence and then with ValidateUtils.checkPhone. Each
        // failure re-enables the send button, since onClick disabled it.
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast("请输入手机号");
            tv_send_code.setEnabled(true);
            return;
        }
        if (!ValidateUtils.checkPhone(phone)) {
            ToastUtil.showShortToast("请输入正确的手机号");
            tv_send_code.setEnabled(true);
            return;
        }

        // The countdown starts before the request is sent, so the button text counts down while
        // the request is pending. The error and non-200 handlers cancel it again.
        countValid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uph", phone);
            jsonObject.put("type",1);
            // The status sent depends on optype: 1 sends 2, while 2 and 3 both send 1. Any other
            // optype sends no status key.
            if (1 == optype) {
                jsonObject.put("status", 2);
            }
            else if (2 == optype) {
                jsonObject.put("status", 1);
            }
            else if (3 == optype) {
                jsonObject.put("status", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        LogUtil.e(TAG, "登录请求验证码：" + content);
        LogUtil.i(TAG, ":" + UrlPath.sendPhoneValid);
        HttpUtil.doPostRequest(UrlPath.sendPhoneValid, content, new MyCallBack() {
            @Override
            public void onError(String error) {
                // timer cannot be null here, because countValid assigned it just before this
                // request was posted.
                timer.cancel();
                ToastUtil.showShortToast("服务器或网络异常");
                tv_send_code.setText("重新发送");
                tv_send_code.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "注册验证码返回" + response);
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    int status = object.getInt("status");
                    // Only a non-200 reply stops the countdown. A 200 reply leaves it running, so
                    // the button stays disabled until onFinish.
                    if (200 != status) {
                        ToastUtil.showShortToast(object.getString("info"));
                        if (timer != null) {
                            timer.cancel();
                            tv_send_code.setText("重新发送");
                            tv_send_code.setEnabled(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 显示剩余时间
     */
    private void countValid() {

        // Runs 60 seconds with one-second ticks. The remaining milliseconds are divided by 1000
        // with truncation, for example 59,990 ms gives 59, and single digits are zero-padded, so
        // 9,980 ms shows 获取验证码(09s).
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long count = millisUntilFinished / 1000;
                String strCount = "" + count;
                if (count < 10) {
                    strCount = "0" + count;
                }
                tv_send_code.setText(String.valueOf("获取验证码(" + strCount + "s)"));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button reads 重新发送 and becomes tappable again, which
                // is the normal way a second code can be requested.
                tv_send_code.setText("重新发送");
                tv_send_code.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from updating tv_send_code after the activity
        // has been destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }




}

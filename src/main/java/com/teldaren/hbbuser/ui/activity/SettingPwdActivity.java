/*
 * Runs a payment-password form in one of three modes, read from the pwdtype extra: 1 sets a
 * password, 2 recovers it using an SMS code, and 3 changes it using the old password. onCreate
 * reads the mode, then initViewAndEvent binds the header, then initViewAndData binds the fields,
 * sets their visibility and keeps the submit button enabled only while the required fields are
 * filled. On submit, mode 2 first verifies the SMS code with the server and only then calls
 * checkDataAndUpdate; the other modes call it directly. checkDataAndUpdate validates the two new
 * entries and posts them. Sending a code starts a 60-second countdown kept in the timer field,
 * which send failures and onDestroy cancel.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.KeyBoardUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPwdActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingPwdActivity";
    private Context mContext;
    /**
     * Is 0 when the extra is absent. That matches no branch: the title stays as initViewAndEvent
     * set it, the rows keep their layout visibility and no watcher changes tv_reg.
     */
    private int pwdtype;
    private TextView titletv, tv_phone_send, tv_reg;
    private LinearLayout ll_yanzheng, ll_newmima1, ll_newmima2, ll_oldmima;
    private EditText et_yanzheng, et_newmima1, et_newmima2, et_oldmima;
    /**
     * Replaced by each countValid call and cancelled in onDestroy, so onTick cannot write to the
     * label after the screen is gone.
     */
    private CountDownTimer timer;
    /**
     * Filled from the send-code reply in requestCode.
     */
    private String valid_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pwd);
        mContext = this;
        pwdtype = getIntent().getIntExtra("pwdtype", 0);
        LogUtil.e(TAG, "pwdtype==" + pwdtype);
        initViewAndEvent();
        // Must follow initViewAndEvent, because the mode switch calls titletv.setText and titletv
        // is assigned there; in the reverse order that call throws a NullPointerException.
        initViewAndData();
    }

    @Override
    protected void onDestroy() {
        // Still null if the user never asked for a code.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initViewAndData() {
        ll_yanzheng = (LinearLayout) findViewById(R.id.ll_yanzheng);
        et_yanzheng = (EditText) findViewById(R.id.et_yanzheng);
        // This watcher has no effect on tv_reg, so in mode 2 the button can be enabled while the
        // code is empty; toCheckYanZhengCode checks for an empty code instead.
        et_yanzheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_phone_send = (TextView) findViewById(R.id.tv_phone_send);
        tv_phone_send.setOnClickListener(this);
        ll_newmima1 = (LinearLayout) findViewById(R.id.ll_newmima1);
        et_newmima1 = (EditText) findViewById(R.id.et_newmima1);
        et_newmima1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Reads et_newmima2 and tv_reg, which are assigned later in this method; that works
            // because the watcher only runs on a text change. Example: in mode 3, with both new
            // entries filled and the old one empty, tv_reg stays disabled.
            @Override
            public void afterTextChanged(Editable s) {
                if (pwdtype == 1 || pwdtype == 2) {
                    if (et_newmima1.length() == 0 || et_newmima2.length() == 0) {
                        tv_reg.setEnabled(false);
                    } else {
                        tv_reg.setEnabled(true);
                    }
                }
                if (pwdtype == 3) {
                    if (et_newmima1.length() == 0 || et_newmima2.length() == 0 || et_oldmima.length() == 0) {
                        tv_reg.setEnabled(false);
                    } else {
                        tv_reg.setEnabled(true);
                    }
                }
            }
        });
        et_newmima2 = (EditText) findViewById(R.id.et_newmima2);
        et_newmima2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pwdtype == 1 || pwdtype == 2) {
                    if (et_newmima1.length() == 0 || et_newmima2.length() == 0) {
                        tv_reg.setEnabled(false);
                    } else {
                        tv_reg.setEnabled(true);
                    }
                }
                if (pwdtype == 3) {
                    if (et_newmima1.length() == 0 || et_newmima2.length() == 0 || et_oldmima.length() == 0) {
                        tv_reg.setEnabled(false);
                    } else {
                        tv_reg.setEnabled(true);
                    }
                }
            }
        });
        ll_newmima2 = (LinearLayout) findViewById(R.id.ll_newmima2);
        et_oldmima = (EditText) findViewById(R.id.et_oldmima);
        et_oldmima.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only in mode 3, the only mode that shows the old-password row.
                if (pwdtype == 3) {
                    if (et_newmima1.length() == 0 || et_newmima2.length() == 0 || et_oldmima.length() == 0) {
                        tv_reg.setEnabled(false);
                    } else {
                        tv_reg.setEnabled(true);
                    }
                }
            }
        });
        ll_oldmima = (LinearLayout) findViewById(R.id.ll_oldmima);
        tv_reg = (TextView) findViewById(R.id.tv_reg);
        tv_reg.setOnClickListener(this);
        // Mode 2 alone shows the SMS-code row, and mode 3 alone shows the old-password row.
        switch (pwdtype) {
            case 1:
                titletv.setText("设置支付密码");
                ll_yanzheng.setVisibility(View.GONE);
                ll_newmima1.setVisibility(View.VISIBLE);
                ll_newmima2.setVisibility(View.VISIBLE);
                ll_oldmima.setVisibility(View.GONE);
                tv_reg.setVisibility(View.VISIBLE);
                break;
            case 2:
                titletv.setText("找回支付密码");
                ll_yanzheng.setVisibility(View.VISIBLE);
                ll_newmima1.setVisibility(View.VISIBLE);
                ll_newmima2.setVisibility(View.VISIBLE);
                ll_oldmima.setVisibility(View.GONE);
                tv_reg.setVisibility(View.VISIBLE);
                break;
            case 3:
                titletv.setText("修改支付密码");
                ll_yanzheng.setVisibility(View.GONE);
                ll_newmima1.setVisibility(View.VISIBLE);
                ll_newmima2.setVisibility(View.VISIBLE);
                ll_oldmima.setVisibility(View.VISIBLE);
                tv_reg.setVisibility(View.VISIBLE);
                break;
        }
        // Opens the soft keyboard as the screen appears.
        KeyBoardUtil.show(this);
    }

    /**
     * Posts the phone number and the typed code to phoneVerify. Only a 200 reply goes on to
     * checkDataAndUpdate, so in mode 2 the new password is sent only after the code is accepted.
     * Any other status toasts the server's info text followed by a prompt to request a new code.
     */
    private void toCheckYanZhengCode() {
        String code = et_yanzheng.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast("请输入验证码");
            return;
        }
        JSONObject JO = new JSONObject();
        try {
            JO.put("uph", MyApplication.getUph());
            JO.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = JO.toString();
        LogUtil.e(TAG, "=" + UrlPath.phoneVerify);
        LogUtil.e(TAG, "验证-输入的验证码");
        showDialog("正在验证...");

        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.phoneVerify, json, new MyCallBack() {
            @Override
            public void onError(String msg) {
                dismissDialog();
                ToastUtil.showShortToast("PAY服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "响应succ:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("status");
                    if (code == 200) {
                        checkDataAndUpdate();
                    } else {
                        ToastUtil.showShortToast(jsonObject.getString("info") + "请重新获取验证码!");
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the stack trace; the dialog is already dismissed
                    // and the user sees no message.
                    e.printStackTrace();
                }
            }
        });

    }

    private void initViewAndEvent() {
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.layout_header_left);
        ll_back.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        titletv = (TextView) findViewById(R.id.title_tv);
        titletv.setText("设置支付密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                // Hides the keyboard before finishing so it does not stay over the previous
                // screen.
                KeyBoardUtil.hide(this);
                finish();
                break;
            case R.id.tv_phone_send://发验证码
                LogUtil.e(TAG, "click-requestCode()");
                requestCode();
                // Stays disabled until the countdown finishes or requestCode's failure paths
                // enable it again.
                tv_phone_send.setEnabled(false);
                break;
            case R.id.tv_reg:
                // Mode 2 goes through code verification first; every other value submits directly.
                if (pwdtype == 2) {
                    toCheckYanZhengCode();
                } else {
                    checkDataAndUpdate();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void requestCode() {
        // Calls countValid before sending, so timer is non-null when a failure callback cancels
        // it. Unlike the other requests, this one is sent with doPostRequest, with no uid header.
        final String uph = MyApplication.getUph();
        countValid();
        JSONObject JO = new JSONObject();
        try {
            JO.put("uph", uph);
            JO.put("type", 1);
            JO.put("status", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = JO.toString();
        LogUtil.e(TAG, "请求验证码：" + json);
        LogUtil.i(TAG, ":" + UrlPath.sendPhoneValid);
        HttpUtil.doPostRequest(UrlPath.sendPhoneValid, json, new MyCallBack() {
            @Override
            public void onError(String msg) {
                // A network failure stops the countdown and lets the user send again right away.
                timer.cancel();
                tv_phone_send.setText("重新发送");
                tv_phone_send.setEnabled(true);
            }

            @Override
            public void onResponse(String result) {
                LogUtil.e(TAG, "验证码返回");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("status");
                    if (200 == code) {
                        // The code sits inside data, which is itself a JSON string and is parsed
                        // again here.
                        valid_code = new JSONObject(jsonObject.getString("data")).getString("valid_code");
                        LogUtil.e(TAG, "Server返回的验证码");
                    } else {
                        // A non-200 reply resets the button the same way onError does. A parse
                        // failure resets nothing, so the button returns only when onFinish runs.
                        if (timer != null) {
                            timer.cancel();
                            tv_phone_send.setText("重新发送");
                            tv_phone_send.setEnabled(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void countValid() {
        // Counts down 60 seconds, one tick per second. Integer division gives whole seconds,
        // padded to two digits: 9400 ms gives 9, shown as "09".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long ms = millisUntilFinished / 1000;
                String hs = ms + "";
                if (ms < 10) {
                    hs = 0 + hs;
                }
                tv_phone_send.setText(String.valueOf("获取验证码(" + hs + "s)"));
            }

            @Override
            public void onFinish() {
                tv_phone_send.setText("重新发送");
                tv_phone_send.setEnabled(true);
            }
        };
        timer.start();
    }

    /**
     * Checks run in this order: the first entry is non-empty and has exactly 6 characters, the
     * second entry passes the same checks, then the two match; the first failure shows a toast and
     * stops. The old password in mode 3 is not checked for length here. On a 200 reply the screen
     * closes; otherwise the server's info text is shown.
     */
    private void checkDataAndUpdate() {
        String newpwd1 = et_newmima1.getText().toString();
        if (TextUtils.isEmpty(newpwd1)) {
            ToastUtil.showShortToast("请输入6位密码");
            return;
        }
        // Counts characters only, so any 6-character entry passes this check.
        if (newpwd1.length() != 6) {
            ToastUtil.showShortToast("请输入6位密码");
            return;
        }
        String newpwd2 = et_newmima2.getText().toString();
        if (TextUtils.isEmpty(newpwd2)) {
            ToastUtil.showShortToast("请确认输入6位密码");
            return;
        }
        // et_newmima2.length() equals newpwd2.length(), since both read the same text.
        if (et_newmima2.length() != 6) {
            ToastUtil.showShortToast("请确认输入6位密码");
            return;
        }
        if (!newpwd2.equals(newpwd1)) {
            ToastUtil.showShortToast("两次输入密码不一致");
            return;
        }
        JSONObject JO = new JSONObject();
        try {
            JO.put("uid", MyApplication.getUid());
            JO.put("payPwd", newpwd1);
            // Modes 1 and 2 both send type 2. Mode 3 sends type 1 together with the old password;
            // other modes add neither field.
            if (1 == pwdtype) {
                JO.put("type", 2);
            } else if (2 == pwdtype) {
                JO.put("type", 2);
            } else if (3 == pwdtype) {
                JO.put("type", 1);
                JO.put("oldPatPwd", et_oldmima.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "uid==" + MyApplication.getUid());
        String json = JO.toString();
        LogUtil.e(TAG, "设置新支付密码");
        showDialog("正在加载...");

        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.setOrUpPayPwd, json, new MyCallBack() {
            @Override
            public void onError(String msg) {
                dismissDialog();
                ToastUtil.showShortToast("PAY服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "生成订单响应succ:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("status");
                    if (code == 200) {
                        ToastUtil.showShortToast("设置成功");
                        KeyBoardUtil.hide(SettingPwdActivity.this);
                        finish();
                    } else {
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    // Parse failures show the same toast as a network error.
                    e.printStackTrace();
                    ToastUtil.showShortToast("PAY服务器或网络异常");
                }
            }
        });
    }

}

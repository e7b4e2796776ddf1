/*
 * Collects a company-to-company prepayment from the user, verifies their pay password, then
 * submits the transfer details. Each time the fragment resumes, it loads the receiving company's
 * name, bank, account and balance into read-only views. A tap on tv_kaipiao checks the three
 * inputs, requires an amount of at least 10000 and starts a password check with an empty password.
 * The server's answer decides the next step: open password setup, show the keypad, or go on to
 * submission. The keypad's input runs the same check again, and a pass calls requestAudit, which
 * reads the fields onClick stored earlier.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mock.alipay.Callback;
import com.mock.alipay.PasswordKeypad;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.ui.activity.SettingPwdActivity;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通企业转账
 */

public class PuTongEnterpriseFragment extends BaseFragment implements View.OnClickListener {
    // the fragment initialization parameter
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String TAG = "PuTongEnterpriseFragment";
    private TextView et_jinge;
    private TextView et_taitou;
    private TextView et_bank;
    private TextView et_account;
    private EditText et_fukuan;
    private EditText et_fukuanacount;
    private EditText et_shibie;
    private TextView tv_kaipiao;
    /**
     * pricejinge, price, fukuan and fukuanacount are written in onClick and read only later by
     * requestAudit, after one or two asynchronous password checks, so they hold the values from
     * the most recent valid tap.
     */
    private String pricejinge;
    private double price;
    /**
     * Created once in initView; shown only when the check returns "OK" and dismissed on "OK2" or
     * onPasswordCorrectly.
     */
    private PasswordKeypad mKeypad;
    private String fukuan;
    private String fukuanacount;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PuTongEnterpriseFragment newInstance(int sectionNumber) {
        // The section number goes into the arguments Bundle rather than a field, so the framework
        // can restore it when it recreates the fragment.
        PuTongEnterpriseFragment fragment = new PuTongEnterpriseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // Inflating with a null parent means the root view's own layout params are not applied
        // here; initView later reads mRootView, so this must run first.
        mRootView = inflater.inflate(R.layout.fragment_pu_tong_enterprise, null);
        return mRootView;
    }

    @Override
    public void initView() {
        et_jinge = (TextView) mRootView.findViewById(R.id.et_jinge);
        et_taitou = (TextView) mRootView.findViewById(R.id.et_taitou);
        et_bank = (TextView) mRootView.findViewById(R.id.et_bank);
        et_account = (TextView) mRootView.findViewById(R.id.et_account);
        et_fukuan = (EditText) mRootView.findViewById(R.id.et_fukuan);
        et_fukuanacount = (EditText) mRootView.findViewById(R.id.et_fukuanacount);
        et_shibie = (EditText) mRootView.findViewById(R.id.et_shibie);
        tv_kaipiao = (TextView) mRootView.findViewById(R.id.tv_kaipiao);
        tv_kaipiao.setOnClickListener(this);

        // 密码键盘
        mKeypad = new PasswordKeypad();
        // Once all six digits are entered, onInputCompleted passes them back through
        // toCheckIsPwdOrNot, now with a non-empty password, so the same server request both
        // detects and verifies the password.
        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new Callback() {
            @Override
            public void onInputCompleted(CharSequence password) {
                LogUtil.e(TAG, "输入之后再次验证：");
                toCheckIsPwdOrNot(password.toString());
            }

            @Override
            public void onForgetPassword() {
                // Forgotten password opens SettingPwdActivity with pwdtype 2; the "no password
                // set" response opens it with pwdtype 1.
                Intent intent2 = new Intent(mContext, SettingPwdActivity.class);
                intent2.putExtra("pwdtype", 2);
                startActivity(intent2);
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

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Running here rather than in initData reloads the receiving details each time the
        // fragment becomes visible, for example after returning from SettingPwdActivity.
        requestGongDuiGongConfrimInfo();
    }

    private void requestGongDuiGongConfrimInfo() {
        LogUtil.e(TAG, "请求内容---" + UrlPath.b2bAffirmPay);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("asid", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String contentppop = jsonObject.toString();
        LogUtil.e(TAG, contentppop);
        // Both callbacks dismiss this dialog first, so it closes on network failure as well as on
        // any response.
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.b2bAffirmPay, contentppop, new MyCallBack() {
            @Override
            public void onError(String e) {
                dismissDialog();
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String arg0) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // Statuses other than 200 are ignored without a message, and a malformed body
                    // is only printed, since the dialog is already closed.
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // Each key in data is optional; a missing key leaves that view's previous
                        // text in place rather than clearing it.
                        if (new JSONObject(jsonObject.getString("data")).has("companyName")) {
                            String companyName = new JSONObject(jsonObject.getString("data")).getString("companyName");
                            et_taitou.setText(companyName);//公司抬头
                        }
                        if (new JSONObject(jsonObject.getString("data")).has("bankName")) {
                            String bankName = new JSONObject(jsonObject.getString("data")).getString("bankName");
                            et_bank.setText(bankName);//开户行
                        }
                        if (new JSONObject(jsonObject.getString("data")).has("account")) {
                            String account = new JSONObject(jsonObject.getString("data")).getString("account");
                            et_account.setText(account);//卡号
                        }
                        if (new JSONObject(jsonObject.getString("data")).has("advance")) {
                            double advance = new JSONObject(jsonObject.getString("data")).getDouble("advance");
                            //金额
                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            String befochuliurlprice = df.format(advance);
                            et_jinge.setText(befochuliurlprice);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_kaipiao://开票去
                // Checks run in the order name, account, amount; the first empty one shows its
                // toast and stops, so later fields are not read.
                fukuan = et_fukuan.getText().toString();

                if (TextUtils.isEmpty(fukuan)) {
                    ToastUtil.showShortToast("请输入付款公司名称");
                    return;
                }
                fukuanacount = et_fukuanacount.getText().toString();
                if (TextUtils.isEmpty(fukuanacount)) {
                    ToastUtil.showShortToast("请输入付款公司账号");
                    return;
                }
                pricejinge = et_shibie.getText().toString();
                if (TextUtils.isEmpty(pricejinge)) {
                    ToastUtil.showShortToast("请输入预存金额");
                    return;
                }
                try {
                    // Double.parseDouble trims surrounding whitespace and accepts exponent forms,
                    // so "1e5" parses to 100000 and passes; text such as "abc" lands in the catch
                    // and gets the same toast as a too-small amount.
                    price = Double.parseDouble(pricejinge);
                } catch (NumberFormatException e) {
                    ToastUtil.showShortToast("请输入大于10000的金额");
                    return;
                }
                // Written as a negation so that a NaN price is also rejected. Exactly 10000
                // passes; an infinite price does not.
                if (!(price >= 10000) || Double.isInfinite(price)) {
                    ToastUtil.showShortToast("请输入大于10000的金额");
                    return;
                }
                //判断密码
               toCheckIsPwdOrNot("");
                break;
            default:
                break;
        }
    }

    private void toCheckIsPwdOrNot(String password) {

        JSONObject jsonObj = new JSONObject();
        try {

            jsonObj.put("uid", MyApplication.getUid());
            jsonObj.put("payPwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "uid==" + MyApplication.getUid());
        String contentpop = jsonObj.toString();
        LogUtil.e(TAG, "检查有无密码->>");
        showDialog("检测中...");
        // Unlike the other requests, this error path shows the toast before dismissing the dialog;
        // the order has no effect on the result.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.payPwdChecksum, contentpop, new MyCallBack() {

            public void onError(String arg0) {
                ToastUtil.showShortToast("PAY服务器或网络异常");
                dismissDialog();
            }

            public void onResponse(String arg0) {
                dismissDialog();
                LogUtil.e(TAG, "响应succ:" + arg0);
                try {
                    JSONObject json = new JSONObject(arg0);
                    int status = json.getInt("status");
                    if (status == 200) {
                        // data is parsed as a JSON string; only the inner status values "OK" and
                        // "OK2" trigger anything, and any other value does nothing.
                        JSONObject json2 = new JSONObject(json.getString("data"));
                        if (json2.has("status")) {
                            String result = new JSONObject(json.getString("data")).getString("status");
                            LogUtil.e(TAG, "result==" + result);
                            // Showing the keypad needs the host activity's FragmentManager, so a
                            // fragment detached while the request was in flight skips it.
                            if ("OK".equals(result) && getActivity() != null) {//初始密码
                                mKeypad.show(getActivity().getSupportFragmentManager(), "PasswordKeypad");
                            }
                            if ("OK2".equals(result)) {//校验成功
                                // Marks the entry correct and closes the keypad before submitting,
                                // so it is not left open over the submission dialog.
                                mKeypad.setPasswordState(true);
                                mKeypad.dismiss();
                               requestAudit();
                            }
                        }
                    } else if (status == 10064) {//没有设置过密码
                        Intent intent = new Intent(mContext, SettingPwdActivity.class);
                        intent.putExtra("pwdtype", 1);
                        startActivity(intent);
                    } else if (status == 10066) {//密码输入错误
                        // Reports the error on the keypad, which stays open; the next completed
                        // entry calls this method again with the new digits.
                        mKeypad.setPasswordState(false, "密码输入错误");
                    } else {
                        // Any other status shows the server's info text; if info is absent,
                        // getString throws and the catch below only prints it.
                        ToastUtil.showShortToast(json.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void requestAudit() {
        LogUtil.e(TAG, "请求内容---" + UrlPath.b2bAffirmPay);
        JSONObject jsonObject = new JSONObject();
        try {
            // These come from the fields set at the last valid tap; price is sent as a number,
            // e.g. an input of "15000" goes as 15000.0.
            jsonObject.put("company", fukuan);//公司名字
            jsonObject.put("account", fukuanacount);//公司账号
            jsonObject.put("price", price);//金额
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String contentppop = jsonObject.toString();
        LogUtil.e(TAG, contentppop);
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.submitPayBeforeInfo, contentppop, new MyCallBack() {
            @Override
            public void onError(String e) {
                dismissDialog();
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String arg0) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    int status = jsonObject.getInt("status");
                    // Only status 200 closes the host activity; the null check prevents a crash
                    // when the fragment was detached before the response arrived, and any other
                    // status leaves the screen open.
                    if (status == 200 && getActivity() != null) {//如果返回200 即认为资料提交成功
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

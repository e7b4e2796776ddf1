/*
 * Shows the payee details for a company-to-company prepayment and collects the payer's company
 * name, account and amount, then gates submission behind a pay-password check on the server. Each
 * resume reloads the payee name, bank, account and advance into the read-only views. A click on
 * tv_kaipiao validates the inputs, stores them in fields and calls toCheckIsPwdOrNot with an empty
 * password. A server reply of "OK" opens the keypad, and the entered password goes through the
 * same check again. "OK2" leads to requestAudit, which posts the stored fields and finishes the
 * host activity on success.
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

public class ZhuanYongEnterpriseFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String TAG="ZhuanYongEnterpriseFragment";

    private TextView et_jinge;
    private TextView et_taitou;
    private TextView et_bank;
    private TextView et_account;
    private EditText et_fukuan;
    private EditText et_fukuanacount;
    private EditText et_shibie;
    private TextView tv_kaipiao;

    private PasswordKeypad mKeypad;

    /**
     * These four fields are written by onClick and read later by requestAudit, after one or two
     * network round trips. requestAudit therefore sends whatever the last click that passed
     * validation stored, even if the inputs were edited since.
     */
    private String fukuan;
    private String fukuanacount;
    private String pricejinge;
    /**
     * Holds the parsed amount. When requestAudit runs it is finite and at least 10000, because
     * onClick returns before the password check otherwise.
     */
    private double price;

    public ZhuanYongEnterpriseFragment() {
    }
    /**
     * The section number is only put into the arguments Bundle; nothing in this class reads it
     * back.
     */
    public static ZhuanYongEnterpriseFragment newInstance(int sectionNumber) {
        ZhuanYongEnterpriseFragment fragment = new ZhuanYongEnterpriseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View bindLayout(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.fragment_zhuan_yong_enterprise, null);
        return mRootView;
    }

    @Override
    public void initView() {
        // The first four views are only filled from the server response in
        // requestGongDuiGongConfrimInfo. The three EditTexts are the user inputs that onClick
        // reads.
        et_jinge = (TextView) mRootView.findViewById(R.id.et_jinge);
        et_taitou = (TextView) mRootView.findViewById(R.id.et_taitou);
        et_bank = (TextView) mRootView.findViewById(R.id.et_bank);
        et_account = (TextView) mRootView.findViewById(R.id.et_account);
        et_fukuan = (EditText) mRootView.findViewById(R.id.et_fukuan);
        et_fukuanacount = (EditText) mRootView.findViewById(R.id.et_fukuanacount);
        et_shibie = (EditText) mRootView.findViewById(R.id.et_shibie);
        tv_kaipiao = (TextView) mRootView.findViewById(R.id.tv_kaipiao);
        tv_kaipiao.setOnClickListener(this);

        // One keypad instance is created per initView and reused for every password attempt. Its
        // callback routes completed input back into the same server check.
        mKeypad = new PasswordKeypad();

        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new Callback() {
            @Override
            public void onCancel() {
            }
            @Override
            public void onInputCompleted(CharSequence password) {
                LogUtil.e(TAG, "输入之后再次验证");
                // This is the second pass of the check, now with the real password. The server
                // answers "OK2" when the password matches and status 10066 when it does not.
                toCheckIsPwdOrNot(password.toString());
            }
            @Override
            public void onForgetPassword() { //忘记密码->设置密码
                Intent intent = new Intent(mContext, SettingPwdActivity.class);
                // pwdtype 2 marks the forgot-password path, while the not-yet-set path at status
                // 10064 sends 1.
                intent.putExtra("pwdtype", 2);
                startActivity(intent);
            }
            @Override
            public void onPasswordCorrectly() {//密码正确之后关闭键盘
                mKeypad.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the request runs in onResume rather than once in initData, the payee details
        // reload every time the user returns, for example from SettingPwdActivity.
        requestGongDuiGongConfrimInfo();
    }
    private void requestGongDuiGongConfrimInfo() {
        LogUtil.e(TAG, "请求内容---" + UrlPath.b2bAffirmPay);
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is always the fixed object with asid set to 1.
            jsonObject.put("asid", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        LogUtil.e(TAG, params);
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.b2bAffirmPay, params, new MyCallBack() {
            @Override
            public void onError(String errorInfo) {
                dismissDialog();
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // "data" is read as a string and parsed again for each key. Any key that
                        // is missing leaves its view unchanged, and a status other than 200
                        // changes nothing on screen.
                        if (new JSONObject(jsonObject.getString("data")).has("companyName")) {
                            String companyName = new JSONObject(jsonObject.getString("data")).getString("companyName");
                            et_taitou.setText(companyName);
                        }
                        if (new JSONObject(jsonObject.getString("data")).has("bankName")) {
                            String bankName = new JSONObject(jsonObject.getString("data")).getString("bankName");
                            et_bank.setText(bankName);
                        }
                        if (new JSONObject(jsonObject.getString("data")).has("account")) {
                            String account = new JSONObject(jsonObject.getString("data")).getString("account");
                            et_account.setText(account);
                        }
                        if (new JSONObject(jsonObject.getString("data")).has("advance")) {
                            double advance = new JSONObject(jsonObject.getString("data")).getDouble("advance");
                            // The pattern gives grouping and exactly two decimals. For example,
                            // 12345.6 becomes "12,345.60" and 0 becomes "0.00".
                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            String priceformat = df.format(advance);
                            et_jinge.setText(priceformat);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, since the loading dialog was already
                    // dismissed above.
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void initData() {
    }
    @Override
    public void onClick(View v) {
        // tv_kaipiao is the only view registered with this listener in initView.
        if (v.getId()==R.id.tv_kaipiao){
            fukuan = et_fukuan.getText().toString();
            // The fields are checked in this order, and the first empty one shows its toast and
            // stops the submit.
            if (TextUtils.isEmpty(fukuan)){
                ToastUtil.showShortToast("请输入付款公司名称");
                return;
            }
            fukuanacount=et_fukuanacount.getText().toString();
            if (TextUtils.isEmpty(fukuanacount)){
                ToastUtil.showShortToast("请输入付款公司账号");
                return;
            }
            pricejinge=et_shibie.getText().toString();
            if (TextUtils.isEmpty(pricejinge)){
                ToastUtil.showShortToast("请输入预存金额");
                return;
            }
            try {
                // Text such as "abc" lands in the catch and gets the same message as an empty
                // field. "10000" parses to 10000.0 and passes the next check, while "9999.99"
                // parses but fails it.
                price=Double.parseDouble(pricejinge);
            } catch (NumberFormatException e) {
                ToastUtil.showShortToast("请输入预存金额");
                return;
            }
            // The negated comparison also rejects NaN, which parseDouble accepts from the text
            // "NaN". Any finite value from 10000 upward passes.
            if (!(price>=10000) || Double.isInfinite(price)){
                ToastUtil.showShortToast("请输入大于10000的金额");
                return;
            }
            // The empty password asks the server whether one is set at all, so no keypad is shown
            // yet.
            toCheckIsPwdOrNot("");//检查密码是否存在，不存在时返回10064
        }
    }
    /**
     * 检查密码是否设置
     */
    private void toCheckIsPwdOrNot(final String pass) {
        // Both passes use this body: payPwd is empty from onClick and holds the entered digits
        // when called from the keypad callback.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("uid", MyApplication.getUid());
            jsonObject.put("payPwd", pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG,"uid=="+MyApplication.getUid());
        String params = jsonObject.toString();
        LogUtil.e(TAG, "检查有无密码->>");
        showDialog("检测中...");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.payPwdChecksum, params, new MyCallBack() {
            @Override
            public void onError(String errorInfo) {
                ToastUtil.showShortToast("PAY服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "响应succ:" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        if (new JSONObject(jsonObject.getString("data")).has("status")) {
                            String result = new JSONObject(jsonObject.getString("data")).getString("status");
                            LogUtil.e(TAG,"result=="+result);
                            // The keypad is shown only while the fragment is attached, because it
                            // needs the activity's fragment manager.
                            if ("OK".equals(result) && getActivity() != null){
                                mKeypad.show(getActivity().getSupportFragmentManager(), "PasswordKeypad");
                            }
                            if ("OK2".equals(result)){//密码正确
                                // The keypad is marked correct and closed before the submission
                                // request starts.
                                mKeypad.setPasswordState(true);
                                mKeypad.dismiss();
                                requestAudit();
                            }
                        }
                    } else if (status == 10064) {
                        // Status 10064 means no password exists yet, so the user is sent to set
                        // one instead of seeing the keypad.
                        Intent intent = new Intent(mContext, SettingPwdActivity.class);
                        intent.putExtra("pwdtype", 1);
                        startActivity(intent);
                    } else if (status == 10066) {//密码错误
                        // The keypad stays open with the error message, so the next completed
                        // input triggers another check.
                        mKeypad.setPasswordState(false, "密码输入错误");
                    }
                    else {
                        // Any other status shows the server's "info" text. If that key is absent,
                        // getString throws, and the catch below swallows it silently.
                        ToastUtil.showShortToast(jsonObject.getString("info"));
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
            // These values come from the fields stored by the last validated click, so the
            // company, account and price match what passed the checks in onClick.
            jsonObject.put("company", fukuan);
            jsonObject.put("account", fukuanacount);
            jsonObject.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        LogUtil.e(TAG, params);
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.submitPayBeforeInfo, params, new MyCallBack() {
            @Override
            public void onError(String errorInfo) {
                dismissDialog();
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // Only status 200 with an attached activity closes the screen. Any other
                    // status leaves the user here with no message.
                    if (status == 200 && getActivity() != null) {
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

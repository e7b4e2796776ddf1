/*
 * Runs the settings screen. Each row's tap is sent to one click handler, which opens another
 * screen for most rows and shows a toast for two of them. The payment-password row first asks the
 * server whether a password exists. The reply opens SettingPwdActivity in change mode (pwdtype 3)
 * or set mode (pwdtype 1). A progress dialog from BaseActivity is shown before that request and
 * dismissed in both callbacks.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.utils.APKVersionCodeUtils;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingActivity";
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        // Must run after setContentView, because findViewById searches the inflated layout; called
        // earlier, every lookup returns null and the first setOnClickListener throws a
        // NullPointerException.
        initViewAndEvent();
    }

    /**
     * Registers this activity as the single OnClickListener for the header and every row, so
     * onClick tells them apart only by view id; an id added to the layout but not wired here never
     * reaches onClick.
     */
    private void initViewAndEvent() {
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.layout_header_left);
        ll_back.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView titletv = (TextView) findViewById(R.id.title_tv);
        titletv.setText("设置");

        LinearLayout ll_systemmess = (LinearLayout) findViewById(R.id.ll_systemmess);
        ll_systemmess.setOnClickListener(this);
        LinearLayout ll_soundtips = (LinearLayout) findViewById(R.id.ll_soundtips);
        ll_soundtips.setOnClickListener(this);
        LinearLayout ll_miandarao = (LinearLayout) findViewById(R.id.ll_miandarao);
        ll_miandarao.setOnClickListener(this);

        LinearLayout ll_paypwd = (LinearLayout) findViewById(R.id.ll_paypwd);
        ll_paypwd.setOnClickListener(this);

        LinearLayout ll_share_app = (LinearLayout) findViewById(R.id.ll_share_app);
        ll_share_app.setOnClickListener(this);
        TextView tv_currentvname = (TextView) findViewById(R.id.tv_currentvname);
        // Shows the app's version name, read at runtime through APKVersionCodeUtils rather than
        // from the layout.
        tv_currentvname.setText(APKVersionCodeUtils.getVerName(this));

        LinearLayout ll_guanzhusiji = (LinearLayout) findViewById(R.id.ll_guanzhusiji);
        ll_guanzhusiji.setOnClickListener(this);
        LinearLayout ll_guanzhudaijia = (LinearLayout) findViewById(R.id.ll_guanzhudaijia);
        ll_guanzhudaijia.setOnClickListener(this);
        LinearLayout ll_guanzhuhour = (LinearLayout) findViewById(R.id.ll_guanzhuhour);
        ll_guanzhuhour.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case fall to default and do nothing; the two rows that are not ready only
        // show a toast and start no activity.
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.ll_systemmess://系统消息
                Intent mintent1 = new Intent(this, MessActivity.class);
                startActivity(mintent1);
                break;
            case R.id.ll_soundtips://声音提醒
                Intent mintent2 = new Intent(this, SoundTipsActivity.class);
                startActivity(mintent2);
                break;
            case R.id.ll_miandarao://勿打扰时段
                Intent mintent3 = new Intent(this, MianDaRaoActivity.class);
                startActivity(mintent3);
                break;
            case R.id.ll_paypwd://设置支付密码
                // Passes an empty code, so the request only carries the uid plus an empty payPwd;
                // the reply's status, handled in toCheckIsPwdOrNot, decides which screen opens.
                toCheckIsPwdOrNot("");
                break;
            case R.id.ll_share_app://分享APP
                Intent mintent4 = new Intent(this, ShareAppActivity.class);
                // The integer extras here and below are read by the target activities, which
                // decide what the values mean.
                mintent4.putExtra("sharetype", 2);
                startActivity(mintent4);
                break;
            case R.id.ll_guanzhusiji://关注过的司机
                Intent mintent5 = new Intent(this, FollowActivity.class);
                mintent5.putExtra("followtype", 2);
                startActivity(mintent5);
                break;
            case R.id.ll_guanzhudaijia:
                ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                break;
            case R.id.ll_guanzhuhour:
                ToastUtil.showShortToast("功能尚未完善，敬请期待！");
                break;

            default:
                break;
        }
    }

    /**
     * Builds {uid, payPwd}, shows the dialog and posts to payPwdChecksum with the uid in a header.
     * Outcomes: status 200 with data.status "OK" opens SettingPwdActivity with pwdtype 3; status
     * 10064 opens it with pwdtype 1; status 10066 is only logged; any other status toasts the
     * server's info text.
     */
    private void toCheckIsPwdOrNot(String code) {
        JSONObject JO = new JSONObject();
        try {
            JO.put("uid", MyApplication.getUid());
            JO.put("payPwd", code);
        } catch (JSONException e) {
            // If a put fails, the request is still sent with whatever fields were added before the
            // failure.
            e.printStackTrace();
        }
        LogUtil.e(TAG, "uid==" + MyApplication.getUid());
        String json = JO.toString();
        LogUtil.e(TAG, "检查有无密码->>" + json);
        showDialog("检测中...");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.payPwdChecksum, json, new MyCallBack() {
            @Override
            public void onError(String msg) {
                ToastUtil.showShortToast("PAY服务器或网络异常");
                dismissDialog();
            }

            @Override
            public void onResponse(String result) {
                // Dismissed before parsing, so the dialog closes even when parsing throws below.
                dismissDialog();
                LogUtil.e(TAG, "响应succ:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("status");
                    if (code == 200) {
                        // The data field holds a JSON object encoded as a string, so it is parsed
                        // again. If it has no status key, nothing happens. If it is not such a
                        // string, the JSONException goes to the catch and shows the parse-error
                        // toast.
                        if (new JSONObject(jsonObject.getString("data")).has("status")) {
                            String status = new JSONObject(jsonObject.getString("data")).getString("status");
                            LogUtil.e(TAG, "result==" + status);
                            if ("OK".equals(status)) {//跳转到密码修改状态
                                Intent mintent = new Intent(SettingActivity.this, SettingPwdActivity.class);
                                mintent.putExtra("pwdtype", 3);
                                startActivity(mintent);
                            }
                            if ("OK2".equals(status)) {
                            }
                        }
                    } else if (code == 10064) {
                        //支付密码不存在
                        Intent mintent = new Intent(SettingActivity.this, SettingPwdActivity.class);
                        // Mode 1 opens the form without the old-password field, to create a first
                        // password.
                        mintent.putExtra("pwdtype", 1);
                        startActivity(mintent);
                    } else if (code == 10066) {
                        //支付密码错误
                        LogUtil.e(TAG, "支付密码错误");
                    } else {
                        // If info is missing, getString throws and the catch shows the parse-error
                        // toast instead.
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast("数据解析异常，请稍后重试");
                }
            }
        });
    }

}

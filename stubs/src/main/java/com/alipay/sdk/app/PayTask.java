package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service: its cashier is the Alipay app or a
 * fixed remote page). Nothing is ever paid here: every payment answers "not completed" (6001).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};result={};memo={支付未完成}";
    }
}

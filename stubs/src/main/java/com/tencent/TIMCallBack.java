package com.tencent;

/** Stand-in for the Tencent IM SDK (needs Tencent's IM servers): result of a call. */
public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}

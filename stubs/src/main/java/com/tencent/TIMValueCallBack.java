package com.tencent;

/** Stand-in for the Tencent IM SDK (needs Tencent's IM servers): the answer to a request. */
public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}

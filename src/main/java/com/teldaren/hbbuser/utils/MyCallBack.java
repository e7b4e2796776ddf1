package com.teldaren.hbbuser.utils;

/**
 * HttpUtil 的回调，两个方法都在主线程执行
 */
public interface MyCallBack {

    /**
     * 网络或服务器异常
     */
    void onError(String error);

    /**
     * 服务器返回的原始内容
     */
    void onResponse(String response);
}

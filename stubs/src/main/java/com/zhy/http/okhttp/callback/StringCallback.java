package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/** Stand-in for okhttputils 2.6 (not served): the answer of a request as text. */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}

/*
 * Sends the request asynchronously and reports on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils 2.6 (not served): runs the request on okhttp3 and tells the callback
 * on the main thread; a reply other than 2xx is an error.
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The id is always 0 in this stub, whereas okhttputils passes the id set
                        // on the request builder.
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callback.onResponse(body, 0);
                        } else {
                            callback.onError(call, new IOException("request failed, response's code is: " + code), 0);
                        }
                    }
                });
            }
        });
    }
}

/*
 * Sends JSON bodies by POST through one shared OkHttpClient, with no extra header, a uid header or
 * a stored token header, and hands the outcome to a MyCallBack. Requests run asynchronously
 * through enqueue; the response code and body are read on OkHttp's worker thread, and both
 * outcomes are then posted through a main-looper Handler so callbacks can update views.
 */
package com.teldaren.hbbuser.utils;

import android.os.Handler;
import android.os.Looper;

import com.teldaren.hbbuser.application.MyApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：POST JSON，结果在主线程回调 MyCallBack
 */
public class HttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by all calls so connections and threads are pooled; connecting may take up to 10 s
     * and each read up to 20 s before onFailure is called.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 不带身份的请求
     */
    public static void doPostRequest(String url, String json, MyCallBack callBack) {
        post(new Request.Builder(), url, json, callBack);
    }

    /**
     * uid 放在请求头，json 为请求体
     */
    public static void doUidHeaderPostReaquest(String uid, String url, String json, MyCallBack callBack) {
        // A null uid is sent as an empty value, since OkHttp rejects null header values.
        post(new Request.Builder().header("uid", uid == null ? "" : uid), url, json, callBack);
    }

    /**
     * 保存的 token 放在请求头（token 登录）
     */
    public static void doTokenPostReaquest(String url, String json, MyCallBack callBack) {
        // The token is read from shared preferences on each call, so a newly saved token is used
        // at once; with none saved the header is empty.
        String token = SharedPreUtil.getString(MyApplication.getContext(), "token", "");
        post(new Request.Builder().header("token", token), url, json, callBack);
    }

    private static void post(Request.Builder builder, String url, String json, final MyCallBack callBack) {
        Request request = builder.url(url).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network errors and timeouts reach onError as the exception's toString
                        // text.
                        callBack.onError(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read fully here, off the main thread; string() consumes it, so it
                // can be read only once.
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 200 counts as success; a 500 reaches onError as "HTTP 500" and
                        // its body is dropped.
                        if (code == 200) {
                            callBack.onResponse(body);
                        } else {
                            callBack.onError("HTTP " + code);
                        }
                    }
                });
            }
        });
    }
}

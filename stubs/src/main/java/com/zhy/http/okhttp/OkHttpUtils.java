package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for okhttputils 2.6 (not served): builds form and multipart posts and hands them on
 * to okhttp3; answers arrive on the main thread.
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }
}

package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Umeng share (not served; a sign-in and share service). A share reaches the
 * platforms named in the system property "umeng.share" (e.g. "WEIXIN,WEIXIN_CIRCLE": their apps
 * are on this device): it answers onResult and the link is added to {@link #shared} as
 * "PLATFORM url", what the platform received. To any other platform it fails, as the real
 * service does without the app.
 */
public class ShareAction {

    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The links shared, the latest last. */
    public static final List<String> shared = new ArrayList<String>();

    public void share() {
        final boolean installed = Arrays.asList(System.getProperty("umeng.share", "").split(",")).contains(platform.name());
        if (installed) {
            shared.add(platform + " " + web.toUrl());
        }
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (installed) {
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, new IllegalStateException(platform + " app is not installed: " + web.toUrl()));
                }
            }
        });
    }
}

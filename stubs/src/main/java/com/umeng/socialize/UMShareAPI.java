package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng share (not served; a sign-in and share service). WeChat sign-in answers
 * with the WeChat account set in the system property "umeng.wechat" as
 * "openid,unionid,name,iconurl" (the account signed in to the WeChat app); with none set, no
 * WeChat app is on this device, so sign-in fails, as the real service does without the app.
 * Other platforms fail the same way.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final String[] account = System.getProperty("umeng.wechat", "").split(",", -1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform != SHARE_MEDIA.WEIXIN || account.length != 4) {
                    listener.onError(platform, 0, new IllegalStateException(platform + " app is not installed"));
                    return;
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put("openid", account[0]);
                data.put("unionid", account[1]);
                data.put("uid", account[1]);
                data.put("name", account[2]);
                data.put("iconurl", account[3]);
                listener.onComplete(platform, 2, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (needs Tencent's IM servers): the session of the logged-in
 * user. Login succeeds for an identifier with a user signature and fails without one; results
 * arrive later on the main thread, as from the real service.
 */
public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>();
    private String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(int sdkAppId, final TIMUser user, final String userSig, final TIMCallBack callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(user.getIdentifier()) || TextUtils.isEmpty(userSig)) {
                    callBack.onError(70001, "identifier or user signature missing");
                } else {
                    loginUser = user.getIdentifier();
                    callBack.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loginUser = "";
                callBack.onSuccess();
            }
        });
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }
}

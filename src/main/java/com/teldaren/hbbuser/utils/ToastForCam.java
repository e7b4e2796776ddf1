package com.teldaren.hbbuser.utils;

import android.content.Context;

/**
 * 拍照页的短时提示，交给 ToastUtil 的共用 Toast 显示
 */
public class ToastForCam {

    /**
     * ToastUtil 用应用 Context 显示，context 不再需要
     */
    public static void showShort(Context context, String msg) {
        ToastUtil.showShortToast(msg);
    }
}

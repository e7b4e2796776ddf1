/*
 * Wraps android.util.Log so error and info output can be turned off by clearing the public isDebug
 * flag.
 */
package com.teldaren.hbbuser.utils;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出
 */
public final class LogUtil {

    public static boolean isDebug = true;

    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text null.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}

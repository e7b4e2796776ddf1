/*
 * Reads this app's own package info from the PackageManager to report its version code and version
 * name, each falling back to a default when the lookup throws.
 */
package com.teldaren.hbbuser.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 当前安装包的版本号与版本名
 */
public class APKVersionCodeUtils {

    /**
     * versionCode，取不到时为0
     */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 requests only the basic PackageInfo, which already carries versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * versionName，取不到时为""
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}

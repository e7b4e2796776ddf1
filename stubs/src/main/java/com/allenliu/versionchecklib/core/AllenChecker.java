package com.allenliu.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for versionchecklib (not served): starts a version check. With only-download set,
 * the update dialog opens at once with the given download address; otherwise the check service
 * is started with the parameters.
 */
public class AllenChecker {

    public static final String VERSION_PARAMS = "VERSION_PARAMS";

    public static void startVersionCheck(Context context, VersionParams params) {
        if (params.onlyDownload) {
            context.startActivity(new Intent(context, params.downloadActivity)
                    .putExtra(VERSION_PARAMS, params)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            context.startService(new Intent(context, params.service).putExtra(VERSION_PARAMS, params));
        }
    }
}

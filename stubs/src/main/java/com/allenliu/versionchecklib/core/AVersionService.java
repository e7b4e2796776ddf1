package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for versionchecklib (not served): the service that checks the version; the app's
 * subclass reads the check's answer in onResponses.
 */
public abstract class AVersionService extends Service {

    public abstract void onResponses(AVersionService service, String response);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

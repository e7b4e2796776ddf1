package com.teldaren.hbbuser.cherkversion;

import android.content.Intent;

import com.allenliu.versionchecklib.core.AVersionService;
import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;

/**
 * Version-check service. The app has already decided that an update exists before the check is
 * started, so the answer only opens the update dialog with the parameters the check came with.
 */
public class UpdateService extends AVersionService {
    private VersionParams versionParams;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            versionParams = (VersionParams) intent.getSerializableExtra(AllenChecker.VERSION_PARAMS);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onResponses(AVersionService service, String response) {
        Intent intent = new Intent(this, CustomVersionDialogActivity.class);
        intent.putExtra(AllenChecker.VERSION_PARAMS, versionParams);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }
}

package com.teldaren.hbbuser.cherkversion;

import com.allenliu.versionchecklib.core.VersionDialogActivity;

/**
 * Update dialog of the version check; the caller sets the two statics before starting the check.
 * customVersionDialogIndex is the dialog look asked for (VersionDialogActivity draws a single
 * look, so it does not change the dialog). With isForceUpdate the app closes together with the
 * dialog, so it cannot be used without updating.
 */
public class CustomVersionDialogActivity extends VersionDialogActivity {
    public static int customVersionDialogIndex;
    public static boolean isForceUpdate;

    @Override
    public void finish() {
        if (isForceUpdate) {
            finishAffinity();
        } else {
            super.finish();
        }
    }
}

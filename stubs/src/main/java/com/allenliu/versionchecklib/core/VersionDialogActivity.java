package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for versionchecklib (not served): the update dialog, with the title and message it was
 * given. Updating hands the download address to the system (downloading and installing a package
 * is the device's part); either choice closes it.
 */
public class VersionDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final VersionParams params = (VersionParams) getIntent().getSerializableExtra(AllenChecker.VERSION_PARAMS);
        new AlertDialog.Builder(this)
                .setTitle(params.title)
                .setMessage(params.updateMsg)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.downloadUrl)));
                        finish();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}

package com.jwsd.libzxing;

import android.content.Intent;

/** Stand-in for libzxing (not served): the outcome of a scan. */
public interface OnQRCodeListener {

    void onCompleted(String result);

    void onError(Throwable errorMsg);

    void onCancel();

    /** The scanner's "enter by hand" choice; this stand-in's scanner offers none. */
    void onManual(int requestCode, int resultCode, Intent data);
}

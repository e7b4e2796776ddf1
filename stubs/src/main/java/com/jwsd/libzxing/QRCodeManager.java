package com.jwsd.libzxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Stand-in for libzxing (not served). QR codes are made by zxing core. Scanning needs a camera:
 * the stand-in asks for a scan with the intent action {@link #ACTION_SCAN} for the request code,
 * and the scanner's answer, handed back through onActivityResult, reaches the listener: the text
 * in the extra "result" on RESULT_OK, a cancel on RESULT_CANCELED.
 */
public class QRCodeManager {

    public static final String ACTION_SCAN = "com.jwsd.libzxing.SCAN";

    private static final QRCodeManager INSTANCE = new QRCodeManager();

    private Activity activity;
    private int requestType;
    private int requestCode;
    private OnQRCodeListener listener;

    public static QRCodeManager getInstance() {
        return INSTANCE;
    }

    public QRCodeManager with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public QRCodeManager setReqeustType(int requestType) {
        this.requestType = requestType;
        return this;
    }

    public QRCodeManager setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void scanningQRCode(OnQRCodeListener listener) {
        this.listener = listener;
        activity.startActivityForResult(new Intent(ACTION_SCAN).putExtra("type", requestType), requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener == null || requestCode != this.requestCode) {
            return;
        }
        OnQRCodeListener current = listener;
        listener = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("result") != null) {
            current.onCompleted(data.getStringExtra("result"));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            current.onCancel();
        } else {
            current.onError(new IllegalStateException("no QR code read"));
        }
    }

    public Bitmap createQRCode(String content, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}

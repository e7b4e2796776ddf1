package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the LoadingDialog library (not served by any registry): a modal dialog with a
 * spinner and the loading text, closed by close() or after the show time.
 */
public class LoadingDialog {

    public enum Speed {
        SPEED_ONE
    }

    private final Dialog dialog;
    private final TextView text;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long showTime = -1;
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setPadding(24, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
    }

    public LoadingDialog setLoadingText(String loadingText) {
        text.setText(loadingText);
        return this;
    }

    /**
     * The success text is dropped here, while the library shows it when loading succeeds.
     */
    public LoadingDialog setSuccessText(String successText) {
        return this;
    }

    public LoadingDialog setInterceptBack(boolean interceptBack) {
        dialog.setCancelable(!interceptBack);
        return this;
    }

    /**
     * The speed and repeat count are ignored here, while the library uses them for its animation.
     */
    public LoadingDialog setLoadSpeed(Speed speed) {
        return this;
    }

    public LoadingDialog setRepeatCount(int count) {
        return this;
    }

    public LoadingDialog setShowTime(long millis) {
        showTime = millis;
        return this;
    }

    public void show() {
        dialog.show();
        if (showTime > 0) {
            handler.postDelayed(closer, showTime);
        }
    }

    public void close() {
        handler.removeCallbacks(closer);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

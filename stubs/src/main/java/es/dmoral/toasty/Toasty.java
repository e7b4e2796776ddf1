package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the Toasty library (not served by any registry): plain toasts whose text is
 * green for success and red for an error.
 */
public class Toasty {

    public static Toast success(Context context, CharSequence message, int duration) {
        return coloured(context, message, duration, Color.rgb(0x38, 0x8E, 0x3C));
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return coloured(context, message, duration, Color.rgb(0xD3, 0x2F, 0x2F));
    }

    private static Toast coloured(Context context, CharSequence message, int duration, int colour) {
        Toast toast = new Toast(context);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
        view.setPadding(32, 16, 32, 16);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}

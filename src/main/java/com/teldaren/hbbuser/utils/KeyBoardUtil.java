/*
 * Shows or hides the soft keyboard through the activity's InputMethodManager, either for whichever
 * view has focus or for a given EditText.
 */
package com.teldaren.hbbuser.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示与隐藏
 */
public class KeyBoardUtil {

    public static void hide(Activity activity) {
        // With no focused view there is no window token to hide against, so nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            manager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void show(Activity activity) {
        // toggleSoftInput flips the keyboard state, so calling it while the keyboard is open can
        // hide it.
        manager(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // showSoftInput only opens the keyboard for the view holding input focus, so the EditText
        // is made focusable and focused first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        manager(activity).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager manager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}

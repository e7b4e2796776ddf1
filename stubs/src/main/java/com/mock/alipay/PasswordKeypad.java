package com.mock.alipay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the password-keypad module (never published): a dialog of digit keys. Once the
 * set number of digits is typed they go to onInputCompleted; the caller then tells the keypad
 * whether the password was right (onPasswordCorrectly) or wrong (the message shows and the digits
 * clear). "忘记密码" goes to onForgetPassword.
 */
public class PasswordKeypad extends DialogFragment {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "忘记密码", "0", "删除"};

    private int passwordCount = 6;
    private Callback callback;
    private final StringBuilder digits = new StringBuilder();
    private TextView dots;
    private TextView message;

    public void setPasswordCount(int count) {
        passwordCount = count;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPasswordState(boolean correct) {
        setPasswordState(correct, null);
    }

    public void setPasswordState(boolean correct, CharSequence msg) {
        if (correct) {
            callback.onPasswordCorrectly();
        } else {
            digits.setLength(0);
            if (message != null) {
                message.setText(msg);
                dots.setText("");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        digits.setLength(0);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        dots = new TextView(getActivity());
        dots.setTextSize(24);
        message = new TextView(getActivity());
        layout.addView(dots);
        layout.addView(message);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getActivity());
                layout.addView(row);
            }
            final Button key = new Button(getActivity());
            key.setText(KEYS[i]);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(key.getText().toString());
                }
            });
            row.addView(key);
        }
        return layout;
    }

    private void press(String key) {
        if ("忘记密码".equals(key)) {
            callback.onForgetPassword();
        } else if ("删除".equals(key)) {
            if (digits.length() > 0) {
                digits.setLength(digits.length() - 1);
            }
        } else if (digits.length() < passwordCount) {
            digits.append(key);
            message.setText("");
            if (digits.length() == passwordCount) {
                callback.onInputCompleted(digits.toString());
            }
        }
        dots.setText(new String(new char[digits.length()]).replace('\0', '●'));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        callback.onCancel();
    }
}

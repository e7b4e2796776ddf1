package com.mock.alipay;

/** Stand-in for the password-keypad module (never published): what the keypad reports. */
public interface Callback {

    void onForgetPassword();

    void onInputCompleted(CharSequence password);

    void onPasswordCorrectly();

    void onCancel();
}

/*
 * Checks phone input; matches must cover the whole string, so spaces fail.
 */
package com.teldaren.hbbuser.utils;

/**
 * 输入校验
 */
public class ValidateUtils {

    /**
     * 手机号：以 1 开头的 11 位数字
     */
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}

package com.teldaren.hbbuser.utils;

/**
 * 短信验证码监听（登录页只声明了字段，未使用）
 */
public class SmsObserver {
}

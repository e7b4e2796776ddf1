package com.umeng.socialize.bean;

/** Stand-in for Umeng share (not served; a sign-in and share service): the platforms. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}

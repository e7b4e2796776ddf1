package com.tencent;

/** Stand-in for the Tencent IM SDK (needs Tencent's IM servers): kinds of conversation. */
public enum TIMConversationType {
    C2C, Group, System
}

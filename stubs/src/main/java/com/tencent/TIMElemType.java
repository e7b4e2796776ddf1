package com.tencent;

/** Stand-in for the Tencent IM SDK (needs Tencent's IM servers): kinds of message element. */
public enum TIMElemType {
    Text, Custom
}

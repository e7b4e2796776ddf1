package com.tencent;

/** Stand-in for the Tencent IM SDK (needs Tencent's IM servers): how a message is announced. */
public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, ReceiveNotNotify
}

package com.tencent;

/** Stand-in for the Tencent IM SDK (needs Tencent's IM servers): one part of a message. */
public abstract class TIMElem {

    public abstract TIMElemType getType();
}

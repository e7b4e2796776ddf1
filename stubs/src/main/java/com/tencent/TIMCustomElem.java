package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (needs Tencent's IM servers): a custom (non-chat) part of a
 * message; the app only tells it apart from text.
 */
public class TIMCustomElem extends TIMElem {

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}

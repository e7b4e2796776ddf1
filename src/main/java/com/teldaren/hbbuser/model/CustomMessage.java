/*
 * Wraps a TIMMessage the same way Message does; every behaviour is inherited unchanged.
 */
package com.teldaren.hbbuser.model;

import com.tencent.TIMMessage;

/**
 * 自定义消息（非聊天内容），不做通知
 */
public class CustomMessage extends Message {

    public CustomMessage(TIMMessage message) {
        super(message);
    }
}

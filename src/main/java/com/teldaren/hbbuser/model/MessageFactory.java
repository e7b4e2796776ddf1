/*
 * Only the first element decides the wrapper: Custom there gives a CustomMessage, any other type a
 * plain Message, whatever the later elements are.
 */
package com.teldaren.hbbuser.model;

import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

/**
 * 按元素类型包装 TIMMessage；没有元素的消息返回 null
 */
public class MessageFactory {

    public static Message getMessage(TIMMessage message) {
        if (message.getElementCount() == 0) {
            return null;
        }
        if (message.getElement(0).getType() == TIMElemType.Custom) {
            return new CustomMessage(message);
        }
        return new Message(message);
    }
}

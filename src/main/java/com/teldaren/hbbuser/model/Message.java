package com.teldaren.hbbuser.model;

import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * 聊天消息，包装 TIMMessage
 */
public class Message {

    protected TIMMessage message;

    public Message(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 发送者 id
     */
    public String getSender() {
        return message.getSender();
    }

    /**
     * 消息摘要：各文本元素连在一起
     */
    public String getSummary() {
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType() == TIMElemType.Text) {
                summary.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return summary.toString();
    }
}

/*
 * Wraps a TIMMessage for the chat screen. showMessage fills a ChatAdapter row, and getSummary
 * builds the text by joining the message's text elements. Because showMessage takes the bubble
 * text from getSummary, a subclass that overrides getSummary changes what the bubble shows.
 */
package com.teldaren.hbbuser.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.ui.adapter.ChatAdapter;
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
     * 在聊天列表的一行里显示：自己的消息在右边，对方的在左边
     */
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Each visibility is set on every call rather than assumed, because a ViewHolder row can
        // still hold the state of the message it showed before.
        viewHolder.systemMessage.setVisibility(View.GONE);
        viewHolder.leftPanel.setVisibility(message.isSelf() ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(message.isSelf() ? View.VISIBLE : View.GONE);
        viewHolder.sending.setVisibility(View.GONE);
        viewHolder.error.setVisibility(View.GONE);
        viewHolder.sender.setText(message.getSenderProfile().getNickName());
        // The bubble is the one on the visible side, so the text always lands in the panel just
        // made visible.
        RelativeLayout bubble = message.isSelf() ? viewHolder.rightMessage : viewHolder.leftMessage;
        // Emptying the bubble first keeps a reused row from gathering one extra TextView per
        // display.
        bubble.removeAllViews();
        TextView text = new TextView(context);
        text.setText(getSummary());
        bubble.addView(text);
    }

    /**
     * 消息摘要：各文本元素连在一起
     */
    public String getSummary() {
        StringBuilder summary = new StringBuilder();
        // Only Text elements count, joined with no separator. For elements Text "hi", an image,
        // Text "there", the summary is "hithere". A message with no text elements gives "".
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType() == TIMElemType.Text) {
                summary.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return summary.toString();
    }
}

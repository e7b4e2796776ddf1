/*
 * Adapts a TIMConversation to the Conversation base. The peer id becomes the inherited identify,
 * and the newest stored message becomes lastMessage. The peer's nickname and face URL arrive
 * later, through an asynchronous profile lookup that writes the inherited name and avatar. Until
 * that callback runs, getName falls back to the peer id. setLastMessage lets callers replace the
 * cached last message from outside. Equality and hash use the peer id and the conversation type
 * together, so two wrappers of the same chat match in sets and maps.
 */
package com.teldaren.hbbuser.model;

import android.text.TextUtils;

import com.tencent.TIMConversation;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.List;

/**
 * 单聊 / 群聊会话，包装 TIMConversation
 */
public class NormalConversation extends Conversation {

    private TIMConversation conversation;
    private Message lastMessage;

    public NormalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        identify = conversation.getPeer();
        // Only the single newest message is fetched. An empty conversation leaves lastMessage
        // null, and so does one whose newest message has no elements, since MessageFactory returns
        // null for it.
        List<TIMMessage> last = conversation.getLastMsgs(1);
        if (!last.isEmpty()) {
            lastMessage = MessageFactory.getMessage(last.get(0));
        }
        // 昵称和头像取对方的资料
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identify),
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    // A failed lookup leaves name and avatar untouched, so getName keeps showing
                    // the peer id.
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        name = profiles.get(0).getNickName();
                        avatar = profiles.get(0).getFaceUrl();
                    }
                });
    }

    public void setLastMessage(Message message) {
        this.lastMessage = message;
    }

    /**
     * 没有昵称时显示对方 id
     */
    @Override
    public String getName() {
        return TextUtils.isEmpty(name) ? identify : name;
    }

    @Override
    public long getLastMessageTime() {
        // 0 stands for a conversation with no cached last message.
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }

    @Override
    public String getLastMessageSummary() {
        // An empty string rather than null when there is no last message, so callers can show it
        // directly.
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    /**
     * 同一对方、同一类型即同一会话
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NormalConversation)) {
            return false;
        }
        NormalConversation that = (NormalConversation) o;
        return identify.equals(that.identify) && conversation.getType() == that.conversation.getType();
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal conversations always get
        // equal hashes.
        return 31 * identify.hashCode() + conversation.getType().hashCode();
    }
}

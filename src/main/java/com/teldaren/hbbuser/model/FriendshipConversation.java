/*
 * Conversation-list row for friend requests. It has a fixed name and summary, a receive time in
 * seconds recorded when it is created or updated, and an unread count that stays 0 until
 * setUnreadCount is called.
 */
package com.teldaren.hbbuser.model;

import com.tencent.TIMFriendFutureItem;

/**
 * 好友申请在会话列表里的一项（没有对方 id）
 */
public class FriendshipConversation extends Conversation {

    private long lastMessageTime;
    private long unreadCount;

    public FriendshipConversation(TIMFriendFutureItem message) {
        setLastMessage(message);
    }

    /**
     * 申请项本身不带可读的内容和时间，这里只记下收到它的时间（秒）
     */
    public void setLastMessage(TIMFriendFutureItem message) {
        // Milliseconds are divided down to whole seconds with the remainder dropped, so 12345 ms
        // gives 12, matching the seconds unit of getLastMessageTime.
        this.lastMessageTime = System.currentTimeMillis() / 1000;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * The fixed name overrides Conversation's field, so setName has no effect on what this row
     * shows.
     */
    @Override
    public String getName() {
        return "新朋友";
    }

    @Override
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public String getLastMessageSummary() {
        return "好友申请";
    }
}

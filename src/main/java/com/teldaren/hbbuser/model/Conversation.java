/*
 * Abstract base for one row of the conversation list. It keeps a peer id, a name and an avatar,
 * and each subclass supplies the last message time, the unread count and the summary. identify has
 * no setter, so it stays null unless a subclass assigns it.
 */
package com.teldaren.hbbuser.model;

/**
 * 会话列表里的一项
 */
public abstract class Conversation {

    /**
     * 会话对方的 id
     */
    protected String identify;
    protected String name;
    protected String avatar;

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    /**
     * A subclass may override getName, as FriendshipConversation does; a name set here is then not
     * what the list shows.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 最后一条消息的时间（秒）
     */
    public abstract long getLastMessageTime();

    /**
     * 未读消息数
     */
    public abstract long getUnreadNum();

    /**
     * 最后一条消息的摘要
     */
    public abstract String getLastMessageSummary();
}

package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (needs Tencent's IM servers): a message of elements. A message
 * built here is the user's own until the service delivers it.
 */
public class TIMMessage {

    private final List<TIMElem> elems = new ArrayList<TIMElem>();
    private TIMConversation conversation = new TIMConversation("", TIMConversationType.C2C, "");
    private TIMUserProfile senderProfile = new TIMUserProfile("", "", "");
    private boolean self = true;
    private long timestamp = System.currentTimeMillis() / 1000;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return senderProfile.getIdentifier();
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    /**
     * This stub always gives ReceiveAndNotify, while the SDK reports the receive option that
     * applies to the message.
     */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    void deliveredAs(TIMConversation conversation, String sender, boolean self) {
        this.conversation = conversation;
        this.senderProfile = TIMFriendshipManager.getInstance().profile(sender);
        this.self = self;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    TIMMessage copy() {
        TIMMessage copy = new TIMMessage();
        copy.elems.addAll(elems);
        return copy;
    }
}

package com.tencent.qcloud.presentation.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Stand-in for the Tencent IM demo's presentation module (never published): hands each message
 * the IM service delivers on to the observers.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static synchronized MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            setChanged();
            notifyObservers(message);
        }
        return false;
    }
}

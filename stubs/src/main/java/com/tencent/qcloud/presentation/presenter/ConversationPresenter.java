package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.Observable;
import java.util.Observer;

/**
 * Stand-in for the Tencent IM demo's presentation module (never published): feeds a conversation
 * list from the IM service and tells it of each new message.
 */
public class ConversationPresenter implements Observer {

    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        MessageEvent.getInstance().addObserver(this);
    }

    public void getConversation() {
        view.initView(TIMManager.getInstance().getConversationList());
    }

    public boolean delConversation(TIMConversationType type, String peer) {
        return TIMManager.getInstance().deleteConversation(type, peer);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof TIMMessage) {
            view.updateMessage((TIMMessage) data);
        }
    }
}

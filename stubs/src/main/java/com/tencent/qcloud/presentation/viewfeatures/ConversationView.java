package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

import java.util.List;

/** Stand-in for the Tencent IM demo's presentation module (never published): a conversation list. */
public interface ConversationView {

    void initView(List<TIMConversation> conversationList);

    void updateMessage(TIMMessage message);

    void updateFriendshipMessage();

    void removeConversation(String identify);

    void updateGroupInfo(TIMGroupCacheInfo info);

    void updateConversation(List<TIMUserProfile> profiles);

    void refresh();
}

package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMFriendFutureItem;

import java.util.List;

/** Stand-in for the Tencent IM demo's presentation module (never published): friendship news. */
public interface FriendshipMessageView {

    void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount);

    void onGetFriendshipMessage(List<TIMFriendFutureItem> messages);
}

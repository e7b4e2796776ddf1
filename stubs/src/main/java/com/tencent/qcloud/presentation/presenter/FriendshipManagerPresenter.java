package com.tencent.qcloud.presentation.presenter;

import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

/**
 * Stand-in for the Tencent IM demo's presentation module (never published): friendship requests.
 * The app sends none, so the IM stand-in holds none and there is never a last one to report.
 */
public class FriendshipManagerPresenter {

    private final FriendshipMessageView view;

    public FriendshipManagerPresenter(FriendshipMessageView view) {
        this.view = view;
    }

    public void getFriendshipLastMessage() {
    }
}

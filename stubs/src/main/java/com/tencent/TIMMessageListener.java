package com.tencent;

import java.util.List;

/** Stand-in for the Tencent IM SDK (needs Tencent's IM servers): told of incoming messages. */
public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> messages);
}

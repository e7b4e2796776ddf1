package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK (needs Tencent's IM servers): the session of the logged-in
 * user, and in memory the service itself: every user's conversations. Login succeeds for an
 * identifier with a user signature and fails without one; results and incoming messages arrive
 * later on the main thread, as from the real service.
 */
public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>();
    /** identifier → (type + peer → conversation), kept across logins like the service does. */
    private final Map<String, Map<String, TIMConversation>> conversations =
            new HashMap<String, Map<String, TIMConversation>>();
    private String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(int sdkAppId, final TIMUser user, final String userSig, final TIMCallBack callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(user.getIdentifier()) || TextUtils.isEmpty(userSig)) {
                    callBack.onError(70001, "identifier or user signature missing");
                } else {
                    loginUser = user.getIdentifier();
                    callBack.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loginUser = "";
                callBack.onSuccess();
            }
        });
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    /** The logged-in user's conversation with a peer, opened if there is none yet. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(loginUser, type, peer);
    }

    /** The logged-in user's conversations, the latest first. */
    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<TIMConversation>(owned(loginUser).values());
        Collections.reverse(list);
        return list;
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        return owned(loginUser).remove(type + "/" + peer) != null;
    }

    /**
     * The service's delivery: the sender's copy goes into the sender's conversation, the peer's
     * copy into the peer's conversation, and the peer, if logged in here, is told of it.
     */
    public void send(String from, TIMConversationType type, String to, TIMMessage message) {
        final TIMMessage received;
        synchronized (this) {
            message.deliveredAs(conversation(from, type, to), from, true);
            conversation(from, type, to).add(message, false);
            received = message.copy();
            received.deliveredAs(conversation(to, type, from), from, false);
            conversation(to, type, from).add(received, true);
        }
        if (to.equals(loginUser)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (TIMMessageListener listener : new ArrayList<TIMMessageListener>(listeners)) {
                        listener.onNewMessages(Collections.singletonList(received));
                    }
                }
            });
        }
    }

    private synchronized TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> map = owned(owner);
        TIMConversation conversation = map.remove(type + "/" + peer);
        if (conversation == null) {
            conversation = new TIMConversation(owner, type, peer);
        }
        map.put(type + "/" + peer, conversation); // re-inserted: the latest activity last
        return conversation;
    }

    private Map<String, TIMConversation> owned(String owner) {
        Map<String, TIMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<String, TIMConversation>();
            conversations.put(owner, map);
        }
        return map;
    }
}

package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK (needs Tencent's IM servers): the users' profiles the service
 * keeps. The backend that imports an account into the IM service sets its profile; an
 * identifier never set has a profile with an empty nickname.
 */
public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<String, TIMUserProfile>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        List<TIMUserProfile> result = new ArrayList<TIMUserProfile>();
        for (String user : users) {
            result.add(profile(user));
        }
        callBack.onSuccess(result);
    }

    /** The account import of the backend (not a client call). */
    public synchronized void setProfile(String identifier, String nickName, String faceUrl) {
        profiles.put(identifier, new TIMUserProfile(identifier, nickName, faceUrl));
    }

    synchronized TIMUserProfile profile(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        return profile != null ? profile : new TIMUserProfile(identifier, "", "");
    }
}

package com.tencent;

/** Stand-in for the Tencent IM SDK (needs Tencent's IM servers): a user's public profile. */
public class TIMUserProfile {

    private final String identifier;
    private final String nickName;

    TIMUserProfile(String identifier, String nickName) {
        this.identifier = identifier;
        this.nickName = nickName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }
}

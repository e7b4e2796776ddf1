package com.tencent;

/** Stand-in for the Tencent IM SDK (needs Tencent's IM servers): the account that logs in. */
public class TIMUser {

    private long tinyId;
    private String identifier;

    public void setTinyId(long tinyId) {
        this.tinyId = tinyId;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}

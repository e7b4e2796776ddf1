package com.tencent;

/** Stand-in for the Tencent IM SDK (needs Tencent's IM servers): a group's details. */
public class TIMGroupDetailInfo {

    private final String groupId;

    TIMGroupDetailInfo(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}

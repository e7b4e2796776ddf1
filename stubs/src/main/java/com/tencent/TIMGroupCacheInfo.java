package com.tencent;

/** Stand-in for the Tencent IM SDK (needs Tencent's IM servers): a cached group's information. */
public class TIMGroupCacheInfo {

    private final TIMGroupDetailInfo groupInfo;

    TIMGroupCacheInfo(TIMGroupDetailInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public TIMGroupDetailInfo getGroupInfo() {
        return groupInfo;
    }
}

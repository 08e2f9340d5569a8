// IM SDK stand-in: a group event (members in or out, details changed) told as an element.
package com.tencent;

import java.util.List;

public class TIMGroupTipsElem extends TIMElem {
    private final String groupId;
    private final String groupName;
    private final String tipsType;
    private final TIMUserProfile opUserInfo;
    private final List<TIMUserProfile> changedUserInfo;

    /** {@code opUser} did {@code tipsType} (e.g. "Join", "Quit") to the {@code changed} users. */
    public TIMGroupTipsElem(String groupId, String groupName, String tipsType,
                            TIMUserProfile opUser, List<TIMUserProfile> changed) {
        super(TIMElemType.GroupTips);
        this.groupId = groupId;
        this.groupName = groupName;
        this.tipsType = tipsType;
        this.opUserInfo = opUser;
        this.changedUserInfo = changed;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTipsType() {
        return tipsType;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo;
    }

    public List<TIMUserProfile> getChangedUserInfo() {
        return changedUserInfo;
    }
}

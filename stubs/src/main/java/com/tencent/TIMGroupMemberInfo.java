// IM SDK stand-in: a member of a group.
package com.tencent;

public class TIMGroupMemberInfo {
    private final String user;
    private final String nameCard;

    public TIMGroupMemberInfo(String user, String nameCard) {
        this.user = user;
        this.nameCard = nameCard;
    }

    public String getUser() {
        return user;
    }

    /** The name the member uses in this group. */
    public String getNameCard() {
        return nameCard;
    }
}

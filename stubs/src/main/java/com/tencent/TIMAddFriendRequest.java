// IM SDK stand-in: names a user in a friend request.
package com.tencent;

public class TIMAddFriendRequest {
    String identifier;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}

// IM SDK stand-in: the outcome of a friend request for one user.
package com.tencent;

public class TIMFriendResult {
    /** Status: the request was carried out. */
    public static final int DONE = 0;
    /** Status: the user was not a friend. */
    public static final int NOT_FRIEND = 1;

    private final String identifier;
    private final int status;

    TIMFriendResult(String identifier, int status) {
        this.identifier = identifier;
        this.status = status;
    }

    public String getIdentifer() {
        return identifier;
    }

    public int getStatus() {
        return status;
    }
}

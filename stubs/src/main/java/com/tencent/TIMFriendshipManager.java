// IM SDK stand-in: profiles and the logged-in user's friend list, kept in memory.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new ConcurrentHashMap<>();
    private final Set<String> friends = ConcurrentHashMap.newKeySet();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** Keeps a profile, replacing the one kept under its identifier. */
    public void setUserProfile(TIMUserProfile profile) {
        profiles.put(profile.getIdentifier(), profile);
    }

    /** Puts a user into the logged-in user's friend list: how a run or a test gives the user friends. */
    public void addFriend(String identifier) {
        friends.add(identifier);
    }

    /** Friend requests: each named user accepts at once and is on the friend list, with one result each. */
    public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> results = new ArrayList<>();
        for (TIMAddFriendRequest request : requests) {
            friends.add(request.identifier);
            results.add(new TIMFriendResult(request.identifier, TIMFriendResult.DONE));
        }
        TIMManager.post(() -> cb.onSuccess(results));
    }

    /** The profiles of the logged-in user's friends. */
    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        getUsersProfile(new ArrayList<>(friends), cb);
    }

    /** The kept profile, or a bare one (no nickname or face) for a user who set none. */
    TIMUserProfile profileOf(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        return profile != null ? profile : new TIMUserProfile(identifier, "", "");
    }

    /** The profiles of {@code identifiers}, in their order. */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> result = new ArrayList<>();
        for (String id : identifiers) {
            result.add(profileOf(id));
        }
        TIMManager.post(() -> cb.onSuccess(result));
    }

    /** Removes each named user from the friend list, with one result each. */
    public void delFriend(TIMDelFriendType type, List<TIMAddFriendRequest> requests,
                          TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> results = new ArrayList<>();
        for (TIMAddFriendRequest request : requests) {
            boolean removed = friends.remove(request.identifier);
            results.add(new TIMFriendResult(request.identifier,
                    removed ? TIMFriendResult.DONE : TIMFriendResult.NOT_FRIEND));
        }
        TIMManager.post(() -> cb.onSuccess(results));
    }
}

package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.xml.CacheStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The base info of the user and of the people the user knows, by user id.
 */
public class FriendManager {

    public void saveUserBaseInfo(UserBaseInfoBean info) {
        CacheStore.put(info, "user_base_info_" + info.getUserId());
    }

    public UserBaseInfoBean getUserBaseInfo(String userId) {
        return (UserBaseInfoBean) CacheStore.get("user_base_info_" + userId);
    }

    /** The ids of the user's friends. */
    @SuppressWarnings("unchecked")
    private List<String> getFriendIds() {
        Object stored = CacheStore.get("friend_ids");
        return stored == null ? new ArrayList<>() : (List<String>) stored;
    }

    public boolean isFriend(String userId) {
        return getFriendIds().contains(userId);
    }

    /** Replaces the friend list with the given ids (the IM friend list read at login). */
    public synchronized void setFriends(List<String> userIds) {
        CacheStore.put(new ArrayList<>(userIds), "friend_ids");
    }

    /** Puts the user on the friend list. */
    public synchronized void addFriend(String userId) {
        List<String> ids = getFriendIds();
        if (!ids.contains(userId)) {
            ids.add(userId);
            CacheStore.put(ids, "friend_ids");
        }
    }

    /** Takes the user off the friend list; false when the user was not on it. */
    public synchronized boolean removeFriend(String userId) {
        List<String> ids = getFriendIds();
        boolean removed = ids.remove(userId);
        if (removed) {
            CacheStore.put(ids, "friend_ids");
        }
        return removed;
    }
}

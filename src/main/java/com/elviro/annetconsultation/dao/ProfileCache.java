package com.elviro.annetconsultation.dao;

import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.xml.CacheStore;

/**
 * The IM profiles of the people the user has chatted with, by user id.
 */
public class ProfileCache {

    private static String key(String userId) {
        return "profile_" + userId;
    }

    public void saveFriendInfo(FriendsBaseInfoBean info) {
        CacheStore.put(info, key(info.getUserId()));
    }

    public FriendsBaseInfoBean getFriendInfo(String userId) {
        return (FriendsBaseInfoBean) CacheStore.get(key(userId));
    }

    public boolean hasFriend(String userId) {
        return getFriendInfo(userId) != null;
    }
}

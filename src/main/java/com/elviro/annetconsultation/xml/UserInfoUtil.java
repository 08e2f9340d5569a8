package com.elviro.annetconsultation.xml;

import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;

/**
 * Fills user records from one another.
 */
public class UserInfoUtil {

    /** Copies the id, names and face of a friend's IM profile into the user record. */
    public static void copyFriendInfo(UserBaseInfoBean userInfo, FriendsBaseInfoBean friendInfo) {
        if (userInfo == null || friendInfo == null) {
            return;
        }
        userInfo.setUserId(friendInfo.getUserId());
        userInfo.setName(friendInfo.getName());
        userInfo.setNickName(friendInfo.getNickName());
        userInfo.setHeadIconUrl(friendInfo.getHeadIconUrl());
    }
}

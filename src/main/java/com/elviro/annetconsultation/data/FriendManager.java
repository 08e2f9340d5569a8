package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.xml.CacheStore;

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
}

package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.bean.UserBalanceBean;
import com.elviro.annetconsultation.xml.CacheStore;

/**
 * The logged-in user's own data: the account record and the store of user base infos.
 */
public class UserDataManager {
    private static final UserDataManager INSTANCE = new UserDataManager();

    public static UserDataManager getInstance() {
        return INSTANCE;
    }

    public FriendManager getUserBaseInfoDao() {
        return AppDataManager2.getInstance().getFriendManager();
    }

    public UserDataManager getUserBalanceDao() {
        return this;
    }

    /** The account record of the last login; an empty one before any. */
    public UserBalanceBean getUserBalance() {
        UserBalanceBean balance = (UserBalanceBean) CacheStore.get("user_balance");
        return balance == null ? new UserBalanceBean() : balance;
    }

}

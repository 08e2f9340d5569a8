/*
 * An eagerly created singleton that holds a single FriendManager, UserCertificationManager and
 * ProfileCache for the whole app. It also forwards to UserDataManager's own singleton.
 */
package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.dao.ProfileCache;

/**
 * Hands out the stores of user data.
 */
public class AppDataManager2 {
    private static final AppDataManager2 INSTANCE = new AppDataManager2();
    private final FriendManager friendManager = new FriendManager();
    private final UserCertificationManager userCertificationManager = new UserCertificationManager();
    private final ProfileCache profileCache = new ProfileCache();

    public static AppDataManager2 getInstance() {
        return INSTANCE;
    }

    public UserDataManager getUserDataManager() {
        // Returns UserDataManager's singleton rather than a field, so this is the same object that
        // callers of getInstance get directly.
        return UserDataManager.getInstance();
    }

    public FriendManager getFriendManager() {
        return friendManager;
    }

    public UserCertificationManager getUserCertificationManager() {
        return userCertificationManager;
    }

    public ProfileCache getProfileCache() {
        return profileCache;
    }
}

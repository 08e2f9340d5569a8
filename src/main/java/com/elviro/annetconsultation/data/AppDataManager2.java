package com.elviro.annetconsultation.data;

/**
 * Hands out the stores of user data.
 */
public class AppDataManager2 {
    private static final AppDataManager2 INSTANCE = new AppDataManager2();
    private final FriendManager friendManager = new FriendManager();
    private final UserCertificationManager userCertificationManager = new UserCertificationManager();

    public static AppDataManager2 getInstance() {
        return INSTANCE;
    }

    public UserDataManager getUserDataManager() {
        return UserDataManager.getInstance();
    }

    public FriendManager getFriendManager() {
        return friendManager;
    }

    public UserCertificationManager getUserCertificationManager() {
        return userCertificationManager;
    }
}

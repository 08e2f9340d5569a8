package com.elviro.annetconsultation.data;

/**
 * Hands out the app's local stores.
 */
public class AppDataManager {
    private static final AppDataManager INSTANCE = new AppDataManager();
    private final ChatMessageManager chatMessageManager = new ChatMessageManager();
    private final HospitalCache hospitalCache = new HospitalCache();

    public static AppDataManager getInstance() {
        return INSTANCE;
    }

    public ChatMessageManager getChatMessageManager() {
        return chatMessageManager;
    }

    public HospitalCache getHospitalCache() {
        return hospitalCache;
    }
}

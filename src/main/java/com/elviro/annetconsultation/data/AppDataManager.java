/*
 * An eagerly created singleton that owns a single instance of each of the chat, hospital, friend,
 * group, doctor, authorisation, push and recent-item stores and hands them out through getters.
 * User base info is not read from its own fields but looked up through AppDataManager2's
 * FriendManager.
 */
package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.dao.DoctorCache;
import com.elviro.annetconsultation.dao.FriendCache;
import com.elviro.annetconsultation.dao.GroupCache;
import com.elviro.annetconsultation.dao.PCAuthorizeCache;
import com.elviro.annetconsultation.dao.PushCache;

/**
 * Hands out the app's local stores.
 */
public class AppDataManager {
    /**
     * Created when the class loads, so every caller of getInstance shares the same store objects
     * and any state they keep.
     */
    private static final AppDataManager INSTANCE = new AppDataManager();
    private final ChatMessageManager chatMessageManager = new ChatMessageManager();
    private final HospitalCache hospitalCache = new HospitalCache();
    private final FriendCache friendCache = new FriendCache();
    private final GroupCache groupCache = new GroupCache();
    private final DoctorCache doctorCache = new DoctorCache();
    private final PCAuthorizeCache pcAuthorizeCache = new PCAuthorizeCache();
    private final PushCache pushCache = new PushCache();
    private final RecentItemStore recentItemStore = new RecentItemStore();

    public static AppDataManager getInstance() {
        return INSTANCE;
    }

    public ChatMessageManager getChatMessageManager() {
        return chatMessageManager;
    }

    public HospitalCache getHospitalCache() {
        return hospitalCache;
    }

    public FriendCache getFriendCache() {
        return friendCache;
    }

    public GroupCache getGroupCache() {
        return groupCache;
    }

    public DoctorCache getDoctorCache() {
        return doctorCache;
    }

    public PCAuthorizeCache getPcAuthorizeCache() {
        return pcAuthorizeCache;
    }

    public PushCache getPushCache() {
        return pushCache;
    }

    public RecentItemStore getRecentItemStore() {
        return recentItemStore;
    }

    /** The stored base info of a user; an empty one (no id) when none is stored. */
    public UserBaseInfoBean getUserInfo(String userId) {
        // A missing record becomes a fresh UserBaseInfoBean, so callers never get null. They
        // should use hasUser to tell a stored user apart from this empty fallback.
        UserBaseInfoBean info = AppDataManager2.getInstance().getFriendManager().getUserBaseInfo(userId);
        return info != null ? info : new UserBaseInfoBean();
    }

    /** Whether base info of the user is stored. */
    public boolean hasUser(String userId) {
        // Makes the same lookup as getUserInfo but without the fallback, so it returns true only
        // when a record is stored under that id.
        return AppDataManager2.getInstance().getFriendManager().getUserBaseInfo(userId) != null;
    }
}

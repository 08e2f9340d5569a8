package com.elviro.annetconsultation.tencent;

import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.dao.ProfileCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches IM profiles and group details and keeps them in the local caches.
 */
public class ConversationUtil {

    /** Fetches the user's IM profile and keeps it in the profile cache. */
    public static void cacheUser(String userId) {
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(userId),
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        cacheProfiles(profiles);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtil.debug("cacheUser " + userId + ": " + code + " " + desc);
                    }
                });
    }

    /** Keeps the IM profiles in the profile cache. */
    public static void cacheProfiles(List<TIMUserProfile> profiles) {
        ProfileCache profileCache = AppDataManager2.getInstance().getProfileCache();
        for (TIMUserProfile profile : profiles) {
            profileCache.saveFriendInfo(new FriendsBaseInfoBean(profile.getIdentifier(),
                    profile.getNickName(), profile.getNickName(), profile.getFaceUrl()));
        }
    }

    /** Fetches the group's details and keeps them in the group cache. */
    public static void cacheGroup(String groupId) {
        fetchGroupDetail(groupId, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupDetailInfo> groups) {
                AppDataManager.getInstance().getGroupCache().cacheGroups(groups);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.debug("cacheGroup " + groupId + ": " + code + " " + desc);
            }
        });
    }

    /** Keeps the profile of the message's sender. */
    public static void cacheMessage(TIMMessage message) {
        cacheUser(message.getSender());
    }

    public static void fetchGroupDetail(String groupId, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
        TIMManager.getInstance().getGroupDetailInfo(Collections.singletonList(groupId), callBack);
    }

    /** Looks the user up by phone: calls back with the UserBaseInfoBean, or null when no user has it. */
    public static void searchUser(String countryCode, String phone, ResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("countryCode", countryCode);
        params.put("phone", phone);
        HttpManager.getInstance().postJsonMap("https://app.consult.example/v1/users/searchByPhone", response -> {
            if ("OK".equals(response.optString("code"))) {
                Object data = response.opt("data");
                callback.onSuccess(data == null || data == org.json.JSONObject.NULL ? null
                        : JsonUtil.parseObject(String.valueOf(data), UserBaseInfoBean.class));
            } else {
                callback.onFailure(response.optString("message"));
            }
        }, error -> callback.onFailure(String.valueOf(error)), params);
    }

    /** Has the server text a verification code to the phone; calls back with the server's message. */
    public static void requestByPhone(String phone, ResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        HttpManager.getInstance().postJsonMap("https://app.consult.example/v1/users/sendCode", response -> {
            if ("OK".equals(response.optString("code"))) {
                callback.onSuccess(response.optString("data"));
            } else {
                callback.onFailure(response.optString("message"));
            }
        }, error -> callback.onFailure(String.valueOf(error)), params);
    }

    /** Signs the user out of IM. */
    public static void logout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.debug("IM logout");
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.debug("IM logout: " + code + " " + desc);
            }
        });
    }

    /** The open conversation with this user or group, or null when none was opened. */
    public static TIMConversation getConversation(String peer) {
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            if (conversation.getPeer().equals(peer)) {
                return conversation;
            }
        }
        return null;
    }

    /** The logged-in user's face, from the stored base info; empty when none is stored. */
    public static String getHeadIconUrl() {
        UserBaseInfoBean info = AppDataManager2.getInstance().getFriendManager().getUserBaseInfo(SessionCache.getUserId());
        return info == null || info.getHeadIconUrl() == null ? "" : info.getHeadIconUrl();
    }

    /** Fetches one user's IM profile. */
    public static void getUsersProfile(String userId, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(userId), callBack);
    }

    /** Fetches the user's base info from the server, stores it and calls back with it. */
    public static void getUserBaseInfo(String userId, String orgCode, ResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orgCode", orgCode);
        HttpManager.getInstance().postJsonMap("https://app.consult.example/v1/users/getUserBaseInfo", response -> {
            if ("OK".equals(response.optString("code"))) {
                UserBaseInfoBean info = JsonUtil.parseObject(String.valueOf(response.opt("data")), UserBaseInfoBean.class);
                AppDataManager2.getInstance().getFriendManager().saveUserBaseInfo(info);
                callback.onSuccess(info);
            } else {
                callback.onFailure(response.optString("message"));
            }
        }, error -> callback.onFailure(String.valueOf(error)), params);
    }
}

package com.elviro.annetconsultation.tencent;

import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.engine.event.ImConnectionEvent;
import com.elviro.annetconsultation.tencent.mixstream.ILiveLoginHelper;
import com.elviro.annetconsultation.xml.LogUtil;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs the logged-in user in to IM and tells the app when the IM state changes.
 */
public class ImLoginManager {
    private static final ImLoginManager INSTANCE = new ImLoginManager();

    public static ImLoginManager getInstance() {
        return INSTANCE;
    }

    /** Signs in to IM as the user who logged in to the app. */
    public void login() {
        ILiveLoginHelper.login(SessionCache.getUserId(), "");
    }

    /**
     * Once IM login completes: the user's IM friends become the app's friend list, each with base info from the
     * server, and their IM profiles are kept. When every friend's base info has come, the messages are read again,
     * so what friends sent before the first login on this device is kept.
     */
    public void loadFriends() {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                List<String> ids = new ArrayList<>();
                for (TIMUserProfile profile : profiles) {
                    ids.add(profile.getIdentifier());
                }
                AppDataManager2.getInstance().getFriendManager().setFriends(ids);
                ConversationUtil.cacheProfiles(profiles);
                int[] waiting = {ids.size()};
                for (String id : ids) {
                    ConversationUtil.getUserBaseInfo(id, "", new ResultCallback() {
                        @Override
                        public void onSuccess(Object info) {
                            refreshWhenAllCame(waiting);
                        }

                        @Override
                        public void onFailure(String message) {
                            LogUtil.debug("friend " + id + ": " + message);
                            refreshWhenAllCame(waiting);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.debug("getFriendList: " + code + " " + desc);
            }
        });
    }

    private static void refreshWhenAllCame(int[] waiting) {
        if (--waiting[0] == 0) {
            IMMessageHandler.getInstance().onRefresh();
        }
    }

    /** Posts the current IM state as an {@link ImConnectionEvent}. */
    public void notifyStateChanged() {
        EventBus.getDefault().post(new ImConnectionEvent(ImState.isConnected));
    }
}

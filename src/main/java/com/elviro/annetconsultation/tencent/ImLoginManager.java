package com.elviro.annetconsultation.tencent;

import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.engine.event.ImConnectionEvent;
import com.elviro.annetconsultation.tencent.mixstream.ILiveLoginHelper;

import org.greenrobot.eventbus.EventBus;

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

    /** Posts the current IM state as an {@link ImConnectionEvent}. */
    public void notifyStateChanged() {
        EventBus.getDefault().post(new ImConnectionEvent(ImState.isConnected));
    }
}

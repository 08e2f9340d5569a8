// Stand-in for the live-video SDK's sign-in: any account signs in and becomes the current user.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;

public class ILiveLoginManager {
    private static final ILiveLoginManager instance = new ILiveLoginManager();

    private String myUserId;

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void iLiveLogin(String id, String sig, ILiveCallBack<?> callback) {
        myUserId = id;
        com.tencent.TIMManager.getInstance().setLoginUser(id);
        ILiveSDK.getInstance().runOnMainThread(() -> callback.onSuccess(null), 0);
    }
}

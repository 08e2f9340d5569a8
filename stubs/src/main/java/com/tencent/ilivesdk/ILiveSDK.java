// Stand-in for the live-video SDK's entry point (a device and media server that can't be had):
// keeps its settings and event handlers and runs work on the main thread.
package com.tencent.ilivesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.listener.ILiveEventHandler;

import java.util.ArrayList;
import java.util.List;

public class ILiveSDK {
    private static final ILiveSDK instance = new ILiveSDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ILiveEventHandler> eventHandlers = new ArrayList<>();
    private CommonConstants.E_ChannelMode channelMode;
    private int captureMode;
    private Context context;
    private int appId;

    public static ILiveSDK getInstance() {
        return instance;
    }

    /**
     * Only keeps the context and app id, whereas the live SDK's own initSdk also starts its
     * messaging and audio-video engines.
     */
    public void initSdk(Context context, int appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public void setChannelMode(CommonConstants.E_ChannelMode mode) {
        channelMode = mode;
    }

    public void setCaptureMode(int mode) {
        captureMode = mode;
    }

    public void addEventHandler(ILiveEventHandler handler) {
        if (handler != null && !eventHandlers.contains(handler)) eventHandlers.add(handler);
    }

    public List<ILiveEventHandler> getEventHandlers() {
        return new ArrayList<>(eventHandlers);
    }

    public void runOnMainThread(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }
}

/*
 * Sets up Tencent's IM and iLive SDKs, in the main process only. initILive first installs an IM
 * connection listener and the friendship profile settings. It then sets the iLive channel and
 * capture modes, turns on debug logging, adds a room event handler that only logs, and calls
 * initSdk last. IM connection changes are written to the shared ImState.isConnected flag and
 * broadcast on the default EventBus as an ImConnectionEvent.
 */
package com.elviro.annetconsultation.tencent.mixstream;

import android.content.Context;

import com.elviro.annetconsultation.engine.event.ImConnectionEvent;
import com.elviro.annetconsultation.tencent.ImState;
import com.elviro.annetconsultation.xml.LogUtil;
import com.tencent.TIMConnListener;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.listener.ILiveEventHandler;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 腾讯视频初始化
 *
 *
 */
public class ILiveInitializer {

    /**
     * 初始化iLive
     *
     * @param context   上下文
     */
    public static void initILive(Context context, int appId, int accountType) {
        Context appContext = context.getApplicationContext();
        // 只在主进程进行初始化，其他进程不处理
        boolean isMainProcess = MsfSdkUtils.isMainProcess(appContext);
        // In any other process nothing is set up, not even the connection listener, so this code
        // never updates ImState there.
        if (isMainProcess) {
            initLiveSettings();
            LogUtil.debug("开始初始化: ILive");
            ILiveSDK.getInstance().setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMSDK); // 选择IM通道
            ILiveSDK.getInstance().setCaptureMode(1);

            // 打开调试日志，方便定位问题
            ILiveLog.setLogLevel(ILiveLog.TILVBLogLevel.DEBUG);

            // Each override runs the SDK's own handling first and then logs, so code added here
            // leaves the default behaviour in place.
            ILiveSDK.getInstance().addEventHandler(new ILiveEventHandler() {
                @Override
                public void onCreateRoomSuccess(int oldRoot, String newRoot) {
                    super.onCreateRoomSuccess(oldRoot, newRoot);
                    LogUtil.debug("创建房间成功事件");
                }

                @Override
                public void onJoinRoomSuccess(int roomId, String mixStreamId) {
                    super.onJoinRoomSuccess(roomId, mixStreamId);
                    LogUtil.debug("加入房间成功事件");
                }

                @Override
                public void onRoomMemberIn(int roomId, String id, String mixStreamId) {
                    super.onRoomMemberIn(roomId, id, mixStreamId);
                    LogUtil.debug("成员进入房间事件");
                }

                @Override
                public void onRoomMemberOut(int roomId, String id, String mixStreamId) {
                    super.onRoomMemberOut(roomId, id, mixStreamId);
                    LogUtil.debug("成员离开房间事件");
                }


            });

            ILiveSDK.getInstance().initSdk(appContext, appId);
        } else {
            LogUtil.debug("未初始化ILive,原因是:必须在主线程初始化ILive");
        }
    }

    private static void initLiveSettings() {
        // Both calls configure TIMManager, and they run before any iLive setting in initILive.
        initConnectionListener();           // 初始化通讯监听
        initFriendshipSettings();
    }

    private static void initFriendshipSettings() {
        List<String> aboutInfoItems = new ArrayList<>();
        aboutInfoItems.add("Tag_Profile_Custom_YOUR_SDK_APP_ID_orgName");
        aboutInfoItems.add("Tag_Profile_Custom_YOUR_SDK_APP_ID_depName");
        TIMManager.getInstance().initFriendshipSettings(63L, aboutInfoItems);
    }

    /**
     * 接口调用，处理sdk的提醒
     */
    private static void initConnectionListener() {
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {

            @Override
            public void onConnected() {
                // Each callback updates the flag before posting, so a subscriber that reads
                // ImState.isConnected sees the same value the event carries.
                ImState.isConnected = true;
                LogUtil.debug("通讯模块连接成功");
                EventBus.getDefault().post(new ImConnectionEvent(ImState.isConnected));
            }

            @Override
            public void onDisconnected(int code, String error) {
                ImState.isConnected = false;
                LogUtil.debug("通讯模块断开连接");
                EventBus.getDefault().post(new ImConnectionEvent(ImState.isConnected));
            }

            @Override
            public void onWifiNeedAuth(String s) {
                LogUtil.debug("WIFI 需要认证：" + s);
                ImState.isConnected = false;
                EventBus.getDefault().post(new ImConnectionEvent(ImState.isConnected));
            }
        });
    }
}

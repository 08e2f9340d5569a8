/*
 * Holds the state of the one live room this app is in and drives the iLive room calls for it.
 * Callers first store the room id and role, plus the meeting flag and a MixStreamManager session
 * for consultations. They then call createRoom, joinRoom or enterRoom, attach the video view, and
 * finish with quitRoom, which also tears down the session and the consultation. The singleton
 * registers itself as the member status listener of each room it creates or joins. It forwards
 * endpoint updates to the session and to an optional outside listener.
 */
package com.elviro.annetconsultation.tencent.mixstream;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.tencent.livesdk.ILVText;

/**
 * 直播管理
 */

public class ILiveRoomManager2 implements ILiveMemStatusLisenter {
    private static ILiveRoomManager2 instance;

    private Consultation consultation;
    private boolean inMeeting = false;
    /**
     * The mix stream session is created only by setConsultation with inMeeting true, and
     * quitRoomWithCallback drops it after calling stopMix.
     */
    private MixStreamManager session;
    private ILiveMemStatusLisenter memStatusListener;

    private String groupId = "";
    private String meetingKey = "";
    /**
     * Stays 0 until setRoomAndRole, setRoomInfo or setConsultation runs; createRoom and joinRoom
     * use whatever value is set.
     */
    private int roomId;
    /**
     * The default of 1 makes setVideoView use the main-and-small swap layout; any other role gets
     * the 2x2 grid.
     */
    private int role = 1;

    /**
     * The instance is created lazily under a class lock. Its first creation also initializes
     * ILVLiveManager, once, with a config whose message listener only logs text, custom and other
     * messages.
     */
    public static ILiveRoomManager2 getInstance() {
        if (instance == null) {
            synchronized (ILiveRoomManager2.class) {
                if (instance == null) {
                    instance = new ILiveRoomManager2();
                    ILVLiveConfig config = new ILVLiveConfig();
                    config.setLiveMsgListener(new ILVLiveConfig.ILVLiveMsgListener() {
                        @Override
                        public void onNewTextMsg(ILVText ilvText, String s, TIMUserProfile timUserProfile) {
                            LogUtil.debug("text:" + ilvText + "  SenderId:" + s + "  userProfile:" + timUserProfile);
                        }

                        @Override
                        public void onNewCustomMsg(ILVCustomCmd ilvCustomCmd, String s, TIMUserProfile timUserProfile) {
                            LogUtil.debug("cmd:" + ilvCustomCmd + "  id:" + s + "  userProfile:" + timUserProfile);
                        }

                        @Override
                        public void onNewOtherMsg(TIMMessage timMessage) {
                            LogUtil.debug("TIMMessage:" + timMessage);
                        }
                    });
                    LogUtil.debug("开始初始化: ILive直播场景");
                    ILVLiveManager.getInstance().init(config);
                }

            }
        }
        return instance;
    }

    private ILiveRoomManager2() {
    }

    public void setRoomAndRole(int roomId, int role) {
        this.roomId = roomId;
        this.role = role;
    }

    public void setRoomInfo(int roomId, int role, String groupId, String meetingKey) {
        this.groupId = groupId;
        this.meetingKey = meetingKey;
        setRoomAndRole(roomId, role);
    }

    /**
     * When inMeeting is true, consultation must be non-null, because its id is read to build the
     * session for the given room id.
     */
    public void setConsultation(int roomId, boolean inMeeting, int role, Consultation consultation) {
        this.consultation = consultation;
        this.inMeeting = inMeeting;
        setRoomAndRole(roomId, role);
        if (inMeeting) {
            session = new MixStreamManager(roomId, consultation.getConsultationId());
        }
    }

    public void createRoom(final ILiveCallBack callback) {
        // The casts are needed because the chained builder methods return the base option type.
        ILVLiveRoomOption option = (ILVLiveRoomOption) ((ILVLiveRoomOption) new ILVLiveRoomOption(null)
                .controlRole("FastModel")
                .authBits(63L)
                .cameraId(0)
                .avsupport(true)
                .imsupport(false))
                .videoRecvMode(1);
        option.setRoomMemberStatusLisenter(this);

        LogUtil.debug("roomId: " + roomId);
        ILVLiveManager.getInstance().createRoom(roomId, option,
                new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // The caller hears of success or error before this class logs or reacts.
                        // The callback may be null.
                        if (callback != null) callback.onSuccess(data);
                        LogUtil.debug("加入房间成功 data:" + data + "  roomId:" + roomId);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        if (callback != null) callback.onError(module, errCode, errMsg);
                        // On error 1003 the caller's onError runs first, and then the room is quit
                        // and the user is asked to retry. So enterRoom passes 1003 on to its
                        // caller, and the quit still follows.
                        if (errCode == 1003) {
                            quitRoom();
                            ToastUtil.show("请重新尝试");
                        }
                        LogUtil.debug(
                                "创建房间失败：module:" + module + " errCode:" + errCode + " errMsg:" + errMsg + "  roomId：" + roomId);
                    }
                });
    }

    /**
     * Enters the room as a chat's call button does: creates it, or joins it half a second later
     * when it already exists (10021).
     */
    public void enterRoom(final ILiveCallBack callback) {
        // callback must be non-null, since it is called without a check.
        createRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (errCode == 10021) {
                    // The caller never sees 10021; it gets the result of the delayed joinRoom
                    // instead. Any other error, 1003 included, is passed straight on.
                    ILiveSDK.getInstance().runOnMainThread(() -> joinRoom(callback), 500L);
                } else {
                    callback.onError(module, errCode, errMsg);
                }
            }
        });
    }

    public void joinRoom(final ILiveCallBack callback) {
        // Unlike createRoom, this turns camera and microphone on automatically.
        ILVLiveRoomOption control = (ILVLiveRoomOption) ((ILVLiveRoomOption) ((ILVLiveRoomOption) new ILVLiveRoomOption("")
                .controlRole("FastModel")
                .autoCamera(true)
                .autoMic(true)
                .avsupport(true)
                .imsupport(false))
                .authBits(63L))
                .videoRecvMode(1);
        control.setRoomMemberStatusLisenter(this);
        ILVLiveManager.getInstance().joinRoom(roomId, control, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // callback is null-checked on both paths, so joinRoom can be called without one.
                if (callback != null) callback.onSuccess(data);
                LogUtil.debug("加入房间成功 data:" + data + "  roomId:" + roomId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (callback != null) callback.onError(module, errCode, errMsg);
                LogUtil.debug("加入房间失败：module：" + module + "  errCode:" + errCode + "  errMsg:" + errMsg + "  roomId：" + roomId);
            }
        });
    }

    public void quitRoom() {
        quitRoomWithCallback(null);
    }

    public void quitRoomWithCallback(final ILiveCallBack callback) {
        // The quit request is asynchronous, but the session and consultation below are cleared
        // right away, without waiting for its result.
        ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.debug("退出房间成功" + data);
                if (callback != null) callback.onSuccess(data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtil.debug("退出房间失败 " + "module:" + module + "  errCode:" + errCode + "  errMsg:" + errMsg);
                if (callback != null) callback.onError(module, errCode, errMsg);
            }
        });
        // stopMix is called before the session is dropped, so mixing ends even if the SDK quit
        // fails.
        if (session != null) {
            session.stopMix();
            session = null;
        }
        if (consultation != null) {
            // A consultation whose getInSameScreen() is 3 also ends the same-screen server's
            // meeting state. inMeeting, roomId, role, groupId and meetingKey keep their values
            // until a setter runs again.
            if (consultation.getInSameScreen() == 3)
                SameScreenServer.getInstance().setMeetingState(false);
            consultation = null;
        }
    }

    /**
     * 设置混流状态监听
     *
     * @param listener 混流状态监听
     * @return 处于会议中且混流会话存在时返回true
     */
    public boolean dispatchSessionEvent(MixStreamManager.MixStateListener listener) {
        if (inMeeting && session != null) {
            session.setListener(listener);
            return true;
        } else {
            return false;
        }
    }

    public void setVideoView(AVRootView avRootView) {
        ILVLiveManager.getInstance().setAvVideoView(avRootView);
        avRootView.setReRotationResize(false);
        // For role 1 the first view fills the root and the second is a swappable small window;
        // otherwise four views share a grid.
        AVRootView.onSubViewCreatedListener listener = role == 1 ?
                new MainVideoSwapListener(avRootView) : new GridVideoLayoutListener(avRootView);
        avRootView.setSubCreatedListener(listener);
    }

    public Consultation getConsultation() {
        return consultation;
    }


    public String getGroupId() {
        return groupId;
    }

    public String getMeetingKey() {
        return meetingKey;
    }


    public int getRole() {
        return role;
    }

    public void setMemStatusListener(ILiveMemStatusLisenter memStatusListener) {
        this.memStatusListener = memStatusListener;
    }

    public boolean isInMeeting() {
        return inMeeting;
    }

    public void pauseSession() {
        // Calls startMix on the current session if there is one; without a session it does
        // nothing.
        if (session != null) session.startMix();
    }

    @Override
    public boolean onEndpointsUpdateInfo(int i, String[] strings) {
        // The session sees endpoint updates only while inMeeting, but the listener from
        // setMemStatusListener sees every update. The method returns false whatever the listeners
        // do.
        if (inMeeting && session != null)
            session.onEndpointsUpdateInfo(i, strings);
        if (memStatusListener != null)
            memStatusListener.onEndpointsUpdateInfo(i, strings);
        return false;
    }

}

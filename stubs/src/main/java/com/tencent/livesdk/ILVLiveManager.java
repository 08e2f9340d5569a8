// Stand-in for the live-video SDK's room manager (a media server that can't be had): keeps the
// rooms in memory. Creating, joining and quitting answer on the main thread; creating a room that
// already exists answers ERR_ROOM_EXISTS. Entering a room switches camera and microphone as the
// options say; leaving switches them off. No video is sent or drawn. memberIn/memberOut let a
// peer enter or leave the current room: the peer gets a free video window and the room's member
// listener and the event handlers are told.
package com.tencent.livesdk;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.listener.ILiveEventHandler;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

import java.util.HashSet;
import java.util.Set;

public class ILVLiveManager {
    private static final int ERR_ROOM_EXISTS = 10021;
    private static final String MODULE = "ILVB";
    private static final ILVLiveManager instance = new ILVLiveManager();

    private final Set<Integer> rooms = new HashSet<>();
    private ILVLiveConfig config;
    private int currentRoom;
    private String currentGroupId;
    private ILiveMemStatusLisenter memberListener;
    private AVRootView videoView;

    public static ILVLiveManager getInstance() {
        return instance;
    }

    public void init(ILVLiveConfig config) {
        this.config = config;
    }

    public void createRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack<?> callback) {
        if (!rooms.add(roomId)) {
            ILiveSDK.getInstance().runOnMainThread(() ->
                    callback.onError(MODULE, ERR_ROOM_EXISTS, "room " + roomId + " already exists"), 0);
            return;
        }
        enterRoom(roomId, option, true, callback);
    }

    public void joinRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack<?> callback) {
        rooms.add(roomId);
        enterRoom(roomId, option, false, callback);
    }

    private void enterRoom(int roomId, ILVLiveRoomOption option, boolean created, ILiveCallBack<?> callback) {
        currentRoom = roomId;
        currentGroupId = option.groupId;
        memberListener = option.memberListener;
        ILiveRoomManager devices = ILiveRoomManager.getInstance();
        devices.enableCamera(option.cameraId, option.avSupport && option.autoCamera);
        devices.enableMic(option.avSupport && option.autoMic);
        String me = ILiveLoginManager.getInstance().getMyUserId();
        ILiveSDK.getInstance().runOnMainThread(() -> {
            for (ILiveEventHandler handler : ILiveSDK.getInstance().getEventHandlers()) {
                if (created) handler.onCreateRoomSuccess(roomId, option.groupId);
                else handler.onJoinRoomSuccess(roomId, option.groupId);
                handler.onRoomMemberIn(roomId, me, option.groupId);
            }
            callback.onSuccess(null);
        }, 0);
    }

    /** Leaves the current room, which closes as its only member leaves. */
    public void quitRoom(ILiveCallBack<?> callback) {
        int roomId = currentRoom;
        String groupId = currentGroupId;
        if (roomId != 0) rooms.remove(roomId);
        currentRoom = 0;
        currentGroupId = null;
        memberListener = null;
        ILiveRoomManager devices = ILiveRoomManager.getInstance();
        devices.enableCamera(devices.getActiveCameraId(), false);
        devices.enableMic(false);
        String me = ILiveLoginManager.getInstance().getMyUserId();
        ILiveSDK.getInstance().runOnMainThread(() -> {
            if (roomId != 0) {
                for (ILiveEventHandler handler : ILiveSDK.getInstance().getEventHandlers())
                    handler.onRoomMemberOut(roomId, me, groupId);
            }
            callback.onSuccess(null);
        }, 0);
    }

    /** The stand-in draws no video into the view; it binds the members' ids to its windows. */
    public void setAvVideoView(AVRootView view) {
        videoView = view;
    }

    /** A peer enters the current room: it takes the first free video window. */
    public void memberIn(String identifier) {
        if (currentRoom == 0) return;
        if (videoView != null) {
            AVVideoView window;
            for (int i = 0; (window = videoView.getViewByIndex(i)) != null; i++) {
                if (window.getIdentifier() == null || window.getIdentifier().isEmpty()) {
                    videoView.bindIdAndView(i, 1, identifier);
                    break;
                }
            }
        }
        notifyMember(identifier, true);
    }

    /** A peer leaves the current room and its video window is freed. */
    public void memberOut(String identifier) {
        if (currentRoom == 0) return;
        if (videoView != null) {
            AVVideoView window;
            for (int i = 0; (window = videoView.getViewByIndex(i)) != null; i++) {
                if (identifier.equals(window.getIdentifier())) videoView.bindIdAndView(i, 0, null);
            }
        }
        notifyMember(identifier, false);
    }

    private void notifyMember(String identifier, boolean in) {
        int roomId = currentRoom;
        String groupId = currentGroupId;
        ILiveMemStatusLisenter listener = memberListener;
        ILiveSDK.getInstance().runOnMainThread(() -> {
            if (listener != null) {
                listener.onEndpointsUpdateInfo(in ? ILiveMemStatusLisenter.EVENT_MEMBER_IN
                        : ILiveMemStatusLisenter.EVENT_MEMBER_OUT, new String[]{identifier});
            }
            for (ILiveEventHandler handler : ILiveSDK.getInstance().getEventHandlers()) {
                if (in) handler.onRoomMemberIn(roomId, identifier, groupId);
                else handler.onRoomMemberOut(roomId, identifier, groupId);
            }
        }, 0);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestory() {
    }
}

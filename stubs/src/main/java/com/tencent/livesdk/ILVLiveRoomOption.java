// Stand-in for the live-video SDK's room options: what entering a room turns on.
package com.tencent.livesdk;

import com.tencent.ilivesdk.ILiveMemStatusLisenter;

/**
 * Chained setters feed ILVLiveManager, which turns the camera or microphone on only when avsupport
 * and the matching auto flag are both true.
 */
public class ILVLiveRoomOption {
    final String groupId;
    int cameraId = 0;
    boolean avSupport = true;
    boolean autoCamera = true;
    boolean autoMic = true;
    ILiveMemStatusLisenter memberListener;

    public ILVLiveRoomOption(String groupId) {
        this.groupId = groupId;
    }

    public ILVLiveRoomOption controlRole(String role) {
        return this;
    }

    public ILVLiveRoomOption authBits(long bits) {
        return this;
    }

    public ILVLiveRoomOption videoRecvMode(int mode) {
        return this;
    }

    public ILVLiveRoomOption imsupport(boolean support) {
        return this;
    }

    public ILVLiveRoomOption avsupport(boolean support) {
        avSupport = support;
        return this;
    }

    public ILVLiveRoomOption cameraId(int id) {
        cameraId = id;
        return this;
    }

    public ILVLiveRoomOption autoCamera(boolean auto) {
        autoCamera = auto;
        return this;
    }

    public ILVLiveRoomOption autoMic(boolean auto) {
        autoMic = auto;
        return this;
    }

    /** Told when other members enter or leave the room (see ILVLiveManager.memberIn/memberOut). */
    public void setRoomMemberStatusLisenter(ILiveMemStatusLisenter listener) {
        memberListener = listener;
    }
}

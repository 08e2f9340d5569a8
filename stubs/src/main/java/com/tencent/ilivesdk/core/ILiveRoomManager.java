// Stand-in for the live-video SDK's device switches (camera, microphone, speaker); no device is
// opened, the switches only keep their state.
package com.tencent.ilivesdk.core;

public class ILiveRoomManager {
    private static final ILiveRoomManager instance = new ILiveRoomManager();

    /** The camera last chosen; it is the one opened when a camera is enabled without a valid id. */
    private int cameraId = 0;
    private boolean cameraOn;
    private boolean micOn;
    private boolean speakerOn = true;

    public static ILiveRoomManager getInstance() {
        return instance;
    }

    /** The open camera, or -1 when the camera is off. */
    public int getActiveCameraId() {
        return cameraOn ? cameraId : -1;
    }

    /** The open camera, or -1 when the camera is off. */
    public int getCurCameraId() {
        return getActiveCameraId();
    }

    public void enableCamera(int id, boolean enable) {
        if (enable && id >= 0) cameraId = id;
        cameraOn = enable;
    }

    public void switchCamera(int id) {
        cameraId = id;
    }

    public void enableMic(boolean enable) {
        micOn = enable;
    }

    public void enableSpeaker(boolean enable) {
        speakerOn = enable;
    }
}

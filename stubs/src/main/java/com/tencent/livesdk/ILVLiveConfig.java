// Stand-in for the live-video SDK's configuration: the listener for messages sent in a room.
package com.tencent.livesdk;

public class ILVLiveConfig {
    public interface ILVLiveMsgListener {
        void onNewTextMsg(ILVText text, String senderId, Object userProfile);

        void onNewCustomMsg(ILVCustomCmd cmd, String senderId, Object userProfile);

        void onNewOtherMsg(Object message);
    }

    private ILVLiveMsgListener liveMsgListener;

    public ILVLiveConfig setLiveMsgListener(ILVLiveMsgListener listener) {
        liveMsgListener = listener;
        return this;
    }
}

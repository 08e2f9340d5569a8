// Stand-in for the live-video SDK's room event handler: overridable no-op events.
package com.tencent.ilivesdk.listener;

public class ILiveEventHandler {
    public void onCreateRoomSuccess(int roomId, String groupId) {
    }

    public void onJoinRoomSuccess(int roomId, String groupId) {
    }

    public void onRoomMemberIn(int roomId, String identifier, String groupId) {
    }

    public void onRoomMemberOut(int roomId, String identifier, String groupId) {
    }
}

// Stand-in for the live-video SDK's room member status listener (the SDK's own spelling).
package com.tencent.ilivesdk;

public interface ILiveMemStatusLisenter {
    /** The stand-in's event ids: members entered or left the room. */
    int EVENT_MEMBER_IN = 1;
    int EVENT_MEMBER_OUT = 2;

    boolean onEndpointsUpdateInfo(int eventId, String[] identifiers);
}

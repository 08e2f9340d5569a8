// Stand-in for the live-video SDK's room member status listener (the SDK's own spelling).
package com.tencent.ilivesdk;

public interface ILiveMemStatusLisenter {
    boolean onEndpointsUpdateInfo(int eventId, String[] identifiers);
}

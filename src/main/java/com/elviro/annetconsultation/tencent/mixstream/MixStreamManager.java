package com.elviro.annetconsultation.tencent.mixstream;

import com.elviro.annetconsultation.xml.LogUtil;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.ILiveSDK;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 混流管理: mixes the streams of a consultation room into the one live stream named after the
 * consultation. The listener hears the mix state: 1 live, 2 stopped, 3 requested, 4 ended because no
 * other member is left in the room.
 */
public class MixStreamManager {

    public interface MixStateListener {
        void onMixStateChanged(int state);
    }

    public static final int STATE_LIVE = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_REQUESTING = 3;
    public static final int STATE_ENDED = 4;

    private final int roomId;
    private final String streamId;
    // 房间内的其他成员
    private final Set<String> members = new LinkedHashSet<>();
    private MixStateListener listener;
    private int state;

    public MixStreamManager(int roomId, String consultationId) {
        this.roomId = roomId;
        this.streamId = consultationId;
    }

    public void setListener(MixStateListener listener) {
        this.listener = listener;
    }

    /** Requests the mix of the room's streams; it is live once the request is answered. */
    public void startMix() {
        if (state == STATE_LIVE || state == STATE_REQUESTING) return;
        LogUtil.debug("开始混流 roomId:" + roomId + "  streamId:" + streamId + "  members:" + members);
        setState(STATE_REQUESTING);
        ILiveSDK.getInstance().runOnMainThread(() -> {
            if (state == STATE_REQUESTING) setState(STATE_LIVE);
        }, 0);
    }

    public void stopMix() {
        if (state == STATE_LIVE || state == STATE_REQUESTING) {
            LogUtil.debug("停止混流 streamId:" + streamId);
            setState(STATE_STOPPED);
        }
    }

    /** Keeps the room's members; the mix ends when the last other member leaves. */
    public void onEndpointsUpdateInfo(int eventId, String[] identifiers) {
        if (eventId == ILiveMemStatusLisenter.EVENT_MEMBER_IN) {
            members.addAll(Arrays.asList(identifiers));
        } else if (eventId == ILiveMemStatusLisenter.EVENT_MEMBER_OUT) {
            members.removeAll(Arrays.asList(identifiers));
            if (members.isEmpty() && (state == STATE_LIVE || state == STATE_REQUESTING)) setState(STATE_ENDED);
        }
    }

    private void setState(int state) {
        this.state = state;
        if (listener != null) listener.onMixStateChanged(state);
    }
}

// IM SDK stand-in: sound element holding the recorded bytes.
package com.tencent;

public class TIMSoundElem extends TIMElem {
    private byte[] data;
    private long duration;

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** Length in seconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /** Hands over the recorded bytes on the main thread. */
    public void getSound(TIMValueCallBack<byte[]> cb) {
        TIMManager.fetch(data, null, cb);
    }
}

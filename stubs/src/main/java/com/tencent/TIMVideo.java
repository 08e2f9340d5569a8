// IM SDK stand-in: the video of a video element.
package com.tencent;

public class TIMVideo {
    String path;

    /** No media is played here, so the format is not kept. */
    public void setType(String type) {
    }

    /** No media is played here, so the length is not kept. */
    public void setDuaration(long duration) {
    }

    /** Copies the video file to {@code dest}; the callback runs on the main thread. */
    public void getVideo(String dest, TIMCallBack cb) {
        TIMManager.save(null, path, dest, cb);
    }
}

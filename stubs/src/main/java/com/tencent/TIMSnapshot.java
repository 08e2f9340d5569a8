// IM SDK stand-in: the still picture of a video element.
package com.tencent;

public class TIMSnapshot {
    String path;

    /** No picture is drawn here, so the format is not kept. */
    public void setType(String type) {
    }

    /** No picture is drawn here, so the size is not kept. */
    public void setWidth(long width) {
    }

    /** No picture is drawn here, so the size is not kept. */
    public void setHeight(long height) {
    }

    /** Copies the picture file to {@code dest}; the callback runs on the main thread. */
    public void getImage(String dest, TIMCallBack cb) {
        TIMManager.save(null, path, dest, cb);
    }
}

// IM SDK stand-in: one size of the picture in an image element; its URL is the file path.
package com.tencent;

public class TIMImage {
    private final TIMImageType type;
    private final String path;

    TIMImage(TIMImageType type, String path) {
        this.type = type;
        this.path = path;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        return path;
    }

    /** Reads the picture's bytes; the callback runs on the main thread. */
    public void getImage(TIMValueCallBack<byte[]> cb) {
        TIMManager.fetch(null, path, cb);
    }
}

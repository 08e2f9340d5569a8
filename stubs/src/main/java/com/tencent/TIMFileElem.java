// IM SDK stand-in: file element holding the file's bytes.
package com.tencent;

public class TIMFileElem extends TIMElem {
    private byte[] data;

    public TIMFileElem() {
        super(TIMElemType.File);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** Hands over the file's bytes on the main thread. */
    public void getFile(TIMValueCallBack<byte[]> cb) {
        TIMManager.fetch(data, null, cb);
    }

    /** Writes the file's bytes to {@code path}; the callback runs on the main thread. */
    public void getToFile(String path, TIMCallBack cb) {
        TIMManager.save(data, null, path, cb);
    }
}

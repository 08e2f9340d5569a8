// IM SDK stand-in: result of an operation that returns no value.
package com.tencent;

public interface TIMCallBack {
    void onSuccess();

    void onError(int code, String desc);
}

// IM SDK stand-in: result of an operation that returns a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String desc);
}

// Stand-in for the live-video SDK's result callback (no such SDK is served by a registry).
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}

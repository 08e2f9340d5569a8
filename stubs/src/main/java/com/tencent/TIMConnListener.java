// IM SDK stand-in: told on the main thread when the IM connection goes up or down.
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}

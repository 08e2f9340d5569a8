// Stand-in for the live-video SDK's constants: the channel the SDK signals through.
package com.tencent.ilivesdk.adapter;

public class CommonConstants {
    public enum E_ChannelMode {
        E_ChannelIMSDK
    }
}

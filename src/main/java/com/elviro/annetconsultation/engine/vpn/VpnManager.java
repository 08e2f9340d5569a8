package com.elviro.annetconsultation.engine.vpn;

import com.elviro.annetconsultation.xml.LogUtil;

/**
 * The hospital VPN, and the event posted on the EventBus when a VPN sign-in ends (its result is a
 * Boolean). The VPN SDK is a stand-in here: every sign-in reports a connected VPN.
 */
public class VpnManager {
    private static boolean connected;
    private final Object result;

    public VpnManager(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }

    public static void init() {
        LogUtil.log("VPN初始化");
    }

    public static void connect() {
        connected = true;
    }

    public static void disconnect() {
        connected = false;
    }

    public static void onConnected() {
        connected = true;
    }

    public static boolean isConnected() {
        return connected;
    }
}

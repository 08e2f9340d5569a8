package com.elviro.annetconsultation.engine.vpn;

import com.elviro.annetconsultation.xml.LogUtil;

/**
 * The hospital VPN, and the event posted on the EventBus when a VPN sign-in ends (its result is a
 * Boolean). The VPN SDK is a stand-in here: the VPN is always up and every sign-in reports it connected,
 * so the set-up calls only log.
 */
public class VpnManager {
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
        LogUtil.log("VPN连接");
    }

    public static void disconnect() {
        LogUtil.log("VPN断开");
    }

    public static void onConnected() {
        LogUtil.log("VPN已连接");
    }
}

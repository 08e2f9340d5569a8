package com.elviro.annetconsultation.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elviro.annetconsultation.engine.vpn.VpnManager;
import com.elviro.annetconsultation.xml.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the VPN sign-in for a hospital and hands the sign-in's screen results on. The VPN SDK is a
 * stand-in that signs in at once, so the result is posted as a connected {@link VpnManager} event on
 * the main thread and no screen result ever comes back.
 */
public class ActivityResultDispatcher {
    private static final ActivityResultDispatcher INSTANCE = new ActivityResultDispatcher();

    public static ActivityResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void connectVpn(Activity activity, String ip, String port, String username, String password) {
        LogUtil.log("VPN登录：" + ip + ":" + port + " " + username);
        VpnManager.connect();
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new VpnManager(Boolean.TRUE)));
    }

    public void disconnectVpn() {
        VpnManager.disconnect();
    }

    public void onActivityResult(int requestCode, int resultCode) {
        LogUtil.debug("onActivityResult " + requestCode + " " + resultCode);
    }
}

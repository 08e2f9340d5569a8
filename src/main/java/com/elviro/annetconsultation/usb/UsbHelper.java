package com.elviro.annetconsultation.usb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.ToastUtil;

/**
 * Connects to a device attached by USB.
 */
public class UsbHelper {
    private static final String ACTION_USB_PERMISSION = "com.elviro.annetconsultation.USB_PERMISSION";
    private static final UsbHelper INSTANCE = new UsbHelper();

    public static UsbHelper getInstance() {
        return INSTANCE;
    }

    /** Asks for access to the first attached USB device, or tells the user that none is attached. */
    public void connect(Activity activity) {
        UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        if (usbManager == null || usbManager.getDeviceList().isEmpty()) {
            ToastUtil.show(activity.getString(R.string.usb_no_device));
            return;
        }
        UsbDevice device = usbManager.getDeviceList().values().iterator().next();
        if (!usbManager.hasPermission(device)) {
            usbManager.requestPermission(device, PendingIntent.getBroadcast(activity, 0,
                    new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE));
        }
    }
}

package com.elviro.annetconsultation.usb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.ToastUtil;

/**
 * Connects to a device attached by USB.
 */
public class UsbHelper {
    private static final String ACTION_USB_PERMISSION = "com.elviro.annetconsultation.USB_PERMISSION";
    private static final UsbHelper INSTANCE = new UsbHelper();

    /** The open device, held so that it stays open. */
    private UsbDeviceConnection connection;
    private boolean awaitingPermission;

    /** Opens the device once the user's answer to the permission request grants it. */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.getApplicationContext().unregisterReceiver(this);
            awaitingPermission = false;
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                open(context, device);
            } else {
                ToastUtil.show(context.getString(R.string.usb_refused));
            }
        }
    };

    public static UsbHelper getInstance() {
        return INSTANCE;
    }

    /** Opens the first attached USB device, asking for access first when it has none, or tells the user that none is attached. */
    public void connect(Activity activity) {
        UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        if (usbManager == null || usbManager.getDeviceList().isEmpty()) {
            ToastUtil.show(activity.getString(R.string.usb_no_device));
            return;
        }
        UsbDevice device = usbManager.getDeviceList().values().iterator().next();
        if (usbManager.hasPermission(device)) {
            open(activity, device);
            return;
        }
        if (!awaitingPermission) {
            activity.getApplicationContext().registerReceiver(permissionReceiver, new IntentFilter(ACTION_USB_PERMISSION));
            awaitingPermission = true;
        }
        // Mutable, so that the system can add the device and the answer to the intent.
        usbManager.requestPermission(device, PendingIntent.getBroadcast(activity, 0,
                new Intent(ACTION_USB_PERMISSION).setPackage(activity.getPackageName()), PendingIntent.FLAG_MUTABLE));
    }

    private void open(Context context, UsbDevice device) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDeviceConnection opened = usbManager.openDevice(device);
        if (opened == null) {
            ToastUtil.show(context.getString(R.string.usb_open_failed, device.getDeviceName()));
            return;
        }
        if (connection != null) {
            connection.close();
        }
        connection = opened;
        ToastUtil.show(context.getString(R.string.usb_connected, device.getDeviceName()));
    }
}

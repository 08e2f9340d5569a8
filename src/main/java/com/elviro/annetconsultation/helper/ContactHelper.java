/*
 * Dialog and device helpers kept in static state: showLoading replaces any loading dialog this
 * class still tracks, so at most one is tracked, and dismissLoading or refresh closes it. Message
 * dialogs are independent of it and close with their confirm button; the rest converts dp to
 * pixels and reads the build channel from the manifest.
 */
package com.elviro.annetconsultation.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elviro.annetconsultation.wyyl.R;

/**
 * The app's shared dialogs: one loading dialog at a time, and plain message dialogs.
 */
public class ContactHelper {
    /**
     * The one loading dialog this class tracks; null when none is open.
     */
    private static ProgressDialog loading;
    private static int screenHeight;

    public static void showLoading(Context context) {
        showLoading(context, context.getString(R.string.loading));
    }

    public static void showLoading(Context context, String message) {
        // Closing the earlier dialog first keeps it from staying on screen with no reference left
        // to dismiss it.
        dismissLoading();
        loading = new ProgressDialog(context);
        loading.setMessage(message);
        // Back presses and outside taps leave it up; only dismissLoading, directly or through
        // refresh, closes it.
        loading.setCancelable(false);
        loading.show();
    }

    public static void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }

    public static void showMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.confirm, null).show();
    }

    public static void showTipDialog(Context context, String title, String message) {
        showMessage(context, title, message);
    }

    public static void showNoNetwork(Context context) {
        showMessage(context, context.getString(R.string.tip), context.getString(R.string.no_net_work_retry));
    }

    /** The pixel size of a dp value on this device. */
    public static int dpToPx(float dp) {
        // For example 16 dp at density 2.75 is 44.0, rounded to 44 pixels.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Ends a pending wait: the loading dialog goes away. */
    public static void refresh() {
        dismissLoading();
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    /** The channel the app was built for (meta-data CHANNEL), or null. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null both when the manifest has no meta-data and when CHANNEL is absent.
            return info.metaData == null ? null : info.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

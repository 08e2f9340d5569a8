package com.elviro.annetconsultation.permission;

import android.content.Intent;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.wyyl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions: granted ones call back at once; the others are requested through a
 * headless fragment that receives the answer, so the screens need no result handling of their own.
 */
public class PermissionUtil {

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
        } else if (!(activity instanceof FragmentActivity)) {
            callback.onDenied();
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.callback = callback;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
            fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /** Tells the user the permission was refused and where to grant it. */
    public static void showDeniedDialog(Activity activity) {
        showDeniedDialog(activity, activity.getString(R.string.permission_denied));
    }

    /** The same with the screen's own message. */
    public static void showDeniedDialog(Activity activity, String message) {
        ContactHelper.showMessage(activity, activity.getString(R.string.tip), message);
    }

    public static class RequestFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (callback != null) {
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Opens the app's page of the system settings, where permissions are granted. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}

package com.elviro.annetconsultation.xml;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.elviro.annetconsultation.wyyl.R;

/**
 * Fits the status bar to the screen's top view.
 */
public class StatusBarUtil {

    /** Colours the status bar in the theme colour that the top view shows. */
    public static void setupStatusBar(Activity activity, View topView) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.common_theme));
        }
    }

    /** Lets a tab's top view run under the status bar, in the status bar's colour. */
    public static void fitStatusBar(Activity activity, View topView) {
        setupStatusBar(activity, topView);
    }
}

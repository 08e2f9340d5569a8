package com.elviro.annetconsultation;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;

import com.elviro.annetconsultation.wyyl.R;

/** The app's theme colours. */
public class ThemeResources {
    public static int getHomeTabColor() {
        return R.color.common_theme;
    }

    /** The theme in use: 0 is the default theme (style 1 hides the digital operating room). */
    public static int getThemeStyle() {
        return 0;
    }

    public static Drawable getHeaderGradientDrawable() {
        int theme = ContextCompat.getColor(CCPApplication.initPatchListener(), R.color.common_theme);
        int light = ContextCompat.getColor(CCPApplication.initPatchListener(), R.color.common_theme_light);
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{theme, light});
    }

    public static int getFoundScanIcon() {
        return R.drawable.found_scan;
    }

    public static int getSmartNoteIcon() {
        return R.drawable.found_smartnote;
    }

    public static int getUsbIcon() {
        return R.drawable.found_usb;
    }

    public static int getVoiceInputIcon() {
        return R.drawable.found_voice_input;
    }

    public static int getOrIcon() {
        return R.drawable.found_operation;
    }

    public static int getAnaesthesiaIcon() {
        return R.drawable.found_anaesthesia;
    }

    public static int getDigitalOrIcon() {
        return R.drawable.found_digitalor;
    }

    public static int getCockpitIcon() {
        return R.drawable.found_cockpit;
    }

    /** The background of the medical-record button of the chat. */
    public static int getEmrShape() {
        return R.drawable.shape_blue_solid_blue_stroke;
    }
}

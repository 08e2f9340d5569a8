/*
 * Looks up the theme's colour, drawable and icon resource ids for the home tab, the entries of the
 * found screen, the "my information" tab and the chat. Most methods return a fixed resource id.
 * The gradient methods build a new left-to-right drawable on each call, from the theme colour to
 * its light variant. They resolve those colours through CCPApplication's static instance, so they
 * need the application's onCreate to have run first.
 */
package com.elviro.annetconsultation;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;

import com.elviro.annetconsultation.wyyl.R;

/** The app's theme colours. */
public class ThemeResources {
    /**
     * Returns a colour resource id, not a resolved colour; callers must resolve it with a Context.
     */
    public static int getHomeTabColor() {
        return R.color.common_theme;
    }

    /** The theme in use: 0 is the default theme (style 1 hides the digital operating room). */
    public static int getThemeStyle() {
        // The value is constant, so every caller sees the default theme.
        return 0;
    }

    public static Drawable getHeaderGradientDrawable() {
        // Both colours are resolved with the application context. The array order puts the theme
        // colour at the left edge and the light variant at the right.
        int theme = ContextCompat.getColor(CCPApplication.initPatchListener(), R.color.common_theme);
        int light = ContextCompat.getColor(CCPApplication.initPatchListener(), R.color.common_theme_light);
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{theme, light});
    }

    /**
     * Each getter from here on maps one entry of the found screen to a fixed drawable id, so
     * changing an icon means changing only its return line.
     */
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

    /** The background of the top of the "my information" tab. */
    public static Drawable getTopBackground() {
        // Delegates to the header gradient, so each call gets a new drawable rather than one
        // shared with other views that could change its bounds or state.
        return getHeaderGradientDrawable();
    }

    public static int getButtonBackground() {
        return R.drawable.shape_theme_button;
    }

    /**
     * The "my information" tab's entries each get one fixed drawable from these getters.
     */
    public static int getHowBindIcon() {
        return R.drawable.ic_mine_how_bind;
    }

    public static int getCheckRecordsIcon() {
        return R.drawable.ic_mine_check_records;
    }

    public static int getDicomIcon() {
        return R.drawable.ic_mine_dicom;
    }

    public static int getRemoteGroupIcon() {
        return R.drawable.ic_mine_remote_group;
    }

    public static int getReferralIcon() {
        return R.drawable.ic_mine_referral;
    }

    public static int getBoundHospitalIcon() {
        return R.drawable.ic_mine_bound_hospital;
    }

    public static int getAccountSecurityIcon() {
        return R.drawable.ic_mine_account_security;
    }

    public static int getOnlineCustomerIcon() {
        return R.drawable.ic_mine_online_customer;
    }

    public static int getAboutIcon() {
        return R.drawable.ic_mine_about;
    }

    public static int getMyPictureIcon() {
        return R.drawable.ic_mine_my_picture;
    }

    /** The background of the medical-record button of the chat. */
    public static int getEmrShape() {
        return R.drawable.shape_blue_solid_blue_stroke;
    }
}

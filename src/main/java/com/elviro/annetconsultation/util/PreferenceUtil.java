/*
 * Opens the settings file of the given name in private mode, so only this app can read it.
 */
package com.elviro.annetconsultation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's named settings files.
 */
public class PreferenceUtil {

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

/*
 * Shows a short toast with the given text, using the context returned by
 * CCPApplication.initPatchListener().
 */
package com.elviro.annetconsultation.xml;

import android.widget.Toast;

import com.elviro.annetconsultation.CCPApplication;

public class ToastUtil {
    public static void show(String text) {
        Toast.makeText(CCPApplication.initPatchListener(), text, Toast.LENGTH_SHORT).show();
    }
}

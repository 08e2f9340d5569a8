package com.elviro.annetconsultation;

import com.elviro.annetconsultation.wyyl.R;

/** The app's theme colours. */
public class ThemeResources {
    public static int getHomeTabColor() {
        return R.color.common_theme;
    }
}

package com.elviro.annetconsultation;

import android.app.Application;

public class CCPApplication extends Application {
    private static CCPApplication instance;

    public static CCPApplication initPatchListener() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

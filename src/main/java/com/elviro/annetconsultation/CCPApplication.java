/*
 * Keeps app-wide state for the screens. On start it stores itself as the static instance,
 * registers activity lifecycle callbacks and initializes the live/IM layer with two fixed ids. The
 * callbacks keep three things up to date: a list of activities that were created and not yet
 * destroyed, a count of open call screens, and the simple name of the last resumed activity.
 * getOpenActivities, isConsultationOpen and isTopActivity read that state. The notification-sound
 * player is created on first request and reused after that, and the static accessor returns null
 * until onCreate has run.
 */
package com.elviro.annetconsultation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;

import com.elviro.annetconsultation.tencent.mixstream.ILiveInitializer;

import java.util.ArrayList;
import java.util.List;

public class CCPApplication extends Application {
    /**
     * These fixed ids are handed to ILiveInitializer.initILive at the end of onCreate.
     */
    private static final int IM_APP_ID = 1400000001;
    private static final int IM_ACCOUNT_TYPE = 1;

    private static CCPApplication instance;
    private MediaPlayer mediaPlayer;
    /** How many call screens (ILVLiveActivity) are open. */
    private int callScreens;
    /** The simple class name of the activity in front. */
    private String topActivity;
    private final List<Activity> openActivities = new ArrayList<>();

    /**
     * Returns the application object stored in onCreate, or null if onCreate has not run yet;
     * ThemeResources resolves colours through it.
     */
    public static CCPApplication initPatchListener() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned before the callbacks and the IM init, so code they trigger can
        // already reach it.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only call screens change the count, and onActivityDestroyed subtracts the same
                // way, so callScreens equals the call screens created but not destroyed. For
                // example, two stacked calls give 2, and closing one leaves 1.
                callScreens += isCallScreen(activity) ? 1 : 0;
                openActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                callScreens -= isCallScreen(activity) ? 1 : 0;
                openActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only resume is tracked, so topActivity keeps the most recently resumed screen's
                // name even after that screen pauses.
                topActivity = activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        ILiveInitializer.initILive(this, IM_APP_ID, IM_ACCOUNT_TYPE);
    }

    /** The screens open now, oldest first. */
    public List<Activity> getOpenActivities() {
        // Returns a copy, so callers can loop over it and finish screens without the removals in
        // onActivityDestroyed changing the list mid-loop.
        return new ArrayList<>(openActivities);
    }

    private static boolean isCallScreen(Activity activity) {
        return "ILVLiveActivity".equals(activity.getClass().getSimpleName());
    }

    /** Whether the activity in front has this simple class name. */
    public boolean isTopActivity(String name) {
        // The name must not be null. Before any screen has resumed, topActivity is null and the
        // result is false.
        return name.equals(topActivity);
    }

    /** Whether the user is in a call (a call screen is open). */
    public boolean isConsultationOpen() {
        return callScreens > 0;
    }

    /** The player of the new-message sound (the default notification sound). */
    public MediaPlayer getMediaPlayer() {
        // The player is built once and reused. MediaPlayer.create returns null when the sound
        // can't be prepared, and the fallback player has no data source, so callers get a non-null
        // player in both cases.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, Settings.System.DEFAULT_NOTIFICATION_URI);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
        }
        return mediaPlayer;
    }

    public Vibrator getVibrator() {
        return (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }
}

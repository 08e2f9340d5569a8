/*
 * Turns each battery broadcast's raw level and scale into a whole-number percentage and posts it
 * on the default EventBus.
 */
package com.elviro.annetconsultation.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.elviro.annetconsultation.engine.event.BatteryLevelEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns battery broadcasts into a {@link BatteryLevelEvent} with the level in percent.
 */
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level extra defaults to -1 and is skipped, and a zero scale is skipped so the
        // division can't fail. Integer division truncates the result: level 37 of scale 50 gives
        // 74, and level 1 of scale 3 gives 33.
        if (level >= 0 && scale > 0) {
            EventBus.getDefault().post(new BatteryLevelEvent(level * 100 / scale));
        }
    }
}

package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.xml.LogUtil;

/**
 * Reports the user's actions by their ids to the usage statistics (no statistics service is part of
 * this build: the actions are logged).
 */
public class ActionTracker {

    public static void track(int actionId) {
        LogUtil.debug(ActionTracker.class, "action " + actionId);
    }
}

package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.xml.LogUtil;

/** Records the user's actions (an action code and where it happened) in the log. */
public class ActionTracker {

    public static void track(int action) {
        LogUtil.info("action " + action);
    }

    public static void track(int action, String where) {
        LogUtil.info("action " + action + " @ " + where);
    }
}

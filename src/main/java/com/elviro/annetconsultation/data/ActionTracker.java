package com.elviro.annetconsultation.data;

import com.elviro.annetconsultation.xml.LogUtil;

/** Records the user's actions (4 hospital switched, 5 department picked, 6 patient picked) in the log. */
public class ActionTracker {
    public static void record(int action, String detail) {
        LogUtil.info("action " + action + ": " + detail);
    }
}

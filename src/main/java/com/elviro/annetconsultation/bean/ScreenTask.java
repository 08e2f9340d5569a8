package com.elviro.annetconsultation.bean;

import java.util.Arrays;

/**
 * A same-screen task: level 2 switches a tab, 3 an image, 4 carries a doodle; the activity id is 101
 * for the record details and 102 for its images; the action is 0, 10 or 11 for those.
 */
public class ScreenTask {
    private int taskType;
    private int taskLevel;
    private String[] params;
    private int taskActivityID;
    private int mnAction;

    public ScreenTask(int taskType, int taskLevel, String[] params, int taskActivityID, int mnAction) {
        this.taskType = taskType;
        this.taskLevel = taskLevel;
        this.params = params;
        this.taskActivityID = taskActivityID;
        this.mnAction = mnAction;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getTaskLevel() {
        return taskLevel;
    }

    public String[] getParams() {
        return params;
    }

    public int getTaskActivityID() {
        return taskActivityID;
    }

    public int getMnAction() {
        return mnAction;
    }

    @Override
    public String toString() {
        return "ScreenTask{level=" + taskLevel + ", activity=" + taskActivityID + ", action=" + mnAction + ", params=" + Arrays.toString(params) + "}";
    }
}

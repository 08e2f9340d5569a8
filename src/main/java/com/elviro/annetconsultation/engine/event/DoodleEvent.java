package com.elviro.annetconsultation.engine.event;

/** The points of a stroke just drawn on the doodle view (a list of DrawPoint), posted on EventBus. */
public class DoodleEvent {
    private final Object data;

    public DoodleEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}

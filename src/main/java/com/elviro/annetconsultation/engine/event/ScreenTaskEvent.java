package com.elviro.annetconsultation.engine.event;

/** A same-screen task received from the same-screen server (a ScreenTask), posted on EventBus. */
public class ScreenTaskEvent {
    private final Object data;

    public ScreenTaskEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}

package com.elviro.annetconsultation.engine.event;

/**
 * Posted when the battery level changed; the data is the level in percent (Integer).
 */
public class BatteryLevelEvent {
    private final Object data;

    public BatteryLevelEvent(Object data) {
        this.data = data;
    }

    public Object getValue() {
        return data;
    }
}

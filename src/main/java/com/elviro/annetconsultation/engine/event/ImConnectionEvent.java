package com.elviro.annetconsultation.engine.event;

/**
 * Posted when the IM connection comes up or goes down.
 */
public class ImConnectionEvent {
    private final boolean connected;

    public ImConnectionEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}

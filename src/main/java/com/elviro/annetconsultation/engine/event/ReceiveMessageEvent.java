package com.elviro.annetconsultation.engine.event;

/**
 * Posted when a chat message was received; the data is its MessageItem.
 */
public class ReceiveMessageEvent {
    private final Object data;

    public ReceiveMessageEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}

package com.elviro.annetconsultation.engine.event;

/**
 * Posted when a chat message was received and stored; the data is its MessageItem.
 */
public class MessageItemEvent {
    private final Object data;

    public MessageItemEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}

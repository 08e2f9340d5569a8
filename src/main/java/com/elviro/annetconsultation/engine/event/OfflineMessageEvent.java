package com.elviro.annetconsultation.engine.event;

/**
 * Posted with the IM messages (a List of TIMMessage) loaded after a refresh.
 */
public class OfflineMessageEvent {
    private final Object messages;

    public OfflineMessageEvent(Object messages) {
        this.messages = messages;
    }

    public Object getMessages() {
        return messages;
    }
}

package com.elviro.annetconsultation.engine.event;

/**
 * Posted with the picture URL of a received consultation screenshot.
 */
public class ShareRecordEvent {
    private final String url;

    public ShareRecordEvent(String url) {
        this.url = url;
    }
}

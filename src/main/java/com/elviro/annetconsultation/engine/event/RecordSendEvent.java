package com.elviro.annetconsultation.engine.event;

/**
 * Posted when a medical record was confirmed for sending; the data is a Map with from, sessionId, sessionType, customCardBean and medicalRecordBean.
 */
public class RecordSendEvent {
    private final Object data;

    public RecordSendEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}

package com.elviro.annetconsultation.engine.event;

import android.os.Bundle;

/** Posted on the EventBus when a patient becomes the focus: the bundle holds PATIENT and isAssociated. */
public class PatientSelectedEvent {
    private final Bundle bundle;

    public PatientSelectedEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}

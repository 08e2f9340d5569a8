package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/** A consultation; its patient's record is the one shown during it. */
public class Consultation implements Serializable {
    private String consultationId;
    private String patientSno;

    public String getConsultationId() {
        return consultationId;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }
}

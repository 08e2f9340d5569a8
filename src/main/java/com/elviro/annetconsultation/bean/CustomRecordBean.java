package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * The body of a medical-record card message: whose record and which one.
 */
public class CustomRecordBean implements Serializable {
    private String patientName;
    private String medicalId;

    public CustomRecordBean(String patientName, String medicalId) {
        this.patientName = patientName;
        this.medicalId = medicalId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getMedicalId() {
        return medicalId;
    }
}

package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A medical record the user creates: its owner, state and id, and the mode the record screen opens in.
 */
public class MedicalRecordBean implements Serializable {
    private String userId;
    private String state;
    private String medicalId;
    private int RECORD_MODE;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    public void setRECORD_MODE(int RECORD_MODE) {
        this.RECORD_MODE = RECORD_MODE;
    }
}

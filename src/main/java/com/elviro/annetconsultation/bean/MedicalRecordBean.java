/*
 * Holds one medical record as data: ids and state with getters and setters, patient and visit
 * fields with getters only, a nested Detail and an attachment list. A mode value can be written
 * but not read back through these methods.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A patient's medical record: who, the visit details, an overview and its attachments. */
public class MedicalRecordBean implements Serializable {
    private String medicalId;
    private String userId;
    private String state;
    /**
     * patientName through overView, and detail, have getters but no setters in this class, so code
     * outside it can read them but cannot assign them through these methods.
     */
    private String patientName;
    private String patientGender;
    private String patientAge;
    private String treatType;
    private String overView;
    private Detail detail;
    /**
     * Starts as an empty list, so on a bean made by the constructor getAttachments returns a list
     * rather than null; the list is returned without a copy, so adding to it changes the record.
     */
    private ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * Has a setter but no getter here.
     */
    private int RECORD_MODE;

    public String getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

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

    public String getPatientName() {
        return patientName;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getTreatType() {
        return treatType;
    }

    public String getOverView() {
        return overView;
    }

    public Detail getDetail() {
        return detail;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setRECORD_MODE(int RECORD_MODE) {
        this.RECORD_MODE = RECORD_MODE;
    }

    /** Where and when the patient was treated, the diagnosis and the patient's own note. */
    public static class Detail implements Serializable {
        /**
         * Like the outer record's patient fields, these five have getters only.
         */
        private String treatHospital;
        private String treatDepart;
        private String treatTime;
        private String diagnosis;
        private String selfNote;

        public String getTreatHospital() {
            return treatHospital;
        }

        public String getTreatDepart() {
            return treatDepart;
        }

        public String getTreatTime() {
            return treatTime;
        }

        public String getDiagnosis() {
            return diagnosis;
        }

        public String getSelfNote() {
            return selfNote;
        }
    }
}

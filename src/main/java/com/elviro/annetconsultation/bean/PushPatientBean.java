/*
 * A serializable holder for one patient entry: three string identity fields and two lists of
 * nested beans, each read and written only through a plain getter and setter with no copying or
 * checks.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A patient of a push message with its critical values and insurance notices.
 */
public class PushPatientBean implements Serializable {

    private String patientSno;
    private String name;
    private String bedNum;
    /**
     * Stored as passed in, and the getter hands back that same list, so a caller changing it
     * changes this bean; it stays null until set.
     */
    private List<CriticalValueBean> criticalValues;
    private List<MedicalInsuranceBean> medicalInsurances;

    public String getPatientSno() {
        return patientSno;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBedNum() {
        return bedNum;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public List<CriticalValueBean> getCriticalValues() {
        return criticalValues;
    }

    public void setCriticalValues(List<CriticalValueBean> criticalValues) {
        this.criticalValues = criticalValues;
    }

    public List<MedicalInsuranceBean> getMedicalInsurances() {
        return medicalInsurances;
    }

    public void setMedicalInsurances(List<MedicalInsuranceBean> medicalInsurances) {
        this.medicalInsurances = medicalInsurances;
    }
}

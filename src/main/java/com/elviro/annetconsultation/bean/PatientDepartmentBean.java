/*
 * Describes one department by code, name and three int counts; the counts start at 0 and the
 * setters accept any int without relating them, so nothing here stops usedBedNum from exceeding
 * totalBedNum or any count from going negative.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A department with its patient and bed counts.
 */
public class PatientDepartmentBean implements Serializable {

    private String depCode;
    private String departmentName;
    private int patientNum;
    private int totalBedNum;
    private int usedBedNum;
    /**
     * isCurrentDepartment is text rather than a boolean, so a caller checks it by string
     * comparison and must decide how null is read.
     */
    private String isCurrentDepartment;

    public String getDepCode() {
        return depCode;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getPatientNum() {
        return patientNum;
    }

    public void setPatientNum(int patientNum) {
        this.patientNum = patientNum;
    }

    public int getTotalBedNum() {
        return totalBedNum;
    }

    public void setTotalBedNum(int totalBedNum) {
        this.totalBedNum = totalBedNum;
    }

    public int getUsedBedNum() {
        return usedBedNum;
    }

    public void setUsedBedNum(int usedBedNum) {
        this.usedBedNum = usedBedNum;
    }

    public String getIsCurrentDepartment() {
        return isCurrentDepartment;
    }

    public void setIsCurrentDepartment(String isCurrentDepartment) {
        this.isCurrentDepartment = isCurrentDepartment;
    }
}

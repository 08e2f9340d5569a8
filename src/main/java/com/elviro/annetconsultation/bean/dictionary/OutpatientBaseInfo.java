/*
 * Holds one outpatient row of a physician's list: the physician id, the patient's name, gender,
 * age and type, the record and business numbers, the department, a begin and end time, and a
 * first-visit marker. Every field is a String set and read through its own accessors, with no
 * validation and no link between fields.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * One outpatient of a physician's outpatient list.
 */
public class OutpatientBaseInfo implements Serializable {

    private String physicianId;
    private String patientType;
    /**
     * age is text, so a comparison such as "under 18" needs parsing first; compared as text, "9"
     * sorts after "18".
     */
    private String age;
    private String outpatientRecord;
    /**
     * businessNo and businessNoType are set separately, so a caller setting one must also set the
     * other to keep the pair meaningful.
     */
    private String businessNo;
    private String businessNoType;
    /**
     * The department code and name are stored independently, and nothing keeps them in step.
     */
    private String departmentCode;
    private String departmentName;
    /**
     * beginTime and endTime are plain strings, and nothing checks their format or that the begin
     * comes before the end.
     */
    private String beginTime;
    private String endTime;
    private String gender;
    private String patientName;
    /**
     * isFirst is a String rather than a boolean, so callers compare its text to decide whether
     * this is a first visit.
     */
    private String isFirst;

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getPatientType() {
        return patientType;
    }

    public void setPatientType(String patientType) {
        this.patientType = patientType;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getOutpatientRecord() {
        return outpatientRecord;
    }

    public void setOutpatientRecord(String outpatientRecord) {
        this.outpatientRecord = outpatientRecord;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getBusinessNoType() {
        return businessNoType;
    }

    public void setBusinessNoType(String businessNoType) {
        this.businessNoType = businessNoType;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }
}

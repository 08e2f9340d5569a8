/*
 * Carries one patient's identifying and stay details as strings plus an int position, set and read
 * only through plain accessors with no rule tying fields together. String fields start as null and
 * position starts at 0, and each setter stores exactly what it receives. Values that look numeric,
 * such as age, bedNo and onHospitalDays, are held as text, so sorting or arithmetic on them needs
 * parsing first; as plain strings "12" sorts before "3".
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A patient of a department list or search, kept as the focused patient and passed between screens.
 */
public class PatientBean implements Serializable {

    private String birthday;
    private String patientName;
    private String age;
    /**
     * patientNo, idNo and patientSno are three separate fields; the class never derives one from
     * another, so a caller must set the one it later reads.
     */
    private String patientNo;
    private String patientStartTime;
    private String deptName;
    private String idNo;
    /**
     * treatType and patientState are free text with no allowed values defined here; matching them
     * is a string comparison.
     */
    private String treatType;
    private String bedNo;
    private String deptNo;
    private String gender;
    private String patientSno;
    private String patientState;
    private String operationPatient;
    /**
     * concerned, marked, operationPatient and isFirst are Strings, not booleans, so each flag test
     * compares text and has to decide how null is read.
     */
    private String concerned;
    private String marked;
    private String nursingGrade;
    private String bqId;
    private String doctorCode;
    /**
     * patientEndTime is independent of patientStartTime; nothing here checks that the end follows
     * the start or that either is present.
     */
    private String patientEndTime;
    private String onHospitalDays;
    private String hospital;
    private String isFirst;
    /**
     * position is the only primitive field, so a patient whose position was never set reads 0,
     * which cannot be told apart from a real first entry.
     */
    private int position;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPatientNo() {
        return patientNo;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    public String getPatientStartTime() {
        return patientStartTime;
    }

    public void setPatientStartTime(String patientStartTime) {
        this.patientStartTime = patientStartTime;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getTreatType() {
        return treatType;
    }

    public void setTreatType(String treatType) {
        this.treatType = treatType;
    }

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public String getDeptNo() {
        return deptNo;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public String getPatientState() {
        return patientState;
    }

    public void setPatientState(String patientState) {
        this.patientState = patientState;
    }

    public String getOperationPatient() {
        return operationPatient;
    }

    public void setOperationPatient(String operationPatient) {
        this.operationPatient = operationPatient;
    }

    public String getConcerned() {
        return concerned;
    }

    public void setConcerned(String concerned) {
        this.concerned = concerned;
    }

    public String getMarked() {
        return marked;
    }

    public void setMarked(String marked) {
        this.marked = marked;
    }

    public String getNursingGrade() {
        return nursingGrade;
    }

    public void setNursingGrade(String nursingGrade) {
        this.nursingGrade = nursingGrade;
    }

    public String getBqId() {
        return bqId;
    }

    public void setBqId(String bqId) {
        this.bqId = bqId;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getPatientEndTime() {
        return patientEndTime;
    }

    public void setPatientEndTime(String patientEndTime) {
        this.patientEndTime = patientEndTime;
    }

    public String getOnHospitalDays() {
        return onHospitalDays;
    }

    public void setOnHospitalDays(String onHospitalDays) {
        this.onHospitalDays = onHospitalDays;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Any int is accepted, negative values included, with no bound tied to a list size.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}

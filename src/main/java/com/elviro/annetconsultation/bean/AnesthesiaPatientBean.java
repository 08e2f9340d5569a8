/*
 * A serializable holder for one patient's anesthesia case. It covers the patient's identity,
 * department and bed, the operation with its doctors, room, table and state, and the time points
 * from entering the room through the recovery stage. All twenty-six fields are Strings with one
 * getter and one setter each and no logic.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A patient on the anesthesia care list, with the operation and its anesthesia times.
 */
public class AnesthesiaPatientBean implements Serializable {

    /**
     * Ages, bed numbers and times stay in the text form they were given in, and they start as
     * null. A caller that compares or sorts them must parse them first.
     */
    private String operationId;
    private String patientNo;
    private String patientName;
    private String asMethod;
    private String patientGender;
    private String patientAge;
    private String deptCode;
    private String deptName;
    private String bedNo;
    private String opName;
    private String opStartTime;
    private String opDoctorName;
    private String asDoctorName;
    private String opRoomNo;
    private String opTableNo;
    private String opState;
    /**
     * These time fields carry no order check between them; for example, an end time earlier than
     * its start time is stored as given.
     */
    private String inRoomTime;
    private String outRoomTime;
    private String asStartTime;
    private String asEndTime;
    private String opEndTime;
    private String inPacuTime;
    private String outPacuTime;
    private String monitorRecordPath;
    private String inDate;
    private String outOpDeptTime;

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getPatientNo() {
        return patientNo;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getAsMethod() {
        return asMethod;
    }

    public void setAsMethod(String asMethod) {
        this.asMethod = asMethod;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getOpStartTime() {
        return opStartTime;
    }

    public void setOpStartTime(String opStartTime) {
        this.opStartTime = opStartTime;
    }

    public String getOpDoctorName() {
        return opDoctorName;
    }

    public void setOpDoctorName(String opDoctorName) {
        this.opDoctorName = opDoctorName;
    }

    public String getAsDoctorName() {
        return asDoctorName;
    }

    public void setAsDoctorName(String asDoctorName) {
        this.asDoctorName = asDoctorName;
    }

    public String getOpRoomNo() {
        return opRoomNo;
    }

    public void setOpRoomNo(String opRoomNo) {
        this.opRoomNo = opRoomNo;
    }

    public String getOpTableNo() {
        return opTableNo;
    }

    public void setOpTableNo(String opTableNo) {
        this.opTableNo = opTableNo;
    }

    public String getOpState() {
        return opState;
    }

    public void setOpState(String opState) {
        this.opState = opState;
    }

    public String getInRoomTime() {
        return inRoomTime;
    }

    public void setInRoomTime(String inRoomTime) {
        this.inRoomTime = inRoomTime;
    }

    public String getOutRoomTime() {
        return outRoomTime;
    }

    public void setOutRoomTime(String outRoomTime) {
        this.outRoomTime = outRoomTime;
    }

    public String getAsStartTime() {
        return asStartTime;
    }

    public void setAsStartTime(String asStartTime) {
        this.asStartTime = asStartTime;
    }

    public String getAsEndTime() {
        return asEndTime;
    }

    public void setAsEndTime(String asEndTime) {
        this.asEndTime = asEndTime;
    }

    public String getOpEndTime() {
        return opEndTime;
    }

    public void setOpEndTime(String opEndTime) {
        this.opEndTime = opEndTime;
    }

    public String getInPacuTime() {
        return inPacuTime;
    }

    public void setInPacuTime(String inPacuTime) {
        this.inPacuTime = inPacuTime;
    }

    public String getOutPacuTime() {
        return outPacuTime;
    }

    public void setOutPacuTime(String outPacuTime) {
        this.outPacuTime = outPacuTime;
    }

    public String getMonitorRecordPath() {
        return monitorRecordPath;
    }

    public void setMonitorRecordPath(String monitorRecordPath) {
        this.monitorRecordPath = monitorRecordPath;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getOutOpDeptTime() {
        return outOpDeptTime;
    }

    public void setOutOpDeptTime(String outOpDeptTime) {
        this.outOpDeptTime = outOpDeptTime;
    }
}

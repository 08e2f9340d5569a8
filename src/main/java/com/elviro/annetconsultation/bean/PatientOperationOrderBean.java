/*
 * Holds one operation order's schedule, room and patient details as seventeen strings, each with a
 * plain getter and setter and no logic between them. Every field starts as null, and a setter
 * stores exactly what it receives. The patient fields are this order's own copies: the class holds
 * no reference to any other bean, so they change only through its own setters.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One operation order of the operation schedule.
 */
public class PatientOperationOrderBean implements Serializable {

    /**
     * operationDate and operationTime are separate strings that the class neither joins nor
     * parses, so ordering a schedule needs both fields in one consistent text format; as plain
     * text "9:30" sorts after "14:00".
     */
    private String operationDate;
    private String operationId;
    private String operationName;
    /**
     * operationRoomId and operationTableId are independent fields; nothing here relates one to the
     * other or checks either for null.
     */
    private String operationRoomId;
    /**
     * operationState is free text, with no allowed set of values defined in this class.
     */
    private String operationState;
    private String operationTableId;
    private String operationTime;
    private String patientAge;
    private String patientBedNo;
    private String patientDeptCode;
    private String patientDeptName;
    private String patientGender;
    private String patientName;
    private String patientSno;
    private String surgeonName;
    /**
     * assistant1 and assistant2 are two fixed fields rather than a list, so an order holds at most
     * two assistants besides surgeonName, and either may be null.
     */
    private String assistant1;
    private String assistant2;

    public String getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationRoomId() {
        return operationRoomId;
    }

    public void setOperationRoomId(String operationRoomId) {
        this.operationRoomId = operationRoomId;
    }

    public String getOperationState() {
        return operationState;
    }

    public void setOperationState(String operationState) {
        this.operationState = operationState;
    }

    public String getOperationTableId() {
        return operationTableId;
    }

    public void setOperationTableId(String operationTableId) {
        this.operationTableId = operationTableId;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientBedNo() {
        return patientBedNo;
    }

    public void setPatientBedNo(String patientBedNo) {
        this.patientBedNo = patientBedNo;
    }

    public String getPatientDeptCode() {
        return patientDeptCode;
    }

    public void setPatientDeptCode(String patientDeptCode) {
        this.patientDeptCode = patientDeptCode;
    }

    public String getPatientDeptName() {
        return patientDeptName;
    }

    public void setPatientDeptName(String patientDeptName) {
        this.patientDeptName = patientDeptName;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public String getSurgeonName() {
        return surgeonName;
    }

    public void setSurgeonName(String surgeonName) {
        this.surgeonName = surgeonName;
    }

    public String getAssistant1() {
        return assistant1;
    }

    public void setAssistant1(String assistant1) {
        this.assistant1 = assistant1;
    }

    public String getAssistant2() {
        return assistant2;
    }

    public void setAssistant2(String assistant2) {
        this.assistant2 = assistant2;
    }
}

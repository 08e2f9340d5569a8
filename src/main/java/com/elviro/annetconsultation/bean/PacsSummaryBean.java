/*
 * Holds one examination's details as plain strings, filled field by field through setters and read
 * back through matching getters, with no logic linking any two fields. Every field starts as null,
 * and each setter stores the value it is given without checks or trimming, so a field that was
 * never set reads back as null. Because the class is Serializable and declares no
 * serialVersionUID, the runtime derives one from its members, so adding, removing or renaming a
 * field changes the serialized form.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One imaging (PACS) examination of a patient's list.
 */
public class PacsSummaryBean implements Serializable {

    /**
     * examineId is only stored here; nothing in this class checks it for null, blank or
     * uniqueness, so two instances may carry the same id.
     */
    private String examineId;
    /**
     * inDate, like every time field below, is kept as text rather than a parsed time, so ordering
     * by it is string comparison unless a caller parses it; "9:05" sorts after "10:00" because '9'
     * follows '1', while the zero-padded "09:05" sorts before it.
     */
    private String inDate;
    /**
     * The sub, exec and verify groups each pair a name with a separate id field, and the class
     * does not keep a pair consistent, so setting one leaves the other as it was.
     */
    private String subDoctorName;
    private String subDoctorId;
    private String subDepartmentName;
    private String subDepartmentId;
    private String execDoctorName;
    private String execDoctorId;
    private String examDepartmentCode;
    private String examDepartment;
    private String verifyTime;
    private String verifyDoctorName;
    private String verifyDoctorId;
    private String examDesc;
    private String examTime;
    /**
     * examResultCode is a String, so matching a code means comparing its text, and a null code
     * only compares safely when the literal comes first, as in "x".equals(code).
     */
    private String examResultCode;
    private String imageDesc;
    private String examReportDate;
    private String examReportor;
    private String examReportTime;
    private String examPart;
    private String examModality;
    private String examMethod;
    private String examKind;
    /**
     * examEmergent is text, not a boolean, so a caller that tests it must compare strings and
     * decide for itself how null or an unexpected value is read.
     */
    private String examEmergent;
    /**
     * status is free text as well; this class accepts any value, including null or empty, and
     * defines no list of allowed states.
     */
    private String status;

    public String getExamineId() {
        return examineId;
    }

    public void setExamineId(String examineId) {
        this.examineId = examineId;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getSubDoctorName() {
        return subDoctorName;
    }

    public void setSubDoctorName(String subDoctorName) {
        this.subDoctorName = subDoctorName;
    }

    public String getSubDoctorId() {
        return subDoctorId;
    }

    public void setSubDoctorId(String subDoctorId) {
        this.subDoctorId = subDoctorId;
    }

    public String getSubDepartmentName() {
        return subDepartmentName;
    }

    public void setSubDepartmentName(String subDepartmentName) {
        this.subDepartmentName = subDepartmentName;
    }

    public String getSubDepartmentId() {
        return subDepartmentId;
    }

    public void setSubDepartmentId(String subDepartmentId) {
        this.subDepartmentId = subDepartmentId;
    }

    public String getExecDoctorName() {
        return execDoctorName;
    }

    public void setExecDoctorName(String execDoctorName) {
        this.execDoctorName = execDoctorName;
    }

    public String getExecDoctorId() {
        return execDoctorId;
    }

    public void setExecDoctorId(String execDoctorId) {
        this.execDoctorId = execDoctorId;
    }

    public String getExamDepartmentCode() {
        return examDepartmentCode;
    }

    public void setExamDepartmentCode(String examDepartmentCode) {
        this.examDepartmentCode = examDepartmentCode;
    }

    public String getExamDepartment() {
        return examDepartment;
    }

    public void setExamDepartment(String examDepartment) {
        this.examDepartment = examDepartment;
    }

    public String getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }

    public String getVerifyDoctorName() {
        return verifyDoctorName;
    }

    public void setVerifyDoctorName(String verifyDoctorName) {
        this.verifyDoctorName = verifyDoctorName;
    }

    public String getVerifyDoctorId() {
        return verifyDoctorId;
    }

    public void setVerifyDoctorId(String verifyDoctorId) {
        this.verifyDoctorId = verifyDoctorId;
    }

    public String getExamDesc() {
        return examDesc;
    }

    public void setExamDesc(String examDesc) {
        this.examDesc = examDesc;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getExamResultCode() {
        return examResultCode;
    }

    public void setExamResultCode(String examResultCode) {
        this.examResultCode = examResultCode;
    }

    public String getImageDesc() {
        return imageDesc;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public String getExamReportDate() {
        return examReportDate;
    }

    public void setExamReportDate(String examReportDate) {
        this.examReportDate = examReportDate;
    }

    public String getExamReportor() {
        return examReportor;
    }

    public void setExamReportor(String examReportor) {
        this.examReportor = examReportor;
    }

    public String getExamReportTime() {
        return examReportTime;
    }

    public void setExamReportTime(String examReportTime) {
        this.examReportTime = examReportTime;
    }

    public String getExamPart() {
        return examPart;
    }

    public void setExamPart(String examPart) {
        this.examPart = examPart;
    }

    public String getExamModality() {
        return examModality;
    }

    public void setExamModality(String examModality) {
        this.examModality = examModality;
    }

    public String getExamMethod() {
        return examMethod;
    }

    public void setExamMethod(String examMethod) {
        this.examMethod = examMethod;
    }

    public String getExamKind() {
        return examKind;
    }

    public void setExamKind(String examKind) {
        this.examKind = examKind;
    }

    public String getExamEmergent() {
        return examEmergent;
    }

    public void setExamEmergent(String examEmergent) {
        this.examEmergent = examEmergent;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Replacing status leaves every other field unchanged, so a caller updating a summary in place
     * keeps the old report and verify values unless it sets them too.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * A serializable holder of twenty-eight string fields for one study, three lower-case fields
 * followed by upper-case ones, each with a getter and setter named after the field exactly.
 * Accessors store and return values unchanged with no parsing, so every date, time, code and name
 * stays as text. Because the accessor names mirror the field names, renaming any field also
 * renames its getter and setter and breaks callers that use them.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * The imaging study of a record; fields keep the service's tag names.
 */
public class UStudy implements Serializable {

    /**
     * recordid and subitemid are plain strings; nothing here checks that they match the ids of any
     * enclosing record or attachment.
     */
    private String recordid;
    private String subitemid;
    private String itemname;
    /**
     * Accessors copy each upper-case name exactly, underscores included, as in getFEXAMID and
     * setFIN_DATE, so callers must use those spellings.
     */
    private String FEXAMID;
    /**
     * FIN_DATE is a string, and no date format is parsed or checked.
     */
    private String FIN_DATE;
    /**
     * Doctors and departments appear as separate name and id pairs, and nothing keeps a name
     * consistent with its id.
     */
    private String FSUB_DOCTOR_NAME;
    private String FSUB_DOCTOR_ID;
    private String FSUB_DEPT_NAME;
    private String FSUB_DEPT_ID;
    private String FEXEC_DOCTOR_NAME;
    private String FEXEC_DOCTOR_ID;
    private String FEXAM_DEPT_CODE;
    private String FEXAM_DEPT;
    /**
     * FVERIFY_TIME, like the other time fields, is kept as raw text, so comparing two times as
     * strings orders them correctly only if the source uses one fixed format.
     */
    private String FVERIFY_TIME;
    private String FVERIFY_DOCTOR_NAME;
    private String FVERIFY_DOCTOR_ID;
    private String FEXAMDESC;
    private String FEXAM_TIME;
    /**
     * The result code is stored as given; no set of valid codes is known to this class.
     */
    private String FEXAM_RESULT_CODE;
    private String FIMAGE_DESC;
    /**
     * Report date and report time are two separate strings, and combining them into one moment is
     * left to callers.
     */
    private String FEXAM_REPORT_DATE;
    /**
     * FEXAM_REPORTO is used exactly as spelled, both in the field and in getFEXAM_REPORTO and
     * setFEXAM_REPORTO.
     */
    private String FEXAM_REPORTO;
    private String FEXAM_REPORT_TIME;
    private String FEXAM_PART;
    /**
     * Modality, method and kind are free text with no enum of allowed values.
     */
    private String FEXAM_MODALITY;
    private String FEXAM_METHOD;
    private String FEXAM_KIND;
    /**
     * FEXAM_EMERGENT is a string rather than a boolean, so any test of it must compare text, and
     * it may be null until set.
     */
    private String FEXAM_EMERGENT;

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getSubitemid() {
        return subitemid;
    }

    public void setSubitemid(String subitemid) {
        this.subitemid = subitemid;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getFEXAMID() {
        return FEXAMID;
    }

    public void setFEXAMID(String FEXAMID) {
        this.FEXAMID = FEXAMID;
    }

    public String getFIN_DATE() {
        return FIN_DATE;
    }

    public void setFIN_DATE(String FIN_DATE) {
        this.FIN_DATE = FIN_DATE;
    }

    public String getFSUB_DOCTOR_NAME() {
        return FSUB_DOCTOR_NAME;
    }

    public void setFSUB_DOCTOR_NAME(String FSUB_DOCTOR_NAME) {
        this.FSUB_DOCTOR_NAME = FSUB_DOCTOR_NAME;
    }

    public String getFSUB_DOCTOR_ID() {
        return FSUB_DOCTOR_ID;
    }

    public void setFSUB_DOCTOR_ID(String FSUB_DOCTOR_ID) {
        this.FSUB_DOCTOR_ID = FSUB_DOCTOR_ID;
    }

    public String getFSUB_DEPT_NAME() {
        return FSUB_DEPT_NAME;
    }

    public void setFSUB_DEPT_NAME(String FSUB_DEPT_NAME) {
        this.FSUB_DEPT_NAME = FSUB_DEPT_NAME;
    }

    public String getFSUB_DEPT_ID() {
        return FSUB_DEPT_ID;
    }

    public void setFSUB_DEPT_ID(String FSUB_DEPT_ID) {
        this.FSUB_DEPT_ID = FSUB_DEPT_ID;
    }

    public String getFEXEC_DOCTOR_NAME() {
        return FEXEC_DOCTOR_NAME;
    }

    public void setFEXEC_DOCTOR_NAME(String FEXEC_DOCTOR_NAME) {
        this.FEXEC_DOCTOR_NAME = FEXEC_DOCTOR_NAME;
    }

    public String getFEXEC_DOCTOR_ID() {
        return FEXEC_DOCTOR_ID;
    }

    public void setFEXEC_DOCTOR_ID(String FEXEC_DOCTOR_ID) {
        this.FEXEC_DOCTOR_ID = FEXEC_DOCTOR_ID;
    }

    public String getFEXAM_DEPT_CODE() {
        return FEXAM_DEPT_CODE;
    }

    public void setFEXAM_DEPT_CODE(String FEXAM_DEPT_CODE) {
        this.FEXAM_DEPT_CODE = FEXAM_DEPT_CODE;
    }

    public String getFEXAM_DEPT() {
        return FEXAM_DEPT;
    }

    public void setFEXAM_DEPT(String FEXAM_DEPT) {
        this.FEXAM_DEPT = FEXAM_DEPT;
    }

    public String getFVERIFY_TIME() {
        return FVERIFY_TIME;
    }

    public void setFVERIFY_TIME(String FVERIFY_TIME) {
        this.FVERIFY_TIME = FVERIFY_TIME;
    }

    public String getFVERIFY_DOCTOR_NAME() {
        return FVERIFY_DOCTOR_NAME;
    }

    public void setFVERIFY_DOCTOR_NAME(String FVERIFY_DOCTOR_NAME) {
        this.FVERIFY_DOCTOR_NAME = FVERIFY_DOCTOR_NAME;
    }

    public String getFVERIFY_DOCTOR_ID() {
        return FVERIFY_DOCTOR_ID;
    }

    public void setFVERIFY_DOCTOR_ID(String FVERIFY_DOCTOR_ID) {
        this.FVERIFY_DOCTOR_ID = FVERIFY_DOCTOR_ID;
    }

    public String getFEXAMDESC() {
        return FEXAMDESC;
    }

    public void setFEXAMDESC(String FEXAMDESC) {
        this.FEXAMDESC = FEXAMDESC;
    }

    public String getFEXAM_TIME() {
        return FEXAM_TIME;
    }

    public void setFEXAM_TIME(String FEXAM_TIME) {
        this.FEXAM_TIME = FEXAM_TIME;
    }

    public String getFEXAM_RESULT_CODE() {
        return FEXAM_RESULT_CODE;
    }

    public void setFEXAM_RESULT_CODE(String FEXAM_RESULT_CODE) {
        this.FEXAM_RESULT_CODE = FEXAM_RESULT_CODE;
    }

    public String getFIMAGE_DESC() {
        return FIMAGE_DESC;
    }

    public void setFIMAGE_DESC(String FIMAGE_DESC) {
        this.FIMAGE_DESC = FIMAGE_DESC;
    }

    public String getFEXAM_REPORT_DATE() {
        return FEXAM_REPORT_DATE;
    }

    public void setFEXAM_REPORT_DATE(String FEXAM_REPORT_DATE) {
        this.FEXAM_REPORT_DATE = FEXAM_REPORT_DATE;
    }

    public String getFEXAM_REPORTO() {
        return FEXAM_REPORTO;
    }

    public void setFEXAM_REPORTO(String FEXAM_REPORTO) {
        this.FEXAM_REPORTO = FEXAM_REPORTO;
    }

    public String getFEXAM_REPORT_TIME() {
        return FEXAM_REPORT_TIME;
    }

    public void setFEXAM_REPORT_TIME(String FEXAM_REPORT_TIME) {
        this.FEXAM_REPORT_TIME = FEXAM_REPORT_TIME;
    }

    public String getFEXAM_PART() {
        return FEXAM_PART;
    }

    public void setFEXAM_PART(String FEXAM_PART) {
        this.FEXAM_PART = FEXAM_PART;
    }

    public String getFEXAM_MODALITY() {
        return FEXAM_MODALITY;
    }

    public void setFEXAM_MODALITY(String FEXAM_MODALITY) {
        this.FEXAM_MODALITY = FEXAM_MODALITY;
    }

    public String getFEXAM_METHOD() {
        return FEXAM_METHOD;
    }

    public void setFEXAM_METHOD(String FEXAM_METHOD) {
        this.FEXAM_METHOD = FEXAM_METHOD;
    }

    public String getFEXAM_KIND() {
        return FEXAM_KIND;
    }

    public void setFEXAM_KIND(String FEXAM_KIND) {
        this.FEXAM_KIND = FEXAM_KIND;
    }

    public String getFEXAM_EMERGENT() {
        return FEXAM_EMERGENT;
    }

    /**
     * Like every setter here, it assigns the reference without trimming or null checks, so an
     * empty string and null stay distinct.
     */
    public void setFEXAM_EMERGENT(String FEXAM_EMERGENT) {
        this.FEXAM_EMERGENT = FEXAM_EMERGENT;
    }
}

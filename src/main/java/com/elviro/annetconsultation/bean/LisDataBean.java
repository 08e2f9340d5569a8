/*
 * Holds twenty string properties of a lab result in one Serializable class, and each getter and
 * setter stores or returns its value unchanged. Nothing marks which use an instance serves or
 * which fields it fills, so any unset field stays null.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One lab result item, or one point of a lab item's trend.
 */
public class LisDataBean implements Serializable {

    /**
     * Identifier fields are opaque strings here, and nothing in this class checks them or ties
     * them to other beans.
     */
    private String mpiId;
    private String examineId;
    private String ehrId;
    /**
     * Accepts any string, because this class defines no set of allowed values and checks none.
     */
    private String dataType;
    private String examineName;
    /**
     * Stored as text with no parsing, so sorting by it compares characters unless the caller
     * converts it first.
     */
    private String reportTime;
    private String patientName;
    private String itemChName;
    private String itemCode;
    private String itemEnName;
    private String resultCode;
    private String resultReference;
    private String resultUnit;
    /**
     * Text, not a number: "12.5" and "12.50" are different strings. Any arithmetic needs the
     * caller to parse the value first, and that parse can throw on a non-numeric result.
     */
    private String resultValue;
    private String hospitalSerialId;
    /**
     * A String, not a boolean, so any test on it compares text.
     */
    private String isException;
    private String hospitalId;
    /**
     * Also text, like minValue below. Compared as strings they order by character, so "9" sorts
     * after "10". They must be parsed before any numeric comparison with resultValue or trueValue.
     */
    private String maxValue;
    private String minValue;
    private String trueValue;

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getExamineId() {
        return examineId;
    }

    public void setExamineId(String examineId) {
        this.examineId = examineId;
    }

    public String getEhrId() {
        return ehrId;
    }

    public void setEhrId(String ehrId) {
        this.ehrId = ehrId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getExamineName() {
        return examineName;
    }

    public void setExamineName(String examineName) {
        this.examineName = examineName;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getItemChName() {
        return itemChName;
    }

    public void setItemChName(String itemChName) {
        this.itemChName = itemChName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemEnName() {
        return itemEnName;
    }

    public void setItemEnName(String itemEnName) {
        this.itemEnName = itemEnName;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultReference() {
        return resultReference;
    }

    public void setResultReference(String resultReference) {
        this.resultReference = resultReference;
    }

    public String getResultUnit() {
        return resultUnit;
    }

    public void setResultUnit(String resultUnit) {
        this.resultUnit = resultUnit;
    }

    public String getResultValue() {
        return resultValue;
    }

    public void setResultValue(String resultValue) {
        this.resultValue = resultValue;
    }

    public String getHospitalSerialId() {
        return hospitalSerialId;
    }

    public void setHospitalSerialId(String hospitalSerialId) {
        this.hospitalSerialId = hospitalSerialId;
    }

    public String getIsException() {
        return isException;
    }

    public void setIsException(String isException) {
        this.isException = isException;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getTrueValue() {
        return trueValue;
    }

    public void setTrueValue(String trueValue) {
        this.trueValue = trueValue;
    }
}

/*
 * A serializable bean of 26 string fields, each read and written through a plain accessor pair
 * with no validation, conversion or defaulting. Fields stay null until set and never influence
 * each other: the three name slots, the two code fields that share a prefix, and the two numbering
 * fields are all stored separately. Callers may populate any subset in any order.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * The serialized form is tied to a runtime-computed version id, because none is declared. Any
 * field change therefore breaks the reading of instances serialized earlier.
 */
public class SurgicalDiagnosis implements Serializable{

	/**
	 * This field and serialNumber below are separate strings, and neither is derived from the
	 * other.
	 */
	private  String sequenceNo;
    private  String icdCode;//搜索码
    /**
     * The field name starts with a lower-case letter followed by capitals, so the accessors are
     * getsICD and setsICD. Bean introspection maps them back to the property sICD, and a mapper
     * keyed by a differently cased name would not match it.
     */
    private  String sICD;//手术代码
    private  String statisticalCode;//统计码
    private  String pinYiCode;//拼音码
    private  String wuBiCode;//五笔码
    /**
     * The three name fields are filled independently, and no getter falls back from one to another
     * when a slot is null.
     */
    private  String icdName;
    private  String icdName2;
    private  String icdName3;
    private  String deathReason;
    private  String diseaseCode;
    /**
     * The date is kept as unparsed text, so any format is accepted and ordering by this field
     * compares characters, not dates.
     */
    private  String standardDate;//标准化日期
    /**
     * The flag fields are free-form strings. An empty string and null count as different values
     * here, so any test for "unset" must handle both.
     */
    private  String diseaseFlag;
    private  String infectFlag;
    private  String cancerFlag;//癌病标记
    private  String hospitalLevel;
    /**
     * This field accepts any string. Filtering on validity is up to the caller, because the getter
     * returns the stored value unchanged.
     */
    private  String validState;//失效标记
    private  String serialNumber;
    private  String operatorCode;
    private  String operatorName;
    private  String operatingTime;
    /**
     * This field is stored apart from sICD even though the names share a prefix, and setting one
     * never updates the other.
     */
    private  String sICDCode;
    private String applicableGender;//适用性别
    private String traditionalFlag;//中医疾病标志
    private String category;//类别
    private String operatingType;//手术类型


    public String getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getIcdCode() {
        return icdCode;
    }

    public void setIcdCode(String icdCode) {
        this.icdCode = icdCode;
    }

    /**
     * The lower-case s after get is needed for the bean property name to come out as sICD and so
     * match the field; renaming this pair changes that mapping.
     */
    public String getsICD() {
        return sICD;
    }

    public void setsICD(String sICD) {
        this.sICD = sICD;
    }

    public String getStatisticalCode() {
        return statisticalCode;
    }

    public void setStatisticalCode(String statisticalCode) {
        this.statisticalCode = statisticalCode;
    }

    public String getPinYiCode() {
        return pinYiCode;
    }

    public void setPinYiCode(String pinYiCode) {
        this.pinYiCode = pinYiCode;
    }

    public String getWuBiCode() {
        return wuBiCode;
    }

    public void setWuBiCode(String wuBiCode) {
        this.wuBiCode = wuBiCode;
    }

    public String getIcdName() {
        return icdName;
    }

    public void setIcdName(String icdName) {
        this.icdName = icdName;
    }

    public String getIcdName2() {
        return icdName2;
    }

    public void setIcdName2(String icdName2) {
        this.icdName2 = icdName2;
    }

    public String getIcdName3() {
        return icdName3;
    }

    public void setIcdName3(String icdName3) {
        this.icdName3 = icdName3;
    }

    public String getDeathReason() {
        return deathReason;
    }

    public void setDeathReason(String deathReason) {
        this.deathReason = deathReason;
    }

    public String getDiseaseCode() {
        return diseaseCode;
    }

    public void setDiseaseCode(String diseaseCode) {
        this.diseaseCode = diseaseCode;
    }

    public String getStandardDate() {
        return standardDate;
    }

    public void setStandardDate(String standardDate) {
        this.standardDate = standardDate;
    }

    public String getDiseaseFlag() {
        return diseaseFlag;
    }

    public void setDiseaseFlag(String diseaseFlag) {
        this.diseaseFlag = diseaseFlag;
    }

    public String getInfectFlag() {
        return infectFlag;
    }

    public void setInfectFlag(String infectFlag) {
        this.infectFlag = infectFlag;
    }

    public String getCancerFlag() {
        return cancerFlag;
    }

    public void setCancerFlag(String cancerFlag) {
        this.cancerFlag = cancerFlag;
    }

    public String getHospitalLevel() {
        return hospitalLevel;
    }

    public void setHospitalLevel(String hospitalLevel) {
        this.hospitalLevel = hospitalLevel;
    }

    public String getValidState() {
        return validState;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatingTime() {
        return operatingTime;
    }

    public void setOperatingTime(String operatingTime) {
        this.operatingTime = operatingTime;
    }

    public String getsICDCode() {
        return sICDCode;
    }

    public void setsICDCode(String sICDCode) {
        this.sICDCode = sICDCode;
    }

    public String getApplicableGender() {
        return applicableGender;
    }

    public void setApplicableGender(String applicableGender) {
        this.applicableGender = applicableGender;
    }

    public String getTraditionalFlag() {
        return traditionalFlag;
    }

    public void setTraditionalFlag(String traditionalFlag) {
        this.traditionalFlag = traditionalFlag;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOperatingType() {
        return operatingType;
    }

    public void setOperatingType(String operatingType) {
        this.operatingType = operatingType;
    }
}

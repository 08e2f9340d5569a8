/*
 * A serializable bean of 18 text fields, each reached through a getter and setter that only store
 * and return the value. It has no constructor logic, derived values or cross-field checks, so
 * fields set in any order stay exactly as given, and unset fields stay null.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, changing the field list changes the derived serialization
 * identity, and previously serialized instances then no longer load.
 */
public class NonDrugInfo implements Serializable {

    private String itemCategory;//项目类别
    private String itemCode;//项目代码
    private String itemName;//项目中文名称
    private String pinYinCode;//项目名称拼音码
    private String wuBiCode;//项目名称五笔码
    private String customCode;//自定义码
    private String feeCode;//对应收费项目
    /**
     * A price held as a String keeps its original formatting. "12.50" and "12.5" are unequal as
     * strings, and new BigDecimal on each also differs under equals, while compareTo returns 0, so
     * a price comparison needs compareTo.
     */
    private String price;//价格
    private String unit;//单位
    private String selfPayFlag;//自付标志
    private String insuranceLevel;//医保等级
    private String executeCode;//所在科室
    private String confirmFlag;//确认标记
    /**
     * The getIsSet and setIsSet accessors give bean tools the property name isSet. The value is
     * free text, not a boolean, so any check on it has to compare strings.
     */
    private String isSet;//是套餐医嘱

    private String defaultSample;//默认取样方式

    private String appointmentCode;//预约项目代码
    private String appointmentName;//预约项目名称
    /**
     * This field stands alone: nothing links it to the field of the same name in AttachmentInfo,
     * so copying between the two must be done explicitly.
     */
    private String scopeOfUse;//项目范围

    public String getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPinYinCode() {
        return pinYinCode;
    }

    public void setPinYinCode(String pinYinCode) {
        this.pinYinCode = pinYinCode;
    }

    public String getWuBiCode() {
        return wuBiCode;
    }

    public void setWuBiCode(String wuBiCode) {
        this.wuBiCode = wuBiCode;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSelfPayFlag() {
        return selfPayFlag;
    }

    public void setSelfPayFlag(String selfPayFlag) {
        this.selfPayFlag = selfPayFlag;
    }

    public String getInsuranceLevel() {
        return insuranceLevel;
    }

    public void setInsuranceLevel(String insuranceLevel) {
        this.insuranceLevel = insuranceLevel;
    }

    public String getExecuteCode() {
        return executeCode;
    }

    public void setExecuteCode(String executeCode) {
        this.executeCode = executeCode;
    }

    public String getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public String getIsSet() {
        return isSet;
    }

    public void setIsSet(String isSet) {
        this.isSet = isSet;
    }

    public String getDefaultSample() {
        return defaultSample;
    }

    public void setDefaultSample(String defaultSample) {
        this.defaultSample = defaultSample;
    }

    public String getAppointmentCode() {
        return appointmentCode;
    }

    public void setAppointmentCode(String appointmentCode) {
        this.appointmentCode = appointmentCode;
    }

    public String getAppointmentName() {
        return appointmentName;
    }

    public void setAppointmentName(String appointmentName) {
        this.appointmentName = appointmentName;
    }

    public String getScopeOfUse() {
        return scopeOfUse;
    }

    public void setScopeOfUse(String scopeOfUse) {
        this.scopeOfUse = scopeOfUse;
    }
}

/*
 * Holds one drug record with its identity, packing, units, prices, stock, dosage defaults and
 * flags. Every field is a String with its own getter and setter, so any number carried here, such
 * as a price, quantity or dose, must be parsed by whoever uses it. No method links two fields, so
 * setting one never changes another.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * A drug of the pharmacy stock with its price, units and dosage.
 */
public class DrugState implements Serializable {

    private String drugCode;
    private String drugName;
    /**
     * packQTY is text, so working out a total from it needs a parse first; for example, "10" packs
     * must become the number 10 before any multiplication.
     */
    private String packQTY;
    private String drugSpecs;
    private String feeCode;
    private String classCode;
    /**
     * packUnit and minUnit are stored separately, and nothing in this class converts a quantity
     * between the two.
     */
    private String packUnit;
    private String minUnit;
    private String drugType;
    private String drugQuality;
    /**
     * retailPrice and retailPriceB are independent fields, and setting one leaves the other
     * unchanged.
     */
    private String retailPrice;
    /**
     * realQty is a String, so a stock check has to parse it before comparing; compared as text,
     * "9" sorts after "10".
     */
    private String realQty;
    private String drugDepartmentCode;
    /**
     * doseUnit and baseDose are kept apart, so a dose reads correctly only when both are shown
     * together.
     */
    private String doseUnit;
    private String baseDose;
    /**
     * The model, usage and frequency codes are codes only, and this class holds no names for them.
     */
    private String doseModelCode;
    private String usageCode;
    private String frequencyCode;
    private String itemLevel;
    /**
     * The four special flags are separate strings with no combined rule, so each one must be set
     * on its own.
     */
    private String specialFlag;
    private String specialFlagA;
    private String specialFlagB;
    private String specialFlagC;
    /**
     * splitType is stored as given, with no check on its value.
     */
    private String splitType;
    private String retailPriceB;

    public String getDrugCode() {
        return drugCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getPackQTY() {
        return packQTY;
    }

    public void setPackQTY(String packQTY) {
        this.packQTY = packQTY;
    }

    public String getDrugSpecs() {
        return drugSpecs;
    }

    public void setDrugSpecs(String drugSpecs) {
        this.drugSpecs = drugSpecs;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getPackUnit() {
        return packUnit;
    }

    public void setPackUnit(String packUnit) {
        this.packUnit = packUnit;
    }

    public String getMinUnit() {
        return minUnit;
    }

    public void setMinUnit(String minUnit) {
        this.minUnit = minUnit;
    }

    public String getDrugType() {
        return drugType;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public String getDrugQuality() {
        return drugQuality;
    }

    public void setDrugQuality(String drugQuality) {
        this.drugQuality = drugQuality;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getRealQty() {
        return realQty;
    }

    public void setRealQty(String realQty) {
        this.realQty = realQty;
    }

    public String getDrugDepartmentCode() {
        return drugDepartmentCode;
    }

    public void setDrugDepartmentCode(String drugDepartmentCode) {
        this.drugDepartmentCode = drugDepartmentCode;
    }

    public String getDoseUnit() {
        return doseUnit;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public String getBaseDose() {
        return baseDose;
    }

    public void setBaseDose(String baseDose) {
        this.baseDose = baseDose;
    }

    public String getDoseModelCode() {
        return doseModelCode;
    }

    public void setDoseModelCode(String doseModelCode) {
        this.doseModelCode = doseModelCode;
    }

    public String getUsageCode() {
        return usageCode;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public String getItemLevel() {
        return itemLevel;
    }

    public void setItemLevel(String itemLevel) {
        this.itemLevel = itemLevel;
    }

    public String getSpecialFlag() {
        return specialFlag;
    }

    public void setSpecialFlag(String specialFlag) {
        this.specialFlag = specialFlag;
    }

    public String getSpecialFlagA() {
        return specialFlagA;
    }

    public void setSpecialFlagA(String specialFlagA) {
        this.specialFlagA = specialFlagA;
    }

    public String getSpecialFlagB() {
        return specialFlagB;
    }

    public void setSpecialFlagB(String specialFlagB) {
        this.specialFlagB = specialFlagB;
    }

    public String getSpecialFlagC() {
        return specialFlagC;
    }

    public void setSpecialFlagC(String specialFlagC) {
        this.specialFlagC = specialFlagC;
    }

    public String getSplitType() {
        return splitType;
    }

    public void setSplitType(String splitType) {
        this.splitType = splitType;
    }

    public String getRetailPriceB() {
        return retailPriceB;
    }

    public void setRetailPriceB(String retailPriceB) {
        this.retailPriceB = retailPriceB;
    }
}

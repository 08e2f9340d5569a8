/*
 * A serializable holder for one doctor's order. It has thirteen String fields, each with a getter
 * and a setter, and no logic, so dates, dosage and frequency keep whatever text form the sender
 * used.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One doctor's order of the full order list, as the CDS service sends it.
 */
public class AdviceAllBean implements Serializable {

    /**
     * Every field is a String that starts as null, so a value the sender left out reads as null,
     * not as an empty string.
     */
    private String ehrId;
    private String adviceId;
    private String adviceType;
    private String usage;
    private String drugGroup;
    private String adviceName;
    private String startDate;
    private String endDate;
    private String dosage;
    private String frequency;
    private String sno;
    private String state;
    private String scheduleTime;

    public String getEhrId() {
        return ehrId;
    }

    public void setEhrId(String ehrId) {
        this.ehrId = ehrId;
    }

    public String getAdviceId() {
        return adviceId;
    }

    public void setAdviceId(String adviceId) {
        this.adviceId = adviceId;
    }

    public String getAdviceType() {
        return adviceType;
    }

    public void setAdviceType(String adviceType) {
        this.adviceType = adviceType;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getDrugGroup() {
        return drugGroup;
    }

    public void setDrugGroup(String drugGroup) {
        this.drugGroup = drugGroup;
    }

    public String getAdviceName() {
        return adviceName;
    }

    public void setAdviceName(String adviceName) {
        this.adviceName = adviceName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }
}

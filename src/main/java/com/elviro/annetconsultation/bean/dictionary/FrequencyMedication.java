/*
 * Holds a medication frequency dictionary entry: its code and name, the department, the times, the
 * usage code and name, a sort id, the operator and operate time, and englishAB. All fields are
 * strings with plain accessors and no checks.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * Medication frequency dictionary entry.
 */
public class FrequencyMedication implements Serializable {

    private String frequencyCode;
    private String frequencyName;
    /**
     * The department code is stored alongside the frequency with no check that the two belong
     * together.
     */
    private String departmentCode;
    /**
     * frequencyTime is plain text, and this class neither parses nor checks its format.
     */
    private String frequencyTime;
    /**
     * usageCode and usageName are set separately, so nothing keeps them matched.
     */
    private String usageCode;
    private String usageName;
    /**
     * sortId is a String, so sorting by it directly compares text: "10" comes before "9" unless
     * callers parse it first.
     */
    private String sortId;
    /**
     * operatorCode and operateTime are stored as given, and nothing here fills them in
     * automatically.
     */
    private String operatorCode;
    private String operateTime;
    /**
     * englishAB is set and read like the other fields.
     */
    private String englishAB;

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public String getFrequencyName() {
        return frequencyName;
    }

    public void setFrequencyName(String frequencyName) {
        this.frequencyName = frequencyName;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getFrequencyTime() {
        return frequencyTime;
    }

    public void setFrequencyTime(String frequencyTime) {
        this.frequencyTime = frequencyTime;
    }

    public String getUsageCode() {
        return usageCode;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public String getUsageName() {
        return usageName;
    }

    public void setUsageName(String usageName) {
        this.usageName = usageName;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getEnglishAB() {
        return englishAB;
    }

    public void setEnglishAB(String englishAB) {
        this.englishAB = englishAB;
    }
}

/*
 * Holds one pushed item as thirteen strings with plain accessors and no logic between them. Each
 * field starts as null, setters store exactly what they receive, and nothing here supplies
 * defaults or checks one field against another.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One pushed item (a critical value or an insurance notice) as it is listed and stored.
 */
public class PushBaseBean implements Serializable {

    /**
     * type and pushType are two distinct fields; the class does not derive one from the other, so
     * each must be set wherever it is later read.
     */
    private String type;
    /**
     * count and index are numbers kept as text, so "10" sorts before "9" unless a caller parses
     * them first.
     */
    private String count;
    private String index;
    private String hospitalCode;
    private String patientSno;
    private String name;
    private String bedNum;
    private String pushType;
    /**
     * isRead is a String, not a boolean, so marking an item read means storing a text value and
     * testing it by string comparison.
     */
    private String isRead;
    private String title;
    private String examineTime;
    private String pushMsgTime;
    /**
     * descJson holds its content as a single String; any structure inside must be parsed by the
     * caller, and a null or malformed value is not caught here.
     */
    private String descJson;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBedNum() {
        return bedNum;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExamineTime() {
        return examineTime;
    }

    public void setExamineTime(String examineTime) {
        this.examineTime = examineTime;
    }

    public String getPushMsgTime() {
        return pushMsgTime;
    }

    public void setPushMsgTime(String pushMsgTime) {
        this.pushMsgTime = pushMsgTime;
    }

    public String getDescJson() {
        return descJson;
    }

    public void setDescJson(String descJson) {
        this.descJson = descJson;
    }
}

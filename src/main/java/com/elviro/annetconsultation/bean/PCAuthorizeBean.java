/*
 * Carries one authorization push as sixteen text fields: request and reply ids, a name, phone
 * number and reason, hospital and validity, salesman name and phone, the push time and three
 * status flags. It has only getters and setters and no logic, and every field starts null.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A PC authorization request or reply pushed to the app.
 */
public class PCAuthorizeBean implements Serializable {

    /**
     * type is free text; callers, not this class, decide which values mean a request or a reply.
     */
    private String type;
    /**
     * requestID and respondID are separate values, and nothing here links one to the other.
     */
    private String requestID;
    private String respondID;
    private String pushGUID;
    private String annetKey;
    private String name;
    private String telNo;
    private String reason;
    private String hospital;
    /**
     * effectiveDays is text, so it must be parsed before arithmetic; a non-numeric value is stored
     * unchanged.
     */
    private String effectiveDays;
    private String salesmanName;
    private String salesmanTelNo;
    /**
     * pushMsgTime is stored as text in whatever format it arrives, so sorting by it compares
     * strings.
     */
    private String pushMsgTime;
    /**
     * isSelf, isRead and isAuthorize are Strings, not booleans: checks must compare their text,
     * and null means unset rather than false.
     */
    private String isSelf;
    private String isRead;
    private String isAuthorize;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getRespondID() {
        return respondID;
    }

    public void setRespondID(String respondID) {
        this.respondID = respondID;
    }

    public String getPushGUID() {
        return pushGUID;
    }

    public void setPushGUID(String pushGUID) {
        this.pushGUID = pushGUID;
    }

    public String getAnnetKey() {
        return annetKey;
    }

    public void setAnnetKey(String annetKey) {
        this.annetKey = annetKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getEffectiveDays() {
        return effectiveDays;
    }

    public void setEffectiveDays(String effectiveDays) {
        this.effectiveDays = effectiveDays;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public String getSalesmanTelNo() {
        return salesmanTelNo;
    }

    public void setSalesmanTelNo(String salesmanTelNo) {
        this.salesmanTelNo = salesmanTelNo;
    }

    public String getPushMsgTime() {
        return pushMsgTime;
    }

    public void setPushMsgTime(String pushMsgTime) {
        this.pushMsgTime = pushMsgTime;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getIsAuthorize() {
        return isAuthorize;
    }

    public void setIsAuthorize(String isAuthorize) {
        this.isAuthorize = isAuthorize;
    }
}

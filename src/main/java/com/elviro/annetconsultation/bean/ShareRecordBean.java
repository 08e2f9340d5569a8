/*
 * A serializable holder of twenty-two string fields and one boolean describing a shared patient,
 * the sharing organisation's address and tokens, and VPN connection details. Every field has a
 * plain getter and setter that store and return values unchanged, with no validation, so ports and
 * times stay text and any parsing is left to callers.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * The body of a shared patient record message: the patient, the sharing organisation and how to
 * reach its data, and when the share was made and for how long it holds.
 */
public class ShareRecordBean implements Serializable {
    private String name;
    private String bedNum;
    private String gender;
    /**
     * Age is a string, not a number, so any text the source supplies is kept as is.
     */
    private String age;
    private String deptName;
    private String deptCode;
    private String patientSno;
    private String patientNo;
    private String powerTime;
    /**
     * The lower-case t in treattype carries into getTreattype and setTreattype.
     */
    private String treattype;
    /**
     * Creation time and powerTime are both plain strings, and no format is enforced on either.
     */
    private String createTime;
    private String orgCode;
    private String orgName;
    private String orgIP;
    /**
     * Port kept as a string; a caller needing a number must parse it and handle bad text itself.
     */
    private String orgPort;
    /**
     * Stored and returned exactly as given, with no expiry or format check in this class.
     */
    private String orgToken;
    private String patientToken;
    /**
     * The four vpn fields are independent strings; nothing here ties them to isVpn, so they may be
     * set while isVpn is false or left null while it is true.
     */
    private String vpnIp;
    private String vpnPort;
    private String vpnUser;
    private String vpnPassword;
    /**
     * Held as text, so versions compare as strings unless a caller parses them.
     */
    private String cdsVersion;
    /**
     * A boolean named isVpn gives the accessors getIsVpn and setIsVpn rather than an isVpn getter;
     * it defaults to false.
     */
    private boolean isVpn;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public String getPatientNo() {
        return patientNo;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    public String getPowerTime() {
        return powerTime;
    }

    public void setPowerTime(String powerTime) {
        this.powerTime = powerTime;
    }

    public String getTreattype() {
        return treattype;
    }

    public void setTreattype(String treattype) {
        this.treattype = treattype;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgIP() {
        return orgIP;
    }

    public void setOrgIP(String orgIP) {
        this.orgIP = orgIP;
    }

    public String getOrgPort() {
        return orgPort;
    }

    public void setOrgPort(String orgPort) {
        this.orgPort = orgPort;
    }

    public String getOrgToken() {
        return orgToken;
    }

    public void setOrgToken(String orgToken) {
        this.orgToken = orgToken;
    }

    public String getPatientToken() {
        return patientToken;
    }

    public void setPatientToken(String patientToken) {
        this.patientToken = patientToken;
    }

    public String getVpnIp() {
        return vpnIp;
    }

    public void setVpnIp(String vpnIp) {
        this.vpnIp = vpnIp;
    }

    public String getVpnPort() {
        return vpnPort;
    }

    public void setVpnPort(String vpnPort) {
        this.vpnPort = vpnPort;
    }

    public String getVpnUser() {
        return vpnUser;
    }

    public void setVpnUser(String vpnUser) {
        this.vpnUser = vpnUser;
    }

    public String getVpnPassword() {
        return vpnPassword;
    }

    public void setVpnPassword(String vpnPassword) {
        this.vpnPassword = vpnPassword;
    }

    public String getCdsVersion() {
        return cdsVersion;
    }

    public void setCdsVersion(String cdsVersion) {
        this.cdsVersion = cdsVersion;
    }

    public boolean getIsVpn() {
        return isVpn;
    }

    public void setIsVpn(boolean isVpn) {
        this.isVpn = isVpn;
    }
}

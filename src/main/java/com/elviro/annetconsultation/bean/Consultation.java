/*
 * A serializable holder for a consultation and its context: patient, applicant, department,
 * members, attachments and advices, the same-screen room, referral data and the VPN and hospital
 * connection settings. Being serializable lets it travel in an intent extra, as the incoming-call
 * window reads it. The three lists start empty and have no setters, and their getters return the
 * object's own list, not a copy. The only logic is isReferralMode, which tests the type that
 * setCONSULTATION_TYPE stores.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会诊: the consultation, its applicant and its members.
 */
public class Consultation implements Serializable {
    private String consultationId;
    private String patientSno;
    private String userId;
    private String orgName;
    private String name;
    private int inSameScreen;
    /**
     * Starts as an empty list, so getMembers on a constructed object gives a list to read or add
     * to instead of null.
     */
    private List<ConsultationMember> members = new ArrayList<>();
    private String sessionId;
    private String sameScreenRoomNo;
    private String sameScreenRoompwd;
    /**
     * Defaults to 0, which isReferralMode reads as an ordinary consultation; only the value 1
     * marks a referral.
     */
    private int CONSULTATION_TYPE;
    private String applicant;
    private String applyTime;
    private String attachmentInfo;
    /**
     * Declared as ArrayList, and getAttachments returns that concrete type, so callers can rely on
     * ArrayList methods.
     */
    private ArrayList<Attachment> attachments = new ArrayList<>();
    private String departmentName;
    private String departmentNo;
    private String diagnosis;
    /**
     * Like members, this starts empty and is only reached through its getter.
     */
    private List<AdviceBean> doctorAdvices = new ArrayList<>();
    private String memberInfo;
    private String orgCode;
    private String patientAge;
    private String patientBedNo;
    private String patientName;
    private String purpose;
    private String state;
    private String payStatus;
    private String transCode;
    private String transConsultationId;
    private String transConsultationType;
    /**
     * The VPN and hospital endpoint values are all strings, port included, and isVpn is a string
     * flag; none of them is parsed or checked here.
     */
    private String vpnIp;
    private String vpnPassword;
    private String vpnPort;
    private String vpnUser;
    private String isVpn;
    private String cdsVersion;
    private String orgIP;
    private String orgPort;
    private String token;
    private String patientDepartment;
    private String patientDeptCode;
    private String patientSnoType;

    public String getConsultationId() {
        return consultationId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getName() {
        return name;
    }

    public int getInSameScreen() {
        return inSameScreen;
    }

    public List<ConsultationMember> getMembers() {
        return members;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSameScreenRoomNo(String sameScreenRoomNo) {
        this.sameScreenRoomNo = sameScreenRoomNo;
    }

    public void setSameScreenRoompwd(String sameScreenRoompwd) {
        this.sameScreenRoompwd = sameScreenRoompwd;
    }

    public void setCONSULTATION_TYPE(int CONSULTATION_TYPE) {
        this.CONSULTATION_TYPE = CONSULTATION_TYPE;
    }

    public String getApplicant() {
        return applicant;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getAttachmentInfo() {
        return attachmentInfo;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public List<AdviceBean> getDoctorAdvices() {
        return doctorAdvices;
    }

    public String getMemberInfo() {
        return memberInfo;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientBedNo() {
        return patientBedNo;
    }

    public void setPatientBedNo(String patientBedNo) {
        this.patientBedNo = patientBedNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getState() {
        return state;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getTransCode() {
        return transCode;
    }

    public String getTransConsultationId() {
        return transConsultationId;
    }

    public String getTransConsultationType() {
        return transConsultationType;
    }

    public String getVpnIp() {
        return vpnIp;
    }

    public void setVpnIp(String vpnIp) {
        this.vpnIp = vpnIp;
    }

    public String getVpnPassword() {
        return vpnPassword;
    }

    public void setVpnPassword(String vpnPassword) {
        this.vpnPassword = vpnPassword;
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

    public String getIsVpn() {
        return isVpn;
    }

    public void setIsVpn(String isVpn) {
        this.isVpn = isVpn;
    }

    public String getCdsVersion() {
        return cdsVersion;
    }

    public void setCdsVersion(String cdsVersion) {
        this.cdsVersion = cdsVersion;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPatientDepartment(String patientDepartment) {
        this.patientDepartment = patientDepartment;
    }

    public void setPatientDeptCode(String patientDeptCode) {
        this.patientDeptCode = patientDeptCode;
    }

    public void setPatientSnoType(String patientSnoType) {
        this.patientSnoType = patientSnoType;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setInSameScreen(int inSameScreen) {
        this.inSameScreen = inSameScreen;
    }

    /** A referral (转诊): the loaders of referrals mark it with type 1. */
    public boolean isReferralMode() {
        // Any other value, including the default 0, counts as an ordinary consultation.
        return CONSULTATION_TYPE == 1;
    }
}

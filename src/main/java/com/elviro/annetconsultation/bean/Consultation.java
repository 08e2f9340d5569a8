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
    private List<ConsultationMember> members = new ArrayList<>();
    private String sessionId;
    private String sameScreenRoomNo;
    private String sameScreenRoompwd;
    private int CONSULTATION_TYPE;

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
}

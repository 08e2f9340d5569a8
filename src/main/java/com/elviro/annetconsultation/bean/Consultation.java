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
}

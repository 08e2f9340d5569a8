/*
 * Holds one consultation member's identity, written opinions and media as a Serializable value.
 * The four list fields start as empty ArrayLists, so a new member reports no attachments or advice
 * rather than null. The two single attachments stay null until they are set. Setters store the
 * list they are given, not a copy, and getters return the live list, so the member and its callers
 * share one list object.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会诊成员: a member, the opinion it gave and the attachments and advices that go with it.
 */
public class ConsultationMember implements Serializable {
    private String userId;
    private String orgName;
    private String name;
    private String orgCode;
    private String departmentName;
    private String departmentNo;
    private String consultationId;
    private String consultationOpinion;
    private String referralOpinion;
    /**
     * The list setters replace these starting lists outright, so passing null through one of them
     * brings back the null that the empty default otherwise rules out.
     */
    private ArrayList<Attachment> attachments = new ArrayList<>();
    private ArrayList<Attachment> voiceAttachments = new ArrayList<>();
    private ArrayList<Attachment> imageAttachments = new ArrayList<>();
    private Attachment handWrittenAttachment;
    private Attachment videoAttachment;
    /**
     * This list has no setter in this class, so entries reach it only by adding to the list that
     * getDoctorAdvice returns.
     */
    private List<AdviceBean> doctorAdvice = new ArrayList<>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public String getConsultationOpinion() {
        return consultationOpinion;
    }

    public String getReferralOpinion() {
        return referralOpinion;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Returns the list the member itself holds, so adding or removing items through it changes the
     * member, and a list passed to setVoiceAttachments stays shared with the caller that passed
     * it.
     */
    public ArrayList<Attachment> getVoiceAttachments() {
        return voiceAttachments;
    }

    public void setVoiceAttachments(ArrayList<Attachment> voiceAttachments) {
        this.voiceAttachments = voiceAttachments;
    }

    public ArrayList<Attachment> getImageAttachments() {
        return imageAttachments;
    }

    public void setImageAttachments(ArrayList<Attachment> imageAttachments) {
        this.imageAttachments = imageAttachments;
    }

    public Attachment getHandWrittenAttachment() {
        return handWrittenAttachment;
    }

    public void setHandWrittenAttachment(Attachment handWrittenAttachment) {
        this.handWrittenAttachment = handWrittenAttachment;
    }

    public Attachment getVideoAttachment() {
        return videoAttachment;
    }

    public void setVideoAttachment(Attachment videoAttachment) {
        this.videoAttachment = videoAttachment;
    }

    public List<AdviceBean> getDoctorAdvice() {
        return doctorAdvice;
    }
}

package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A file attached to a record or a consultation. The type is "1" for a voice recording, "2" for an
 * image and "3" for a video; images of a medical record carry the name of their group.
 */
public class Attachment implements Serializable {
    private String attachmentType;
    private String attachmentUrl;
    private String attachmentLocal;
    private String duration;
    private String medicalId;
    private String medicalAttachmentId;
    private String groupName;

    public Attachment(String attachmentType, String attachmentUrl, String attachmentLocal, String duration) {
        this.attachmentType = attachmentType;
        this.attachmentUrl = attachmentUrl;
        this.attachmentLocal = attachmentLocal;
        this.duration = duration;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getAttachmentLocal() {
        return attachmentLocal;
    }

    public String getDuration() {
        return duration;
    }

    public String getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    public String getMedicalAttachmentId() {
        return medicalAttachmentId;
    }

    public void setMedicalAttachmentId(String medicalAttachmentId) {
        this.medicalAttachmentId = medicalAttachmentId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return "Attachment{" + attachmentType + ", " + attachmentUrl + ", " + medicalId + "/" + medicalAttachmentId + ", " + groupName + "}";
    }
}

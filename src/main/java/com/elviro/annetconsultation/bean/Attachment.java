/*
 * Describes one file attached to a medical record or a consultation. The first constructor fixes
 * the type, remote url, local path and duration. The record ids, group, attribute, owner and
 * consultation id are set afterwards. The local path can be replaced later, and two booleans track
 * the upload state.
 */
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
    private String attachmentAttribute;
    private String attachmentOwner;
    private String consultationId;
    private String flag;
    /**
     * Both upload flags start false and change only through their setters.
     */
    private boolean updateSuccess;
    private boolean updateFinish;

    public Attachment(String attachmentType, String attachmentUrl, String attachmentLocal, String duration) {
        this.attachmentType = attachmentType;
        this.attachmentUrl = attachmentUrl;
        this.attachmentLocal = attachmentLocal;
        this.duration = duration;
    }

    /** A consultation attachment: the flag "1" marks one added on this device. */
    public Attachment(String attachmentType, String attachmentUrl, String attachmentLocal, String duration, String flag) {
        this(attachmentType, attachmentUrl, attachmentLocal, duration);
        this.flag = flag;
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

    /**
     * This is the only setter for a value the constructor takes; the type, url and duration stay
     * as constructed.
     */
    public void setAttachmentLocal(String attachmentLocal) {
        this.attachmentLocal = attachmentLocal;
    }

    /** "1" an attachment of the consultation request, "2" one of an opinion, "3" a signature. */
    public String getAttachmentAttribute() {
        return attachmentAttribute;
    }

    public void setAttachmentAttribute(String attachmentAttribute) {
        this.attachmentAttribute = attachmentAttribute;
    }

    public String getAttachmentOwner() {
        return attachmentOwner;
    }

    public void setAttachmentOwner(String attachmentOwner) {
        this.attachmentOwner = attachmentOwner;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean getUpdateSuccess() {
        return updateSuccess;
    }

    public void setUpdateSuccess(boolean updateSuccess) {
        this.updateSuccess = updateSuccess;
    }

    public boolean getUpdateFinish() {
        return updateFinish;
    }

    public void setUpdateFinish(boolean updateFinish) {
        this.updateFinish = updateFinish;
    }

    @Override
    public String toString() {
        // Leaves out the local path, duration, owner, attribute and flags. An image with record
        // ids 12 and 34 in group Chest prints as Attachment{2, u, 12/34, Chest}, where u is its
        // url.
        return "Attachment{" + attachmentType + ", " + attachmentUrl + ", " + medicalId + "/" + medicalAttachmentId + ", " + groupName + "}";
    }
}

/*
 * Keeps one attachment's strings, its label list and a boolean selection flag, with plain
 * accessors and no logic between them. id and remark have getters only, so these methods cannot
 * set them and a new instance reads null for both.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A photo attachment: its owner, the patient it shows, the stored object's name and its labels. */
public class PhotoModeAttachment implements Serializable {
    private String id;
    private String attachmentOwner;
    private String attachmentType;
    private String attachmentUrl;
    private String orgCode;
    private String patientSno;
    /**
     * The list starts empty, so a fresh attachment returns an empty list rather than null; after
     * setPhotoLabels(null), getPhotoLabels returns null.
     */
    private ArrayList<PhotoLabel> photoLabels = new ArrayList<>();
    private String remark;
    private String localPath;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getAttachmentOwner() {
        return attachmentOwner;
    }

    public void setAttachmentOwner(String attachmentOwner) {
        this.attachmentOwner = attachmentOwner;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    /**
     * The getter hands out the stored list itself, so a caller adding or removing labels changes
     * this attachment directly.
     */
    public ArrayList<PhotoLabel> getPhotoLabels() {
        return photoLabels;
    }

    public void setPhotoLabels(ArrayList<PhotoLabel> photoLabels) {
        // The given list is stored by reference, not copied, so later changes the caller makes to
        // it show up here.
        this.photoLabels = photoLabels;
    }

    public String getRemark() {
        return remark;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * select starts false, and only this setter changes it.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}

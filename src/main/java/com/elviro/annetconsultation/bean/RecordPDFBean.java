/*
 * A serializable holder of seven string fields describing one document and the group it belongs
 * to, each with a getter and setter that store and return the value unchanged.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One record document of a patient, shown as a PDF.
 */
public class RecordPDFBean implements Serializable {

    private String groupId;
    private String groupName;
    private String recordId;
    private String recordTitle;
    private String creator;
    /**
     * The field is spelled creatTime, so its accessors are getCreatTime and setCreatTime, and
     * renaming the field means renaming those methods and their callers.
     */
    private String creatTime;
    /**
     * Like the creation time, held as a plain string with no parsing or format check.
     */
    private String modifyTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
}

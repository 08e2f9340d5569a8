/*
 * Holds one nursing record's title, group, inpatient and record ids, and out value as six text
 * fields with plain getters and setters.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One nursing record of an inpatient.
 */
public class NurseBean implements Serializable {

    private String title;
    /**
     * groupId and groupName are stored separately; setting one leaves the other unchanged.
     */
    private String groupId;
    private String groupName;
    /**
     * Ids are kept as text, so comparisons between them are string comparisons, and no numeric
     * check is made.
     */
    private String inpatientID;
    private String out;
    private String recordID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public String getInpatientID() {
        return inpatientID;
    }

    public void setInpatientID(String inpatientID) {
        this.inpatientID = inpatientID;
    }

    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }
}

/*
 * Holds one medical-record list entry as seven plain string properties, each read and written
 * through a matching getter and setter with no checks. Every value starts null and keeps whatever
 * text is set. The class is Serializable with no declared serialVersionUID, so its stream identity
 * follows the class's shape.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One entry of a patient's list of electronic medical records.
 */
public class EmrListBean implements Serializable {

    /**
     * The uppercase field names stand as they are. Renaming or adding a field changes the default
     * serialVersionUID, so entries serialized before the change would no longer deserialize.
     */
    private String EMRID;
    /**
     * Times are kept as the strings given; nothing here parses or checks their format.
     */
    private String CREATETIME;
    private String CREATOR;
    private String EMRNAME;
    private String MODIFYTIME;
    private String GROUPNAME;
    private String GROUPID;

    public String getEMRID() {
        return EMRID;
    }

    public void setEMRID(String EMRID) {
        this.EMRID = EMRID;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getCREATOR() {
        return CREATOR;
    }

    public void setCREATOR(String CREATOR) {
        this.CREATOR = CREATOR;
    }

    public String getEMRNAME() {
        return EMRNAME;
    }

    public void setEMRNAME(String EMRNAME) {
        this.EMRNAME = EMRNAME;
    }

    public String getMODIFYTIME() {
        return MODIFYTIME;
    }

    public void setMODIFYTIME(String MODIFYTIME) {
        this.MODIFYTIME = MODIFYTIME;
    }

    public String getGROUPNAME() {
        return GROUPNAME;
    }

    public void setGROUPNAME(String GROUPNAME) {
        this.GROUPNAME = GROUPNAME;
    }

    public String getGROUPID() {
        return GROUPID;
    }

    public void setGROUPID(String GROUPID) {
        this.GROUPID = GROUPID;
    }
}

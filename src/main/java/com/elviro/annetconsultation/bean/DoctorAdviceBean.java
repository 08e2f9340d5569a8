/*
 * Holds one order as eleven String fields with matching getters and setters, filled field by field
 * after the no-argument constructor. Accessor names keep the fields' underscores, as
 * getForder_class does for forder_class, so renaming a field means renaming its pair as well.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One doctor's order (drug, usage, dose and times).
 */
public class DoctorAdviceBean implements Serializable {

    private String fehrid;
    private String forderid;
    private String forder_class;
    private String fusage;
    private String fdrug_group;
    private String fdrug_name;
    /**
     * Start and end dates are kept as text, with no check that one comes before the other, and
     * either may be null.
     */
    private String forder_start_date;
    private String forder_end_date;
    /**
     * The dose is a String, so whatever it contains stays one piece of text and is never parsed
     * here.
     */
    private String fonce_dose;
    private String fdrug_avge;
    /**
     * sno is text as well, so ordering by it compares characters: "10" sorts before "9".
     */
    private String sno;

    public String getFehrid() {
        return fehrid;
    }

    public void setFehrid(String fehrid) {
        this.fehrid = fehrid;
    }

    public String getForderid() {
        return forderid;
    }

    public void setForderid(String forderid) {
        this.forderid = forderid;
    }

    public String getForder_class() {
        return forder_class;
    }

    public void setForder_class(String forder_class) {
        this.forder_class = forder_class;
    }

    public String getFusage() {
        return fusage;
    }

    public void setFusage(String fusage) {
        this.fusage = fusage;
    }

    public String getFdrug_group() {
        return fdrug_group;
    }

    public void setFdrug_group(String fdrug_group) {
        this.fdrug_group = fdrug_group;
    }

    public String getFdrug_name() {
        return fdrug_name;
    }

    public void setFdrug_name(String fdrug_name) {
        this.fdrug_name = fdrug_name;
    }

    public String getForder_start_date() {
        return forder_start_date;
    }

    public void setForder_start_date(String forder_start_date) {
        this.forder_start_date = forder_start_date;
    }

    public String getForder_end_date() {
        return forder_end_date;
    }

    public void setForder_end_date(String forder_end_date) {
        this.forder_end_date = forder_end_date;
    }

    public String getFonce_dose() {
        return fonce_dose;
    }

    public void setFonce_dose(String fonce_dose) {
        this.fonce_dose = fonce_dose;
    }

    public String getFdrug_avge() {
        return fdrug_avge;
    }

    public void setFdrug_avge(String fdrug_avge) {
        this.fdrug_avge = fdrug_avge;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }
}

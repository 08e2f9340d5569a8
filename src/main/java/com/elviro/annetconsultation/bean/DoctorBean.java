/*
 * Carries one doctor's profile as nine independent String fields, each null until its setter runs,
 * and is Serializable so it can be passed whole. Nothing links the fields, so office and
 * officeName, for example, can disagree, or one can be set without the other.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A doctor's profile as the CDS service sends it.
 */
public class DoctorBean implements Serializable {

    private String gender;
    private String goodAt;
    /**
     * idNumber and licenceNo are strings, so any leading zeros or letters in them are kept exactly
     * as given.
     */
    private String idNumber;
    private String licenceNo;
    private String name;
    private String office;
    private String officeName;
    private String orgName;
    /**
     * role is free text, and no set of allowed values is enforced here.
     */
    private String role;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getLicenceNo() {
        return licenceNo;
    }

    public void setLicenceNo(String licenceNo) {
        this.licenceNo = licenceNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}

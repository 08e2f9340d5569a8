/*
 * A serializable record holder: fourteen string fields plus one nested study bean and one nested
 * attachment bean, each with a plain getter and setter that store and return references unchanged.
 * Nothing is validated or copied, so ids, times and types stay as text and the nested beans are
 * shared with whoever set them.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One record of a patient's record list with its study and attachment.
 */
public class URecord implements Serializable {

    private String id;
    private String name;
    /**
     * sex and age are free text; no allowed values or numeric range are enforced.
     */
    private String sex;
    private String age;
    private String orgid;
    private String orgname;
    private String departmentid;
    private String departmentname;
    /**
     * starttime and endtime are unparsed strings, so nothing checks that the start comes before
     * the end.
     */
    private String starttime;
    private String endtime;
    /**
     * Kept as a string with no list of allowed values in this class.
     */
    private String recordtype;
    private String userid;
    private String diagnosis;
    private String selfdepiction;
    /**
     * The field uStudy gets the accessors getuStudy and setuStudy, with a lower-case u after get
     * and set, so code looking for getUStudy would not find them.
     */
    private UStudy uStudy;
    /**
     * Null until set; the getter returns the same Uattachment object, so changes to it show
     * through this record.
     */
    private Uattachment uattachment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getRecordtype() {
        return recordtype;
    }

    public void setRecordtype(String recordtype) {
        this.recordtype = recordtype;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getSelfdepiction() {
        return selfdepiction;
    }

    public void setSelfdepiction(String selfdepiction) {
        this.selfdepiction = selfdepiction;
    }

    public UStudy getuStudy() {
        return uStudy;
    }

    public void setuStudy(UStudy uStudy) {
        this.uStudy = uStudy;
    }

    public Uattachment getUattachment() {
        return uattachment;
    }

    public void setUattachment(Uattachment uattachment) {
        this.uattachment = uattachment;
    }
}

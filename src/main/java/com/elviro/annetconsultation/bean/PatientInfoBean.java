/*
 * Holds a patient's basic record as twenty string fields with one getter and one setter each, and
 * no method combines or checks them. Each field starts as null and keeps whatever its setter
 * receives, so an empty string and an unset field are different values. Accessor names keep the
 * underscores of the field names, as in getId_no and setId_no, so anything that maps by bean
 * property name must use that spelling.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * The basic information of a patient.
 */
public class PatientInfoBean implements Serializable {

    private String name;
    private String sex;
    private String birthday;
    private String nation;
    private String country;
    private String marriage;
    /**
     * The *_no fields are separate identifiers; none is derived from another, and none is checked
     * for format, length or uniqueness.
     */
    private String id_no;
    private String yl_no;
    private String mz_no;
    private String zy_no;
    private String tj_no;
    /**
     * The four *_num fields are text, so leading zeros or a plus sign survive exactly as given,
     * which a numeric type would drop.
     */
    private String self_num;
    private String mate_num;
    private String work_num;
    private String home_num;
    private String work_unit;
    private String home_addr;
    /**
     * exam_count and lab_count are counts kept as strings, so summing or comparing them needs
     * parsing, and a null or non-numeric value has to be handled by the caller; as text, "10"
     * sorts before "9".
     */
    private String exam_count;
    private String lab_count;
    /**
     * intimes is a string too; nothing here parses it or checks its form.
     */
    private String intimes;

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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public String getYl_no() {
        return yl_no;
    }

    public void setYl_no(String yl_no) {
        this.yl_no = yl_no;
    }

    public String getMz_no() {
        return mz_no;
    }

    public void setMz_no(String mz_no) {
        this.mz_no = mz_no;
    }

    public String getZy_no() {
        return zy_no;
    }

    public void setZy_no(String zy_no) {
        this.zy_no = zy_no;
    }

    public String getTj_no() {
        return tj_no;
    }

    public void setTj_no(String tj_no) {
        this.tj_no = tj_no;
    }

    public String getSelf_num() {
        return self_num;
    }

    public void setSelf_num(String self_num) {
        this.self_num = self_num;
    }

    public String getMate_num() {
        return mate_num;
    }

    public void setMate_num(String mate_num) {
        this.mate_num = mate_num;
    }

    public String getWork_num() {
        return work_num;
    }

    public void setWork_num(String work_num) {
        this.work_num = work_num;
    }

    public String getHome_num() {
        return home_num;
    }

    public void setHome_num(String home_num) {
        this.home_num = home_num;
    }

    public String getWork_unit() {
        return work_unit;
    }

    public void setWork_unit(String work_unit) {
        this.work_unit = work_unit;
    }

    public String getHome_addr() {
        return home_addr;
    }

    public void setHome_addr(String home_addr) {
        this.home_addr = home_addr;
    }

    public String getExam_count() {
        return exam_count;
    }

    public void setExam_count(String exam_count) {
        this.exam_count = exam_count;
    }

    public String getLab_count() {
        return lab_count;
    }

    public void setLab_count(String lab_count) {
        this.lab_count = lab_count;
    }

    public String getIntimes() {
        return intimes;
    }

    public void setIntimes(String intimes) {
        this.intimes = intimes;
    }
}

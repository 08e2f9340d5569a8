/*
 * Holds one prescription line as forty-six string fields, each with a plain getter and setter, and
 * no method computes, converts or checks any value. Every field starts as null, and each setter
 * stores exactly what it is given. Field and accessor names keep their underscores, as in
 * getDose_once, so anything that maps by bean property name must use that spelling. Because the
 * class is Serializable and declares no serialVersionUID, the runtime derives one from its
 * members, so changing the field list changes the serialized form.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One prescription line.
 */
public class Prescription implements Serializable {

    private String address;
    /**
     * Each line carries its own copy of age, gender, name, idno and address, and nothing keeps the
     * copies on different instances in agreement.
     */
    private String age;
    /**
     * agent_idno and agent_name are set independently, so either may be present without the other.
     */
    private String agent_idno;
    private String agent_name;
    /**
     * anaphylaxis and skin_test are text, so a check on them compares strings and has to choose
     * how to read null.
     */
    private String anaphylaxis;
    private String begin_date;
    private String clinic_code;
    /**
     * days, dose_once, drug_sum, pack_qty, qty, times and unit_price hold numbers as text;
     * arithmetic needs parsing, and a null value throws when passed to new BigDecimal or
     * Double.parseDouble unless the caller handles it first.
     */
    private String days;
    private String dept_code;
    private String dept_name;
    private String diagnosis;
    private String doctor_code;
    private String doctor_name;
    private String dose_once;
    /**
     * dose_unit, price_unit and qty_unit are kept apart from the amounts they go with, so an
     * amount read alone loses its unit; a dose_once of "0.5" means nothing until it is shown with
     * its dose_unit.
     */
    private String dose_unit;
    private String drug_quality;
    private String drug_sum;
    private String fexam_part;
    /**
     * fexam_part, fexec_dept and fsub_dept are stored apart from dept_code, dept_name and
     * recipe_dept, and none of them is derived from another.
     */
    private String fexec_dept;
    private String fsub_dept;
    private String gender;
    /**
     * groupid is stored as given; nothing here compares lines by it or checks that lines with the
     * same value agree.
     */
    private String groupid;
    private String idno;
    private String item_code;
    private String item_name;
    /**
     * limit_flag and urgent_flag are strings rather than booleans, and this class defines no
     * allowed values for them.
     */
    private String limit_flag;
    private String name;
    /**
     * operate_date and begin_date are text; comparing them as strings orders them correctly only
     * when both use the same zero-padded format.
     */
    private String operate_date;
    private String org_code;
    private String pack_qty;
    private String paykind;
    private String price_unit;
    private String qty;
    private String qty_unit;
    /**
     * recipe_avge and recipe_avge_code are two separate fields, so setting one does not update the
     * other.
     */
    private String recipe_avge;
    private String recipe_avge_code;
    private String recipe_dept;
    /**
     * recipe_no is not checked for null, blank or uniqueness, so several instances may share it.
     */
    private String recipe_no;
    private String recipe_type;
    /**
     * remark accepts any text, including empty or null.
     */
    private String remark;
    private String skin_test;
    private String times;
    /**
     * treat_type is free text, with no allowed values defined here.
     */
    private String treat_type;
    /**
     * A total worked out by a caller has to parse the price and the quantity: with unit_price
     * "12.50" and qty "2", new BigDecimal("12.50").multiply(new BigDecimal("2")) gives exactly
     * 25.00, where double arithmetic can round.
     */
    private String unit_price;
    private String urgent_flag;
    /**
     * use_name, like every other field, is only stored and returned.
     */
    private String use_name;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAgent_idno() {
        return agent_idno;
    }

    public void setAgent_idno(String agent_idno) {
        this.agent_idno = agent_idno;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getAnaphylaxis() {
        return anaphylaxis;
    }

    public void setAnaphylaxis(String anaphylaxis) {
        this.anaphylaxis = anaphylaxis;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getClinic_code() {
        return clinic_code;
    }

    public void setClinic_code(String clinic_code) {
        this.clinic_code = clinic_code;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getDept_code() {
        return dept_code;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getDoctor_code() {
        return doctor_code;
    }

    public void setDoctor_code(String doctor_code) {
        this.doctor_code = doctor_code;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getDose_once() {
        return dose_once;
    }

    public void setDose_once(String dose_once) {
        this.dose_once = dose_once;
    }

    public String getDose_unit() {
        return dose_unit;
    }

    public void setDose_unit(String dose_unit) {
        this.dose_unit = dose_unit;
    }

    public String getDrug_quality() {
        return drug_quality;
    }

    public void setDrug_quality(String drug_quality) {
        this.drug_quality = drug_quality;
    }

    public String getDrug_sum() {
        return drug_sum;
    }

    public void setDrug_sum(String drug_sum) {
        this.drug_sum = drug_sum;
    }

    public String getFexam_part() {
        return fexam_part;
    }

    public void setFexam_part(String fexam_part) {
        this.fexam_part = fexam_part;
    }

    public String getFexec_dept() {
        return fexec_dept;
    }

    public void setFexec_dept(String fexec_dept) {
        this.fexec_dept = fexec_dept;
    }

    public String getFsub_dept() {
        return fsub_dept;
    }

    public void setFsub_dept(String fsub_dept) {
        this.fsub_dept = fsub_dept;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getLimit_flag() {
        return limit_flag;
    }

    public void setLimit_flag(String limit_flag) {
        this.limit_flag = limit_flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperate_date() {
        return operate_date;
    }

    public void setOperate_date(String operate_date) {
        this.operate_date = operate_date;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public String getPack_qty() {
        return pack_qty;
    }

    public void setPack_qty(String pack_qty) {
        this.pack_qty = pack_qty;
    }

    public String getPaykind() {
        return paykind;
    }

    public void setPaykind(String paykind) {
        this.paykind = paykind;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getQty_unit() {
        return qty_unit;
    }

    public void setQty_unit(String qty_unit) {
        this.qty_unit = qty_unit;
    }

    public String getRecipe_avge() {
        return recipe_avge;
    }

    public void setRecipe_avge(String recipe_avge) {
        this.recipe_avge = recipe_avge;
    }

    public String getRecipe_avge_code() {
        return recipe_avge_code;
    }

    public void setRecipe_avge_code(String recipe_avge_code) {
        this.recipe_avge_code = recipe_avge_code;
    }

    public String getRecipe_dept() {
        return recipe_dept;
    }

    public void setRecipe_dept(String recipe_dept) {
        this.recipe_dept = recipe_dept;
    }

    public String getRecipe_no() {
        return recipe_no;
    }

    public void setRecipe_no(String recipe_no) {
        this.recipe_no = recipe_no;
    }

    public String getRecipe_type() {
        return recipe_type;
    }

    public void setRecipe_type(String recipe_type) {
        this.recipe_type = recipe_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSkin_test() {
        return skin_test;
    }

    public void setSkin_test(String skin_test) {
        this.skin_test = skin_test;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getTreat_type() {
        return treat_type;
    }

    public void setTreat_type(String treat_type) {
        this.treat_type = treat_type;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getUrgent_flag() {
        return urgent_flag;
    }

    public void setUrgent_flag(String urgent_flag) {
        this.urgent_flag = urgent_flag;
    }

    public String getUse_name() {
        return use_name;
    }

    public void setUse_name(String use_name) {
        // Each setter, this last one included, replaces its field without validation, so passing
        // null clears a value that was already set.
        this.use_name = use_name;
    }
}

/*
 * Pairs a hospital code with a list of patient beans, both set and read through plain accessors.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The hospital of a push message with the patients it concerns.
 */
public class HospitalBean implements Serializable {

    private String hospitalCode;
    private List<PushPatientBean> beanList;

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public List<PushPatientBean> getBeanList() {
        // Returns the stored list itself, so changes a caller makes to it show up in this bean.
        // Serializing the bean also serializes this list and every element in it.
        return beanList;
    }

    public void setBeanList(List<PushPatientBean> beanList) {
        this.beanList = beanList;
    }
}

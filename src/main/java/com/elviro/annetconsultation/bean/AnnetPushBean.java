package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A push message from the push server: its type, count and index and the hospital it carries.
 */
public class AnnetPushBean implements Serializable {

    private String type;
    private String count;
    private String index;
    private HospitalBean hospitalBean;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public HospitalBean getHospitalBean() {
        return hospitalBean;
    }

    public void setHospitalBean(HospitalBean hospitalBean) {
        this.hospitalBean = hospitalBean;
    }
}

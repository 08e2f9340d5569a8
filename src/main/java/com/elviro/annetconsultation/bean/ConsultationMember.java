package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 会诊成员
 */
public class ConsultationMember implements Serializable {
    private String userId;
    private String orgName;
    private String name;

    public String getUserId() {
        return userId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getName() {
        return name;
    }
}

package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class UserCertificationBean implements Serializable {
    private String userId;
    private int state;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

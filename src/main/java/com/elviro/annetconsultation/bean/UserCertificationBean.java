/*
 * A serializable pair of user id and state strings with plain getters and setters; state values
 * are never checked.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class UserCertificationBean implements Serializable {
    private String userId;
    private String state;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}

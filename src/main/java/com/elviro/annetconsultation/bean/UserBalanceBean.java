/*
 * A serializable holder of a single user id string with a plain getter and setter.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class UserBalanceBean implements Serializable {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * A serializable wrapper holding one UserBaseInfoBean by reference, null until set; the getter
 * returns that same object, not a copy.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private UserBaseInfoBean userBaseInfoBean;

    public UserBaseInfoBean getUserBaseInfoBean() {
        return userBaseInfoBean;
    }

    public void setUserBaseInfoBean(UserBaseInfoBean userBaseInfoBean) {
        this.userBaseInfoBean = userBaseInfoBean;
    }
}

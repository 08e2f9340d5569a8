/*
 * A serializable holder of nine user profile strings, built empty for setters to fill or from an
 * IM profile object that copies four of them. role has only a getter, and nothing in this class
 * assigns it, so it is null on objects built here.
 */
package com.elviro.annetconsultation.bean;

import com.tencent.TIMUserProfile;

import java.io.Serializable;

public class UserBaseInfoBean implements Serializable {
    private String userId;
    private String name;
    private String nickName;
    private String phone;
    private String orgName;
    private String departmentName;
    private String headIconUrl;
    private String openId;
    private String role;

    public String getRole() {
        return role;
    }

    public UserBaseInfoBean() {
    }

    /** The base info an IM profile gives: id, nickname (also as the name) and face. */
    public UserBaseInfoBean(TIMUserProfile profile) {
        // Reading the profile throws NullPointerException when profile is null, since
        // getIdentifier is called on it first.
        userId = profile.getIdentifier();
        // The nickname fills both name and nickName, so the two match right after this
        // constructor, while phone, org, department, openId and role stay null.
        name = profile.getNickName();
        nickName = profile.getNickName();
        headIconUrl = profile.getFaceUrl();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}

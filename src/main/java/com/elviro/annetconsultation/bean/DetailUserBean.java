/*
 * Builds one flat view of a user from whichever of four source types it is handed, copying only
 * the fields that type offers. The class has getters only, so its values are fixed once the
 * constructor returns.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * The user shown on the user detail screen, read from whichever user bean the caller passed.
 */
public class DetailUserBean implements Serializable {
    private String userId;
    private String name;
    private String orgName;
    private String deptName;
    private String introduction;
    private String phone;
    private String faceUrl;
    private String profession;
    private String goodAt;
    private String userType;

    /**
     * The first matching instanceof branch fills the fields and the rest stay null. A null source,
     * or any other type, matches no branch and leaves every field null. For example, a
     * UserCardBean yields only userId and name, so getPhone() returns null.
     */
    public DetailUserBean(Serializable source) {
        if (source instanceof UserBaseInfoBean) {
            UserBaseInfoBean info = (UserBaseInfoBean) source;
            userId = info.getUserId();
            name = info.getName();
            orgName = info.getOrgName();
            deptName = info.getDepartmentName();
            phone = info.getPhone();
            faceUrl = info.getHeadIconUrl();
        } else if (source instanceof TIMUserProfileBean) {
            TIMUserProfileBean profile = (TIMUserProfileBean) source;
            userId = profile.getIdentifier();
            name = profile.getName();
            faceUrl = profile.getFaceUrl();
        } else if (source instanceof UserCardBean) {
            UserCardBean card = (UserCardBean) source;
            userId = card.getUserId();
            name = card.getName();
        } else if (source instanceof DetailUserBean) {
            DetailUserBean user = (DetailUserBean) source;
            userId = user.userId;
            name = user.name;
            orgName = user.orgName;
            deptName = user.deptName;
            introduction = user.introduction;
            phone = user.phone;
            faceUrl = user.faceUrl;
            profession = user.profession;
            goodAt = user.goodAt;
            userType = user.userType;
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPhone() {
        return phone;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getProfession() {
        return profession;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getUserType() {
        return userType;
    }
}

/*
 * Carries four profile strings that are set once in the constructor and only read afterwards,
 * since the class has no setters.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * What the app keeps of an IM user's profile.
 */
public class FriendsBaseInfoBean implements Serializable {
    private String userId;
    private String name;
    private String nickName;
    private String headIconUrl;

    /**
     * Arguments are stored exactly as passed, null included; no value is checked or trimmed.
     */
    public FriendsBaseInfoBean(String userId, String name, String nickName, String headIconUrl) {
        this.userId = userId;
        this.name = name;
        this.nickName = nickName;
        this.headIconUrl = headIconUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }
}

package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 名片: the name a member goes by in a record discussion.
 */
public class UserCardBean implements Serializable {
    private String userId;
    private String name;
    private String faceUrl;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}

package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A chat member's IM profile that can travel in an intent: id, shown name and face.
 */
public class TIMUserProfileBean implements Serializable {
    private String identifier;
    private String name;
    private String faceUrl;

    public TIMUserProfileBean(String identifier, String name, String faceUrl) {
        this.identifier = identifier;
        this.name = name;
        this.faceUrl = faceUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}

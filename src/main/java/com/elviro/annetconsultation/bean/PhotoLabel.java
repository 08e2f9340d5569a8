/*
 * Stores a label's id, name, public flag and owner id as strings; id can be read but not set
 * through these methods, so a new label's id is null, and comparing the flag as
 * "1".equals(getIsPublic()) reads a null flag as not public instead of throwing.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/** A photo label: public ("1", a system label) or the user's own ("0"). */
public class PhotoLabel implements Serializable {
    private String id;
    private String name;
    private String isPublic;
    private String userId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

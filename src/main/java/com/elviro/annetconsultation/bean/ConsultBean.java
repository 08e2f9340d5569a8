package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A consult (medical news article) sent in a chat: its title, picture and page.
 */
public class ConsultBean implements Serializable {
    private String id;
    private String title;
    private String imgUrl;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }
}

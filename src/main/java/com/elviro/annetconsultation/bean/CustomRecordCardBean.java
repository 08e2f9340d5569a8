package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A record discussion: its group and the cards of the members taking part.
 */
public class CustomRecordCardBean implements Serializable {
    private String sessionId;
    private String title;
    private List<UserCardBean> userCards;

    public String getSessionId() {
        return sessionId;
    }

    public String getTitle() {
        return title;
    }

    public List<UserCardBean> getUserCards() {
        return userCards;
    }
}

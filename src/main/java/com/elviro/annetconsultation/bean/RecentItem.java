/*
 * A serializable value holding one list row's seven fields, filled either all at once by the full
 * constructor or piece by piece through setters after the empty constructor. Only some fields have
 * getters: the icon URL, time and message type can be set but not read back here.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * One row of the recent-conversations list: the session, who it is with and its last message.
 */
public class RecentItem implements Serializable {
    private String sessionId;
    private String headIconUrl;
    private String name;
    private String message;
    /**
     * Kept as a long with no unit or range check; the empty constructor leaves it zero.
     */
    private long time;
    private int msgType;
    private int chatType;

    public RecentItem() {
    }

    public RecentItem(String sessionId, String headIconUrl, String name, String message, long time,
                      int msgType, int chatType) {
        this.sessionId = sessionId;
        this.headIconUrl = headIconUrl;
        this.name = name;
        this.message = message;
        this.time = time;
        this.msgType = msgType;
        this.chatType = chatType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public int getChatType() {
        return chatType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Only the session id, name and message appear, and a null field prints as the word null.
        return "RecentItem{" + sessionId + ", " + name + ": " + message + "}";
    }
}

package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * A consultation: who created it, its chat session and its same-screen room.
 */
public class Consultation implements Serializable {
    private String consultationId;
    private String userId;
    private String sessionId;
    private String sameScreenRoomNo;
    private String sameScreenRoompwd;
    private int CONSULTATION_TYPE;

    public String getConsultationId() {
        return consultationId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSameScreenRoomNo(String sameScreenRoomNo) {
        this.sameScreenRoomNo = sameScreenRoomNo;
    }

    public void setSameScreenRoompwd(String sameScreenRoompwd) {
        this.sameScreenRoompwd = sameScreenRoompwd;
    }

    public void setCONSULTATION_TYPE(int CONSULTATION_TYPE) {
        this.CONSULTATION_TYPE = CONSULTATION_TYPE;
    }
}

/*
 * Holds the call data of one chat message. Its setters return the item itself so calls chain, as
 * in setAvCreateTime(t).setAvMsgIsValid(true).setAvRoomId(id).
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * The audio/video call carried by a chat message: its room, consultation and same-screen room.
 */
public class AvMsgItem implements Serializable {
    private String avCreateTime;
    private boolean avMsgIsValid;
    /**
     * Starts as an empty string rather than null, so a message without a call still gives a
     * non-null room id.
     */
    private String avRoomId = "";
    private String consultationId;
    private String sameScreenRoomNo;
    private String sameScreenRoomPassWord;

    public AvMsgItem setAvCreateTime(String avCreateTime) {
        this.avCreateTime = avCreateTime;
        return this;
    }

    public boolean getAvMsgIsValid() {
        return avMsgIsValid;
    }

    public AvMsgItem setAvMsgIsValid(boolean avMsgIsValid) {
        this.avMsgIsValid = avMsgIsValid;
        return this;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public AvMsgItem setAvRoomId(String avRoomId) {
        this.avRoomId = avRoomId;
        return this;
    }

    public AvMsgItem setConsultationId(String consultationId) {
        this.consultationId = consultationId;
        return this;
    }

    public AvMsgItem setSameScreenRoomNo(String sameScreenRoomNo) {
        this.sameScreenRoomNo = sameScreenRoomNo;
        return this;
    }

    public AvMsgItem setSameScreenRoomPassWord(String sameScreenRoomPassWord) {
        this.sameScreenRoomPassWord = sameScreenRoomPassWord;
        return this;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getSameScreenRoomNo() {
        return sameScreenRoomNo;
    }

    public String getSameScreenRoomPassWord() {
        return sameScreenRoomPassWord;
    }
}

/*
 * Models one chat message, text or file, sent or received, with fields for delivery state, voice
 * length, read flags, linked record data and an audio/video sub-record. The eight-argument
 * constructor fills a text message. The ten-argument one calls it with a null message, then adds
 * the source, local copy and message id. Most other fields are set afterwards through setters, and
 * the no-argument constructor leaves everything at its default except avMsg.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class MessageItem implements Serializable {
    private String msgId;
    private String sessionId;
    private int msgType;
    /**
     * A long stored as given; the class never reads a clock itself.
     */
    private long date;
    private String identify;
    private String recordMessage;
    /**
     * Stored as a boolean, but setIsNew(int) also accepts the int form, and both constructors go
     * through that overload.
     */
    private boolean isNew;
    private String message;
    private String messageSrc;
    private String messageLocal;
    private String headIconUrl;
    private boolean isComMeg;
    private int chatType;
    private String group_id;
    private String msgName;
    private int isSuccessSend;
    private int voiceTime;
    private boolean vread;
    private boolean imageSend;
    private String recordId;
    private String recordRedirectId;
    private String recordTitle;
    private String recordFee;
    /**
     * Created eagerly, so every new message already has a call record before anything is set.
     */
    private AvMsgItem avMsg = new AvMsgItem();

    public MessageItem() {
    }

    /**
     * A message whose content is text: a received message has isComMeg true and isNew 1, a sent
     * one false and 0.
     */
    public MessageItem(int msgType, long date, String message, String headIconUrl, boolean isComMeg,
                       int isNew, String sessionId, int chatType) {
        this.msgType = msgType;
        this.date = date;
        this.message = message;
        this.headIconUrl = headIconUrl;
        this.isComMeg = isComMeg;
        // Calls the int overload rather than assigning, so the number is turned into a flag in one
        // place only.
        setIsNew(isNew);
        this.sessionId = sessionId;
        this.chatType = chatType;
    }

    /** A message with a file: messageSrc is where it came from, messageLocal the local copy. */
    public MessageItem(int msgType, long date, String messageSrc, String messageLocal, String headIconUrl,
                       boolean isComMeg, int isNew, String sessionId, String msgId, int chatType) {
        // Delegation sets message to null, so a file message has no text content unless setMessage
        // is called later.
        this(msgType, date, null, headIconUrl, isComMeg, isNew, sessionId, chatType);
        this.messageSrc = messageSrc;
        this.messageLocal = messageLocal;
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getRecordMessage() {
        return recordMessage;
    }

    public void setRecordMessage(String recordMessage) {
        this.recordMessage = recordMessage;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Only exactly 1 gives true; 0, 2 or -1 all give false, and no value throws.
     */
    public void setIsNew(int isNew) {
        this.isNew = isNew == 1;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * messageSrc has a getter but no setter; only the ten-argument constructor assigns it.
     */
    public String getMessageSrc() {
        return messageSrc;
    }

    public String getMessageLocal() {
        return messageLocal;
    }

    public void setMessageLocal(String messageLocal) {
        this.messageLocal = messageLocal;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public boolean isComMeg() {
        return isComMeg;
    }

    public void setComMeg(boolean comMeg) {
        isComMeg = comMeg;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * group_id, and imageSend below, have setters but no getters in this class.
     */
    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    /** 0 failed, 1 sending (or downloading), 2 done. */
    public int getIsSuccessSend() {
        // Plain int with no range check; a value outside the three listed is stored as given.
        return isSuccessSend;
    }

    public void setIsSuccessSend(int isSuccessSend) {
        this.isSuccessSend = isSuccessSend;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public boolean isVread() {
        return vread;
    }

    public void setVread(boolean vread) {
        this.vread = vread;
    }

    public void setImageSend(boolean imageSend) {
        this.imageSend = imageSend;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordRedirectId() {
        return recordRedirectId;
    }

    public void setRecordRedirectId(String recordRedirectId) {
        this.recordRedirectId = recordRedirectId;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    public String getRecordFee() {
        return recordFee;
    }

    public void setRecordFee(String recordFee) {
        this.recordFee = recordFee;
    }

    /** The call record of an audio/video message; never null. */
    public AvMsgItem getAvMsg() {
        // Lazy fallback: if avMsg is null, a fresh empty AvMsgItem is stored and returned, so
        // later calls get that same instance.
        if (avMsg == null) {
            avMsg = new AvMsgItem();
        }
        return avMsg;
    }
}

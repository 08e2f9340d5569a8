package com.elviro.annetconsultation.bean;

import java.util.List;

/** A top tab of a record: the details page (no attachments) or one attachment group. */
public class CustomRecordTopBean {
    private String groupName;
    private String groupCode;
    private List<Attachment> attachments;

    public CustomRecordTopBean(String groupName, String groupCode, List<Attachment> attachments) {
        this.groupName = groupName;
        this.groupCode = groupCode;
        this.attachments = attachments;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}

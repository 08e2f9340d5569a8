/*
 * Pairs a group code with one attachment, both fixed at construction, and exposes the attachment's
 * URL for the tab image.
 */
package com.elviro.annetconsultation.bean;

/** A bottom tab of a record: one image of the selected group. */
public class CustomRecordBottomBean {
    private String groupCode;
    private Attachment attachment;

    public CustomRecordBottomBean(String groupCode, Attachment attachment) {
        this.groupCode = groupCode;
        this.attachment = attachment;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    /**
     * Reads through the attachment on every call, so a null attachment passed to the constructor
     * shows up here as a NullPointerException.
     */
    public String getImageUrl() {
        return attachment.getAttachmentUrl();
    }

    @Override
    public String toString() {
        return "CustomRecordBottomBean{" + groupCode + ", " + attachment + "}";
    }
}

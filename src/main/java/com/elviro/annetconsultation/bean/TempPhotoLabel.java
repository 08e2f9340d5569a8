package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

/** One link of a photo attachment to a label, as sent to the server. */
public class TempPhotoLabel {
    @Expose
    private String attachmentId;
    @Expose
    private String photoLabelId;

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setPhotoLabelId(String photoLabelId) {
        this.photoLabelId = photoLabelId;
    }
}

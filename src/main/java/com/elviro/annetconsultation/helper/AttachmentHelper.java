package com.elviro.annetconsultation.helper;

import com.elviro.annetconsultation.bean.Attachment;

import java.util.ArrayList;

/** Sorting out attachments by kind: 0 is a voice recording, 1 an image, 2 a video. */
public class AttachmentHelper {

    public interface AttachmentVisitor {
        void visit(Attachment attachment);
    }

    /** The kind of the attachment from its type code ("1" voice, "2" image, "3" video); -1 when unknown. */
    public static int getType(Attachment attachment) {
        String type = attachment.getAttachmentType();
        if ("1".equals(type)) return 0;
        if ("2".equals(type)) return 1;
        if ("3".equals(type)) return 2;
        return -1;
    }

    /** The attachments of one kind, in their order; empty for a null list. */
    public static ArrayList<Attachment> filterAttachments(ArrayList<Attachment> attachments, int kind) {
        ArrayList<Attachment> result = new ArrayList<>();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (getType(attachment) == kind) result.add(attachment);
            }
        }
        return result;
    }

    /** Hands each attachment of one kind to the visitor. */
    public void processAttachments(ArrayList<Attachment> attachments, int kind, AttachmentVisitor visitor) {
        for (Attachment attachment : filterAttachments(attachments, kind)) {
            visitor.visit(attachment);
        }
    }
}

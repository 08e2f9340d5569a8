package com.elviro.annetconsultation.helper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.xml.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sorting out attachments by kind (0 is a voice recording, 1 an image, 2 a video), by attribute and by
 * owner, and moving consultation attachments to and from the object storage.
 */
public class AttachmentHelper {

    public interface AttachmentVisitor {
        void visit(Attachment attachment);
    }

    /** Told of each attachment once its file is on the device. */
    public interface AttachmentCallback {
        void onLoaded(Attachment attachment);
    }

    public interface UploadCallback {
        void onSuccess(Attachment attachment);

        void onFail(Attachment attachment);

        void onProgress(Attachment attachment, int progress);
    }

    public interface UploadListener {
        void onUploadSuccess(Attachment attachment);

        void onUploadFailed(Attachment attachment);

        void onUploadProgress(Attachment attachment, int progress);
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

    /** The attachments with this attribute ("1" those of the request, "2" of opinions, "3" signatures). */
    public static ArrayList<Attachment> filterByAttribute(List<Attachment> attachments, String attribute) {
        ArrayList<Attachment> result = new ArrayList<>();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (attribute.equals(attachment.getAttachmentAttribute())) result.add(attachment);
            }
        }
        return result;
    }

    public static ArrayList<Attachment> filterByTypeAndAttribute(ArrayList<Attachment> attachments, int kind, String attribute) {
        return filterAttachments(filterByAttribute(attachments, attribute), kind);
    }

    public static int countAudio(ArrayList<Attachment> attachments) {
        return filterAttachments(attachments, 0).size();
    }

    public static int countImages(ArrayList<Attachment> attachments) {
        return filterAttachments(attachments, 1).size();
    }

    /** The attachments that this user added. */
    public ArrayList<Attachment> filterByUser(String userId, List<Attachment> attachments) {
        ArrayList<Attachment> result = new ArrayList<>();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (userId != null && userId.equals(attachment.getAttachmentOwner())) result.add(attachment);
            }
        }
        return result;
    }

    /** The signature among the attachments, or null. */
    public Attachment findHandwriting(ArrayList<Attachment> attachments) {
        ArrayList<Attachment> found = filterByAttribute(attachments, "3");
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first video among the attachments, or null. */
    public Attachment findVideo(ArrayList<Attachment> attachments) {
        ArrayList<Attachment> found = filterAttachments(attachments, 2);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Whether an attachment of this local file is in the list already. */
    public boolean containsAttachment(ArrayList<Attachment> attachments, String localPath) {
        for (Attachment attachment : attachments) {
            if (localPath != null && localPath.equals(attachment.getAttachmentLocal())) return true;
        }
        return false;
    }

    /** A file name for a new attachment of the consultation: its id and the time. */
    public String generateFileName(String consultationId) {
        String time = String.valueOf(System.currentTimeMillis());
        return consultationId + "_" + time.substring(5);
    }

    /**
     * Fetches the stored file of each attachment from the index on, one after the other, and tells the
     * callback of each one that has arrived; one that fails is left out.
     */
    public void download(final List<Attachment> attachments, final int index, final AttachmentCallback callback) {
        if (attachments == null || index >= attachments.size()) return;
        final Attachment attachment = attachments.get(index);
        UploadHelper.download(attachment.getAttachmentUrl(), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                File file = new File(CCPApplication.initPatchListener().getCacheDir(),
                        attachment.getAttachmentUrl().replace('/', '_'));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write((byte[]) data);
                    attachment.setAttachmentLocal(file.getPath());
                    callback.onLoaded(attachment);
                } catch (IOException e) {
                    LogUtil.error(AttachmentHelper.class, e);
                }
                download(attachments, index + 1, callback);
            }

            @Override
            public void onFailure(String message) {
                LogUtil.error(AttachmentHelper.class, message);
                download(attachments, index + 1, callback);
            }
        });
    }

    /** Stores the local file of the attachment under its path; marks it finished, and successful or not. */
    public void upload(final Attachment attachment, final UploadCallback callback) {
        UploadHelper.upload(attachment.getAttachmentUrl(), attachment.getAttachmentLocal(),
                (request, current, total) -> callback.onProgress(attachment, total == 0 ? 0 : (int) (current * 100 / total)),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        attachment.setUpdateFinish(true);
                        attachment.setUpdateSuccess(true);
                        callback.onSuccess(attachment);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientError, ServiceException serviceError) {
                        attachment.setUpdateFinish(true);
                        attachment.setUpdateSuccess(false);
                        callback.onFail(attachment);
                    }
                });
    }

    public void uploadAttachment(Attachment attachment, final UploadListener listener) {
        upload(attachment, new UploadCallback() {
            @Override
            public void onSuccess(Attachment uploaded) {
                listener.onUploadSuccess(uploaded);
            }

            @Override
            public void onFail(Attachment failed) {
                listener.onUploadFailed(failed);
            }

            @Override
            public void onProgress(Attachment uploading, int progress) {
                listener.onUploadProgress(uploading, progress);
            }
        });
    }
}

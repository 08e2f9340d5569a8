/*
 * Wraps the app's photo endpoints (labels, templates, attachments and label links) and the upload
 * of an attachment's local file through UploadHelper. Each method builds a URL, sometimes a
 * parameter map or a JSON string, and hands it to HttpManager with one listener for a reply and
 * one for a network error. A reply is decoded into ResponseMessage by JsonUtil with a TypeToken
 * and counts as success only when the code is "OK" and the message is "success". Results go back
 * through the caller's ResultCallback, but some non-OK replies only raise a toast. The class keeps
 * no state between calls, so the methods do not depend on each other's order.
 */
package com.elviro.annetconsultation.engine;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.PhotoTemplateBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.TempPhotoLabel;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.helper.UploadHelper;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Singleton for the photo label and attachment calls. Every method is asynchronous and reports
 * through ResultCallback: onSuccess with the decoded data, or onFailure with the server's or the
 * network's message. Some refusals only show a toast and never call back.
 */
public class PhotoManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    static PhotoManager instance = new PhotoManager();

    public static PhotoManager getInstance() {
        return PhotoManager.instance;
    }

    /**
     * Private so other classes reach the object only through getInstance.
     */
    private PhotoManager() {
    }

    /**
     * Success with non-null data delivers the saved PhotoLabel. A null data field or a non-OK
     * reply never calls back, and a network error is a failure.
     */
    public void savePhotoLabel(PhotoLabel newLabel, final ResultCallback callback) {
        String url = "https://app.service.example/v1/photo/savePhotoLabel";
        // Keys are the request field names handed to postJsonMap. HashMap accepts null values, so
        // a label with no name still puts the key with a null value.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", newLabel.getUserId());
        params.put("name", newLabel.getName());
        params.put("isPublic", newLabel.getIsPublic());

        HttpManager.getInstance().postJsonMap(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.log(PhotoManager.class, response.toString());
                // Raw ResponseMessage here, unlike the other methods, which is why getData needs
                // the explicit cast below.
                ResponseMessage resp = JsonUtil.fromJson(response, new TypeToken<ResponseMessage<PhotoLabel>>() {
                }.getType());
                // The message is compared with the literal on the left, so a reply with no message
                // fails the check instead of throwing.
                if (resp.getCode().equals("OK") && "success".equals(resp.getMessage())) {
                    PhotoLabel data = (PhotoLabel) resp.getData();
                    if (data != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    ToastUtil.show("失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.log(PhotoManager.class, error);
                callback.onFailure(error.getMessage());
            }
        }, params);
    }

    /**
     * userId is appended as a raw path segment, so it must not contain characters that need URL
     * encoding. A non-OK reply or a network error is a failure with its message.
     */
    public void getPhotoLabels(String userId, final ResultCallback callback) {
        String url = "https://app.service.example/v1/photo/getPhotoLabels/" + userId;
        // Lambdas stand in for the anonymous listener classes used elsewhere; behaviour is the
        // same. No body is sent, as the user id travels in the path.
        HttpManager.getInstance().postJson(url, response -> {
            LogUtil.log(PhotoManager.class, response.toString());
            // The TypeToken keeps the generic list type, so Gson builds PhotoLabel elements rather
            // than generic maps for each entry.
            ResponseMessage<ArrayList<PhotoLabel>> resp = JsonUtil.fromJson(response, new TypeToken<ResponseMessage<ArrayList<PhotoLabel>>>() {
            }.getType());
            if (resp.getCode().equals("OK") && "success".equals(resp.getMessage())) {
                callback.onSuccess(resp.getData());
            } else {
                callback.onFailure(resp.getMessage());
            }
        }, error -> {
            LogUtil.log(PhotoManager.class, error);
            callback.onFailure(error.getMessage());
        });
    }

    /**
     * No input. On a non-OK reply the caller gets no callback, only a toast; a network error still
     * reaches onFailure.
     */
    public void getPhotoTemplates(final ResultCallback callback) {
        String url = "https://app.service.example/v1/photo/getPhotoTemplate";

        HttpManager.getInstance().postJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.log(PhotoManager.class, response.toString());
                ResponseMessage<ArrayList<PhotoTemplateBean>> resp = JsonUtil.fromJson(response, new TypeToken<ResponseMessage<ArrayList<PhotoTemplateBean>>>() {
                }.getType());
                if (resp.getCode().equals("OK") && "success".equals(resp.getMessage())) {
                    callback.onSuccess(resp.getData());
                } else {
                    ToastUtil.show("获取失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.log(PhotoManager.class, error);
                callback.onFailure(error.getMessage());
            }
        });
    }

    /**
     * A non-OK reply or a network error is a failure with its message.
     */
    public void createPhotoAttachment(PhotoModeAttachment photoAttachment, final ResultCallback callback) {
        String url = "https://app.service.example/v1/photo/createPhotoAttachment";
        HashMap<String, Object> params = new HashMap<>();
        params.put("attachmentOwner", photoAttachment.getAttachmentOwner());
        params.put("attachmentType", photoAttachment.getAttachmentType());
        params.put("attachmentUrl", photoAttachment.getAttachmentUrl());
        params.put("orgCode", photoAttachment.getOrgCode());
        params.put("patientSno", photoAttachment.getPatientSno());
        // The whole label list goes into the map as objects; how it is turned into JSON is decided
        // by postJsonMap.
        params.put("photoLabels", photoAttachment.getPhotoLabels());
        params.put("remark", photoAttachment.getRemark());

        HttpManager.getInstance().postJsonMap(url, response -> {
            LogUtil.log(PhotoManager.class, response.toString());
            ResponseMessage<PhotoModeAttachment> resp = JsonUtil.fromJson(response, new TypeToken<ResponseMessage<PhotoModeAttachment>>() {
            }.getType());
            if (resp.getCode().equals("OK") && "success".equals(resp.getMessage())) {
                callback.onSuccess(resp.getData());
            } else {
                callback.onFailure(resp.getMessage());
            }
        }, error -> {
            LogUtil.log(PhotoManager.class, error);
            callback.onFailure(error.getMessage());
        }, params);
    }

    /**
     * Both values become raw path segments, patient first and then user.
     */
    public void getPhotoAttachmentsByPatient(String patientSno, String userId, final ResultCallback callback) {
        // For patient "P1" and user "U2" the path ends in /P1/U2. Swapping the arguments silently
        // queries the wrong records.
        String url = "https://app.service.example/v1/photo/getPhotoAttachmentByPatient" + "/" + patientSno + "/" + userId;

        // Decoding and outcome are the same as getPhotos, which differs only in omitting the user
        // segment.
        HttpManager.getInstance().postJson(url, response -> {
            LogUtil.log(PhotoManager.class, response.toString());
            ResponseMessage<ArrayList<PhotoModeAttachment>> resp = JsonUtil.fromJson(response, new TypeToken<ResponseMessage<ArrayList<PhotoModeAttachment>>>() {
            }.getType());
            if (resp.getCode().equals("OK") && "success".equals(resp.getMessage())) {
                callback.onSuccess(resp.getData());
            } else {
                callback.onFailure(resp.getMessage());
            }
        }, error -> {
            LogUtil.log(PhotoManager.class, error);
            callback.onFailure(error.getMessage());
        });
    }

    /**
     * patientSno is a raw path segment. A non-OK reply or a network error is a failure with its
     * message.
     */
    public void getPhotos(String patientSno, final ResultCallback callback) {
        // Identical handling to getPhotoAttachmentsByPatient, but keyed by patient alone.
        String url = "https://app.service.example/v1/photo/getPhotos/" + patientSno;

        HttpManager.getInstance().postJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.log(PhotoManager.class, response.toString());
                ResponseMessage<ArrayList<PhotoModeAttachment>> resp = JsonUtil.fromJson(response, new TypeToken<ResponseMessage<ArrayList<PhotoModeAttachment>>>() {
                }.getType());
                if (resp.getCode().equals("OK") && "success".equals(resp.getMessage())) {
                    callback.onSuccess(resp.getData());
                } else {
                    callback.onFailure(resp.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.log(PhotoManager.class, error);
                callback.onFailure(error.getMessage());
            }
        });
    }

    /**
     * Sends one link record per label of the attachment, as a raw JSON array, to a path ending in
     * the attachment id. Success carries no data, only completion.
     */
    public void savePhotoAttachmentLinks(PhotoModeAttachment photoAttachment, final ResultCallback callback) {
        String url = "https://app.service.example/v1/photo/savePhotoAttachmentLinks" + "/" + photoAttachment.getId();
        // The label list must be non-null, or the loop below throws before any request is made.
        ArrayList<PhotoLabel> photoLabels = photoAttachment.getPhotoLabels();

        // One link entry per label attached to this attachment
        ArrayList<TempPhotoLabel> tempPhotoLabels = new ArrayList<>();
        // For attachment 3 with labels 7 and 9 this builds two entries: (3, 7) and (3, 9). An
        // empty label list yields no entries.
        for (PhotoLabel photoLabel : photoLabels) {
            TempPhotoLabel tempPhotoLabel = new TempPhotoLabel();
            tempPhotoLabel.setAttachmentId(photoAttachment.getId());
            tempPhotoLabel.setPhotoLabelId(photoLabel.getId());
            tempPhotoLabels.add(tempPhotoLabel);
        }

        GsonBuilder builder = new GsonBuilder();
        // Only fields of TempPhotoLabel marked with @Expose are written, so a field added there
        // without the annotation is left out of the request.
        builder.excludeFieldsWithoutExposeAnnotation();
        // Gson writes an empty list as [], not as an empty string.
        String json = builder.create().toJson(tempPhotoLabels);

        if (!StringUtil.isEmpty(json)) {
            // postJsonString sends the prepared array text as the body, unlike postJsonMap, which
            // takes a map.
            HttpManager.getInstance().postJsonString(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.log(PhotoManager.class, response.toString());
                    ResponseMessage<Object> resp = JsonUtil.fromJson(response, new TypeToken<ResponseMessage<Object>>() {
                    }.getType());
                    if (resp.getCode().equals("OK") && "success".equals(resp.getMessage())) {
                        // null is passed because the reply data is not used; callers only learn
                        // that the links were accepted.
                        callback.onSuccess(null);
                    } else {
                        // Refresh runs on both the rejected reply and the network error, but not
                        // on success; the rejected case gives the caller no callback.
                        ContactHelper.refresh();
                        ToastUtil.show("标签保存失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.log(PhotoManager.class, error);
                    ContactHelper.refresh();
                    callback.onFailure(error.getMessage());
                }
            }, json);
        }
    }

    public void deletePhotoAttachment(String photoAttachmentId, final ResultCallback callback) {
        // The id is a raw path segment. A non-OK reply only shows a toast and never calls back,
        // while a network error reaches onFailure.
        String url = "https://app.service.example/v1/photo/deletePhotoAttachment" + "/" + photoAttachmentId;

        HttpManager.getInstance().postJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.log(PhotoManager.class, response.toString());
                ResponseMessage<Object> resp = JsonUtil.fromJson(response, new TypeToken<ResponseMessage<Object>>() {
                }.getType());
                if (resp.getCode().equals("OK") && "success".equals(resp.getMessage())) {
                    callback.onSuccess(null);
                } else {
                    ToastUtil.show("失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.log(PhotoManager.class, error);
                callback.onFailure(error.getMessage());
            }
        });
    }

    // Uploads the local file to the attachment's remote location
    public void uploadPhotoAttachment(PhotoModeAttachment photoAttachment, final ResultCallback callback) {
        // attachmentUrl is used as the upload destination and localPath as the source file, so
        // both must be set before this is called.
        UploadHelper.upload(photoAttachment.getAttachmentUrl(), photoAttachment.getLocalPath(), new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientError, ServiceException serviceError) {
                // The client error is preferred; when both are null, String.valueOf on a null
                // object gives the text "null", so onFailure still receives a non-null string.
                String error = String.valueOf(clientError != null ? clientError : serviceError);
                LogUtil.error("上传失败" + error);
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.error("上传成功" + result.toString());
                // The upload result is not forwarded; callers only learn that the upload
                // completed.
                callback.onSuccess(null);
            }
        });
    }
}

/*
 * Sends medical-record requests through the shared HttpManager and turns each reply into a
 * callback. Both requests share one reply handler and one error handler. The reply handler parses
 * the JSON into a ResponseMessage of MedicalRecordBean and reports success only for code OK. The
 * error handler reports a fixed retry message and is package-visible, so other services in the
 * package reuse it.
 */
package com.elviro.annetconsultation.engine;

import com.android.volley.Response;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;

/** The medical-record calls of the consult service; results reach the callback on the main thread. */
public class MedicalRecordService {
    private static final String BASE = "https://app.consult.example/v1/medicalRecord/";
    /**
     * Built once and shared, because the generic reply type can only be captured through a
     * TypeToken subclass.
     */
    private static final Type RECORD_REPLY = new TypeToken<ResponseMessage<MedicalRecordBean>>() {
    }.getType();
    private static final MedicalRecordService instance = new MedicalRecordService();

    public static MedicalRecordService getInstance() {
        return instance;
    }

    /** The record with the given id, with its details and attachments. */
    public void getMedicalRecord(String medicalId, ResultCallback callback) {
        // The id travels in the URL path, so this request carries no body fields.
        HttpManager.getInstance().postJson(BASE + "getMedicalRecord/" + medicalId, reply(callback), error(callback));
    }

    /** Creates a record from the bean; the result is the stored record with its new id. */
    public void createRecord(MedicalRecordBean record, ResultCallback callback) {
        // The bean is serialised to a JSON string and sent as the request body.
        HttpManager.getInstance().postJsonString(BASE + "createRecord", reply(callback), error(callback), JsonUtil.toJson(record));
    }

    private static Response.Listener<JSONObject> reply(ResultCallback callback) {
        return response -> {
            ResponseMessage<MedicalRecordBean> message = JsonUtil.fromJson(response, RECORD_REPLY);
            // The callback is called without a null check, so callers must pass one.
            if (message != null && "OK".equals(message.getCode())) {
                callback.onSuccess(message.getData());
            } else {
                // A reply that cannot be parsed gives a null message and becomes the retry text;
                // otherwise the server's own message is passed on.
                callback.onFailure(message == null ? StringUtil.getString(R.string.no_net_work_retry) : message.getMessage());
            }
        };
    }

    /**
     * Ignores the error itself and always reports the network retry text.
     */
    static Response.ErrorListener error(ResultCallback callback) {
        return error -> callback.onFailure(StringUtil.getString(R.string.no_net_work_retry));
    }
}

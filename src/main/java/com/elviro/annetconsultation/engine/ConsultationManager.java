/*
 * Posts JSON requests to the consultation service through the shared HttpManager and parses each
 * reply into a ResponseMessage. Each outcome becomes a callback: onSuccess with the data when the
 * code is "OK", onFailure with the service's message otherwise, and a localized retry message when
 * the request itself fails. load is package-visible so that ConsultationEngine can reuse the same
 * fetch.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads consultations from the consultation service.
 */
public class ConsultationManager {
    private static final ConsultationManager INSTANCE = new ConsultationManager();

    public static ConsultationManager getInstance() {
        return INSTANCE;
    }

    /** The callback gets the {@link Consultation} with this id, or the reason it can't. */
    public void loadConsultation(String consultationId, ResultCallback callback) {
        // Follows load's rules, so success needs both an "OK" code and non-null data.
        load("https://app.consult.example/v1/consultation/getConsultation", consultationId, callback);
    }

    /**
     * Accepts (type "1") or rejects (type "2") the referral transConsultationId as userId, with the
     * remark as the reason; the callback learns whether the service took it.
     */
    public void sendTransConsultation(String transConsultationId, String userId, String remark, String type,
                                      ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("transConsultationId", transConsultationId);
        params.put("userId", userId);
        params.put("remark", remark);
        params.put("type", type);
        // Success here needs only the "OK" code. The data may be null and is passed on as it is,
        // unlike load, which treats missing data as a failure.
        HttpManager.getInstance().postJsonMap("https://app.consult.example/v1/transConsultation/handleTransConsultation",
                response -> {
                    ResponseMessage<Object> reply = JsonUtil.fromJson(response,
                            new TypeToken<ResponseMessage<Object>>() {
                            }.getType());
                    if (reply != null && "OK".equals(reply.getCode())) {
                        callback.onSuccess(reply.getData());
                    } else {
                        // A reply that can't be parsed gives an empty failure message, while a
                        // parsed reply passes on the service's message as it is.
                        callback.onFailure(reply == null ? "" : reply.getMessage());
                    }
                }, error -> callback.onFailure(StringUtil.getString(R.string.no_net_work_retry)), params);
    }

    static void load(String url, String consultationId, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("consultationId", consultationId);
        HttpManager.getInstance().postJsonMap(url, response -> {
            ResponseMessage<Consultation> reply = JsonUtil.fromJson(response,
                    new TypeToken<ResponseMessage<Consultation>>() {
                    }.getType());
            // All three checks must hold: the reply parsed, the code is exactly "OK" (the match is
            // case-sensitive), and the data is present. For example, {"code":"OK","data":null}
            // goes to onFailure with the reply's message.
            if (reply != null && "OK".equals(reply.getCode()) && reply.getData() != null) {
                callback.onSuccess(reply.getData());
            } else {
                callback.onFailure(reply == null ? "" : reply.getMessage());
            }
        }, error -> callback.onFailure(StringUtil.getString(R.string.no_net_work_retry)), params);
    }
}

/*
 * Requests the same-screen server's address for a client id and hands the parsed
 * ScreenServiceInfoBean to the callback. The reply is read as a ResponseMessage. It counts as
 * success only with code OK and data present. Network errors go through the error handler shared
 * with MedicalRecordService.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.ScreenServiceInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.google.gson.reflect.TypeToken;

/** Asks the consult service where the same-screen server of this client listens. */
public class ScreenServiceManager {
    private static final ScreenServiceManager instance = new ScreenServiceManager();

    public static ScreenServiceManager getInstance() {
        return instance;
    }

    /** The result is a ScreenServiceInfoBean (ip and port). */
    public void requestServiceInfo(String clientId, ResultCallback callback) {
        // The client id is appended to the path, so the request sends no body.
        HttpManager.getInstance().postJson("https://app.consult.example/v1/sameScreen/getServiceInfo/" + clientId, response -> {
            ResponseMessage<ScreenServiceInfoBean> message = JsonUtil.fromJson(response,
                    new TypeToken<ResponseMessage<ScreenServiceInfoBean>>() {
                    }.getType());
            // A missing data object is treated as a failure even when the code is OK.
            if (message != null && "OK".equals(message.getCode()) && message.getData() != null) {
                callback.onSuccess(message.getData());
            } else {
                // The failure message is null when the reply could not be parsed.
                callback.onFailure(message == null ? null : message.getMessage());
            }
        }, MedicalRecordService.error(callback));
    }
}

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
 * The consultation's state as the service holds it now: its pay status, its detail, and the QR text to pay
 * its fee.
 */
public class ConsultationEngine {
    private static final String GET_CONSULTATION = "https://app.consult.example/v1/consultation/getConsultation";
    private static final ConsultationEngine INSTANCE = new ConsultationEngine();

    public static ConsultationEngine getInstance() {
        return INSTANCE;
    }

    /** The callback gets the {@link Consultation} with its pay status ("1" unpaid, "2" paid). */
    public void queryConsultation(String consultationId, ResultCallback callback) {
        ConsultationManager.load(GET_CONSULTATION, consultationId, callback);
    }

    /** The callback gets the {@link Consultation} with its members, opinions and attachments. */
    public void getConsultationDetail(String consultationId, ResultCallback callback) {
        ConsultationManager.load(GET_CONSULTATION, consultationId, callback);
    }

    /** The callback gets the text of the QR code that pays the consultation's fee. */
    public void getPayQrCode(Consultation consultation, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("consultationId", consultation.getConsultationId());
        params.put("userId", consultation.getUserId());
        HttpManager.getInstance().postJsonMap("https://app.consult.example/v1/pay/getPayQrCode", response -> {
            ResponseMessage<String> reply = JsonUtil.fromJson(response,
                    new TypeToken<ResponseMessage<String>>() {
                    }.getType());
            if (reply != null && "OK".equals(reply.getCode()) && !StringUtil.isEmpty(reply.getData())) {
                callback.onSuccess(reply.getData());
            } else {
                callback.onFailure(reply == null ? "" : reply.getMessage());
            }
        }, error -> callback.onFailure(StringUtil.getString(R.string.no_net_work_retry)), params);
    }
}

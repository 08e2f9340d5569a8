package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;

import java.util.HashMap;
import java.util.Map;

/** The user's own medical records on the record service. */
public class MedicalRecordService {
    private static final MedicalRecordService INSTANCE = new MedicalRecordService();

    public static MedicalRecordService getInstance() {
        return INSTANCE;
    }

    /** Creates the record; calls back with the stored MedicalRecordBean, which carries its new id. */
    public void createRecord(MedicalRecordBean record, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", record.getUserId());
        params.put("state", record.getState());
        HttpManager.getInstance().postJsonMap("https://app.consult.example/v1/medicalRecord/createRecord", response -> {
            if ("OK".equals(response.optString("code"))) {
                callback.onSuccess(JsonUtil.fromJson(response.opt("data"), MedicalRecordBean.class));
            } else {
                callback.onFailure(response.optString("message"));
            }
        }, error -> {
            LogUtil.error(error);
            callback.onFailure("网络连接失败");
        }, params);
    }
}

package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.google.gson.reflect.TypeToken;


import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hospitals the user is bound to, each with its configuration and the user's data account there.
 */
public class HospitalManager {
    private static final String BASE = "https://app.consult.example/v1/hospital/";
    private static final HospitalManager INSTANCE = new HospitalManager();

    public static HospitalManager getInstance() {
        return INSTANCE;
    }

    /** Calls back with the List of NewHospitalBean the user is bound to. */
    public void getAllHospitals(String userId, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        post("getAllHospitals", params, new TypeToken<List<NewHospitalBean>>() {
        }.getType(), callback);
    }

    /** Calls back with the NewHospitalBean of the organisation, as the current user sees it. */
    public void getHospitalByCode(String orgCode, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orgCode", orgCode);
        params.put("userId", SessionCache.getUserId());
        post("getHospitalByCode", params, NewHospitalBean.class, callback);
    }

    /** Records on the user's data account that the hospital's disclaimer was read. */
    public void modifyDataAccount(String userId, String orgCode, String isReadDisclaimer) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orgCode", orgCode);
        params.put("isReadDisclaimer", isReadDisclaimer);
        post("modifyDataAccount", params, Object.class, null);
    }

    private void post(String path, Map<String, String> params, Type type, ResultCallback callback) {
        HttpManager.getInstance().postJsonMap(BASE + path, response -> {
            if ("OK".equals(response.optString("code"))) {
                if (callback != null) {
                    callback.onSuccess(JsonUtil.fromJson(response.opt("data"), type));
                }
            } else if (callback != null) {
                callback.onFailure(response.optString("message"));
            } else {
                LogUtil.warn(path + ": " + response.optString("message"));
            }
        }, error -> {
            LogUtil.error(error);
            if (callback != null) {
                callback.onFailure("网络连接失败");
            }
        }, params);
    }
}

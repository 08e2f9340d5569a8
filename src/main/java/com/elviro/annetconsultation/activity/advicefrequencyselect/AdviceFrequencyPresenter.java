/*
 * Fetches the advice-frequency options from the server and hands them to the attached view.
 * loadFrequencies posts a JSON request through HttpManager. The success listener parses the body
 * into a ResponseMessage holding AdviceFrequencyBean items, and shows the server list only when
 * the code is "OK" and the message is "success". Every other outcome, including a request error,
 * makes the view show its built-in defaults instead. The view may already be gone when a callback
 * runs, so each callback checks it for null first.
 */
package com.elviro.annetconsultation.activity.advicefrequencyselect;

import com.android.volley.Response;
import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class AdviceFrequencyPresenter extends BasePresenter<AdviceFrequencyContract.AdviceFrequencyView> {
    public void loadFrequencies() {
        String apiUrl = "https://api.example/v1/doctorAdvice/findAllFrequency";
        Response.Listener<JSONObject> success = response -> {
            LogUtil.debug(response.toString());
            // The TypeToken keeps the generic list type so that JsonUtil can build
            // AdviceFrequencyBean elements rather than untyped maps.
            ResponseMessage<List<AdviceFrequencyBean>> msg = JsonUtil.fromJson(response,new TypeToken<ResponseMessage<List<AdviceFrequencyBean>>>(){}.getType());
            // A null parse result falls through to the same default-list branch as a non-OK code.
            if(msg != null && "OK".equals(msg.getCode())) {
                if("success".equals(msg.getMessage())){
                    List<AdviceFrequencyBean> frequencies = msg.getData();
                    if(view != null) {
                        view.showFrequencies(frequencies);
                    }
                }else{
                    if(view != null) {
                        view.showDefaultFrequencies();
                    }
                }
            }else {
                if(view != null) {
                    view.showDefaultFrequencies();
                }
            }
        };
        Response.ErrorListener failure = error -> {
            if(view != null) {
                view.showDefaultFrequencies();
            }
            LogUtil.error(error);
        };
        HttpManager.getInstance().postJson(apiUrl,success,failure);
    }
}

/*
 * Builds a bare ListView as the whole screen and posts one JSON request for the consult list. On a
 * reply with code "OK", the data array is parsed into ConsultBeans and appended to consults, and
 * their titles are shown. Any other code, or a network error, shows a toast instead. A tapped row
 * returns the ConsultBean at the same position, because consults and the titles list are filled in
 * the same order.
 */
package com.elviro.annetconsultation.activity.consultlist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The consults (medical news) the server offers; the one tapped goes back as "consultBean" with
 * result code 800.
 */
public class ConsultListActivity extends BaseActivity {
    private static final String URL = "https://app.consult.example/v1/consult/getConsultList";
    private static final int RESULT_CONSULT = 800;
    /**
     * Row positions index into this list. The adapter is set only when the reply arrives, so
     * before then there are no rows to tap.
     */
    private final List<ConsultBean> consults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_CONSULT, new Intent().putExtra("consultBean", consults.get(position)));
            finish();
        });
        HttpManager.getInstance().postJson(URL, response -> {
            if ("OK".equals(response.optString("code"))) {
                List<ConsultBean> list = JsonUtil.fromJson(response.opt("data"), new TypeToken<List<ConsultBean>>() {
                }.getType());
                // Appends without clearing, and the titles below are rebuilt from the whole of
                // consults, so titles and beans stay aligned.
                consults.addAll(list);
                List<String> titles = new ArrayList<>();
                for (ConsultBean consult : consults) {
                    titles.add(consult.getTitle());
                }
                listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
            } else {
                ToastUtil.show(response.optString("message"));
            }
        }, error -> ToastUtil.show(String.valueOf(error.getMessage())));
    }
}

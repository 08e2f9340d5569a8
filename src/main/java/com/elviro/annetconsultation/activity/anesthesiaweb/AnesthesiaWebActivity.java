/*
 * Lists medical documents read from cached XML and opens PDF documents when tapped. onCreate
 * builds the views, then asks CacheManager to load entry 0 with loadFiles as the callback.
 * loadFiles reads that entry's data, parses it with XmlUtil.parseMedicalFiles and, if any files
 * result, replaces the contents of the list the adapter was built over. A tap on an item whose
 * path type is "2" starts PDFActivity with the current patient's number and name and the file's
 * link and title; every other item does nothing.
 */
package com.elviro.annetconsultation.activity.anesthesiaweb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.PDFActivity;
import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.chat.MedicalFileAdapter;
import com.elviro.annetconsultation.core.CacheManager;
import com.elviro.annetconsultation.core.PatientInfo;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.XmlUtil;

import java.util.ArrayList;
import java.util.List;

public class AnesthesiaWebActivity extends MVPBaseActivity<AnesthesiaWebView,Object> implements View.OnClickListener, AdapterView.OnItemClickListener,AnesthesiaWebView {
    private LinearLayout emptyView;
    private ListView listView;
    private MedicalFileAdapter adapter;


    /**
     * This list is given to the adapter in initView, and loadFiles refreshes it in place, so it
     * must not be reassigned.
     */
    private List<MedicalFileBean> files = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anesthesia_web);
        initView();
        // loadFiles reads the same cache entry 0, so the index here and the index there must stay
        // in step.
        CacheManager.getInstance().load(0, this::loadFiles);
    }

    private void loadFiles() {
        String xml = CacheManager.getInstance().get(0).getData();
        List<MedicalFileBean> list = XmlUtil.parseMedicalFiles(xml);
        // A null or empty parse result leaves the current list untouched, so on a first load with
        // no files the empty view stays visible.
        if(list != null && list.size() > 0){
            files.clear();
            files.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        initBaseHead();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        headRightView.setVisibility(View.INVISIBLE);
        ViewUtils.setText(titleView, StringUtil.getString(R.string.anesthesia_title));
        titleView.setTextColor(getResources().getColor(R.color.common_font_black));

        backButton.setOnClickListener(this);

        emptyView = findViewById(R.id.ll_no_context);
        listView = findViewById(R.id.lv_anesthesia_file_list);
        listView.setOnItemClickListener(this);
        // The list view shows emptyView whenever the adapter reports zero items.
        listView.setEmptyView(emptyView);

        // The adapter must exist before loadFiles() runs, because loadFiles() notifies it.
        if (adapter == null) {
            adapter = new MedicalFileAdapter(this, files, R.layout.item_anesthesia_file);
            listView.setAdapter(adapter);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        MedicalFileBean file = files.get(position);
        //判断是否为有效文档
        if (file == null || "1".equals(file.getFilePathType())) {
        } else if ("2".equals(file.getFilePathType())) {
            // The patient number and name come from the static PatientInfo, not from the file
            // item; only the link and the title are taken from the file.
            Intent intent = new Intent(this, PDFActivity.class);
            intent.putExtra("PATIENTSNO", PatientInfo.getPatientSno());
            intent.putExtra("PATIENTNAME", PatientInfo.getPatientName());
            intent.putExtra("fileLink", file.getFilePath());
            intent.putExtra("fileName", file.getFileTitle());
            startActivity(intent);
        }
    }
}

/*
 * Shows a plain screen whose only content is the title bar, titled with the consultation list
 * string, and whose back button closes it.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import android.os.Bundle;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.wyyl.R;

/** 会诊列表: where a consultation chat returns to. */
public class ConsultationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        initBaseHead();
        titleView.setText(R.string.consultation_list_title);
        backButton.setOnClickListener(v -> finish());
    }
}

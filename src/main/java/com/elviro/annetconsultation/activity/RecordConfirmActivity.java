/*
 * Builds its confirm screen in code: a text naming the patient and hospital, radio buttons for the
 * share lengths in DAYS, and a confirm button. The radio buttons get ids 1 to DAYS.length, so the
 * checked id minus one indexes DAYS directly. The first option is preselected. Confirming returns
 * the chosen length in milliseconds and a new random token under result code 400.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.UUID;

/**
 * Confirms sharing a patient's record ("selectPatient" of "hospital"): the user picks how long the
 * share holds. Confirming returns result code 400 with "confirm", the time in milliseconds as
 * "selectTime" and the share's token as "shareRecordToken".
 */
public class RecordConfirmActivity extends BaseActivity {
    /**
     * A custom result code rather than RESULT_OK, so callers must compare against 400.
     */
    private static final int RESULT_SHARE = 400;
    /**
     * 24×60×60×1000 = 86,400,000 ms, kept as a long for the product with DAYS.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long[] DAYS = {1, 3, 7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PatientBean patient = (PatientBean) getIntent().getSerializableExtra("selectPatient");
        NewHospitalBean hospital = (NewHospitalBean) getIntent().getSerializableExtra("hospital");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        // Missing extras give empty names instead of failing.
        info.setText(getString(R.string.share_record_confirm,
                patient == null ? "" : patient.getPatientName(), hospital == null ? "" : hospital.getOrgName()));
        root.addView(info);
        RadioGroup times = new RadioGroup(this);
        for (int i = 0; i < DAYS.length; i++) {
            RadioButton option = new RadioButton(this);
            // Id i+1 maps back to DAYS[i] in the click handler.
            option.setId(i + 1);
            option.setText(getString(R.string.share_record_days, DAYS[i]));
            times.addView(option);
        }
        // Preselecting option 1 means a checked id always exists, so the index in the click
        // handler stays in range.
        times.check(1);
        root.addView(times);
        Button confirm = new Button(this);
        confirm.setId(R.id.btn_confirm_share);
        confirm.setText(R.string.annet_ok);
        confirm.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("confirm", true);
            // For example, the second option has id 2 and index 1, giving 3 × 86,400,000 =
            // 259,200,000 ms.
            result.putExtra("selectTime", DAYS[times.getCheckedRadioButtonId() - 1] * DAY);
            // A new random UUID on each confirm; this screen only returns it and keeps no copy.
            result.putExtra("shareRecordToken", UUID.randomUUID().toString());
            setResult(RESULT_SHARE, result);
            finish();
        });
        root.addView(confirm);
        setContentView(root);
    }
}

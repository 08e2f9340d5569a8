package com.elviro.annetconsultation.activity;

import android.os.Bundle;

import com.elviro.annetconsultation.fragment.customrecorddetail.CustomRecordDetailFragment;
import com.elviro.annetconsultation.wyyl.R;

/** Shows the record of the extra {@code medicalRecordBean}, or of the patient of the extra {@code consultation}. */
public class MedicalRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_record);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_medical_record, new CustomRecordDetailFragment()).commit();
        }
    }
}

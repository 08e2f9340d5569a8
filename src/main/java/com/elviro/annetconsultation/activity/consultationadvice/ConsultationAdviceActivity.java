/*
 * Fills an edit box from the advice contents in the "doctorAdvices" extra, one per line. On
 * confirm, the text is split back into AdviceBeans. The result code is 600, not RESULT_OK, so
 * callers must check for that value. Back finishes without a result.
 */
package com.elviro.annetconsultation.activity.consultationadvice;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.wyyl.R;

import java.util.ArrayList;
import java.util.List;

/** 医嘱建议: the doctor writes the advices, one a line, and hands them back under "confirmAdvices" (result 600). */
public class ConsultationAdviceActivity extends BaseActivity {
    private static final int RESPONSE_GET_ADVICE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_advice);
        initBaseHead();
        titleView.setText(R.string.consultation_advice);
        backButton.setOnClickListener(v -> finish());
        EditText adviceEdit = findViewById(R.id.et_advice);
        List<AdviceBean> advices = (List<AdviceBean>) getIntent().getSerializableExtra("doctorAdvices");
        if (advices != null) {
            StringBuilder text = new StringBuilder();
            for (AdviceBean advice : advices) {
                // A newline goes before every entry except the first. For example, [A, B] becomes
                // "A\nB".
                text.append(text.length() == 0 ? "" : "\n").append(advice.getAdviceContent());
            }
            adviceEdit.setText(text);
        }
        findViewById(R.id.btn_advice_confirm).setOnClickListener(v -> {
            ArrayList<AdviceBean> confirmAdvices = new ArrayList<>();
            // Splitting on "\n" undoes the joining above, so an unchanged text gives back the same
            // contents.
            for (String line : adviceEdit.getText().toString().split("\n")) {
                // Lines are trimmed and blank ones dropped. For example, "A\n\n B " gives [A, B],
                // and an empty box returns an empty list.
                if (!line.trim().isEmpty()) confirmAdvices.add(new AdviceBean(line.trim()));
            }
            // The list is sent even when empty, so the caller receives an empty list rather than
            // no extra.
            setResult(RESPONSE_GET_ADVICE, new Intent().putExtra("confirmAdvices", confirmAdvices));
            finish();
        });
    }
}

/*
 * Opens an editor prefilled with the text passed to start, and on save returns the edited text
 * with RESULT_OK. The back button finishes without setting a result, so the caller gets
 * RESULT_CANCELED and no text.
 */
package com.elviro.annetconsultation.activity.writeconsultantionreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.wyyl.R;

/** 书写会诊意见: edits the opinion text and hands it back under "resultCode". */
public class WriteConsultationReportActivity extends BaseActivity {
    /**
     * The extra key for the starting text, shared by start and onCreate.
     */
    private static final String TEXT = "text";

    public static void start(Activity activity, String text, int requestCode) {
        Intent intent = new Intent(activity, WriteConsultationReportActivity.class);
        intent.putExtra(TEXT, text);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_consultation_report);
        initBaseHead();
        titleView.setText(R.string.write_consultation_report);
        backButton.setOnClickListener(v -> finish());
        EditText reportEdit = findViewById(R.id.et_report);
        // A missing extra gives null, which leaves the field empty.
        reportEdit.setText(getIntent().getStringExtra(TEXT));
        findViewById(R.id.btn_report_save).setOnClickListener(v -> {
            // The result key is "resultCode" although it holds the report text, so callers read
            // that key as a String.
            setResult(RESULT_OK, new Intent().putExtra("resultCode", reportEdit.getText().toString()));
            finish();
        });
    }
}

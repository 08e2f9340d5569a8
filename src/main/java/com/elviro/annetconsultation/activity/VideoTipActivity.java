/*
 * Shows a tip page. Back finishes without a result, while OK returns RESULT_OK, and the preference
 * is written only when the checkbox is ticked.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.widget.CheckBox;

import com.elviro.annetconsultation.wyyl.R;

/** What to mind before recording a video opinion; "don't show again" stores NO_TIP in VIDEO_NO_TIP. */
public class VideoTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tip);
        initBaseHead();
        titleView.setText(R.string.video_tip_title);
        backButton.setOnClickListener(v -> finish());
        CheckBox noTip = findViewById(R.id.cb_video_no_tip);
        findViewById(R.id.btn_video_tip_ok).setOnClickListener(v -> {
            // An unticked box writes nothing, so a value stored earlier stays as it is.
            if (noTip.isChecked()) {
                // apply writes in the background, so finishing does not wait for the disk write.
                getSharedPreferences("VIDEO_NO_TIP", MODE_PRIVATE).edit().putBoolean("NO_TIP", true).apply();
            }
            setResult(RESULT_OK);
            finish();
        });
    }
}

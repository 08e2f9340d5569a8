/*
 * Shows a blank screen under the shared title bar with the call title. The back button only closes
 * it, and onCreate reads no intent extras.
 */
package com.elviro.annetconsultation.av.activity;

import android.os.Bundle;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.wyyl.R;

/** 音视频通话: the call screen of a chat ("sessionId"). */
public class AvActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        initBaseHead();
        titleView.setText(R.string.av_call_title);
        backButton.setOnClickListener(v -> finish());
    }
}

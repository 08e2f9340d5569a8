/*
 * Plays the local video at "path". When "isPreviewMode" is true, it also shows a bar with two
 * choices. Using the recording returns the same path, and re-recording returns only a flag. Both
 * choices return RESULT_OK, so callers must tell them apart by the extras. The back button
 * finishes without a result.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.elviro.annetconsultation.wyyl.R;

/**
 * Plays the video at "path". In preview mode it asks whether to use the recording ("useVideo" with
 * "videoPath") or to record again ("remastered").
 */
public class VideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initBaseHead();
        titleView.setText(R.string.video_title);
        backButton.setOnClickListener(v -> finish());
        String path = getIntent().getStringExtra("path");
        VideoView videoView = findViewById(R.id.vv_video);
        videoView.setVideoPath(path);
        videoView.start();
        View previewBar = findViewById(R.id.ll_video_preview);
        // The bar is GONE unless the flag is true, so plain playback shows no choice buttons.
        previewBar.setVisibility(getIntent().getBooleanExtra("isPreviewMode", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_video_use).setOnClickListener(v -> {
            // The path passed back is the same one received, unchanged.
            setResult(RESULT_OK, new Intent().putExtra("useVideo", true).putExtra("videoPath", path));
            finish();
        });
        findViewById(R.id.btn_video_remake).setOnClickListener(v -> {
            // No path is sent back here, since the recording is being discarded.
            setResult(RESULT_OK, new Intent().putExtra("remastered", true));
            finish();
        });
    }
}

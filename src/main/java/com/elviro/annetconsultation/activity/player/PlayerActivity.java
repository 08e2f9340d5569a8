/*
 * Plays the video at the path passed as extra "path" in a VideoView that fills the screen, with a
 * standard MediaController for pausing and seeking.
 */
package com.elviro.annetconsultation.activity.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elviro.annetconsultation.activity.BaseActivity;

/**
 * Plays a video file full screen.
 */
public class PlayerActivity extends BaseActivity {

    /**
     * Opens this screen, putting the path under the same key that onCreate reads.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        // Playback is asked for at once; VideoView begins it when the video is prepared.
        videoView.start();
    }
}

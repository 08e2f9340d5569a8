package com.elviro.annetconsultation.activity.cameraparams;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elviro.annetconsultation.wyyl.R;

/** The camera screen: the device's camera preview. */
public class CameraActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
    }
}

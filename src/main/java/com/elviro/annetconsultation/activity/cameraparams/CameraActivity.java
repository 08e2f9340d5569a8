package com.elviro.annetconsultation.activity.cameraparams;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.view.camera.CameraPreviewView;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera screen: the device's camera preview. "拍照" writes the picture to a file and opens it in
 * the preview screen (extra "picturePath"), where it is labelled and uploaded; the camera screen closes.
 */
public class CameraActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        final CameraPreviewView preview = (CameraPreviewView) findViewById(R.id.camera_preview_view);
        findViewById(R.id.btn_take_picture).setOnClickListener(v -> preview.takePicture((data, camera) -> {
            File picture = new File(StorageUtil.getImageDir(), System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(data);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            startActivity(new Intent(this, CameraModePreviewActivity.class).putExtra("picturePath", picture.getPath()));
            finish();
        }));
    }
}

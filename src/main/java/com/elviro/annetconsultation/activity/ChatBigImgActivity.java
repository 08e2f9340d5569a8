/*
 * Full-screen viewer over a list of image paths or URLs. It shows the entry at the start index,
 * and each tap moves to the next entry. Entries that exist as local files are decoded directly;
 * others go through ViewUtils.loadImage with a placeholder.
 */
package com.elviro.annetconsultation.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.wyyl.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one of the chat's pictures ("imgUrl" list, "position" the one tapped) full size; a tap
 * shows the next one.
 */
public class ChatBigImgActivity extends BaseActivity {
    private ArrayList<String> images;
    private int position;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        images = getIntent().getStringArrayListExtra("imgUrl");
        position = getIntent().getIntExtra("position", 0);
        // A missing or empty list closes the screen before show() could index into it.
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        imageView.setOnClickListener(v -> {
            // Wraps around: with 3 images, position 2 goes back to 0.
            position = (position + 1) % images.size();
            show();
        });
        show();
    }

    private void show() {
        String image = images.get(position);
        if (new File(image).exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(image));
        } else {
            ViewUtils.loadImage(image, imageView, R.drawable.ic_photo_placeholder);
        }
    }
}

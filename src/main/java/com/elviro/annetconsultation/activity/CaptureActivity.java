/*
 * Launches the image picker on first creation. When the picked image returns, it is decoded to a
 * bitmap, and its pixels are fed to ZXing's multi-format reader. The found text is then set as the
 * result. An image that can't be decoded or holds no code shows a toast instead, and a cancelled
 * pick shows nothing. Every outcome ends in finish().
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * Scans a QR code in an image the user picks. The result holds the code's text under "result";
 * when the user picks nothing or the image holds no code, the activity finishes with no data.
 */
public class CaptureActivity extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, so rotating while the picker is open doesn't launch a second
        // picker.
        if (savedInstanceState == null)
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code leave the activity open.
        if (requestCode != PICK_IMAGE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decode(data.getData());
            if (text == null) {
                ToastUtil.show(getString(R.string.scan_no_code));
            } else {
                setResult(RESULT_OK, new Intent().putExtra("result", text));
            }
        }
        // Runs for every PICK_IMAGE result, cancelled or not, so this screen never stays up
        // without the picker.
        finish();
    }

    private String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) return null;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The array holds one int per pixel. For example, a 1080×1920 image needs 2,073,600
            // entries, about 8 MB.
            int[] pixels = new int[width * height];
            // The stride equals the width, so rows are packed back to back in the order
            // RGBLuminanceSource reads them.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            // ZXing throws when it finds no code; the catch below turns that, and any read
            // failure, into null.
            return new MultiFormatReader().decode(binary).getText();
        } catch (Exception e) {
            return null;
        }
    }
}

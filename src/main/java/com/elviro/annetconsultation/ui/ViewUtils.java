package com.elviro.annetconsultation.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.http.HttpManager;

import java.io.InputStream;
import java.net.URL;

public class ViewUtils {

    /** Shows the value's text; null shows nothing. A null view is ignored. */
    public static void setText(TextView view, Object value) {
        if (view != null) {
            view.setText(value == null ? "" : String.valueOf(value));
        }
    }

    public static void setTextColor(TextView view, int colorRes) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
    }

    /** Shows the placeholder, then the image at the URL once it is downloaded. */
    public static void loadImage(String url, ImageView view, int placeholder) {
        view.setImageResource(placeholder);
        new Thread(() -> {
            try (InputStream in = new URL(HttpManager.rewriteUrl(url)).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}

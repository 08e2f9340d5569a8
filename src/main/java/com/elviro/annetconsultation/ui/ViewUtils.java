package com.elviro.annetconsultation.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.http.HttpManager;

public class ViewUtils {

    /** Shows the value's text; null shows nothing. A null view is ignored. */
    public static void setText(TextView view, Object value) {
        if (view != null) {
            view.setText(value == null ? "" : String.valueOf(value));
        }
    }

    /** Shows the placeholder, then the image at the URL once it has loaded. */
    public static void loadImage(String url, ImageView view, int placeholder) {
        view.setImageResource(placeholder);
        if (url != null && !url.isEmpty()) {
            HttpManager.getInstance().getImage(url, view::setImageBitmap);
        }
    }
}

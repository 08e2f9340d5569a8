package com.elviro.annetconsultation.ui;

import android.widget.TextView;

public class ViewUtils {

    /** Shows the value's text; null shows nothing. A null view is ignored. */
    public static void setText(TextView view, Object value) {
        if (view != null) {
            view.setText(value == null ? "" : String.valueOf(value));
        }
    }
}

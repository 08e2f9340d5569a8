package com.elviro.annetconsultation.ui;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class ViewUtils {

    /** Shows the value's text; null shows nothing. A null view is ignored. */
    public static void setText(TextView view, Object value) {
        if (view != null) {
            view.setText(value == null ? "" : String.valueOf(value));
        }
    }

    /** Colours the text with the colour resource. */
    public static void setTextColor(TextView view, int colorRes) {
        if (view != null) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }
}

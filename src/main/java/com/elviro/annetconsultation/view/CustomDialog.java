/*
 * Builds a non-cancelable dialog with no title from the layout given to setLayout, and puts one
 * line of text into that layout's text view.
 */
package com.elviro.annetconsultation.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elviro.annetconsultation.wyyl.R;

/**
 * A progress dialog showing one line of text in the given layout (its text view is {@code tv_dialog_text}).
 */
public class CustomDialog {

    public static class Builder {
        private final Context context;
        private int layout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        /**
         * setLayout must be called first, since layout starts at 0, which is not a valid layout
         * resource; the inflated layout must contain tv_dialog_text.
         */
        public Dialog createDialog(String text) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(layout, null);
            ((TextView) view.findViewById(R.id.tv_dialog_text)).setText(text);
            dialog.setContentView(view);
            // Back presses don't close it, so the caller must dismiss it.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}

/*
 * Collects a title, a message and two optional buttons through chained setters. create then
 * inflates the layout, fills its text views and binds each button. A button whose text was never
 * set is hidden; a button with text but no listener just dismisses the dialog.
 */
package com.elviro.annetconsultation.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elviro.annetconsultation.wyyl.R;

/**
 * Builds the app's confirm dialog from a layout holding a title, a message and the OK and cancel
 * buttons (the ids of {@code view_base_dialog}).
 */
public class DialogBuilder {
    private final Context context;
    /**
     * Defaults to view_base_dialog; a replacement layout must carry the same four ids.
     */
    private int layout = R.layout.view_base_dialog;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public Dialog create() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(message);
        // The which value is passed on as BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can
        // serve both buttons.
        bind(dialog, view.findViewById(R.id.tv_dialog_ok), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        bind(dialog, view.findViewById(R.id.tv_dialog_cancel), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        dialog.setContentView(view);
        return dialog;
    }

    private static void bind(Dialog dialog, TextView button, String text, DialogInterface.OnClickListener listener, int which) {
        // Null text hides the button; an empty string still shows it.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(v -> {
            // A listener takes over dismissing, so the dialog stays open unless the listener
            // closes it.
            if (listener != null) {
                listener.onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        });
    }
}

package com.elviro.annetconsultation.engine;

import android.app.Dialog;
import android.content.Context;

import com.elviro.annetconsultation.wyyl.R;

/** The dialog that shows a voice recording is under way. */
public class RecordVoiceDialog extends Dialog {

    public RecordVoiceDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_record_voice);
    }

    /** Whether a touch outside the dialog closes it. */
    public void setAutoDismiss(boolean autoDismiss) {
        setCanceledOnTouchOutside(autoDismiss);
    }

    public void showDialog() {
        show();
    }
}

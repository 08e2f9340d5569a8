/*
 * Shows the title and text of the SystemMessage passed as extra "systemMessage" in one text view,
 * joined by a newline, with a close button that finishes the screen.
 */
package com.elviro.annetconsultation.activity.networkfault;

import android.os.Bundle;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.wyyl.R;

/**
 * Shows a system notice (a network fault) it is handed as extra "systemMessage", until closed.
 */
public class NetworkFaultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handed_info);
        SystemMessage message = (SystemMessage) getIntent().getSerializableExtra("systemMessage");
        // Without the extra, the text view keeps the text from its layout and the close button
        // still works.
        if (message != null) {
            ViewUtils.setText((TextView) findViewById(R.id.tv_handed_info), message.getTitle() + "\n" + message.getContext());
        }
        findViewById(R.id.btn_handed_close).setOnClickListener(v -> finish());
    }
}

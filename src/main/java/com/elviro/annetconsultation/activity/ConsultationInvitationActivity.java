/*
 * Shows an invitation text built from the consultation id and an optional description. The close
 * button only finishes. Confirm forwards every incoming extra to ChatActivity and then finishes.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.wyyl.R;

/**
 * Shows a consultation invitation it is handed (extras "sessionType", "consultation", "descMsg"); confirming
 * opens the consultation's chat with those extras, closing only closes.
 */
public class ConsultationInvitationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handed_info);
        Consultation consultation = (Consultation) getIntent().getSerializableExtra("consultation");
        String desc = getIntent().getStringExtra("descMsg");
        // Missing extras become empty text. A null consultation shows the template with an empty
        // id, and a null description adds no second line.
        ViewUtils.setText((TextView) findViewById(R.id.tv_handed_info), getString(R.string.consultation_invitation,
                consultation == null ? "" : consultation.getConsultationId()) + (desc == null ? "" : "\n" + desc));
        findViewById(R.id.btn_handed_close).setOnClickListener(v -> finish());
        View confirm = findViewById(R.id.btn_handed_confirm);
        // The confirm button is made visible here; the close button keeps whatever visibility the
        // layout gives it.
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(v -> {
            // putExtras(getIntent()) copies every incoming extra, so the chat receives
            // sessionType, consultation and descMsg unchanged. Finishing afterwards removes the
            // invitation from the back stack.
            startActivity(new Intent(this, ChatActivity.class).putExtras(getIntent()));
            finish();
        });
    }
}

/*
 * Collects a free-text reason in a dialog-styled activity and returns it to the caller. Cancel
 * finishes without calling setResult, so the caller gets the default cancelled result. Confirm
 * returns RESULT_OK only when the trimmed reason is not empty.
 */
package com.elviro.annetconsultation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;

/** 拒绝转诊: asks the reason a referral is turned down and hands it back under "referralMessage". */
public class ReferralDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_referral);
        EditText reasonEdit = findViewById(R.id.et_referral_reason);
        findViewById(R.id.btn_referral_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_referral_confirm).setOnClickListener(v -> {
            // The reason is trimmed first, so input made only of spaces counts as empty and is
            // refused.
            String reason = reasonEdit.getText().toString().trim();
            if (reason.isEmpty()) {
                ToastUtil.show(StringUtil.getString(R.string.referral_reason_empty));
                // Returning here keeps the dialog open so the user can type a reason.
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("referralMessage", reason));
            finish();
        });
    }
}

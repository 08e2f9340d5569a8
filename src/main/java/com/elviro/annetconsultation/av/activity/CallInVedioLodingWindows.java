package com.elviro.annetconsultation.av.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.wyyl.R;

/**
 * The incoming call window: shows who calls and into which room (extras "senderId", "roomNum",
 * "sessionId", "callType" "0" one-to-one / "1" group / "2" consultation), until closed or until
 * the caller gives up (broadcast {@code com.tencent.avsdk.AV_ACTIVITY_FINISH}).
 */
public class CallInVedioLodingWindows extends BaseActivity {
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handed_info);
        Intent intent = getIntent();
        ViewUtils.setText((TextView) findViewById(R.id.tv_handed_info), getString(R.string.call_in_from,
                intent.getStringExtra("senderId"), intent.getStringExtra("roomNum")));
        findViewById(R.id.btn_handed_close).setOnClickListener(v -> finish());
        registerReceiver(finishReceiver, new IntentFilter("com.tencent.avsdk.AV_ACTIVITY_FINISH"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}

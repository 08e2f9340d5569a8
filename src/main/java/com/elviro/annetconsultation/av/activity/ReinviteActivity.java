package com.elviro.annetconsultation.av.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.wyyl.R;

/** 重新呼叫: calls again into the room of an earlier call message. */
public class ReinviteActivity extends BaseActivity {

    public static void start(MessageItem message) {
        Intent intent = new Intent(CCPApplication.initPatchListener(), ReinviteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CCPApplication.initPatchListener().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        initBaseHead();
        titleView.setText(R.string.av_call_title);
        backButton.setOnClickListener(v -> finish());
    }
}

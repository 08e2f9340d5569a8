package com.elviro.annetconsultation.av.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.mixstream.ILiveRoomManager2;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.UserInfoUtil;
import com.tencent.ilivesdk.ILiveCallBack;

/**
 * The incoming call window: shows who calls and into which room (extras "senderId", "roomNum",
 * "sessionId", "callType" "0" one-to-one / "1" group / "2" consultation with its "consultation").
 * Accepting enters the room as the caller side sets it up and opens the call screen; declining
 * tells the caller with a refusal. The caller giving up closes it (broadcast
 * {@code com.tencent.avsdk.AV_ACTIVITY_FINISH}).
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
        setContentView(R.layout.activity_call_in);
        Intent intent = getIntent();
        String senderId = intent.getStringExtra("senderId");
        String roomNum = intent.getStringExtra("roomNum");
        // The caller is named as the chat names a peer: the friend's base info, else the kept IM profile, else the id.
        UserBaseInfoBean caller = AppDataManager.getInstance().getUserInfo(senderId);
        if (StringUtil.isEmpty(caller.getUserId())) {
            UserInfoUtil.copyFriendInfo(caller, AppDataManager2.getInstance().getProfileCache().getFriendInfo(senderId));
        }
        String name = StringUtil.isEmpty(caller.getName()) ? senderId : caller.getName();
        ViewUtils.setText((TextView) findViewById(R.id.tv_call_in_info), getString(R.string.call_in_from, name, roomNum));
        findViewById(R.id.btn_call_accept).setOnClickListener(v -> accept(caller.getHeadIconUrl(), name, roomNum, intent.getStringExtra("callType")));
        findViewById(R.id.btn_call_refuse).setOnClickListener(v -> {
            IMMessageHandler.getInstance().sendCallReply(senderId, "RefuseTencentVideoOrAudio", "video." + roomNum);
            finish();
        });
        registerReceiver(finishReceiver, new IntentFilter("com.tencent.avsdk.AV_ACTIVITY_FINISH"));
    }

    /** Roles as the caller side gives them: 1 one-to-one (with the peer's face and name), 2 group, 3 consultation. */
    private void accept(String headIconUrl, String name, String roomNum, String callType) {
        ILiveRoomManager2 manager = ILiveRoomManager2.getInstance();
        int roomId = Integer.parseInt(roomNum);
        if ("2".equals(callType)) {
            manager.setConsultation(roomId, false, 3, (Consultation) getIntent().getSerializableExtra("consultation"));
        } else if ("1".equals(callType)) {
            manager.setRoomAndRole(roomId, 2);
        } else {
            manager.setRoomInfo(roomId, 1, headIconUrl, name);
        }
        manager.joinRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ILVLiveActivity.launch();
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.show("加入房间失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}

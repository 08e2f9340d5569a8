/*
 * Starts a new call into the room of an earlier call message and invites the other side of the
 * chat. start packs the message's session id and room id into the intent. onCreate sets up the
 * room as one-to-one with the peer's face and name; for a group it fetches the members first. call
 * then enters the room, sends one IM invitation plus a local call record, opens the call screen
 * and closes. Each failure path shows a toast and closes too.
 */
package com.elviro.annetconsultation.av.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.tencent.ChatMessageSender;
import com.elviro.annetconsultation.tencent.ConversationUtil;
import com.elviro.annetconsultation.tencent.mixstream.ILiveRoomManager2;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.UserInfoUtil;
import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;

import java.util.List;

/**
 * 重新呼叫: calls again into the room of an earlier call message ("sessionId", "avRoomId") as the chat's
 * call button does: a one-to-one chat's call invites the peer, a group's the other members.
 */
public class ReinviteActivity extends BaseActivity {
    /**
     * These are held as fields because call runs later from SDK callbacks and needs the session,
     * the chat type and the room id.
     */
    private String sessionId;
    private int chatType;
    private String roomId;

    public static void start(MessageItem message) {
        // The flag lets startActivity work from a context that may not be an Activity.
        Intent intent = new Intent(CCPApplication.initPatchListener(), ReinviteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sessionId", message.getSessionId());
        intent.putExtra("avRoomId", message.getAvMsg().getAvRoomId());
        CCPApplication.initPatchListener().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        initBaseHead();
        titleView.setText(R.string.av_call_title);
        backButton.setOnClickListener(v -> finish());
        sessionId = getIntent().getStringExtra("sessionId");
        // A chat type of 0 takes the one-to-one branch below; any other value is handled as a
        // group.
        chatType = StringUtil.getChatType(ConversationUtil.getConversation(sessionId));
        roomId = getIntent().getStringExtra("avRoomId");
        if (chatType == 0) {
            UserBaseInfoBean peer = AppDataManager.getInstance().getUserInfo(sessionId);
            // An empty user id means the friend's base info is unknown, so the cached IM profile
            // fills the bean before its face and name are read.
            if (StringUtil.isEmpty(peer.getUserId())) {
                UserInfoUtil.copyFriendInfo(peer, AppDataManager2.getInstance().getProfileCache().getFriendInfo(sessionId));
            }
            // Role 1 carries the peer's face and name. Integer.parseInt throws
            // NumberFormatException if the room id extra is missing or not numeric.
            ILiveRoomManager2.getInstance().setRoomInfo(Integer.parseInt(roomId), 1, peer.getHeadIconUrl(), peer.getName());
            call("");
        } else {
            ILiveRoomManager2.getInstance().setRoomAndRole(Integer.parseInt(roomId), 2);
            TIMManager.getInstance().getGroupMembers(sessionId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupMemberInfo> members) {
                    StringBuilder receivers = new StringBuilder();
                    for (TIMGroupMemberInfo member : members) {
                        // Skips the current user so the caller does not invite itself. Each other
                        // member gets a leading dot, so members a and b give ".a.b".
                        if (!member.getUser().equals(SessionCache.getUserId())) {
                            receivers.append('.').append(member.getUser());
                        }
                    }
                    call(receivers.toString());
                }

                @Override
                public void onError(int code, String desc) {
                    // Without the member list the invitation has no receivers, so the SDK's
                    // message is shown and the screen closes.
                    ToastUtil.show(desc);
                    finish();
                }
            });
        }
    }

    /** Enters the room, invites the receivers (a group's, dot-joined) through IM and opens the call. */
    private void call(String receivers) {
        ILiveRoomManager2.getInstance().enterRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                TIMMessage invitation = new TIMMessage();
                // The elements go in a fixed order: a type marker with the invitation text as its
                // description, then "video." plus the room id, then the receivers for a group
                // only. For room 1234 the second element's data is "video.1234".
                invitation.addElement(customElem("TencentVideoOrAudio", getString(R.string.invite_av_chat)));
                invitation.addElement(customElem("video." + roomId, null));
                if (!receivers.isEmpty()) {
                    invitation.addElement(customElem(receivers, null));
                }
                // A local item of type 9 records the call in this chat. It is stamped with the
                // current time in milliseconds and marked valid.
                MessageItem item = new MessageItem(9, 0L, SessionCache.getUserId(), "", false, 0, sessionId, chatType);
                item.getAvMsg().setAvCreateTime("" + System.currentTimeMillis()).setAvMsgIsValid(true).setAvRoomId(roomId);
                ChatMessageSender.getInstance().sendCustomMessage(ReinviteActivity.this, invitation, sessionId, item);
                ILVLiveActivity.launch();
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.show("创建房间失败");
                finish();
            }
        });
    }

    private static TIMCustomElem customElem(String data, String desc) {
        TIMCustomElem elem = new TIMCustomElem();
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        elem.setData(data.getBytes());
        elem.setDesc(desc);
        return elem;
    }
}

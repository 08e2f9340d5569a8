package com.elviro.annetconsultation.tencent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elviro.annetconsultation.engine.event.OfflineMessageEvent;
import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Started on an IM refresh: loads the messages of every conversation, oldest first, and posts
 * them as an {@link OfflineMessageEvent} for the message handler.
 */
public class IMIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<TIMMessage> messages = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            messages.addAll(conversation.getMessages());
        }
        Collections.sort(messages, Comparator.comparingLong(TIMMessage::timestamp));
        EventBus.getDefault().post(new OfflineMessageEvent(messages));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

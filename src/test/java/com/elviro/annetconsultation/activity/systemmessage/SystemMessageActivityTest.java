/*
 * Stores two system notices in the chat message store under session "ANNETMONITOR" and opens
 * SystemMessageActivity. The screen must list both with the later one first and mark every stored
 * notice in that session as read.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    /**
     * Each notice is a SystemMessage serialized to JSON as the record message. The same
     * millisecond value serves as its text time and its date, and the notice is flagged new.
     */
    private static MessageItem notice(String id, String title, String time) {
        SystemMessage message = new SystemMessage();
        message.setTitle(title);
        message.setTime(time);
        MessageItem item = new MessageItem();
        item.setMsgId(id);
        item.setSessionId("ANNETMONITOR");
        item.setRecordMessage(JsonUtil.toJson(message));
        item.setDate(Long.parseLong(time));
        item.setIsNew(true);
        return item;
    }

    @Test
    public void listsStoredNoticesNewestFirstAndClearsUnread() {
        ChatMessageManager store = AppDataManager.getInstance().getChatMessageManager();
        // The two timestamps are 900000 ms (15 minutes) apart, so "newer" is the later one and
        // must be shown first.
        store.saveMessage(notice("1", "older", "1700000000000"));
        store.saveMessage(notice("2", "newer", "1700000900000"));

        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_system_message);
        // The RecyclerView must be measured and laid out before getChildAt(0) returns a row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals(2, list.getAdapter().getItemCount());
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.tv_item_system_message_title);
        assertEquals("newer", firstTitle.getText().toString());
        // Opening the screen must clear isNew on every notice stored for "ANNETMONITOR".
        for (MessageItem item : store.getMessages("ANNETMONITOR")) {
            assertFalse(item.isNew());
        }
    }
}

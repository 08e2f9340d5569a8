/*
 * Loads system messages from the chat message store, turns each stored record into a SystemMessage
 * with a display date, and hands the sorted list to the attached view.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.xml.DateUtil;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.wyyl.R;

import java.util.ArrayList;
import java.util.List;

public class SystemMessagePresenter extends BasePresenter<SystemMessageContract.SystemMessageView>{

    /**
     * 获取系统消息数据
     */
    public void loadSystemMessages(){

        List<SystemMessage> messages = new ArrayList<>();
        ChatMessageManager msgManager = AppDataManager.getInstance().getChatMessageManager();
        msgManager.getMessages(StringUtil.getString(R.string.system_notice_msg_code));
        List<MessageItem> messageItems = msgManager.getMessages("ANNETMONITOR");
        // Clearing the unread count here marks these messages as read as soon as the screen loads
        // them.
        msgManager.clearUnreadCount("ANNETMONITOR");

        for (MessageItem item : messageItems){
            // A null parse result is skipped, so only parsed records reach the list.
            SystemMessage message = JsonUtil.parseObject(item.getRecordMessage(),SystemMessage.class);
            if(message != null) {
                // The stored item's date becomes the historical time shown on each row.
                String historyTime = DateUtil.formatDate(item.getDate());
                message.setHistoricalTime(historyTime);
                messages.add(message);
            }
        }

        // With no view attached, or nothing parsed, the view is not called and keeps its current
        // list.
        if(view != null && messages.size() > 0){
            messages = StringUtil.sortList(messages);
            view.showMessages(messages);
        }
    }
}

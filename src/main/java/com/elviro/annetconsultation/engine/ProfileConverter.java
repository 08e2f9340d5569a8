package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.xml.StringUtil;

/**
 * Turns stored messages into what the lists show.
 */
public class ProfileConverter {

    /** The recent-list row of a message; null for a message with no session. */
    public RecentItem convert(MessageItem item) {
        if (StringUtil.isEmpty(item.getSessionId())) {
            return null;
        }
        return new RecentItem(item.getSessionId(), item.getHeadIconUrl(), item.getMsgName(), item.getMessage(),
                item.getDate(), item.getMsgType(), item.getChatType());
    }
}

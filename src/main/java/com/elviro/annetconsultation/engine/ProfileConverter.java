package com.elviro.annetconsultation.engine;

import java.util.UUID;
import com.tencent.TIMConversation;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.Consultation;
import android.content.Context;
import java.util.List;
import java.util.ArrayList;
import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.bean.ConsultationMember;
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

    /** The IM profiles of consultation members, for the screens that show members by profile. */
    public static List<TIMUserProfileBean> toProfileBeans(List<ConsultationMember> members) {
        List<TIMUserProfileBean> beans = new ArrayList<>();
        for (ConsultationMember member : members) {
            beans.add(new TIMUserProfileBean(member.getUserId(), member.getName(), null));
        }
        return beans;
    }

    /** Puts the consultation's members into the list. */
    public void fillMembers(Consultation consultation, List<ConsultationMember> members, Context context) {
        members.clear();
        if (consultation.getMembers() != null) {
            members.addAll(consultation.getMembers());
        }
    }

    /** Shows each member's message under the member's name. */
    public void convertMessages(List<MessageItem> messages, List<ConsultationMember> members, Consultation consultation,
                                String sessionId) {
        convertReferralMessages(messages, members);
    }

    /** Shows each member's message under the member's name. */
    public void convertReferralMessages(List<MessageItem> messages, List<ConsultationMember> members) {
        for (MessageItem message : messages) {
            for (ConsultationMember member : members) {
                if (member.getUserId() != null && member.getUserId().equals(message.getIdentify())
                        && !StringUtil.isEmpty(member.getName())) {
                    message.setMsgName(member.getName());
                }
            }
        }
    }

    /** The text with each member's user id replaced by the member's name. */
    public String replaceNames(String text, List<ConsultationMember> members) {
        if (text == null) {
            return null;
        }
        for (ConsultationMember member : members) {
            if (!StringUtil.isEmpty(member.getUserId()) && !StringUtil.isEmpty(member.getName())) {
                text = text.replace(member.getUserId(), member.getName());
            }
        }
        return text;
    }

    /**
     * A notice of the user's own in the consultation's chat; type 300 tells that the user
     * submitted the opinion.
     */
    public MessageItem buildItem(int type, Consultation consultation, TIMConversation conversation, String text) {
        String message = text != null ? text : SessionCache.getUserId()
                + StringUtil.getString(R.string.submit_consultation_record);
        MessageItem item = new MessageItem(type, System.currentTimeMillis(), message, "", false, 0,
                consultation.getSessionId(), 2);
        item.setMsgId(UUID.randomUUID().toString());
        item.setIdentify(SessionCache.getUserId());
        item.setIsSuccessSend(2);
        return item;
    }

    /** Puts the discussion's member cards into the list. */
    public static void fillUserCards(List<UserCardBean> userCards, CustomRecordCardBean card) {
        userCards.clear();
        if (card != null && card.getUserCards() != null) {
            userCards.addAll(card.getUserCards());
        }
    }
}

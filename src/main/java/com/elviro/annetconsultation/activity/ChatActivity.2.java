package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.chat.ChatMessageAdapter;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.ChatDataManager;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.data.FriendDao;
import com.elviro.annetconsultation.dao.GroupDao;
import com.elviro.annetconsultation.data.RecentItemStore;
import com.elviro.annetconsultation.data.UserDataManager;
import com.elviro.annetconsultation.engine.ProfileConverter;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.tencent.ChatMessageSender;
import com.elviro.annetconsultation.tencent.ConversationUtil;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.UserInfoUtil;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import java.util.List;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener, View.OnLayoutChangeListener, View.OnTouchListener
        , AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        IMMessageHandler.MessageItemCallback,
        PullRefreshListView.OnRefreshListener {

    private LinearLayout attachLayout;
    private LinearLayout recordLayout;
    private View blackView;
    private TextView nameText;
    private ImageView genderIcon;
    private RelativeLayout consultationTopLayout;
    private RelativeLayout actionLayout;
    public View rootView;
    private InputMethodManager inputMethodManager;
    private UserBaseInfoBean userInfo;
    private Group group;
    private TIMConversation conversation;
    private ChatMessageManager mMsgDao;
    private RecentItemStore recentItemStore;
    private AppDataManager mAppDataManager;
    private GroupDao groupDao;
    private ChatMessageAdapter messageAdapter;
    private String sessionId;
    private PullRefreshListView messageListView;
    private int pageIndex2;
    private String fromActivity;
    private int chatType;
    private Consultation consultation;
    private List<ConsultationMember> consultationMembers;
    private String draftMessage;
    private List<MessageItem> messageItems;
    private int screenHeight;
    private int keyboardHeight;
    private List<UserCardBean> userCards;
    private ArrayMap<Integer, List<MessageItem>> historyMessageMap;
    private List<MessageItem> allMessages;
    private int pageCount;

    private void initSession() {
        pageIndex2 = 0;
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        ChatDataManager chatDataManager = ChatDataManager.getInstance();
        mMsgDao = chatDataManager.getMessageManager();
        recentItemStore = chatDataManager.getRecentItemStore();
        groupDao = chatDataManager.getGroupDao();
        mAppDataManager = UserDataManager.getInstance().getAppDataManager();
        fileService = UserDataManager.getInstance().getFriendDao();
        imManager = ChatMessageSender.getInstance();

        sessionId = getIntent().getStringExtra("sessionId");
        // chatType selects the branch below: 1 or 4 is a group chat, 0 is one-to-one and 2 is an
        // online consultation. Any other value sets up no conversation.
        chatType = getIntent().getIntExtra("sessionType", 0);

        userInfo = mAppDataManager.getUserInfo(sessionId);
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.log("intent == null");
        } else {
            fromActivity = intent.getStringExtra("from");
            //群聊
            if (1 == chatType || 4 == chatType) {

                ConversationUtil.initGroup(sessionId);
                group = groupDao.getGroup(sessionId);
                if (null != group && !StringUtil.isEmpty(group.getGroup_name())) {
                    ViewUtils.setText(nameText, (Object) group.getGroup_name());
                }

                genderIcon.setVisibility(View.VISIBLE);

                attachLayout.setVisibility(View.VISIBLE);

                // conversation must be assigned before sendInviteMessage below, which sends
                // through this field.
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, sessionId);

                if (StringUtil.isEmpty(fromActivity)) {
                    fromActivity = getIntent().getStringExtra("from");
                }
                if (!StringUtil.isEmpty(fromActivity)) {
                    if ("SelectGroupMemberActivity".equals(fromActivity)) {
                        // Sends the "FirstCreateGroupMsg" payload with an empty description.
                        sendInviteMessage(1, "");
                    }
                }

                recordLayout.setVisibility(View.VISIBLE);
                blackView.setVisibility(View.VISIBLE);
            } else if (0 == chatType) {
                //一对一聊天
                if (null == userInfo || StringUtil.isEmpty(userInfo.getUserId())) {
                    FriendsBaseInfoBean friendInfo = fileService.getFriend(sessionId);
                    UserInfoUtil.copyFriendInfo(userInfo, friendInfo);
                }

                genderIcon.setVisibility(View.GONE);
                genderIcon.setImageResource(R.drawable.annet_chat_male);

                String name = userInfo.getName();
                String title = StringUtil.isEmpty(name) ? sessionId : name;
                nameText.setText(title);
                updateTitle(sessionId);

                attachLayout.setVisibility(View.VISIBLE);

                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, sessionId);

                recordLayout.setVisibility(View.VISIBLE);
                blackView.setVisibility(View.VISIBLE);
            } else if (2 == chatType) {
                if (StringUtil.isEmpty(fromActivity)) {
                    fromActivity = getIntent().getStringExtra("from");
                }
                //网上会诊
                if (null == consultation) {
                    // Type 2 requires a Consultation, either already in the field or passed as the
                    // "consultation" extra. Its session id replaces the one from the intent, so
                    // the conversation, the title and markRead all use the consultation's session.
                    consultation = (Consultation) getIntent().getSerializableExtra("consultation");
                }

                sessionId = consultation.getSessionId();

                // This also comes before the invitations below, which send through conversation.
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, sessionId);

                consultationTopLayout.setVisibility(View.VISIBLE);
                updateTabIndicator(2);

                nameText.setVisibility(View.GONE);

                actionLayout.setVisibility(View.VISIBLE);

                attachLayout.setVisibility(View.VISIBLE);

                group = groupDao.getGroup(sessionId);

                if (consultation.isReferralMode()) {
                    TextView tv_report = (TextView) findViewById(R.id.tv_report);
                    tv_report.setText(StringUtil.getString(R.string.record_request_list));
                }

                if (StringUtil.isEmpty(fromActivity)) {
                    fromActivity = getIntent().getStringExtra("from");
                }
                if (!StringUtil.isEmpty(fromActivity)) {
                    if ("AvActivity".equals(fromActivity)) {
                        draftMessage = fromActivity;
                        // Runs actionLayout's click handler as if it were tapped, during setup. At
                        // that point draftMessage holds "AvActivity".
                        actionLayout.performClick();
                    }
                    if ("ReservationConsultationActivity".equals(fromActivity)) {
                        // Reservation and referral application entries both send the type 2
                        // invitation. Its content depends on consultation.isReferralMode().
                        sendInviteMessage(2, "");
                    }
                    if ("ApplyReferralActivity".equals(fromActivity)) {
                        sendInviteMessage(2, "");
                    }
                }

                recordLayout.setVisibility(View.GONE);
                blackView.setVisibility(View.GONE);
            }

            updateTitle(sessionId);

            // Runs after sessionId may have been replaced, so for type 2 the consultation's
            // session is marked read.
            mMsgDao.markRead(sessionId);

            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            // The starting keyboard height is a third of the display height; for example, 1920 px
            // gives 640.
            keyboardHeight = screenHeight / 3;
        }
    }

    private ChatMessageSender imManager;
    private FriendDao fileService;
    private void updateTitle(String sessionId) {
        if (!StringUtil.isEmpty(sessionId)) {
            // This fixed session id always gets the R.string.online_custom_anan title instead of a
            // looked-up name.
            if ("200061".equals(sessionId)) {
                ViewUtils.setText(nameText, (Object) StringUtil.getString(R.string.online_custom_anan));
            } else {
                // Session type 4 takes its title from the group store.
                int i = StringUtil.getSessionType(sessionId);
                if (i == 4) {
                    String groupName = groupDao.getGroupName(sessionId);
                    ViewUtils.setText(nameText, (Object) groupName);
                } else {
                    boolean isRobot = mAppDataManager.hasUser(sessionId);
                    // The friend record is used only when mAppDataManager has no user for this id.
                    // A non-empty friend name also goes into userInfo. Otherwise the title is left
                    // as it was.
                    if (!isRobot) {
                        String name = null;
                        FriendsBaseInfoBean userBaseInfoBean = fileService.getFriend(sessionId);
                        if (null != userBaseInfoBean && !StringUtil.isEmpty(userBaseInfoBean.getName())) {
                            name = userBaseInfoBean.getName();
                            if (null != userInfo) {
                                userInfo.setName(name);
                            }
                            ViewUtils.setText(nameText, (Object) name);
                        }
                    }
                }
            }
        }
    }

    private void loadMessages() {
        allMessages = mMsgDao.getMessages(sessionId);
        // There are three cases. With no consultation, messages stay as stored. Referral mode
        // converts them with convertReferralMessages. An ordinary consultation fills the members
        // first and then converts.
        if (null == consultation || consultation.isReferralMode()) {
            if (null != consultation && consultation.isReferralMode()) {
                ProfileConverter profileConverter = new ProfileConverter();
                profileConverter.convertReferralMessages(allMessages, consultationMembers);
            }
        } else {
            ProfileConverter profileConverter = new ProfileConverter();
            // Members are filled before conversion and name replacement, because
            // replaceMemberNames does nothing while consultationMembers is null or empty.
            profileConverter.fillMembers(consultation, consultationMembers, this);
            profileConverter.convertMessages(allMessages, consultationMembers, consultation, sessionId);

            messageAdapter.setConsultationMembers(consultationMembers);

            replaceMemberNames(allMessages);
        }

        if (null != allMessages && allMessages.size() > 0) {

            int allMessageSize = allMessages.size();
            //总页数
            pageCount = allMessageSize / 20;
            //小于一页，直接展示
            if (allMessageSize < 20) {
                messageItems.addAll(allMessages);
            } else {
                //整页
                for (int i = 0; i <= pageCount; i++) {
                    int startIndex;
                    int endIndex;
                    //第一页
                    if (0 == i) {
                        // The size is at least 20 here, so this start cannot go negative and needs
                        // no clamp.
                        startIndex = allMessageSize - (i + 1) * 20;
                        endIndex = allMessageSize;
                    } else {
                        startIndex = allMessageSize - (i + 1) * 20;
                        startIndex = startIndex < 0 ? 0 : startIndex;
                        endIndex = allMessageSize - i * 20;
                    }
                    // subList returns a view backed by allMessages. Adding or removing items in
                    // allMessages afterwards invalidates every stored page.
                    historyMessageMap.put(i, allMessages.subList(startIndex, endIndex));
                }
            }
        }
        if (null != allMessages && allMessages.size() > 0) {
            //更改发送失败的消息的状态
            markTimedOutMessages(allMessages);
            List<MessageItem> lastPageOfMessageList = historyMessageMap.get(0);
            //显示最后一页消息
            if (null != lastPageOfMessageList && lastPageOfMessageList.size() > 0) {
                messageItems.clear();
                messageItems.addAll(lastPageOfMessageList);
                messageAdapter.notifyDataSetChanged();
            }
            // Scrolls to the newest message, which is at the end of the list.
            messageListView.setSelection(messageItems.size() - 1);
        }
    }
    /*****************************以下是病历讨论相关代码************************************************/

    /**
     * 加载病历讨论成员
     */
    private void loadRecordMembers() {
        // No request is made unless sessionId is non-empty and starts with "$RecordDiscussion$".
        // Otherwise the call only logs.
        if (StringUtil.isEmpty(sessionId))
            LogUtil.log("获取病历讨论群成员，群sessionId不能为空！");
        else if(!sessionId.startsWith("$RecordDiscussion$")) {
            LogUtil.log("获取病历讨论群成员，sessionId不符合规范！");
        }else {
            String url = "https://app.consult.example/v1/discussion/getDiscussion/" + sessionId;
            HttpManager.getInstance().request(url, json -> {
                ResponseMessage<CustomRecordCardBean> remoteMessage = JsonUtil.fromJson(json, new TypeToken<ResponseMessage<CustomRecordCardBean>>() {
                }.getType());
                // Both the code "OK" and the message "success" must match. Any other response is
                // only logged, and userCards is not filled.
                if (remoteMessage.getCode().equals("OK") && "success".equals(remoteMessage.getMessage())) {
                    CustomRecordCardBean card = remoteMessage.getData();
                    //转换
                    ProfileConverter.fillUserCards(userCards, card);

                    // The adapter gets the cards only when the list has at least one entry.
                    if (null == userCards || userCards.size() < 1) {
                        LogUtil.log("病历讨论群成员，不能为空！");
                    } else {
                        messageAdapter.setUserCardMembers(userCards);
                        messageAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtil.log("获取病历讨论群成员：" + remoteMessage.getMessage());
                }
            }, LogUtil::logError);
        }
    }
    /*****************************以上是病历讨论相关代码************************************************/

/****************************以下是网上会诊群成员相关代码************************************************/
    private void replaceMemberNames(List<MessageItem> allMessages) {
        if (null != consultationMembers && consultationMembers.size() >= 1) {
            ProfileConverter profileConverter = new ProfileConverter();
            for (MessageItem messageItem : allMessages) {
                // Only messages of type 7 have their text rewritten. Items are changed in place,
                // so the caller's list holds the new text.
                if (7 == messageItem.getMsgType()) {
                    String messageData = messageItem.getMessage();
                    messageData = profileConverter.replaceNames(messageData, consultationMembers);

                    messageItem.setMessage(messageData);
                }
            }
        }
    }
    /*****************************以上是网上会诊群成员相关代码************************************************/


    /*****************************以下是发送状态更新相关代码************************************************/
    private void markTimedOutMessages(List<MessageItem> allMessages) {
        for (MessageItem item : allMessages) {
            if (1 == item.getIsSuccessSend()) {
                long time = item.getDate();
                long currentMillis = System.currentTimeMillis();
                //发送30秒都没结果
                if (currentMillis - time > 30000L) {
                    item.setIsSuccessSend(0);
                    mMsgDao.updateStatus(item.getMsgId(), 0);
                }
            }
        }
    }
    /*****************************以上是发送状态更新相关代码************************************************/

    /************************************该代码块是发送邀请消息功能******************************************/
    private void sendInviteMessage(int type, String data) {
        TIMMessage inviteMessage = new TIMMessage();

        TIMCustomElem element = new TIMCustomElem();
        String senData = "";
        String senDesc = "";

        // Type 2 needs a consultation, or nothing is sent. In referral mode data selects the
        // payload: "" invites, "1" accepts and "2" rejects. Any other data sends an element with
        // empty data and description.
        if (2 == type) {
            if (null == consultation) {
                LogUtil.log("会诊对象为空，不发送推送消息！");
                return;
            }
            if (consultation.isReferralMode()) {
                if (StringUtil.isEmpty(data)) {

                    // Payload fields are joined with dots; for example, id 17 and org name H give
                    // "TransConsultation_Invitation.17.H".
                    senData = "TransConsultation_Invitation" + "." + consultation.getTransConsultationId() + "." + consultation.getOrgName();
                    senDesc = StringUtil.getString(R.string.recive_from_trans_consultation);
                    // The resource text is a format string that takes the org name.
                    senDesc = String.format(senDesc, consultation.getOrgName());

                    // In a "$transconsultation$" session the invitation is also saved as a recent
                    // item. It is shown under the group name with the trans consultation request
                    // title.
                    if (sessionId.contains("$transconsultation$")) {
                        String hos_Group_name = ChatDataManager.getInstance().getGroupDao().getGroupName(sessionId);

                        RecentItem recent_item_trans = new RecentItem();
                        recent_item_trans.setSessionId(sessionId);
                        recent_item_trans.setMessage(hos_Group_name);
                        recent_item_trans.setHeadIconUrl("TransConsultation");
                        recent_item_trans.setTime(System.currentTimeMillis());
                        recent_item_trans.setName(StringUtil.getString(R.string.trans_consultation_request));

                        recentItemStore.save(recent_item_trans);
                    }

                } else if ("1".equals(data)) {
                    senData = "TransConsultation_Accept" + "." + consultation.getTransConsultationId() + "." + getTransOrgName(true);
                    senDesc = getTransOrgName(true) + StringUtil.getString(R.string.recived_your_request);

                } else if ("2".equals(data)) {
                    senData = "TransConsultation_Reject" + "." + consultation.getTransConsultationId() + "." + getTransOrgName(true);
                    senDesc = getTransOrgName(true) + StringUtil.getString(R.string.refuse_your_request);
                }
            } else {
                senData = "Consultation_Invitation" + "." + consultation.getConsultationId();
                senDesc = StringUtil.getString(R.string.have_receive_invite);
            }

        } else if (1 == type) {
            senData = "FirstCreateGroupMsg";
            senDesc = "";
        }

        // Types other than 1 and 2 reach here with empty data and description. getBytes uses the
        // platform default charset, which is UTF-8 on Android.
        element.setData(senData.getBytes());
        element.setDesc(senDesc);

        inviteMessage.addElement(element);

        IMMessageHandler.getInstance().sendMessage(conversation, inviteMessage, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleSent((TIMMessage) o);
            }

            @Override
            public void onError(int i, String s) {
                // Failures are only logged with their code and text, and nothing is retried.
                LogUtil.error(i, s);

            }

            public void handleSent(TIMMessage data) {
                LogUtil.log("发送推送消息成功！");
            }
        });
    }
    /*********************************以上是发送邀请消息相关代码*******************************************************/
}

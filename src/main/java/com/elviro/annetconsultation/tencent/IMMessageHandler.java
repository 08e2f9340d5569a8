/*
 * Receives IM SDK messages, turns each kind into a MessageItem that is saved in ChatMessageManager
 * and posted on EventBus, and from some kinds opens call, consultation and notice screens. Live
 * batches arrive through onNewMessages and offline batches through onMessageEvent on a four-thread
 * pool; both run initCaches and then handleMessages. handleMessages sorts each message by its
 * element count and by the type code that getCustomMessageType reads from the first custom
 * element. Group handlers fetch group details asynchronously and save only in the success
 * callback. Push-account messages go down a separate XML path to push and PC-authorization stores.
 * The handler must come from getInstance, which also registers it with EventBus;
 * registerMessageListener and registerRefreshListener connect it to the SDK, and release undoes
 * the message-listener and EventBus registration.
 */
package com.elviro.annetconsultation.tencent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.activity.ConsultationInvitationActivity;
import com.elviro.annetconsultation.activity.networkfault.NetworkFaultActivity;
import com.elviro.annetconsultation.av.activity.CallInVedioLodingWindows;
import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.dao.DoctorCache;
import com.elviro.annetconsultation.dao.FriendCache;
import com.elviro.annetconsultation.data.FriendManager;
import com.elviro.annetconsultation.dao.GroupCache;
import com.elviro.annetconsultation.dao.PCAuthorizeCache;
import com.elviro.annetconsultation.dao.ProfileCache;
import com.elviro.annetconsultation.engine.ProfileConverter;
import com.elviro.annetconsultation.engine.TransConsultationManager;
import com.elviro.annetconsultation.engine.ConsultationManager;
import com.elviro.annetconsultation.engine.event.MessageItemEvent;
import com.elviro.annetconsultation.engine.event.OfflineMessageEvent;
import com.elviro.annetconsultation.engine.event.ShareRecordEvent;
import com.elviro.annetconsultation.util.FileNameUtil;
import com.elviro.annetconsultation.util.PreferenceUtil;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.tencent.message.MessageParser;
import com.elviro.annetconsultation.tencent.message.MessageTracker;
import com.elviro.annetconsultation.tencent.message.model.CustomMessage;
import com.elviro.annetconsultation.tencent.message.model.FileMessage;
import com.elviro.annetconsultation.tencent.message.model.ImageMessage;
import com.elviro.annetconsultation.tencent.message.model.ParsedMessage;
import com.elviro.annetconsultation.tencent.message.model.SoundMessage;
import com.elviro.annetconsultation.tencent.message.model.TextMessage;
import com.elviro.annetconsultation.tencent.message.model.VideoMessage;
import com.elviro.annetconsultation.xml.DateUtil;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StorageUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.xml.XmlUtil;
import com.elviro.annetconsultation.wyyl.R;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFileElem;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMRefreshListener;
import com.tencent.TIMSnapshot;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One object serves as both the message listener and the refresh listener, so the cache fields,
 * the context and the lastMsgId dedupe state are shared by live batches, offline batches and
 * refresh callbacks.
 */
public class IMMessageHandler implements TIMMessageListener, TIMRefreshListener {

    /**
     * Created lazily by getInstance. release sets it back to null, so the next getInstance call
     * builds a fresh handler and registers that one with EventBus.
     */
    private static IMMessageHandler instance;
    /**
     * Static and shared across instances. Offline batches run on these four threads, so
     * handleMessages may run off the main thread, and at the same time as a live batch that the
     * SDK delivers.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Store that handleMessages queries by msg id to skip duplicates, and that every handler saves
     * its MessageItem into; updateMessageStatus also writes send status to it.
     */
    private ChatMessageManager messageStore;
    private FriendCache friendCache;
    private GroupCache groupCache;
    private DoctorCache doctorCache;
    /**
     * Despite the field name this holds AppDataManager2's FriendManager; the C2C paths look up
     * sender names and head icons here and drop the message when no entry is found.
     */
    private FriendManager userCache;
    /**
     * Friend profile store that handlePacsInfoMessage and sendMessageItem consult by session id.
     */
    private ProfileCache profileCache;

    /**
     * Msg id of the latest message from the previous live batch. The starting text "msgId" marks
     * that no batch has been handled yet, and onNewMessages tests for exactly that text before
     * calling MessageTracker.record.
     */
    private String lastMsgId = "msgId";
    /**
     * Millisecond time at which startVideoCall last acted; calls less than 3000 ms after it are
     * dropped. Starting from 0 lets the first call through.
     */
    private long lastCallTime = 0;

    /**
     * Application context from CCPApplication, used for services, broadcasts and activity starts;
     * because it is not an Activity, the code adds FLAG_ACTIVITY_NEW_TASK to every activity intent
     * it starts.
     */
    private Context context;

    /**
     * Private so that instances come only from getInstance; the caches are loaded here before any
     * SDK or EventBus callback can reach the handlers.
     */
    private IMMessageHandler() {
        context = CCPApplication.initPatchListener();
        initCaches();
    }

    /**
     * 注册腾讯云刷新接口
     */
    public void registerRefreshListener() {
        // Until this runs, the SDK does not call onRefresh or onRefreshConversation on this
        // handler.
        TIMManager.getInstance().setRefreshListener(this);
    }

    /**
     * Refresh work is not done on the callback thread; it is passed to IMIntentService, which is
     * started from the application context.
     */
    @Override
    public void onRefresh() {
        Intent intent = new Intent(context, IMIntentService.class);
        context.startService(intent);
    }

    /**
     * Conversation lists from the SDK are ignored.
     */
    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
    }

    /**
     * Not synchronized, so two threads calling this for the first time at the same moment can each
     * build and register an instance.
     */
    public static IMMessageHandler getInstance() {
        if (instance == null) {
            instance = new IMMessageHandler();
            // registerEventBus reads the static field, so it has to run after the assignment
            // above; doing it only on creation keeps one instance from being registered twice.
            registerEventBus();
        }
        return instance;
    }


    /**
     * Runs from the constructor and again at the start of every live and offline batch. The null
     * checks keep existing references and fill only empty fields from the two data managers.
     */
    private void initCaches() {
        AppDataManager appDataManager = AppDataManager.getInstance();
        AppDataManager2 appDataManager2 = AppDataManager2.getInstance();
        if (messageStore == null) {
            messageStore = appDataManager.getChatMessageManager();
        }
        if (friendCache == null) {
            friendCache = appDataManager.getFriendCache();
        }
        if (groupCache == null) {
            groupCache = appDataManager.getGroupCache();
        }
        if (doctorCache == null) {
            doctorCache = appDataManager.getDoctorCache();
        }
        if (userCache == null) {
            userCache = appDataManager2.getFriendManager();
        }
        if (profileCache == null) {
            profileCache = appDataManager2.getProfileCache();
        }
    }


    /**
     * 注册腾讯云消息监听器
     */
    public void registerMessageListener() {
        // Until this runs, onNewMessages receives nothing; release removes the listener again.
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * 分发消息类
     *
     * @param item 要分发的消息类
     */
    private void postMessageItem(MessageItem item) {
        // Null items are dropped here, so callers post their results without checking them;
        // subscribers receive the item wrapped in a MessageItemEvent.
        if (item != null) {
            EventBus.getDefault().post(new MessageItemEvent(item));
        }
    }

    /**
     * 显示通知
     */

    private void showNotification(TIMMessage message) {
        //通知被屏蔽时不显示
        if (SuppressionConfig.getInstance().isSuppressed()) {
            // Builds a notification title and body from the parsed message and the conversation;
            // unless both end up non-empty, nothing is shown. A suppressed state stops the method
            // before any parsing is done.
            return;
        }

        //如果是需要过滤的消息，直接返回
        ParsedMessage parsed = MessageParser.parse(message);
        // MessageParser returns null, or an object marked invalid, for messages that are filtered
        // out; these produce no notification.
        if (parsed == null || parsed.isInvalid()) {
            return;
        }

        // The parsed identifier is what the push-account check below compares against, and what
        // the C2C title lookup uses.
        String id = parsed.getIdentifier();
        String notiTitle = "";
        String notiContent = "";
        String groupId = "";
        // C2C messages take their title from the sender's name; group messages take it from the
        // cached group name and prefix the body with the sender's nickname.
        TIMConversation conversation = message.getConversation();
        //C2C
        if (TIMConversationType.C2C == conversation.getType()) {
            //设置通知布局参数
            UserBaseInfoBean mUserBaseInfoBean = userCache.getUserBaseInfo(id);
            // A sender missing from userCache leaves the name null, which leaves the title empty
            // and ends the method at the final check.
            String name = mUserBaseInfoBean == null ? null : mUserBaseInfoBean.getName();
            notiTitle += StringUtil.isEmpty(name) ? "" : name;
        }
        //群消息
        else if (TIMConversationType.Group == conversation.getType()) {
            TIMUserProfile senderProfile = message.getSenderProfile();
            // groupId is filled only for group messages and is passed to ViewUtils; C2C
            // notifications get an empty string.
            groupId = conversation.getPeer();
            String groupName = groupCache.getGroupName(groupId);
            notiTitle += StringUtil.isEmpty(groupName) ? "" : groupName;
            // The full-width colon separates nickname and body, so the group body reads "Nick："
            // followed by the summary appended further down.
            notiContent += ((senderProfile == null || StringUtil.isEmpty(senderProfile.getNickName()))
                    ? "" : senderProfile.getNickName() + "：");
        }
        // The five standard message kinds contribute their own summary text to the body.
        if (parsed instanceof TextMessage ||
                parsed instanceof ImageMessage ||
                parsed instanceof FileMessage ||
                parsed instanceof VideoMessage ||
                parsed instanceof SoundMessage) {
            notiContent += parsed.getSummary();
        } else if (parsed instanceof CustomMessage) {

            // Messages from the push account get a fixed title and body, which replace anything
            // set above.
            if (StringUtil.getString(R.string.annet_push_id).equals(id)) {
                notiTitle = "示例医疗";
                notiContent = "您有一条新的推送消息";
            } else {
                long elementCount = parsed.getMessage().getElementCount();

                // Two-element custom messages get a label picked by type code; the code is worked
                // out again in each comparison.
                if (2 == elementCount) {
                    if (7 == getCustomMessageType(message)) {
                        //会诊消息
                        notiContent += "会诊通知消息";
                    } else if (4 == getCustomMessageType(message)) {
                        //分享病历
                        notiContent += "病历消息";
                    } else if (8 == getCustomMessageType(message)) {
                        //Pacs影像
                        notiContent += "网页消息";
                    } else if (6 == getCustomMessageType(message)) {
                        //电子病历/心电/影像片
                        notiContent += "病历消息";
                    } else {
                        // Other codes, such as the call code 9, empty the body and drop any
                        // nickname prefix, so the check below suppresses the notification.
                        notiContent = "";
                    }
                } else if (1 == elementCount) {
                    // One-element custom messages give a body only when their custom type contains
                    // "TransConsultation"; in that case the custom value is appended to the body.
                    CustomMessage customMessage = (CustomMessage) parsed;
                    String messageValue = customMessage.getCustomValue();
                    if (customMessage.getCustomType().contains("TransConsultation")) {
                        //转诊通知
                        notiContent += messageValue;
                    }
                } else {
                    // Custom messages with three or more elements add no body text, so they show
                    // no notification.
                    LogUtil.debug(parsed.toString());
                }
            }
        }

        //如果没有设置通知名字，则不显示通知
        if (StringUtil.isEmpty(notiTitle) || StringUtil.isEmpty(notiContent)) {
            // Example: a C2C text from a sender absent from userCache has an empty title and
            // returns here without notifying.
            return;
        }

        //显示通知
        ViewUtils.showNotification(CCPApplication.initPatchListener(), groupId, notiTitle, notiContent, 0);
    }

    /**
     * 新消息提示音
     */
    private void playChatAlert() {
        //播放声音和震动效果
        SharedPreferences sh = PreferenceUtil.getPreferences(CCPApplication.initPatchListener(), "chatMsgOption");
        // Both options default to true, so before the user has saved any chat-message settings the
        // shared media player plays and the device vibrates.
        boolean sound = sh.getBoolean("sound", true);
        if (sound) {
            CCPApplication.initPatchListener().getMediaPlayer().start();
        }
        boolean shake = sh.getBoolean("shake", true);
        if (shake) {
            // In an Android vibration pattern the first value is a pause and the second a buzz:
            // wait 100 ms, vibrate 400 ms. The repeat index -1 means the pattern plays once.
            CCPApplication.initPatchListener().getVibrator().vibrate(new long[]{100, 400}, -1);
        }
    }

    /**
     * 离线消息/新消息处理
     *
     * @param list   离线消息/新消息列表
     * @param offline 是否是离线消息   true为接收离线消息   false为接收新消息
     */
    private void handleMessages(List<TIMMessage> list, boolean offline) {
        // Shared by live (offline false) and offline (offline true) batches. Only live batches can
        // ring, and the ring decision looks at the first message alone. The notification is shown
        // before the empty and duplicate checks below, so it is raised even for messages that are
        // already stored.
        if (!offline)
            //判断是否需要响铃
            checkMessageList(list);

        //遍历要消息列表，查询出新消息并处理
        for (TIMMessage message : list) {
            //显示通知
            showNotification(message);
            // The element count chooses the handler family: one element goes to chat content and
            // group-create tips, two elements to custom type codes, three elements to calls with a
            // member list or to record messages.
            long elementCount = message.getElementCount();
            //如果消息内容为空则跳过
            if (elementCount == 0) {
                continue;
            }

            String messageId = message.getMsgId();
            // A msg id that is already stored is skipped, which makes a batch delivered again
            // harmless; handlers that return early without saving leave the id unstored, so a
            // later delivery is processed again.
            boolean hasMessage = messageStore.hasMessage(messageId);
            //消息未保存过时才处理
            if (!hasMessage) {
                //缓存用户资料
                ConversationUtil.cacheUser(message.getSender());

                // Group-create tips can open consultation pop-ups, so they are handled only for
                // live messages and not when offline messages are replayed.
                if (1 == elementCount) {
                    //群创建或邀请的提示消息
                    if (!offline) {
                        handleGroupCreateTip(message);
                    }
                    handleMessageByType(message);
                }
                if (2 == elementCount) {

                    // Each comparison decodes the first element again. Codes not listed here,
                    // including 9 and the -1 that means "not a known tag", fall through to
                    // handleCallMessage.
                    if (7 == getCustomMessageType(message)) {
                        //接受会诊消息
                        handleConsultationMessage(message);
                    } else if (4 == getCustomMessageType(message)) {
                        //接受分享病历的消息
                        handleShareRecordMessage(message);
                    } else if (8 == getCustomMessageType(message)) {
                        //接收pacs影像消息
                        handlePacsInfoMessage(message);
                    } else if (6 == getCustomMessageType(message)) {
                        //接受电子病历消息
                        handleEmrMessage(message);
                    } else if (10 == getCustomMessageType(message)) {
                        //接收聊天消息
                        handleMessageByType(message);
                    } else if (11 == getCustomMessageType(message)) {
                        //接收邀请医生的消息
                        handleMedicalConsultMessage(message);
                    } else if (12 == getCustomMessageType(message)) {
                        //接收会诊日期时间的消息
                        handleAppointmentMessage(message);
                    } else if (13 == getCustomMessageType(message)) {
                        //系统通知消息
                        handleSystemNoticeMessage(message);
                    } else {
                        //接收语音，视频通话消息
                        handleCallMessage(message);
                    }
                }

                // With three elements only code 9 is a call, and its third element is the member
                // list; every other tag goes to handleMedicalRecordMessage, which returns unless
                // the tag is "MedicalRecord".
                if (3 == elementCount) {
                    if (9 == getCustomMessageType(message)) {
                        //接收语音，视频通话消息
                        handleCallMessage(message);
                    } else {
                        //解析病历消息
                        handleMedicalRecordMessage(message);
                    }
                }
            }
        }
    }

    /**
     * 接收系统通知消息[弹窗等]
     *
     * @param message
     */
    private void handleSystemNoticeMessage(TIMMessage message) {
        // Stops when parsing gives no result; the record text is expected to hold a JSON
        // SystemMessage.
        CustomMessage customMessage = (CustomMessage) MessageParser.parse(message);
        if (customMessage == null)
            return;

        String recordMessage = customMessage.getRecordText();
        // When the JSON yields no SystemMessage, nothing is shown, saved or posted.
        SystemMessage systemMessage = JsonUtil.fromJson(recordMessage, SystemMessage.class);
        if (systemMessage != null) {
            //修改消息创建的时间为设备本地时间
            systemMessage.setHistoricalTime(DateUtil.formatTime(System.currentTimeMillis()));
            //首先展示出信息
            showSystemMessageDialog(systemMessage);

            // The SDK timestamp is in seconds and the item date in milliseconds; for example
            // 1,700,000,000 s becomes 1,700,000,000,000 ms.
            long date = message.timestamp() * 1000;
            String sessionId = message.getConversation().getPeer();
            String messageText = StringUtil.getString(R.string.system_notice_msg_type);
            // The value named groupId is a resource string that goes into the constructor's fourth
            // argument, the position other handlers fill with a head icon URL.
            String groupId = StringUtil.getString(R.string.system_notice_msg_code);

            //保存系统通知消息到数据库
            MessageItem item = new MessageItem(13, date,
                    messageText, groupId, true, 1, sessionId, 0);
            item.setMsgId(message.getMsgId());
            item.setMsgName(messageText);
            item.setIdentify(sessionId);
            // Received items are given send status 2, the same value that sendMessageItem writes
            // after a successful send; 0 marks a failure.
            item.setIsSuccessSend(2);
            item.setRecordMessage(recordMessage);
            messageStore.saveMessage(item);

            //更新调用监听回调
            postMessageItem(item);
        }
    }

    /**
     * 是接收系统异常消息
     * @param systemMessage
     */
    private void showSystemMessageDialog(SystemMessage systemMessage) {
        // Opens NetworkFaultActivity only when the notice has no extension; notices that carry one
        // are logged and not shown.
        if (systemMessage == null){
            return;
        }
        LogUtil.debug(systemMessage.toString());
        String extension = systemMessage.getExtension();
        if (StringUtil.isEmpty(extension)){
            try {
                Intent intent = new Intent(context, NetworkFaultActivity.class);
                //将异常披露信息推送到显示界面
                intent.putExtra("systemMessage", systemMessage);
                // NEW_TASK is required because the context is the application context and not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // A failure to start the activity is only logged; the caller goes on to save and
                // post the notice.
                e.printStackTrace();
                LogUtil.error(e);
            }
        }else {
            LogUtil.debug("有扩展信息，不做弹窗处理：" + extension);
        }
    }

    /**
     * 处理日程的消息
     *
     * @param message
     */
    private void handleAppointmentMessage(TIMMessage message) {
        // Saves a schedule-time item of type 12. C2C messages are saved at once, provided the
        // sender is in userCache. Group messages are saved only after the group-detail fetch
        // succeeds, so a fetch error stores nothing.
        TIMConversationType type = message.getConversation().getType();
        CustomMessage customMessage = (CustomMessage) MessageParser.parse(message);
        String recordMessage = "";
        if (customMessage != null)
            recordMessage = customMessage.getRecordText();

        long date = message.timestamp() * 1000;
        MessageItem item;

        //单聊
        if (TIMConversationType.C2C == type) {
            String sessionId = message.getConversation().getPeer();
            String identify = message.getSender();
            //获取用户基本资料
            UserBaseInfoBean mUserBaseInfoBean = userCache.getUserBaseInfo(identify);
            // With no cached profile the message is neither stored nor posted, so a later delivery
            // of the same msg id is not treated as a duplicate.
            if (mUserBaseInfoBean == null) {
                LogUtil.debug("mUserBaseInfoBean == null");
                return;
            }
            String senderName = mUserBaseInfoBean.getName();
            String headIconUrl = mUserBaseInfoBean.getHeadIconUrl();

            // Passes the message to ConversationUtil before the item is built; only the C2C branch
            // makes this call.
            ConversationUtil.cacheMessage(message);

            String msgType = StringUtil.getString(R.string.appointment_time_msg_type);
            //保存邀请日程时间的消息到数据库
            item = new MessageItem(12, date,
                    msgType, headIconUrl, true, 1, sessionId, 0);
            item.setMsgId(message.getMsgId());
            item.setMsgName(senderName);
            item.setIdentify(identify);
            item.setIsSuccessSend(2);
            item.setRecordMessage(recordMessage);
            messageStore.saveMessage(item);

            postMessageItem(item);
        }
        //群聊
        else if (TIMConversationType.Group == type) {
            //拉取群信息
            ConversationUtil.fetchGroupDetail(message.getConversation().getPeer(), new TIMValueCallBack() {
                // The callback is raw-typed, so the result arrives as an Object and is cast to the
                // list of group details.
                @Override
                public void onSuccess(Object object) {
                    //noinspection unchecked
                    onGroupDetailLoaded((List<TIMGroupDetailInfo>) object);
                }

                // On error the message is not stored, and the msg id stays free for a later
                // delivery.
                @Override
                public void onError(int i, String s) {
                    LogUtil.debug("错误码 = " + i + "描述 = " + s);
                }

                /**
                 * 群详细信息拉取完毕
                 *
                 * @param groupDetails 群详细信息
                 */
                public void onGroupDetailLoaded(List<TIMGroupDetailInfo> groupDetails) {
                    //缓存到数据库
                    groupCache.cacheGroups(groupDetails);
                    //处理消息
                    long date = message.timestamp() * 1000;
                    //会话id
                    String sessionId = message.getConversation().getPeer();
                    // The group details are cached in the line above, before this lookup, so a
                    // group that has just been fetched can be found here.
                    Group mGroup = groupCache.getGroup(sessionId);
                    String identify = message.getSender();

                    String senderName = "";

                    String headIconUrl = "";
                    // The chat type comes from StringUtil.parseGroupType on the group id, not from
                    // the cached group, and it decides whether getDisplayName uses the group name
                    // card.
                    int chatType = StringUtil.parseGroupType(sessionId);
                    if (message.getSenderProfile() != null) {
                        senderName = message.getSenderProfile().getNickName();
                        headIconUrl = message.getSenderProfile().getFaceUrl();
                    }
                    //获取群内名片
                    String displayName = getDisplayName(chatType, senderName, message);

                    // The group item uses the sender profile's nickname and face URL, so a message
                    // with no sender profile gets an empty name and icon.
                    String msgType = StringUtil.getString(R.string.appointment_time_msg_type);
                    MessageItem item = new MessageItem(12, date,
                            msgType, headIconUrl, true, 1, sessionId, chatType);
                    item.setMsgId(message.getMsgId());
                    item.setGroup_id(sessionId);
                    item.setMsgName(displayName);
                    item.setIdentify(identify);
                    item.setIsSuccessSend(2);
                    //获取日程的消息记录
                    CustomMessage customMessage = (CustomMessage) MessageParser.parse(message);
                    // The message is parsed again inside the callback; an unparsable message is
                    // saved with an empty record text.
                    item.setRecordMessage(customMessage != null ? customMessage.getRecordText() : "");

                    messageStore.saveMessage(item);

                    postMessageItem(item);
                }
            });
        }
    }

    /**
     * 接收邀请医生的消息
     *
     * @param message 消息
     */
    private void handleMedicalConsultMessage(TIMMessage message) {
        // Same flow as handleAppointmentMessage, but the item has type 11 and the medical-consult
        // text: C2C is saved at once after the userCache lookup, group is saved after the
        // group-detail fetch succeeds.
        TIMConversationType type = message.getConversation().getType();
        CustomMessage customMessage = (CustomMessage) MessageParser.parse(message);
        String recordMessage = "";
        if (customMessage != null)
            recordMessage = customMessage.getRecordText();

        long date = message.timestamp() * 1000;
        MessageItem item;

        //单聊
        if (TIMConversationType.C2C == type) {
            String sessionId = message.getConversation().getPeer();
            String identify = message.getSender();
            //获取用户基本资料
            UserBaseInfoBean mUserBaseInfoBean = userCache.getUserBaseInfo(identify);
            // An unknown C2C sender ends the method with nothing stored.
            if (mUserBaseInfoBean == null) {
                LogUtil.debug("parseShareRecordMsg ---- mUserBaseInfoBean == null");
                return;
            }
            String senderName = mUserBaseInfoBean.getName();
            String headIconUrl = mUserBaseInfoBean.getHeadIconUrl();

            ConversationUtil.cacheMessage(message);

            // The list text is the medical-consult resource string; the invitation data goes in
            // the record message.
            String msgType = StringUtil.getString(R.string.medical_consult_msg_type);
            //保存邀请医生的消息数据到数据库
            item = new MessageItem(11, date,
                    msgType, headIconUrl, true, 1, sessionId, 0);
            item.setMsgId(message.getMsgId());
            item.setMsgName(senderName);
            item.setIdentify(identify);
            item.setIsSuccessSend(2);
            item.setRecordMessage(recordMessage);
            messageStore.saveMessage(item);

            postMessageItem(item);
        }
        //群聊
        else if (TIMConversationType.Group == type) {
            //拉取群信息
            ConversationUtil.fetchGroupDetail(message.getConversation().getPeer(), new TIMValueCallBack() {
                @Override
                public void onSuccess(Object object) {
                    //noinspection unchecked
                    onGroupDetailLoaded((List<TIMGroupDetailInfo>) object);
                }

                // On a fetch error nothing is stored and the error is only logged.
                @Override
                public void onError(int i, String s) {
                    LogUtil.debug("错误码 = " + i + "描述 = " + s);
                }

                /**
                 * 群详细信息拉取完毕
                 *
                 * @param groupDetails 群详细信息
                 */
                public void onGroupDetailLoaded(List<TIMGroupDetailInfo> groupDetails) {
                    //缓存到数据库
                    groupCache.cacheGroups(groupDetails);
                    //处理消息
                    long date = message.timestamp() * 1000;
                    //会话id
                    String sessionId = message.getConversation().getPeer();
                    Group mGroup = groupCache.getGroup(sessionId);
                    String identify = message.getSender();

                    String senderName = "";

                    String headIconUrl = "";
                    int chatType = StringUtil.parseGroupType(sessionId);
                    if (message.getSenderProfile() != null) {
                        senderName = message.getSenderProfile().getNickName();
                        headIconUrl = message.getSenderProfile().getFaceUrl();
                    }
                    //获取群内名片
                    String displayName = getDisplayName(chatType, senderName, message);

                    // The group item is built from the sender profile and the display name, as in
                    // the appointment handler, and its record text comes from a fresh parse.
                    String msgType = StringUtil.getString(R.string.medical_consult_msg_type);
                    MessageItem item = new MessageItem(11, date,
                            msgType, headIconUrl, true, 1, sessionId, chatType);
                    item.setMsgId(message.getMsgId());
                    item.setGroup_id(sessionId);
                    item.setMsgName(displayName);
                    item.setIdentify(identify);
                    item.setIsSuccessSend(2);
                    //获取邀请医生的消息记录
                    CustomMessage customMessage = (CustomMessage) MessageParser.parse(message);
                    item.setRecordMessage(customMessage != null ? customMessage.getRecordText() : "");

                    messageStore.saveMessage(item);

                    postMessageItem(item);
                }
            });
        }
    }

    /**
     * 判断是否需要响铃
     *
     * @param list 消息列表
     */
    private void checkMessageList(List<TIMMessage> list) {
        // Decides on one sound for the whole live batch. An empty or null list only logs.
        if (list == null || list.size() < 1) {
            LogUtil.debug("parseMsgList ---- list == null || list.size() < 1");
        }
        //判断第一条消息的类型
        else {
            // Only the first message is inspected: a batch whose first message is a text rings
            // once even if later ones are silent types, and a batch that starts with a silent type
            // stays silent.
            ParsedMessage parsedMessage = MessageParser.parse(list.get(0));
            if (parsedMessage instanceof TextMessage) {//文字消息
                playChatAlert();
            } else if (parsedMessage instanceof ImageMessage) {//图片消息
                playChatAlert();
            } else if (parsedMessage instanceof FileMessage) {//文件消息
                playChatAlert();
            } else if (parsedMessage instanceof VideoMessage) {//视频消息
                playChatAlert();
            } else if (parsedMessage instanceof SoundMessage) {//音频消息
                playChatAlert();
            } else if (parsedMessage instanceof CustomMessage) {//自定义消息
                CustomMessage customMessage = (CustomMessage) parsedMessage;

                String type = customMessage.getCustomType();
                // Being invited into an ordinary group, and incoming audio or video calls, make no
                // chat alert.
                if ("FirstCreateGroupMsg".equals(type)) {
                    LogUtil.debug("被邀请进入普通群，不做响铃操作");
                    return;
                }
                if ("TencentVideoOrAudio".equals(type)) {
                    LogUtil.debug("音视频消息，不做响铃操作");
                    return;
                }
                // Custom messages with any other type ring; a parse result that is null or of
                // another class makes no sound.
                playChatAlert();
            }
        }
    }

    /**
     * 接收病历的消息
     *
     * @param message 消息
     */
    private void handleEmrMessage(TIMMessage message) {
        //获取会话类型
        TIMConversationType type = message.getConversation().getType();
        // getRecordText returns the second element's text only when the first element is one of
        // the two record tags, so an EMR item may be saved with an empty record text.
        String recordMessage = getRecordText(message);

        long date = message.timestamp() * 1000;
        MessageItem item;
        //单聊
        if (TIMConversationType.C2C == type) {
            String sessionId = message.getConversation().getPeer();
            String identify = message.getSender();
            //获取用户基本资料
            UserBaseInfoBean mUserBaseInfoBean = userCache.getUserBaseInfo(identify);
            // An unknown C2C sender stops the method; nothing is stored or posted.
            if (mUserBaseInfoBean == null) {
                LogUtil.debug("parseShareRecordMsg ---- mUserBaseInfoBean == null");
                return;
            }
            String senderName = mUserBaseInfoBean.getName();
            String headIconUrl = mUserBaseInfoBean.getHeadIconUrl();

            // Type 6 is also the type handleMedicalRecordMessage uses for three-element record
            // messages.
            String msgType = StringUtil.getString(R.string.emr_msg_type);
            //保存病历消息到数据库
            item = new MessageItem(6, date,
                    msgType, headIconUrl, true, 1, sessionId, 0);
            item.setMsgId(message.getMsgId());
            item.setMsgName(senderName);
            item.setIdentify(identify);
            item.setIsSuccessSend(2);
            item.setRecordMessage(recordMessage);
            messageStore.saveMessage(item);

            postMessageItem(item);
        }
        //群聊
        else if (TIMConversationType.Group == type) {
            //拉取群信息
            ConversationUtil.fetchGroupDetail(message.getConversation().getPeer(), new TIMValueCallBack() {
                @Override
                public void onSuccess(Object object) {
                    //noinspection unchecked
                    onGroupDetailLoaded((List<TIMGroupDetailInfo>) object);
                }

                @Override
                public void onError(int i, String s) {
                    LogUtil.debug("错误码 = " + i + "描述 = " + s);
                }

                /**
                 * 群详细信息拉取完毕
                 * @param groupDetails 群详细信息
                 */
                public void onGroupDetailLoaded(List<TIMGroupDetailInfo> groupDetails) {
                    //缓存到数据库
                    groupCache.cacheGroups(groupDetails);
                    //处理消息
                    long date = message.timestamp() * 1000;
                    //会话id
                    String sessionId = message.getConversation().getPeer();
                    Group mGroup = groupCache.getGroup(sessionId);
                    String identify = message.getSender();

                    String senderName = "";

                    String headIconUrl = "";
                    int chatType = StringUtil.parseGroupType(sessionId);
                    if (message.getSenderProfile() != null) {
                        senderName = message.getSenderProfile().getNickName();
                        headIconUrl = message.getSenderProfile().getFaceUrl();
                    }
                    //获取群内名片
                    String displayName = getDisplayName(chatType, senderName, message);

                    String msgType = StringUtil.getString(R.string.emr_msg_type);
                    MessageItem item = new MessageItem(6, date,
                            msgType, headIconUrl, true, 1, sessionId, chatType);
                    item.setMsgId(message.getMsgId());
                    item.setGroup_id(sessionId);
                    item.setMsgName(displayName);
                    item.setIdentify(identify);
                    item.setIsSuccessSend(2);
                    // The group callback reuses the record text computed before the fetch, rather
                    // than parsing the message again.
                    item.setRecordMessage(recordMessage);
                    messageStore.saveMessage(item);

                    postMessageItem(item);
                }
            });
        }
    }


    /**
     * 接收Pacs影像的自定义消息
     */
    private void handlePacsInfoMessage(TIMMessage message) {

        //首先保存所有会话内的聊天发起人信息
        ConversationUtil.cacheMessage(message);

        // Element 1 holds the image page data; it is stored as the item's message text.
        TIMElem elem1 = message.getElement(1);
        TIMCustomElem customTIMElem1 = (TIMCustomElem) elem1;

        String message1 = "";
        try {
            // If decoding fails the text stays empty, and the item is still saved with an empty
            // message.
            message1 = new String(customTIMElem1.getData(), "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sessionId = message.getConversation().getPeer();
        //获取好友基本资料
        FriendsBaseInfoBean friendsBaseInfoBean = profileCache.getFriendInfo(sessionId);

        // Only peers found in profileCache get an item; for anyone else the message is dropped
        // without being stored.
        if (friendsBaseInfoBean != null) {
            String name = friendsBaseInfoBean.getName();
            String headIcon = friendsBaseInfoBean.getHeadIconUrl();

            long date = message.timestamp() * 1000;

            // Built with setters, not the constructor. The identify field is set to the
            // conversation peer, not the sender.
            MessageItem item = new MessageItem();
            item.setSessionId(message.getConversation().getPeer());
            item.setIdentify(message.getConversation().getPeer());
            item.setMsgType(8);
            item.setDate(date);
            // The chat type is fixed at 0 whatever the conversation type is.
            item.setChatType(0);
            item.setIsSuccessSend(2);
            item.setIsNew(1);
            item.setComMeg(true);
            item.setMessage(message1);
            item.setMsgName(name);
            item.setHeadIconUrl(headIcon);
            item.setMsgId(message.getMsgId());

            //将消息保存到数据库
            messageStore.saveMessage(item);
            //将消息分发通知监听[接收消息广播]
            postMessageItem(item);
        }
    }

    /**
     * 接收会诊记录(分享病历)的自定义消息
     */
    private void handleShareRecordMessage(TIMMessage message) {
        //获取会话类型
        TIMConversationType type = message.getConversation().getType();
        //自定义消息的第二个节点是真正的消息数据
        String recordMessage = getRecordText(message);

        // Same C2C and group flow as handleEmrMessage, with type 4 and the share-record text.
        long date = message.timestamp() * 1000;
        MessageItem item;
        //单聊
        if (TIMConversationType.C2C == type) {
            String sessionId = message.getConversation().getPeer();
            String identify = message.getSender();
            //获取用户基本资料
            UserBaseInfoBean mUserBaseInfoBean = userCache.getUserBaseInfo(identify);
            // An unknown C2C sender stops the method; nothing is stored or posted.
            if (mUserBaseInfoBean == null) {
                LogUtil.debug("parseShareRecordMsg ---- mUserBaseInfoBean == null");
                return;
            }
            String senderName = mUserBaseInfoBean.getName();
            String headIconUrl = mUserBaseInfoBean.getHeadIconUrl();

            String content = StringUtil.getString(R.string.share_record_msg_type);
            //保存会诊记录(分享病历)的消息到数据库
            item = new MessageItem(4, date,
                    content, headIconUrl, true, 1, sessionId, 0);
            item.setMsgId(message.getMsgId());
            item.setMsgName(senderName);
            item.setIdentify(identify);
            item.setIsSuccessSend(2);
            item.setRecordMessage(recordMessage);
            messageStore.saveMessage(item);
            //分发消息
            postMessageItem(item);
        }
        //群聊
        else if (TIMConversationType.Group == type) {
            //拉取群信息
            ConversationUtil.fetchGroupDetail(message.getConversation().getPeer(), new TIMValueCallBack() {
                @Override
                public void onSuccess(Object object) {
                    //noinspection unchecked
                    onGroupDetailLoaded((List<TIMGroupDetailInfo>) object);
                }

                @Override
                public void onError(int i, String s) {
                    LogUtil.debug("错误码 = " + i + "描述 = " + s);
                }

                /**
                 * 群详细信息拉取完毕
                 * @param groupDetails 群详细信息
                 */
                public void onGroupDetailLoaded(List<TIMGroupDetailInfo> groupDetails) {
                    //缓存到数据库
                    groupCache.cacheGroups(groupDetails);

                    //处理消息
                    long date = message.timestamp() * 1000;
                    //会话id
                    String sessionId = message.getConversation().getPeer();
                    Group mGroup = groupCache.getGroup(sessionId);
                    String identify = message.getSender();

                    String senderName = "";

                    String headIconUrl = "";
                    int chatType = StringUtil.parseGroupType(sessionId);
                    if (message.getSenderProfile() != null) {
                        senderName = message.getSenderProfile().getNickName();
                        headIconUrl = message.getSenderProfile().getFaceUrl();
                    }
                    //获取群内名片
                    String displayName = getDisplayName(chatType, senderName, message);

                    String content = StringUtil.getString(R.string.share_record_msg_type);
                    MessageItem item = new MessageItem(4, date,
                            content, headIconUrl, true, 1, sessionId, chatType);
                    item.setMsgId(message.getMsgId());
                    item.setGroup_id(sessionId);
                    item.setMsgName(displayName);
                    item.setIdentify(identify);
                    item.setIsSuccessSend(2);
                    // Like the EMR group path, this uses the record text captured before the group
                    // fetch.
                    item.setRecordMessage(recordMessage);
                    messageStore.saveMessage(item);
                    //分发消息
                    postMessageItem(item);
                }
            });
        }
    }

    /**
     * 获取病历的消息文本
     *
     * @param message 消息
     * @return 消息文本
     */
    private String getRecordText(TIMMessage message) {
        // Both elements are cast to custom elements. The payload is returned only when the tag
        // equals one of the two record resource codes and the payload is not empty; every other
        // case gives "". For example, the share-record tag with payload "abc" returns "abc".
        TIMElem elem0 = message.getElement(0);
        TIMElem elem1 = message.getElement(1);
        TIMCustomElem customTIMElem0 = (TIMCustomElem) elem0;
        TIMCustomElem customTIMElem1 = (TIMCustomElem) elem1;
        String tag = "";
        String payload = "";
        try {
            tag = new String(customTIMElem0.getData(), "UTF8");
            payload = new String(customTIMElem1.getData(), "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A decoding failure leaves the tag empty, so the method returns "" here.
        if (StringUtil.isEmpty(tag)) {
            LogUtil.debug("getRecordText ---- 一号节点为空，返回空字符串！");
            return "";
        } else if (StringUtil.getString(R.string.custom_record_code).equals(tag) ||
                StringUtil.getString(R.string.share_record_code).equals(tag)) {
            if (StringUtil.isEmpty(payload)) {
                LogUtil.debug("getRecordText ---- 二号节点为空，返回空字符串！");
                return "";
            }
        } else {
            LogUtil.debug("getRecordText ---- 不是病历讨论节点，返回空字符串！");
            return "";
        }
        //将消息文本作为listview的条目数据的一部分存到数据库
        return payload;
    }

    /**
     * 处理会诊消息
     *
     * @param message 接收到的会诊消息
     */
    private void handleConsultationMessage(TIMMessage message) {
        //自定义消息的第一个节点存放的是消息标记（没用）
        TIMElem elem0 = message.getElement(0);
        //自定义消息的第二个节点是真正的消息数据
        TIMElem elem1 = message.getElement(1);
        // Saves a consultation item for the group peer, with chat type 2 and the normalized text
        // from element 1; no sender name, icon or send status is set.
        TIMCustomElem customTIMElem0 = (TIMCustomElem) elem0;
        TIMCustomElem customTIMElem1 = (TIMCustomElem) elem1;
        String desc0 = customTIMElem0.getDesc();
        String desc1 = customTIMElem1.getDesc();
        // The peer is used as both session id and group id, so this item is listed under the
        // conversation it arrived in.
        String groupId = message.getConversation().getPeer();
        String message0 = "";
        String message1 = "";
        try {
            message0 = new String(customTIMElem0.getData(), "UTF8");
            message1 = new String(customTIMElem1.getData(), "UTF8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        long date = message.timestamp() * 1000;
        // StringUtil.normalizeText works on the second element's decoded text, which becomes the
        // item's message; an encoding failure leaves it empty.
        String text = StringUtil.normalizeText(message1);        //消息标题
        //将CustomMessage保存到数据库
        MessageItem item = new MessageItem();
        item.setSessionId(groupId);
        item.setGroup_id(groupId);
        item.setMsgType(7);
        item.setDate(date);
        item.setIdentify(message.getSender());
        item.setChatType(2);
        item.setMessage(text);
        item.setComMeg(true);
        item.setIsNew(1);
        item.setMsgId(message.getMsgId());

        messageStore.saveMessage(item);
        //将消息发布给监听者
        postMessageItem(item);
    }

    /**
     * 获取IM的消息类型
     *
     * @param message 消息类型
     * @return 自定义的消息类型
     */
    private int getCustomMessageType(TIMMessage message) {
        // Maps the first element's decoded text to a code: 7 consultation, 4 shared record, 8
        // image page, 6 electronic record, 10 screenshot, 9 call (three tags), 11 doctor
        // invitation, 12 schedule, 13 system notice. The result is -1 when element 0 is not
        // custom, when no tag matches, or when an exception is thrown.
        int customMeseageType = -1;
        TIMElem elem0 = message.getElement(0);
        // Non-custom first elements, such as text or image, keep -1.
        if (elem0.getType() == TIMElemType.Custom) {
            TIMCustomElem customTIMElem0 = (TIMCustomElem) elem0;
            try {
                String message0 = new String(customTIMElem0.getData(), "UTF8");

                // The literal is compared exactly as spelled here, so the sender has to put the
                // same bytes into element 0.
                if ("ConsulatationCustomMsg".equals(message0)) {
                    customMeseageType = 7;
                }
                //接受分享病历的消息
                else if (StringUtil.getString(R.string.share_record_code).equals(message0)) {
                    customMeseageType = 4;
                }
                //接收Pacs影像消息
                else if (StringUtil.getString(R.string.wechat_pacs_info_code).equals(message0)) {
                    customMeseageType = 8;
                }
                //接收电子病历消息
                else if (StringUtil.getString(R.string.custom_record_code).equals(message0)) {
                    customMeseageType = 6;
                }
                //接受截图消息
                else if (StringUtil.getString(R.string.screen_shot_code).equals(message0)) {
                    customMeseageType = 10;
                }
                //接收语音，视频通话消息
                else if ("ConsultationVideoOrAudio".equals(message0) ||
                        "TencentVideoOrAudio".equals(message0) ||
                        "RefuseTencentVideoOrAudio".equals(message0)) {
                    // All three call tags share code 9; handleCallMessage then tells invitation,
                    // busy reply and refusal apart by the tag itself.
                    customMeseageType = 9;
                }
                //接收邀请医生的消息
                else if("MedicalConsult".equals(message0)){
                    customMeseageType = 11;
                }
                //接收日程时间的消息
                else if("ConsultationDateClock".equals(message0)){
                    customMeseageType = 12;
                }
                //接收系统异常披露消息
                else if("SystemNotification".equals(message0)){
                    customMeseageType = 13;
                }

            } catch (Exception e) {
                // Any exception while decoding or comparing is printed and leaves the code at -1.
                e.printStackTrace();
            }
        }
        return customMeseageType;
    }

    /**
     * 解析病历消息
     */
    private void handleMedicalRecordMessage(TIMMessage message) {
        //自定义消息的第一个节点存放的是消息标记（没用）
        TIMElem elem0 = message.getElement(0);
        //自定义消息的第二个节点是真正的消息数据
        TIMElem elem1 = message.getElement(1);
        //自定义消息的第三个节点是病历内容
        TIMElem elem2 = message.getElement(2);

        // All three elements are cast to custom elements. The method stores a record item only
        // when the tag is "MedicalRecord" and the second element splits into exactly four
        // hyphen-separated parts.
        TIMCustomElem customTIMElem0 = (TIMCustomElem) elem0;
        TIMCustomElem customTIMElem1 = (TIMCustomElem) elem1;
        TIMCustomElem customTIMElem2 = (TIMCustomElem) elem2;

        String tag = "";
        String recordInfo = "";
        String recordBody = "";
        try {
            tag = new String(customTIMElem0.getData(), "UTF8");
            recordInfo = new String(customTIMElem1.getData(), "UTF8");
            recordBody = new String(customTIMElem2.getData(), "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Other three-element tags that reach this method are dropped without being saved.
        if (!"MedicalRecord".equals(tag)) {
            return;
        }
        if (StringUtil.isEmpty(recordInfo)) {
            return;
        }
        LogUtil.debug("病例数据" + tag + recordInfo + recordBody);
        //病例的id号，病人的id号，病例的抬头，病例的费用
        String[] strings = recordInfo.split("-");
        LogUtil.debug(strings.toString());
        // For example "-".split("-") gives an empty array; the check below also catches that case,
        // since it rejects every count other than four.
        if (strings.length == 0) {
            LogUtil.debug("病历消息错误");
            return;
        }
        // Example: "r1-p2-Title-30" gives recordId r1, redirectId p2, title Title and fee 30; a
        // hyphen inside the title gives five parts, and the message is dropped.
        if (strings.length != 4) {
            LogUtil.debug("病历消息错误");
            return;
        }
        // recordBody, the third element, is kept as the record message body unchanged.
        String recordId = strings[0];
        String redirectId = strings[1];
        String recordTitle = strings[2];
        String recordFee = strings[3];
        /*判断是群还是单聊消息*/
        int chatType = 0;
        /*C2C消息*/
        if (TIMConversationType.C2C == message.getConversation().getType()) {
            // C2C is chat type 0; group messages start at 1.
            chatType = 0;
        }
        /*群聊消息*/
        else if (TIMConversationType.Group == message.getConversation().getType()) {
            chatType = 1;
            String sessionId = message.getConversation().getPeer();
            Group group = groupCache.getGroup(sessionId);
            // An uncached group is requested through cacheGroup and this message keeps chat type
            // 1; only a cached group whose name contains "$consultation$" becomes 2. Unlike
            // handleMessageByType, types 3 and 4 are not set here.
            if (group == null) {
                ConversationUtil.cacheGroup(sessionId);
            } else {
                String groupName = group.getGroup_name();
                if (!StringUtil.isEmpty(groupName)) {
                    if (groupName.contains("$consultation$")) {
                        //医生讨论组
                        chatType = 2;
                    } else {
                        chatType = 1;
                    }
                }
            }
        }
        String sessId = message.getConversation().getPeer();
        String senderId = message.getSender();
        String senderName = "";
        String headIconUrl = "";
        // C2C messages need a cached sender profile or they are dropped; group messages take name
        // and icon from the sender profile when there is one.
        if (chatType == 0) {
            //获取用户基本资料
            UserBaseInfoBean mUserBaseInfoBean = userCache.getUserBaseInfo(senderId);
            if (mUserBaseInfoBean == null) {
                return;
            }
            senderName = mUserBaseInfoBean.getName();
            headIconUrl = mUserBaseInfoBean.getHeadIconUrl();
        } else {
            String groupName = groupCache.getGroupName(sessId);
            if (message.getSenderProfile() != null) {
                senderName = message.getSenderProfile().getNickName();
                headIconUrl = message.getSenderProfile().getFaceUrl();
            }
        }
        long date = message.timestamp() * 1000;
        String msgId = message.getMsgId();

        // The list text is the fixed "[病历消息]", and the four record fields plus the third element's
        // body are stored alongside it.
        MessageItem item = new MessageItem(6, date,
                "[病历消息]", headIconUrl, true, 1, sessId, chatType);
        item.setIdentify(senderId);
        item.setMsgId(msgId);
        item.setGroup_id(sessId);
        item.setMsgName(senderName);
        item.setIsSuccessSend(2);
        item.setRecordId(recordId);
        item.setRecordRedirectId(redirectId);
        item.setRecordTitle(recordTitle);
        item.setRecordFee(recordFee);
        item.setRecordMessage(recordBody);
        messageStore.saveMessage(item);
        postMessageItem(item);
    }

    /**
     * 视频语音通话
     */
    private void handleCallMessage(TIMMessage message) {
        // The member list exists only in three-element messages. A two-element group invitation
        // therefore has empty memberIds and returns in the group branch below.
        long messageElementCount = message.getElementCount();
        TIMElem tagElem = message.getElement(0);
        TIMElem infoElem = message.getElement(1);
        //第三个节点为被选中的成员列表，没有时为null
        TIMElem membersElem = null;

        // The third element is read only when the message has exactly three elements.
        if (messageElementCount == 3) {
            membersElem = message.getElement(2);
        }

        TIMElemType tagElemType = tagElem.getType();
        TIMElemType infoElemType = infoElem.getType();

        // Both the tag and the info elements must be custom; otherwise the message is ignored
        // without logging.
        if (tagElemType == TIMElemType.Custom &&
                infoElemType == TIMElemType.Custom) {
            //消息时间(秒)与当前时间的差值
            long timeDiff = Long.parseLong(("" + System.currentTimeMillis()).substring(0, 10)) - message.timestamp();
            // timeDiff is now in seconds, taken from the first ten digits of the millisecond
            // clock, minus the message timestamp. For example, now 1,700,000,000,123 ms gives
            // 1,700,000,000, and a timestamp of 1,699,999,950 gives 50, which is handled; a
            // difference of 60 or more returns.
            LogUtil.debug("消息的时间差为：" + timeDiff);
            //超过60秒的音视频消息不再处理
            if (timeDiff >= 60) {
                LogUtil.debug("有过期音视频的消息");
                // This also drops calls in offline batches that arrive more than a minute late.
                return;
            }

            TIMCustomElem customTIMElem0 = (TIMCustomElem) tagElem;
            TIMCustomElem customTIMElem1 = (TIMCustomElem) infoElem;
            TIMCustomElem customTransTIMElem = null;
            if (membersElem != null) {
                customTransTIMElem = (TIMCustomElem) membersElem;
            }

            // These stay empty if decoding fails, and the parsing check below then skips
            // splitting.
            String callTag = "";
            String callInfo = "";
            String memberIds = "";
            try {
                callTag = new String(customTIMElem0.getData(), "UTF8");
                callInfo = new String(customTIMElem1.getData(), "UTF8");
                if (customTransTIMElem != null) {
                    memberIds = new String(customTransTIMElem.getData(), "UTF8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //邀请 或 拒绝邀请
            LogUtil.debug("邀请 或 拒绝邀请 消息类型：" + callTag);
            LogUtil.debug("语音 或 音视频 消息类型和房间号:" + callInfo);
            String callType = "";
            String roomNum = "";
            String sameScreenRoomNo = "";
            String sameScreenRoomPassWord = "";
            String consultationId = "";
            String senderId = message.getSender();
            Boolean isBusy = false;

            // callInfo is split on literal dots. Five parts are
            // type.room.consultationId.screenRoom.screenPassword; two parts are type.room, where a
            // room of "busy" marks a busy reply. Other counts leave every field empty.
            if (!"".equals(callInfo) && !"".equals(callTag)) {
                //0	通话类型
                //1	房间号
                //2	会诊单Id
                //3  同屏会议室号
                //4  同屏会议室密码
                String[] split = callInfo.split("\\.");
                if (split.length == 5) {
                    callType = split[0];
                    roomNum = split[1];
                    consultationId = split[2];
                    sameScreenRoomNo = split[3];
                    sameScreenRoomPassWord = split[4];
                } else if (split.length == 2) {
                    callType = split[0];
                    roomNum = split[1];
                    // Example: "video.busy" splits into video and busy and sets isBusy.
                    if ("busy".equals(roomNum)) {
                        isBusy = true;
                    }
                }
            }

            // Reports whether a consultation session is open locally; both the busy handling and
            // the auto-reply below depend on it.
            Boolean isOnlineSession = CCPApplication.initPatchListener().isConsultationOpen();
            // While in a session, a busy reply shows a toast naming the peer: the nickname,
            // otherwise the name, otherwise the raw sender id.
            if (isOnlineSession && isBusy) {
                FriendsBaseInfoBean friendInfo = AppDataManager2.getInstance().getProfileCache().getFriendInfo(senderId);
                String nickName = friendInfo == null ? null : friendInfo.getNickName();
                String name = friendInfo == null ? null : friendInfo.getName();
                if (StringUtil.isEmpty(nickName)) {
                    if (StringUtil.isEmpty(name)) {
                        name = message.getSender();
                    }
                } else {
                    name = nickName;
                }
                ToastUtil.show(name + "正在忙,暂时不能进行会话");
                return;
            }
            //对方忙线时不做处理
            if (isBusy) {
                // Outside a session a busy reply is dropped without any message to the user.
                return;
            }

            // While a consultation session is open, any new invitation is answered with a busy
            // message and never shown. This is what produces the "busy" replies handled above. A
            // refusal goes on to its branch below.
            if (isOnlineSession && !"RefuseTencentVideoOrAudio".equals(callTag)) {
                //自己正在会话中，回复忙线消息
                String senderIdentify = message.getSender();
                sendBusyMessage(senderIdentify);
                return;
            }

            // A consultation call needs consultationId, room and call type to be present, which in
            // practice means the five-part form. startVideoCall always receives call type "2",
            // whatever type was parsed.
            if ("ConsultationVideoOrAudio".equals(callTag)) {
                if (!StringUtil.isEmpty(consultationId) &&
                        !StringUtil.isEmpty(roomNum) &&
                        !StringUtil.isEmpty(callType)) {
                    startVideoCall(consultationId, roomNum, "2", sameScreenRoomNo,
                            sameScreenRoomPassWord, senderId);
                    // postAvMessage runs even when startVideoCall drops the call inside its
                    // three-second window.
                    postAvMessage(message);
                }
            } else if ("TencentVideoOrAudio".equals(callTag)) {
                // Used below as the session id for group invitations.
                String sessId = message.getConversation().getPeer();

                Intent intent = new Intent(context, CallInVedioLodingWindows.class);
                // MULTIPLE_TASK together with NEW_TASK lets the loading window start in a new
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("roomNum", roomNum);
                intent.putExtra("senderId", senderId);

                //单聊
                if (message.getConversation().getType() == TIMConversationType.C2C) {
                    String sendIdenty = message.getSender();
                    // A C2C invitation forces call type "0" and uses the sender as the session id.
                    callType = "0";
                    intent.putExtra("sessionId", sendIdenty);
                }
                //群聊
                else if (message.getConversation().getType() == TIMConversationType.Group) {
                    //判断发送方是否选中我了
                    boolean isChooseMe = false;
                    // A group invitation without a member list is ignored.
                    if (StringUtil.isEmpty(memberIds)) {
                        return;
                    }

                    // Example: the member text "u1.u2.u3" with the logged-in user u2 sets
                    // isChooseMe; a user who is not listed gets no window.
                    String[] chooseStringArray = memberIds.split("\\.");
                    for (String chooseMeString : chooseStringArray) {
                        if (chooseMeString.equals(SessionCache.getUserId())) {
                            isChooseMe = true;
                        }
                    }
                    //如果成员列表中没有选中自己，则不弹窗
                    if (!isChooseMe) {
                        return;
                    }
                    LogUtil.debug("isChooseMe");

                    if (!StringUtil.isEmpty(sessId)) {
                        // Call type "1" and the group session id are set only when the peer id is
                        // not empty; otherwise callType keeps the parsed value.
                        callType = "1";
                        //会话标识为群id
                        intent.putExtra("sessionId", sessId);
                    }
                }
                // The loading window receives roomNum, senderId, the session id and this call type
                // as extras.
                intent.putExtra("callType", callType);

                //保存当前的消息
                postAvMessage(message);
                // The item is posted before the window opens; the save inside postAvMessage still
                // waits for its group fetch.
                context.startActivity(intent);
            } else if ("RefuseTencentVideoOrAudio".equals(callTag)) {
                //发送结束Av数据请求框的广播
                Intent broadcast = new Intent("com.tencent.avsdk.AV_ACTIVITY_FINISH");
                // A refusal closes any open call loading window, and the caller's call screen
                // while nobody has answered, through this broadcast action rather than a direct
                // reference.
                context.sendBroadcast(broadcast);
            }
        }
    }

    /**
     * 通知主界面显示内容
     *
     * @param message 音视频消息
     */
    private void postAvMessage(TIMMessage message) {

        // Decodes the tag and call info again and saves a type-9 item carrying the room and
        // consultation data. The save happens only in the success callback of the group-detail
        // fetch for the conversation peer.
        TIMElem tagElem = message.getElement(0);
        TIMElem infoElem = message.getElement(1);

        TIMCustomElem customTIMElem0 = (TIMCustomElem) tagElem;
        TIMCustomElem customTIMElem1 = (TIMCustomElem) infoElem;

        String callTag = "";
        String callInfo = "";
        try {
            callTag = new String(customTIMElem0.getData(), "UTF8");
            callInfo = new String(customTIMElem1.getData(), "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String roomNum;
        String consultationId;
        String sameScreenRoomNo = "";
        String sameScreenRoomPassWord = "";

        // A two-part info gives the room with an empty consultation id; five parts also fill the
        // same-screen fields; any other shape leaves room and consultation id empty.
        if (!"".equals(callInfo) && callInfo != null &&
                !"".equals(callTag) && callTag != null) {
            //0	通话类型
            //1	房间号
            //2	会诊单Id
            String[] split = callInfo.split("\\.");
            if (split.length == 5) {
                roomNum = split[1];
                consultationId = split[2];
                sameScreenRoomNo = split[3];
                sameScreenRoomPassWord = split[4];
            } else if (split.length == 2) {
                roomNum = split[1];
                consultationId = "";
            } else {
                roomNum = "";
                consultationId = "";
            }
        } else {
            roomNum = "";
            consultationId = "";
        }
        // The values are copied to final locals so that the anonymous callback below can capture
        // them.
        final String avRoomId = roomNum;
        final String avConsultationId = consultationId;
        final String avSameScreenRoomNo = sameScreenRoomNo;
        final String avSameScreenRoomPassWord = sameScreenRoomPassWord;
        /* 群聊消息 */
        ConversationUtil.fetchGroupDetail(message.getConversation().getPeer(), new TIMValueCallBack() {
            @Override
            public void onSuccess(Object object) {
                // The raw-typed result is cast to the list of group details.
                onGroupDetailLoaded((List<TIMGroupDetailInfo>) object);
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.debug("错误码 = " + i + "描述 = " + s);

            }

            /**
             * 群详细信息拉取完毕
             * @param groupDetails 群详细信息
             */
            public void onGroupDetailLoaded(List<TIMGroupDetailInfo> groupDetails) {

                /* 将群资料保存到数据库 */
                groupCache.cacheGroups(groupDetails);

                /* 创建消息体 */
                getRecordText(message);
                // The item date comes from the message timestamp, not from the time of the fetch.
                long date = message.timestamp() * 1000;
                //群id
                String sessionId = message.getConversation().getPeer();
                Group mGroup = groupCache.getGroup(sessionId);
                String identify = message.getSender();

                // Name and icon come from the sender profile and stay empty when it is missing.
                String name = "";
                String groupHeadIcon = "";
                //获取聊天类型
                int chatType = StringUtil.parseGroupType(sessionId);
                if (message.getSenderProfile() != null) {
                    name = message.getSenderProfile().getNickName();
                    groupHeadIcon = message.getSenderProfile().getFaceUrl();
                }
                //获取群内名片
                String groupMessageText = getDisplayName(chatType, name, message);

                //保存当前的语音视频消息为数据库存储体
                MessageItem item = new MessageItem(9, date,
                        StringUtil.getDefaultText(), groupHeadIcon, true, 1, sessionId, chatType);
                // Like the other received items, the call item gets send status 2 and the group id
                // as its group field.
                item.setMsgId(message.getMsgId());
                item.setGroup_id(sessionId);
                item.setMsgName(groupMessageText);
                item.setIdentify(identify);
                item.setIsSuccessSend(2);
                // The AV record is filled through chained setters with the local creation time in
                // milliseconds, a valid flag, the room, the consultation id and the same-screen
                // details.
                item.getAvMsg()
                        .setAvCreateTime(System.currentTimeMillis() + "")
                        .setAvMsgIsValid(true)
                        .setAvRoomId(avRoomId)
                        .setConsultationId(avConsultationId)
                        .setSameScreenRoomNo(avSameScreenRoomNo)
                        .setSameScreenRoomPassWord(avSameScreenRoomPassWord);
                //将数据存储到数据库
                messageStore.saveMessage(item);
                //分发消息
                postMessageItem(item);
            }
        });
    }

    /**
     * 处理群创建和发送完成之后发过来的消息
     *
     * @param message 自定义消息
     */
    private void handleGroupCreateTip(TIMMessage message) {
        // Runs only for one-element live messages. It acts only when element 0 is custom and its
        // decoded text is not empty.
        TIMElem customElem = message.getElement(0);
        if (customElem.getType() == TIMElemType.Custom) {
            TIMCustomElem customTimElem = (TIMCustomElem) customElem;
            try {
                String desc = new String(customTimElem.getData(), "UTF-8");
                if (!StringUtil.isEmpty(desc)) {
                    //拉取群信息
                    String groupId = message.getConversation().getPeer();
                    // Any non-empty tag triggers a group cache request for the conversation peer,
                    // even when the text matches none of the forms below.
                    ConversationUtil.cacheGroup(groupId);
                    if ("SelectGroupMemberActivity".equals(desc)) {
                        LogUtil.debug("创建普通群组时的消息提醒！");
                    } else if ("RecordDiscussion".equals(desc)) {
                        LogUtil.debug("创建病历讨论群组时的消息提醒！");
                    } else {
                        LogUtil.debug("创建会诊群组时的消息提醒！");
                    }
                    // Splitting on literal dots: two parts are tag.consultationId, for example
                    // "Consultation_Invitation.123" opens consultation 123; three parts are
                    // tag.id.name, used for referral tips; other counts do nothing more.
                    String values[] = desc.split("\\.");
                    if (values.length == 2) {
                        //发起会诊
                        String tag = values[0];
                        String consultationId = values[1]; //咨询单id
                        handleConsultationInvitation(tag, consultationId);
                    } else if (values.length == 3) {
                        //转诊处理(tag,id,name)
                        String tag = values[0];
                        String name = values[2];
                        String id = values[1];
                        // The element's desc is preferred as the tip text; the resource-based
                        // texts below are used only when it is empty.
                        String tipText = customTimElem.getDesc();
                        //有时desc为空，做容错处理
                        if (StringUtil.isEmpty(tipText)) {
                            // For an invitation the name is put into the format resource; for
                            // accept and reject it is placed before the resource text.
                            if ("TransConsultation_Invitation".equals(tag)) {
                                tipText = String.format(StringUtil.getString(R.string.recive_from_trans_consultation), name);
                            }

                            if ("TransConsultation_Accept".equals(tag)) {
                                tipText = name + StringUtil.getString(R.string.recived_your_request);
                            }

                            if ("TransConsultation_Reject".equals(tag)) {
                                tipText = name + StringUtil.getString(R.string.refuse_your_request);
                            }
                        }

                        // An unknown three-part tag with an empty desc leaves tipText empty, so
                        // nothing opens.
                        if (!StringUtil.isEmpty(tipText) && !StringUtil.isEmpty(id) &&
                                !StringUtil.isEmpty(tag))
                            //转诊状态显示
                            handleTransConsultationTip(tag, tipText, id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 转诊信息数据处理
     *
     * @param tag     信息
     * @param tipText 二级信息
     * @param id   咨询单号
     */
    private void handleTransConsultationTip(String tag, String tipText, String id) {
        // All three referral tags lead to the same call; other tags are ignored.
        if ("TransConsultation_Invitation".equals(tag)) {
            //被转诊接收通知
            openConsultationInvitation(id, tipText);
        }

        if ("TransConsultation_Accept".equals(tag)) {
            //申请转诊接收通知
            openConsultationInvitation(id, tipText);
        }

        if ("TransConsultation_Reject".equals(tag)) {
            //申请转诊拒绝通知
            openConsultationInvitation(id, tipText);
        }
    }

    /**
     * 返回给消息发送人，自己在忙
     * @param identify
     */
    private void sendBusyMessage(String identify){
        // The receiver's getCustomMessageType maps this first element to type 9. With two
        // elements, handleMessages then falls through to handleCallMessage.
        // "video.busy" splits on "." into the two-part form video/busy, which the receiver's
        // handleCallMessage reads as the busy flag.
        sendCallReply(identify, "ConsultationVideoOrAudio", "video.busy");
    }

    /**
     * Answers a call to its sender in a one-to-one message: the tag (busy, or
     * "RefuseTencentVideoOrAudio" for a refusal), then "type.room".
     */
    public void sendCallReply(String identify, final String tag, final String callInfo) {
        //构建应答消息，发送给对方
        TIMConversationType timConversationType = TIMConversationType.C2C;
        // The reply always goes to a C2C conversation with the given account, even when the
        // invitation came from a group.
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                timConversationType,    //会话类型：单聊
                identify);  //会话对方用户帐号

        final TIMMessage msg = new TIMMessage();
        TIMCustomElem elem1 = new TIMCustomElem();
        TIMCustomElem elem2 = new TIMCustomElem();
        // String.getBytes uses the platform default charset, which is UTF-8 on Android, so it
        // matches the receivers' UTF8 decoding.
        elem1.setData(tag.getBytes());
        elem2.setData(callInfo.getBytes());
        msg.addElement(elem1);
        // Order matters: receivers read the tag from element 0 and the call info from element 1.
        // The send then goes through getInstance, which builds and registers a new handler if
        // release has cleared the instance.
        msg.addElement(elem2);

        // No MessageItem is stored for the reply. The result is only logged.
        getInstance().sendMessage(conversation, msg, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object object) {
                onMessageSent((TIMMessage) object);
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.error(i, s);
            }

            /**
             * 消息发送结果回调
             *
             * @param message 发出的消息
             */
            public void onMessageSent(TIMMessage message) {
                LogUtil.debug("发送" + tag + "消息成功！");
            }
        });
    }

    /**
     * 根据消息类型，初始化处理消息
     *
     * @param message 消息
     */
    private void handleMessageByType(TIMMessage message) {
        // The chat type is worked out from the conversation and the cached group, and the first
        // element's type then picks the handler. Types not listed, such as file, are not handled
        // here.
        TIMElem elem = message.getElement(0);
        TIMElemType elemType = elem.getType();

        //根据会话类型判断消息类型
        int chatType = 0;//私聊聊天
        // C2C is 0. A group starts at 1 and is refined from the cached group.
        if (TIMConversationType.C2C == message.getConversation().getType()) {
            chatType = 0;//私聊聊天
        } else if (TIMConversationType.Group == message.getConversation().getType()) {
            chatType = 1;//普通群聊
            String sessionId = message.getConversation().getPeer();
            Group group = groupCache.getGroup(sessionId);
            // An uncached group is requested through cacheGroup, and this message keeps type 1.
            if (group == null) {
                ConversationUtil.cacheGroup(sessionId);
            } else {
                String groupName = group.getGroup_name();
                if (!StringUtil.isEmpty(groupName)) {
                    // A cached group with an empty name stays at 1 even if its id carries a
                    // marker. Otherwise, in order: consultation marker in name or id gives 2,
                    // referral marker in name or id gives 3, "$RecordDiscussion$" in the id gives
                    // 4, anything else 1. Example: id "a$RecordDiscussion$b" named "Team" gives 4.
                    if (groupName.contains("$consultation$") ||
                            sessionId.contains("$consultation$")) {
                        //医生讨论组
                        chatType = 2;
                    } else if (groupName.contains("$transconsultation$") ||
                            sessionId.contains("$transconsultation$")) {
                        //转诊组
                        chatType = 3;
                    } else if (sessionId.contains("$RecordDiscussion$")) {
                        //病历讨论组
                        chatType = 4;
                    } else {
                        //普通群组
                        chatType = 1;
                    }
                }
            }
        }

        // The checks are separate ifs, but a single element has one type, so at most one handler
        // runs.
        if (elemType.equals(TIMElemType.Text)) {
            handleTextMessage(message, chatType);
        }
        if (elemType.equals(TIMElemType.Sound)) {
            handleSoundMessage(message, chatType);
        }
        if (elemType.equals(TIMElemType.Image)) {
            handleImageMessage(message, chatType, 0);
        }
        if (elemType.equals(TIMElemType.Video)) {
            handleVideoMessage(message, chatType);
        }
        // Custom first elements reach here from one-element messages and from two-element messages
        // with code 10.
        if (elemType.equals(TIMElemType.Custom)) {
            handleScreenshotMessage(message, chatType);
        }
    }

    /**
     * 处理截屏消息
     */
    private void handleScreenshotMessage(TIMMessage message, int chatType) {
        // Handles only a first element reading "ConsultationScreenshot" with an image in element
        // 1; the image is then read from index 1, which also makes handleImageMessage post a
        // ShareRecordEvent.
        try {
            TIMElem elem0 = message.getElement(0);
            if (elem0.getType().equals(TIMElemType.Custom)) {
                TIMCustomElem customTIMElem0 = (TIMCustomElem) elem0;
                String desc0 = new String(customTIMElem0.getData(), "UTF8");
                // The tag is compared with a literal here, while getCustomMessageType maps code 10
                // from the screen_shot_code resource.
                if ("ConsultationScreenshot".equals(desc0)) {
                    if (message.getElement(1).getType() == TIMElemType.Image) {
                        handleImageMessage(message, chatType, 1);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理发起或者接受会诊消息
     */
    private void handleConsultationInvitation(String desc, String id) {
        //发起会诊
        if (!StringUtil.isEmpty(desc) && !StringUtil.isEmpty(id)) {
            // Only the "Consultation_Invitation" tag with a non-empty id opens anything; other
            // two-part tags are ignored.
            if ("Consultation_Invitation".equals(desc)) {
                //发起会诊消息
                openConsultationById(id);
            }
        }
    }

    /**
     * 根据id打开转诊消息
     *
     * @param id      转诊单id
     * @param descMsg 描述信息
     */
    private void openConsultationInvitation(String id, final String descMsg) {
        // Loads the referral consultation, marks it with CONSULTATION_TYPE 1 and opens
        // ConsultationInvitationActivity with sessionType 2 and the tip text. A failed load is
        // only logged.
        TransConsultationManager.getInstance().loadConsultation(id, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Consultation consultation = (Consultation) object;
                consultation.setCONSULTATION_TYPE(1);

                Intent intent = new Intent(context,
                        ConsultationInvitationActivity.class);
                intent.putExtra("sessionType", 2);
                intent.putExtra("descMsg", descMsg);
                Bundle bundle = new Bundle();
                bundle.putSerializable("consultation", consultation);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.debug("转诊获取失败，错误码：" + msg);
            }
        });
    }

    /**
     * 根据id获取会诊信息
     *
     * @param consultationId id条件
     */
    private void openConsultationById(String consultationId) {
        // Loads the consultation and opens the invitation screen only when its owner differs from
        // the logged-in user, so a consultation this user started shows no pop-up.
        ConsultationManager.getInstance().loadConsultation(consultationId, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Consultation consultation = (Consultation) object;
                String identify = SessionCache.getUserId();
                //不是我发的消息，需要点击弹窗确认
                if (!identify.equals(consultation.getUserId())) {
                    //打开会诊信息
                    Intent intent = new Intent(context,
                            ConsultationInvitationActivity.class);
                    intent.putExtra("sessionType", 2);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultation", consultation);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.debug("getConsultationById ---- failCallBack" + msg);
            }
        });
    }

    /**
     * 拨打视频电话(三秒内只处理一次)
     *
     * @param consultationId         会诊单的id
     * @param roomNum                房间号码
     * @param callType               通话类型
     * @param sameScreenRoomNo       同屏会议室号
     * @param sameScreenRoomPassWord 同屏会议室密码
     * @param senderId               发起人的id
     */
    private void startVideoCall(String consultationId, String roomNum, String callType,
                                String sameScreenRoomNo, String sameScreenRoomPassWord, String senderId) {
        // Drops calls within 3000 ms of the last one acted on: calls at t and t+2500 ms open one
        // window, while t+3000 ms gets through.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCallTime < 3000) {
            return;
        }

        // The consultation is loaded asynchronously. The same-screen room and password are copied
        // into it before the loading window opens with the consultation's session id.
        ConsultationManager.getInstance().loadConsultation(consultationId, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Consultation consultation = (Consultation) object;
                consultation.setSameScreenRoomNo(sameScreenRoomNo);
                consultation.setSameScreenRoompwd(sameScreenRoomPassWord);

                Intent intent = new Intent();
                // The context is fetched again from CCPApplication before the intent's class is
                // set.
                context = CCPApplication.initPatchListener();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("roomNum", roomNum);
                intent.putExtra("sessionId", consultation.getSessionId());
                intent.putExtra("callType", callType);
                intent.putExtra("consultation", consultation);
                intent.putExtra("senderId", senderId);
                intent.setClass(context, CallInVedioLodingWindows.class);

                context.startActivity(intent);
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
            }
        });
        // The time is recorded as soon as the load starts, so a load that fails still blocks
        // further calls for three seconds.
        lastCallTime = currentTime;

        LogUtil.debug("收到的邀请类型：" + callType + "要进入的房间号是：" + roomNum);
    }

    //--------------------事件回调部分--------------------------------

    /**
     * 消息回调
     */
    public interface MessageItemCallback {
        /**
         * Receives a sent item after its send status changes to 0 (failed) or 2 (sent).
         */
        void onMessageItemUpdated(MessageItem item);
    }

    /**
     * Static and single: a new setter call replaces the previous receiver. Status updates, both in
     * the UI and in the stored message, happen only while it is set.
     */
    private static MessageItemCallback itemCallback;

    /**
     * Passing null turns off the send-status updates, including the database write in
     * updateMessageStatus.
     */
    public static void setMessageItemCallback(MessageItemCallback callback) {
        IMMessageHandler.itemCallback = callback;
    }


    //--------------------消息发射与转化部分--------------------------------

    /**
     * 消息发射
     *
     * @param conversation 会话
     * @param msg          消息
     * @param back         回调
     */
    public void sendMessage(TIMConversation conversation, TIMMessage msg, TIMValueCallBack<TIMMessage> back) {
        // Each null argument is logged and nothing is sent; in those cases the callback is not
        // called either.
        if (conversation == null) {
            LogUtil.debug("会话对象不能为空！");
        } else if (msg == null) {
            LogUtil.debug("腾讯云消息不能为空！");
        } else if (back == null) {
            LogUtil.debug("腾讯云消息回调不能为空！");
        } else {
            conversation.sendMessage(msg, back);
        }
    }

    /**
     * 消息转化聊天消息发射
     *
     * @param conversation 会话
     * @param item         消息类
     * @param msg          腾讯云消息
     */
    public void sendMessageItem(TIMConversation conversation, final MessageItem item, TIMMessage msg) {
        // Sends a chat item and reports its status through itemCallback: 0 when the module is
        // disconnected or the send fails, 2 on success. A null argument or an empty session id
        // only logs.
        if (conversation == null) {
            LogUtil.debug("会话对象不能为空！");
        } else if (item == null) {
            LogUtil.debug("会话消息不能为空！");
        } else if (msg == null) {
            LogUtil.debug("腾讯云消息不能为空！");
        } else {

            String sessionId = item.getSessionId();
            // An empty session id stops the send before the connection check, so no status update
            // is made.
            if (StringUtil.isEmpty(sessionId)) {
                LogUtil.debug("会话Id不能为空！");
                return;
            }
            //将发送消息方的数据保存到数据库
            if (!profileCache.hasFriend(sessionId)) {
                //添加到缓存
                ConversationUtil.cacheUser(sessionId);
            }

            //判断是否可以发送
            if (!ImState.isConnected) {
                // ImState.isConnected false means no send is attempted; the user sees a toast and
                // the item is marked 0.
                LogUtil.debug("通讯模块暂不可用！");
                ToastUtil.show("通讯模块暂不可用");
                //回调主线程更新item消息体
                if (itemCallback != null) {
                    item.setIsSuccessSend(0);
                    //更新主界面列表中的消息内容
                    itemCallback.onMessageItemUpdated(item);
                    //更新存储的数据库列表的消息内容
                    updateMessageStatus(item, 0);
                }
            } else {
                //消息发送
                sendMessage(conversation, msg, new TIMValueCallBack() {
                    // The raw-typed callback casts the SDK result to the sent message before
                    // onMessageSent runs.
                    @Override
                    public void onSuccess(Object object) {
                        onMessageSent((TIMMessage) object);
                    }

                    @Override
                    public void onError(int i, String s) {
                        // A failed send sets status 0 both on the item and in the store, provided
                        // a callback is registered.
                        LogUtil.error(i, s);
                        //回调主线程更新item消息体
                        if (itemCallback != null) {
                            item.setIsSuccessSend(0);
                            //更新主界面列表中的消息内容
                            itemCallback.onMessageItemUpdated(item);
                            //更新存储的数据库列表的消息内容
                            updateMessageStatus(item, 0);
                        }
                    }

                    /**
                     * 消息发送结果回调
                     *
                     * @param message 发出的消息
                     */
                    public void onMessageSent(TIMMessage message) {
                        //回调主线程更新item消息体
                        if (itemCallback != null) {
                            // A successful send sets status 2, the value that received items also
                            // carry.
                            item.setIsSuccessSend(2);
                            //更新主界面列表中的消息内容
                            itemCallback.onMessageItemUpdated(item);
                            //更新存储的数据库列表的消息内容
                            updateMessageStatus(item, 2);
                        }
                    }
                });
            }
        }
    }


    /**
     * 消息发射(携带回调)
     *
     * @param conversation 会话
     * @param item         消息类
     * @param msg          腾讯云消息
     * @param back         回调
     */
    public void sendMessageItemWithCallback(TIMConversation conversation, final MessageItem item, TIMMessage msg, TIMValueCallBack<TIMMessage> back) {
        //判断是否可以发送
        if (!ImState.isConnected) {
            // When disconnected, the item is marked 0 through itemCallback, but only if both the
            // callback and the item exist.
            ToastUtil.show("通讯模块暂不可用");
            //回调主线程更新item消息体
            if (itemCallback != null && item != null) {
                item.setIsSuccessSend(0);
                //更新主界面列表中的消息内容
                itemCallback.onMessageItemUpdated(item);
                //更新存储的数据库列表的消息内容
                updateMessageStatus(item, 0);
            }
        } else {
            // When connected, the caller's callback receives the result directly; this method
            // makes no status update.
            conversation.sendMessage(msg, back);
        }
    }

    /**
     * 更新消息状态
     *
     * @param item   消息
     * @param status 消息状态
     */
    private void updateMessageStatus(MessageItem item, int status) {
        // The status is written by msg id, so an item without a msg id cannot be matched in the
        // store.
        if (item != null)
            messageStore.updateStatus(item.getMsgId(), status);
    }


    //--------------------消息处理与保存部分--------------------------------

    /**
     * 处理文本消息
     *
     * @param message  文本消息
     * @param chatType 聊天类型
     */
    private void handleTextMessage(TIMMessage message, int chatType) {
        // C2C texts need a cached sender profile; group texts use the sender profile and, in
        // record discussions, the group name card.
        String sessionId = message.getConversation().getPeer();
        String identify = message.getSender();

        String name = "";
        String headIconUrl = "";
        // An unknown C2C sender means no text item is stored.
        if (chatType == 0) {
            //获取用户基本资料
            UserBaseInfoBean mUserBaseInfoBean = userCache.getUserBaseInfo(identify);
            if (mUserBaseInfoBean == null) {
                return;
            }
            name = mUserBaseInfoBean.getName();
            headIconUrl = mUserBaseInfoBean.getHeadIconUrl();
        } else {
            String nickName = "";

            if (message.getSenderProfile() != null) {
                nickName = message.getSenderProfile().getNickName();
                headIconUrl = message.getSenderProfile().getFaceUrl();
            }
            //获取聊天人名称
            name = getDisplayName(chatType, nickName, message);
        }

        long date = message.timestamp() * 1000;
        String msgId = message.getMsgId();

        // Element 0 is cast to a text element; a null element gives an empty message text.
        TIMTextElem timTextElem = (TIMTextElem) message.getElement(0);
        String messageText = "";
        if (timTextElem != null) {
            messageText = timTextElem.getText();
        }
        // Type 1 is the plain text item; the group id field is set to the peer for C2C as well.
        MessageItem item = new MessageItem(1, date,
                messageText, headIconUrl,
                true, 1, sessionId, chatType);
        item.setIdentify(identify);
        item.setMsgId(msgId);
        item.setGroup_id(sessionId);
        item.setMsgName(name);
        item.setIsSuccessSend(2);
        messageStore.saveMessage(item);
        //消息分发
        postMessageItem(item);
    }

    /**
     * 处理推送消息
     */
    private void handlePushMessage(TIMMessage message) {
        // Reached only for messages from the push account; the first element's type picks text
        // XML, a downloaded XML file or custom elements.
        TIMElem element = message.getElement(0);
        TIMElemType type = element.getType();

        // Other element types are ignored.
        if (TIMElemType.Text == type) {
            handleTextPush(message);
        } else if (TIMElemType.File == type) {
            handleFileMessage(message);
        } else if (TIMElemType.Custom == type) {
            LogUtil.debug("收到自定义推送消息");
            //解析自定义消息中得到的xml数据
            handleCustomPushMessages(message);
        }
    }

    /**
     * 解析自定义消息中得到的xml数据
     *
     * @param message
     */
    private void handleCustomPushMessages(TIMMessage message) {
        // Every element is classified independently, so one message can carry several push or
        // authorization payloads.
        long elementCount = message.getElementCount();
        for (int index = 0; index < elementCount; index++) {
            TIMElem element = message.getElement(index);
            // The cast sits outside the try block, so a non-custom element throws out of the loop;
            // onNewMessages catches and logs it, and the remaining elements are skipped.
            TIMCustomElem customElem = (TIMCustomElem) element;
            byte[] data = customElem.getData();
            try {
                String dataString = new String(data, "UTF-8");
                // The checks run in order and the first match wins: Type="0" is push, Type="1"
                // starts an authorization, Type="2" confirms one. A payload containing both
                // Type="0" and Type="1" counts as push.
                if (isPushMessage(dataString)) {
                    LogUtil.debug("Example----推送信息" + dataString);
                    //推送消息
                    postPushXml(message, dataString);
                } else if (isAuthorizeMessage(dataString)) {
                    LogUtil.debug("Example----授权信息" + dataString);
                    //发起授权
                    handlePcAuthorizeRespond(dataString);
                } else if (isAuthorizeConfirmMessage(dataString)) {
                    LogUtil.debug("Example----授权确认信息" + dataString);
                    //确认授权
                    handlePcAuthorizeRequest(dataString);
                }
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
    }

    /**
     * 确认授权(类型设为"1")
     *
     * @param dataString 授权数据
     */
    private void handlePcAuthorizeRequest(String dataString) {
        // Parses the PC authorization XML, marks it type "1", saves it and adds a recent-list
        // item. A parse failure or a missing cache stops the method without saving.
        PCAuthorizeBean pcAuthorizeBean = null;
        try {
            pcAuthorizeBean = XmlUtil.parsePCAuthorize(dataString);
        } catch (Exception e) {
            LogUtil.error(e);
        }

        if (pcAuthorizeBean != null) {
            // Type "1" marks confirmations here, while handlePcAuthorizeRespond uses "2".
            pcAuthorizeBean.setType("1");
            PCAuthorizeCache pcAuthorizeCache = AppDataManager.getInstance().getPcAuthorizeCache();
            // Both the authorization cache and the friend cache must exist; otherwise nothing is
            // saved.
            if (pcAuthorizeCache != null && AppDataManager.getInstance().getFriendCache() != null) {
                String pushMessage = pcAuthorizeBean.getHospital();
                //获取系统保存在数据库格式的时间
                long longDateTime = System.currentTimeMillis();
                // The time is formatted with the device's default time zone at the moment of
                // receipt, not taken from the message timestamp.
                String formatedTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(longDateTime));
                formatedTime = StringUtil.isEmpty(formatedTime) ? "" : formatedTime;

                pcAuthorizeBean.setPushMsgTime(formatedTime);
                pcAuthorizeBean.setIsSelf("1");
                pcAuthorizeBean.setIsRead("0");

                String annetKey = pcAuthorizeBean.getAnnetKey();
                // The key "NOPERMISSION" records authorization state "2"; every other key records
                // "1".
                if ("NOPERMISSION".equals(annetKey)) {
                    pcAuthorizeBean.setIsAuthorize("2");
                } else {
                    pcAuthorizeBean.setIsAuthorize("1");
                }

                //将授权确认的消息保存到数据库
                pcAuthorizeCache.save(pcAuthorizeBean);

                //添加到最近项列表中(PC助手授权最新消息)
                String lastName = "我的产品注册申请";
                MessageItem item = new MessageItem();
                // The session and head icon ids are fixed strings, so these recent items share one
                // id and are told apart by ProfileConverter and the recent store.
                String sessionId = "AnnetPCAuthorizeRequest";
                String headIconUrl = "AnnetPCAuthorizeRequest";
                item.setSessionId(sessionId);
                item.setHeadIconUrl(headIconUrl);
                item.setMsgName(lastName);
                item.setDate(longDateTime);
                item.setChatType(0);
                item.setMessage(pushMessage);
                item.setMsgType(1);
                addRecentItem(item);
            }
        }
    }

    /**
     * 发起授权(类型设为"2")
     *
     * @param dataString 授权数据
     */
    private void handlePcAuthorizeRespond(String dataString) {
        // Same flow as handlePcAuthorizeRequest, but with type "2", authorization state "0" and a
        // different fixed session id and title.
        PCAuthorizeBean pcAuthorizeBean = null;
        try {
            pcAuthorizeBean = XmlUtil.parsePCAuthorize(dataString);
        } catch (Exception e) {
            LogUtil.error(e);
        }

        if (pcAuthorizeBean != null) {
            // Type "2" marks a request awaiting a decision; handlePcAuthorizeRequest uses "1".
            pcAuthorizeBean.setType("2");
            PCAuthorizeCache pcAuthorizeCache = AppDataManager.getInstance().getPcAuthorizeCache();
            if (pcAuthorizeCache != null && AppDataManager.getInstance().getFriendCache() != null) {

                String pushMessage = pcAuthorizeBean.getHospital();
                //获取系统保存在数据库格式的时间
                long longDateTime = System.currentTimeMillis();
                String formatedTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(longDateTime));
                formatedTime = StringUtil.isEmpty(formatedTime) ? "" : formatedTime;

                pcAuthorizeBean.setPushMsgTime(formatedTime);
                pcAuthorizeBean.setIsSelf("1");
                pcAuthorizeBean.setIsRead("0");
                // State "0" means not yet decided, as opposed to "1" and "2" set on confirmation.
                pcAuthorizeBean.setIsAuthorize("0");

                //将发起授权请求的消息保存到数据库
                pcAuthorizeCache.save(pcAuthorizeBean);

                //添加到最近项列表中(PC助手授权结果消息)
                String lastName = "EXAMPLE产品注册申请";
                MessageItem item = new MessageItem();
                String sessionId = "AnnetPCAuthorizeRespond";
                String headIconUrl = "AnnetPCAuthorizeRespond";
                item.setSessionId(sessionId);
                item.setHeadIconUrl(headIconUrl);
                item.setMsgName(lastName);
                item.setDate(longDateTime);
                item.setChatType(0);
                item.setMessage(pushMessage);
                item.setMsgType(1);
                addRecentItem(item);
            }
        }
    }


    /**
     * A plain substring check; for example, a payload with the attribute Type="0" anywhere in it
     * matches.
     */
    private Boolean isPushMessage(String dataString) {
        Boolean flag = false;

        if (dataString.indexOf("Type=\"0\"") != -1) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }


    /**
     * Matches any payload containing Type="1", whatever the element it appears in.
     */
    private Boolean isAuthorizeMessage(String dataString) {
        Boolean flag = false;

        if (dataString.indexOf("Type=\"1\"") != -1) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }


    /**
     * Matches any payload containing Type="2".
     */
    private Boolean isAuthorizeConfirmMessage(String dataString) {
        Boolean flag = false;

        if (dataString.indexOf("Type=\"2\"") != -1) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * 解析推送之后，将推送的数据保存到数据库
     *
     * @param message    消息
     * @param dataString 数据
     * @throws XmlPullParserException 解析异常
     */
    private void postPushXml(TIMMessage message, String dataString) throws XmlPullParserException {

        // A null parse result means nothing is saved.
        AnnetPushBean annetPushBean = XmlUtil.parsePushMessage(dataString);

        if (annetPushBean != null) {
            // Unlike the authorization paths, the push time is taken from the message timestamp,
            // converted from seconds to milliseconds.
            long longDateTime = message.timestamp() * 1000;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            String formatedTime = simpleDateFormat.format(new Date(longDateTime));
            formatedTime = StringUtil.isEmpty(formatedTime) ? "" : formatedTime;

            // buildPushBeans expands the parsed push into a list that is saved as a whole.
            List<PushBaseBean> pushBaseBeans = XmlUtil.buildPushBeans(annetPushBean, formatedTime);

            //保存推送消息到数据库中
            AppDataManager.getInstance().getPushCache().savePushBeans(pushBaseBeans);

            // Only the first bean labels the recent item. An empty list throws here, and every
            // caller catches and logs that.
            PushBaseBean pushBaseBean0 = pushBaseBeans.get(0);
            String sessionId = "AnnetPushCirticalValues";
            String headIconUrl = "AnnetPushCirticalValues";
            String name = "检验危急值";
            String pushType = pushBaseBean0.getPushType();
            // Push type "0" is critical lab values and "1" a medical insurance update; any other
            // value keeps the critical-value defaults set above.
            if ("0".equals(pushType)) {
                //0：检验危急值推送
                sessionId = "AnnetPushCirticalValues";
                headIconUrl = "AnnetPushCirticalValues";
                name = "检验危急值";
                LogUtil.debug("解析推送成功----检验危急值----" + pushBaseBean0.toString());
            } else if ("1".equals(pushType)) {
                //1：医保更新推送
                sessionId = "AnnetPushMedicalInsurance";
                headIconUrl = "AnnetPushMedicalInsurance";
                name = "医保更新";
                LogUtil.debug("解析推送成功----医保更新----" + pushBaseBean0.toString());
            }
            String pushName = pushBaseBean0.getName();
            String pushBedNum = pushBaseBean0.getBedNum();
            // Example: name "A" and bed "12" give the recent text "A 12床".
            String pushMessage = pushName + " " + pushBedNum + "床";

            MessageItem item = new MessageItem();
            item.setSessionId(sessionId);
            item.setHeadIconUrl(headIconUrl);
            item.setMsgName(name);
            item.setDate(longDateTime);
            item.setChatType(0);
            item.setMessage(pushMessage);
            item.setMsgType(1);
            addRecentItem(item);
        }
    }


    /**
     * 添加到最近项列表中
     *
     * @param item 消息列表
     */
    private void addRecentItem(MessageItem item) {
        // The item is kept in the recent list and posted only if ProfileConverter can build a
        // RecentItem from it. Nothing is written to messageStore here.
        ProfileConverter profileConverter = new ProfileConverter();
        //实现消息转化
        RecentItem recentItem = profileConverter.convert(item);
        // A converted item is saved to the recent store and posted; a null conversion only logs.
        if (recentItem == null) {
            LogUtil.debug("返回 recentItem == null");
        } else {
            LogUtil.debug(recentItem.toString());
            AppDataManager.getInstance().getRecentItemStore().save(recentItem);
            //分发消息，显示最近项列表
            postMessageItem(item);
        }
    }

    /**
     * 解析文件的推送信息
     */
    private void handleFileMessage(final TIMMessage message) {
        // Does nothing unless the push directory exists. Two independent downloads then start: one
        // reads the bytes and parses them as push XML, the other saves a PUSH_<ms>.xml copy; their
        // order is not coordinated.
        TIMFileElem fileElem = (TIMFileElem) message.getElement(0);
        String fileName = "PUSH_" + System.currentTimeMillis() + ".xml";
        File pushDir = StorageUtil.getPushDir();
        if (pushDir != null) {
            // The file name comes from the current millisecond time, so two files received in the
            // same millisecond would get the same path.
            String filePath = pushDir.getAbsolutePath() + "/" + fileName;
            //解析在byte[]中得到的Push信息
            fileElem.getFile(new TIMValueCallBack<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes) {
                    onFileLoaded(bytes);
                }

                @Override
                public void onError(int code, String desc) {
                    LogUtil.debug("code:" + code + "desc" + desc);
                }

                /**
                 * 文件下载成功的回调
                 * @param fileData 文件数据
                 */
                public void onFileLoaded(byte[] fileData) {
                    try {
                        // The downloaded bytes are parsed as UTF-8 XML; any failure is only
                        // printed.
                        String dataString = new String(fileData, "UTF-8");
                        //消息推送
                        postPushXml(message, dataString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //保存推送文件到本地
            fileElem.getToFile(filePath, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    LogUtil.debug("code:" + code + "desc" + desc);
                }

                @Override
                public void onSuccess() {
                    ToastUtil.show("保存文件成功！");
                }
            });
        }
    }

    /**
     * 获取文本消息的推送消息
     */
    private void handleTextPush(TIMMessage message) {
        // The text content itself is the push XML; parse failures are printed and nothing is
        // saved.
        TIMTextElem elem = (TIMTextElem) message.getElement(0);
        String content = elem.getText();
        try {
            postPushXml(message, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理声音消息
     *
     * @param message  会话消息
     * @param chatType 聊天类型
     */
    private void handleSoundMessage(TIMMessage message, int chatType) {
        // The sound is downloaded, written to a new .mp3 file named from the current time, and
        // then saved as a type-3 item that points at that file.
        TIMSoundElem timSoundElem = (TIMSoundElem) message.getElement(0);
        String sessionId = message.getConversation().getPeer();
        String identify = message.getSender();
        // The duration is read before the download and captured for the callback.
        final int duration = (int) timSoundElem.getDuration();
        String fileName = FileNameUtil.generate(String.valueOf(System.currentTimeMillis())) + ".mp3";
        // The path is fixed before the download starts, and the callback writes to it.
        final String path = StorageUtil.getSoundDir() + "/" + fileName;

        //通过声音元素获取声音内容
        timSoundElem.getSound(new TIMValueCallBack<byte[]>() {
            // Nothing is stored when the download fails.
            @Override
            public void onSuccess(byte[] bytes) {
                onSoundLoaded(bytes);
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.debug("错误码 = " + i + "描述 = " + s);
            }

            /**
             * 声音下载成功的回调
             *
             * @param soundData 声音数据
             */
            public void onSoundLoaded(byte[] soundData) {
                // The parent folder is created if missing before the file is written; an
                // IOException drops the item.
                try {
                    //音频文件
                    File fileSave = new File(path);
                    //如果该文件的父文件夹不存在,则创建存在的父文件夹
                    if (!fileSave.getParentFile().exists()) {
                        fileSave.getParentFile().mkdirs();
                    }
                    //保存音频到文件
                    FileOutputStream out = new FileOutputStream(fileSave);
                    // The file is written before the sender lookup, so an unknown C2C sender
                    // leaves the audio on disk with no item pointing to it.
                    out.write(soundData);
                    out.flush();
                    out.close();
                    long date = message.timestamp() * 1000;
                    String msgId = message.getMsgId();
                    String name = "";
                    String headIconUrl = "";
                    // The C2C branch takes name and icon from userCache; the group branch uses the
                    // sender profile and getDisplayName.
                    if (chatType == 0) {
                        //获取用户基本资料
                        UserBaseInfoBean mUserBaseInfoBean = userCache.getUserBaseInfo(identify);
                        if (mUserBaseInfoBean == null) {
                            return;
                        }
                        String messageText = mUserBaseInfoBean.getName();
                        headIconUrl = mUserBaseInfoBean.getHeadIconUrl();
                        name = mUserBaseInfoBean.getName();
                        headIconUrl = mUserBaseInfoBean.getHeadIconUrl();
                    } else {
                        String groupName = groupCache.getGroupName(sessionId);
                        String nickName = "";

                        if (message.getSenderProfile() != null) {
                            nickName = message.getSenderProfile().getNickName();
                            headIconUrl = message.getSenderProfile().getFaceUrl();
                        }
                        name = getDisplayName(chatType, nickName, message);
                    }

                    MessageItem item = new MessageItem(3, date,
                            "[语音消息]", headIconUrl, true, 1, sessionId, chatType);
                    // vread false marks the voice message as not yet played; the local path and
                    // duration let the list play it.
                    item.setVread(false);
                    item.setMessageLocal(path);
                    item.setVoiceTime(duration);
                    item.setIdentify(identify);
                    item.setMsgId(msgId);
                    item.setMsgName(name);
                    item.setIsSuccessSend(2);
                    messageStore.saveMessage(item);
                    //将消息项分发给消息监听者
                    postMessageItem(item);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 图片数据处理
     *
     * @param message    消息
     * @param chatType   聊天类型
     * @param imageIndex 图片所在的节点
     */
    private void handleImageMessage(final TIMMessage message, final int chatType, final int imageIndex) {
        // Builds a map of original, thumb and large URLs, downloads the thumbnail to a new .jpg
        // and saves a type-2 item once the download succeeds. imageIndex is 0 for plain images and
        // 1 for screenshots.
        TIMImageElem elem = (TIMImageElem) message.getElement(imageIndex);
        final String sessionId = message.getConversation().getPeer();
        final String identify = message.getSender();
        //保存图片到文件
        String fileName = FileNameUtil.generate(String.valueOf(System.currentTimeMillis())) + ".jpg";
        final String path = StorageUtil.getImageDir() + "/" + fileName;
        final long date = message.timestamp() * 1000;
        final Map<String, String> imageUrlMap = new HashMap<String, String>();
        final List<TIMImage> timImages = elem.getImageList();
        // The loop stops at the first thumbnail, so only images listed before it, and the
        // thumbnail itself, reach imageUrlMap.
        for (TIMImage timImage : timImages) {
            if (timImage.getType() == TIMImageType.Original) {  //原图
                imageUrlMap.put(TIMImageType.Original.toString(), timImage.getUrl());
                // Screenshots, which have index 1, also announce their original URL in a
                // ShareRecordEvent.
                if (1 == imageIndex) {
                    postShareRecordEvent(timImage.getUrl());
                }
            } else if (timImage.getType() == TIMImageType.Thumb) {  //缩略图
                imageUrlMap.put(TIMImageType.Thumb.toString(), timImage.getUrl());
            } else if (timImage.getType() == TIMImageType.Large) {  //大图
                imageUrlMap.put(TIMImageType.Large.toString(), timImage.getUrl());
            }
            //如果是缩略图，下载到本地
            if (timImage.getType() == TIMImageType.Thumb) {
                // A file already at the path is deleted before the download. If the delete fails,
                // no download starts and no item is saved.
                File fileSave = new File(path);
                // A stale file at this path is removed and replaced by the download.
                if (fileSave.exists() && !fileSave.delete()) {
                    LogUtil.debug("无法覆盖图片文件：" + path);
                } else {
                    // The map is read later, inside the callback, after the loop has finished
                    // filling it.
                    timImage.getImage(new TIMValueCallBack<byte[]>() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            onImageLoaded(bytes);
                        }

                        @Override
                        public void onError(int i, String s) {
                            LogUtil.debug("错误码 = " + i + "描述 = " + s);
                        }

                        /**
                         * 图片下载成功的回调
                         * @param imageData 图片数据
                         */
                        public void onImageLoaded(byte[] imageData) {
                            // Write errors are printed and drop the item; an unknown C2C sender
                            // returns after the file has been written.
                            try {
                                //图片文件
                                File fileSave = new File(path);
                                //如果该文件的父文件夹不存在,则创建存在的父文件夹
                                if (!fileSave.getParentFile().exists()) {
                                    fileSave.getParentFile().mkdirs();
                                }
                                //保存图片到文件
                                FileOutputStream out = new FileOutputStream(fileSave);
                                out.write(imageData);
                                out.flush();
                                out.close();

                                //更新界面
                                String name = "";
                                String headIconUrl = "";
                                if (chatType == 0) {
                                    //获取用户基本资料
                                    UserBaseInfoBean mUserBaseInfoBean = userCache.getUserBaseInfo(identify);
                                    if (mUserBaseInfoBean == null) {
                                        return;
                                    }
                                    String messageText = mUserBaseInfoBean.getName();
                                    headIconUrl = mUserBaseInfoBean.getHeadIconUrl();
                                    name = mUserBaseInfoBean.getName();
                                    headIconUrl = mUserBaseInfoBean.getHeadIconUrl();
                                } else {
                                    String groupName = groupCache.getGroupName(sessionId);
                                    String nickName = "";

                                    if (message.getSenderProfile() != null) {
                                        nickName = message.getSenderProfile().getNickName();
                                        headIconUrl = message.getSenderProfile().getFaceUrl();
                                    }
                                    name = getDisplayName(chatType, nickName, message);
                                }

                                // The item carries the original URL (null if the original is
                                // missing from the map), the local thumbnail path and the msg id.
                                MessageItem item = new MessageItem(2, date,
                                        imageUrlMap.get(TIMImageType.Original.toString()), path, headIconUrl, true, 1, sessionId, message.getMsgId(), chatType);
                                item.setIdentify(identify);
                                item.setIsSuccessSend(2);
                                item.setMsgName(name);
                                messageStore.saveMessage(item);
                                //通知界面
                                postMessageItem(item);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // The break ends the scan after the thumbnail download has been scheduled.
                break;
            }
        }
    }


    /**
     * 处理视频消息
     *
     * @param message  消息
     * @param chatType 聊天类型
     */
    private void handleVideoMessage(final TIMMessage message, final int chatType) {
        // Messages this user sent are skipped. Otherwise the snapshot and video are downloaded,
        // and a type-14 item is saved twice: at once with status 1, and again with status 2 when
        // the video download succeeds.
        if (message.isSelf()) {
            return;
        }

        String sessionId = message.getConversation().getPeer();
        String identify = message.getSender();

        final long date = message.timestamp() * 1000;
        //处理视频信息
        TIMVideoElem videoElem = (TIMVideoElem) message.getElement(0);

        //处理视频截图
        TIMSnapshot snapshotInfo = videoElem.getSnapshotInfo();
        // The snapshot's file name, not its full path, is what the items store as their text.
        String imageName = FileNameUtil.generate(String.valueOf(System.currentTimeMillis())) + ".jpg";
        final String imagePath = StorageUtil.getImageDir() + "/" + imageName;
        // The snapshot result is only logged; neither item waits for it.
        snapshotInfo.getImage(imagePath, new TIMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.debug("视频截图下载成功：" + imagePath);
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.debug("视频截图下载失败");
            }
        });

        //处理视频文件
        TIMVideo videoInfo = videoElem.getVideoInfo();
        // The video file name comes from the current time, like the snapshot name.
        String videoName = FileNameUtil.generate(String.valueOf(System.currentTimeMillis())) + ".mp4";
        String videoPath = StorageUtil.getVideoDir() + "/" + videoName;
        final String finalVideoPath = videoPath;
        // On success the callback rebuilds name and icon and saves the finished item with status 2
        // for the same msg id.
        videoInfo.getVideo(finalVideoPath, new TIMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.debug("视频下载成功" + finalVideoPath);
                String name = "";
                String headIconUrl = "";
                if (chatType == 0) {
                    //获取用户基本资料
                    UserBaseInfoBean mUserBaseInfoBean = userCache.getUserBaseInfo(identify);
                    if (mUserBaseInfoBean == null) {
                        return;
                    }
                    name = mUserBaseInfoBean.getName();
                    headIconUrl = mUserBaseInfoBean.getHeadIconUrl();
                } else {
                    String nickName = "";

                    if (message.getSenderProfile() != null) {
                        nickName = message.getSenderProfile().getNickName();
                        headIconUrl = message.getSenderProfile().getFaceUrl();
                    }
                    name = getDisplayName(chatType, nickName, message);
                }

                // This second save has the same fields as the first one below, except for the send
                // status.
                MessageItem item = new MessageItem(14, date,
                        imageName, finalVideoPath, headIconUrl, true, 1, sessionId, message.getMsgId(), chatType);
                item.setIdentify(identify);
                item.setIsSuccessSend(2);
                item.setMsgName(name);
                //将消息类存入数据库
                messageStore.saveMessage(item);
                //分发消息内容
                postMessageItem(item);
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.debug("视频下载失败");
            }
        });

        // This runs before the download completes, so the list shows the video item straight away.
        String name = "";
        String headIconUrl = "";
        if (chatType == 0) {
            //获取用户基本资料
            UserBaseInfoBean mUserBaseInfoBean = userCache.getUserBaseInfo(identify);
            if (mUserBaseInfoBean == null) {
                return;
            }
            name = mUserBaseInfoBean.getName();
            headIconUrl = mUserBaseInfoBean.getHeadIconUrl();
        } else {
            String nickName = "";

            if (message.getSenderProfile() != null) {
                nickName = message.getSenderProfile().getNickName();
                headIconUrl = message.getSenderProfile().getFaceUrl();
            }
            name = getDisplayName(chatType, nickName, message);
        }

        // The first item, with status 1, is stored and posted; an unknown C2C sender skips this
        // save, and the download callback then returns for the same reason.
        MessageItem item = new MessageItem(14, date,
                imageName, videoPath, headIconUrl, true, 1, sessionId, message.getMsgId(), chatType);
        item.setIdentify(identify);
        // Status 1 marks the video as still downloading, as opposed to the 2 set in the download
        // callback.
        item.setIsSuccessSend(1);
        item.setMsgName(name);
        //将消息类存入数据库
        messageStore.saveMessage(item);
        //分发消息内容
        postMessageItem(item);
    }

    //--------------------消息分发分部--------------------------------

    private void postShareRecordEvent(String imageUrl) {
        // Subscribers get the screenshot's original image URL.
        EventBus.getDefault().post(new ShareRecordEvent(imageUrl));
    }

    /**
     * 获取消息的昵称
     *
     * @param chatType 聊天类型
     * @param name     发送人昵称
     * @param message  会话消息
     * @return 消息昵称
     */
    private String getDisplayName(int chatType, String name, TIMMessage message) {
        // Only chat type 4 uses the sender's group name card, and only when it is not empty.
        // Example: nickname "Nick" with card "Dr A" gives "Dr A" in type 4 and "Nick" in other
        // types.
        String displayName;
        if (4 == chatType) {
            TIMGroupMemberInfo timGroupMemberInfo = message.getSenderGroupMemberProfile();
            String nameCard = null;
            if (timGroupMemberInfo != null) {
                nameCard = timGroupMemberInfo.getNameCard();
            }
            if (timGroupMemberInfo != null && !StringUtil.isEmpty(nameCard)) {
                displayName = nameCard;
            } else {
                displayName = name;
            }
        } else {
            displayName = name;
        }
        return displayName;
    }

    //--------------------资源释放部分--------------------------------

    /**
     * 关闭消息监听器
     */
    public void release() {
        // Stops SDK delivery to this object and clears the static instance, so getInstance builds
        // a new handler afterwards.
        TIMManager.getInstance().removeMessageListener(this);
        // Only three of the cache fields are cleared; the object is no longer used after release.
        instance = null;
        messageStore = null;
        friendCache = null;
        groupCache = null;
        // Unregisters after the listener removal, so no further OfflineMessageEvent reaches this
        // object.
        EventBus.getDefault().unregister(this);
    }


    //--------------------消息处理模块部分--------------------------------

    /**
     * 接收离线消息后被调用并处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final OfflineMessageEvent event) {
        // Subscribed on the main thread. The work moves to the executor, so handling an offline
        // batch does not block the UI thread.
        Object messages = event.getMessages();
        if (messages != null) {
            // The events' messages are cast to a list of SDK messages inside the worker thread.
            executor.execute(() -> {
                List<TIMMessage> list = (List<TIMMessage>) messages;
                // An empty list is only logged.
                if (list.size() < 1) {
                    LogUtil.debug("onMessageEvent(OfflineMsgEvent event) ---- list.size() < 1");
                } else {
                    // The caches are loaded again before handling, as in onNewMessages.
                    initCaches();
                    handleMessages(list, true);
                }
            });
        }
    }

    /**
     * Static because getInstance calls it right after creating the instance.
     */
    private static void registerEventBus() {
        EventBus.getDefault().register(instance);
    }

    /**
     * 消息监听回调
     *
     * @param list 消息列表
     * @return 是否处理过
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        //初始化数据库模块
        initCaches();

        //接收推送消息
        for (TIMMessage message : list) {
            // The first loop handles push-account messages and SDK tips and starts group caching.
            // The continue statements skip only the rest of this loop: handleMessages later still
            // receives the whole list, tips included.
            String sender = message.getSender();
            //是推送账号发来的消息
            if (StringUtil.getString(R.string.annet_push_id).equals(sender)) {
                // Push errors are caught per message, so one bad push does not stop the loop; the
                // message still goes through the checks below.
                LogUtil.debug("收到推送消息：" + message.getMsgId());
                try {
                    //处理推送消息
                    handlePushMessage(message);
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }

            //关系链提示消息，解析后跳过
            if (TIMElemType.SNSTips == message.getElement(0).getType()) {
                // Relationship tips are parsed for their side effects and not cached.
                MessageParser.parse(message);
                continue;
            }

            // Group system messages are only logged.
            if (TIMElemType.GroupSystem == message.getElement(0).getType()) {
                //群系统消息
               handleGroupSystemMessage(message);
                continue;
            }


            // Group tips only trigger a group refresh.
            if (TIMElemType.GroupTips == message.getElement(0).getType()) {
                //群的相关提示
                handleGroupTips(message);
                continue;
            }

            //群消息，缓存群信息
            if (TIMConversationType.Group == message.getConversation().getType()) {
                // The group id is passed to cacheGroup so that the group is available to later
                // lookups; the lookups in this batch may still run before it arrives.
                String sessionId = message.getConversation().getPeer();
                ConversationUtil.cacheGroup(sessionId);
            }
        }

        //获取具体需要处理的消息
        TIMMessage lastMessage = MessageTracker.findLatest(list);
        // MessageTracker.findLatest picks the message used for batch dedupe; a null result leaves
        // the batch unhandled and lastMsgId unchanged.
        if (lastMessage != null) {
            String messageId = lastMessage.getMsgId();
            // A batch whose latest msg id equals the previous one is not handled again. Example:
            // the same batch with latest id m5 arrives twice, and only the first delivery is
            // handled.
            if (!lastMsgId.equals(messageId)) {
                boolean hasMessage = messageStore.hasMessage(messageId);
                // Recorded only for the first live batch after creation and only when its latest
                // message is not already stored.
                if (!hasMessage && "msgId".equals(lastMsgId)) {
                    MessageTracker.record(lastMessage);
                }
                // The full list is handled as live, with sound and group-create tips.
                handleMessages(list, false);
            }
            // Updated even when the batch was skipped, so it always holds the latest id seen.
            lastMsgId = messageId;
        }
        // Returns false, so the SDK treats the messages as not consumed by this listener.
        return false;
    }

    /**
     * 处理群系统消息
     * @param message
     */
    private void handleGroupSystemMessage(TIMMessage message) {
        // Group system messages are logged and otherwise ignored.
        LogUtil.debug("群组系统消息暂不处理！！！");
    }

    /**
     * 群组消息提示，收到后重新拉取群组信息
     * @param message
     */
    private void handleGroupTips(TIMMessage message) {
        // Only group-tips elements lead to a group refresh; the values read below are not used.
        TIMElem timElem = message.getElement(0);
        if(timElem instanceof TIMGroupTipsElem){

            // The tip's group id is sent to cacheGroup, which fetches the group information again.
            TIMGroupTipsElem elem = (TIMGroupTipsElem) timElem;
            String groupId = elem.getGroupId();
            elem.getGroupName();
            elem.getOpUserInfo();
            elem.getChangedUserInfo();
            elem.getTipsType();

            //重新拉取普通群组信息
            ConversationUtil.cacheGroup(groupId);
        }
    }
}

/*
 * Binds a chat conversation's MessageItem list to a ListView, choosing one of 17 row layouts per
 * message from its message type and from whether it was received (left) or sent (right). getView
 * inflates a layout and caches its child views in a holder stored as the view's tag, takes that
 * holder back when a recycled row returns, and hands it to the matching show method, which fills
 * text, images, send-state icons and click handlers. The message list is shared with the caller
 * and is changed in place by addMessage, updateSendStatus and markVoiceRead, each followed by
 * notifyDataSetChanged. One MediaPlayer and one AnimationDrawable serve every voice row, so
 * starting a clip stops the one playing. Sender names and faces are looked up in consultation
 * members first, then group user cards, then the message itself and profile caches, and taps open
 * user details, records, videos, web pages or a large-image viewer.
 */
package com.elviro.annetconsultation.chat;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.core.OrgPermissionChecker;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.SelectGroupMemberActivity;
import com.elviro.annetconsultation.activity.player.PlayerActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.av.activity.ReinviteActivity;
import com.elviro.annetconsultation.bean.AppointmentTimeBean;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ShareRecordBean;
import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.data.ActionTracker;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.engine.HospitalManager;
import com.elviro.annetconsultation.engine.MedicalRecordService;
import com.elviro.annetconsultation.engine.ProfileConverter;
import com.elviro.annetconsultation.tencent.ChatMessageSender;
import com.elviro.annetconsultation.tencent.ConversationUtil;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.xlistview.HtmlTagHandler;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.DateUtil;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter behind ChatActivity's message list. getItemViewType and getViewTypeCount form a contract
 * with ListView: every type returned must lie in 0..16, and each type value must map to exactly
 * one layout and one holder class in getView, or a recycled row will be cast to the wrong holder.
 * Adding a message kind means extending all three switches in getView, the type table and, if the
 * count grows, getViewTypeCount.
 */
public class ChatMessageAdapter extends BaseAdapter {
    /**
     * The list passed to the constructor, not a copy, so the caller and this adapter see the same
     * items; list index equals ListView position, which getItemId, isShowTime and indexOfMsgId all
     * rely on.
     */
    private List<MessageItem> messages;
    private ChatActivity chatActivity;
    /**
     * One player for the whole adapter, created with it and never replaced; both voice play
     * methods stop and reset it before loading a new file, so at most one voice clip plays at a
     * time across all rows.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Background animation of the voice icon that is currently playing; kept here so the next play
     * request, the completion listener or the error listener can stop it even when it belongs to
     * another row.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Forwarding popup built by showTransmitPopup; held so dismissPopup can close it and so a long
     * press while it is still showing does not build a second one.
     */
    private CustomPopupWindow transmitPopup;
    /**
     * Starts empty rather than null; setConsultationMembers ignores null or empty input, so once
     * filled this list stays filled, and when non-empty it takes precedence over userCards for
     * names and user details.
     */
    private List<ConsultationMember> consultationMembers = new ArrayList<>();
    /**
     * Group member cards, used for names and details only while consultationMembers is empty; the
     * setter also ignores null or empty input, so a list set once is never cleared through it.
     */
    private List<UserCardBean> userCards = new ArrayList<>();
    /**
     * Store that persists voice-read flags, reports invalid audio/video messages and supplies a
     * session's image URLs for the large-image viewer.
     */
    private ChatMessageManager messageStore;

    /**
     * The list is kept by reference, so items the caller adds later appear after a
     * notifyDataSetChanged; the message store is fetched once here from the AppDataManager
     * singleton.
     */
    public ChatMessageAdapter(List<MessageItem> messages, ChatActivity chatActivity) {
        this.messages = messages;
        this.messageStore = AppDataManager.getInstance().getChatMessageManager();
        this.chatActivity = chatActivity;
    }

    /**
     * Exposes the shared voice player so code outside the adapter can reach the same instance the
     * rows play through.
     */
    public MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    /** 添加一条信息 */
    public void addMessage(MessageItem message) {
        // An item with the id of one already listed (a video posted again once downloaded) replaces it.
        int index = message.getMsgId() == null ? -1 : indexOfMsgId(message.getMsgId());
        // Replacing with set keeps the message at its old position, so a re-posted item (for
        // example a downloaded video) updates its row in place instead of appearing twice; a null
        // id always appends.
        if (index >= 0) {
            messages.set(index, message);
        } else {
            messages.add(message);
        }
        // Required after any change to the shared list; without it ListView keeps drawing stale
        // rows and may read positions past a shortened list.
        notifyDataSetChanged();
    }

    /**
     * 修改消息对象是否发送成功的标识
     *
     * @param messageId 待修改的消息对象的唯一标识
     * @param status 修改后的状态
     */
    public void updateSendStatus(String messageId, int status) {
        // Status values read by the show methods: 0 shows the fail icon, 1 shows the progress bar,
        // any other value hides both; the right-hand video row also treats -1 as sending. An empty
        // list or an unknown id leaves everything unchanged.
        if (messages == null || messages.size() < 1)
            return;
        // The bounds check after the lookup is defensive, since indexOfMsgId only returns -1 or a
        // valid index; messageId must not be null because the lookup calls equals on it.
        int curIndex = indexOfMsgId(messageId);
        if (curIndex < 0 || curIndex >= messages.size())
            return;
        MessageItem messageItem = messages.get(curIndex);
        if (messageItem != null) {
            // Changes the flag on the item held in the list, then redraws so the matching row's
            // fail icon and progress bar follow the new status.
            messageItem.setIsSuccessSend(status);
            notifyDataSetChanged();
        } else {
            LogUtil.log("更新消息对象不能为空！");
        }
    }

    /**
     * 获取消息对象所在消息集合中的索引
     * 
     * @param messageId 待修改的消息对象的唯一标识
     */
    private int indexOfMsgId(String messageId) {
        // Linear scan returning the first position whose id equals messageId, or -1 if there is
        // none or the list is empty; for ids [a, b, b] and "b" it returns 1. The argument must be
        // non-null, while list items may have null ids because equals is called on the argument.
        if (messages == null || messages.size() < 1)
            return -1;

        for (int i = 0; i < messages.size(); i++) {
            String tempMessageId = messages.get(i).getMsgId();
            if (messageId.equals(tempMessageId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        // The row count is the shared list's current size, so callers must notify after changing
        // the list or ListView may index past its end.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable: inserting a message shifts every
        // later id by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomInfoHolder customInfoHolder = null;
        LeftVideoHolder leftVideoHolder = null;
        RightVideoHolder rightVideoHolder = null;
        LeftTextHolder leftTextHolder = null;
        LeftImageHolder leftImageHolder = null;
        LeftVoiceHolder leftVoiceHolder = null;
        LeftRecordHolder leftRecordHolder = null;
        RightTextHolder rightTextHolder = null;
        RightImageHolder rightImageHolder = null;
        RightVoiceHolder rightVoiceHolder = null;
        RightRecordHolder rightRecordHolder = null;
        RightMedicalConsultHolder rightMedicalConsultHolder = null;
        LeftMedicalConsultHolder leftMedicalConsultHolder = null;
        LeftShareRecordHolder leftShareRecordHolder = null;
        RightShareRecordHolder rightShareRecordHolder = null;
        RightWebInfoHolder rightWebInfoHolder = null;
        LeftWebInfoHolder leftWebInfoHolder = null;

        // The item is read before the type so both refer to the same list state; the show methods
        // read it again only through this reference and position.
        final MessageItem message = messages.get(position);
        int type = getItemViewType(position);
        View viewItem = convertView;

        // A null convertView means ListView has no recycled row of this type, so a layout is
        // inflated and each init method looks up its child views once and stores the holder as the
        // view's tag.
        if (viewItem == null) {
            switch (type) {
                case 1:
                    leftTextHolder = new LeftTextHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_left_text_item, null);
                    initLeftTextHolder(leftTextHolder, viewItem, message);
                    break;
                case 5:
                    rightTextHolder = new RightTextHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_right_text_item, null);
                    initRightTextHolder(rightTextHolder, viewItem, message);
                    break;
                case 2:
                    leftImageHolder = new LeftImageHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_left_image_item, null);
                    initLeftImageHolder(leftImageHolder, viewItem, message);
                    break;
                case 6:
                    rightImageHolder = new RightImageHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_right_image_item, null);
                    initRightImageHolder(rightImageHolder, viewItem, message);
                    break;
                case 15:
                    leftVideoHolder = new LeftVideoHolder();
                    viewItem = LayoutInflater.from(chatActivity).inflate(R.layout.chating_left_video_item, null);
                    initLeftVideoHolder(leftVideoHolder, viewItem, message);
                    break;
                case 16:
                    rightVideoHolder = new RightVideoHolder();
                    viewItem = LayoutInflater.from(chatActivity).inflate(R.layout.chating_right_video_item, null);
                    initRightVideoHolder(rightVideoHolder, viewItem, message);
                    break;
                case 3:
                    leftVoiceHolder = new LeftVoiceHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_left_voice_item, null);
                    initLeftVoiceHolder(leftVoiceHolder, viewItem, message);
                    break;
                case 7:
                    rightVoiceHolder = new RightVoiceHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_right_voice_item, null);
                    initRightVoiceHolder(rightVoiceHolder, viewItem, message);
                    break;
                case 8:
                    rightRecordHolder = new RightRecordHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_right_record_item, null);
                    initRightRecordHolder(rightRecordHolder, viewItem, message);
                    break;
                case 4:
                    leftRecordHolder = new LeftRecordHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_left_record_item, null);
                    initLeftRecordHolder(leftRecordHolder, viewItem, message);
                    break;
                case 0:
                    customInfoHolder = new CustomInfoHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_custom_info_item, null);
                    initCustomInfoHolder(customInfoHolder, viewItem, message);
                    break;
                case 13:
                    leftMedicalConsultHolder = new LeftMedicalConsultHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_left_medical_consult_item, null);
                    initLeftMedicalConsultHolder(leftMedicalConsultHolder, viewItem, message);
                    break;
                case 14:
                    rightMedicalConsultHolder = new RightMedicalConsultHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_right_medical_consult_item, null);
                    initRightMedicalConsultHolder(rightMedicalConsultHolder, viewItem, message);
                    break;
                case 9:
                    leftShareRecordHolder = new LeftShareRecordHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_left_share_record_item, null);
                    initLeftShareRecordHolder(leftShareRecordHolder, viewItem, message);
                    break;
                case 10:
                    rightShareRecordHolder = new RightShareRecordHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_right_share_record_item, null);
                    initRightShareRecordHolder(rightShareRecordHolder, viewItem, message);
                    break;
                case 11:
                    leftWebInfoHolder = new LeftWebInfoHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_left_web_info_item, null);
                    initLeftWebInfoHolder(leftWebInfoHolder, viewItem, message);
                    break;
                case 12:
                    rightWebInfoHolder = new RightWebInfoHolder();
                    viewItem =
                            LayoutInflater.from(chatActivity).inflate(
                                    R.layout.chating_right_web_info_item, null);
                    initRightWebInfoHolder(rightWebInfoHolder, viewItem, message);
                    break;
            }
        } else {
            // ListView only hands back a convertView produced earlier for the same view type, so
            // the tag here is the holder class the matching init method stored; the cast depends
            // on each type always using one layout and one holder.
            switch (type) {
                case 1:
                    leftTextHolder = (LeftTextHolder) viewItem.getTag();
                    break;
                case 5:
                    rightTextHolder = (RightTextHolder) viewItem.getTag();
                    break;
                case 2:
                    leftImageHolder = (LeftImageHolder) viewItem.getTag();
                    break;
                case 6:
                    rightImageHolder = (RightImageHolder) viewItem.getTag();
                    break;
                case 15:
                    leftVideoHolder = (LeftVideoHolder) viewItem.getTag();
                    break;
                case 16:
                    rightVideoHolder = (RightVideoHolder) viewItem.getTag();
                    break;
                case 3:
                    leftVoiceHolder = (LeftVoiceHolder) viewItem.getTag();
                    break;
                case 7:
                    rightVoiceHolder = (RightVoiceHolder) viewItem.getTag();
                    break;
                case 8:
                    rightRecordHolder = (RightRecordHolder) viewItem.getTag();
                    break;
                case 4:
                    leftRecordHolder = (LeftRecordHolder) viewItem.getTag();
                    break;
                case 0:
                    customInfoHolder = (CustomInfoHolder) viewItem.getTag();
                    break;
                case 13:
                    leftMedicalConsultHolder = (LeftMedicalConsultHolder) viewItem.getTag();
                    break;
                case 14:
                    rightMedicalConsultHolder = (RightMedicalConsultHolder) viewItem.getTag();
                    break;
                case 9:
                    leftShareRecordHolder = (LeftShareRecordHolder) viewItem.getTag();
                    break;
                case 10:
                    rightShareRecordHolder = (RightShareRecordHolder) viewItem.getTag();
                    break;
                case 11:
                    leftWebInfoHolder = (LeftWebInfoHolder) viewItem.getTag();
                    break;
                case 12:
                    rightWebInfoHolder = (RightWebInfoHolder) viewItem.getTag();
                    break;
            }
        }

        // Binding runs on every call, new or recycled, because a recycled row still shows the
        // previous message's text, icons and listeners until the show method overwrites them.
        switch (type) {
            case 4:
                showLeftRecordViewHolder(leftRecordHolder, message, position);
                break;
            case 8:
                showRightRecordViewHolder(rightRecordHolder, message, position);
                break;
            case 7:
                showRightVoiceViewHolder(rightVoiceHolder, message, position);
                break;
            case 6:
                showRightImageViewHolder(rightImageHolder, message, position);
                break;
            case 16:
                showRightVideoViewHolder(rightVideoHolder, message, position);
                break;
            case 1:
                showLeftTextViewHolder(leftTextHolder, message, position);
                break;
            case 5:
                showRightTextViewHolder(rightTextHolder, message, position);
                break;
            case 3:
                showLeftVoiceViewHolder(leftVoiceHolder, message, position);
                break;
            case 2:
                showLeftImageViewHolder(leftImageHolder, message, position);
                break;
            case 15:
                showLeftVideoViewHolder(leftVideoHolder, message, position);
                break;
            case 0:
                showCustomInfoHolder(customInfoHolder, message, position);
                break;
            case 13:
                showLeftMedicalConsultHolder(leftMedicalConsultHolder, message, position);
                break;
            case 14:
                showRightMedicalConsultHolder(rightMedicalConsultHolder, message, position);
                break;
            case 9:
                showLeftShareRecordHolder(leftShareRecordHolder, message, position);
                break;
            case 10:
                showRightShareRecordHolder(rightShareRecordHolder, message, position);
                break;
            case 11:
                showLeftWebInfoHolder(leftWebInfoHolder, message, position);
                break;
            case 12:
                showRightWebInfoHolder(rightWebInfoHolder, message, position);
                break;
        }
        return viewItem;
    }

    /**
     * 医疗资讯（右边）
     * 
     * @param rightMedicalConsultHolder
     * @param message
     * @param position
     */
    private void showRightMedicalConsultHolder(
            RightMedicalConsultHolder rightMedicalConsultHolder, final MessageItem message, int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String identify = message.getIdentify();
        String recordMessage = message.getRecordMessage();
        ConsultBean consultBean = JsonUtil.fromJson(recordMessage, ConsultBean.class);
        String title = "";
        String imgUrl = "";
        if (consultBean != null) {
            title = consultBean.getTitle();
            imgUrl = consultBean.getImgUrl();
        }

        ViewUtils.setText(rightMedicalConsultHolder.timeView, timeString);
        ViewUtils.setText(rightMedicalConsultHolder.urlView, title);
        ViewUtils.loadImage(imgUrl, rightMedicalConsultHolder.imageView, R.drawable.annet_chat_male);

        setSelfFace(message, rightMedicalConsultHolder.faceView);

        // Same send-state mapping as updateSendStatus writes: 0 means failed and shows only the
        // fail icon, 1 means sending and shows only the progress bar, anything else shows neither.
        int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            // 发送失败
            rightMedicalConsultHolder.failIcon.setVisibility(View.VISIBLE);
            rightMedicalConsultHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            // 正在发送
            rightMedicalConsultHolder.failIcon.setVisibility(View.GONE);
            rightMedicalConsultHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // 已发送
            rightMedicalConsultHolder.failIcon.setVisibility(View.GONE);
            rightMedicalConsultHolder.progressBar.setVisibility(View.GONE);
        }

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            rightMedicalConsultHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            rightMedicalConsultHolder.timeView.setVisibility(View.GONE);
        }

        // 发送失败图标的点击事件
        rightMedicalConsultHolder.failIcon.setOnClickListener(c -> resendMessage(message));

        // 整个自定义View的点击事件
        rightMedicalConsultHolder.bodyLayout.setOnClickListener(c -> openMedicalNews(consultBean));
    }

    /**
     * 打开医疗资讯
     * 
     * @param consultBean
     */
    private void openMedicalNews(ConsultBean consultBean) {
        // The page is opened with the bean's url under the fixed title 医疗资讯; a null bean, from
        // unparseable payload, makes the tap do nothing.
        if (consultBean != null) {
            String url = consultBean.getUrl();
            X5WebViewActivity.start(chatActivity, url, "医疗资讯");
        }
    }

    /**
     * 医疗资讯（左边）
     * 
     * @param leftMedicalConsultHolder
     * @param message
     * @param position
     */
    private void showLeftMedicalConsultHolder(LeftMedicalConsultHolder leftMedicalConsultHolder,
            final MessageItem message, int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String msgName = message.getMsgName();
        String headIconUrl = message.getHeadIconUrl();
        String identify = message.getIdentify();
        String recordMessage = message.getRecordMessage();
        // Name comes from the message's own name, else the profile cache, else the raw user id;
        // setMessageFaceName may still override it with a consultation member or user card name.
        String name = getNameByUserId(identify, msgName);

        ConsultBean consultBean = JsonUtil.fromJson(recordMessage, ConsultBean.class);
        String title = "";
        String imgUrl = "";
        if (consultBean != null) {
            title = consultBean.getTitle();
            imgUrl = consultBean.getImgUrl();
        }

        // The time text is always set even when isShowTime later hides the view, so toggling
        // visibility never shows an older message's time.
        ViewUtils.setText(leftMedicalConsultHolder.timeView, timeString);
        ViewUtils.setText(leftMedicalConsultHolder.urlView, title);
        ViewUtils.loadImage(imgUrl, leftMedicalConsultHolder.imageView, R.drawable.annet_chat_male);

        setMessageFaceName(message, name, headIconUrl, leftMedicalConsultHolder.faceView,
                leftMedicalConsultHolder.nameView);

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            leftMedicalConsultHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            leftMedicalConsultHolder.timeView.setVisibility(View.GONE);
        }

        // 整个自定义View的点击事件
        leftMedicalConsultHolder.bodyLayout.setOnClickListener(c -> openMedicalNews(consultBean));

        // 头像点击事件
        leftMedicalConsultHolder.faceView.setOnClickListener(c -> goToUserDetail(message));
    }

    /**
     * Caches the sent news card's views, including the fail icon and progress bar that only
     * outgoing rows have; the tag is what getView casts back when this row is recycled.
     */
    private void initRightMedicalConsultHolder(RightMedicalConsultHolder rightMedicalConsultHolder, View viewItem,
            MessageItem message) {
        rightMedicalConsultHolder.timeView = viewItem.findViewById(R.id.tv_time);
        rightMedicalConsultHolder.faceView = viewItem.findViewById(R.id.iv_msg_face);
        rightMedicalConsultHolder.urlView = viewItem.findViewById(R.id.tv_msg_url);
        rightMedicalConsultHolder.imageView = viewItem.findViewById(R.id.iv_msg_image);
        rightMedicalConsultHolder.bodyLayout = viewItem.findViewById(R.id.ll_message_body);
        rightMedicalConsultHolder.failIcon = viewItem.findViewById(R.id.iv_fail);
        rightMedicalConsultHolder.progressBar = viewItem.findViewById(R.id.pb_progress);
        viewItem.setTag(rightMedicalConsultHolder);
    }

    /**
     * Incoming variant: it adds a name view and has no send-state views, matching the fields that
     * showLeftMedicalConsultHolder reads.
     */
    private void initLeftMedicalConsultHolder(LeftMedicalConsultHolder leftMedicalConsultHolder, View viewItem,
            MessageItem message) {
        leftMedicalConsultHolder.timeView = viewItem.findViewById(R.id.tv_time);
        leftMedicalConsultHolder.nameView = viewItem.findViewById(R.id.tv_msg_name);
        leftMedicalConsultHolder.faceView = viewItem.findViewById(R.id.iv_msg_face);
        leftMedicalConsultHolder.urlView = viewItem.findViewById(R.id.tv_msg_url);
        leftMedicalConsultHolder.imageView = viewItem.findViewById(R.id.iv_msg_image);
        leftMedicalConsultHolder.bodyLayout = viewItem.findViewById(R.id.ll_message_body);
        viewItem.setTag(leftMedicalConsultHolder);
    }

    /**
     * The view ids are the ones shared by the text rows, so the web-info layouts must contain
     * tv_msg_text and ll_message_body under those same ids.
     */
    private void initLeftWebInfoHolder(LeftWebInfoHolder leftWebInfoHolder, View viewItem, MessageItem message) {
        leftWebInfoHolder.timeView = (TextView) viewItem.findViewById(R.id.tv_time);
        leftWebInfoHolder.faceView = (ImageView) viewItem.findViewById(R.id.iv_msg_face);
        leftWebInfoHolder.textView = (TextView) viewItem.findViewById(R.id.tv_msg_text);
        leftWebInfoHolder.nameView = (TextView) viewItem.findViewById(R.id.tv_msg_name);
        leftWebInfoHolder.bodyLayout = viewItem.findViewById(R.id.ll_message_body);
        viewItem.setTag(leftWebInfoHolder);
    }

    /**
     * The body is a RelativeLayout here, unlike the LinearLayout of the text rows, so the layout
     * file's root type for ll_message_body must stay compatible with RightWebInfoHolder's field.
     */
    private void initRightWebInfoHolder(RightWebInfoHolder rightWebInfoHolder, View viewItem, MessageItem message) {
        // 时间
        rightWebInfoHolder.timeView = (TextView) viewItem.findViewById(R.id.tv_time);
        // 头像
        rightWebInfoHolder.faceView = (ImageView) viewItem.findViewById(R.id.iv_msg_face);
        rightWebInfoHolder.textView = (TextView) viewItem.findViewById(R.id.tv_msg_text);
        rightWebInfoHolder.bodyLayout = viewItem.findViewById(R.id.ll_message_body);
        rightWebInfoHolder.failIcon = viewItem.findViewById(R.id.iv_fail);
        rightWebInfoHolder.progressBar = viewItem.findViewById(R.id.pb_progress);

        viewItem.setTag(rightWebInfoHolder);
    }

    /**
     * Received web-info row. The message text is not shown anywhere; it is used only as the URL
     * the body opens in X5WebViewActivity under the fixed title 云取片.
     */
    private void showLeftWebInfoHolder(LeftWebInfoHolder leftWebInfoHolder, final MessageItem message, int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String msgName = message.getMsgName();
        String headIconUrl = message.getHeadIconUrl();
        String textString = message.getMessage();
        String identify = message.getIdentify();
        String name = getNameByUserId(identify, msgName);

        ViewUtils.setText(leftWebInfoHolder.timeView, timeString);
        setMessageFaceName(message, name, headIconUrl, leftWebInfoHolder.faceView, leftWebInfoHolder.nameView);

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            leftWebInfoHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            leftWebInfoHolder.timeView.setVisibility(View.GONE);
        }

        leftWebInfoHolder.faceView.setOnClickListener(c -> goToUserDetail(message));
        // textString is read once at bind time, so the tap opens the URL of the message this row
        // showed when it was last bound.
        leftWebInfoHolder.bodyLayout.setOnClickListener(c -> X5WebViewActivity.start(chatActivity, textString, "云取片"));
    }

    /**
     * Sent web-info row: same URL handling as the left one, plus the send-state icons and a resend
     * action on the fail icon.
     */
    private void showRightWebInfoHolder(RightWebInfoHolder rightWebInfoHolder, final MessageItem message, int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String headIconUrl = message.getHeadIconUrl();
        String textString = message.getMessage();
        String identify = message.getIdentify();
        ViewUtils.setText(rightWebInfoHolder.timeView, timeString);

        // 头像
        setSelfFace(message, rightWebInfoHolder.faceView);

        // Values outside 0 and 1 count as sent, so an unrecognised status hides both the fail icon
        // and the progress bar.
        int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            // 发送失败
            rightWebInfoHolder.failIcon.setVisibility(View.VISIBLE);
            rightWebInfoHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            // 正在发送
            rightWebInfoHolder.failIcon.setVisibility(View.GONE);
            rightWebInfoHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // 已发送
            rightWebInfoHolder.failIcon.setVisibility(View.GONE);
            rightWebInfoHolder.progressBar.setVisibility(View.GONE);
        }

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            rightWebInfoHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            rightWebInfoHolder.timeView.setVisibility(View.GONE);
        }

        // 发送失败图标的点击事件
        rightWebInfoHolder.failIcon.setOnClickListener(c -> resendMessage(message));
        rightWebInfoHolder.bodyLayout.setOnClickListener(c -> X5WebViewActivity.start(chatActivity, textString, "云取片"));
    }

    /**
     * Looks up the shared-record card views; patientNameView holds the patient's name while
     * nameView holds the sender's name, two separate text views in the incoming layout.
     */
    private void initLeftShareRecordHolder(LeftShareRecordHolder leftShareRecordHolder, View viewItem,
            MessageItem message) {
        leftShareRecordHolder.timeView = (TextView) viewItem.findViewById(R.id.tv_time);
        leftShareRecordHolder.nameView = (TextView) viewItem.findViewById(R.id.tv_msg_name);
        leftShareRecordHolder.faceView = (ImageView) viewItem.findViewById(R.id.iv_msg_face);
        leftShareRecordHolder.boxLayout = (RelativeLayout) viewItem.findViewById(R.id.rl_share_record_msg_box);
        leftShareRecordHolder.patientNameView = (TextView) viewItem.findViewById(R.id.tv_record_name);
        leftShareRecordHolder.bedNumView = (TextView) viewItem.findViewById(R.id.tv_record_bed_num);
        leftShareRecordHolder.ageView = (TextView) viewItem.findViewById(R.id.tv_record_age);
        leftShareRecordHolder.genderIcon = (ImageView) viewItem.findViewById(R.id.iv_record_gender);
        leftShareRecordHolder.deptView = (TextView) viewItem.findViewById(R.id.tv_record_dept);
        leftShareRecordHolder.inHospitalNoView = (TextView) viewItem.findViewById(R.id.tv_record_in_hospital_no);
        leftShareRecordHolder.orgNameView = (TextView) viewItem.findViewById(R.id.tv_record_orgName);

        viewItem.setTag(leftShareRecordHolder);
    }

    /**
     * The outgoing card has no sender name, so its nameView is the patient-name field
     * (tv_record_name), unlike the incoming holder where nameView is the sender.
     */
    private void initRightShareRecordHolder(RightShareRecordHolder rightShareRecordHolder, View viewItem,
            MessageItem message) {
        // 时间
        rightShareRecordHolder.timeView = (TextView) viewItem.findViewById(R.id.tv_time);
        // 头像
        rightShareRecordHolder.faceView = (ImageView) viewItem.findViewById(R.id.iv_msg_face);
        rightShareRecordHolder.boxLayout = (RelativeLayout) viewItem.findViewById(R.id.rl_share_record_msg_box);
        rightShareRecordHolder.nameView = (TextView) viewItem.findViewById(R.id.tv_record_name);
        rightShareRecordHolder.bedNumView = (TextView) viewItem.findViewById(R.id.tv_record_bed_num);
        rightShareRecordHolder.ageView = (TextView) viewItem.findViewById(R.id.tv_record_age);
        rightShareRecordHolder.genderIcon = (ImageView) viewItem.findViewById(R.id.iv_record_gender);
        rightShareRecordHolder.deptView = (TextView) viewItem.findViewById(R.id.tv_record_dept);
        rightShareRecordHolder.inHospitalNoView = (TextView) viewItem.findViewById(R.id.tv_record_in_hospital_no);
        rightShareRecordHolder.orgNameView = (TextView) viewItem.findViewById(R.id.tv_record_orgName);
        rightShareRecordHolder.failIcon = viewItem.findViewById(R.id.iv_fail);
        rightShareRecordHolder.progressBar = viewItem.findViewById(R.id.pb_progress);

        viewItem.setTag(rightShareRecordHolder);
    }

    /**
     * Incoming shared-record card. The payload is parsed into ShareRecordBean; when parsing yields
     * null the method returns after setting the time, so no card fields, face, name or listeners
     * are bound for that message.
     */
    private void showLeftShareRecordHolder(LeftShareRecordHolder leftShareRecordHolder, final MessageItem message,
            int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String msgName = message.getMsgName();
        String headIconUrl = message.getHeadIconUrl();
        String identify = message.getIdentify();
        String name = getNameByUserId(identify, msgName);

        ViewUtils.setText(leftShareRecordHolder.timeView, timeString);
        final ShareRecordBean shareRecordBean = JsonUtil.fromJson(message.getRecordMessage(), ShareRecordBean.class);
        if (shareRecordBean == null) {
            return;
        }

        // 名字
        ViewUtils.setText(leftShareRecordHolder.timeView, timeString);
        ViewUtils.setText(leftShareRecordHolder.patientNameView, shareRecordBean.getName());

        // 床位号
        String bedNum = shareRecordBean.getBedNum();
        ViewUtils.setText(leftShareRecordHolder.bedNumView, bedNum);

        // 性别
        leftShareRecordHolder.genderIcon.setImageResource(
                "1".equals(shareRecordBean.getGender()) ? R.drawable.annet_list_male : R.drawable.annet_list_female);

        // 年龄
        ViewUtils.setText(leftShareRecordHolder.ageView, shareRecordBean.getAge());

        // 科室
        ViewUtils.setText(leftShareRecordHolder.deptView, shareRecordBean.getDeptName());

        // 患者编号
        if ("1".equals(shareRecordBean.getTreattype())) {
            ViewUtils.setText(leftShareRecordHolder.inHospitalNoView,
                    StringUtil.getString(R.string.outpatient_service_name) + shareRecordBean.getPatientNo());
        } else {
            ViewUtils.setText(leftShareRecordHolder.inHospitalNoView,
                    StringUtil.getString(R.string.patient_sno_name) + shareRecordBean.getPatientNo());
        }

        // 医院名称
        String orgName = shareRecordBean.getOrgName();
        // The organisation name is written only when non-empty; treat type 2, parsed as an int,
        // appends the on_hospital_record string, e.g. an org name plus that suffix for an
        // inpatient share.
        if (!StringUtil.isEmpty(shareRecordBean.getOrgName())) {
            if (2 == StringUtil.parseInt(shareRecordBean.getTreattype())) {
                // 类型为2时在医院名称后追加住院记录标识
                orgName = orgName + chatActivity.getResources().getString(R.string.on_hospital_record);
            }
            ViewUtils.setText(leftShareRecordHolder.orgNameView, orgName);
        }

        // Face and name are set after the card fields, so a failed parse above skips them too.
        setMessageFaceName(message, name, headIconUrl, leftShareRecordHolder.faceView, leftShareRecordHolder.nameView);
        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            leftShareRecordHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            leftShareRecordHolder.timeView.setVisibility(View.GONE);
        }

        // 头像点击事件
        leftShareRecordHolder.faceView.setOnClickListener(c -> goToUserDetail(message));
        // 分享的病历点击事件
        leftShareRecordHolder.boxLayout.setOnClickListener(c -> openSharedRecord(message));
        // 分享的病历长按事件
        leftShareRecordHolder.boxLayout.setOnLongClickListener(c -> {
            // Category 0 routes a forward request to transmitRecordToHospital; showTransmitPopup
            // always returns true, so the long press is consumed and no click follows it.
            boolean result = showTransmitPopup(message, 0);
            return result;
        });
    }

    /**
     * Outgoing shared-record card. Parsing happens first and a null bean returns before anything
     * is set, the time included, so no views are updated for unparseable payloads.
     */
    private void showRightShareRecordHolder(RightShareRecordHolder rightShareRecordHolder, final MessageItem message,
            int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        final ShareRecordBean shareRecordBean = JsonUtil.fromJson(message.getRecordMessage(), ShareRecordBean.class);
        if (shareRecordBean == null) {
            return;
        }

        // 时间
        ViewUtils.setText(rightShareRecordHolder.timeView, timeString);

        // 名字
        ViewUtils.setText(rightShareRecordHolder.nameView, shareRecordBean.getName());

        // 床位号
        String bedNum = shareRecordBean.getBedNum();
        ViewUtils.setText(rightShareRecordHolder.bedNumView, bedNum);

        // 性别
        rightShareRecordHolder.genderIcon.setImageResource(
                "1".equals(shareRecordBean.getGender()) ? R.drawable.annet_list_male : R.drawable.annet_list_female);

        // 年龄
        ViewUtils.setText(rightShareRecordHolder.ageView, shareRecordBean.getAge());

        // 科室
        ViewUtils.setText(rightShareRecordHolder.deptView, shareRecordBean.getDeptName());

        // 患者编号
        if ("1".equals(shareRecordBean.getTreattype())) {
            ViewUtils.setText(rightShareRecordHolder.inHospitalNoView,
                    StringUtil.getString(R.string.outpatient_service_name) + shareRecordBean.getPatientNo());
        } else {
            ViewUtils.setText(rightShareRecordHolder.inHospitalNoView,
                    StringUtil.getString(R.string.patient_sno_name) + shareRecordBean.getPatientNo());
        }

        // 医院名称
        String orgName = shareRecordBean.getOrgName();
        // Same organisation rule as the incoming card: nothing is written when the name is empty,
        // and treat type 2 appends the on_hospital_record suffix.
        if (!StringUtil.isEmpty(shareRecordBean.getOrgName())) {
            if (2 == StringUtil.parseInt(shareRecordBean.getTreattype())) {
                // 类型为2时在医院名称后追加住院记录标识
                orgName = orgName + chatActivity.getResources().getString(R.string.on_hospital_record);
            }
            ViewUtils.setText(rightShareRecordHolder.orgNameView, orgName);
        }

        // 头像
        setSelfFace(message, rightShareRecordHolder.faceView);

        // Send state drawn from the item's flag, which resendMessage sets to 1 before resending so
        // the progress bar appears at once.
        int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            // 发送失败
            rightShareRecordHolder.failIcon.setVisibility(View.VISIBLE);
            rightShareRecordHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            // 正在发送
            rightShareRecordHolder.failIcon.setVisibility(View.GONE);
            rightShareRecordHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // 已发送
            rightShareRecordHolder.failIcon.setVisibility(View.GONE);
            rightShareRecordHolder.progressBar.setVisibility(View.GONE);
        }

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            rightShareRecordHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            rightShareRecordHolder.timeView.setVisibility(View.GONE);
        }

        // 发送失败图标点击事件
        rightShareRecordHolder.failIcon.setOnClickListener(c -> resendMessage(message));
        // 分享的病历点击事件
        rightShareRecordHolder.boxLayout.setOnClickListener(c -> openSharedRecord(message));
        // 分享的病历长按事件
        rightShareRecordHolder.boxLayout.setOnLongClickListener(c -> {
            // Long press offers forwarding of the shared record (category 0), the same action as
            // on the incoming card.
            boolean result = showTransmitPopup(message, 0);
            return result;
        });
    }

    /**
     * 打开分享病历
     */
    private void openSharedRecord(MessageItem message) {
        // Opens a shared patient record in ConsultationMedicalMainActivity. The payload is parsed
        // again from the message rather than captured at bind time, then checked for expiry, a
        // non-empty patient token and organisation permission, in that order; any failed check
        // stops before an activity starts.
        final ShareRecordBean shareRecordBean = JsonUtil.fromJson(message.getRecordMessage(), ShareRecordBean.class);
        if (shareRecordBean == null) {
            return;
        }

        long createTime = StringUtil.parseLong(shareRecordBean.getCreateTime());
        long powerTime = StringUtil.parseLong(shareRecordBean.getPowerTime());
        // Expiry applies only when both times are non-zero. Example: createTime 1,000,000,000,000
        // and powerTime 3,600,000 with the clock at 1,000,003,700,000 give an age of 3,700,000,
        // which exceeds 3,600,000, so the record is reported expired and not opened.
        if (createTime != 0 && powerTime != 0 && System.currentTimeMillis() - createTime > powerTime) {
            ToastUtil.show("病历已过期");
            return;
        }

        String patientToken = shareRecordBean.getPatientToken();
        // The token must be non-empty before anything is tracked or built, since it becomes both
        // the consultation id and the token below.
        if (StringUtil.isEmpty(patientToken)) {
            LogUtil.log("查看的分享病历Token为空！");
            return;
        }
        ActionTracker.track(24);

        String patientSno = shareRecordBean.getPatientSno();
        String name = shareRecordBean.getName();
        String age = shareRecordBean.getAge();
        String bedNum = shareRecordBean.getBedNum();
        String deptName = shareRecordBean.getDeptName();
        String deptCode = shareRecordBean.getDeptCode();
        String cdsVersion = shareRecordBean.getCdsVersion();
        String orgCode = shareRecordBean.getOrgCode();
        String orgIP = shareRecordBean.getOrgIP();
        String orgPort = shareRecordBean.getOrgPort();
        String token = shareRecordBean.getPatientToken();
        String vpnIP = shareRecordBean.getVpnIp();
        String vpnPassword = shareRecordBean.getVpnPassword();
        String vpnPort = shareRecordBean.getVpnPort();
        String vpnUsername = shareRecordBean.getVpnUser();
        boolean isVpn = shareRecordBean.getIsVpn();

        // The share is converted into a Consultation, the object ConsultationMedicalMainActivity
        // receives under the "consultation" extra; the token fills both the consultation id and
        // the token, the VPN flag becomes "1" or "0", and the session id comes from the message,
        // not the record.
        Consultation consultation = new Consultation();
        consultation.setConsultationId(token);
        consultation.setPatientSnoType(shareRecordBean.getTreattype());
        consultation.setPatientSno(patientSno);
        consultation.setPatientName(name);
        consultation.setPatientAge(age);
        consultation.setPatientBedNo(bedNum);
        consultation.setPatientDepartment(deptName);
        consultation.setPatientDeptCode(deptCode);
        consultation.setIsVpn(isVpn ? "1" : "0");
        consultation.setVpnIp(vpnIP);
        consultation.setVpnPassword(vpnPassword);
        consultation.setVpnPort(vpnPort);
        consultation.setVpnUser(vpnUsername);
        consultation.setCdsVersion(cdsVersion);
        consultation.setSessionId(message.getSessionId());
        consultation.setOrgCode(orgCode);
        consultation.setOrgIP(orgIP);
        consultation.setOrgPort(orgPort);
        consultation.setToken(token);
        // In-same-screen is set to the fixed value 3 and consultationMode to 1 below; both are
        // passed as they stand to the opened activity.
        consultation.setInSameScreen(3);

        Intent intent = new Intent(chatActivity, ConsultationMedicalMainActivity.class);
        intent.putExtra("consultationMode", 1);
        intent.putExtra("consultation", consultation);

        //由会诊信息构建医院信息
        final NewHospitalBean hospital = new NewHospitalBean(consultation);
        intent.putExtra("hospital",hospital);

        // The activity starts only when the user holds permission for the record's organisation
        // code; otherwise the org name is logged and the send_record_error string is shown as a
        // toast.
        if(OrgPermissionChecker.hasPermission(orgCode)) {
            chatActivity.startActivity(intent);
        } else {
            LogUtil.log("您没有“" + shareRecordBean.getOrgName() + "”的病历权限！");
            ToastUtil.show(chatActivity.getResources().getString(R.string.send_record_error));
        }
    }

    /**
     * Custom info rows have only a text and a time view; there is no face, name or send state for
     * system-style messages.
     */
    private void initCustomInfoHolder(CustomInfoHolder customInfoHolder, View viewItem, MessageItem message) {
        customInfoHolder.textView = (TextView) viewItem.findViewById(R.id.tv_custom_info);
        customInfoHolder.timeView = viewItem.findViewById(R.id.tv_time);
        viewItem.setTag(customInfoHolder);
    }

    /**
     * Renders system-style messages (types 7, 9, 12 and unmatched types) as HTML text. Type 12 is
     * first rewritten into an appointment-change sentence; the text then goes through
     * Html.fromHtml with HtmlTagHandler, and audio/video messages get validity reporting and a
     * tap-to-reinvite action.
     */
    private void showCustomInfoHolder(CustomInfoHolder customInfoHolder, final MessageItem message, int position) {
        String textString = message.getMessage();
        final int msgType = message.getMsgType();
        // 修改会诊预约时间
        AppointmentTimeBean appointmentTimeBean = 12 == msgType ? JsonUtil.fromJson(message.getRecordMessage(),
                AppointmentTimeBean.class) : null;
        if (appointmentTimeBean != null) {
            // dateClock is parsed as a long and formatted with DateUtil.formatDateTime into the
            // time shown at the end of the sentence.
            long dateClock = StringUtil.parseLong(appointmentTimeBean.getDateClock());
            String timeStr = DateUtil.formatDateTime(dateClock);

            // 在会诊群组成员列表搜索该用户昵称
            String nickName = "";
            String senderId = message.getIdentify();
            // The loop has no break, so if several members share the sender id the last one's name
            // wins; when the converted list is empty the method returns here and nothing in the
            // row is updated.
            if (this.consultationMembers != null && this.consultationMembers.size() > 0) {
                List<TIMUserProfileBean> profileBeanList = ProfileConverter.toProfileBeans(this.consultationMembers);
                if (profileBeanList == null || profileBeanList.size() < 1)
                    return;
                for (TIMUserProfileBean profileBean : profileBeanList) {
                    String identity = profileBean.getIdentifier();
                    if (identity.equals(senderId)) {
                        nickName = profileBean.getName();
                    }
                }
            }
            // When no member matched, the name stored on the message is used instead.
            if (StringUtil.isEmpty(nickName)) {
                nickName = message.getMsgName();
            }

            // Own messages are attributed to 你; received ones use the nickname found above, giving
            // text such as a member's nickname followed by 修改了会诊预约时间： and the formatted time.
            String authorName = "你";
            if (message.isComMeg()) {
                authorName = nickName;
            }

            textString = authorName + "修改了会诊预约时间：" + timeStr;
        }
        // Renaming font tags means Html.fromHtml no longer recognises them and passes them to
        // HtmlTagHandler; replaceAll also changes the word font anywhere else in the text.
        textString = textString.replaceAll("font", "AnnetHtmlFont");
        Html.ImageGetter imgGetter = null;
        customInfoHolder.textView.setText(Html.fromHtml(textString, imgGetter, new HtmlTagHandler()));
        String timeString = DateUtil.formatTime(message.getDate());
        ViewUtils.setText(customInfoHolder.timeView, timeString);

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            customInfoHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            customInfoHolder.timeView.setVisibility(View.GONE);
        }

        {
            // 音视频消息已失效时交由消息存储处理
            if (!message.getAvMsg().getAvRoomId().equals("")) {
                if (!message.getAvMsg().getAvMsgIsValid()) {
                    messageStore.onAvMessageInvalid(message.getSessionId());
                }
            }
            // The click listener is reset on each bind; it starts ReinviteActivity only for
            // messages carrying a room id, so taps on other custom info do nothing.
            customInfoHolder.textView.setOnClickListener(c -> {
                //重呼
                if (!message.getAvMsg().getAvRoomId().equals("")) {
                    ReinviteActivity.start(message);
                }
            });
        }
    }

    /**
     * 病历（右边）
     * 
     * @param rightRecordHolder
     * @param message
     * @param position
     */
    private void showRightRecordViewHolder(RightRecordHolder rightRecordHolder, final MessageItem message,
            int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String headIconUrl = message.getHeadIconUrl();
        String identify = message.getIdentify();
        String title = message.getRecordTitle();
        String feeString = message.getRecordFee();

        String recordMessage = message.getRecordMessage();
        CustomRecordBean customRecordBean = JsonUtil.fromJson(recordMessage, CustomRecordBean.class);
        if (customRecordBean == null) {
            LogUtil.log("showRightRecordViewHolder ---- customRecordBean == null");
        } else {
            title = customRecordBean.getPatientName();
        }

        // Example: patient name set gives that name plus the ones_record string; an empty or null
        // title gives the case_history string alone.
        title = StringUtil.isEmpty(title) ? StringUtil.getString(R.string.case_history) : title + StringUtil.getString(R.string.ones_record);

        ViewUtils.setText(rightRecordHolder.timeView, timeString);
        ViewUtils.setText(rightRecordHolder.titleView, title);
        // Only an empty fee or the exact string "0" hides the fee; INVISIBLE keeps the space in
        // the layout so the card size does not change between free and paid records.
        if (StringUtil.isEmpty(feeString) || "0".equals(feeString)) {
            rightRecordHolder.feeView.setVisibility(View.INVISIBLE);
            rightRecordHolder.coinIcon.setVisibility(View.INVISIBLE);
        } else {
            rightRecordHolder.feeView.setVisibility(View.VISIBLE);
            rightRecordHolder.coinIcon.setVisibility(View.VISIBLE);
            ViewUtils.setText(rightRecordHolder.feeView, "￥" + StringUtil.formatMoney(feeString));
        }

        // 头像
        setSelfFace(message, rightRecordHolder.faceView);

        int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            // 发送失败
            rightRecordHolder.failIcon.setVisibility(View.VISIBLE);
            rightRecordHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            // 正在发送
            rightRecordHolder.failIcon.setVisibility(View.GONE);
            rightRecordHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // 已发送
            rightRecordHolder.failIcon.setVisibility(View.GONE);
            rightRecordHolder.progressBar.setVisibility(View.GONE);
        }

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            rightRecordHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            rightRecordHolder.timeView.setVisibility(View.GONE);
        }

        // 发送失败图标点击事件
        rightRecordHolder.failIcon.setOnClickListener(c -> resendMessage(message));
        // 病历点击事件
        rightRecordHolder.boxLayout.setOnClickListener(c -> openMedicalRecord(message));
        // 病历长按事件
        rightRecordHolder.boxLayout.setOnLongClickListener(c -> {
            boolean result = showTransmitPopup(message, 1);
            return result;
        });
    }

    /**是否显示时间*/
    private boolean isShowTime(MessageItem message, int position) {
        boolean isShowTime = true;
        if (position == 0) {
            // 第一条消息：群聊不显示
            int chatType = message.getChatType();
            if (chatType == 2) {
                isShowTime = false;
            }
        } else if (1 == position && 7 == message.getMsgType()) {
            isShowTime = true;
        } else {
            // 与上一条消息间隔超过三分钟才显示
            MessageItem lastMessage = (MessageItem) getItem(position - 1);
            long intervalTime = message.getDate() - lastMessage.getDate();
            // 3600000 / 20 is 180,000 ms, three minutes. Example: dates 10:00:00 and 10:02:59
            // differ by 179,000 ms and hide the time; 10:03:00 differs by exactly 180,000 and
            // shows it. A negative interval, from out-of-order dates, hides it.
            if (intervalTime >= 3600000 / 20) {
                isShowTime = true;
            } else {
                isShowTime = false;
            }
        }
        return isShowTime;
    }

    /**
     * Sent voice row. Duration text is only updated when the message has a local file path; a
     * duration of 0 hides the label, and the body tap plays the file through the shared player.
     */
    private void showRightVoiceViewHolder(RightVoiceHolder rightVoiceHolder, final MessageItem message, int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String headIconUrl = message.getHeadIconUrl();
        String identify = message.getIdentify();
        String headPath = message.getMessageLocal();

        ViewUtils.setText(rightVoiceHolder.timeView, timeString);

        if (!StringUtil.isEmpty(headPath)) {
            int voiceTimeInt = message.getVoiceTime();
            ViewUtils.setText(rightVoiceHolder.voiceTimeView, voiceTimeInt + "s");
            // GONE here, unlike INVISIBLE in the received row, so a zero-length sent clip
            // collapses its duration space.
            rightVoiceHolder.voiceTimeView.setVisibility(voiceTimeInt == 0 ? View.GONE : View.VISIBLE);
        }

        // 头像
        setSelfFace(message, rightVoiceHolder.faceView);

        int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            // 发送失败
            rightVoiceHolder.failIcon.setVisibility(View.VISIBLE);
            rightVoiceHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            // 正在发送
            rightVoiceHolder.failIcon.setVisibility(View.GONE);
            rightVoiceHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // 已发送
            rightVoiceHolder.failIcon.setVisibility(View.GONE);
            rightVoiceHolder.progressBar.setVisibility(View.GONE);
        }

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            rightVoiceHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            rightVoiceHolder.timeView.setVisibility(View.GONE);
        }

        rightVoiceHolder.bodyLayout.setOnClickListener(c -> playRightVoice(rightVoiceHolder, message));
        rightVoiceHolder.failIcon.setOnClickListener(c -> resendMessage(message));
    }

    /**
     * Videos play from the local path only; an empty path shows a toast instead of opening
     * PlayerActivity.
     */
    private void playVideo(final MessageItem message) {
        String path = message.getMessageLocal();
        if (StringUtil.isEmpty(path)) {
            ToastUtil.show("视频不存在");
        } else {
            // 跳转视频播放界面
            PlayerActivity.start(chatActivity, path);
        }
    }

    /**
     * Received video row. The local path is loaded as the thumbnail with the play drawable as
     * placeholder, and status 1 on an incoming video is treated as still downloading.
     */
    private void showLeftVideoViewHolder(LeftVideoHolder leftVideoHolder, final MessageItem message, int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String msgName = message.getMsgName();
        String headIconUrl = message.getHeadIconUrl();
        String identify = message.getIdentify();
        String name = getNameByUserId(identify, msgName);
        String localPath = message.getMessageLocal();

        ViewUtils.setText(leftVideoHolder.timeView, timeString);
        ViewUtils.loadImage(localPath, leftVideoHolder.imageView, R.drawable.annet_btn_vedio_play_white_line);
        // The play icon switches to the loading drawable while status is 1 and back to the play
        // drawable otherwise, so a recycled row never keeps another message's icon.
        if (message.getIsSuccessSend() == 1) {
            leftVideoHolder.playIcon.setImageResource(R.drawable.loading_git);
        } else {
            leftVideoHolder.playIcon.setImageResource(R.drawable.annet_btn_vedio_play_white_line);
        }

        setMessageFaceName(message, name, headIconUrl, leftVideoHolder.faceView, leftVideoHolder.nameView);

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            leftVideoHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            leftVideoHolder.timeView.setVisibility(View.GONE);
        }

        // The status is read at tap time, not bind time, so a tap after the download flag changes
        // plays the video even if the row was not redrawn.
        leftVideoHolder.imageView.setOnClickListener(view -> {
            if (message.getIsSuccessSend() == 1) {
                ToastUtil.show("视频下载中，请稍后");
            } else {
                playVideo(message);
            }
        });

        // 头像点击事件
        leftVideoHolder.faceView.setOnClickListener(c -> goToUserDetail(message));
    }

    /**
     * Received image row. The local path is loaded as the thumbnail; the tap uses the remote
     * source URL in showBigImage, which returns without opening anything when that URL is empty.
     */
    private void showLeftImageViewHolder(LeftImageHolder leftImageHolder, final MessageItem message, int position) {
        // 时间
        String timeString = DateUtil.formatTime(message.getDate());
        String msgName = message.getMsgName();
        String headIconUrl = message.getHeadIconUrl();
        String identify = message.getIdentify();
        String name = getNameByUserId(identify, msgName);
        String localPath = message.getMessageLocal();

        ViewUtils.setText(leftImageHolder.timeView, timeString);
        ViewUtils.loadImage(localPath, leftImageHolder.imageView, R.drawable.annet_chat_male);

        setMessageFaceName(message, name, headIconUrl, leftImageHolder.faceView, leftImageHolder.nameView);

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            leftImageHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            leftImageHolder.timeView.setVisibility(View.GONE);
        }

        // 图片点击事件
        leftImageHolder.imageView.setOnClickListener(c -> showBigImage(message));

        // 头像点击事件
        leftImageHolder.faceView.setOnClickListener(c -> goToUserDetail(message));
    }

    /**
     * Plays a sent voice clip. It marks the message read first, even for sent clips, which redraws
     * the list; then it returns if there is no local path, otherwise stops any current clip,
     * starts this row's icon animation and plays the file synchronously prepared.
     */
    private void playRightVoice(final RightVoiceHolder rightVoiceHolder, final MessageItem message) {
        markVoiceRead(message);

        final String voicePath = message.getMessageLocal();
        if (StringUtil.isEmpty(voicePath)) {
            return;
        }

        // setDataSource needs an idle player; this holds because the stop-and-reset here, the
        // exception path, the completion listener and the error listener each call reset before
        // the player can be loaded again.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                }
            }

            // The drawable resource must be an AnimationDrawable, since getBackground is cast to
            // it; setOneShot(false) loops the animation until a listener or the next play stops
            // it.
            rightVoiceHolder.voiceIcon.setBackgroundResource(R.drawable.translate_voice_play_right);
            voiceAnimation = (AnimationDrawable) rightVoiceHolder.voiceIcon.getBackground();
            voiceAnimation.setOneShot(false);// 循环
            voiceAnimation.start();

            // prepare runs on the calling thread, so a large or slow file blocks the UI until it
            // is ready; any exception resets the player and restores the idle icon.
            try {
                mediaPlayer.setDataSource(voicePath);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.reset();
                voiceAnimation.stop();
                rightVoiceHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_right_zero);
            }

            // Listeners are replaced on each play so they refer to this row's icon; completion
            // stops and resets the player so the next play can load a new file.
            mediaPlayer.setOnCompletionListener(player -> {
                player.stop();
                player.reset();
                voiceAnimation.stop();
                rightVoiceHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_right_zero);
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener; the reset returns the player to idle.
            mediaPlayer.setOnErrorListener((player, what, extra) -> {
                player.reset();
                voiceAnimation.stop();
                rightVoiceHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_right_zero);
                return true;
            });
        }
    }

    /**
     * Sent image row: local thumbnail, the shared send-state mapping, a tap that opens the
     * large-image viewer and a resend action on the fail icon.
     */
    private void showRightImageViewHolder(final RightImageHolder rightImageHolder, final MessageItem message,
            int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String headIconUrl = message.getHeadIconUrl();
        String identify = message.getIdentify();
        String localPath = message.getMessageLocal();

        ViewUtils.setText(rightImageHolder.timeView, timeString);
        ViewUtils.loadImage(localPath, rightImageHolder.imageView, R.drawable.annet_chat_male);

        // 头像
        setSelfFace(message, rightImageHolder.faceView);

        int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            // 发送失败
            rightImageHolder.failIcon.setVisibility(View.VISIBLE);
            rightImageHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            // 正在发送
            rightImageHolder.failIcon.setVisibility(View.GONE);
            rightImageHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // 已发送
            rightImageHolder.failIcon.setVisibility(View.GONE);
            rightImageHolder.progressBar.setVisibility(View.GONE);
        }

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            rightImageHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            rightImageHolder.timeView.setVisibility(View.GONE);
        }

        rightImageHolder.imageView.setOnClickListener(c -> showBigImage(message));
        rightImageHolder.failIcon.setOnClickListener(c -> resendMessage(message));
    }

    /**
     * Sent video row. Unlike other outgoing rows it treats status -1 as well as 1 as in progress,
     * showing the progress bar for both.
     */
    private void showRightVideoViewHolder(final RightVideoHolder rightVideoHolder, final MessageItem message,
                                      int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String headIconUrl = message.getHeadIconUrl();
        String identify = message.getIdentify();
        String localPath = message.getMessageLocal();

        ViewUtils.setText(rightVideoHolder.timeView, timeString);
        ViewUtils.loadImage(localPath, rightVideoHolder.imageView, R.drawable.annet_btn_vedio_play_white_line);

        // 头像
        setSelfFace(message, rightVideoHolder.faceView);

        int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            // 发送失败
            LogUtil.log("视频消息状态为: 发送失败");
            rightVideoHolder.failIcon.setVisibility(View.VISIBLE);
            rightVideoHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1 || isSuccessSend == -1) {
            // 正在发送
            rightVideoHolder.failIcon.setVisibility(View.GONE);
            rightVideoHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // 已发送
            rightVideoHolder.failIcon.setVisibility(View.GONE);
            rightVideoHolder.progressBar.setVisibility(View.GONE);
        }

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            rightVideoHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            rightVideoHolder.timeView.setVisibility(View.GONE);
        }

        rightVideoHolder.imageView.setOnClickListener(c -> playVideo(message));
        rightVideoHolder.failIcon.setOnClickListener(c -> resendMessage(message));
    }

    /**
     * 设置消息的头像和名字
     *
     * @param message
     * @param name
     * @param headIconUrl
     * @param faceView
     * @param nameView
     */
    private void setMessageFaceName(MessageItem message, String name, String headIconUrl, ImageView faceView,
            TextView nameView) {
        String senderId = message.getIdentify();
        if ("200061".equals(senderId)) {
            ViewUtils.setText(nameView, StringUtil.getString(R.string.annet_anan));
        } else if (this.consultationMembers != null && this.consultationMembers.size() > 0) {
            List<TIMUserProfileBean> profileBeanList = ProfileConverter.toProfileBeans(this.consultationMembers);
            if (profileBeanList == null || profileBeanList.size() < 1)
                return;
            for (TIMUserProfileBean profileBean : profileBeanList) {
                String identify = profileBean.getIdentifier();
                if (identify.equals(message.getIdentify())) {
                    String nickName = profileBean.getName();
                    ViewUtils.setText(nameView, nickName);
                }
            }
        } else if (this.userCards != null && this.userCards.size() > 0) {
            // 群成员名片中的昵称
            for (UserCardBean userCardBean : this.userCards) {
                String customUserId = userCardBean.getUserId();
                if (senderId.equals(customUserId)) {
                    String customNickname = userCardBean.getName();
                    ViewUtils.setText(nameView, customNickname);
                    break;
                } else {
                    if (StringUtil.isEmpty(name)) {
                        ViewUtils.setText(nameView,
                                AppDataManager2.getInstance().getFriendManager().getUserBaseInfo(senderId).getName());
                    } else {
                        ViewUtils.setText(nameView, name);
                    }
                }
            }
        } else {
            ViewUtils.setText(nameView, name);
        }
        // SessionCache.getUserId must be non-null here since equals is called on it; the current
        // user's face always comes from the friend manager, ignoring the message's own URL.
        if (SessionCache.getUserId().equals(message.getIdentify())) {
            String selfFaceUrl = AppDataManager2.getInstance().getFriendManager().getUserBaseInfo(message.getIdentify()).getHeadIconUrl();
            showFace(selfFaceUrl, faceView);
        } else if (StringUtil.isEmpty(headIconUrl)) {
            LogUtil.log("setMessageFaceName ---- StringUtil.isEmpty(headIconUrl)");
            if (StringUtil.isEmpty(senderId)) {
                LogUtil.log("setMessageFaceName ---- StringUtil.isEmpty(senderId)");
                faceView.setImageResource(R.drawable.annet_chat_male);
            } else {
                // With no URL on the message the face is looked up in the profile cache; a missing
                // entry gives a null URL, which showFace turns into the default male drawable.
                FriendsBaseInfoBean userBean = AppDataManager2.getInstance().getProfileCache().getFriendInfo(senderId);
                String userBeanUrl = userBean == null ? null : userBean.getHeadIconUrl();
                showFace(userBeanUrl, faceView);
            }
        }
        // 如果头像有,直接显示
        else {
            showFace(headIconUrl, faceView);
        }
    }

    /**
     * 显示头像
     *
     * @param headIconUrl
     * @param faceView
     */
    private void showFace(String headIconUrl, ImageView faceView) {
        if (StringUtil.isEmpty(headIconUrl)) {
            LogUtil.log("showFaceUrl ---- StringUtil.isEmpty(headIconUrl)");
            faceView.setImageResource(R.drawable.annet_chat_male);
        } else {
            ViewUtils.loadImage(headIconUrl, faceView, R.drawable.annet_chat_male);
        }
    }

    /**
     * 收到的消息文本
     * 
     * @param leftTextHolder
     * @param message
     * @param position
     */
    private void showLeftTextViewHolder(LeftTextHolder leftTextHolder, final MessageItem message, int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String msgName = message.getMsgName();
        String headIconUrl = message.getHeadIconUrl();
        String textString = message.getMessage();
        String identify = message.getIdentify();
        String name = getNameByUserId(identify, msgName);

        ViewUtils.setText(leftTextHolder.timeView, timeString);
        ViewUtils.setText(leftTextHolder.textView, textString);

        setMessageFaceName(message, name, headIconUrl, leftTextHolder.faceView, leftTextHolder.nameView);

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            leftTextHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            leftTextHolder.timeView.setVisibility(View.GONE);
        }

        // 头像点击事件
        leftTextHolder.faceView.setOnClickListener(c -> goToUserDetail(message));

        // The toast appears before ReinviteActivity starts; for plain text messages, with an empty
        // room id, the tap does nothing.
        leftTextHolder.textView.setOnClickListener(c -> {
            //重呼
            if (!message.getAvMsg().getAvRoomId().equals("")) {
                ToastUtil.show("重新发起音视频");
                ReinviteActivity.start(message);
            }
        });
    }

    /**
     * 发出的消息文本
     * 
     * @param rightTextHolder
     * @param message
     * @param position
     */
    private void showRightTextViewHolder(RightTextHolder rightTextHolder, final MessageItem message, int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String headIconUrl = message.getHeadIconUrl();
        String textString = message.getMessage();
        String sessionId = message.getIdentify();
        ViewUtils.setText(rightTextHolder.timeView, timeString);
        ViewUtils.setText(rightTextHolder.textView, textString);

        // 头像
        setSelfFace(message, rightTextHolder.faceView);

        int isSuccessSend = message.getIsSuccessSend();
        if (isSuccessSend == 0) {
            // 发送失败
            rightTextHolder.failIcon.setVisibility(View.VISIBLE);
            rightTextHolder.progressBar.setVisibility(View.GONE);
        } else if (isSuccessSend == 1) {
            // 正在发送
            rightTextHolder.failIcon.setVisibility(View.GONE);
            rightTextHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // 已发送
            rightTextHolder.failIcon.setVisibility(View.GONE);
            rightTextHolder.progressBar.setVisibility(View.GONE);
        }

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            rightTextHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            rightTextHolder.timeView.setVisibility(View.GONE);
        }

        // 发送失败图标点击事件
        rightTextHolder.failIcon.setOnClickListener(c -> resendMessage(message));
    }

    /**
     * Face for outgoing rows. An empty sender id gives the default drawable; the current user's id
     * loads their face from the friend manager; for any other id this method sets nothing, leaving
     * the view's existing image.
     */
    private void setSelfFace(final MessageItem message, ImageView faceView) {
        String identify = message.getIdentify();
        if (StringUtil.isEmpty(identify)) {
            LogUtil.log("setSelfFaceUrl ---- StringUtil.isEmpty(identify)");
            faceView.setImageResource(R.drawable.annet_chat_male);
        } else {
            if (SessionCache.getUserId().equals(identify)) {
                String selfIdentify = AppDataManager2.getInstance().getFriendManager().getUserBaseInfo(identify).getHeadIconUrl();
                showFace(selfIdentify, faceView);
            }
        }
    }

    /**
     * 收到的病历
     * 
     * @param leftRecordHolder
     * @param message
     * @param position
     */
    private void showLeftRecordViewHolder(LeftRecordHolder leftRecordHolder, final MessageItem message, int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String msgName = message.getMsgName();
        String headIconUrl = message.getHeadIconUrl();
        String identify = message.getIdentify();
        String name = getNameByUserId(identify, msgName);
        String feeString = message.getRecordFee();

        ViewUtils.setText(leftRecordHolder.timeView, timeString);
        String title = "";
        String recordMessage = message.getRecordMessage();
        CustomRecordBean customRecordBean = JsonUtil.fromJson(recordMessage, CustomRecordBean.class);
        if (customRecordBean == null) {
            LogUtil.log("showLeftRecordViewHolder ---- customRecordBean == null");
        } else {
            title = customRecordBean.getPatientName();
        }
        title = StringUtil.isEmpty(title) ? StringUtil.getString(R.string.case_history) : title + StringUtil.getString(R.string.ones_record);
        ViewUtils.setText(leftRecordHolder.titleView, title);
        if (StringUtil.isEmpty(feeString) || "0".equals(feeString)) {
            leftRecordHolder.feeView.setVisibility(View.INVISIBLE);
            leftRecordHolder.coinIcon.setVisibility(View.INVISIBLE);
        } else {
            leftRecordHolder.feeView.setVisibility(View.VISIBLE);
            leftRecordHolder.coinIcon.setVisibility(View.VISIBLE);
            ViewUtils.setText(leftRecordHolder.feeView, "￥" + StringUtil.formatMoney(feeString));
        }

        setMessageFaceName(message, name, headIconUrl, leftRecordHolder.faceView, leftRecordHolder.nameView);

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            leftRecordHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            leftRecordHolder.timeView.setVisibility(View.GONE);
        }

        // 头像点击事件
        leftRecordHolder.faceView.setOnClickListener(c -> goToUserDetail(message));
        // 病历点击事件
        leftRecordHolder.boxLayout.setOnClickListener((c) -> openMedicalRecord(message));
        // 病历长按事件
        leftRecordHolder.boxLayout.setOnLongClickListener(c -> {
            // Long press forwards the medical record (category 1) after showTransmitPopup builds
            // the popup.
            boolean result = showTransmitPopup(message, 1);
            return result;
        });
    }

    /**
     * 收到的语音
     *
     * @param leftVoiceHolder
     * @param message
     * @param position
     */
    private void showLeftVoiceViewHolder(LeftVoiceHolder leftVoiceHolder, final MessageItem message, int position) {
        String timeString = DateUtil.formatTime(message.getDate());
        String msgName = message.getMsgName();
        String headIconUrl = message.getHeadIconUrl();
        String identify = message.getIdentify();
        String name = getNameByUserId(identify, msgName);
        String voicePath = message.getMessageLocal();

        ViewUtils.setText(leftVoiceHolder.timeView, timeString);
        // 语音地址不为空时显示语音时长和未读标识
        if (!StringUtil.isEmpty(voicePath)) {

            int voiceTimeInt = message.getVoiceTime();
            ViewUtils.setText(leftVoiceHolder.voiceTimeView, message.getVoiceTime() + "s");
            leftVoiceHolder.voiceTimeView.setVisibility(voiceTimeInt == 0 ? View.INVISIBLE : View.VISIBLE);
            // The dot shows while isVread is false; markVoiceRead, run on tap, sets the flag and
            // redraws so the dot goes away.
            leftVoiceHolder.newTipIcon.setVisibility(message.isVread() ? View.INVISIBLE : View.VISIBLE);
        }

        setMessageFaceName(message, name, headIconUrl, leftVoiceHolder.faceView, leftVoiceHolder.nameView);

        // 是否显示时间
        boolean isShowTime = isShowTime(message, position);
        if (isShowTime) {
            leftVoiceHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            leftVoiceHolder.timeView.setVisibility(View.GONE);
        }

        // 播放语音
        leftVoiceHolder.bodyLayout.setOnClickListener(c -> playLeftVoice(leftVoiceHolder, message));
        // 头像点击事件
        leftVoiceHolder.faceView.setOnClickListener(c -> goToUserDetail(message));
    }

    /**
     * 发出的病历（右边）
     * 
     * @param rightRecordHolder
     */
    private void initRightRecordHolder(RightRecordHolder rightRecordHolder, View convertView, MessageItem message) {
        rightRecordHolder.timeView = convertView.findViewById(R.id.tv_time);
        rightRecordHolder.faceView  = convertView.findViewById(R.id.iv_msg_face);
        rightRecordHolder.boxLayout = convertView.findViewById(R.id.rl_record_msg_box);
        rightRecordHolder.titleView = convertView.findViewById(R.id.tv_receive_msg_name);
        rightRecordHolder.messageView = convertView.findViewById(R.id.tv_receive_msg_message);
        rightRecordHolder.feeView = convertView.findViewById(R.id.tv_receive_msg_fee);
        rightRecordHolder.coinIcon = convertView.findViewById(R.id.iv_coin_yen_small);
        rightRecordHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        rightRecordHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(rightRecordHolder);
    }

    /**
     * 发出的语音(右边)
     * 
     * @param rightVoiceHolder
     */
    private void initRightVoiceHolder(RightVoiceHolder rightVoiceHolder, View convertView, MessageItem message) {
        rightVoiceHolder.timeView = convertView.findViewById(R.id.tv_time);
        rightVoiceHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        rightVoiceHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.iv_msg_voice);
        rightVoiceHolder.bodyLayout = convertView.findViewById(R.id.ll_message_body);
        rightVoiceHolder.voiceTimeView = convertView.findViewById(R.id.tv_voice_time);
        rightVoiceHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        rightVoiceHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(rightVoiceHolder);
    }

    /**
     * 发出的图片(右边)
     * 
     * @param rightImageHolder
     */
    private void initRightImageHolder(RightImageHolder rightImageHolder, View convertView, MessageItem message) {
        rightImageHolder.timeView = convertView.findViewById(R.id.tv_time);
        rightImageHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        rightImageHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_msg_image);
        rightImageHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        rightImageHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(rightImageHolder);
    }

    /**
     * 发出的视频（右边）
     *
     * @param rightVideoHolder
     */
    private void initRightVideoHolder(RightVideoHolder rightVideoHolder, View convertView, MessageItem message) {
        rightVideoHolder.timeView = convertView.findViewById(R.id.tv_time);
        rightVideoHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        rightVideoHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_msg_image);
        rightVideoHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        rightVideoHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(rightVideoHolder);
    }

    /**
     * 消息发送失败，点击重发
     *
     * @param message
     */
    private void resendMessage(MessageItem message) {
        ChatMessageSender chatMessageSender = ChatMessageSender.getInstance();
        if (chatMessageSender != null) {
            updateSendStatus(message.getMsgId(), 1);
            chatMessageSender.resendMessage(message);
        }
    }

    /**
     * 发出的文本(右边)
     * 
     * @param rightTextHolder
     */
    private void initRightTextHolder(RightTextHolder rightTextHolder, View convertView, MessageItem message) {
        rightTextHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        rightTextHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        rightTextHolder.textView = (TextView) convertView.findViewById(R.id.tv_msg_text);
        rightTextHolder.bodyLayout = convertView.findViewById(R.id.ll_message_body);
        rightTextHolder.failIcon = convertView.findViewById(R.id.iv_fail);
        rightTextHolder.progressBar = convertView.findViewById(R.id.pb_progress);
        convertView.setTag(rightTextHolder);
    }

    /**
     * 收到的病历
     * 
     * @param leftRecordHolder
     */
    private void initLeftRecordHolder(LeftRecordHolder leftRecordHolder, View convertView, MessageItem message) {
        leftRecordHolder.timeView = convertView.findViewById(R.id.tv_time);
        leftRecordHolder.nameView = (TextView) convertView.findViewById(R.id.tv_msg_name);
        leftRecordHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        leftRecordHolder.boxLayout = convertView.findViewById(R.id.rl_record_msg_box);
        leftRecordHolder.titleView = convertView.findViewById(R.id.tv_receive_msg_name);
        leftRecordHolder.messageView = convertView.findViewById(R.id.tv_receive_msg_message);
        leftRecordHolder.feeView = convertView.findViewById(R.id.tv_receive_msg_fee);
        leftRecordHolder.coinIcon = convertView.findViewById(R.id.iv_coin_yen_small);
        convertView.setTag(leftRecordHolder);
    }

    /**
     * 收到的语音
     *
     * @param leftVoiceHolder
     */
    private void initLeftVoiceHolder(LeftVoiceHolder leftVoiceHolder, View convertView, MessageItem message) {
        leftVoiceHolder.timeView = convertView.findViewById(R.id.tv_time);
        leftVoiceHolder.nameView = (TextView) convertView.findViewById(R.id.tv_msg_name);
        leftVoiceHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        leftVoiceHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.iv_msg_voice);
        leftVoiceHolder.bodyLayout = convertView.findViewById(R.id.ll_message_body);
        leftVoiceHolder.newTipIcon = convertView.findViewById(R.id.iv_new_tip);
        leftVoiceHolder.voiceTimeView = convertView.findViewById(R.id.tv_voice_time);
        convertView.setTag(leftVoiceHolder);
    }

    /**
     * 播放收到的语音
     *
     * @param leftVoiceHolder
     * @param message
     */
    private void playLeftVoice(final LeftVoiceHolder leftVoiceHolder, final MessageItem message) {
        markVoiceRead(message);

        final String voicePath = message.getMessageLocal();
        if (StringUtil.isEmpty(voicePath))
            return;

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                }
            }
            leftVoiceHolder.voiceIcon.setBackgroundResource(R.drawable.translate_voice_play_left);
            leftVoiceHolder.newTipIcon.setVisibility(View.INVISIBLE);
            voiceAnimation = (AnimationDrawable) leftVoiceHolder.voiceIcon.getBackground();
            voiceAnimation.setOneShot(false);// 循环
            voiceAnimation.start();

            try {
                // A failed prepare or start resets the player and shows the grey idle icon instead
                // of leaving the animation running.
                mediaPlayer.setDataSource(voicePath);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.reset();
                voiceAnimation.stop();
                leftVoiceHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
            }

            mediaPlayer.setOnCompletionListener(player -> {
                player.stop();
                player.reset();
                voiceAnimation.stop();
                leftVoiceHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
            });
            mediaPlayer.setOnErrorListener((player, what, extra) -> {
                player.reset();
                voiceAnimation.stop();
                leftVoiceHolder.voiceIcon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
                return true;
            });
        }
    }

    /**
     * 消息已读
     *
     * @param message 已读消息对象
     */
    private synchronized void markVoiceRead(MessageItem message) {
        int curIndex = indexOfMsgId(message.getMsgId());
        if (curIndex < 0 || curIndex >= messages.size())
            return;
        messages.get(curIndex).setVread(true);
        messageStore.setVoiceRead(message.getMsgId(), message.getSessionId());
        notifyDataSetChanged();
    }

    /**
     * 收到的图片
     * 
     * @param leftImageHolder
     */
    private void initLeftImageHolder(LeftImageHolder leftImageHolder, View convertView, MessageItem message) {
        leftImageHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        leftImageHolder.nameView = (TextView) convertView.findViewById(R.id.tv_msg_name);
        leftImageHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        leftImageHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_msg_image);
        convertView.setTag(leftImageHolder);
    }

    /**
     * 收到的视频
     *
     * @param leftVideoHolder
     */
    private void initLeftVideoHolder(LeftVideoHolder leftVideoHolder, View convertView, MessageItem message) {
        leftVideoHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        leftVideoHolder.nameView = (TextView) convertView.findViewById(R.id.tv_msg_name);
        leftVideoHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        leftVideoHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_msg_image);
        leftVideoHolder.playIcon = convertView.findViewById(R.id.iv_player_video);
        convertView.setTag(leftVideoHolder);
    }

    /**
     * 跳转到用户详情界面
     * 
     * @param message
     */
    private void goToUserDetail(MessageItem message) {
        // 在会诊群组成员列表里面查找
        if (this.consultationMembers != null && this.consultationMembers.size() > 0) {
            List<TIMUserProfileBean> profileBeanList = ProfileConverter.toProfileBeans(this.consultationMembers);
            if (profileBeanList == null || profileBeanList.size() < 1)
                return;
            for (TIMUserProfileBean profileBean : profileBeanList) {
                String identity = profileBean.getIdentifier();
                if (identity.equals(message.getIdentify())) {
                    // 找到该成员，跳转详情
                    Intent intent = new Intent(chatActivity, UserDetailActivity.class);
                    intent.putExtra("user", profileBean);
                    intent.putExtra("userBeanType", "TIMUserProfileBean");
                    chatActivity.startActivity(intent);
                }
            }
        }
        // 在群组成员列表里面查找
        else if (this.userCards != null && this.userCards.size() > 0) {
            String identify = message.getIdentify();
            for (UserCardBean userCardBean : this.userCards) {
                String customUserId = userCardBean.getUserId();
                if (identify.equals(customUserId)) {
                    Intent intent = new Intent(chatActivity, UserDetailActivity.class);
                    // The card's face URL is overwritten with the message's head icon URL before
                    // it is passed to UserDetailActivity, so the card in userCards keeps that
                    // change.
                    userCardBean.setFaceUrl(message.getHeadIconUrl());
                    intent.putExtra("user", userCardBean);
                    intent.putExtra("userBeanType", "UserCardBean");
                    chatActivity.startActivity(intent);
                }
            }
        } else {
            // 自己
            if (SessionCache.getUserId().equals(message.getIdentify()))
                return;
            // 如果群组成员都没有您要查看的用户资料，则从server获取
            fetchUserProfile(message);
        }
    }

    /**
     * 从server获取用户资料
     * 
     * @param message
     */
    private void fetchUserProfile(MessageItem message) {
        if (message == null) {
            LogUtil.log("goToUserDetail ---- message == null");
            return;
        }

        TIMValueCallBack<List<TIMUserProfile>> profilesCallback = new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                if (timUserProfiles != null && timUserProfiles.size() > 0) {
                    TIMUserProfile userProfile = timUserProfiles.get(0);
                    openUserDetail(userProfile);
                }
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.log("错误码 = " + i + "描述 = " + s);
            }
        };
        String userID = message.getIdentify();
        ConversationUtil.getUsersProfile(userID, profilesCallback);
    }

    /**
     * 通过腾讯用户信息跳转到用户详情界面
     * 
     * @param userProfile
     */
    private void openUserDetail(TIMUserProfile userProfile) {
        if (userProfile == null) {
            LogUtil.log("getUserDetail ---- userProfile == null");
            return;
        }

        final String userId = userProfile.getIdentifier();
        ConversationUtil.getUserBaseInfo(userId, "", new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                UserBaseInfoBean userBaseInfoBean = (UserBaseInfoBean) obj;
                if (userBaseInfoBean == null) {
                    LogUtil.log("getUserDetail ---- userBaseInfoBean == null");
                    userBaseInfoBean = new UserBaseInfoBean();
                    userBaseInfoBean.setUserId(userProfile.getIdentifier());
                    userBaseInfoBean.setName(userProfile.getNickName());
                    userBaseInfoBean.setHeadIconUrl(userProfile.getFaceUrl());
                }

                if (StringUtil.isEmpty(userBaseInfoBean.getHeadIconUrl())) {
                    userBaseInfoBean.setHeadIconUrl(userProfile.getFaceUrl());
                }
                Intent intent = new Intent(chatActivity, UserDetailActivity.class);
                intent.putExtra("user", userBaseInfoBean);
                intent.putExtra("userBeanType", "UserBaseInfoBean");
                chatActivity.startActivity(intent);
            }

            @Override
            public void onFailure(String message) {
                LogUtil.log("getUserDetail ---- failCallBack ---- " + message);
            }
        });
    }

    /**
     * 显示大图片
     * 
     * @param message
     */
    private void showBigImage(MessageItem message) {
        String imageUrl = message.getMessageSrc();
        if (StringUtil.isEmpty(imageUrl))
            return;

        String sessionId = message.getSessionId();
        List<String> imgUrlList = messageStore.getImageUrls(sessionId);
        if (imgUrlList == null || imgUrlList.size() < 1) {
            LogUtil.log("showBigImage ---- imgUrlList == null || imgUrlList.size() < 1");
            return;
        }

        Bundle bundle = new Bundle();
        for (int i = 0; i < imgUrlList.size(); i++) {
            // If no entry matches, no "position" key is put into the bundle, so the viewer
            // receives only the URL list.
            if (imgUrlList.get(i).equals(imageUrl) || imgUrlList.get(i).equals(message.getMessageLocal())) {
                imgUrlList.set(i, imageUrl);
                bundle.putInt("position", i);
            }
        }
        // The cast requires getImageUrls to return an ArrayList; any other List implementation
        // throws ClassCastException here.
        bundle.putStringArrayList("imgUrl", (ArrayList<String>) imgUrlList);

        Intent intent = new Intent(chatActivity, ChatBigImgActivity.class);
        intent.putExtras(bundle);
        chatActivity.startActivity(intent);
    }

    /**
     * 收到的文本
     * 
     * @param leftTextHolder
     */
    private void initLeftTextHolder(LeftTextHolder leftTextHolder, View convertView, MessageItem message) {
        leftTextHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        leftTextHolder.nameView = (TextView) convertView.findViewById(R.id.tv_msg_name);
        leftTextHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_msg_face);
        leftTextHolder.textView = (TextView) convertView.findViewById(R.id.tv_msg_text);
        leftTextHolder.bodyLayout = convertView.findViewById(R.id.ll_message_body);
        convertView.setTag(leftTextHolder);
    }

    /**
     * Holder for custom info rows: the text shows the HTML message and the time label follows
     * isShowTime.
     */
    class CustomInfoHolder {
        TextView timeView, textView;
    }

    class LeftVideoHolder {
        TextView timeView, nameView;
        ImageView faceView, imageView, playIcon;
    }

    /**
     * Outgoing holders add progressBar and failIcon, toggled by the send status and tapped to
     * resend.
     */
    class RightVideoHolder {
        TextView timeView;
        ImageView faceView, imageView;

        ProgressBar progressBar;
        ImageView failIcon;
    }

    class LeftTextHolder {
        TextView timeView, nameView;
        ImageView faceView;
        TextView textView;
        LinearLayout bodyLayout;
    }

    class RightTextHolder {
        TextView timeView;
        ImageView faceView;
        TextView textView;
        LinearLayout bodyLayout;

        ProgressBar progressBar;
        ImageView failIcon;
    }

    class RightImageHolder {
        TextView timeView;
        ImageView faceView, imageView;

        ProgressBar progressBar;
        ImageView failIcon;
    }

    class LeftImageHolder {
        TextView timeView;
        TextView nameView;
        ImageView faceView, imageView;
    }

    class RightVoiceHolder {
        TextView timeView;
        ImageView faceView, voiceIcon;
        TextView voiceTimeView;

        LinearLayout bodyLayout;

        ProgressBar progressBar;
        ImageView failIcon;
    }

    class LeftVoiceHolder {
        TextView timeView, nameView;
        ImageView faceView, voiceIcon, newTipIcon;
        TextView voiceTimeView;

        LinearLayout bodyLayout;
    }

    /**
     * Record card holder; titleView and feeView are filled by showRightRecordViewHolder, coinIcon
     * shares the fee's visibility, and messageView is looked up but not written.
     */
    class RightRecordHolder {
        TextView timeView;
        ImageView faceView;
        RelativeLayout boxLayout;

        TextView titleView, messageView, feeView;
        ImageView coinIcon;

        ProgressBar progressBar;
        ImageView failIcon;
    }

    class LeftRecordHolder {
        TextView timeView, nameView;
        ImageView faceView;
        RelativeLayout boxLayout;

        TextView titleView, messageView, feeView;
        ImageView coinIcon;
    }

    class RightMedicalConsultHolder {
        TextView timeView, urlView;
        ImageView faceView, imageView;
        LinearLayout bodyLayout;

        ProgressBar progressBar;
        ImageView failIcon;
    }

    class RightWebInfoHolder {
        TextView timeView;
        ImageView faceView;
        TextView textView;
        RelativeLayout bodyLayout;

        ProgressBar progressBar;
        ImageView failIcon;
    }

    class LeftWebInfoHolder {
        TextView timeView, nameView;
        ImageView faceView;
        TextView textView;
        RelativeLayout bodyLayout;
    }

    /**
     * Outgoing share card: nameView here is the patient's name, while the incoming holder has a
     * separate patientNameView.
     */
    class RightShareRecordHolder {
        TextView timeView;
        ImageView faceView;
        RelativeLayout boxLayout;

        TextView nameView, bedNumView, ageView, deptView, inHospitalNoView;
        ImageView genderIcon;
        TextView orgNameView;

        ProgressBar progressBar;
        ImageView failIcon;
    }

    class LeftShareRecordHolder {
        TextView timeView, nameView;
        ImageView faceView;
        RelativeLayout boxLayout;

        TextView patientNameView, bedNumView, ageView, deptView, inHospitalNoView;
        ImageView genderIcon;
        TextView orgNameView;
    }

    class LeftMedicalConsultHolder {
        TextView timeView, nameView, urlView;
        ImageView faceView, imageView;
        LinearLayout bodyLayout;
    }

    /**
     * 获取用户名
     * 
     * @param userId
     * @param msgName
     * @return
     */
    private String getNameByUserId(String userId, String msgName) {
        String name = "";
        if (!StringUtil.isEmpty(msgName)) {
            name = msgName;
        } else if (StringUtil.isEmpty(userId)) {
            LogUtil.log("getNameByUserId ---- StringUtil.isEmpty(userId) 返回 空字符串");
        } else {
            FriendsBaseInfoBean userBean = AppDataManager2.getInstance().getProfileCache().getFriendInfo(userId);
            if (userBean == null) {
                LogUtil.log("getNameByUserId ---- userBean == null 返回 userId");
                name = userId;
            } else {
                String userBeanName = userBean.getName();
                if (StringUtil.isEmpty(userBeanName)) {
                    LogUtil.log("getNameByUserId ---- StringUtil.isEmpty(name)");
                    name = userId;
                } else {
                    name = userBeanName;
                }
            }
        }
        return name;
    }

    @Override
    public int getItemViewType(int position) {
        MessageItem message = messages.get(position);
        boolean isLeft = message.isComMeg();
        int messageType = message.getMsgType();
        // Checked before direction, so these types use the same centred row whether sent or
        // received.
        if (7 == messageType || 12 == messageType) {// 自定义消息
            return 0;
        } else if (isLeft) {
            if (1 == messageType) { // 接收文本消息
                return 1;
            } else if (2 == messageType) { // 接收图片消息
                return 2;
            } else if (3 == messageType) { // 接收语音消息
                return 3;
            } else if (4 == messageType) { // 接收分享病历
                return 9;
            } else if (6 == messageType) { // 接收病历消息
                return 4;
            } else if (8 == messageType) { // 云取片
                return 11;
            } else if (9 == messageType) { // 自定义消息
                return 0;
            } else if (11 == messageType) { // 医疗资讯
                return 13;
            } else if (14 == messageType) { // 视频
                return 15;
            }
            // Any unlisted message type falls back to type 0 and is rendered as HTML custom info.
            return 0;
        } else {
            if (1 == messageType) {
                return 5;
            } else if (2 == messageType) {
                return 6;
            } else if (3 == messageType) {
                return 7;
            } else if (4 == messageType) { // 分享病历
                return 10;
            } else if (6 == messageType) {
                return 8;
            } else if (8 == messageType) { // 云取片
                return 12;
            } else if (9 == messageType) { // 自定义消息
                return 0;
            } else if (11 == messageType) { // 医疗资讯
                return 14;
            } else if (14 == messageType) { // 视频
                return 16;
            }

            // Sent messages of unlisted types fall back to the custom info row as well.
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 17;
    }

    /**
     * 设置会诊群组成员
     * 
     * @param consultationMembers
     */
    public void setConsultationMembers(List<ConsultationMember> consultationMembers) {
        if (consultationMembers == null || consultationMembers.size() < 1)
            return;
        this.consultationMembers = consultationMembers;
    }

    /**
     * 设置群组成员
     * 
     * @param userCardList
     */
    public void setUserCardMembers(List<UserCardBean> userCardList) {
        if (userCardList == null || userCardList.size() < 1) {
            LogUtil.log("setUserCardMembers ---- userCardList == null || userCardList.size() < ");
            return;
        }

        this.userCards = userCardList;
    }

    /**
     * 长按显示转发框
     * 
     * @param message
     * @param messageCategroy
     * @return
     */
    private boolean showTransmitPopup(final MessageItem message, final int messageCategroy) {
        if (transmitPopup == null || !transmitPopup.isShowing()) {

            View view = LayoutInflater.from(chatActivity).inflate(R.layout.trans_popup_window, null);
            Button btnTransmit = view.findViewById(R.id.btn_transmit);
            Button btnCancel = view.findViewById(R.id.btn_cancel);
            btnTransmit.setText(R.string.trans_record);

            btnTransmit.setOnClickListener(v -> {
                transmitTo(message, messageCategroy);
                dismissPopup();
            });
            btnCancel.setOnClickListener(c -> dismissPopup());

            transmitPopup = new CustomPopupWindow.Builder(chatActivity).setContentView(view).setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT).setBackgroundAlpha(0.8f).setAnimationStyle(R.style.AnimUp).build();
            transmitPopup.showAtLocation(chatActivity.contentView, Gravity.BOTTOM, 0, 0);
        }
        // Always true, so the long press is consumed even when a popup was already showing and
        // nothing new was built.
        return true;
    }

    /**
     * Category 0 forwards a shared record through transmitRecordToHospital, category 1 forwards a
     * medical record; any other value does nothing.
     */
    private void transmitTo(final MessageItem message, final int messageCategroy) {
        // 分享病历
        if (messageCategroy == 0) {
            transmitRecordToHospital(message);
        } else if (1 == messageCategroy) {
            transmitMedicalRecord(message);
        }
    }

    /**
     * 转发病历
     * 
     * @param message 【自定义消息】消息对象，获取病历对象标识
     */
    private void transmitMedicalRecord(MessageItem message) {
        String recordMessage = message.getRecordMessage();
        final CustomRecordBean customRecordBean = JsonUtil.fromJson(recordMessage, CustomRecordBean.class);
        if (customRecordBean == null) {
            LogUtil.log("getMedicalRedirectInfo ---- customRecordBean == null");
        } else {
            // 获取病历后选择转发对象
            MedicalRecordService.getInstance().getMedicalRecord(customRecordBean.getMedicalId(),
                    new ResultCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            MedicalRecordBean medicalRecordBean = (MedicalRecordBean) obj;
                            // A null record from a successful call starts nothing and shows no
                            // message.
                            if (medicalRecordBean != null) {
                                Intent intent = new Intent();
                                intent.setClass(chatActivity, SelectGroupMemberActivity.class);
                                intent.putExtra("mode", 5);
                                intent.putExtra("medicalRecordBean", medicalRecordBean);
                                chatActivity.startActivityForResult(intent,123);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            LogUtil.log(message);
                            ToastUtil.show(message);
                        }
                    });
        }
    }

    /**
     * 转发分享病历
     * @param message
     */
    private void transmitRecordToHospital(MessageItem message) {
        String recordMessage=message.getRecordMessage();
        final ShareRecordBean shareRecordBean = JsonUtil.fromJson(recordMessage, ShareRecordBean.class);
        if (shareRecordBean != null) {
            //获得医院信息
            final String orgCode=shareRecordBean.getOrgCode();
            HospitalManager.getInstance().getHospitalByCode(orgCode, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // The result is cast without a check, so the callback must deliver a
                    // NewHospitalBean, or null, for the bundle below.
                    final NewHospitalBean hospitalBean = (NewHospitalBean) obj;

                    PatientBean patientBean = new PatientBean();
                    patientBean.setDeptName(shareRecordBean.getDeptName());
                    patientBean.setPatientName(shareRecordBean.getName());
                    patientBean.setGender(shareRecordBean.getGender());
                    patientBean.setAge(shareRecordBean.getAge());
                    patientBean.setBedNo(shareRecordBean.getBedNum());
                    patientBean.setPatientSno(shareRecordBean.getPatientSno());
                    patientBean.setPatientNo(shareRecordBean.getPatientNo());
                    patientBean.setTreatType(shareRecordBean.getTreattype());

                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("hospital",hospitalBean);
                    bundle.putSerializable("patient",patientBean);
                    bundle.putInt("mode",200);

                    intent.putExtras(bundle);
                    intent.setClass(chatActivity, SelectGroupMemberActivity.class);
                    chatActivity.startActivity(intent);
                }

                @Override
                public void onFailure(String message) {
                    LogUtil.log(message);
                    ToastUtil.show(message);
                }
            });
        }
    }

    /**
     * 关闭popupwindow
     */
    private void dismissPopup() {
        if (transmitPopup != null && transmitPopup.isShowing()) {
            transmitPopup.dismiss();
        }
    }

    /**
     * 展示病历
     * 
     * @param message 【自定义消息】消息对象，获取病历对象标识
     */
    private void openMedicalRecord(MessageItem message) {
        String recordMessage = message.getRecordMessage();
        CustomRecordBean customRecordBean = JsonUtil.fromJson(recordMessage, CustomRecordBean.class);
        if (customRecordBean == null) {
            LogUtil.log("getMedicalRedirectInfo ---- customRecordBean == null");
        } else {
            // 获取病历详情后跳转
            ContactHelper.showLoading(chatActivity);
            MedicalRecordService.getInstance().getMedicalRecord(customRecordBean.getMedicalId(),
                    new ResultCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            // The dialog is dismissed only inside this type check, so a successful
                            // result that is not a MedicalRecordBean leaves the loading dialog
                            // showing.
                            if (obj instanceof MedicalRecordBean) {
                                // 取消对话框
                                ContactHelper.dismissLoading();

                                MedicalRecordBean medicalRecordBean = (MedicalRecordBean) obj;
                                // Record mode 3 is set on the fetched bean before it is passed to
                                // MedicalRecordActivity.
                                medicalRecordBean.setRECORD_MODE(3);
                                Intent intent = new Intent(chatActivity, MedicalRecordActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("medicalRecordBean", medicalRecordBean);
                                intent.putExtras(bundle);
                                chatActivity.startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            // 取消对话框
                            ContactHelper.dismissLoading();
                            ToastUtil.show(message);
                        }
                    });
        }
    }
}

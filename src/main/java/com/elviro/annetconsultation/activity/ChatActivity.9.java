package com.elviro.annetconsultation.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.callback.ResponseCallback;
import com.elviro.annetconsultation.chat.AttachmentAdapter;
import com.elviro.annetconsultation.chat.ChatMessageAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.AvMsgItem;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.core.PatientDataLoader;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.manager.RecentItemManager;
import com.elviro.annetconsultation.engine.event.MessageItemEvent;
import com.elviro.annetconsultation.engine.event.ReceiveMessageEvent;
import com.elviro.annetconsultation.engine.event.RecordSendEvent;
import com.elviro.annetconsultation.engine.ActivityResultDispatcher;
import com.elviro.annetconsultation.engine.ConsultationEngine;
import com.elviro.annetconsultation.engine.RecordVoiceDialog;
import com.elviro.annetconsultation.ui.DialogUtil;
import com.elviro.annetconsultation.ui.GridUtils;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StorageUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.tencent.ChatMessageSender;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.dialog.DialogBuilder;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.wyyl.R;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnLayoutChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IMMessageHandler.MessageItemCallback, PullRefreshListView.OnRefreshListener {

    private static int imageRequestCode = 12;
    private ImageView actionIcon;
    private LinearLayout chatTypeLayout;
    private TextView titleView;
    private ImageView backButton;
    private RelativeLayout actionLayout;
    public View contentView;
    private GridView imageGrid;
    private ListView attachmentListView;
    private View noticeView;
    private AttachmentAdapter attachmentAdapter;
    private ImageView scrollImage;
    private String draftText;
    private EditText consultationOpinionInput;
    private View attachmentTitleView;
    private ListView attachmentAudioList;
    private GridView attachmentPicGrid;
    private View adviceView;
    private LinearLayout attachmentLayout;
    private ImageView adviceImage;
    private Attachment fileAttachment;
    private FloatButton floatButton;
    private String pendingMediaPath;
    private UserBaseInfoBean userInfo;
    private Group group;
    private ChatMessageSender imManager;
    private ChatMessageManager consultationService;
    private RecentItemManager recentItemStore;
    private ChatMessageAdapter messageAdapter;
    private String sessionId;
    private Attachment handWrittenAttachment;
    private PullRefreshListView messageListView;
    private EditText inputEdit;
    private String consultationOpinion;
    private boolean isRecording;
    private ArrayList<Attachment> voiceAttachments;
    private ArrayList<Attachment> imageAttachments;
    private String fromActivity;
    private boolean isConfirming;
    private int chatType;
    private List<Attachment> imageAttachments2;
    private Consultation consultation;
    private String draftMessage;
    private List<MessageItem> messageItems;
    private int keyboardHeight;
    private String chatTitle;

    /**
     * 优先复用当前会话已有的音视频房间号，没有则取当前时间戳去掉前 4 位作为房间号。
     */
    private String resolveAvRoomId() {
        // An existing audio/video message for this session is reused so both sides join the same
        // room.
        AvMsgItem existing = consultationService.getAvMessage(sessionId);
        if (existing != null) {
            return existing.getAvRoomId();
        }
        // Without an existing call the room id is the current millisecond timestamp with its first
        // four digits dropped, e.g. 1712345678901 gives "345678901".
        return ("" + System.currentTimeMillis()).substring(4);
    }

    /**
     * 退出页面；开启VPN时，若会诊的VPN与当前关注病人的不同，则先切换回关注病人的VPN。
     */
    private void exitChatPage() {
        // Only consultation pages and chatType 4 need the extra exit work. Every other page just
        // finishes.
        if (consultation != null || chatType == 4) {
            if (SessionCache.isVpn()) {
                if (consultation != null) {
                    // If the consultation's VPN settings already match, the page just finishes.
                    // Otherwise the VPN is first switched to the selected hospital's settings.
                    if (StringUtil.isVpnConfigMatch(consultation.getVpnIp(), consultation.getVpnPort(), consultation.getVpnUser(), consultation.getVpnPassword())) {
                        finish();
                    } else {
                        LogUtil.log("退出会诊页面的时候切换到当前关注病人VPN，并切换长连接");
                        ActivityResultDispatcher.getInstance().connectVpn(ChatActivity.this, SessionCache.getVpnIp(), SessionCache.getVpnPort(),
                                SessionCache.getVpnUsername(), SessionCache.getVpnPassword());
                        clearPatientData();
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                clearPatientData();
                finish();
            }
        } else {
            finish();
        }
    }

    private void clearPatientData() {
        // Reloads patient data with the selected hospital's CDS address, account and token and no callback.
        PatientDataLoader.loadPatientData(SessionCache.getCdsHost(), SessionCache.getCdsPort(), SessionCache.getOrgCode(),
                SessionCache.getDataAccount(), SessionCache.getDataToken(), null);
    }

    /**
     * 发送音视频邀请消息
     *
     * @param extra 附加内容，为空时不发送第三个元素
     */
    private void sendAvInviteMessage(String extra) {
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem element0 = new TIMCustomElem();
        TIMCustomElem element1 = new TIMCustomElem();
        TIMCustomElem extraElem = new TIMCustomElem();
        String createTime = "" + System.currentTimeMillis();
        String content = "video." + draftText;
        element0.setData("TencentVideoOrAudio".getBytes());
        element1.setData(content.getBytes());
        if (!StringUtil.isEmpty(extra)) {
            extraElem.setData(extra.getBytes());
        }

        if (consultation != null && !consultation.isReferralMode()) {
            element0.setDesc(StringUtil.getString(R.string.invite_av_consultation));
        } else {
            element0.setDesc(StringUtil.getString(R.string.invite_av_chat));
        }

        /*消息Element组合，此处顺序不能乱*/
        timMessage.addElement(element0);
        timMessage.addElement(element1);
        // The extra element is added only when extra is non-empty, so the message has either two
        // or three elements.
        if (!StringUtil.isEmpty(extra)) {
            timMessage.addElement(extraElem);
        }

        MessageItem item = new MessageItem(9, 0L, StringUtil.getCurrentUserId(), "", false, 0, sessionId, 1);
        // The room id sent is draftText, the same value placed after "video." in the content.
        item.getAvMsg().setAvCreateTime(createTime).setAvMsgIsValid(true).setAvRoomId(draftText);
        MessageItem messageItem = imManager.sendCustomMessage(this, timMessage, sessionId, item);

        /*消息发送成功，显示该条记录*/
        if (messageItem != null) {
            filterAvMessage(messageItem);
            this.updateMessageItem(messageItem);
        }
    }


    private void sendConsultationVideo(String avRoomId, String videoDescribe) {

        /*生成开启视频Message消息模型*/
        TIMMessage timMessage = new TIMMessage();

        /*创建"视频或音频"消息内容*/
        TIMCustomElem element0 = new TIMCustomElem();
        TIMCustomElem element1 = new TIMCustomElem();

        String consultationCode = consultation.getConsultationId();
        // The screen-sharing room and description are stored on the consultation before the
        // message is built.
        consultation.setSameScreenRoomNo(avRoomId);
        consultation.setSameScreenRoompwd(videoDescribe);

        //会议Id，投屏房间号、投屏描述
        String content = "video." + draftText + "." + consultationCode + "." + avRoomId + "." + videoDescribe;
        element0.setData("ConsultationVideoOrAudio".getBytes());
        element1.setData(content.getBytes());


        // A missing consultation or a referral gets the plain chat invite text. Otherwise the
        // consultation invite text is used.
        if (consultation == null || consultation.isReferralMode()) {
            element0.setDesc(StringUtil.getString(R.string.invite_av_chat));
        } else {
            element0.setDesc(StringUtil.getString(R.string.invite_av_consultation));
        }

        /*消息Element组合，此处顺序不能乱*/
        timMessage.addElement(element0);
        timMessage.addElement(element1);

        /*MessageItem内容再装配，消息类型为：CUSTOM=9*/
        MessageItem item = new MessageItem(9, 0L, StringUtil.getCurrentUserId(), "", false, 0, sessionId, 2);
        String currentTimeMillis = "" + System.currentTimeMillis();
        item.getAvMsg().setAvCreateTime(currentTimeMillis).setAvMsgIsValid(true).setAvRoomId(draftText).setConsultationId(consultationCode).setSameScreenRoomNo(consultationCode).setSameScreenRoomPassWord(consultationCode);
        MessageItem messageItem = imManager.sendCustomMessage(this, timMessage, sessionId, item);

        /*消息发送成功，显示该条记录*/
        if (messageItem != null) {
            filterAvMessage(messageItem);
            this.updateMessageItem(messageItem);
        }
    }

    /**
     * 新消息为音视频消息时，移除列表中其它的音视频消息
     *
     * @param item
     */
    private void filterAvMessage(MessageItem item) {
        if (item == null) {
            LogUtil.log("filterAvMsg ---- item == null");
        } else {
            if (messageItems != null) {
                Iterator<MessageItem> iterator = messageItems.iterator();
                while (iterator.hasNext()) {
                    MessageItem next = iterator.next();
                    // Removal happens only when the new item is itself type 9, and then every type
                    // 9 entry in the list is removed.
                    if (9 == next.getMsgType() && 9 == item.getMsgType()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String formatStr = simpleDateFormat.format(new Date());
        // The file name is the second-resolution time, so two shots in the same second get the
        // same name.
        String fileName = formatStr + ".jpg";

        //创建文件，并打开
        File file = new File(StorageUtil.imageDir);
        // The folder must exist before the camera app writes to EXTRA_OUTPUT.
        if (!file.exists())
            file.mkdirs();
        file = new File(StorageUtil.imageDir, fileName);
        //设置启动动作
        Uri uri = Uri.fromFile(file);//创建URI
        // The path is kept before launch because the camera result carries no path when
        // EXTRA_OUTPUT is set.
        pendingMediaPath = StorageUtil.imageDir + fileName;
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//输出
        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(openCameraIntent, imageRequestCode);
    }

    private void sendInputText() {

        String text = inputEdit.getText().toString();
        if (!StringUtil.isEmpty(text)) {

            // 输入内容为特定口令时，关闭截屏限制
            if (StringUtil.getString(R.string.prohibit_capture).equals(text)) {
                SharedPreferences sharedPreferences = CCPApplication.initPatchListener().getSharedPreferences("screen_capture", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("prohibit_capture", false);
                edit.apply();

                ViewUtils.setText((TextView) inputEdit, (Object) "");
                return;
            }

            // Without a session id nothing is sent and the typed text stays in the input.
            if (StringUtil.isEmpty(sessionId)) {
                LogUtil.log("sessionId为空");
                return;
            }

            MessageItem item = imManager.sendTextMessage(this, sessionId, text, null);


            if (item != null) {
                String img = "";
                String title = "";
                this.updateMessageItem(item);
                // No recent-list entry is written for chatType 2. chatType 0 uses the contact's
                // icon and name, and any other type uses the group name.
                if (chatType != 2) {
                    if (chatType == 0) {
                        if (userInfo != null) {
                            img = userInfo.getHeadIconUrl();
                            title = userInfo.getName();
                        }
                    } else {
                        if (group != null) {
                            title = group.getGroup_name();
                        }
                    }
                    RecentItem receItem = new RecentItem(this.sessionId, img, title, item.getMessage(), System.currentTimeMillis(), 1, chatType);

                    recentItemStore.addRecentItem(receItem);
                }
            }
        }
    }


    public void updateMessageItem(MessageItem item) {

        if (item == null) {
            LogUtil.log("更新消息对象不能为空！");
            return;
        }
        messageAdapter.addMessage(item);

        // Scrolls to the newest item and clears the input, so this is also the step that empties
        // the box after sending.
        messageListView.setSelection(messageAdapter.getCount() - 1);

        inputEdit.setText("");
    }

    /**
     * 从服务器获取会诊信息，成功后刷新界面
     */
    private void fetchConsultation(String consultationId) {
        DialogUtil.showLoading(this);
        // On success the consultation is replaced and the page refreshed. On failure only the
        // error text is shown.
        ConsultationEngine.getInstance().getConsultationDetail(consultationId, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                ChatActivity.this.consultation = (Consultation) data;
                ChatActivity.this.refreshConsultationInfo();
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    @Override
    public void onSendResult(MessageItem item) {
        String msgId = item.getMsgId();
        // A message without an id is reported with send state 0, whatever the item says.
        int sendState = !StringUtil.isEmpty(msgId) ? item.getIsSuccessSend() : 0;
        messageAdapter.updateSendState(msgId, sendState);
        // After a send result the list scrolls to the end and the chat type panel is hidden.
        messageListView.smoothScrollToPosition(messageAdapter.getCount() - 1);
        chatTypeLayout.setVisibility(View.GONE);
        updateAlarmClock(item);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.showDeleteVoiceDialog(position);
        return true;
    }

    private void showDeleteVoiceDialog(final int position) {
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setContentLayout(R.layout.view_base_dialog);
        dialogBuilder.setPositiveButton(StringUtil.getString(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /***********删除语音*************/
                voiceAttachments.remove(voiceAttachments.get(position));
                attachmentAdapter.notifyDataSetChanged();
                // The list height is recomputed because the list sits inside a scrolling parent
                // and is sized to its children.
                GridUtils.setListViewHeightBasedOnChildren(attachmentListView);
                dialog.dismiss();
            }
        });

        dialogBuilder.setNegativeButton(StringUtil.getString(R.string.annet_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setTitle(StringUtil.getString(R.string.annet_prompt));
        dialogBuilder.setMessage(StringUtil.getString(R.string.delete_this_voice));
        dialogBuilder.create().show();
    }

    private void startRecordDialog() {

        // A new recording dialog is refused while a recording is still being confirmed.
        if (isConfirming) {
            ToastUtil.show("请先完成录音");
        } else {
            RecordVoiceDialog recordDialog = new RecordVoiceDialog(this);
            recordDialog.setAutoDismiss(true);
            recordDialog.showDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageItemEvent event) {
        if (event == null) {
            LogUtil.log("event == null");
            return;
        }

        Object data = event.getData();
        // Only MessageItem payloads are shown. Other data is ignored.
        if (data instanceof MessageItem) {
            MessageItem messageItem = (MessageItem) data;
            updateMessageItem(messageItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordSendEvent event) {
        if (event == null) {
            LogUtil.log("event == null");
            return;
        }

        Object data = event.getData();
        if (data instanceof Map) {
            Map<String, Object> objectMap = (Map<String, Object>) data;

            String from = (String) objectMap.get("from");
            String targetSessionId = (String) objectMap.get("sessionId");
            // The record goes to the session named in the event, not necessarily this page's
            // sessionId.
            int sessionType = (Integer) objectMap.get("sessionType");

            CustomRecordCardBean cardBean = (CustomRecordCardBean) objectMap.get("customCardBean");
            MedicalRecordBean recordBean = (MedicalRecordBean) objectMap.get("medicalRecordBean");

            MessageItem record = imManager.sendCustomRecord(recordBean, targetSessionId);

            if (record != null) {
                updateMessageItem(record);
            } else {
                LogUtil.log("RecordConfirmActivity ---- message == null");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        LogUtil.log("onNewIntent");
        this.handleForwardIntent(intent);

        // The consultation is replaced only when the new intent carries one.
        Consultation projection = (Consultation) intent.getSerializableExtra("consultation");
        if (projection != null) {
            this.consultation = projection;
        }

        String projectionFor = intent.getStringExtra("from");
        // Returning from AvActivity replays the action button click.
        if (!StringUtil.isEmpty(projectionFor) && "AvActivity".equals(projectionFor)) {
            draftMessage = projectionFor;
            actionLayout.performClick();
        }

        super.onNewIntent(intent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> list = new ArrayList<>();
        if (parent == attachmentPicGrid) {
            for (Attachment attachment : imageAttachments2) {
                list.add(attachment.getAttachmentUrl());
            }
            openBigImage(list, position);
        } else if (parent == imageGrid && imageAttachments.size() > 0) {
            list.clear();
            for (Attachment attachment : imageAttachments) {
                // The image grid shows server URLs when isRecording is set and local paths
                // otherwise.
                if (isRecording) {
                    list.add(attachment.getAttachmentUrl());
                } else {
                    list.add(attachment.getAttachmentLocal());
                }
            }
            openBigImage(list, position);
        }
    }

    private void openBigImage(ArrayList<String> list, int position) {
        Intent intent = new Intent(this, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrl", list);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the keyboard if the input is active. Only otherwise does it act as
            // the back button.
            if (hideSoftInputIfShown()) {
                hideKeyboard();
                chatTypeLayout.setVisibility(View.GONE);
            } else {
                backButton.performClick();
            }
        }

        // Every key-up is consumed, not just Back.
        return true;
    }

    private boolean hideSoftInputIfShown() {
        boolean hidden = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This reports true whenever the input is active with the input method, whether or not the
        // keyboard was actually visible.
        if (imm.isActive(inputEdit)) {
            inputEdit.requestFocus();
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            hidden = true;
        }
        return hidden;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The chat type panel and the keyboard are kept mutually exclusive.
        chatTypeLayout.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (v.getId()) {
            case R.id.lv_consultation_attachment_pic:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // This stops the parent from taking the gesture so the attachment picture list
                    // can scroll on its own.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        hideKeyboard();
        if (chatTypeLayout.getVisibility() == View.VISIBLE) {
            chatTypeLayout.setVisibility(View.GONE);
        }
        // Returning false lets the touched view still handle the event after the keyboard and
        // panel are closed.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (!StringUtil.isEmpty(sessionId)) {
            outState.putString("sessionId", sessionId);
        }
        outState.putInt("chatType", chatType);

        // Only chatType 2 saves consultation state. Other types save just the session id and type.
        if (chatType != 2) {
            super.onSaveInstanceState(outState);
            return;
        }

        if (consultation == null) {
            return;
        }

        // A referral saves none of the attachment or opinion fields.
        if (!consultation.isReferralMode()) {
            if (consultation != null) {
                outState.putSerializable("consultation", consultation);
            }

            // Empty attachment lists are not written.
            if (voiceAttachments.size() != 0) {
                outState.putSerializable("voiceAttachments", voiceAttachments);
            }
            if (imageAttachments.size() != 0) {
                outState.putSerializable("imageAttachments", imageAttachments);
            }

            // save consultation opinion
            if (consultationOpinionInput != null) {
                Editable editable = consultationOpinionInput.getText();
                if (editable == null) {
                    // If the opinion text is null, this returns before the file, handwriting and
                    // source entries are written and before the base class saves.
                    return;
                }
                consultationOpinion = editable.toString();
                if (!StringUtil.isEmpty(consultationOpinion)) {
                    outState.putString("consultationOpinion", consultationOpinion);
                }
            }

            if (fileAttachment != null) {
                outState.putSerializable("videoAttachment", fileAttachment);
            }

            if (handWrittenAttachment != null) {
                outState.putSerializable("handWrittenAttachment", handWrittenAttachment);
            }

            if (!StringUtil.isEmpty(fromActivity)) {
                // The source page is stored under the key "formActivity".
                outState.putString("formActivity", fromActivity);
            }
        }

        super.onSaveInstanceState(outState);
    }

    private void showVideoPreview(final String path) {
        noticeView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(path)) {
            // A thumbnail is made only when a path is given. Otherwise the previous image stays.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            scrollImage.setImageBitmap(bitmap);
        }
        scrollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping opens the video only when the attachment still has a local file.
                if (!StringUtil.isEmpty(fileAttachment.getAttachmentLocal())) {
                    Intent fullScreen = new Intent(ChatActivity.this, VideoActivity.class);
                    fullScreen.putExtra("path", path);
                    startActivity(fullScreen);
                }
            }
        });

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Own state is restored before the base class restores view state.
        if (savedInstanceState != null) {
            restoreChatState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReceiveMessageEvent event) {
        Object data = event.getData();

        if (data != null) {
            MessageItem item = (MessageItem) data;
            // item.Identify为空就不处理
            if (StringUtil.isEmpty(item.getIdentify())) {
                LogUtil.log("item == null || StringUtil.isEmpty(item.getIdentify())");
            } else {
                // Events for other sessions are ignored. Only messages with isComMeg() are saved
                // and update the recent list.
                if (item.getSessionId().equals(sessionId)) {
                    if (item.isComMeg()) {
                        consultationService.saveMessage(sessionId, item, true);
                        recentItemStore.updateRecentItem(sessionId, item);
                    }
                    String msgId = item.getMsgId();
                    // chatTitle holds the id of the last message handled here. A repeat of that id
                    // only copies its send state onto the last list item and is not added again.
                    if (chatTitle.equals(msgId)) {
                        if (messageItems.size() > 0) {
                            messageItems.get(messageItems.size() - 1).setIsSuccessSend(item.getIsSuccessSend());
                            messageAdapter.notifyDataSetChanged();
                        }
                        LogUtil.log("重复消息，不显示 -- " + item.toString());
                        return;
                    } else {
                        // Remember this id so a second delivery of the same message is treated as
                        // a repeat.
                        chatTitle = msgId;
                        consultationService.clearUnreadCount(sessionId);

                        // An incoming audio/video message removes earlier ones first, so the list
                        // keeps at most one.
                        this.filterAvMessage(item);
                        messageItems.add(item);

                        this.replaceMemberNames(messageItems);
                        messageAdapter.notifyDataSetChanged();
                        messageListView.smoothScrollToPosition(messageAdapter.getCount() - 1);
                        this.updateAlarmClock(item);
                    }

                }
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A drop in the bottom edge larger than keyboardHeight counts as the keyboard opening, and
        // a rise as closing. A zero bottom, as on first layout, is ignored.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeight)) {
            // 软键盘弹起
            if (floatButton != null && floatButton.getVisibility() == View.VISIBLE)
                floatButton.setKeyboardShown(true);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeight)) {
            // 软键盘收起
            if (floatButton != null && floatButton.getVisibility() == View.VISIBLE)
                floatButton.setKeyboardShown(false);
        }
    }

}

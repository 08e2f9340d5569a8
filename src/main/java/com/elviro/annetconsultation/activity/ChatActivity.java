package com.elviro.annetconsultation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elviro.annetconsultation.chat.AdviceAdapter;
import com.elviro.annetconsultation.chat.AttachmentAdapter;
import com.elviro.annetconsultation.chat.ChatMessageAdapter;
import com.elviro.annetconsultation.chat.RecordImageAdapter;
import com.elviro.annetconsultation.av.activity.AvActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.dao.ConsultationDao;
import com.elviro.annetconsultation.data.FriendManager;
import com.elviro.annetconsultation.dao.GroupDao;
import com.elviro.annetconsultation.dao.MessageDao;
import com.elviro.annetconsultation.engine.BatteryReceiver;
import com.elviro.annetconsultation.engine.vpn.VpnManager;
import com.elviro.annetconsultation.tencent.ChatMessageSender;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.ui.GridUtils;
import com.elviro.annetconsultation.ui.ViewHelper;
import com.elviro.annetconsultation.xml.CacheStore;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.view.BatteryView;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.wyyl.R;
import com.tencent.TIMConversation;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类说明：聊天界面
 */
public class ChatActivity extends BaseActivity
        implements View.OnClickListener,
        View.OnFocusChangeListener,
        View.OnLayoutChangeListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        IMMessageHandler.MessageItemCallback, PullRefreshListView.OnRefreshListener {

    private static int imageRequestCode = 12;
    private static int largeTextSize = 16;
    private static int mediumTextSize = 13;
    private static int pickVideoRequestCode = 14;
    private static int volumeLevel = 0;
    private static double maxAmplitude = 0.0;

    private ImageView cameraImage;
    private ImageView albumImage;
    private Button sendButton;
    private LinearLayout chatTypeLayout;
    private LinearLayout keyboardLayout;
    private LinearLayout cameraLayout;
    private LinearLayout attachLayout;
    private LinearLayout menuLayout;
    private LinearLayout moreOptionLayout;
    private LinearLayout bottomLayout;
    private LinearLayout appointmentLayout;
    private LinearLayout collectLayout;
    private View panelView;
    private RelativeLayout consultationTopLayout;
    private ImageView genderIcon;
    private ImageView chatVolumeLeft;
    private ImageView chatVolumeRight;
    private TextView ageText;
    private TextView deptText;
    private ImageView scrollImage;
    private ImageView voiceIcon;
    private RelativeLayout recordLayout;
    private TextView recordCancelText;
    private TextView recordTipText;
    private RelativeLayout actionLayout;
    private LinearLayout conQrLayout;
    public View contentView;
    private View adviceDoctorsButton;
    private View adviceDoctorsLayout;
    private View adviceDoctorsEdit;
    private GridView imageGrid;
    private ListView attachmentListView;
    private View attachmentAudioView;
    private TextView nameText;
    private TextView memberCountText;
    private TextView progressText;
    private ImageView avatarImage;
    private ImageView closeImage;
    private RecordImageAdapter recordImageAdapter;
    private Chronometer recordTimer;
    private AttachmentAdapter attachmentAdapter;
    private ViewHelper viewHelper;
    private ImageView inputModeIcon;
    private View noticeView;
    private View referralOrgView;
    private View addVideoView;
    private LinearLayout memberLayout;
    private NestListView adviceListView;
    private int viewHeight;
    private String faceType;
    private View addImageView;
    private View addFileView;
    private View evaluateView;
    private TextView evaluateText;
    private TextView leftBlueLineText;
    private PatientInfoView patientInfoView;
    private TextView topTitleText;
    private TextView headerText;
    private EditText inputEdit;        //聊天输入框
    private TextView counterText;
    private View adviceHeaderView;
    private ListView memberListView;
    private GridView photoGrid;
    private View micView;
    private LinearLayout alarmClockLayout;
    private ImageView micImage;
    private TextView conQrText;
    private TextView reText;
    private View maskView;
    private Attachment videoAttachment;
    private BatteryView batteryView;
    private TextView batteryText;
    private TextView networkText;
    private FloatButton floatButton;
    private File recordFile;
    private long recordStartTime;
    private long recordEndTime;
    private long lastClickTime;
    private int recordLength;
    private String recordPath;
    private InputMethodManager inputMethodManager;
    private ChatMessageHelper chatHelper;
    private AdviceAdapter adviceAdapter;
    private View inviteView;
    private View transferView;
    private View endView;
    private View shareView;
    private TextView inviteText;
    private TextView transferText;
    private TextView endText;
    private TextView shareText;
    private TextView statusText;
    private TextView timeText;
    private TextView tipText;
    private UserBaseInfoBean userInfo;
    private Group group;
    private ChatMessageSender imManager;
    private TIMConversation conversation;
    private ChatMessageManager consultationService;
    private MessageDao messageDao;
    private FriendManager attachmentService;
    private ConsultationDao consultationDao;
    private GroupDao groupDao;
    private ChatMessageAdapter messageAdapter;
    private String sessionId;                    //聊天窗口会话ID
    private AttachmentAdapter attachmentAudioAdapter;
    private Attachment handWrittenAttachment;
    private TextView onlineText;
    private CustomPopupWindow recordPopupWindow;
    private CustomPopupWindow popupWindow;
    private CustomPopupWindow morePopupWindow;
    private PullRefreshListView messageListView;   //聊天记录
    private LinearLayout inputLayout;
    private ImageView backButton;
    private EditText opinionEdit;
    private TextView titleText;
    private final int requestCode = 10001;
    private boolean recordCanceled = false;
    private boolean singleCallIn = true;
    //会诊意见
    private String consultationOpinion = "";
    private boolean inputFocused = false;
    private boolean hasVideoTip = false;
    private ArrayList<Attachment> voiceAttachments = new ArrayList<>();    //录音附件
    private ArrayList<Attachment> fileAttachments = new ArrayList<>();    //文件附件
    private ArrayList<Attachment> imageAttachments = new ArrayList<>();    //图片附件
    private List<AdviceBean> adviceList = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    private int pageIndex = 0;
    private int pageSize = 100;
    private String fromActivity = "";
    private boolean isConfirming = false;
    private BatteryReceiver batteryReceiver = null;
    private MediaRecorder mediaRecorder = null;
    //聊天界面聊天的类型
    private int chatType = 0;
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    private List<Attachment> audioAttachments = new ArrayList<>();
    private List<Attachment> pictureAttachments = new ArrayList<>();
    private Consultation consultation = null;                  //会诊
    private List<ConsultationMember> consultationMembers = new ArrayList<>();     //会诊成员
    private String draftText = "";
    private Boolean hasDraft = false;
    private List<MessageItem> messageItems = new ArrayList<>();
    private PatientBean patient = null;
    private NewHospitalBean hospital = null;
    private int scrollPosition = 0;
    private int scrollOffset = 0;
    private boolean isLoadingMore = false;
    private List<UserCardBean> userCards = new ArrayList<>();

    /**
     * The callback returns false, so no message is consumed here. The handler is used so that
     * pending message 1 can be removed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * 视频回调广播
     */
    private BroadcastReceiver avReceiver = new BroadcastReceiver() {
        private int roomState;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("ChatActivity", "WL_DEBUG onReceive action = " + action);
            if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
                // Cancels any pending message with what = 1 before entering the room.
                handler.removeMessages(1);
                //进入房间
                roomState = 0;
                if (roomState == 0) {
                    final Intent toAvIntent = new Intent(ChatActivity.this, AvActivity.class);
                    toAvIntent.putExtra("relationId", SessionCache.getUserId());
                    toAvIntent.putExtra("selfIdentifier", "");
                    // Chat types map to video modes: 1 or 4 is group, 2 is consultation, 0 is
                    // one-to-one. Any other type starts AvActivity without an AV_CHAT_TYPE extra.
                    if (chatType == 1 || chatType == 4) {
                        toAvIntent.putExtra("AV_CHAT_TYPE", "AV_GROUP_TYPE");
                        toAvIntent.putExtra("chatType", chatType);
                        toAvIntent.putExtra("sessionId", sessionId);
                    } else if (chatType == 2) {
                        toAvIntent.putExtra("AV_CHAT_TYPE", "AV_CONSULTATION_TYPE");
                        toAvIntent.putExtra("sessionId", sessionId);
                        // Marks the consultation as being in a shared screen. The close-room
                        // broadcast sets it back to 0. Type 2 chats are expected to have a
                        // consultation here.
                        consultation.setInSameScreen(1);
                        toAvIntent.putExtra("consultation", consultation);
                    } else if (chatType == 0) {
                        toAvIntent.putExtra("AV_CHAT_TYPE", "AV_SINGLE_TYPE");
                        toAvIntent.putExtra("IS_SINGLE_CALL_IN_TEPE", singleCallIn);
                        toAvIntent.putExtra("sessionId", sessionId);
                        toAvIntent.putExtra("SEND_USER", sessionId);
                    }
                    ContactHelper.showLoading(ChatActivity.this, "正在载入中...");
                    // Waits 2.5 seconds off the main thread before opening the video screen. If
                    // the thread is interrupted, the progress dialog stays up and AvActivity is
                    // not started.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(2500);
                                ContactHelper.dismissLoading();
                                startActivity(toAvIntent);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
                // Only consultation chats have a consultation, so other chat types skip the reset.
                if (consultation != null) {
                    consultation.setInSameScreen(0);
                }
            }
        }
    };

    private ArrayMap<Integer, List<MessageItem>> historyMessageMap = new ArrayMap<>();
    private List<MessageItem> allMessages = new ArrayList<>();
    private int historyPageIndex = 0;
    private int pageCount = 1;
    private boolean isRefreshing = false;
    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshMessages();
        }
    };
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollToBottom();
        }
    };
    private Date lastMessageTime = null;
    private String chatTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Keeps the screen on, turns it on, and shows this window over and past the lock screen,
        // so the chat can come up on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The filter is built here, but the receiver is registered only after the session and
        // listeners are set up, so room callbacks see a ready chat.
        IntentFilter intentFilter = new IntentFilter();
        //建立连接成功
        intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
        //关闭连接成功
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
        initViews();

        // Restored values go in before initSession, and restoreChatState only fills sessionId,
        // consultation and the other consultation fields while they are still empty or null.
        if (null != savedInstanceState) {
            restoreChatState(savedInstanceState);
        }
        initSession();
        initConsultationViews();
        loadMessages();
        // Must run before handleRecordIntent, because it sets fromActivity from the intent's
        // "from" extra, which handleRecordIntent checks. It also replaces any fromActivity value
        // restored from saved state.
        handleForwardIntent(getIntent());
        handleRecordIntent(getIntent());
        registerListeners();
        // Attachment views are rebuilt only for consultation chats restored from saved state,
        // because only that type restores attachments.
        if (savedInstanceState != null && chatType == 2) {
            restoreAttachmentViews();
        }
        //注册回调
        registerReceiver(avReceiver, intentFilter);

    }

    /**
     * The voice list backs both attachment adapters. The image grid height is recomputed from the
     * image count each time the adapter reports a change.
     */
    private void restoreAttachmentViews() {
        if (voiceAttachments.size() != 0) {
            //若附件中有存放语音的附件
            LogUtil.debug("onSaveInstanceState----->载入语音信息");
            attachmentAudioAdapter = new AttachmentAdapter(voiceAttachments);
            attachmentAdapter = new AttachmentAdapter(voiceAttachments);
            GridUtils.setListViewHeight(attachmentListView);
            attachmentListView.setAdapter(attachmentAdapter);
            attachmentListView.setOnItemClickListener(attachmentAdapter);
            attachmentListView.setVisibility(View.VISIBLE);

        }
        if (imageAttachments.size() != 0) {
            //若附件中有存放图片的附件
            LogUtil.debug("onSaveInstanceState----->载入图片附件信息");
            imageGrid = (GridView) findViewById(R.id.gv_record_image);
            GridUtils.setGridViewHeight(imageGrid, imageAttachments.size());
            recordImageAdapter = new RecordImageAdapter(
                    this, imageAttachments,
                    R.layout.item_authorize_record_add_photo,
                    new RecordImageAdapter.OnDataChangedListener() {
                        @Override
                        public void onDataChanged() {
                            GridUtils.setGridViewHeight(imageGrid, imageAttachments.size());
                            recordImageAdapter.notifyDataSetChanged();
                        }
                    });
            imageGrid.setAdapter(recordImageAdapter);
            imageGrid.setVisibility(View.VISIBLE);
            imageGrid.setOnItemClickListener(this);
        }
    }

    /**
     * chatType is always taken from the bundle. Every other field is read only for consultation
     * chats (type 2), and only while it is still empty or null, so values already set are kept.
     */
    private void restoreChatState(Bundle chatState) {
        LogUtil.debug("onRestoreInstanceState--->>>>开始读取数据");
        if (StringUtil.isEmpty(sessionId)) {
            sessionId = chatState.getString("sessionId");
            LogUtil.debug("onRestoreInstanceState--->>>>读取聊天的sessionId");
        }
        chatType = chatState.getInt("chatType");
        LogUtil.debug("onRestoreInstanceState--->>>>读取聊天的类型");
        if (chatType == 2) {
            if (null == consultation) {
                consultation =
                        (Consultation) chatState.getSerializable("consultation");
                LogUtil.debug("onRestoreInstanceState--->>>>读取会诊信息");
            }

            ArrayList<Attachment> attachments;

            if (null != (attachments = (ArrayList<Attachment>)
                    chatState.getSerializable("voiceAttachments"))) {

                voiceAttachments = attachments;
                LogUtil.debug("onRestoreInstanceState--->>>>读取语音信息");
            }


            // Images held in CacheStore win over the bundle. They are appended to the current list
            // and then removed, so they are restored only once. The bundle copy replaces the list
            // instead.
            if (null != (attachments = (ArrayList<Attachment>) CacheStore.get("imageAttachments"))) {
                imageAttachments.addAll(attachments);
                CacheStore.remove("imageAttachments");
            } else if (null != (attachments = (ArrayList<Attachment>) chatState.getSerializable("imageAttachments"))) {
                imageAttachments = attachments;
            }

            if (StringUtil.isEmpty(consultationOpinion)) {
                consultationOpinion = chatState.getString("consultationOpinion");
                LogUtil.debug("onRestoreInstanceState--->>>>读取会诊目的意见");
            }
            if (null == videoAttachment) {
                videoAttachment = (Attachment) chatState.getSerializable("videoAttachment");
                LogUtil.debug("onRestoreInstanceState--->>>>读取视频的信息");
            }
            if (null == handWrittenAttachment) {
                handWrittenAttachment = (Attachment) chatState.getSerializable("handWrittenAttachment");
                LogUtil.debug("onRestoreInstanceState--->>>>读取手写签名的信息");
            }

            if (StringUtil.isEmpty(fromActivity)) {
                fromActivity = chatState.getString("formActivity");
                LogUtil.debug("onRestoreInstanceState--->>>>读取formActivity");
            }
            LogUtil.debug("onRestoreInstanceState--->>>>读取数据结束");
        }
    }

    /**
     * Members and the draft are reloaded each time the screen returns, so changes made on other
     * screens show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRecordMembers();
        loadConsultationDraft();
        updateMembersVisibility();
        if (chatType == 2) {
            updateConsultationView();
        }
    }

    /**
     * The appointment layout is shown unless the consultation is in referral mode. Referral mode
     * hides both appointment and more options. With no consultation, only more options is hidden.
     */
    private void updateConsultationView() {
        if (consultation != null) {
            List<ConsultationMember> members =
                    consultationService.getMembers(consultation.getSessionId());
            updateConsultationMembers(members);
            appointmentLayout.setVisibility(View.VISIBLE);
            if (consultation.isReferralMode()) {
                appointmentLayout.setVisibility(View.GONE);
                moreOptionLayout.setVisibility(View.GONE);
            }
        } else {
            moreOptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Drafts are saved only when a session is known, so a chat without a sessionId writes nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
        if (!StringUtil.isEmpty(sessionId)) {
            updateChatDraft();
            saveConsultationDraft();
        }
    }

    /**
     * Called once, from registerListeners in onCreate. EventBus rejects a second registration of
     * the same subscriber.
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * 视频VPN连接回调
     *
     * @param vpn
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(VpnManager vpn) {

        Object content = vpn.getResult();
        if (content instanceof Boolean) {
            boolean isSuc = (Boolean) content;
            LogUtil.debug("VPN连接：" + (isSuc ? "成功！" : "失败！"));
            if (isSuc) {
                ContactHelper.dismissLoading();
                enterAvRoom();
                finish();
            }
        } else {
            LogUtil.debug("VPN回调参数类型错误！");
        }
    }

    /**
     * Frees the media players held by all three adapters. It also clears the IM callback and
     * EventBus registration made in registerListeners, so neither keeps calling this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imManager != null) {
            imManager.release();
        }
        if (avReceiver != null) {
            unregisterReceiver(avReceiver);
        }
        // batteryReceiver is registered only in some cases, so it is unregistered only when set.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }

        if (messageAdapter != null) {
            MediaPlayer player = messageAdapter.getPlayer();
            if (player != null) {
                player.release();
            }
        }

        if (attachmentAdapter != null) {
            MediaPlayer player = attachmentAdapter.getPlayer();
            if (player != null) player.release();
        }

        if (attachmentAudioAdapter != null) {
            MediaPlayer player = attachmentAudioAdapter.getPlayer();
            if (player != null) player.release();
        }

        IMMessageHandler.setMessageItemCallback(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPanelClosed(int i, Menu menu) {
        super.onPanelClosed(i, menu);
    }

    /**
     * 处理来自其他页面的Intent
     *
     * @param intent
     */
    private void handleRecordIntent(Intent intent) {

        if ("CustomRecordConfirmActivity".equals(fromActivity) ||
                "TabHoloMedicalFragment".equals(fromActivity)) {
            MedicalRecordBean record = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");
            CustomRecordCardBean customCardBean = (CustomRecordCardBean) intent.getSerializableExtra("customCardBean");
            MessageItem message =
                    imManager.sendCustomRecord(record, sessionId);
            if (message != null) {
                onNewMessage(message);
            } else {
                LogUtil.debug("RecordConfirmActivity ---- message == null");
            }
        }
    }

    private void registerListeners() {
        messageListView.setOnTouchListener(this);
        IMMessageHandler.setMessageItemCallback(this);
        registerEventBus();
    }

    /**
     * Handles a confirmed share from RecordConfirmActivity, only for mode 200 or 300. The local
     * sessionId, hospital and patient shadow the fields, so those fields are never changed here.
     */
    private void handleForwardIntent(Intent intent) {
        if (intent == null) {
            LogUtil.debug("intent == null");
            return;
        }
        fromActivity = intent.getStringExtra("from");
        int mode = intent.getIntExtra("mMode", -1);
        boolean confirm = intent.getBooleanExtra("confirm", false);
        if ("RecordConfirmActivity".equals(fromActivity)
                && confirm
                && (200 == mode || 300 == mode)
                ) {
            // The selected start time arrives as a string and is parsed to a long before sending.
            long startTime = StringUtil.parseTime(intent.getStringExtra("selectTime"));
            String shareRecordToken = intent.getStringExtra("shareRecordToken");
            String sessionId = intent.getStringExtra("sessionId");
            NewHospitalBean hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
            PatientBean patient = (PatientBean) intent.getSerializableExtra("patient");
            MessageItem message =
                    imManager.sendShareRecord(patient, hospital, shareRecordToken, startTime, sessionId);
            // The record is sent to the intent's session in every case, but it is only added to
            // this list when that session is the one shown. this.sessionId must already be set for
            // this comparison.
            if (this.sessionId.equals(sessionId)) {
                if (message != null) {
                    onNewMessage(message);
                } else {
                    LogUtil.debug("发送消息对象不能为空！");
                }
            } else {
                LogUtil.debug("转发sessionId 不一致，不做更新处理");
            }
        }
    }
}

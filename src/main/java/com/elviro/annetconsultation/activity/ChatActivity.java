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
import com.elviro.annetconsultation.data.FriendManager;
import com.elviro.annetconsultation.dao.GroupCache;
import com.elviro.annetconsultation.engine.BatteryReceiver;
import com.elviro.annetconsultation.engine.vpn.VpnManager;
import com.elviro.annetconsultation.tencent.ChatMessageSender;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.ui.GridUtils;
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
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.dao.ProfileCache;
import com.elviro.annetconsultation.data.RecentItemStore;
import com.elviro.annetconsultation.engine.ProfileConverter;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.tencent.ConversationUtil;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.UserInfoUtil;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.AppointmentTimeBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.ConsultationEngine;
import com.elviro.annetconsultation.engine.event.BatteryLevelEvent;
import com.elviro.annetconsultation.engine.event.PaymentResultEvent;
import com.elviro.annetconsultation.xml.DateUtil;
import com.elviro.annetconsultation.xml.QrCodeUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.google.gson.Gson;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import com.elviro.annetconsultation.activity.writeconsultantionreport.WriteConsultationReportActivity;
import com.elviro.annetconsultation.chat.OpinionAdapter;
import com.elviro.annetconsultation.helper.AttachmentHelper;
import com.google.gson.JsonSyntaxException;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.MotionEvent;
import com.elviro.annetconsultation.helper.AudioRecorder;
import com.elviro.annetconsultation.permission.PermissionUtil;
import com.elviro.annetconsultation.xml.StorageUtil;
import com.tencent.TIMElemType;
import android.net.Uri;
import android.widget.Toast;
import com.elviro.FilePickerUtils;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.engine.ActivityResultDispatcher;
import com.elviro.annetconsultation.helper.FileHelper;
import com.elviro.annetconsultation.helper.ImageHelper;
import com.elviro.annetconsultation.helper.VideoCompressTask;
import com.elviro.annetconsultation.tencent.mixstream.ILiveRoomManager2;
import com.elviro.annetconsultation.util.MediaTypeUtil;
import com.elviro.annetconsultation.xml.NetworkUtil;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import android.Manifest;
import android.content.DialogInterface;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.consultlist.ConsultListActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.data.ActionTracker;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.view.DateTimePicker;
import com.elviro.annetconsultation.view.dialog.DialogBuilder;
import com.elviro.annetconsultation.xml.ChatManager;
import com.bigkoo.pickerview.TimePickerView;
import java.io.Serializable;
import java.util.Calendar;
import android.os.SystemClock;
import com.elviro.annetconsultation.activity.consultationadvice.ConsultationAdviceActivity;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.engine.ConsultationManager;
import com.elviro.annetconsultation.helper.CameraHelper;
import com.elviro.annetconsultation.tencent.customview.VideoInputDialog;
import com.elviro.annetconsultation.view.dialog.DialogBuilder;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;
import java.lang.reflect.Type;
import java.util.Random;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.KeyEvent;
import com.elviro.annetconsultation.bean.AvMsgItem;
import com.elviro.annetconsultation.core.PatientDataLoader;
import com.elviro.annetconsultation.engine.event.MessageItemEvent;
import com.elviro.annetconsultation.engine.event.ReceiveMessageEvent;
import com.elviro.annetconsultation.engine.event.RecordSendEvent;
import com.elviro.annetconsultation.engine.RecordVoiceDialog;
import java.util.Map;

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

    /**
     * Request code for the opinion image picker opened by openImagePicker. onActivityResult turns
     * those picks into opinion attachments through addImageAttachments, while picks under
     * pickImageRequestCode are sent straight into the chat instead.
     */
    private static int opinionImageRequestCode = 14;

    private ImageView attachmentArrowImage;
    private Button sendButton;
    private LinearLayout chatTypeLayout;
    private LinearLayout keyboardLayout;
    private LinearLayout opinionListLayout;
    private LinearLayout sameScreenLayout;
    private LinearLayout payStateLayout;
    private LinearLayout moreOptionLayout;
    private LinearLayout picLayout;
    private LinearLayout appointmentLayout;
    private LinearLayout collectLayout;
    private RelativeLayout consultationTopLayout;
    private ImageView groupInfoIcon;
    private ImageView chatVolumeLeft;
    private ImageView chatVolumeRight;
    private TextView baseDiseaseText;
    private TextView purposeText;
    private ImageView videoImage;
    private ImageView addIcon;
    private LinearLayout recordLayout;
    private TextView recordCancelText;
    private RelativeLayout emrLayout;
    public View contentView;
    private View adviceDoctorsButton;
    private View adviceDoctorsLayout;
    private View adviceDoctorsEdit;
    private GridView imageGrid;
    private ListView attachmentListView;
    private TextView nameText;
    private TextView rightBlueLineText;
    private ImageView opinionVolumeLeft;
    private ImageView opinionVolumeRight;
    private RecordImageAdapter recordImageAdapter;
    private Chronometer recordTimer;
    private AttachmentAdapter attachmentAdapter;
    private ImageView inputModeIcon;
    private View videoShowView;
    private View referralOrgView;
    private View addVideoView;
    private View addImageView;
    private TextView leftBlueLineText;
    private PatientInfoView patientInfoView;
    private TextView speakText;
    private EditText inputEdit;        //聊天输入框
    private TextView submitOpinionText;
    private LinearLayout alarmClockLayout;
    private ImageView micImage;
    private Attachment videoAttachment;
    private BatteryView batteryView;
    private TextView batteryText;
    private TextView waitAuditText;
    private FloatButton floatButton;
    /**
     * Wall-clock start of the hold-to-talk recording, set just before mediaRecorder.start().
     * stopRecording turns the time elapsed since then into recordSeconds and then resets this to
     * 0.
     */
    private long recordStartTime;
    private InputMethodManager inputMethodManager;
    private AdviceAdapter adviceAdapter;
    private TextView timeText;
    private UserBaseInfoBean userInfo;
    private Group group;
    private ChatMessageSender messageSender;
    private TIMConversation conversation;
    private ChatMessageManager messageManager;
    private FriendManager friendManager;
    private GroupCache groupCache;
    private ChatMessageAdapter messageAdapter;
    /**
     * For consultations initSession replaces the intent's id with consultation.getSessionId(), so
     * history, drafts, unread counts and every send use the consultation's group session from then
     * on.
     */
    private String sessionId;                    //聊天窗口会话ID
    private AttachmentAdapter attachmentAudioAdapter;
    private Attachment handWrittenAttachment;
    private PullRefreshListView messageListView;   //聊天记录
    private ImageView backButton;
    private final int requestCode = 10001;
    /**
     * Passed to AvActivity as the IS_SINGLE_CALL_IN_TEPE extra when a one-to-one room is created,
     * together with the session id as the sending user.
     */
    private boolean singleCallIn = true;
    //会诊意见
    private String consultationOpinion = "";
    /**
     * Records whether showKeyboard last raised the keyboard (true) or hideKeyboard last dropped it
     * (false).
     */
    private boolean inputFocused = false;
    /**
     * The current user's own opinion recordings. Each one starts uploading as soon as
     * stopVoiceRecord adds it, the list is saved across recreation in onSaveInstanceState, and
     * uploadOpinion sends it with the opinion.
     */
    private ArrayList<Attachment> voiceAttachments = new ArrayList<>();    //录音附件
    private ArrayList<Attachment> fileAttachments = new ArrayList<>();    //文件附件
    /**
     * Images the user attaches to their own opinion. imageAdapter and the image grid read this
     * list and addImageAttachments appends to it. It is saved both in the instance state and in
     * CacheStore, and restoreChatState prefers the CacheStore copy.
     */
    private ArrayList<Attachment> imageAttachments = new ArrayList<>();    //图片附件
    /**
     * Doctor advices confirmed in ConsultationAdviceActivity. handleAdviceResult clears and
     * refills this same list in place, so adviceAdapter, which is built once over it, shows the
     * change after notifyDataSetChanged; uploadOpinion sends the list.
     */
    private List<AdviceBean> adviceList = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Numeric form of avRoomId, used when a room is set up. A value of 0 makes the call code skip
     * room creation without a message.
     */
    private int avRoomNumber = 0;
    /**
     * The "from" extra of the starting intent. It picks one-off actions such as sending an invite,
     * replaying the EMR click or sharing a record, and it is saved under the key "formActivity"
     * for recreation.
     */
    private String fromActivity = "";
    /**
     * True while the opinion recorder mRecorder runs. Most consultation actions check it, show
     * "请先完成录音" and return, so that a recording is confirmed or cancelled first; it also keeps the
     * opinion volume loop running.
     */
    private boolean opinionRecording = false;
    private BatteryReceiver batteryReceiver = null;
    /**
     * Recorder for hold-to-talk chat voice. It is null when idle, created and prepared in
     * startRecording, and released and nulled in stopRecording, so each press normally gets a new
     * recorder.
     */
    private MediaRecorder mediaRecorder = null;
    //聊天界面聊天的类型
    private int chatType = 0;
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Consultation attachments of type 0 with attribute "1", filled by showAttachments and shown
     * in attachmentAudioList through attachmentAudioAdapter.
     */
    private List<Attachment> audioAttachments = new ArrayList<>();
    private List<Attachment> pictureAttachments = new ArrayList<>();
    private Consultation consultation = null;                  //会诊
    /**
     * Shared with messageAdapter through setConsultationMembers. For that reason
     * updateConsultationMembers clears and refills this same instance instead of assigning a new
     * list.
     */
    private List<ConsultationMember> consultationMembers = new ArrayList<>();     //会诊成员
    /**
     * Room id text for calls, taken from resolveAvRoomId. sendAvInviteMessage and
     * sendConsultationVideo put it right after "video." in the invite data.
     */
    private String avRoomId = "";
    /**
     * The list the chat adapter displays. initView replaces it once, before the adapter is
     * created. Later code changes this same instance (add, addAll, clear, remove) and then
     * notifies the adapter.
     */
    private List<MessageItem> messageItems = new ArrayList<>();
    private PatientBean patient = null;
    private NewHospitalBean hospital = null;
    /**
     * Record-discussion member cards filled by loadRecordMembers. getGroupUserProfileList renames
     * matching group members to the card names, and openInfo passes the cards to GroupInfoActivity
     * for discussion sessions.
     */
    private List<UserCardBean> userCards = new ArrayList<>();

    /**
     * Its callback returns false, so messages fall through to Handler.handleMessage, which does
     * nothing by default. avReceiver removes messages with what 1 from it when a room has been
     * created.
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
            // Handles the two room actions registered in onCreate. A created room opens AvActivity
            // after a 2.5 s wait, with extras chosen by chatType; a closed room sets the
            // consultation's same-screen state back to 0.
            String action = intent.getAction();
            Log.d("ChatActivity", "WL_DEBUG onReceive action = " + action);
            if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
                // Drops any pending message with what 1 on handler before the call screen is
                // opened.
                handler.removeMessages(1);
                //进入房间
                roomState = 0;
                if (roomState == 0) {
                    // Every branch adds sessionId. chatType picks the AV_CHAT_TYPE extra and the
                    // extras that go with it, and chat types other than 0, 1, 2 and 4 get only
                    // relationId and selfIdentifier.
                    final Intent toAvIntent = new Intent(ChatActivity.this, AvActivity.class);
                    toAvIntent.putExtra("relationId", SessionCache.getUserId());
                    toAvIntent.putExtra("selfIdentifier", "");
                    if (chatType == 1 || chatType == 4) {
                        toAvIntent.putExtra("AV_CHAT_TYPE", "AV_GROUP_TYPE");
                        toAvIntent.putExtra("chatType", chatType);
                        toAvIntent.putExtra("sessionId", sessionId);
                    } else if (chatType == 2) {
                        toAvIntent.putExtra("AV_CHAT_TYPE", "AV_CONSULTATION_TYPE");
                        toAvIntent.putExtra("sessionId", sessionId);
                        // Marks the consultation as being in a same-screen call (1) before it is
                        // put into the intent. ACTION_CLOSE_ROOM_COMPLETE sets it back to 0.
                        consultation.setInSameScreen(1);
                        toAvIntent.putExtra("consultation", consultation);
                    } else if (chatType == 0) {
                        toAvIntent.putExtra("AV_CHAT_TYPE", "AV_SINGLE_TYPE");
                        toAvIntent.putExtra("IS_SINGLE_CALL_IN_TEPE", singleCallIn);
                        toAvIntent.putExtra("sessionId", sessionId);
                        toAvIntent.putExtra("SEND_USER", sessionId);
                    }
                    // The loading dialog covers the wait. The worker thread sleeps 2500 ms, closes
                    // the dialog and starts AvActivity; if the thread is interrupted it skips both
                    // and only prints the trace.
                    ContactHelper.showLoading(ChatActivity.this, "正在载入中...");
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
                if (consultation != null) {
                    consultation.setInSameScreen(0);
                }
            }
        }
    };

    /**
     * Maps a page index to a sublist of messages, with page 0 the newest 20. It is filled only
     * when the history holds 20 or more messages; see loadMessages.
     */
    private ArrayMap<Integer, List<MessageItem>> historyMessageMap = new ArrayMap<>();
    /**
     * The whole stored history of the session, read once in loadMessages. The pages in
     * historyMessageMap are views into this list.
     */
    private List<MessageItem> allMessages = new ArrayList<>();
    /**
     * allMessages.size() / 20 in integer division, which is the highest page index onRefresh may
     * load. For example, 45 messages give 2.
     */
    private int pageCount = 1;
    /**
     * Posts refreshRunnable and scrollRunnable, which wrap refreshMessages and scrollToBottom.
     */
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
    /**
     * Id of the last message handled by the ReceiveMessageEvent handler. An immediate repeat of
     * the same id only updates the send state of the last row.
     */
    private String lastMessageId = "";
    private View blackView;
    private RecentItemStore recentItemStore;
    private AppDataManager mAppDataManager;
    /**
     * Number of older pages already prepended. initSession resets it to 0 and each pull in
     * onRefresh adds one before it looks up the page.
     */
    private int historyPage;
    /**
     * Set to "AvActivity" just before the EMR click is replayed, both in initSession and in
     * onNewIntent, when the screen is reached from a call.
     */
    private String returnedFrom;
    private int screenHeight;
    /**
     * A third of the screen height, set in initSession. onLayoutChange treats a jump of the bottom
     * edge larger than this as the keyboard opening or closing.
     */
    private int keyboardHeight;
    private ProfileCache profileCache;
    private TextView reportText;//举报文字
    private TextView messageText;//消息文字
    private ImageView chatPanel;//聊天窗口-表情键
    private LinearLayout camLayout;//聊天窗口-拍照
    private RelativeLayout micLayout;//录音 视频录制布局
    private TextView micTipText;//录音 视频录制文字
    private View liveQrView;//直播二维码
    private View conQrView;//会诊二维码
    private TextView addRecordVoiceTipText;
    /**
     * Built on first use in showLiveQrPopup, with the consultation held at that moment, and reused
     * after that.
     */
    private CustomPopupWindow liveQrPopup;
    private CustomPopupWindow payPopup;
    /**
     * Each showQrPopup call builds a new popup and stores it here, so that the popup's back
     * controls can dismiss it.
     */
    private CustomPopupWindow qrPopup;//小程序二维码
    /**
     * Set true once the pay popup has been shown. After that, the PaymentResultEvent handler
     * closes the popup and refreshes the consultation.
     */
    private boolean isVisible;
    private View recordingVoiceView;
    private TextView recordVoiceConfirmText;
    private RecordImageAdapter imageAdapter;
    private LinearLayout adviceContainer;
    private NestListView doctorAdviceListView;
    // 报告查看
    private View reportView;
    // 发起会诊信息
    private TextView applyHospitalText, applyTimeText;
    private EditText consultationOpinionInput;
    private View attachmentLayout;
    private ListView attachmentAudioList;
    private GridView attachmentPicGrid;
    private View attachmentTitleView;
    private View addRecordVoiceView;
    private AttachmentImageAdapter attachmentImageAdapter;
    // 转诊
    private View referralIcdView, referralTypeView, referralConfigView;
    private TextView referralRejectText, referralAcceptText, referralOrgNameText, referralPurposesText, referralIcdText,
            referralTypeText, refuseText;
    private boolean advicesEnabled;
    private boolean opinionLocked = false; // 已发表意见或不可发表时为 true
    /**
     * Consultation images of type 1 with attribute "1", set in showAttachments. attachmentPicGrid
     * shows them, and onItemClick opens their server URLs in the image viewer.
     */
    private List<Attachment> consultImageAttachments; // 图片附件
    /**
     * Recorder for voice added to the consultation opinion. Each startVoiceRecord creates a new
     * one, and updateVoiceVolume, stopVoiceRecord and cancelVoiceRecord read it.
     */
    private AudioRecorder mRecorder;
    /**
     * Output file of whichever recording was started last: a temp file for hold-to-talk chat
     * voice, or the opinion recording file named from the consultation id.
     */
    private File voiceFile;
    /**
     * Schedules the two volume-meter tasks every 100 ms while a recording runs.
     */
    private Handler mainHandler = new Handler();
    /**
     * Method references kept in fields, so the same Runnable instance is posted again on each
     * cycle of the meter loops.
     */
    private Runnable recordVolumeTask = this::updateRecordVolume;
    private Runnable voiceVolumeTask = this::updateVoiceVolume;
    /**
     * Millisecond length of the last hold-to-talk clip, computed in stopRecording.
     */
    private long endTime;
    /**
     * Whole seconds of the last hold-to-talk clip, made by integer division in stopRecording and
     * sent with the sound message.
     */
    private int recordSeconds;
    private long lastTime;
    /**
     * Shared by both meter loops: the sample count and the amplitude sum detect a silent
     * microphone. stopRecording and stopVoiceRecord reset both values.
     */
    private static int amplitudeSampleCount = 0;
    private static double amplitudeSum = 0.0;
    /**
     * Request code for WriteConsultationReportActivity. Its result text goes back into the opinion
     * box through restoreInputText.
     */
    private static final int NEXT_ACTIVITY_REQUEST_CODE = 10010;
    private static final int REQUEST_CODE_CHAT_SETTING = 10001;
    /**
     * Request code for the camera capture started in openCameraCapture. Its result sends the photo
     * at pendingMediaPath.
     */
    private static int TAKE_PHOTO = 12;
    /**
     * onActivityResult accepts this result code as success in the same way as RESULT_OK.
     */
    private static final int TAKE_PHOTO_RESULT_CODE = 1004;
    /**
     * Request code whose result sends the file at pendingMediaPath as a video through
     * sendVideoMessage.
     */
    private static int TAKE_VIDEO = 16;
    /**
     * A patient picked under this code leads on to RecordConfirmActivity under
     * SHARE_RECORD_REQUEST_CODE; see handlePatientSelectResult.
     */
    private static final int SELECT_PATIENT_REQUEST_CODE = 100;
    /**
     * Request and result pair that handleConsultRecordResult requires before it sends a
     * ConsultBean.
     */
    private static final int MEDICAL_CONSULT_REQUEST_CODE = 700;
    private static final int MEDICAL_CONSULT_RESULT_CODE = 800;
    /**
     * Request code for SelectGroupMemberActivity. The selected ids become the extra element of the
     * group call invite.
     */
    private static final int SELECT_GROUP_MEMBER_REQUEST_CODE = 1008;
    /**
     * Request and result pair that handleShareRecordResult requires before it shares a record.
     */
    private static final int SHARE_RECORD_REQUEST_CODE = 300;
    private static final int SHARE_RECORD_RESULT_CODE = 400;
    /**
     * Request and result pair for ConsultationAdviceActivity, read by handleAdviceResult.
     */
    private static final int REQUEST_GET_ADVICE = 500;
    private static final int RESPONSE_GET_ADVICE = 600;
    /**
     * Output path of the last camera capture, set in openCameraCapture. The TAKE_PHOTO result and
     * sendVideoMessage read it.
     */
    private String pendingMediaPath;
    /**
     * Request code for ReferralDialog. onActivityResult compares against the same field and then
     * sends a rejection with the returned reason.
     */
    private int referralRequestCode;
    /**
     * Request code for images and videos picked for the chat, which sendImageUris sends one by
     * one.
     */
    private static int pickImageRequestCode = 13;
    /**
     * Cleared by cancelVoiceRecord.
     */
    private static double recordDuration = 0.0;
    private LinearLayout llChatBottom;
    private TextView tvSupportTime;
    /**
     * showAppointmentPopup builds a new popup whenever none is showing.
     */
    private CustomPopupWindow appointmentPopup;
    /**
     * Starts false, so the first tap on the attachment title shows the lists.
     */
    private boolean attachmentsExpanded;
    /**
     * Read again from CCPApplication.initPatchListener().isConsultationOpen() just before each
     * use.
     */
    private Boolean consultationOpen;
    /**
     * Chosen in the time picker. It is set only for times that are not before now, and
     * showAppointmentPopup and confirmSelectRecord read it.
     */
    private Date appointmentDate;
    /**
     * True between onResume and onPause. onVPNCallBack enters the call room only while it is set.
     */
    private boolean isOpenChat;

    /**
     * Setup runs in a fixed order, because each step reads state that the step before it set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Keeps the screen on, lets the window show over the lock screen and turns the display on,
        // so the chat shows and stays lit while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The filter is built here, but avReceiver is registered only at the very end, after the
        // session and the views exist.
        IntentFilter intentFilter = new IntentFilter();
        //建立连接成功
        intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
        //关闭连接成功
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
        // Must run first: initSession, loadMessages and the listeners use the views and the
        // messageAdapter created here.
        initView();

        // Restored values are read before initSession. initSession takes the consultation from the
        // intent only when none was restored, so a restored consultation wins.
        if (null != savedInstanceState) {
            restoreChatState(savedInstanceState);
        }
        initSession();
        // Needs chatType and the consultation from initSession, and returns at once for other
        // chats.
        initConsultationViews();
        // Runs after initConsultationViews because, for consultations, it fills and converts
        // consultationMembers for the adapter.
        loadMessages();
        // The forward handler sets fromActivity from the intent before handleRecordIntent checks
        // it.
        handleForwardIntent(getIntent());
        handleRecordIntent(getIntent());
        registerListeners();
        // Only a recreated consultation chat rebuilds the opinion attachment views from the
        // restored lists.
        if (savedInstanceState != null && chatType == 2) {
            restoreAttachmentViews();
        }
        //注册回调
        registerReceiver(avReceiver, intentFilter);

    }

    /**
     * Rebuilds the opinion voice list and image grid from voiceAttachments and imageAttachments
     * after recreation. It creates new adapters over those lists and shows each view only when its
     * list is not empty.
     */
    private void restoreAttachmentViews() {
        if (voiceAttachments.size() != 0) {
            //若附件中有存放语音的附件
            LogUtil.debug("onSaveInstanceState----->载入语音信息");
            // Both adapters are built over the same restored voice list; the list view gets
            // attachmentAdapter.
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
            // The image grid is looked up again and sized to the restored image count before its
            // adapter is set.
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
     * Reads back what onSaveInstanceState wrote. chatType is always restored. The consultation,
     * attachments, opinion text and "formActivity" are read only for chatType 2, and each only
     * into a field that is still empty.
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


            // A CacheStore copy written by addImageAttachments is used first and removed after
            // that one read. The copy in the bundle is used only when CacheStore has none.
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
                // The key is "formActivity", the same key that onSaveInstanceState writes.
                fromActivity = chatState.getString("formActivity");
                LogUtil.debug("onRestoreInstanceState--->>>>读取formActivity");
            }
            LogUtil.debug("onRestoreInstanceState--->>>>读取数据结束");
        }
    }

    /**
     * Runs on every return to the screen. It reloads the record-discussion members and restores
     * the drafts, and it checks the members panel again, which for an ordinary consultation
     * fetches the consultation from the server again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOpenChat = true;
        loadRecordMembers();
        loadConsultationDraft();
        updateMembersVisibility();
        if (chatType == 2) {
            // Consultation chats also refresh the members and the appointment and more-option
            // controls.
            updateConsultationView();
        }
    }

    /**
     * Loads the members stored for the consultation's session into consultationMembers. It shows
     * the appointment entry for ordinary consultations, hides it and the more options for
     * referrals, and hides the more options when there is no consultation.
     */
    private void updateConsultationView() {
        if (consultation != null) {
            List<ConsultationMember> members =
                    messageManager.getMembers(consultation.getSessionId());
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
     * Saves both drafts only when a session id is set, because updateChatDraft keys both the
     * preferences and the recent-list entries by it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isOpenChat = false;
        hideKeyboard();
        if (!StringUtil.isEmpty(sessionId)) {
            updateChatDraft();
            saveConsultationDraft();
        }
    }

    /**
     * Paired with the unregister call in onDestroy; registerListeners calls this once from
     * onCreate.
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

        // Acts only on a Boolean true result while the screen is resumed and not finishing. It
        // then closes the loading dialog, enters the call room and finishes this screen; any other
        // payload is only logged.
        Object content = vpn.getResult();
        if (content instanceof Boolean) {
            boolean isSuc = (Boolean) content;
            LogUtil.debug("VPN连接：" + (isSuc ? "成功！" : "失败！"));
            if (isSuc && isOpenChat && !isFinishing()) {
                ContactHelper.dismissLoading();
                enterAvRoom();
                finish();
            }
        } else {
            LogUtil.debug("VPN回调参数类型错误！");
        }
    }

    /**
     * Enters this chat's call as its call button does: a consultation's meeting, a one-to-one call
     * with the peer, or a group call, in the chat's room; then opens the call screen.
     */
    private void enterAvRoom() {
        // The room id comes from resolveAvRoomId, so an existing call in this session is reused,
        // and its text is parsed to an int here.
        ILiveRoomManager2 manager = ILiveRoomManager2.getInstance();
        int room = Integer.parseInt(resolveAvRoomId());
        if (consultation != null) {
            manager.setConsultation(room, false, 3, consultation);
        } else if (chatType == 0) {
            manager.setRoomInfo(room, 1, userInfo.getHeadIconUrl(), userInfo.getName());
        } else {
            manager.setRoomAndRole(room, 2);
        }
        manager.enterRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ILVLiveActivity.launch();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.show("创建房间失败");
            }
        });
    }

    /**
     * Releases what the screen holds: the sender, both broadcast receivers, the MediaPlayer of
     * each adapter that exists, the IMMessageHandler callback and the EventBus registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageSender != null) {
            messageSender.release();
        }
        if (avReceiver != null) {
            unregisterReceiver(avReceiver);
        }
        // batteryReceiver is registered only by initConsultationViews, so it stays null for other
        // chats.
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

        // Clearing the callback stops IMMessageHandler from calling onMessageItemUpdated on this
        // finished screen.
        IMMessageHandler.setMessageItemCallback(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPanelClosed(int i, Menu menu) {
        super.onPanelClosed(i, menu);
    }

    /**
     * Run through refreshHandler by refreshRunnable.
     */
    private void refreshMessages() {
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Selects the last row; with an empty adapter the index passed is -1.
     */
    private void scrollToBottom() {
        messageListView.setSelection(messageAdapter.getCount() - 1);
    }

    /**
     * 处理来自其他页面的Intent
     *
     * @param intent
     */
    private void handleRecordIntent(Intent intent) {

        // Only these two callers trigger a send. The record from the "medicalRecordBean" extra
        // goes to this session, and the returned item, if there is one, is shown.
        if ("CustomRecordConfirmActivity".equals(fromActivity) ||
                "TabHoloMedicalFragment".equals(fromActivity)) {
            MedicalRecordBean record = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");
            CustomRecordCardBean customCardBean = (CustomRecordCardBean) intent.getSerializableExtra("customCardBean");
            MessageItem message =
                    messageSender.sendCustomRecord(record, sessionId);
            if (message != null) {
                updateMessageItem(message);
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
     * Reads "from" into fromActivity. For a confirmed RecordConfirmActivity result with mode 200
     * or 300 it shares the record to the session named in the intent.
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
            // The selected start time arrives as a long, as RecordConfirmActivity returns it.
            long startTime = intent.getLongExtra("selectTime", 0);
            String shareRecordToken = intent.getStringExtra("shareRecordToken");
            String sessionId = intent.getStringExtra("sessionId");
            NewHospitalBean hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
            PatientBean patient = (PatientBean) intent.getSerializableExtra("patient");
            // The record is sent to the intent's session even when that differs from this screen;
            // only the display below depends on the ids matching.
            MessageItem message =
                    messageSender.sendShareRecord(patient, hospital, shareRecordToken, startTime, sessionId);
            // The local sessionId here shadows the field, so this.sessionId must already be set by
            // initSession.
            if (this.sessionId.equals(sessionId)) {
                if (message != null) {
                    updateMessageItem(message);
                } else {
                    LogUtil.debug("发送消息对象不能为空！");
                }
            } else {
                LogUtil.debug("转发sessionId 不一致，不做更新处理");
            }
        }
    }

    /**
     * Resolves the session from the intent, picks up the managers and caches, sets the title and
     * the conversation for the chat type, and sends any invite the caller asked for.
     */
    private void initSession() {
        // History paging starts again at the newest page.
        historyPage = 0;
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        AppDataManager appDataManager = AppDataManager.getInstance();
        messageManager = appDataManager.getChatMessageManager();
        recentItemStore = appDataManager.getRecentItemStore();
        groupCache = appDataManager.getGroupCache();
        mAppDataManager = AppDataManager.getInstance();
        profileCache = AppDataManager2.getInstance().getProfileCache();
        friendManager = AppDataManager2.getInstance().getFriendManager();
        messageSender = ChatMessageSender.getInstance();

        // sessionType defaults to 0, the one-to-one branch, when the extra is absent.
        sessionId = getIntent().getStringExtra("sessionId");
        chatType = getIntent().getIntExtra("sessionType", 0);

        // Looked up before branching. The one-to-one branch fills it from the profile cache when
        // it has no user id.
        userInfo = mAppDataManager.getUserInfo(sessionId);
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.log("intent == null");
        } else {
            fromActivity = intent.getStringExtra("from");
            //群聊
            if (1 == chatType || 4 == chatType) {

                // Caches the group so that it can be read back from groupCache on the next line.
                ConversationUtil.cacheGroup(sessionId);
                group = groupCache.getGroup(sessionId);
                if (null != group && !StringUtil.isEmpty(group.getGroup_name())) {
                    ViewUtils.setText(nameText, group.getGroup_name());
                }

                groupInfoIcon.setVisibility(View.VISIBLE);

                sameScreenLayout.setVisibility(View.VISIBLE);

                // Group chats and consultations use a Group conversation, and one-to-one chats use
                // a C2C one.
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, sessionId);

                if (StringUtil.isEmpty(fromActivity)) {
                    fromActivity = getIntent().getStringExtra("from");
                }
                if (!StringUtil.isEmpty(fromActivity)) {
                    if ("SelectGroupMemberActivity".equals(fromActivity)) {
                        // Arriving from member selection sends the type-1 invite, whose data is
                        // "FirstCreateGroupMsg".
                        sendInviteMessage(1, "");
                    }
                }

                recordLayout.setVisibility(View.VISIBLE);
                blackView.setVisibility(View.VISIBLE);
            } else if (0 == chatType) {
                //一对一聊天
                if (null == userInfo || StringUtil.isEmpty(userInfo.getUserId())) {
                    // Copies the cached friend profile into userInfo when userInfo is missing or
                    // has no user id.
                    FriendsBaseInfoBean friendInfo = profileCache.getFriendInfo(sessionId);
                    UserInfoUtil.copyFriendInfo(userInfo, friendInfo);
                }

                groupInfoIcon.setVisibility(View.GONE);
                groupInfoIcon.setImageResource(R.drawable.annet_chat_male);

                String name = userInfo.getName();
                // Falls back to the session id as the title when the user has no name.
                String title = StringUtil.isEmpty(name) ? sessionId : name;
                nameText.setText(title);
                updateTitle(sessionId);

                sameScreenLayout.setVisibility(View.VISIBLE);

                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, sessionId);

                recordLayout.setVisibility(View.VISIBLE);
                blackView.setVisibility(View.VISIBLE);
            } else if (2 == chatType) {
                if (StringUtil.isEmpty(fromActivity)) {
                    fromActivity = getIntent().getStringExtra("from");
                }
                //网上会诊
                if (null == consultation) {
                    // Read only when recreation did not already restore a consultation. The lines
                    // below need it to be non-null.
                    consultation = (Consultation) getIntent().getSerializableExtra("consultation");
                }

                // From here on the consultation's own session id replaces the id from the intent.
                sessionId = consultation.getSessionId();

                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, sessionId);

                consultationTopLayout.setVisibility(View.VISIBLE);
                // Consultations start on the chat tab (2), which updateMembersVisibility reads
                // later.
                updateTabIndicator(2);

                nameText.setVisibility(View.GONE);

                emrLayout.setVisibility(View.VISIBLE);

                sameScreenLayout.setVisibility(View.VISIBLE);

                group = groupCache.getGroup(sessionId);

                if (consultation.isReferralMode()) {
                    reportText.setText(StringUtil.getString(R.string.record_request_list));
                }

                if (StringUtil.isEmpty(fromActivity)) {
                    fromActivity = getIntent().getStringExtra("from");
                }
                if (!StringUtil.isEmpty(fromActivity)) {
                    if ("AvActivity".equals(fromActivity)) {
                        returnedFrom = fromActivity;
                        // Runs emrLayout's click handler as if it were tapped, during setup. At
                        // that point returnedFrom holds "AvActivity".
                        emrLayout.performClick();
                    }
                    // Both callers send the type-2 invite with empty data, which sendInviteMessage
                    // turns into a consultation or a referral invitation.
                    if ("ReservationConsultationActivity".equals(fromActivity)) {
                        sendInviteMessage(2, "");
                    }
                    if ("ApplyReferralActivity".equals(fromActivity)) {
                        sendInviteMessage(2, "");
                    }
                }

                // Consultation chats hide the record-sharing entry and the dark overlay that the
                // other chats show.
                recordLayout.setVisibility(View.GONE);
                blackView.setVisibility(View.GONE);
            }

            // May replace the title set above with a friend name or a group name.
            updateTitle(sessionId);

            // Opening the chat marks the session as read.
            messageManager.clearUnreadCount(sessionId);

            // Example: a display 1920 px tall gives keyboardHeight 640.
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            keyboardHeight = screenHeight / 3;
        }
    }

    /**
     * Picks the title from the session id. One fixed id gets a string resource; group type 4 gets
     * the cached group name; otherwise, when AppDataManager has no user for the id, the cached
     * friend name is shown and copied into userInfo. An empty id changes nothing.
     */
    private void updateTitle(String sessionId) {
        if (!StringUtil.isEmpty(sessionId)) {
            if ("200061".equals(sessionId)) {
                ViewUtils.setText(nameText, StringUtil.getString(R.string.online_custom_anan));
            } else {
                int i = StringUtil.parseGroupType(sessionId);
                if (i == 4) {
                    String groupName = groupCache.getGroupName(sessionId);
                    ViewUtils.setText(nameText, groupName);
                } else {
                    // The branch below runs only when hasUser returns false.
                    boolean isRobot = mAppDataManager.hasUser(sessionId);
                    if (!isRobot) {
                        String name = null;
                        FriendsBaseInfoBean userBaseInfoBean = profileCache.getFriendInfo(sessionId);
                        if (null != userBaseInfoBean && !StringUtil.isEmpty(userBaseInfoBean.getName())) {
                            name = userBaseInfoBean.getName();
                            if (null != userInfo) {
                                userInfo.setName(name);
                            }
                            ViewUtils.setText(nameText, name);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the session history and converts consultation or referral messages. It then splits the
     * history into pages of 20 indexed from the newest, marks stale sends as failed, and shows the
     * newest page.
     */
    private void loadMessages() {
        allMessages = messageManager.getMessages(sessionId);
        // Referral chats convert the messages with the members as they stand. Ordinary
        // consultations first fill the members from the consultation, convert, hand the members to
        // the adapter and replace names. Other chats skip conversion.
        if (null == consultation || consultation.isReferralMode()) {
            if (null != consultation && consultation.isReferralMode()) {
                ProfileConverter profileConverter = new ProfileConverter();
                profileConverter.convertReferralMessages(allMessages, consultationMembers);
            }
        } else {
            ProfileConverter profileConverter = new ProfileConverter();
            profileConverter.fillMembers(consultation, consultationMembers, this);
            profileConverter.convertMessages(allMessages, consultationMembers, consultation, sessionId);

            messageAdapter.setConsultationMembers(consultationMembers);

            replaceMemberNames(allMessages);
        }

        if (null != allMessages && allMessages.size() > 0) {

            // Example with 45 messages: pageCount is 2; page 0 covers indexes 25 to 44, page 1
            // covers 5 to 24, and page 2 covers 0 to 4, its start clamped from -15 to 0. With 40
            // messages page 2 is the empty range from 0 to 0.
            int allMessageSize = allMessages.size();
            //总页数
            pageCount = allMessageSize / 20;
            //小于一页，直接展示
            if (allMessageSize < 20) {
                // Under 20 messages the whole history is shown and historyMessageMap stays empty,
                // so onRefresh has nothing to add.
                messageItems.addAll(allMessages);
            } else {
                //整页
                for (int i = 0; i <= pageCount; i++) {
                    // Page i covers [size - (i+1)*20, size - i*20). Only pages after the first
                    // need the start clamped at 0.
                    int startIndex;
                    int endIndex;
                    //第一页
                    if (0 == i) {
                        startIndex = allMessageSize - (i + 1) * 20;
                        endIndex = allMessageSize;
                    } else {
                        startIndex = allMessageSize - (i + 1) * 20;
                        startIndex = startIndex < 0 ? 0 : startIndex;
                        endIndex = allMessageSize - i * 20;
                    }
                    // By the List contract each subList is a view backed by allMessages.
                    historyMessageMap.put(i, allMessages.subList(startIndex, endIndex));
                }
            }
        }
        if (null != allMessages && allMessages.size() > 0) {
            //更改发送失败的消息的状态
            markTimedOutMessages(allMessages);
            // Page 0 holds the newest 20, and it replaces whatever messageItems held before.
            List<MessageItem> lastPageOfMessageList = historyMessageMap.get(0);
            //显示最后一页消息
            if (null != lastPageOfMessageList && lastPageOfMessageList.size() > 0) {
                messageItems.clear();
                messageItems.addAll(lastPageOfMessageList);
                messageAdapter.notifyDataSetChanged();
            }
            // Scrolls to the last row for both the paged case and the case under 20 messages.
            messageListView.setSelection(messageItems.size() - 1);
        }
    }

    /*****************************以下是病历讨论相关代码************************************************/

    /**
     * 加载病历讨论成员
     */
    private void loadRecordMembers() {
        // Only sessions whose id starts with "$RecordDiscussion$" query the server; any other id
        // is only logged.
        if (StringUtil.isEmpty(sessionId))
            LogUtil.log("获取病历讨论群成员，群sessionId不能为空！");
        else if(!sessionId.startsWith("$RecordDiscussion$")) {
            LogUtil.log("获取病历讨论群成员，sessionId不符合规范！");
        }else {
            String url = "https://app.consult.example/v1/discussion/getDiscussion/" + sessionId;
            // The reply must carry code "OK" and message "success". The card is then converted
            // into userCards and handed to the adapter when at least one card results; any other
            // reply, and a request error, is logged.
            HttpManager.getInstance().postJson(url, json -> {
                ResponseMessage<CustomRecordCardBean> remoteMessage = JsonUtil.fromJson(json, new TypeToken<ResponseMessage<CustomRecordCardBean>>() {
                }.getType());
                if (remoteMessage.getCode().equals("OK") && "success".equals(remoteMessage.getMessage())) {
                    CustomRecordCardBean card = remoteMessage.getData();
                    //转换
                    ProfileConverter.fillUserCards(userCards, card);

                    if (null == userCards || userCards.size() < 1) {
                        LogUtil.log("病历讨论群成员，不能为空！");
                    } else {
                        messageAdapter.setUserCardMembers(userCards);
                        messageAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtil.log("获取病历讨论群成员：" + remoteMessage.getMessage());
                }
            }, LogUtil::error);
        }
    }

    /*****************************以上是病历讨论相关代码************************************************/

/****************************以下是网上会诊群成员相关代码************************************************/
    private void replaceMemberNames(List<MessageItem> allMessages) {
        // Rewrites in place the text of every type-7 message through
        // ProfileConverter.replaceNames. Without at least one member nothing changes.
        if (null != consultationMembers && consultationMembers.size() >= 1) {
            ProfileConverter profileConverter = new ProfileConverter();
            for (MessageItem messageItem : allMessages) {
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
        // Any message still in send state 1 whose date is more than 30000 ms old is set to 0, both
        // in memory and in the store. Example: a message dated 45 s ago in state 1 becomes 0, and
        // one dated 10 s ago stays 1.
        for (MessageItem item : allMessages) {
            if (1 == item.getIsSuccessSend()) {
                long time = item.getDate();
                long currentMillis = System.currentTimeMillis();
                //发送30秒都没结果
                if (currentMillis - time > 30000L) {
                    item.setIsSuccessSend(0);
                    messageManager.updateStatus(item.getMsgId(), 0);
                }
            }
        }
    }

    /*****************************以上是发送状态更新相关代码************************************************/

    /************************************该代码块是发送邀请消息功能******************************************/
    private void sendInviteMessage(int type, String data) {
        // Builds one custom element whose data and description depend on type and data, then sends
        // it on conversation. Success and failure are only logged.
        TIMMessage inviteMessage = new TIMMessage();

        TIMCustomElem element = new TIMCustomElem();
        String senData = "";
        String senDesc = "";

        // Type 2 needs a consultation. For referrals, empty data is the first invitation, "1" an
        // acceptance and "2" a rejection, and any other data leaves the payload empty. Ordinary
        // consultations send "Consultation_Invitation.<consultationId>".
        if (2 == type) {
            if (null == consultation) {
                LogUtil.log("会诊对象为空，不发送推送消息！");
                return;
            }
            if (consultation.isReferralMode()) {
                if (StringUtil.isEmpty(data)) {

                    // Example: transfer id T1 and org name OrgA give
                    // "TransConsultation_Invitation.T1.OrgA". The description fills the org name
                    // into the format of the string resource.
                    senData = "TransConsultation_Invitation" + "." + consultation.getTransConsultationId() + "." + consultation.getOrgName();
                    senDesc = StringUtil.getString(R.string.recive_from_trans_consultation);
                    senDesc = String.format(senDesc, consultation.getOrgName());

                    // In sessions whose id contains "$transconsultation$", the invitation also
                    // saves a recent-list entry with "TransConsultation" as its head-icon value
                    // and the request title as its name.
                    if (sessionId.contains("$transconsultation$")) {
                        String hos_Group_name = AppDataManager.getInstance().getGroupCache().getGroupName(sessionId);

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
            // Type 1 sends "FirstCreateGroupMsg" with an empty description; any other type sends
            // empty data.
            senData = "FirstCreateGroupMsg";
            senDesc = "";
        }

        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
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
                LogUtil.error(i, s);

            }

            public void handleSent(TIMMessage data) {
                LogUtil.log("发送推送消息成功！");
            }
        });
    }

    /*********************************以上是发送邀请消息相关代码*******************************************************/

    private void initView() {
        // Looks up the common views and wires their listeners. The consultation-only views are
        // looked up later, in initConsultationViews.
        contentView = findViewById(R.id.chat_root_view);
        nameText = (TextView) findViewById(R.id.tv_name);
        backButton = (ImageView) findViewById(R.id.iv_back);
        groupInfoIcon = (ImageView) findViewById(R.id.iv_group_info);
        consultationTopLayout = (RelativeLayout) findViewById(R.id.rl_consultation_top);
        reportText = (TextView) findViewById(R.id.tv_report);
        messageText = (TextView) findViewById(R.id.tv_message);

        leftBlueLineText = (TextView) findViewById(R.id.tv_left_blue_line);
        rightBlueLineText = (TextView) findViewById(R.id.tv_right_blue_line);

        emrLayout = (RelativeLayout) findViewById(R.id.rl_emr);
        emrLayout.setBackgroundResource(ThemeResources.getEmrShape());

        alarmClockLayout = (LinearLayout) findViewById(R.id.ll_consultation_alarm_clock);
        alarmClockLayout.setVisibility(View.GONE);

        messageListView = (PullRefreshListView) findViewById(R.id.prlv_chatting);
        // ALWAYS_SCROLL keeps the list at the bottom whenever the adapter's data changes. The text
        // watcher below sets both settings again on every edit.
        messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageListView.setStackFromBottom(false);

        inputModeIcon = (ImageView) findViewById(R.id.iv_voice_key);
        inputEdit = (EditText) findViewById(R.id.et_msg);
        inputEdit.setOnFocusChangeListener(this);
        speakText = (TextView) findViewById(R.id.tv_speak_send_cancel);
        chatPanel = (ImageView) findViewById(R.id.iv_smile);
        addIcon = (ImageView) findViewById(R.id.iv_add);
        sendButton = (Button) findViewById(R.id.btn_send_msg);
        chatTypeLayout = (LinearLayout) findViewById(R.id.ll_chat_type);
        camLayout = (LinearLayout) findViewById(R.id.ll_chat_cam);
        sameScreenLayout = (LinearLayout) findViewById(R.id.ll_chat_same_screen);
        recordLayout = (LinearLayout) findViewById(R.id.ll_chat_record);
        picLayout = (LinearLayout) findViewById(R.id.ll_chat_pic);
        moreOptionLayout = (LinearLayout) findViewById(R.id.ll_bottom_chat_more_option);
        collectLayout = (LinearLayout) findViewById(R.id.ll_chat_collect);
        appointmentLayout = (LinearLayout) findViewById(R.id.ll_chat_appointment);

        payStateLayout = (LinearLayout) findViewById(R.id.ll_pay_state);
        // The pay-state bar checks the payment status of the current consultation;
        // initConsultationViews shows it for consultations.
        payStateLayout.setOnClickListener(v -> checkPayStatus(consultation));
        payStateLayout.setVisibility(View.GONE);

        blackView = findViewById(R.id.v_black);
        micLayout = (RelativeLayout) findViewById(R.id.rl_mic);
        micImage = (ImageView) findViewById(R.id.iv_mic);
        chatVolumeLeft = (ImageView) findViewById(R.id.iv_volume_left);
        chatVolumeRight = (ImageView) findViewById(R.id.iv_volume_right);
        micTipText = (TextView) findViewById(R.id.tv_mic_tip);
        keyboardLayout = (LinearLayout) findViewById(R.id.ll_chat_send);
        llChatBottom = (LinearLayout) findViewById(R.id.ll_chat_bottom);

        liveQrView = findViewById(R.id.tv_live_qr);
        liveQrView.setOnClickListener(v -> showLiveQrPopup());
        // Hidden until initConsultationViews shows it for a consultation.
        liveQrView.setVisibility(View.GONE);

        conQrView = findViewById(R.id.tv_con_qr);
        // The QR request uses an empty user id and the consultation held at the time of the tap.
        conQrView.setOnClickListener(v -> fetchMiniProgramQr("", consultation));
        conQrView.setVisibility(View.GONE);

        videoShowView = findViewById(R.id.rl_video_show);
        // Shown by showVideoPreview once a video has been recorded for the opinion.
        videoShowView.setOnClickListener(this);
        floatButton = (FloatButton) findViewById(R.id.floating);
        floatButton.setOnClickListener(this);
        videoImage = (ImageView) findViewById(R.id.iv_video_image);

        groupInfoIcon.setOnClickListener(this);
        emrLayout.setOnClickListener(this);
        emrLayout.setBackgroundResource(ThemeResources.getEmrShape());
        inputModeIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        camLayout.setOnClickListener(this);
        sameScreenLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        picLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        appointmentLayout.setOnClickListener(this);

        addIcon.setOnClickListener(this);

        // Only pull-down is enabled; it calls onRefresh to load older pages.
        messageListView.setPullLoadEnable(false);
        messageListView.setXListViewListener(this);

        backButton.setOnClickListener(this);
        reportText.setOnClickListener(this);
        messageText.setOnClickListener(this);


        addVideoView = findViewById(R.id.ll_add_video);
        addVideoView.setOnClickListener(this);

        addRecordVoiceTipText = (TextView) findViewById(R.id.tv_add_record_voice_tip);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button replaces the add icon only while the text is not empty and
                // passes StringUtil.isValidInput.
                if (s != null && s.length() > 0 && StringUtil.isValidInput(s)) {
                    addIcon.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                    addIcon.setVisibility(View.VISIBLE);
                }
                messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                messageListView.setStackFromBottom(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit hides the more-options panel.
                chatTypeLayout.setVisibility(View.GONE);
                messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                messageListView.setStackFromBottom(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                chatTypeLayout.setVisibility(View.GONE);
                messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                messageListView.setStackFromBottom(false);
            }
        });

        // The adapter is created once, over this new list. Later code changes this same list
        // rather than replacing it.
        messageItems = new ArrayList<>();
        if (ChatActivity.this.messageAdapter == null) {
            ChatActivity.this.messageAdapter = new ChatMessageAdapter(messageItems, ChatActivity.this);
            messageListView.setAdapter(ChatActivity.this.messageAdapter);
        }
    }

    /**
     * 判断支付状态
     */
    private void checkPayStatus(Consultation consultation) {
        // Queries the consultation again. Pay status "1" requests a pay QR code; "2" closes the
        // popup, refreshes and shows "已支付"; any other value is logged. A null consultation does
        // nothing.
        if (consultation != null) {
            ConsultationEngine.getInstance().queryConsultation(consultation.getConsultationId(), new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    Consultation response = (Consultation) object;
                    if (response != null) {
                        if ("1".equals(response.getPayStatus())) {
                            requestPayQrCode(response);
                        } else if ("2".equals(response.getPayStatus())) {
                            dismissPayPopupAndRefresh(response);
                            ToastUtil.show("已支付");
                        } else {
                            LogUtil.log(response.getPayStatus());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    LogUtil.log(error);
                }
            });
        }
    }

    /**
     * 获取支付二维码
     */
    private void requestPayQrCode(Consultation consultation) {
        // The server's result string becomes the QR image of the pay popup. A failure is logged
        // and the network error string is shown.
        ConsultationEngine.getInstance().getPayQrCode(consultation, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                showPayQrPopup((String) object, consultation);
            }

            @Override
            public void onFailure(String error) {
                LogUtil.log(error);
                ToastUtil.show(StringUtil.getString(R.string.net_error));
            }
        });
    }

    /**
     * 展示支付二维码弹窗
     */
    private void showPayQrPopup(String response, Consultation consultation) {
        // The popup is built only on the first call and then reused. Later calls keep the first QR
        // image and the consultation captured by its listeners.
        if (payPopup == null) {
            // Every button in the popup closes it and refreshes the consultation captured here.
            View paymentView = LayoutInflater.from(this).inflate(R.layout.qr_code_payment_popup_window, null);
            LinearLayout backLayout = paymentView.findViewById(R.id.ll_pay_qr);
            ImageView backView = paymentView.findViewById(R.id.iv_back);
            backLayout.setOnClickListener(v -> dismissPayPopupAndRefresh(consultation));
            backView.setOnClickListener(v -> dismissPayPopupAndRefresh(consultation));
            ImageView qrImageView = paymentView.findViewById(R.id.iv_qr_code);
            Button alreadyPaidButton = paymentView.findViewById(R.id.btn_already_paid);
            Button paymentLaterButton = paymentView.findViewById(R.id.btn_payment_later);
            alreadyPaidButton.setOnClickListener(v -> onAlreadyPaid(consultation));
            paymentLaterButton.setOnClickListener(v -> onPayLater(consultation));
            // The QR bitmap is 480 by 480 px and encodes the string returned by getPayQrCode.
            qrImageView.setImageBitmap(QrCodeUtil.createQrCode(response, 480, 480));
            payPopup = new CustomPopupWindow.Builder(this).setContentView(paymentView).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.AnimUp).setBackgroundAlpha(0.8f).setOutsideTouchable(true).build();
        }
        showPayPopup();
    }

    /**
     * 展示在线观看直播二维码弹窗
     */
    private void showLiveQrPopup() {
        // Only a consultation screen shows the live QR. The popup and its image are built on first
        // use, for the consultation held at that moment.
        if (consultation != null) {
            if (liveQrPopup == null) {
                View dialog = LayoutInflater.from(this).inflate(R.layout.popup_window_live_qr, null, false);
                View liveBackView = dialog.findViewById(R.id.iv_live_back);
                liveBackView.setOnClickListener(view -> dismissLiveQrPopup());
                ImageView imageView = dialog.findViewById(R.id.iv_live_qr_code);
                // The QR encodes the live-play page, with the consultation id as its query value.
                imageView.setImageBitmap(QrCodeUtil.createQrCode("http://play.consult.example/LivePlay/livePlay.html?consultationId=" + consultation.getConsultationId(), 480, 480));
                liveQrPopup = new CustomPopupWindow.Builder(this).setContentView(dialog).setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.AnimUp).setBackgroundAlpha(0.8f).setOutsideTouchable(true).build();
            }
            // A second tap while the popup is showing does nothing.
            if (!liveQrPopup.isShowing()) {
                liveQrPopup.showAtLocation(liveQrView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * 关闭直播二维码
     */
    private void dismissLiveQrPopup() {
        if (liveQrPopup != null && liveQrPopup.isShowing()) {
            liveQrPopup.dismiss();
        }
    }

    /**
     * 获取小程序二维码
     */
    private void fetchMiniProgramQr(String userId, Consultation consultation) {
        // The loading dialog is closed in showQrPopup after the image is set, or on any failure
        // below.
        ContactHelper.showLoading(this);
        String url = "https://app.consult.example/v1/smallProgram/getwxacodeunlimit?appId=YOUR_WECHAT_APP_ID&scene=" + consultation.getConsultationId() + "&page=pages/applicationForm/applicationForm";
        // A reply with code "OK" and message "success" carries the image as a JSON array in a
        // string. Gson turns it into a byte[] for showQrPopup, and a parse failure closes the
        // loading dialog; a request error closes it too.
        HttpManager.getInstance().postJson(url, s -> {
            ResponseMessage message = JsonUtil.fromJson(s, new TypeToken<ResponseMessage<Object>>() {
            }.getType());
            if (message.getCode().equals("OK") && message.getMessage().equals("success")) {
                LogUtil.log(message.getData().toString());
                String data = (String) message.getData();
                try {
                    byte[] bytes = new Gson().fromJson(data, new TypeToken<byte[]>() {
                    }.getType());
                    showQrPopup(bytes);
                } catch (Exception e) {
                    ContactHelper.dismissLoading();
                    e.printStackTrace();
                }
            } else {
                ContactHelper.dismissLoading();
                LogUtil.log(message.getMessage());
            }
        }, error -> {
            ContactHelper.dismissLoading();
            LogUtil.error(error);
        });
    }

    /**
     * 展示二维码
     */
    private void showQrPopup(byte[] bytes) {
        // Builds a new popup on each call with the decoded image, closes the loading dialog and
        // shows the popup in the centre; both back controls dismiss it.
        View paymentView = LayoutInflater.from(this).inflate(R.layout.qr_code_popup_window, null);
        LinearLayout backLayout = paymentView.findViewById(R.id.ll_pay_qr);
        ImageView backView = paymentView.findViewById(R.id.iv_back);
        backLayout.setOnClickListener(v -> qrPopup.dismiss());
        backView.setOnClickListener(v -> qrPopup.dismiss());
        ImageView qrImageView = paymentView.findViewById(R.id.iv_qr_code);
        qrImageView.setImageBitmap(decodeBitmap(bytes));
        qrPopup = new CustomPopupWindow.Builder(this).setContentView(paymentView).setAnimationStyle(R.style.AnimUp).setBackgroundAlpha(0.8f).setOutsideTouchable(true).build();
        ContactHelper.dismissLoading();
        qrPopup.showAtLocation(payStateLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * 二维码转图片
     */
    public static Bitmap decodeBitmap(byte[] data) {
        // inSampleSize 4 decodes at a quarter of each side, so a 1280 by 1280 image becomes 320 by
        // 320. BitmapFactory returns null for bytes it cannot decode.
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 4;
        InputStream bitmapBuffer = new ByteArrayInputStream(data);
        Bitmap bitmap = BitmapFactory.decodeStream(bitmapBuffer, null, bitmapOptions);
        if (bitmapBuffer != null) {
            try {
                bitmapBuffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Both pay buttons are handled the same way: close the popup and query the consultation again.
     */
    private void onPayLater(Consultation currentConsultation) {
        dismissPayPopupAndRefresh(currentConsultation);
    }

    private void onAlreadyPaid(Consultation currentConsultation) {
        dismissPayPopupAndRefresh(currentConsultation);
    }

    private void showPayPopup() {
        if (payPopup != null && !payPopup.isShowing()) {
            // payStateLayout only serves as the window anchor; the popup is centred.
            payPopup.showAtLocation(payStateLayout, Gravity.CENTER, 0, 0);
            isVisible = true;
        }
    }

    /**
     * Closes the pay popup if it is showing, then queries the consultation again.
     * refreshConsultation then fetches its full detail when the screen's own consultation is not a
     * referral.
     */
    private void dismissPayPopupAndRefresh(Consultation currentConsultation) {
        if (payPopup != null && payPopup.isShowing()) {
            payPopup.dismiss();
        }
        if (currentConsultation != null) {
            ConsultationEngine.getInstance().queryConsultation(currentConsultation.getConsultationId(), new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    Consultation response = (Consultation) object;
                    refreshConsultation(response);
                }

                @Override
                public void onFailure(String error) {
                    LogUtil.log(error);
                }
            });
        }
    }

    /**
     * A payment result refreshes only after the pay popup has been shown on this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaymentResultEvent event) {
        if (isVisible) {
            dismissPayPopupAndRefresh(consultation);
        }
    }

    /**
     * Battery levels arrive as Integer values and are shown as "N%" and in the meter. batteryText
     * and batteryView exist only after initConsultationViews; values of any other type are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BatteryLevelEvent event) {
        if (event == null) {
            LogUtil.log("event == null");
            return;
        }
        Object obj = event.getValue();
        if (obj instanceof Integer) {
            int level = (int) obj;
            ViewUtils.setText(batteryText, level + "%");
            if (batteryView != null) batteryView.setPower(level);
        }
    }

    /**
     * 会议闹钟提示
     */
    private void updateAlarmClock(MessageItem item) {
        // Only type-12 messages of this session change the alarm view. An AppointmentTimeBean that
        // cannot be parsed hides the view, a missing clock or consultation id leaves it as it is,
        // and otherwise the date and the time of the dateClock millis are shown.
        if (item == null) return;
        if (alarmClockLayout == null) return;
        if (!item.getSessionId().equals(sessionId)) return;
        if (item.getMsgType() == 12) {
            AppointmentTimeBean bean = JsonUtil.parseObject(item.getRecordMessage(), AppointmentTimeBean.class);
            if (bean == null) {
                alarmClockLayout.setVisibility(View.GONE);
            } else {
                if (StringUtil.isEmpty(bean.getDateClock()) || StringUtil.isEmpty(bean.getConsultationId())) {
                    return;
                }
                alarmClockLayout.setVisibility(View.VISIBLE);
                TextView alarmDateText = alarmClockLayout.findViewById(R.id.tv_consultation_alarm_clock_date);
                TextView alarmTimeText = alarmClockLayout.findViewById(R.id.tv_consultation_alarm_clock_time);
                // The digital typeface is loaded from assets on every alarm update.
                Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/digifaw.ttf");
                alarmTimeText.setTypeface(fontFace);
                ViewUtils.setText(alarmDateText, DateUtil.formatDate(StringUtil.toLong(bean.getDateClock()).longValue()));
                ViewUtils.setText(alarmTimeText, DateUtil.formatTime(StringUtil.toLong(bean.getDateClock()).longValue()));
            }
        }
    }

    /**
     * 1 selects the left line, used by the report tab, and 2 the right line, used by the chat tab;
     * other values leave both lines as they are.
     */
    private void updateTabIndicator(int tabPosition) {
        if (tabPosition == 1) {
            leftBlueLineText.setVisibility(View.VISIBLE);
            rightBlueLineText.setVisibility(View.GONE);
        } else if (tabPosition == 2) {
            leftBlueLineText.setVisibility(View.GONE);
            rightBlueLineText.setVisibility(View.VISIBLE);
        }
    }


    /** 初始化会诊(视图控件)
     */
    private void initConsultationViews() {
        // Builds the consultation panels once the consultation is known: patient header, battery
        // meter, applicant details, attachment lists, the wait-audit state, and then either the
        // referral controls or the opinion editor.
        if (chatType != 2 || consultation == null) return;
        // 支付状态、直播二维码、会诊二维码 act on the consultation, now that it is set.
        payStateLayout.setVisibility(View.VISIBLE);
        liveQrView.setVisibility(View.VISIBLE);
        conQrView.setVisibility(View.VISIBLE);

        // This local nameText shadows the title field; it is the patient header.
        TextView nameText = findViewById(R.id.tv_patient_info);

        batteryView = findViewById(R.id.battery_view);
        batteryText = findViewById(R.id.tv_power_num);

        // The header text is the name, the formatted bed number and the age, separated by single
        // spaces.
        nameText.setText(consultation.getPatientName() + " " + StringUtil.formatBedNo(consultation.getPatientBedNo())
                + " " + consultation.getPatientAge());

        // Registered only here; onDestroy unregisters it when it is set.
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        //报告查看说明
        reportView = findViewById(R.id.include_report);

        // 发起会诊详情（发起者)
        applyHospitalText = findViewById(R.id.tv_consulation_hospital_re);
        applyTimeText = findViewById(R.id.tv_consulation_apply_time_re);

        String orgName = consultation.getOrgName();
        String departmentName = consultation.getDepartmentName();

        Gson gson = new Gson();
        List<ConsultationMember> consultationMembers = null;
        try {
            // The members come from the consultation's memberInfo JSON. A parse error leaves the
            // list null and skips the member update below.
            consultationMembers = gson.fromJson(consultation.getMemberInfo(),
                    new TypeToken<List<ConsultationMember>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (consultationMembers != null) {
            // Removes the entry that matches the consultation's userId. The break right after
            // remove keeps the for-each iterator from running on the changed list.
            for (ConsultationMember consultationMember : consultationMembers) {
                if (consultation.getUserId().equals(consultationMember.getUserId())) {
                    consultationMembers.remove(consultationMember);
                    break;
                }
            }

            // Adds that user back, built from the consultation's own fields, so the user appears
            // once and last.
            ConsultationMember member = new ConsultationMember();
            member.setUserId(consultation.getUserId());
            member.setName(consultation.getName());
            member.setDepartmentName(consultation.getDepartmentName());
            member.setDepartmentNo(consultation.getDepartmentNo());
            member.setConsultationId(consultation.getConsultationId());
            member.setOrgCode(consultation.getOrgCode());
            member.setOrgName(consultation.getOrgName());
            consultationMembers.add(member);
            updateConsultationMembers(consultationMembers);
        }
        applyHospitalText.setText(StringUtil.getString(R.string.apply_request_people) + orgName + "  " + departmentName);
        String applyTime = consultation.getApplyTime();
        applyTimeText.setText(StringUtil.getString(R.string.apply_request_time) + applyTime);

        attachmentArrowImage = findViewById(R.id.iv_small_up_and_down);
        attachmentLayout = findViewById(R.id.ll_consultation_attachment);
        opinionListLayout = findViewById(R.id.lv_consultation_opinion);
        attachmentTitleView = findViewById(R.id.ll_consultation_attachment_tittle);
        attachmentTitleView.setOnClickListener(this);
        attachmentAudioList = findViewById(R.id.lv_consultation_attachment_audio);
        attachmentPicGrid = findViewById(R.id.lv_consultation_attachment_pic);
        // Only attachments with attribute "1" are listed here. With none of those, or no
        // attachments at all, the section is hidden.
        if (consultation.getAttachments() == null || consultation.getAttachments().size() == 0) {
            attachmentLayout.setVisibility(View.GONE);
        } else {
            ArrayList<Attachment> attachments = AttachmentHelper.filterByAttribute(consultation.getAttachments(), "1");
            if (attachments.size() != 0) {
                attachmentLayout.setVisibility(View.VISIBLE);
                LogUtil.debug("附件列表信息：" + attachments.toString());
                showAttachments(attachments);
                // showAttachments must run first: it fills audioAttachments and consultImageAttachments
                // and creates the adapters that refreshAttachmentAdapter notifies when each
                // download finishes.
                loadAttachments(attachments);
            } else {
                attachmentLayout.setVisibility(View.GONE);
            }
        }
        // 患者基本信息
        patientInfoView = findViewById(R.id.view_patient_info_re);
        patientInfoView.setPatientInfo(consultation);
        // 基础疾病
        baseDiseaseText = findViewById(R.id.tv_view_base_text_re);
        baseDiseaseText.setText(consultation.getDiagnosis());

        waitAuditText = findViewById(R.id.tv_wait_audit);
        // State "55" shows the wait-audit text instead of the opinion list; refreshOpinionList
        // applies the same rule again.
        if (consultation.getState().equals("55")) {
            waitAuditText.setVisibility(View.VISIBLE);
            opinionListLayout.setVisibility(View.GONE);
        } else {
            waitAuditText.setVisibility(View.GONE);
            opinionListLayout.setVisibility(View.VISIBLE);
        }

        // 问题描述
        purposeText = findViewById(R.id.tv_consultation_purposes_re);
        purposeText.setText(consultation.getPurpose());
        if (consultation.isReferralMode()) { // 则为转诊
            TextView transferTitleText = findViewById(R.id.tv_consulation_tittle);
            transferTitleText.setText(StringUtil.getString(R.string.referral_request_form));

            referralOrgView = findViewById(R.id.ll_referral_org);
            referralOrgNameText = findViewById(R.id.tv_referral_org_name);
            referralPurposesText = findViewById(R.id.tv_referral_purposes);
            referralIcdView = findViewById(R.id.ll_referral_icd);
            referralIcdText = findViewById(R.id.tv_referral_icd);

            referralTypeView = findViewById(R.id.ll_referral_type);
            referralConfigView = findViewById(R.id.ll_referral_config);
            referralRejectText = findViewById(R.id.tv_referral_reject);
            referralAcceptText = findViewById(R.id.tv_referral_accept);
            referralTypeText = findViewById(R.id.tv_referral_type);
            refuseText = findViewById(R.id.tv_refuse_text);

            // Referrals hide the opinion section, the same-screen entry and the floating call
            // button, and show the organisation, code, type and accept or reject controls.
            findViewById(R.id.ll_consultation_opinion).setVisibility(View.GONE);
            sameScreenLayout.setVisibility(View.GONE);
            floatButton.setVisibility(View.GONE);

            referralOrgView.setVisibility(View.VISIBLE);
            referralIcdView.setVisibility(View.VISIBLE);
            referralTypeView.setVisibility(View.VISIBLE);
            referralConfigView.setVisibility(View.VISIBLE);

            referralPurposesText.setText(StringUtil.getString(R.string.referral_purposes));

            String attachmentTitle = StringUtil.getString(R.string.trans_attachment);
            ((TextView) findViewById(R.id.tv_consultation_attachment)).setText(attachmentTitle);

            referralOrgNameText.setText(getTransOrgName(false));
            referralIcdText.setText(consultation.getTransCode());

            // Transfer type "1" shows one referral-direction string and any other value shows the
            // other.
            if ("1".equals(consultation.getTransConsultationType())) {
                referralTypeText.setText(StringUtil.getString(R.string.shang_referral));
            } else {
                referralTypeText.setText(StringUtil.getString(R.string.xia_referral));
            }

            referralRejectText.setOnClickListener(this);
            referralAcceptText.setOnClickListener(this);
            // This must run after refuseText and referralConfigView are looked up above, because
            // showReferralReason writes to both.
            showReferralReason();
        } else {
            consultationOpinionInput = findViewById(R.id.et_consultation_opinion);
            // Tapping the opinion box opens WriteConsultationReportActivity with the current text;
            // restoreInputText puts the edited text back.
            consultationOpinionInput.setOnClickListener(view -> {
                final Editable editable = consultationOpinionInput.getText();
                if (editable != null) {
                    WriteConsultationReportActivity.start(this, editable.toString(), NEXT_ACTIVITY_REQUEST_CODE);
                }
            });
            consultationOpinionInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty box centres its text at size 16, and typed text is left-aligned at
                    // size 14.
                    if (s != null && s.length() == 0) {
                        consultationOpinionInput.setGravity(Gravity.CENTER);
                        consultationOpinionInput.setTextSize(16);
                    } else {
                        consultationOpinionInput.setGravity(Gravity.LEFT);
                        consultationOpinionInput.setTextSize(14);
                    }
                }
            });

            submitOpinionText = findViewById(R.id.tv_submit_opinion);
            // Submit runs submitOpinion, which checks the input and then opens the handwriting
            // step.
            submitOpinionText.setOnClickListener(this);

            // 申请者本人不能发表意见
            if (consultation.getApplicant().equals(SessionCache.getUserId())) {
                opinionLocked = true;
            }

            addRecordVoiceView = findViewById(R.id.ll_add_record_voice);
            // Starts an opinion recording through startVoiceRecord.
            addRecordVoiceView.setOnClickListener(this);

            addImageView = findViewById(R.id.ll_add_record_image);
            addImageView.setOnClickListener(this);

            recordingVoiceView = findViewById(R.id.ll_add_record_voice_ing);
            recordingVoiceView.setOnClickListener(this);
            imageGrid = findViewById(R.id.gv_record_image);
            // The grid adapter is built over imageAttachments, and each data change resizes the
            // grid to the size of that list.
            imageAdapter = new RecordImageAdapter(this, imageAttachments,
                    R.layout.item_authorize_record_add_photo,
                    new RecordImageAdapter.OnDataChangedListener() {
                        @Override
                        public void onDataChanged() {
                            GridUtils.setGridViewHeight(imageGrid, imageAttachments.size());
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
            imageGrid.setAdapter(imageAdapter);
            imageGrid.setOnItemClickListener(this);

            attachmentListView = findViewById(R.id.lv_record_voice);
            recordVoiceConfirmText = findViewById(R.id.tv_record_voice_confirm);
            // Confirm keeps the recording through stopVoiceRecord; the cancel control below
            // discards it through cancelVoiceRecord.
            recordVoiceConfirmText.setOnClickListener(this);

            recordCancelText = findViewById(R.id.tv_record_voice_cancel);
            recordCancelText.setOnClickListener(this);

            recordTimer = findViewById(R.id.record_cmt_time);
            opinionVolumeLeft = findViewById(R.id.iv_record_voice_left);
            opinionVolumeRight = findViewById(R.id.iv_record_voice_right);

            // Recordings are listed through attachmentAdapter over voiceAttachments. Item clicks
            // go to the adapter itself, and a long press goes to onItemLongClick, which asks
            // whether to delete the recording.
            attachmentAdapter = new AttachmentAdapter(voiceAttachments);
            attachmentListView.setAdapter(attachmentAdapter);
            attachmentListView.setOnItemClickListener(attachmentAdapter);
            attachmentListView.setOnItemLongClickListener(this);

            // Opens ConsultationAdviceActivity to choose the advices that go with this opinion.
            adviceDoctorsButton = findViewById(R.id.ll_advice_doctors_btn);
            adviceDoctorsLayout = findViewById(R.id.ll_advice_doctors);
            adviceDoctorsEdit = findViewById(R.id.tv_advice_doctors_edit);
            adviceContainer = findViewById(R.id.ll_include_advices);
            doctorAdviceListView = findViewById(R.id.lv_doctors_advice);

            adviceDoctorsButton.setOnClickListener(this);
            adviceDoctorsButton.setVisibility(View.VISIBLE);
            adviceDoctorsEdit.setOnClickListener(this);

            // Built only once, over adviceList, which later code refills in place.
            if (adviceAdapter == null) {
                adviceAdapter = new AdviceAdapter(this,
                        adviceList, R.layout.advice_item);
                doctorAdviceListView.setAdapter(adviceAdapter);
            }

            // This must stay after every view lookup above, because refreshOpinionList calls
            // updateViewVisibility, which touches consultationOpinionInput, submitOpinionText,
            // addRecordVoiceView, addImageView, attachmentListView and imageGrid.
            refreshOpinionList();
        }
    }

    /** 更新参与者列表 * */
    private void updateConsultationMembers(List<ConsultationMember> members) {
        // A null or empty list leaves the current members in place. Otherwise the shared list is
        // cleared and refilled, so that the adapter's reference stays valid.
        if (members == null || members.size() < 1) {
            LogUtil.debug("getConsultationMembers ---- members == null || members.size() < 1");
            return;
        }
        consultationMembers.clear();
        consultationMembers.addAll(members);

    }

    /** 显示转诊拒绝原因
     */
    private void showReferralReason() {
        // Shows a refusal reason for state "2", and hides the accept and reject controls for the
        // applicant and for any state other than "0".
        Gson gson = new Gson();
        List<ConsultationMember> consultationMembers
                = consultation.getMembers();
        String refusedReason = "";

        Boolean selfWroteOpinion = false;
        // The last member with a non-empty referral opinion supplies the reason, while
        // selfWroteOpinion is set if any member with an opinion is the current user. For example, A
        // wrote "x" and then the current user wrote "y": the reason is "y" and selfWroteOpinion is
        // true.
        for (int j = 0; j < consultationMembers.size(); j++) {
            if (!StringUtil.isEmpty(consultationMembers.get(j).getReferralOpinion())) {
                refusedReason = consultationMembers.get(j).getReferralOpinion();
                if (consultationMembers.get(j).getUserId().equals(SessionCache.getUserId())) {
                    selfWroteOpinion = true;
                }
            }
        }

        // The prefix depends on who wrote the reason: the current user gets one string resource
        // and any other member gets another.
        if ("2".equals(consultation.getState()) && !StringUtil.isEmpty(refusedReason)) {
            if (!selfWroteOpinion) {
                refuseText.setText(StringUtil.getString(R.string.trans_refused_reason) + refusedReason);
            } else {
                refuseText.setText(StringUtil.getString(R.string.refused_trans_reason) + refusedReason);
            }

            refuseText.setVisibility(View.VISIBLE);
        }

        // 申请者本人或状态不为 "0" 时隐藏接收/拒绝按钮
        if (consultation.getApplicant().equals(SessionCache.getUserId()) || !"0".equals(consultation.getState())) {
            referralConfigView.setVisibility(View.GONE);
        }
    }

    /** 获取转诊机构名称 * */
    private String getTransOrgName(boolean isWhole) {
        // Walks memberInfo in order and keeps the last match. Each non-applicant sets the name,
        // and with isWhole the current user's own entry also sets it. Example: [B of OrgY,
        // applicant C of OrgZ who is the current user] gives OrgY when isWhole is false and OrgZ
        // when it is true. Missing or unparsable memberInfo gives "".
        Gson gson = new Gson();
        List<ConsultationMember> consultationMembers = null;
        try {
            consultationMembers = gson.fromJson(consultation.getMemberInfo(),
                    new TypeToken<List<ConsultationMember>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        String name = "";
        if (consultationMembers != null) {
            for (ConsultationMember consultationMember : consultationMembers) {
                if (!consultationMember.getUserId().equals(consultation.getApplicant())) {
                    name = consultationMember.getOrgName();
                }

                //判断当前是站在我方还是对方
                if(isWhole && consultationMember.getUserId().equals(SessionCache.getUserId())){
                    name =  consultationMember.getOrgName();
                }

            }
        }
        return name;
    }

    /** 展示意见列表 */
    private void refreshOpinionList() {
        // Rebuilds the opinion list from memberInfo. Members who gave an opinion are listed with
        // their attachments and advices, and the current user's own opinion or state "60" locks
        // the editor before its visibility is applied.
        if (consultation.getState().equals("55")) {
            waitAuditText.setVisibility(View.VISIBLE);
            opinionListLayout.setVisibility(View.GONE);
        } else {
            waitAuditText.setVisibility(View.GONE);
            opinionListLayout.setVisibility(View.VISIBLE);
        }

        Gson gson = new Gson();
        List<ConsultationMember> members = null;
        try {
            members = gson.fromJson(consultation.getMemberInfo(),
                    new TypeToken<List<ConsultationMember>>() {
                    }.getType());
        } catch (Exception e) {
            LogUtil.error(e);
        }

        // Only members who wrote an opinion are shown. Finding the current user among them locks
        // further opinions.
        List<ConsultationMember> consultationMembers = new ArrayList<>();
        if (members != null) {
            for (ConsultationMember consultationMember : members) {
                if (!StringUtil.isEmpty(consultationMember.getConsultationOpinion())) {
                    consultationMembers.add(consultationMember);
                    String userId = consultationMember.getUserId();
                    if (SessionCache.getUserId().equals(userId)) {
                        opinionLocked = true;
                    }
                }
            }
        }

        // State "60" locks the editor as well.
        if ("60".equals(consultation.getState())) {
            opinionLocked = true;
        }

        // This must come after all three opinionLocked checks above: applicant, own opinion already
        // present, and state "60".
        updateViewVisibility();

        // Members are parsed again on every call, so the attachments and advices set below start
        // each time from what memberInfo holds.
        AttachmentHelper attachmentHelper = new AttachmentHelper();
        if (consultationMembers.size() != 0) {
            for (int i = 0; i < consultationMembers.size(); i++) {
                // 该成员的所有附件
                ArrayList<Attachment> memberAttachments = attachmentHelper.filterByUser(consultationMembers.get(i).getUserId(),
                        consultation.getAttachments());
                // 声音list
                ArrayList<Attachment> audioList = AttachmentHelper.filterAttachments(memberAttachments, 0);
                // 图片list
                ArrayList<Attachment> imageList = AttachmentHelper.filterAttachments(memberAttachments, 1);
                // 手绘
                Attachment handwritingAttachment = attachmentHelper.findHandwriting(memberAttachments);
                // The handwriting is kept out of the member's image list, and below it gets
                // attribute "3" and its own slot.
                imageList.remove(handwritingAttachment);
                // 视频
                Attachment memberVideoAttachment = attachmentHelper.findVideo(memberAttachments);
                if (memberAttachments != null) {
                    consultationMembers.get(i).setAttachments(memberAttachments);
                    // 设置声音list
                    if (audioList != null) {
                        consultationMembers.get(i).setVoiceAttachments(audioList);
                    }
                    // 设置图片list
                    if (imageList != null) {
                        consultationMembers.get(i).setImageAttachments(imageList);
                    }

                    if (handwritingAttachment != null) {
                        handwritingAttachment.setAttachmentAttribute("3");
                        consultationMembers.get(i).setHandWrittenAttachment(handwritingAttachment);
                    }
                    if (memberVideoAttachment != null) {
                        consultationMembers.get(i).setVideoAttachment(memberVideoAttachment);
                    }
                }

                // 该成员的医嘱
                for (AdviceBean advice : consultation.getDoctorAdvices()) {
                    // Advices are matched to members by adviceOwner and appended to each member's
                    // advice list.
                    if (consultationMembers.get(i).getUserId().equals(advice.getAdviceOwner())) {
                        consultationMembers.get(i).getDoctorAdvice().add(advice);
                    }
                }
            }
        }

        // 展示意见
        opinionListLayout = findViewById(R.id.lv_consultation_opinion);
        // The layout is emptied and refilled from OpinionAdapter on every refresh.
        opinionListLayout.removeAllViews();
        opinionListLayout.setClickable(false);
        OpinionAdapter adapter = new OpinionAdapter(this, consultationMembers, R.layout.item_opinion);
        ViewUtils.fillLayout(opinionListLayout, adapter);

    }

    /** 显示-隐藏音频、图片、录音相关视图 * */
    private void updateViewVisibility() {
        // The else branch leaves the visibility of attachmentListView, imageGrid and videoShowView as
        // it is.
        if (opinionLocked) {
            consultationOpinionInput.setVisibility(View.GONE);
            submitOpinionText.setVisibility(View.GONE);

            addRecordVoiceView.setVisibility(View.GONE);
            addImageView.setVisibility(View.GONE);
            attachmentListView.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);

            addVideoView.setVisibility(View.GONE);
            videoShowView.setVisibility(View.GONE);
            addRecordVoiceTipText.setVisibility(View.GONE);
        } else {
            consultationOpinionInput.setVisibility(View.VISIBLE);
            submitOpinionText.setVisibility(View.VISIBLE);
            addRecordVoiceView.setVisibility(View.VISIBLE);
            addImageView.setVisibility(View.VISIBLE);

            addVideoView.setVisibility(View.VISIBLE);
            addRecordVoiceTipText.setVisibility(View.VISIBLE);
        }
    }

    /** 显示附件 包括录音图片 * */
    private void showAttachments(ArrayList<Attachment> attachments) {
        // The counts are taken over all passed attachments, while the lists keep only type 0 or
        // type 1 with attribute "1". Each adapter is created only when its count is above 0.
        int audioCount = AttachmentHelper.countAudio(attachments);
        int imageCount = AttachmentHelper.countImages(attachments);
        LogUtil.debug("语音数量：" + audioCount + "|图片数量：" + imageCount);
        audioAttachments = AttachmentHelper.filterByTypeAndAttribute(attachments, 0, "1");
        consultImageAttachments = AttachmentHelper.filterByTypeAndAttribute(attachments, 1, "1");
        if (audioCount > 0) {
            attachmentAudioAdapter = new AttachmentAdapter(audioAttachments);
            attachmentAudioList.setAdapter(attachmentAudioAdapter);
            attachmentAudioList.setOnItemClickListener(attachmentAudioAdapter);
            GridUtils.setListViewHeight(attachmentAudioList);
        }
        if (imageCount > 0) {
            attachmentImageAdapter = new AttachmentImageAdapter(this,
                    consultImageAttachments,
                    R.layout.item_authorize_record_add_photo, consultation.getConsultationId());
            attachmentPicGrid.setAdapter(attachmentImageAdapter);
            attachmentPicGrid.setOnItemClickListener(this);
            GridUtils.setGridViewHeight(attachmentPicGrid, consultImageAttachments.size());
        }
    }

    /** 加载附件，每个加载完成后刷新列表 * */
    private void loadAttachments(List<Attachment> attachments) {
        // Downloads from index 0 and reports each finished attachment to refreshAttachmentAdapter.
        new AttachmentHelper().download(attachments, 0, new AttachmentHelper.AttachmentCallback() {
            @Override
            public void onLoaded(Attachment attachment) {
                refreshAttachmentAdapter(attachment);
            }
        });
    }

    /** 刷新音频、图片的适配器 * */
    private void refreshAttachmentAdapter(Attachment attachment) {
        // Notifies the adapter whose list holds the attachment, found by indexOf and so by equals.
        // Attachments that are in neither list are ignored.
        int attachmentType = AttachmentHelper.getType(attachment);
        if (attachmentType == 0) {
            int position = audioAttachments.indexOf(attachment);
            if (position != -1) {
                attachmentAudioAdapter.notifyDataSetChanged();
            }
        } else if (attachmentType == 1) {
            int position = consultImageAttachments.indexOf(attachment);
            if (position != -1) {
                attachmentImageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Hold-to-talk for chat voice. An Activity's onTouchEvent only sees touches that no view
     * consumed. A press on the speak button starts recording, moving far up switches to cancel,
     * and lifting either sends the clip or discards it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retcode;
        // Without external storage, every touch is consumed and nothing is recorded.
        if (!Environment.getExternalStorageDirectory().exists()) {
            ToastUtil.show("No SDCard");
            retcode = true;
        } else {
            // speakText is the hold-to-talk button and is only visible in voice mode. In text
            // mode touches are consumed here and never reach super.
            if (speakText.getVisibility() != View.VISIBLE) {
                retcode = true;
            } else {
                // The button's window position is read on each event, so speakTop is fresh for
                // every action.
                int[] location = new int[2];
                speakText.getLocationInWindow(location);
                int speakTop = location[1];
                int speakLeft = location[0];
                int speakWidth = speakText.getWidth();
                // Recording only starts when the press lands below the
                // button's top edge and within its horizontal span.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float ey = event.getY();
                    float ex = event.getX();
                    // Example: a button at left 100 and width 600 accepts presses with x from 100
                    // to 699 and y below its top.
                    if (ey > speakTop && ex >= speakLeft && ex < speakLeft + speakWidth) {
                        speakText.setText(StringUtil.getString(R.string.loosen_send));
                        // Hides the text box and the send button and shows the mic overlay before
                        // the recorder starts.
                        inputEdit.setVisibility(View.GONE);
                        sendButton.setVisibility(View.GONE);
                        micLayout.setVisibility(View.VISIBLE);
                        startRecording();
                        // Starts the 100 ms meter loop, which ends by itself once the recorder is
                        // gone.
                        updateRecordVolume();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Move uses the raw Y position. More than 250 px above the button's top
                    // switches the overlay to cancel; for example, with the top at 1600 a finger
                    // above 1350 cancels.
                    float curY = event.getRawY();
                    speakTop -= 250;
                    if (curY < speakTop) {
                        chatVolumeLeft.setVisibility(View.GONE);
                        chatVolumeRight.setVisibility(View.GONE);
                        micImage.setImageResource(R.drawable.chat_input_cancel);
                        micTipText.setText(StringUtil.getString(R.string.loosen_cancel_send));
                        micTipText.setTextColor(getResources().getColor(R.color.red_dark));
                        speakText.setText(StringUtil.getString(R.string.loosen_cancel));
                    } else {
                        speakText.setText(StringUtil.getString(R.string.loosen_send));
                        chatVolumeLeft.setVisibility(View.VISIBLE);
                        chatVolumeRight.setVisibility(View.VISIBLE);
                        micImage.setImageResource(R.drawable.chat_input_mic_max);
                        micTipText.setText(StringUtil.getString(R.string.up_finger_cancel));
                        micTipText.setTextColor(getResources().getColor(R.color.white));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Release puts voice mode back: keyboard icon, speak button, add icon, and no
                    // mic overlay.
                    inputModeIcon.setVisibility(View.VISIBLE);
                    inputModeIcon.setImageResource(R.drawable.chat_input_keyboard);
                    inputEdit.setVisibility(View.GONE);
                    speakText.setVisibility(View.VISIBLE);
                    speakText.setText(StringUtil.getString(R.string.touch_speak));
                    sendButton.setVisibility(View.GONE);
                    addIcon.setVisibility(View.VISIBLE);
                    micLayout.setVisibility(View.GONE);

                    // The release counts as "send" if it is no more than 250 px above the button's
                    // top and within its width. Any other release stops and discards the
                    // recording. A recorder that failed or was stopped has already said so.
                    boolean recording = mediaRecorder != null;
                    if (event.getY() + 250 >= speakTop && event.getX() >= speakLeft
                            && event.getX() < speakLeft + speakWidth) {
                        // stopRecording returns false when stop() throws or the clip is shorter
                        // than one whole second. Both cases show the too-short toast and delete
                        // the clip.
                        if (stopRecording()) {
                            LogUtil.debug("录音成功，准备发送！");
                            speakText.setText(StringUtil.getString(R.string.loosen_send));
                            chatVolumeLeft.setVisibility(View.VISIBLE);
                            chatVolumeRight.setVisibility(View.VISIBLE);
                            micImage.setImageResource(R.drawable.chat_input_mic_max);
                            micTipText.setText(StringUtil.getString(R.string.up_finger_cancel));
                            micTipText.setTextColor(getResources().getColor(R.color.white));

                            // The sound message carries the whole seconds computed by
                            // stopRecording.
                            MessageItem item = messageSender.sendFileMessage(voiceFile.getAbsolutePath(),
                                    TIMElemType.Sound, sessionId, recordSeconds, null);
                            if (null != item) {
                                updateMessageItem(item);

                                String headIconUrl = "";
                                String name = "";
                                // Consultation chats stop here without a recent-list entry.
                                if (chatType == 2) {
                                    speakText.setText(StringUtil.getString(R.string.touch_speak));
                                    return true;
                                } else if (chatType == 0) {
                                    headIconUrl = userInfo.getHeadIconUrl();
                                    name = userInfo.getName();
                                } else {
                                    if (group != null) {
                                        name = group.getGroup_name();
                                    } else {
                                        LogUtil.debug("mGroup=null");
                                    }
                                }
                                // Other chats save a voice entry (type 3) in the recent list, with
                                // the peer's icon and name or with the group name.
                                RecentItem recentItem = new RecentItem(sessionId, headIconUrl,
                                        name, StringUtil.getString(R.string.voice_msg_type),
                                        item.getDate(), 3, chatType);
                                recentItemStore.save(recentItem);
                                LogUtil.debug("item == null，发送失败！");
                            }
                        } else if (recording) {
                            voiceFile.delete();
                            ToastUtil.show(StringUtil.getString(R.string.voice_time_too_short));
                            LogUtil.debug(StringUtil.getString(R.string.voice_time_too_short));
                        }
                    } else {
                        stopRecording();
                        if (recording) {
                            voiceFile.delete();
                        }
                        LogUtil.debug("松开释放，取消发送");
                    }
                    speakText.setText(StringUtil.getString(R.string.touch_speak));
                    micImage.setImageResource(R.drawable.chat_input_mic_max);
                    micTipText.setText(StringUtil.getString(R.string.up_finger_cancel));
                    micTipText.setTextColor(getResources().getColor(R.color.white));
                }
                // Only touches in voice mode reach the base implementation.
                retcode = super.onTouchEvent(event);
            }
        }
        return retcode;
    }

    /**
     * Creates a new temp file for every recording, then starts the recorder. On any exception the
     * recorder is let go and the failure shown, so mediaRecorder is null and the volume loop then
     * does nothing.
     */
    private void startRecording() {
        // createTempFile puts a generated part between the "record_tmp" prefix and the ".mp3"
        // suffix, so each press writes a new file in the record directory.
        try {
            voiceFile = File.createTempFile("record_tmp", ".mp3",
                    StorageUtil.getRecordDir());
            // A recorder is built only when none exists. stopRecording nulls it, so normally each
            // press gets a new, prepared recorder with this file as its output.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // The output is a 3GP container with AAC audio, whatever the file's .mp3 name
                // says.
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.prepare();
            }
            recordStartTime = System.currentTimeMillis();
            // Any recorder error stops and releases the recorder and shows the recording-error
            // toast.
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    stopRecording();
                    ToastUtil.show(StringUtil.getString(R.string.record_voice_error));
                }
            });
            mediaRecorder.start();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("\u5F55\u97F3\u51FA\u9519\uFF1A" + e.getMessage());
            // Stopping here releases a recorder that was only partly set up, so mediaRecorder ends
            // up null.
            stopRecording();
            micLayout.setVisibility(View.GONE);
            ToastUtil.show(StringUtil.getString(R.string.record_voice_error));
        }

    }

    /**
     * Stops and releases the chat recorder and computes recordSeconds. Returns false if stop()
     * threw or the clip is shorter than one whole second.
     */
    protected boolean stopRecording() {
        boolean res = true;
        // The silence counters are shared with the opinion meter and start again for the next
        // recording.
        amplitudeSampleCount = 0;
        amplitudeSum = 0.0;
        if (mediaRecorder != null) {
            // Removing the listener before stop() means recorder errors during shutdown no longer
            // call back into stopRecording.
            mediaRecorder.setOnErrorListener(null);
            try {
                try {
                    mediaRecorder.stop();
                } catch (Exception e) {
                    res = false;
                    LogUtil.debug("mRecorder.stop()异常：" + e.getMessage());
                }
            } finally {
                // release runs even when stop() threw, and the field is nulled so the meter loop
                // ends.
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        }
        lastTime = System.currentTimeMillis();
        endTime = lastTime - recordStartTime;
        // Example: 1999 ms gives 1 second and passes; 999 ms gives 0 and makes the result false.
        recordSeconds = StringUtil.toInt(String.valueOf(endTime)) / 1000;
        // Start and last times are cleared so the next recording measures from its own start.
        recordStartTime = 0;
        lastTime = 0;

        if (recordSeconds < 1) {
            res = false;
            LogUtil.debug("录音时间小于一秒");
        }
        LogUtil.debug("录音结果返回：" + res);
        return res;
    }

    /**
     * Samples every 100 ms while mediaRecorder is not null. If more than 10 samples (that is, from
     * the 11th, about 1.1 s) all read 0, recording stops and a permission dialog appears.
     * Otherwise dB = 20·log10(amplitude) and dB/10 picks the icon: amplitude 1000 gives 60 dB,
     * level 6, the fourth icon pair.
     */
    private void updateRecordVolume() {
        if (mediaRecorder != null) {
            // getMaxAmplitude reports the peak since the previous call, so each sample covers
            // about 100 ms.
            double amplitude = mediaRecorder.getMaxAmplitude();
            amplitudeSum += amplitude;
            amplitudeSampleCount++;
            if (amplitudeSampleCount > 10 && amplitudeSum == 0.0) {
                stopRecording();
                PermissionUtil.showDeniedDialog(this,
                        StringUtil.getString(R.string.record_fail_tip));
            } else {
                double db = 0;
                if (amplitude > 1) {
                    db = 20 * Math.log10(amplitude);
                }
                showRecordVolumeIcon(db / 10);
                // Posts the same recordVolumeTask again, so the loop goes on until mediaRecorder
                // becomes null.
                mainHandler.postDelayed(recordVolumeTask, 100);
            }
        }
    }

    /**
     * Same meter loop for mRecorder. It runs only while opinionRecording is set.
     */
    private void updateVoiceVolume() {
        if (opinionRecording) {
            double amplitude = mRecorder.getAmplitude();
            amplitudeSum += amplitude;
            amplitudeSampleCount++;
            // On a silent start the counters are reset, mRecorder is stopped, the flag is cleared
            // and the panel is swapped back before the permission dialog shows.
            if (amplitudeSampleCount > 10 && amplitudeSum == 0.0) {
                amplitudeSampleCount = 0;
                amplitudeSum = 0.0;

                mRecorder.stop();
                opinionRecording = false;
                toggleVoicePanel();
                PermissionUtil.showDeniedDialog(this,
                        StringUtil.getString(R.string.record_fail_tip));
            } else {
                double db = 0;
                if (amplitude > 1) {
                    db = 20 * Math.log10(amplitude);
                }
                showVoiceVolumeIcon(db / 10);
                // Posts voiceVolumeTask again; the loop ends on the first run after
                // opinionRecording turns false.
                mainHandler.postDelayed(voiceVolumeTask, 100);
            }
        }
    }

    /**
     * Maps the truncated level to one of seven icon pairs, two levels per pair: 0–1 the first, 2–3
     * the second, up to 10–11 the sixth, and 12 or more the seventh. Example: 4.7 truncates to 4
     * and picks the third pair.
     */
    private void showVoiceVolumeIcon(double db) {
        switch ((int) db) {
            case 0 :
            case 1 :
                opinionVolumeLeft.setImageResource(R.drawable.annet_volume_left_1);
                opinionVolumeRight.setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2 :
            case 3 :
                opinionVolumeLeft.setImageResource(R.drawable.annet_volume_left_2);
                opinionVolumeRight.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4 :
            case 5 :
                opinionVolumeLeft.setImageResource(R.drawable.annet_volume_left_3);
                opinionVolumeRight.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6 :
            case 7 :
                opinionVolumeLeft.setImageResource(R.drawable.annet_volume_left_4);
                opinionVolumeRight.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8 :
            case 9 :
                opinionVolumeLeft.setImageResource(R.drawable.annet_volume_left_5);
                opinionVolumeRight.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10 :
            case 11 :
                opinionVolumeLeft.setImageResource(R.drawable.annet_volume_left_6);
                opinionVolumeRight.setImageResource(R.drawable.annet_volume_right_6);
                break;
            default :
                opinionVolumeLeft.setImageResource(R.drawable.annet_volume_left_7);
                opinionVolumeRight.setImageResource(R.drawable.annet_volume_right_7);
        }
    }

    /**
     * The same mapping as showVoiceVolumeIcon, applied to the icons of the chat mic overlay.
     */
    private void showRecordVolumeIcon(double db) {
        switch ((int) db) {
            case 0 :
            case 1 :
                chatVolumeLeft.setImageResource(R.drawable.annet_volume_left_1);
                chatVolumeRight.setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2 :
            case 3 :
                chatVolumeLeft.setImageResource(R.drawable.annet_volume_left_2);
                chatVolumeRight.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4 :
            case 5 :
                chatVolumeLeft.setImageResource(R.drawable.annet_volume_left_3);
                chatVolumeRight.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6 :
            case 7 :
                chatVolumeLeft.setImageResource(R.drawable.annet_volume_left_4);
                chatVolumeRight.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8 :
            case 9 :
                chatVolumeLeft.setImageResource(R.drawable.annet_volume_left_5);
                chatVolumeRight.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10 :
            case 11 :
                chatVolumeLeft.setImageResource(R.drawable.annet_volume_left_6);
                chatVolumeRight.setImageResource(R.drawable.annet_volume_right_6);
                break;
            default :
                chatVolumeLeft.setImageResource(R.drawable.annet_volume_left_7);
                chatVolumeRight.setImageResource(R.drawable.annet_volume_right_7);
        }
    }

    /**
     * Shows the members bar only for an ordinary consultation on the chat tab, then refreshes the
     * consultation, which fetches it again from the server.
     */
    private void updateMembersVisibility() {
        boolean isShow = consultation!=null && !consultation.isReferralMode() && leftBlueLineText.getVisibility() == View.GONE && rightBlueLineText.getVisibility() == View.VISIBLE;
        findViewById(R.id.rcl_chat_members).setVisibility(isShow ? View.VISIBLE : View.GONE);
        refreshConsultation(consultation);
    }

    /**
     * Reads the consultation again and shows it (after paying, and on coming back to the screen). A
     * referral keeps its own view.
     */
    private void refreshConsultation(Consultation consultation) {
        if (consultation != null && this.consultation != null && !this.consultation.isReferralMode()) {
            fetchConsultation(consultation.getConsultationId());
        }
    }

    /**
     * Restores the chat draft saved under the session id in "draft_msg", then the opinion draft
     * keyed by the consultation id when the opinion box exists.
     */
    private void loadConsultationDraft() {
        final SharedPreferences sp = getSharedPreferences("draft_msg", Context.MODE_PRIVATE);
        final String content = sp.getString(sessionId, "");
        if (!StringUtil.isEmpty(content)) {
            inputEdit.setText(content);
        }

        if(consultation == null){
            LogUtil.debug("会诊意见草稿为空，直接返回！");
        }else if(consultationOpinionInput == null){
            LogUtil.debug("会诊意见输入框对象为空，返回！");
        }else{
            // StringUtil.loadDraft applies the opinion draft to the box.
            StringUtil.loadDraft(consultation.getConsultationId(), consultationOpinionInput);
        }
    }

    /**
     * Stores the text of the opinion box as the consultation's draft. Nothing is saved when there
     * is no opinion box or no consultation, or for referrals.
     */
    private void saveConsultationDraft() {

        if(consultationOpinionInput == null){
            LogUtil.debug("saveConsultationDraft ---- et_consultation_opinion == null");
            return;
        }

        final String opinion = consultationOpinionInput.getText().toString();

        // An emptied opinion box removes the draft already stored (saveDraft removes an empty one).
        if(StringUtil.isEmpty(opinion)){
            LogUtil.debug("saveConsultationDraft ---- 会诊草稿为空");
        }

        if(consultation == null){
            LogUtil.debug("saveConsultationDraft ---- consultation == null");
            return;
        }

        if(consultation.isReferralMode()){
            //转诊模式下不保存草稿
            return;
        }

        // The opinion draft is keyed by the consultation id, not by the session id.
        StringUtil.saveDraft(consultation.getConsultationId(), opinion);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard for inputEdit's window, drops the box's focus and clears
        // inputFocused.
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr == null) {
            return;
        }
        inputMgr.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        inputEdit.clearFocus();
        inputFocused = false;
    }

    private void showKeyboard() {
        // Shows the keyboard only if inputEdit accepts focus, and only then sets inputFocused.
        if (inputEdit.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager == null) {
                return;
            }
            inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
            inputFocused = true;
        }
    }

    /**
     * Saves or clears the chat draft and updates the recent-list entry to match.
     */
    private void updateChatDraft() {
        final String content = inputEdit.getText().toString().trim();
        /*将输入框内容保存为草稿*/
        FriendsBaseInfoBean baseInfoBean = null;
        RecentItem rtItem = null;
        String headIconUrl = "";
        String name = "";
        int chatType = 0;
        // Ids containing "@TGS#" are handled as groups, with local chatType 1 shadowing the field.
        // Groups whose name starts with "$consultation$" keep no draft, and a missing cache or
        // group stops here.
        if (sessionId.contains("@TGS#")) {
            if (null == groupCache) {
                return;
            }
            group = groupCache.getGroup(sessionId);
            if (group == null) {
                return;
            }
            name = group.getGroup_name();
            if (name.startsWith("$consultation$")) {  //会诊群组不处理草稿
                return;
            }
            chatType = 1;
        } else {
            // Other ids take the entry's name and icon from userInfo, or from the cached friend
            // profile when userInfo is null.
            if (userInfo != null) {
                headIconUrl = userInfo.getHeadIconUrl();
                name = userInfo.getName();
            } else {
                baseInfoBean = profileCache.getFriendInfo(sessionId);
                if (baseInfoBean != null) {
                    if (!StringUtil.isEmpty(baseInfoBean.getName())) {
                        name = baseInfoBean.getName();
                    }
                    if (!StringUtil.isEmpty(baseInfoBean.getHeadIconUrl())) {
                        headIconUrl = baseInfoBean.getHeadIconUrl();
                    }
                }
            }
            chatType = 0;
        }
        // A draft is stored in "draft_msg" under the session id, and the recent entry shows it as
        // type 1 behind a draft label formatted by StringUtil.formatFont.
        if (!StringUtil.isEmpty(content)) {
            /*将草稿保存于会话列表中*/
            SharedPreferences sp = getSharedPreferences("draft_msg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(sessionId, content);
            editor.apply();

            final String draft_prefix = StringUtil.formatFont("#FF3030", "14", StringUtil.getString(R.string.draft_msg_type));

            rtItem = new RecentItem(sessionId, headIconUrl, name, draft_prefix + content, System
                    .currentTimeMillis(), 1, chatType);
            recentItemStore.save(rtItem);
        } else {
            // An empty box removes the stored draft and puts the last message back into the recent
            // list, or removes the entry when the session has no messages.
            final SharedPreferences sp = getSharedPreferences("draft_msg", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();
            editor.remove(sessionId).apply();
            if (StringUtil.isEmpty(sp.getString(sessionId, ""))) {
                //去掉草稿，继续显示最后一条消息
                MessageItem recentMsg = messageManager.getLastMessage(sessionId);
                if (recentMsg != null) {
                    // For non-friends the cached profile's name and icon replace the message's
                    // own.
                    if (!friendManager.isFriend(sessionId)) {
                        baseInfoBean = profileCache.getFriendInfo(sessionId);
                        if (baseInfoBean != null) {
                            if (!StringUtil.isEmpty(baseInfoBean.getName())) {
                                recentMsg.setMsgName(baseInfoBean.getName());
                            }
                            if (!StringUtil.isEmpty(baseInfoBean.getHeadIconUrl())) {
                                recentMsg.setHeadIconUrl(baseInfoBean.getHeadIconUrl());
                            }
                        }
                    }
                    recentMsg.setChatType(chatType);
                    rtItem = createRecentItem(recentMsg);
                    recentItemStore.save(rtItem);
                } else {
                    // A session with no messages leaves the recent list.
                    recentItemStore.remove(sessionId);
                }
            }
        }
    }

    /**
     * Builds the recent entry for a message. An empty session id gives null, and message types not
     * listed below get a default RecentItem.
     */
    private RecentItem createRecentItem(MessageItem messageItem) {
        String messageSessionId = messageItem.getSessionId();
        if(StringUtil.isEmpty(messageSessionId)){
            return null;
        }else{
            RecentItem recentItem = new RecentItem();
            int messageItemType = messageItem.getChatType();
            String nickName = "";
            String url = "";
            // Type 0 is a one-to-one chat: friends are looked up through FriendManager, others
            // through profileCache. Types 1 and 4 use the stored group name.
            if(messageItemType == 0){
                FriendManager friendManager = AppDataManager2.getInstance().getFriendManager();
                if(friendManager.isFriend(messageSessionId)){
                    UserBaseInfoBean userInfo = friendManager.getUserBaseInfo(messageSessionId);
                    if(userInfo != null){
                        if(!StringUtil.isEmpty(userInfo.getName())){
                            nickName = userInfo.getName();
                        }
                        if(!StringUtil.isEmpty(userInfo.getHeadIconUrl())){
                            url = userInfo.getHeadIconUrl();
                        }
                    }
                }else{
                    FriendsBaseInfoBean friendInfo = profileCache.getFriendInfo(messageSessionId);
                    if(friendInfo != null){
                        if(!StringUtil.isEmpty(friendInfo.getName())){
                            nickName = friendInfo.getName();
                        }
                        if(!StringUtil.isEmpty(friendInfo.getHeadIconUrl())){
                            url = friendInfo.getHeadIconUrl();
                        }
                    }
                }
            }else if(1 == messageItemType || 4 == messageItemType){
                nickName = AppDataManager.getInstance().getGroupCache().getGroupName(messageSessionId);
            }
            // When no name is found, the session id becomes the title.
            if(StringUtil.isEmpty(nickName)){
                nickName = messageItem.getSessionId();
            }
            // Type 1 shows the message text; types 2, 3, 6, 4, 11 and 14 show fixed labels from
            // string resources, and each entry keeps its message type.
            if(1 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName,messageItem.getMessage(),messageItem.getDate(),1,messageItemType);
            }else if(2 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName, StringUtil.getString(R.string.image_msg_type),messageItem.getDate(),2,messageItemType);
            }else if(3 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName, StringUtil.getString(R.string.voice_msg_type),messageItem.getDate(),3,messageItemType);
            } else if(6 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName, StringUtil.getString(R.string.emr_msg_type),messageItem.getDate(),6,messageItemType);
            }else if(4 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName, StringUtil.getString(R.string.share_record_msg_type),messageItem.getDate(),4,messageItemType);
            }else if(11 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName, StringUtil.getString(R.string.medical_consult_msg_type),messageItem.getDate(),11,messageItemType);
            }else if(14 == messageItem.getMsgType()){
                recentItem = new RecentItem(messageItem.getSessionId(),url,nickName, StringUtil.getString(R.string.video_msg_type),messageItem.getDate(),14,messageItemType);
            }
            return recentItem;
        }
    }

    /**
     * Pulling down prepends the next older page. Example with 45 messages (pageCount 2): the first
     * pull adds page 1, indexes 5 to 24; the second adds page 2, indexes 0 to 4; later pulls only
     * end the refresh.
     */
    @Override
    public void onRefresh() {
        historyPage++;//刷新时页码自动加1
        if (historyPage <= pageCount) {//当前已加载的数据不小于总数据则不用加载更多或刷新
            // The local messageItems shadows the field; the field appears below as
            // this.messageItems.
            List<MessageItem> messageItems = historyMessageMap
                    .get(historyPage);
            if (messageItems != null && messageItems.size() > 0) {// 获取该页数据成功
                this.messageItems.addAll(0, historyMessageMap
                        .get(historyPage));
                messageAdapter.notifyDataSetChanged();
                messageListView.smoothScrollToPosition(0);
            }else {
                LogUtil.debug("onRefresh ---- messageItems == null");
            }
        }
        // finishRefresh runs on every pull, even when no page was added, so the pull header always
        // closes.
        messageListView.finishRefresh();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * The dispatcher and the four handle methods run for every result, and each checks its own
     * codes. The chain below then handles RESULT_OK or TAKE_PHOTO_RESULT_CODE by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.getInstance().onActivityResult(requestCode, resultCode);
        handleConsultRecordResult(requestCode, resultCode, data);
        handlePatientSelectResult(requestCode, resultCode, data);
        handleShareRecordResult(requestCode, resultCode, data);
        handleAdviceResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK  || resultCode == TAKE_PHOTO_RESULT_CODE) {
            if (requestCode == NEXT_ACTIVITY_REQUEST_CODE) {
                restoreInputText(data);
            } else if (requestCode == TAKE_VIDEO) {
                sendVideoMessage();
            } else if (requestCode == TAKE_PHOTO) { //拍摄照片
                if (!StringUtil.isEmpty(pendingMediaPath)) {
                    // The photo is rotated by the angle ImageHelper reads from the file. An
                    // exception here leaves pendingMediaPath as it was.
                    try {
                        //获取照片的角度
                        int angle = ImageHelper.getRotationDegree(pendingMediaPath);
                        //旋转后的照片
                        pendingMediaPath = ImageHelper.rotateImage(pendingMediaPath, angle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty path after rotation counts as a failed send.
                    if (StringUtil.isEmpty(pendingMediaPath)){
                        ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
                    }else {
                        // The photo is sent as an image, and non-consultation chats also save a
                        // type-2 image entry in the recent list.
                        MessageItem msg = messageSender.sendFileMessage(pendingMediaPath, TIMElemType.Image, sessionId, 0, null);
                        if (msg != null) {
                            updateMessageItem(msg);
                            String pic = "";
                            String name = "";
                            if (chatType != 2) {
                                if (chatType == 0) {
                                    pic = userInfo.getHeadIconUrl();
                                    name = userInfo.getName();
                                } else {
                                    if (group != null) {
                                        name = group.getGroup_name();
                                    } else {
                                        LogUtil.debug("mGroup=null");
                                    }
                                }
                                RecentItem recentItem = new RecentItem(sessionId, pic, name, StringUtil.getString(R.string.image_msg_type), System.currentTimeMillis(), 2, chatType);
                                recentItemStore.save(recentItem);
                            }
                        } else {
                            ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
                        }
                    }
                } else {
                    ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
                }

            } else if (requestCode == REQUEST_CODE_CHAT_SETTING && data != null) {
                // A quit result finishes the screen, but the name and history checks below still
                // run.
                boolean isQuit = data.getBooleanExtra("quit", false);
                if (isQuit) {
                    finish();
                }
                String changeName = data.getStringExtra("name");
                if (group != null) {
                    // The title changes only when the returned name differs from the group's
                    // current name.
                    if (!group.getGroup_name().equals(changeName)) {
                        nameText.setText(changeName);
                    }
                } else {
                    LogUtil.debug("mGroup=null");
                }
                // When the group settings report the history cleared, the on-screen history is
                // cleared too.
                boolean historyCleared = data.getBooleanExtra("session_id", false);
                if (historyCleared) {
                    messageItems.clear();
                    messageAdapter.notifyDataSetChanged();
                    messageListView.smoothScrollToPosition(messageAdapter.getCount() - 1);
                }
            } else if (requestCode == 3) {
                // The handwritten signature arrives from HandWrittenActivity, and the confirm
                // dialog then leads to uploadOpinion.
                handWrittenAttachment = (Attachment) data.getSerializableExtra("attachment");
                confirmSubmitDialog();
            } else if (requestCode == referralRequestCode) {
                // Sends a rejection ("2") with the reason returned by ReferralDialog.
                sendTransferConsultation("2",data.getStringExtra("referralMessage"));
            } else if (requestCode == 4) {
                // After the video tip screen the recorder dialog opens.
                openVideoInput();
            } else if (requestCode == 5) {
                // From the video preview: "useVideo" shows the thumbnail and uploads the file, and
                // "remastered" opens the recorder again.
                boolean isVideo = data.getBooleanExtra("useVideo", false);
                boolean noVideo = data.getBooleanExtra("remastered", false);
                if (isVideo) {
                    //开始上传视频
                    String videoPath = data.getStringExtra("videoPath");
                    showVideoPreview(videoPath);
                    uploadVideo(videoPath);
                } else if (noVideo) {
                    openVideoInput();
                }
            } else if (requestCode == pickImageRequestCode && data != null) {//相册回传结果
                if (data != null) {
                    // Up to 9 picks from the chat picker are sent one at a time.
                    sendImageUris(FilePickerUtils.obtainResults(data));
                } else {
                    LogUtil.debug("no image");
                }
            } else if (requestCode == opinionImageRequestCode && data != null) {
                // Opinion images are added as attachments, not sent as chat messages.
                consultationOpinionInput.clearFocus();
                addImageAttachments(FilePickerUtils.obtainResults(data));
            } else if (requestCode == SELECT_GROUP_MEMBER_REQUEST_CODE && data != null) {
                HashMap<String, Object> hashMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
                String receiver = "";
                // Builds "." + id for each selected key, in HashMap iteration order; for example,
                // keys u1 and u2 give ".u1.u2". The string becomes the extra element of the
                // invite.
                Iterator iter = hashMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    receiver += "." + key;
                    LogUtil.debug("idStr:" + receiver);
                }
                if (!StringUtil.isEmpty(receiver)) {
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        //创建视频房间
                        avRoomId = resolveAvRoomId();
                        // The room id, reused from the session when it has one, is parsed to a
                        // number here, and 0 skips room setup.
                        avRoomNumber = Integer.valueOf(avRoomId);
                        if (avRoomNumber != 0) {
                            ILiveRoomManager2 manager2 = ILiveRoomManager2.getInstance();
                            manager2.setRoomAndRole(avRoomNumber, 2);
                            String finalReceiver = receiver;
                            // Creates a group room; on success the invite is sent and the call
                            // screen opens.
                            manager2.createRoom(new ILiveCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    sendAvInviteMessage(finalReceiver);
                                    ILVLiveActivity.launch();
                                }
                                @Override
                                public void onError(String module, int errCode, String errMsg) {
                                    // On error 10021 a join is tried on the main thread after 500
                                    // ms; other error codes end here.
                                    if (errCode == 10021) {
                                        LogUtil.debug("创建房间失败,尝试加入房间");
                                        ILiveSDK.getInstance().runOnMainThread(() -> {
                                            manager2.joinRoom(new ILiveCallBack() {
                                                @Override
                                                public void onSuccess(Object data) {
                                                    sendAvInviteMessage(finalReceiver);
                                                    ILVLiveActivity.launch();
                                                }
                                                @Override
                                                public void onError(String module, int errCode, String errMsg) {
                                                    ToastUtil.show("创建房间失败");
                                                }
                                            });
                                        }, 500L);
                                    }
                                }
                            });
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string
                                .notify_no_network), Toast.LENGTH_SHORT).show();
                    }
                    advicesEnabled = false;
                }
            }
        }
    }

    /**
     * Puts the text from the "resultCode" extra into the opinion box, emptying the box when the
     * text is empty, and then saves it as the draft if a session is set.
     */
    private void restoreInputText(Intent d) {
        if (d != null) {
            String text = d.getStringExtra("resultCode");
            if (StringUtil.isEmpty(text)) {
                consultationOpinionInput.setText("");
            } else {
                consultationOpinionInput.setText(text);
            }
            if (!StringUtil.isEmpty(sessionId)){
                saveConsultationDraft();
            }
        }
    }

    /**
     * Sends the recorded video from pendingMediaPath. The recent entry stores display type 14 with
     * the video label, as sendImageUris does for videos.
     */
    private void sendVideoMessage() {
        if (!StringUtil.isEmpty(pendingMediaPath)) {
            MessageItem msg = messageSender.sendFileMessage(pendingMediaPath,
                    TIMElemType.Video, sessionId, 0, null);
            if (msg != null) {
                updateMessageItem(msg);
                String pic = "";
                String name = "";
                if (chatType != 2) {
                    if (chatType == 0) {
                        pic = userInfo.getHeadIconUrl();
                        name = userInfo.getName();
                    } else {
                        if (group != null) {
                            name = group.getGroup_name();
                        } else {
                            LogUtil.debug("mGroup=null");
                        }
                    }
                    RecentItem recentItem = new RecentItem(sessionId, pic, name,
                            StringUtil.getString(R.string.video_msg_type),
                            System.currentTimeMillis(),
                            14,
                            chatType);
                    recentItemStore.save(recentItem);
                }
            } else {
                ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
            }
        } else {
            ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
        }
    }

    /**
     * Sends a ConsultBean picked in ConsultListActivity when both codes match and the result holds
     * one.
     */
    private void handleConsultRecordResult(int requestCode, int resultCode, Intent intent) {
        if (MEDICAL_CONSULT_REQUEST_CODE == requestCode && MEDICAL_CONSULT_RESULT_CODE == resultCode && intent != null) {
            ConsultBean consultBean = (ConsultBean) intent.getSerializableExtra("consultBean");
            if (consultBean != null) {
                MessageItem message = messageSender.sendConsult(consultBean, sessionId);
                if (message != null) {
                    updateMessageItem(message);
                } else {
                    LogUtil.debug("confirmSelectRecord ---- message == null");
                }
            }
        }
    }

    /**
     * Replaces adviceList with the confirmed advices and stamps each with the current user as
     * owner and with the consultation id. The advice views are shown only when there is at least
     * one advice.
     */
    private void handleAdviceResult(int requestCode, int resultCode, Intent intent) {
        if (REQUEST_GET_ADVICE == requestCode && RESPONSE_GET_ADVICE == resultCode && intent != null) {
            List<AdviceBean> confirmAdvices =
                    (List<AdviceBean>) intent.getSerializableExtra("confirmAdvices");
            adviceList.clear();
            if (confirmAdvices != null && confirmAdvices.size() > 0) {
                adviceList.addAll(confirmAdvices);
            }
            for (AdviceBean adviceBean : adviceList) {
                adviceBean.setAdviceOwner(SessionCache.getUserId());//记录当前用户id
                // Without a consultation, only the owner is set.
                if (consultation != null) {
                    //用于保存建议和会诊记录相对应
                    adviceBean.setConsultationId(consultation.getConsultationId());
                    adviceBean.setAdviceOwner(SessionCache.getUserId());//记录当前用户id
                }
            }
            doctorAdviceListView.setVisibility(adviceList.size() > 0 ? View.VISIBLE : View.GONE);
            adviceContainer.setVisibility(adviceList.size() > 0 ? View.VISIBLE : View.GONE);
            adviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends each picked item: videos go through createVideoMessage for compression, and images go
     * straight through sendFileMessage. The first item whose path cannot be resolved shows a toast
     * and ends the loop, so the items after it are not sent.
     */
    private void sendImageUris(List<Uri> uris) {
        for (int i = 0; i < uris.size(); i++) {
            MessageItem message;
            Uri uri = uris.get(i);
            String path = FilePickerUtils.getFilePath(this, uri);
            if (StringUtil.isEmpty(path)) {
                ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
                break;
            }
            boolean isVideo = MediaTypeUtil.isVideoFile(path);
            if (isVideo) {//视频
                message = createVideoMessage(path, sessionId);
            } else {
                message = messageSender.sendFileMessage(path, TIMElemType.Image, sessionId, 0, null);
            }
            if (message != null) {
                updateMessageItem(message);
                String pic = "";
                String name = "";
                if (chatType != 2) {
                    if (chatType == 0) {
                        pic = userInfo.getHeadIconUrl();
                        name = userInfo.getName();
                    } else {
                        if (group != null) {
                            name = group.getGroup_name();
                        } else {
                            LogUtil.debug("mGroup=null");
                        }
                    }
                    // The recent entry is type 14 with the video label for videos, and type 2 with
                    // the image label otherwise.
                    RecentItem recentItem = isVideo ? new RecentItem(sessionId, pic, name,
                            StringUtil.getString(R.string.video_msg_type),
                            System.currentTimeMillis(),
                            14,
                            chatType)
                            : new RecentItem(sessionId, pic, name,
                            StringUtil.getString(R.string.image_msg_type),
                            System.currentTimeMillis(),
                            2,
                            chatType);
                    recentItemStore.save(recentItem);
                }
            } else {
                ToastUtil.show(StringUtil.getString(R.string.msg_send_fail));
            }
        }
    }

    /**
     * Shows and stores a type-14 message for the original file at once, then compresses the file
     * in the background and sends the compressed copy, passing the same item to the sender.
     */
    private MessageItem createVideoMessage(String path, String sessionId) {
        TIMMessage timMessage = new TIMMessage();
        // The TIMMessage timestamp is in seconds; multiplying by 1000 gives the milliseconds that
        // MessageItem holds.
        long timestamp = timMessage.timestamp() * 1000L;
        UserBaseInfoBean userBaseInfoBean = friendManager.getUserBaseInfo(SessionCache.getUserId());
        String userIconUrl = userBaseInfoBean.getHeadIconUrl();
        MessageItem videoMessage = new MessageItem(14,
                timestamp, path,
                path, userIconUrl,
                false,0,
                sessionId,
                timMessage.getMsgId(),
                0);
        videoMessage.setImageSend(true);
        videoMessage.setIdentify(SessionCache.getUserId());
        // State 1 marks the message as sending; on a later load markTimedOutMessages turns it to 0
        // if it is still 1 after 30 s.
        videoMessage.setIsSuccessSend(1);
        AppDataManager.getInstance().getChatMessageManager().saveMessage(videoMessage);
        // The compress task gets the original path and the video directory. On success the
        // message's local path is switched to the compressed file before sending.
        new VideoCompressTask(compressedPath -> {
            //压缩成功
            LogUtil.debug("视频压缩成功，准备发送视频");
            videoMessage.setIsSuccessSend(1);
            videoMessage.setMessageLocal(compressedPath);
            messageSender.sendFileMessage(compressedPath,
                    TIMElemType.Video,
                    sessionId,
                    0,
                    videoMessage);
        }).execute(path, StorageUtil.getVideoDir());
        return videoMessage;
    }

    /**
     * Shares a record for the patient and hospital kept by handlePatientSelectResult, once
     * RecordConfirmActivity confirms.
     */
    private void handleShareRecordResult(int requestCode, int resultCode, Intent data) {
        if (data != null && requestCode == SHARE_RECORD_REQUEST_CODE && resultCode ==
                SHARE_RECORD_RESULT_CODE) {
            long selectTime = data.getLongExtra("selectTime", 0);
            String shareRecordToken = data.getStringExtra("shareRecordToken");
            boolean confirm = data.getBooleanExtra("confirm", false);
            if (confirm) {
                MessageItem message = messageSender.sendShareRecord(patient, hospital, shareRecordToken,
                        selectTime, sessionId);
                if (message != null) {
                    updateMessageItem(message);
                } else {
                    LogUtil.debug("confirmSelectRecord ---- message == null");
                }
            }
        }
    }

    /**
     * A patient picked with result 200 is kept, and when a hospital came back too,
     * RecordConfirmActivity opens to choose the share details.
     */
    private void handlePatientSelectResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            LogUtil.debug("data == null");
        } else {
            if (requestCode == SELECT_PATIENT_REQUEST_CODE && resultCode == 200) {
                patient = (PatientBean) data.getSerializableExtra("selectPatient");
                hospital = (NewHospitalBean) data.getSerializableExtra("hospital");
                if (patient == null) {
                    LogUtil.debug("patient == null");
                } else if (hospital == null) {
                    LogUtil.debug("hospital == null");
                } else {
                    Intent intent = new Intent(this, RecordConfirmActivity.class);
                    intent.putExtra("selectPatient", patient);
                    intent.putExtra("hospital", hospital);
                    startActivityForResult(intent, SHARE_RECORD_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Uploads the previewed video as a consultation attachment owned by the current user, and
     * keeps the uploaded attachment in videoAttachment for uploadOpinion.
     */
    private void uploadVideo(String path) {
        ContactHelper.showLoading(ChatActivity.this,
                StringUtil.getString(R.string.voideo_updata_tip));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String dateDir = format.format(new Date());
        String millisText = System.currentTimeMillis() + "";
        // Example: millis 1234567890123 drops its first five digits to "67890123", so consultation
        // C1 gives the file name "C1_67890123" under consultationAttachment/<yyyyMMdd>/, followed
        // by the extension that FileHelper returns.
        String fileSuffix = millisText.substring(5, millisText.length());
        String fileName = consultation.getConsultationId() + "_" + fileSuffix;
        String ossDir = "consultationAttachment/" + dateDir + "/" + fileName + FileHelper.getFileExtension(path);
        Attachment a = new Attachment("3",
                ossDir,
                path, "",
                "1");
        a.setAttachmentAttribute("2");//存的是视频
        a.setAttachmentOwner(SessionCache.getUserId());
        a.setConsultationId(consultation.getConsultationId());
        // Upload progress is only logged.
        new AttachmentHelper().upload(a, new AttachmentHelper.UploadCallback() {
            @Override
            public void onSuccess(Attachment uploadedAttachment) {
                ContactHelper.dismissLoading();
                LogUtil.debug("video uploadSuccess");
                uploadedAttachment.setUpdateSuccess(true);
                videoAttachment = uploadedAttachment;
            }

            @Override
            public void onFail(Attachment attachment) {
                ContactHelper.dismissLoading();
                LogUtil.debug("video uploadFail");
                // A failed upload asks whether to try the same file again.
                showVideoUploadFailDialog(path);
            }

            @Override
            public void onProgress(Attachment attachment, int progress) {
                LogUtil.debug("上传进度：" + progress);
            }
        });
    }


    // Asks whether the failed video upload should be retried
    private void showVideoUploadFailDialog(String videoPath) {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtil.getString(R.string.annet_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry starts a new upload of the same path, with its own loading dialog.
                        uploadVideo(videoPath);
                    }
                });
        builder.setNegativeButton(StringUtil.getString(R.string.annet_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setTitle(StringUtil.getString(R.string.annet_prompt));
        builder.setMessage(StringUtil.getString(R.string.vedio_upload_fail));
        builder.create().show();
    }

    /**
     * One switch for every click listener set to this screen. Both the floating button and the
     * same-screen entry start a call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_msg:
                sendInputText();
                break;
            case R.id.floating:
            case R.id.ll_chat_same_screen:
                startVideoOrConsultation();
                break;
            case R.id.iv_add:
                toggleMorePanel();
                break;
            case R.id.iv_back:
                handleBackPress();
                break;
            case R.id.iv_group_info:
                openInfo();
                break;
            case R.id.iv_voice_key:
                requestRecord();
                break;
            case R.id.ll_add_record_image:
                openImagePicker();
                break;
            case R.id.ll_add_record_voice:
                startVoiceRecord();
                break;
            case R.id.ll_add_video:
                openVideoCall();
                break;
            case R.id.ll_advice_doctors_btn:
                openConsultationAdvice();
                break;
            case R.id.ll_chat_appointment:
                showAppointmentTimePicker();
                break;
            case R.id.ll_chat_cam:
                openCamera();
                break;
            case R.id.ll_chat_collect:
                openConsultList();
                break;
            case R.id.ll_chat_pic:
                // The chat picker allows up to 9 items and answers under pickImageRequestCode.
                FilePickerUtils.pickImages(this, 9, pickImageRequestCode);
                break;
            case R.id.ll_chat_record:
                openPatientList();
                break;
            case R.id.ll_consultation_attachment:
                showConsultAttachments();
                break;
            case R.id.ll_consultation_attachment_tittle:
                toggleAttachmentList();
                break;
            case R.id.rl_emr:
                openMedicalRecord();
                break;
            case R.id.tv_message:
                showMembersPanel();
                break;
            case R.id.tv_record_voice_cancel:
                cancelVoiceRecord();
                break;
            case R.id.tv_record_voice_confirm:
                stopVoiceRecord();
                break;
            case R.id.tv_referral_accept:
                sendTransferConsultation("1", "");
                break;
            case R.id.tv_referral_reject:
                openReferralDialog();
                break;
            case R.id.tv_report:
                showReportPanel();
                break;
            case R.id.tv_submit_opinion:
                submitOpinion();
                break;
            case R.id.tv_xunfei:
                startSpeechInput();
                break;
            default:
                break;
        }
    }

    /**
     * Speech goes in through the keyboard's voice input, so this shows the text input and the
     * keyboard.
     */
    private void startSpeechInput() {
        inputEdit.setVisibility(View.VISIBLE);
        speakText.setVisibility(View.GONE);
        showKeyboard();
    }

    /**
     * Builds a full-size popup (-1 is MATCH_PARENT) whenever none is showing, with the chosen time
     * formatted as "yyyy年MM月dd日 HH:mm". Tapping the time opens the picker again, cancel closes the
     * popup, and OK sends the appointment.
     */
    private void showAppointmentPopup() {
        if (appointmentPopup == null || !appointmentPopup.isShowing()) {
            View popupView = LayoutInflater.from(this)
                    .inflate(R.layout.appointment_time_popup_window, null);
            tvSupportTime = (TextView) popupView.findViewById(R.id.tv_support_time);
            TextView tvCancel = (TextView) popupView.findViewById(R.id.tv_support_time_cancel);
            TextView tvOk = (TextView) popupView.findViewById(R.id.tv_support_time_ok);
            String timeText = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(appointmentDate);
            ViewUtils.setText(tvSupportTime, timeText);
            tvSupportTime.setOnClickListener(v -> showAppointmentTimePicker());
            tvCancel.setOnClickListener(v -> dismissAppointmentPopup());
            tvOk.setOnClickListener(v -> confirmSelectRecord());
            appointmentPopup = new CustomPopupWindow.Builder(this)
                    .setContentView(popupView)
                    .setSize(-1, -1)
                    .setBackgroundAlpha(0.8F)
                    .setAnimationStyle(R.style.AnimUp)
                    .build();
            // The popup is anchored to the bottom of contentView.
            appointmentPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Sends the chosen appointment as its epoch-millisecond string through sendAppointmentTime and
     * shows the returned message.
     */
    private void confirmSelectRecord() {
        dismissAppointmentPopup();
        String timeText = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(appointmentDate);
        ViewUtils.setText(tvSupportTime, timeText);
        String appointmentTime = "" + appointmentDate.getTime();

        MessageItem messageItem = messageSender.sendAppointmentTime(appointmentTime, consultation);

        if (messageItem != null) {
            updateMessageItem(messageItem);
        } else {
            LogUtil.error("confirmSelectRecord ---- message == null");
        }
    }

    private void dismissAppointmentPopup() {
        if (appointmentPopup != null && appointmentPopup.isShowing()) {
            appointmentPopup.dismiss();
        }
    }

    /**
     * Opens a month-day-hour-minute picker limited to the current year and starting at now. A time
     * before now only shows a toast, and a valid time is stored and shown in the popup.
     */
    private void showAppointmentTimePicker() {
        dismissAppointmentPopup();
        DateTimePicker picker = new DateTimePicker(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        Calendar calendar = Calendar.getInstance();
        picker.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
        picker.setTime(new Date());
        picker.setCyclic(false);
        picker.setCancelable(true);
        picker.setTitle("选择预约时间");
        picker.setTextSize(14);
        picker.setOnTimeSelectListener(date -> {
            if (date.before(new Date())) {
                ToastUtil.show("预约时间不能在当前时间之前");
            } else {
                this.appointmentDate = date;
                showAppointmentPopup();
            }
        });
        picker.show();
    }

    /**
     * Answered under MEDICAL_CONSULT_REQUEST_CODE.
     */
    private void openConsultList() {
        startActivityForResult(new Intent(this, ConsultListActivity.class), MEDICAL_CONSULT_REQUEST_CODE);
    }

    /**
     * The order is chronometer, shared counters, recorder, then view. opinionRecording is cleared last,
     * which unblocks the actions that refuse to run during recording.
     */
    private void cancelVoiceRecord() {
        recordTimer.stop();
        recordSeconds = 0;
        recordDuration = 0.0;
        mRecorder.cancel();
        resetVoiceRecordView();
        opinionRecording = false;
    }

    /** Hides the recording panel and shows the add-voice button again. */
    private void resetVoiceRecordView() {
        recordingVoiceView.setVisibility(View.GONE);
        addRecordVoiceView.setVisibility(View.VISIBLE);
    }

    /**
     * One-to-one chats open the peer's details. Every other chat opens GroupInfoActivity for a
     * result under REQUEST_CODE_CHAT_SETTING, adding the discussion cards for record-discussion
     * sessions.
     */
    private void openInfo() {
        if (this.chatType == 0) {
            if (!StringUtil.isEmpty(this.sessionId)) {
                Intent detailIntent = new Intent(this, UserDetailActivity.class);
                UserBaseInfoBean user = AppDataManager.getInstance().getUserInfo(this.sessionId);
                // The user's id is set to the session id before the user is passed on.
                user.setUserId(this.sessionId);
                detailIntent.putExtra("user", user);
                detailIntent.putExtra("userBeanType", "UserBaseInfoBean");
                startActivity(detailIntent);
            }
        } else {
            Intent groupIntent = new Intent(this, GroupInfoActivity.class);
            if (group != null) {
                groupIntent.putExtra("id", group.getGroup_id());
                groupIntent.putExtra("name", group.getGroup_name());
            } else {
                LogUtil.error("mGroup=null");
            }
            if (sessionId.startsWith("$RecordDiscussion$")) {
                groupIntent.putExtra("userCardList", (Serializable) userCards);
            }

            groupIntent.putExtra("session_id", sessionId);
            startActivityForResult(groupIntent, REQUEST_CODE_CHAT_SETTING);
        }
    }

    /**
     * Opens the consultation's medical screen in mode 1 after setting its same-screen state to 2.
     * It is blocked while an opinion recording runs.
     */
    private void openMedicalRecord() {
        if (opinionRecording) {
            ToastUtil.show("请先完成录音");
            return;
        }
        if (consultation != null) {
            ActionTracker.track(23);
            Intent consultMedIntent = new Intent(this,
                    ConsultationMedicalMainActivity.class);
            consultMedIntent.putExtra("consultationMode", 1);
            consultMedIntent.putExtra("consultation", consultation);
            consultation.setInSameScreen(2);
            startActivity(consultMedIntent);
        } else {
            LogUtil.error("会诊对象为空！");
        }
    }

    /**
     * Downloads again the attachments listed in the consultation's attachmentInfo JSON. Empty,
     * "[]" or unparsable JSON does nothing.
     */
    private void showConsultAttachments() {
        if (opinionRecording) {
            ToastUtil.show("请先完成录音");
            return;
        }
        String jsonStr = consultation.getAttachmentInfo();
        if (!StringUtil.isEmpty(jsonStr) && !"[]".equals(jsonStr)) {
            Gson gson = new Gson();
            List<Attachment> list = null;
            try {
                list = gson.fromJson(jsonStr,
                        new TypeToken<List<Attachment>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (list == null) {
                return;
            }
            LogUtil.error("附件列表信息" + list.toString());
            loadAttachments(list);
        }
    }

    /**
     * Shows the video tip first unless the "NO_TIP" flag is set. The tip answers under request 4,
     * which then opens the recorder.
     */
    private void openVideoCall() {
        if (shouldShowVideoTip()) {
            Intent videoTipIntent = new Intent();
            videoTipIntent.setClass(this, VideoTipActivity.class);
            videoTipIntent.putExtra(
                    "consultationId", consultation.getConsultationId());
            startActivityForResult(videoTipIntent, 4);
        } else {
            openVideoInput();
        }
    }

    /**
     * Needs text, a recording or an image, and every upload finished. Empty text gets a default
     * from a string resource. It then opens HandWrittenActivity under request 3, whose result
     * leads to the confirm dialog and uploadOpinion.
     */
    private void submitOpinion() {
        if (opinionRecording) {
            ToastUtil.show("请先完成录音");
            return;
        }
        if (consultationOpinionInput == null) {
            LogUtil.error("et_consultation_opinion == null");
            return;
        }
        Editable e = consultationOpinionInput.getText();
        if (e == null) {
            LogUtil.error("editable == null");
            return;
        }
        consultationOpinion = e.toString();

        // The opinion may be only attachments, but it cannot be completely empty.
        if (StringUtil.isEmpty(consultationOpinion) && voiceAttachments.size() == 0
                && imageAttachments.size() == 0) {
            ToastUtil.show(
                    StringUtil.getString(R.string.consultation_suggestion_not_empty));
            return;
        }
        // Any upload still running blocks submitting with a "wait" toast.
        if (isAllAttachmentsUploaded()) {
            if (StringUtil.isEmpty(consultationOpinion)) {
                consultationOpinion = StringUtil
                        .getString(R.string.consultation_suggestion_info_attachment);
            }
            Intent recordOpinionIntent = new Intent();
            recordOpinionIntent.setClass(this,
                    HandWrittenActivity.class);
            recordOpinionIntent.putExtra(
                    "consultationId", consultation.getConsultationId());

            startActivityForResult(recordOpinionIntent, 3);
        } else {
            ToastUtil
                    .show(StringUtil.getString(R.string.waiting_attachment_upload_complete));
        }
    }

    /**
     * Switches to the chat tab: members bar, input bar and messages are shown, the report and the
     * floating button are hidden, and then the consultation is refreshed.
     */
    private void showMembersPanel() {
        if (opinionRecording) {
            ToastUtil.show("请先完成录音");
            return;
        }
        findViewById(R.id.rcl_chat_members).setVisibility(View.VISIBLE);
        llChatBottom.setVisibility(View.VISIBLE);
        messageListView.setVisibility(View.VISIBLE);
        updateTabIndicator(2);
        reportView.setVisibility(View.GONE);
        floatButton.setVisibility(View.GONE);
        dismissPayPopupAndRefresh(consultation);
    }

    /**
     * Switches to the report tab. Ordinary consultations also show the floating call button and
     * fetch the consultation again.
     */
    private void showReportPanel() {
        if (opinionRecording) {
            ToastUtil.show("请先完成录音");
            return;
        }
        findViewById(R.id.rcl_chat_members).setVisibility(View.GONE);
        llChatBottom.setVisibility(View.GONE);
        messageListView.setVisibility(View.GONE);
        updateTabIndicator(1);
        reportView.setVisibility(View.VISIBLE);
        if (!consultation.isReferralMode()) {
            floatButton.setVisibility(View.VISIBLE);
            fetchConsultation(consultation.getConsultationId());
        }
    }

    /**
     * Back is blocked during an opinion recording. Consultations exit through exitChatPage and,
     * when the consultation feature is open, reopen ConsultationListActivity; type 4 only exits;
     * other chats move the task to the back only when a consultation is also held, and otherwise
     * finish.
     */
    private void handleBackPress() {
        if (opinionRecording) {
            ToastUtil.show("请先完成录音");
            return;
        }
        if (this.chatType == 2) {
            // The flag is read again on every back press.
            consultationOpen = CCPApplication.initPatchListener().isConsultationOpen();
            exitChatPage();
            if (consultationOpen) {
                // The old list screen is finished before a new one opens with "from" set to
                // "TabNewsFragment".
                ChatManager.getInstance().finishActivity(ConsultationListActivity.class.getSimpleName());

                Intent consultationListIntent = new Intent();
                consultationListIntent.putExtra("from", "TabNewsFragment");
                consultationListIntent.setClass(this,
                        ConsultationListActivity.class);
                startActivity(consultationListIntent);
                finish();
            }
        } else if (this.chatType == 4) {
            exitChatPage();
        } else {
            consultationOpen = CCPApplication.initPatchListener()
                    .isConsultationOpen();
            if (consultationOpen && consultation != null) {
                moveTaskToBack(true);
            } else {
                finish();
            }
        }
    }

    /**
     * Needs camera and microphone permission. After that, an open consultation feature starts the
     * consultation meeting directly; otherwise a one-to-one chat creates or joins a room with the
     * peer, groups first pick members, and a consultation chat asks to confirm a meeting.
     */
    private void startVideoOrConsultation() {
        PermissionUtil
                .requestPermissions(
                        this,
                        1,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO},
                        new PermissionCallback() {

                            @Override
                            public void onGranted() {
                                // The recording check runs after permission is granted, just
                                // before any call starts.
                                if (opinionRecording) {
                                    ToastUtil.show("请先完成录音");
                                    return;
                                }
                                consultationOpen = CCPApplication
                                        .initPatchListener().isConsultationOpen();
                                if (consultationOpen) {
                                    startAvMeeting();
                                } else if (chatType == 0) {
                                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                                        // If the id text is not numeric, avRoomNumber keeps the value it
                                        // already held. An avRoomNumber of zero skips room setup
                                        // entirely, with no toast shown.
                                        avRoomId = resolveAvRoomId();
                                        if (StringUtil.isNumeric(avRoomId)) {
                                            avRoomNumber = Integer
                                                    .parseInt(avRoomId);
                                        }
                                        if (avRoomNumber != 0) {
                                            final ILiveRoomManager2 manager = ILiveRoomManager2
                                                    .getInstance();
                                            String name = "";
                                            String head = "";
                                            // The peer's name and icon come from FriendManager for
                                            // friends and from profileCache otherwise.
                                            if (chatType == 0) {
                                                FriendManager model = AppDataManager2
                                                        .getInstance().getFriendManager();
                                                if (model.isFriend(sessionId)) {
                                                    UserBaseInfoBean detail = model
                                                            .getUserBaseInfo(sessionId);
                                                    if (detail != null) {
                                                        if (!StringUtil.isEmpty(detail.getName())) {
                                                            name = detail.getName();
                                                        }
                                                        if (!StringUtil.isEmpty(detail.getHeadIconUrl())) {
                                                            head = detail.getHeadIconUrl();
                                                        }
                                                    }
                                                } else {
                                                    FriendsBaseInfoBean friend = profileCache
                                                            .getFriendInfo(sessionId);
                                                    if (friend != null) {
                                                        if (!StringUtil.isEmpty(friend.getName())) {
                                                            name = friend.getName();
                                                        }
                                                        if (!StringUtil.isEmpty(friend.getHeadIconUrl())) {
                                                            head = friend.getHeadIconUrl();
                                                        }
                                                    }
                                                }
                                            }
                                            // Room setup takes the room number, the value 1, and
                                            // the peer's icon and name.
                                            manager.setRoomInfo(avRoomNumber,
                                                    1, head, name);

                                            manager.createRoom(
                                                    new ILiveCallBack() {
                                                        @Override
                                                        public void onSuccess(
                                                                Object data) {
                                                            // A one-to-one invite has no extra element.
                                                            sendAvInviteMessage("");
                                                            ILVLiveActivity.launch();
                                                        }

                                                        @Override
                                                        public void onError(
                                                                String module,
                                                                int errCode,
                                                                String errMsg) {
                                                            // The room already exists, so join it instead
                                                            if (errCode == 10021) {
                                                                LogUtil.error(
                                                                        "创建房间失败,尝试加入房间");
                                                                // The join is posted to the main thread with a 500
                                                                // ms delay rather than run inside the error
                                                                // callback. Any other error code from createRoom is
                                                                // silently dropped.
                                                                ILiveSDK.getInstance()
                                                                        .runOnMainThread(
                                                                                () -> manager
                                                                                        .joinRoom(
                                                                                                new ILiveCallBack() {
                                                                                                    @Override
                                                                                                    public void onSuccess(
                                                                                                            Object data) {
                                                                                                        sendAvInviteMessage("");
                                                                                                        ILVLiveActivity
                                                                                                                .launch();
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onError(
                                                                                                            String module,
                                                                                                            int errCode,
                                                                                                            String errMsg) {
                                                                                                        ToastUtil
                                                                                                                .show("创建房间失败");
                                                                                                    }
                                                                                                }),
                                                                                500L);

                                                            }

                                                        }
                                                    });

                                        }
                                    } else {
                                        Toast.makeText(
                                                        getApplicationContext(),
                                                        getString(R.string.notify_no_network),
                                                        Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    advicesEnabled = false;
                                } else if (chatType == 1
                                        || chatType == 4) {
                                    // Groups pick the members to invite first; the room is created
                                    // later in onActivityResult.
                                    getGroupMembers();
                                } else if (chatType == 2) {
                                    confirmCreateMeeting();
                                }
                            }

                            @Override
                            public void onDenied() {
                                PermissionUtil
                                        .showDeniedDialog(ChatActivity.this,
                                                StringUtil
                                                        .getString(R.string.camera_fail_tip));
                            }
                        });

    }

    /**
     * Collapsing hides both lists. Expanding shows each list only if it has items, and the arrow
     * icon follows the state.
     */
    private void toggleAttachmentList() {
        if (opinionRecording) {
            ToastUtil.show("请先完成录音");
            return;
        }

        if (attachmentsExpanded) {
            attachmentAudioList.setVisibility(View.GONE);
            attachmentPicGrid.setVisibility(View.GONE);
            attachmentArrowImage.setImageResource(R.drawable.annet_nav_down_grey_small);
        } else {
            if (audioAttachments.size() > 0) {
                attachmentAudioList.setVisibility(View.VISIBLE);
            }
            if (consultImageAttachments.size() > 0) {
                attachmentPicGrid.setVisibility(View.VISIBLE);
            }
            attachmentArrowImage.setImageResource(R.drawable.annet_nav_up_grey_small);
        }
        attachmentsExpanded = !attachmentsExpanded;

    }

    /**
     * Camera permission is asked first; a denial shows the camera tip dialog.
     */
    private void openCamera() {
        PermissionUtil.requestPermissions(
                this,
                1,
                new String[]{Manifest.permission.CAMERA},
                new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        openCameraCapture();
                    }

                    @Override
                    public void onDenied() {
                        PermissionUtil
                                .showDeniedDialog(ChatActivity.this,
                                        StringUtil
                                                .getString(R.string.camera_fail_tip));
                    }
                });
    }

    /**
     * The first tap opens the more panel, drops focus, and switches back to the text box if voice
     * mode was on. A second tap closes the panel and raises the keyboard on the text box.
     */
    private void toggleMorePanel() {
        inputModeIcon.setImageResource(R.drawable.chat_input_mic_small);
        String contString = inputEdit.getText().toString();
        if (StringUtil.isEmpty(contString)) {
            sendButton.setVisibility(View.GONE);
            addIcon.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
            addIcon.setVisibility(View.GONE);
        }
        if (chatTypeLayout.getVisibility() != View.VISIBLE) {
            chatTypeLayout.setVisibility(View.VISIBLE);
            if (inputEdit.isFocused()) {
                inputEdit.clearFocus();
            }
            if (speakText.getVisibility() == View.VISIBLE) {
                inputEdit.setVisibility(View.VISIBLE);
                speakText.setVisibility(View.GONE);
            }
        } else {
            // 隐藏更多面板并弹出键盘
            chatTypeLayout.setVisibility(View.GONE);
            inputEdit.clearFocus();
            inputEdit.setVisibility(View.VISIBLE);
            inputEdit.requestFocus();
            inputMethodManager.showSoftInput(inputEdit, 0);
            speakText.setVisibility(View.GONE);
        }
    }

    /**
     * With microphone permission, switches between voice mode (speak button, keyboard icon,
     * keyboard hidden) and text mode (text box and keyboard); the more panel closes either way. A
     * denial opens the app settings.
     */
    private void requestRecord() {
        if (opinionRecording) {
            ToastUtil.show("请先完成录音");
        } else {
            PermissionUtil.requestPermissions(ChatActivity.this, 1,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (inputEdit.getVisibility() == View.VISIBLE) {
                                inputModeIcon
                                        .setImageResource(R.drawable.chat_input_keyboard);
                                speakText.setVisibility(View.VISIBLE);
                                // The keyboard is hidden only when it currently serves the text
                                // box.
                                if (inputMethodManager.isActive(inputEdit)) {
                                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                inputEdit.setVisibility(View.GONE);
                                addIcon.setVisibility(View.VISIBLE);
                                sendButton.setVisibility(View.GONE);
                            } else {
                                inputModeIcon
                                        .setImageResource(R.drawable.chat_input_mic_small);
                                inputEdit.setVisibility(View.VISIBLE);
                                showKeyboard();
                                speakText.setVisibility(View.GONE);
                                String contString = inputEdit.getText().toString();
                                // As in toggleMorePanel, the send button shows only when there
                                // is text, and the mic shows otherwise.
                                if (StringUtil.isEmpty(contString)) {
                                    sendButton.setVisibility(View.GONE);
                                    addIcon.setVisibility(View.VISIBLE);
                                } else {
                                    sendButton.setVisibility(View.VISIBLE);
                                    addIcon.setVisibility(View.GONE);
                                }
                            }
                            chatTypeLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDenied() {
                            PermissionUtil
                                    .openAppSettings(ChatActivity.this);
                        }
                    });
        }
    }

    /**
     * Collects the ids of the group's members other than the current user and passes them to
     * getGroupUserProfileList. An empty member list stops here.
     */
    private void getGroupMembers() {
        TIMManager.getInstance().getGroupMembers(sessionId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> list) {
                handlerMembers(list);
            }

            private void handlerMembers(List<TIMGroupMemberInfo> members) {
                if (members != null && members.size() > 0) {
                    List<String> userIdList = new ArrayList<>(members.size());
                    for (TIMGroupMemberInfo timGroupMemberInfo : members) {
                        // The current user is left out of the people to invite.
                        if (!timGroupMemberInfo.getUser().equals(SessionCache.getUserId())) {
                            userIdList.add(timGroupMemberInfo.getUser());
                        }
                    }
                    getGroupUserProfileList(userIdList);
                }
            }

            @Override
            public void onError(final int i, final String s) {
                LogUtil.info("错误码 = " + i + "描述 = " + s);
                // Any loading dialog is closed on failure.
                ContactHelper.dismissLoading();
            }
        });
    }

    /**
     * Turns the profiles into UserBaseInfoBeans, renames those found in userCards to the card
     * name, and opens SelectGroupMemberActivity in mode 7 for a result.
     */
    private void getGroupUserProfileList(List<String> userIdList) {
        TIMFriendshipManager.getInstance().getUsersProfile(userIdList, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                handleUserProfile(timUserProfiles);
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.info("错误码 = " + i + "描述 = " + s);
                ContactHelper.dismissLoading();
            }

            public void handleUserProfile(List<TIMUserProfile> userProfiles) {
                ContactHelper.dismissLoading();
                if (userProfiles != null && userProfiles.size() >= 1) {
                    ArrayList<UserBaseInfoBean> userBaseInfoBeans = new ArrayList<>();
                    for (TIMUserProfile userProfile : userProfiles) {
                        userBaseInfoBeans.add(new UserBaseInfoBean(userProfile));
                    }
                    // Name and nickname both take the card's name when the user ids match.
                    if (userCards != null && userCards.size() > 0) {
                        for (UserBaseInfoBean userBaseInfoBean : userBaseInfoBeans) {
                            for (UserCardBean cardbean : userCards) {
                                if (userBaseInfoBean.getUserId().equals(cardbean.getUserId())) {
                                    userBaseInfoBean.setName(cardbean.getName());
                                    userBaseInfoBean.setNickName(cardbean.getName());
                                }
                            }
                        }
                    }
                    Intent intent = new Intent(ChatActivity.this, SelectGroupMemberActivity.class);
                    intent.putExtra("list", userBaseInfoBeans);
                    intent.putExtra("mode", 7);
                    startActivityForResult(intent, SELECT_GROUP_MEMBER_REQUEST_CODE);
                }
            }
        });
    }

    /**
     * The current advices are passed so that the advice screen starts from them.
     */
    private void openConsultationAdvice() {
        Intent beforeIntent = new Intent(this, ConsultationAdviceActivity.class);
        beforeIntent.putExtra("doctorAdvices", (Serializable) adviceList);
        startActivityForResult(beforeIntent, REQUEST_GET_ADVICE);
    }

    /*
     * 打开患者病例列表
     */
    private void openPatientList() {
        // isSelectRecord asks the patient list to return a patient for sharing a record.
        Intent patientListIntent = new Intent(this, PatientListActivity.class);
        patientListIntent.putExtra("isSelectRecord", true);
        startActivityForResult(patientListIntent, SELECT_PATIENT_REQUEST_CODE);
    }

    /*
     * 打开视频录制
     * Open Video Recoder
     */
    private void openVideoInput() {
        // Needs camera permission and a consultation. A saved clip opens VideoActivity in preview
        // mode under request 5, onRecordFinished shows the failure dialog, and a clip that is too
        // short is only logged.
        if (CameraHelper.hasCameraPermission(this)) {
            if (consultation != null) {
                VideoInputDialog.show(this, consultation, new VideoInputDialog.RecordCallback() {
                    @Override
                    public void onVideoSaved(String path) {
                        LogUtil.info("video path:" + path);
                        Intent videoIntent = new Intent(ChatActivity.this, VideoActivity.class);
                        videoIntent.putExtra("path", path);
                        videoIntent.putExtra("isPreviewMode", true);
                        startActivityForResult(videoIntent, 5);
                    }

                    @Override
                    public void onRecordTooShort(String s) {
                        LogUtil.info("video fail:" + s);
                    }

                    @Override
                    public void onRecordFinished() {
                        showVideoFailDialog();
                    }

                    @Override
                    public void onSendRequested() {
                    }
                });
            }
        } else {
            ToastUtil.show(StringUtil.getString(R.string.tip_open_camera_authority));
        }
    }

    private void showVideoFailDialog() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtil.getString(R.string.annet_ok), (dialog, i) -> dialog.dismiss());
        builder.setTitle(StringUtil.getString(R.string.option_fail));
        builder.setMessage(StringUtil.getString(R.string.video_fail_tip));
        builder.create().show();
    }

    /**
     * True until the "NO_TIP" flag is set in the "VIDEO_NO_TIP" preferences.
     */
    private boolean shouldShowVideoTip() {
        SharedPreferences sharedPreferences = getSharedPreferences("VIDEO_NO_TIP", MODE_PRIVATE);
        return !sharedPreferences.getBoolean("NO_TIP", false);
    }

    /**
     * The dialog's result comes back under referralRequestCode and becomes a rejection with the
     * reason given.
     */
    private void openReferralDialog() {
        Intent referIntent = new Intent();
        referIntent.setClass(this, ReferralDialog.class);
        startActivityForResult(referIntent, referralRequestCode);
    }

    /**
     * Sends the accept ("1") or reject ("2") answer with its remark. On success the same type is
     * sent as the invite data and the referral is reloaded.
     */
    private void sendTransferConsultation(String type, String remark) {
        ConsultationManager.getInstance().sendTransConsultation(consultation.getTransConsultationId(),
                SessionCache.getUserId(), remark, type, new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        sendInviteMessage(2, type);
                        // The referral is reloaded by its transfer id.
                        loadConsultation(consultation.getTransConsultationId());
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtil.show("");
                    }
                });
    }

    /**
     * Replaces the consultation with the loaded one, sets its type to 1 and shows the refusal
     * state again. Failures are ignored.
     */
    private void loadConsultation(String consultationId) {
        ConsultationManager.getInstance().loadConsultation(consultationId, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                consultation = (Consultation) object;
                consultation.setCONSULTATION_TYPE(1);
                showReferralReason();
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /*
     * 打开录音界面
     * Open Voice Recoder
     */
    private void startVoiceRecord() {
        // The flag is set first, so other actions are blocked while recording. The file is named
        // from the consultation id in the record directory, and the chronometer starts from now
        // with the string resource as its format.
        opinionRecording = true;
        String fileId = new AttachmentHelper().generateFileName(consultation.getConsultationId());
        voiceFile = new File(StorageUtil.getRecordDir(), fileId + ".mp3");
        // A new AudioRecorder for each recording, writing to voiceFile.
        mRecorder = new AudioRecorder(voiceFile);
        mRecorder.start();
        recordTimer.setFormat(StringUtil.getString(R.string.on_record_voice));
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();
        // The meter loop starts at once and repeats every 100 ms while opinionRecording stays
        // true.
        updateVoiceVolume();
        toggleVoicePanel();
    }

    /**
     * Swaps the recording panel and the add-voice button according to the button's visibility;
     * INVISIBLE matches neither branch.
     */
    private void toggleVoicePanel() {
        int visibility = addRecordVoiceView.getVisibility();
        if (visibility == View.VISIBLE) {
            recordingVoiceView.setVisibility(View.VISIBLE);
            addRecordVoiceView.setVisibility(View.GONE);
        } else if (visibility == View.GONE) {
            recordingVoiceView.setVisibility(View.GONE);
            addRecordVoiceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the opinion recording and, when it lasted 1000 ms or more, adds it as a voice
     * attachment and starts its upload.
     */
    private void stopVoiceRecord() {
        // Clearing the flag first also ends the meter loop on its next run.
        opinionRecording = false;
        amplitudeSampleCount = 0;
        amplitudeSum = 0.0;
        recordTimer.stop();
        mRecorder.stop();
        long duration = mRecorder.getDuration();
        // A recording under 1000 ms is discarded with its file and without an attachment. The panel
        // is still toggled back below.
        if (duration < 1000L) {
            // cancel drops the short recording.
            mRecorder.cancel();
            ToastUtil.show(StringUtil.getString(R.string.voice_time_too_short));
        } else {
            // Duration in whole seconds as text; for example, 3500 ms gives "3".
            String timeStr = "" + StringUtil.toLong(String.valueOf(duration)) / 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String dateDir = sdf.format(new Date());
            // The server path is consultationAttachment/<yyyyMMdd>/ followed by the recorder's
            // file name.
            String serverPath = "consultationAttachment/" + dateDir + "/"
                    + mRecorder.getFileName();
            // The attachment keeps the local path and the seconds, is owned by the current user
            // and tied to the consultation. It is listed at once and uploaded in the background.
            final Attachment attachment = new Attachment("1", serverPath,
                    mRecorder.getFilePath(), timeStr, "1");
            attachment.setAttachmentAttribute("2");
            attachment.setAttachmentOwner(SessionCache.getUserId());
            attachment.setFlag("1");
            attachment.setConsultationId(consultation.getConsultationId());
            voiceAttachments.add(attachment);
            attachmentAdapter.notifyDataSetChanged();
            GridUtils.setListViewHeight(attachmentListView);
            // 开始上传文件
            uploadOpinionAttachment(attachment, voiceAttachments, attachmentAdapter);
        }
        // The panel swaps back whether the recording was kept or dropped.
        toggleVoicePanel();
    }

    /** Uploads an attachment added to the opinion, a recording or a picture. */
    private void uploadOpinionAttachment(Attachment added, List<Attachment> list, android.widget.BaseAdapter adapter) {
        // Success sets both upload flags that isAllAttachmentsUploaded and submitOpinion wait for.
        // Failure removes the attachment from its list and refreshes the adapter, so it no longer
        // blocks submitting.
        new AttachmentHelper().uploadAttachment(added,
                new AttachmentHelper.UploadListener() {
                    @Override
                    public void onUploadSuccess(Attachment attachment) {
                        attachment.setUpdateSuccess(true);
                        attachment.setUpdateFinish(true);
                    }

                    @Override
                    public void onUploadFailed(Attachment attachment) {
                        list.remove(attachment);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onUploadProgress(Attachment attachment, int progress) {
                    }
                });
    }

    /**
     * Blocked while recording; otherwise allows up to 9 images, answered under
     * opinionImageRequestCode.
     */
    private void openImagePicker() {
        if (opinionRecording) {
            ToastUtil.show("请先完成录音");
        } else {
            FilePickerUtils.openPicker(this, 9, opinionImageRequestCode);
        }
    }

    /**
     * Posts the opinion text, the user's voice and image attachments, any handwriting and video
     * attachment, and the advices. An OK/success reply adds the opinion message to the chat and
     * reloads the consultation; any other reply shows its message.
     */
    private void uploadOpinion() {
        ArrayList<Attachment> conAttachments = new ArrayList<>();
        if (voiceAttachments.size() != 0) {
            conAttachments.addAll(voiceAttachments);
        }
        if (imageAttachments.size() != 0) {
            conAttachments.addAll(imageAttachments);
        }
        // Handwriting and video are added only when present.
        if (handWrittenAttachment != null) {
            conAttachments.add(handWrittenAttachment);
        }
        if (videoAttachment != null) {
            conAttachments.add(videoAttachment);
        }
        LogUtil.info("上传附件的信息：" + conAttachments.toString());
        HashMap<String, Object> params = new HashMap<>();
        params.put("consultationId", consultation.getConsultationId());
        params.put("userId", SessionCache.getUserId());
        params.put("consultationOpinion", consultationOpinion);
        params.put("attachments", conAttachments);
        params.put("doctorAdvices", adviceList);
        HttpManager.getInstance().postJsonMap(
                "https://app.consultation.example/v1/consultation/uploadOpinion",
                response -> {
                    LogUtil.info(response.toString());
                    Type type = new TypeToken<ResponseMessage<Object>>() {
                    }.getType();
                    ResponseMessage serverResponse = JsonUtil.fromJson(response, type);
                    // Success needs both code "OK" and message "success".
                    if (serverResponse.getCode().equals("OK") && serverResponse.getMessage().equals("success")) {
                        sendOpinionMessage();
                        fetchConsultation(consultation.getConsultationId());
                    } else {
                        ToastUtil.show(serverResponse.getMessage());
                    }
                }, error -> LogUtil.error(error), params);
    }

    /**
     * 将选中的图片添加为会诊附件
     *
     * @param listImg 图片列表
     */
    private void addImageAttachments(List<Uri> listImg) {
        // 设置GridView高度
        if (imageAttachments.size() != 0) {
            // The grid is sized for all picks before duplicates are skipped below.
            GridUtils.setGridViewHeight(imageGrid, listImg.size() + imageAttachments.size());
        } else {
            GridUtils.setGridViewHeight(imageGrid, listImg.size());
        }

        Random random = new Random();
        for (int i = 0; i < listImg.size(); i++) {
            String filePath = FilePickerUtils.getFilePath(this, listImg.get(i));
            // A file already attached under the same local path is skipped and logged.
            boolean isIncludeImage = new AttachmentHelper().containsAttachment(imageAttachments, filePath);
            if (isIncludeImage) {
                LogUtil.log(MedicalRecordActivity.class, "isIncludeImage:" + filePath);
            } else {
                File file = new File(filePath);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String dateDir = sdf.format(new Date());
                String millisText = "" + System.currentTimeMillis();
                // The name is the consultation id, "_", the millis text without its first five
                // digits, and a random number from 0 to 98; for example, millis 1234567890123 and
                // 42 give "C1_6789012342".
                String fileName = millisText.substring(5, millisText.length());
                fileName = consultation.getConsultationId() + "_" + fileName
                        + random.nextInt(99);
                String serverPath = "consultationAttachment/" + dateDir + "/"
                        + fileName + FileHelper.getFileExtension(file.getName());
                Attachment attachment = new Attachment("2", serverPath, filePath,
                        "", "");
                attachment.setConsultationId(consultation.getConsultationId());
                attachment.setFlag("1");
                attachment.setAttachmentOwner(SessionCache.getUserId());
                attachment.setAttachmentAttribute("2");
                imageAttachments.add(attachment);
                // Each new image starts uploading at once, and a failed upload drops it from
                // imageAttachments.
                uploadOpinionAttachment(attachment, imageAttachments, (RecordImageAdapter) imageGrid.getAdapter());
                imageGrid.setVisibility(View.VISIBLE);
                imageGrid.smoothScrollToPosition(imageAttachments.size() - 1);
            }
        }
        ((RecordImageAdapter) imageGrid.getAdapter()).setImages(imageAttachments);

        if (imageAttachments.size() != 0) {
            // The list is also kept in CacheStore, which restoreChatState uses before the bundle
            // copy.
            CacheStore.saveList(imageAttachments, "imageAttachments");
        }
    }

    /**
     * 确认提交会诊意见对话框
     */
    private void confirmSubmitDialog() {
        // Confirming uploads the opinion; the other button only closes the dialog so the user can
        // edit.
        DialogBuilder builder = new DialogBuilder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtil.getString(R.string.annet_ok), (dialog, i) -> {
            dialog.dismiss();
            uploadOpinion();
        });
        builder.setNegativeButton(StringUtil.getString(R.string.back_to_modify), (dialog, i) -> dialog.dismiss());
        builder.setTitle(StringUtil.getString(R.string.submit_consultation_record));
        builder.setMessage(StringUtil.getString(R.string.submit_and_end_this_consultation));
        builder.create().show();
    }

    /**
     * Builds the opinion-submitted message with ProfileConverter (code 300), stores it, replaces
     * member names in its text and shows it.
     */
    private void sendOpinionMessage() {
        ProfileConverter profileConverter = new ProfileConverter();
        MessageItem messageItem = profileConverter.buildItem(300, consultation, conversation, null);
        messageManager.saveMessage(messageItem);
        messageItem.setMessage(profileConverter.replaceNames(messageItem.getMessage(), consultationMembers));
        updateMessageItem(messageItem);
    }

    /**
     * Returns false while any voice or image attachment has not finished uploading; the result
     * depends only on the finish flags.
     */
    private boolean isAllAttachmentsUploaded() {
        ArrayList<Attachment> conAttachments = new ArrayList<>();
        if (voiceAttachments.size() != 0) {
            conAttachments.addAll(voiceAttachments);
        }
        if (imageAttachments.size() != 0) {
            conAttachments.addAll(imageAttachments);
        }
        LogUtil.info("上传附件的信息：" + conAttachments.toString());
        boolean isFinish = true;
        for (int i = 0; i < conAttachments.size(); i++) {
            if (!conAttachments.get(i).getUpdateFinish()) {
                isFinish = false;
            } else if (conAttachments.get(i).getUpdateFinish() && !conAttachments.get(i).getUpdateSuccess()) {
                conAttachments.remove(i);
                i--;
            }
        }
        return isFinish;
    }

    /**
     * Asks before creating a consultation meeting; cancel only closes the dialog.
     */
    private void confirmCreateMeeting() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtil.getString(R.string.annet_ok), (dialog, i) -> {
            dialog.dismiss();
            // Confirming creates the meeting's room, invites the members and opens the call screen.
            startAvMeeting();
        });
        builder.setNegativeButton(StringUtil.getString(R.string.annet_cancel), (dialog, i) -> dialog.dismiss());
        builder.setTitle(StringUtil.getString(R.string.annet_prompt));
        builder.setMessage(StringUtil.getString(R.string.on_av_meeting_ont_creat_new));
        builder.create().show();
    }

    /**
     * Creates the consultation's room, or joins it after 500 ms on error 10021, marking the
     * consultation as in a same-screen call. Both paths send the consultation video message and
     * open the call screen; without a network the no-network dialog shows.
     */
    private void startAvMeeting() {
        avRoomId = resolveAvRoomId();
        // 检测网络状态
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            avRoomNumber = Integer.valueOf(avRoomId);
            if (0 != avRoomNumber) {
                ILiveRoomManager2 mAvChatManager = ILiveRoomManager2.getInstance();
                consultation.setInSameScreen(1);
                mAvChatManager.setConsultation(avRoomNumber, false, 3, consultation);
                mAvChatManager.createRoom(new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        // The consultation id is used as both the same-screen room number and its
                        // description.
                        sendConsultationVideo(consultation.getConsultationId(), consultation.getConsultationId());
                        ILVLiveActivity.launch();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        if (errCode == 10021) {
                            LogUtil.info("创建房间失败,尝试加入房间");
                            // 在主线程延迟500ms后加入房间
                            ILiveSDK.getInstance().runOnMainThread(() -> mAvChatManager.joinRoom(new ILiveCallBack() {
                                @Override
                                public void onSuccess(Object result) {
                                    sendConsultationVideo(consultation.getConsultationId(),
                                            consultation.getConsultationId());
                                    ILVLiveActivity.launch();
                                }

                                @Override
                                public void onError(String module, int errCode, String errMsg) {
                                    ToastUtil.show("创建房间失败");
                                }
                            }), 500L);
                        }
                    }
                });
            }
        } else {
            // 无网络提示dialog
            ContactHelper.showNoNetwork(this);
        }
    }

    /**
     * 优先复用当前会话已有的音视频房间号，没有则取当前时间戳去掉前 4 位作为房间号。
     */
    private String resolveAvRoomId() {
        // Example: millis 1234567890123 gives "567890123", nine digits, which fits in an int for
        // the callers that parse it.
        AvMsgItem existing = messageManager.getAvMessage(sessionId);
        if (existing != null) {
            return existing.getAvRoomId();
        }
        return ("" + System.currentTimeMillis()).substring(4);
    }

    /**
     * 退出页面；开启VPN时，若会诊的VPN与当前关注病人的不同，则先切换回关注病人的VPN。
     */
    private void exitChatPage() {
        // Only consultations and type-4 chats can switch VPN or reload patient data; other chats
        // just finish.
        if (consultation != null || chatType == 4) {
            // With a VPN on, a consultation whose VPN settings already match just finishes.
            // Otherwise the VPN is switched back to the session's own settings and patient data is
            // reloaded before finishing.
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
        // Sends a custom message of two or three elements in a fixed order: a marker element
        // carrying the invite description, "video.<avRoomId>", and the extra when it is not empty.
        // The shown item is type 9 and replaces earlier type-9 items.
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem element0 = new TIMCustomElem();
        TIMCustomElem element1 = new TIMCustomElem();
        TIMCustomElem extraElem = new TIMCustomElem();
        String createTime = "" + System.currentTimeMillis();
        // Example: room 567890123 gives "video.567890123".
        String content = "video." + avRoomId;
        element0.setData("TencentVideoOrAudio".getBytes());
        element1.setData(content.getBytes());
        if (!StringUtil.isEmpty(extra)) {
            extraElem.setData(extra.getBytes());
        }

        // Ordinary consultations use the consultation invite text, and everything else uses the
        // chat invite text.
        if (consultation != null && !consultation.isReferralMode()) {
            element0.setDesc(StringUtil.getString(R.string.invite_av_consultation));
        } else {
            element0.setDesc(StringUtil.getString(R.string.invite_av_chat));
        }

        /*消息Element组合，此处顺序不能乱*/
        timMessage.addElement(element0);
        timMessage.addElement(element1);
        if (!StringUtil.isEmpty(extra)) {
            timMessage.addElement(extraElem);
        }

        MessageItem item = new MessageItem(9, 0L, SessionCache.getUserId(), "", false, 0, sessionId, 1);
        // The room id sent is avRoomId, the same value placed after "video." in the content.
        item.getAvMsg().setAvCreateTime(createTime).setAvMsgIsValid(true).setAvRoomId(avRoomId);
        // The sender returns the item to show, or null, in which case nothing is added.
        MessageItem messageItem = messageSender.sendCustomMessage(this, timMessage, sessionId, item);

        /*消息发送成功，显示该条记录*/
        if (messageItem != null) {
            filterAvMessage(messageItem);
            this.updateMessageItem(messageItem);
        }
    }

    /**
     * Works like sendAvInviteMessage, but uses the "ConsultationVideoOrAudio" marker, and the
     * content also carries the consultation id, the same-screen room number and the description.
     */
    private void sendConsultationVideo(String sameScreenRoomNo, String videoDescribe) {

        /*生成开启视频Message消息模型*/
        TIMMessage timMessage = new TIMMessage();

        /*创建"视频或音频"消息内容*/
        TIMCustomElem element0 = new TIMCustomElem();
        TIMCustomElem element1 = new TIMCustomElem();

        // Example: room 567890123 and id C1 passed for both values give the content
        // "video.567890123.C1.C1.C1". The same-screen values are also written onto the
        // consultation.
        String consultationCode = consultation.getConsultationId();
        consultation.setSameScreenRoomNo(sameScreenRoomNo);
        consultation.setSameScreenRoompwd(videoDescribe);

        //会议Id，投屏房间号、投屏描述
        String content = "video." + avRoomId + "." + consultationCode + "." + sameScreenRoomNo + "." + videoDescribe;
        element0.setData("ConsultationVideoOrAudio".getBytes());
        element1.setData(content.getBytes());


        if (consultation == null || consultation.isReferralMode()) {
            element0.setDesc(StringUtil.getString(R.string.invite_av_chat));
        } else {
            element0.setDesc(StringUtil.getString(R.string.invite_av_consultation));
        }

        /*消息Element组合，此处顺序不能乱*/
        timMessage.addElement(element0);
        timMessage.addElement(element1);

        /*MessageItem内容再装配，消息类型为：CUSTOM=9*/
        MessageItem item = new MessageItem(9, 0L, SessionCache.getUserId(), "", false, 0, sessionId, 2);
        String currentTimeMillis = "" + System.currentTimeMillis();
        item.getAvMsg().setAvCreateTime(currentTimeMillis).setAvMsgIsValid(true).setAvRoomId(avRoomId).setConsultationId(consultationCode).setSameScreenRoomNo(sameScreenRoomNo).setSameScreenRoomPassWord(videoDescribe);
        MessageItem messageItem = messageSender.sendCustomMessage(this, timMessage, sessionId, item);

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
        // When the new item is type 9, every type-9 item is removed from the shown list. The
        // caller then adds the new item and notifies the adapter.
        if (item == null) {
            LogUtil.log("filterAvMsg ---- item == null");
        } else {
            if (messageItems != null) {
                Iterator<MessageItem> iterator = messageItems.iterator();
                while (iterator.hasNext()) {
                    MessageItem next = iterator.next();
                    if (9 == next.getMsgType() && 9 == item.getMsgType()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void openCameraCapture() {
        // The photo goes to a .jpg named by the time as "yyyyMMddHHmmss" in the image directory,
        // which is created if missing. Its path is kept in pendingMediaPath for the TAKE_PHOTO
        // result.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String formatStr = simpleDateFormat.format(new Date());
        String fileName = formatStr + ".jpg";

        //创建文件，并打开
        File file = new File(StorageUtil.getImageDir());
        if (!file.exists())
            file.mkdirs();
        file = new File(StorageUtil.getImageDir(), fileName);
        //设置启动动作
        Uri uri = Uri.fromFile(file);//创建URI
        pendingMediaPath = file.getPath();
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//输出
        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(openCameraIntent, TAKE_PHOTO);
    }

    private void sendInputText() {

        // Sends the text in the box to this session. Text equal to the prohibit_capture string
        // resource is not sent: it sets the "prohibit_capture" flag in "screen_capture" to false
        // and empties the box.
        String text = inputEdit.getText().toString();
        if (!StringUtil.isEmpty(text)) {

            // 输入内容为特定口令时，关闭截屏限制
            if (StringUtil.getString(R.string.prohibit_capture).equals(text)) {
                SharedPreferences sharedPreferences = CCPApplication.initPatchListener().getSharedPreferences("screen_capture", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("prohibit_capture", false);
                edit.apply();

                ViewUtils.setText(inputEdit, "");
                return;
            }

            if (StringUtil.isEmpty(sessionId)) {
                LogUtil.log("sessionId为空");
                return;
            }

            MessageItem item = messageSender.sendTextMessage(this, sessionId, text, null);


            if (item != null) {
                String img = "";
                String title = "";
                this.updateMessageItem(item);
                // Outside consultations a type-1 recent entry with the text is saved, using
                // userInfo for one-to-one chats and the group name otherwise.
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

                    recentItemStore.save(receItem);
                }
            }
        }
    }

    /**
     * Appends the item to the adapter, scrolls to the last row and empties the text box; through
     * the text watcher that swaps the send button back to the add icon. A null item is logged and
     * ignored.
     */
    public void updateMessageItem(MessageItem item) {

        if (item == null) {
            LogUtil.log("更新消息对象不能为空！");
            return;
        }
        messageAdapter.addMessage(item);

        messageListView.setSelection(messageAdapter.getCount() - 1);

        inputEdit.setText("");
    }

    /**
     * 从服务器获取会诊信息，成功后刷新界面
     */
    private void fetchConsultation(String consultationId) {
        ContactHelper.showLoading(this);
        // On success the consultation is replaced and the page refreshed. On failure the loading
        // dialog is closed and the error text shown.
        ConsultationEngine.getInstance().getConsultationDetail(consultationId, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                ChatActivity.this.consultation = (Consultation) data;
                ChatActivity.this.refreshConsultationInfo();
            }

            @Override
            public void onFailure(String errorMsg) {
                ContactHelper.dismissLoading();
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Shows the reloaded consultation: the referral reason or the opinion list, then the members.
     */
    private void refreshConsultationInfo() {
        ContactHelper.dismissLoading();
        if (consultation.isReferralMode()) {
            showReferralReason();
        } else {
            refreshOpinionList();
        }
        updateConsultationView();
    }

    /**
     * Called by IMMessageHandler when a message changes. A message without an id gets state 0;
     * then the adapter updates that id's state, the list scrolls to the end, the more panel closes
     * and the alarm clock is checked.
     */
    @Override
    public void onMessageItemUpdated(MessageItem item) {
        String msgId = item.getMsgId();
        int sendState = !StringUtil.isEmpty(msgId) ? item.getIsSuccessSend() : 0;
        messageAdapter.updateSendStatus(msgId, sendState);
        messageListView.smoothScrollToPosition(messageAdapter.getCount() - 1);
        chatTypeLayout.setVisibility(View.GONE);
        updateAlarmClock(item);
    }

    /**
     * Only the opinion voice list registers this listener, so a long press offers to delete that
     * recording.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.showDeleteVoiceDialog(position);
        return true;
    }

    /**
     * The position is fixed when the dialog is made. Confirming removes that recording from
     * voiceAttachments and resizes the list.
     */
    private void showDeleteVoiceDialog(final int position) {
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setLayout(R.layout.view_base_dialog);
        dialogBuilder.setPositiveButton(StringUtil.getString(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /***********删除语音*************/
                voiceAttachments.remove(voiceAttachments.get(position));
                attachmentAdapter.notifyDataSetChanged();
                GridUtils.setListViewHeight(attachmentListView);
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

    /**
     * Blocked during an opinion recording; otherwise shows a RecordVoiceDialog that dismisses
     * itself.
     */
    private void startRecordDialog() {

        if (opinionRecording) {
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
        // Only MessageItem payloads of this chat's session are shown. Other data is ignored.
        if (data instanceof MessageItem && sessionId != null && sessionId.equals(((MessageItem) data).getSessionId())) {
            MessageItem messageItem = (MessageItem) data;
            updateMessageItem(messageItem);
        }
    }

    /**
     * Map payloads carry "from", "sessionId", "sessionType" and the two record beans. The medical
     * record is sent to the map's session and the returned item is added here.
     */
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
            int sessionType = (Integer) objectMap.get("sessionType");

            CustomRecordCardBean cardBean = (CustomRecordCardBean) objectMap.get("customCardBean");
            MedicalRecordBean recordBean = (MedicalRecordBean) objectMap.get("medicalRecordBean");

            MessageItem record = messageSender.sendCustomRecord(recordBean, targetSessionId);

            if (record != null) {
                updateMessageItem(record);
            } else {
                LogUtil.log("RecordConfirmActivity ---- message == null");
            }
        }
    }

    /**
     * A reused instance handles the new intent's forwarded record, takes any new consultation, and
     * replays the EMR click when it comes back from AvActivity.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        LogUtil.log("onNewIntent");
        this.handleForwardIntent(intent);

        Consultation newConsultation = (Consultation) intent.getSerializableExtra("consultation");
        if (newConsultation != null) {
            this.consultation = newConsultation;
        }

        String from = intent.getStringExtra("from");
        // Returning from AvActivity replays the EMR button click.
        if (!StringUtil.isEmpty(from) && "AvActivity".equals(from)) {
            returnedFrom = from;
            emrLayout.performClick();
        }

        super.onNewIntent(intent);
    }

    /**
     * Opens the big-image viewer at the tapped position, with the server URLs of the consultation
     * images or the paths of the user's own opinion images.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> list = new ArrayList<>();
        if (parent == attachmentPicGrid) {
            for (Attachment attachment : consultImageAttachments) {
                list.add(attachment.getAttachmentUrl());
            }
            openBigImage(list, position);
        } else if (parent == imageGrid && imageAttachments.size() > 0) {
            list.clear();
            for (Attachment attachment : imageAttachments) {
                // The image grid shows server URLs when opinionLocked is set and local paths
                // otherwise.
                if (opinionLocked) {
                    list.add(attachment.getAttachmentUrl());
                } else {
                    list.add(attachment.getAttachmentLocal());
                }
            }
            openBigImage(list, position);
        }
    }

    /**
     * The viewer gets the list under "imgUrl" and the start index under "position".
     */
    private void openBigImage(ArrayList<String> list, int position) {
        Intent intent = new Intent(this, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrl", list);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Back first closes the keyboard and the more panel when the keyboard serves inputEdit;
     * otherwise it clicks the back button, which runs handleBackPress. Every key reports handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hideSoftInputIfShown()) {
                hideKeyboard();
                chatTypeLayout.setVisibility(View.GONE);
            } else {
                backButton.performClick();
            }
        }

        return true;
    }

    /**
     * True when the input method is serving inputEdit, after asking it to hide the keyboard.
     */
    private boolean hideSoftInputIfShown() {
        boolean hidden = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive(inputEdit)) {
            inputEdit.requestFocus();
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            hidden = true;
        }
        return hidden;
    }

    /**
     * Only inputEdit uses this listener: gaining focus hides the more panel, and losing focus
     * shows it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        chatTypeLayout.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
    }

    /**
     * Set on the message list. Any touch closes the keyboard and the more panel, and returning
     * false lets the list handle the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (v.getId()) {
            case R.id.lv_consultation_attachment_pic:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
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
        return false;
    }

    /**
     * Stores the session id when it is set, and chatType. Ordinary consultations also add the
     * consultation, attachments, opinion text, video and handwriting attachments and
     * "formActivity", which restoreChatState reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (!StringUtil.isEmpty(sessionId)) {
            outState.putString("sessionId", sessionId);
        }
        outState.putInt("chatType", chatType);

        // Chats other than consultations save only the id and the type.
        if (chatType != 2) {
            super.onSaveInstanceState(outState);
            return;
        }

        if (consultation == null) {
            super.onSaveInstanceState(outState);
            return;
        }

        // Referral consultations add nothing more.
        if (!consultation.isReferralMode()) {
            if (consultation != null) {
                outState.putSerializable("consultation", consultation);
            }

            if (voiceAttachments.size() != 0) {
                outState.putSerializable("voiceAttachments", voiceAttachments);
            }
            if (imageAttachments.size() != 0) {
                outState.putSerializable("imageAttachments", imageAttachments);
            }

            // save consultation opinion
            if (consultationOpinionInput != null) {
                Editable editable = consultationOpinionInput.getText();
                // A null opinion text is left out; the entries below and the base class still
                // save.
                if (editable != null) {
                    consultationOpinion = editable.toString();
                    if (!StringUtil.isEmpty(consultationOpinion)) {
                        outState.putString("consultationOpinion", consultationOpinion);
                    }
                }
            }

            if (videoAttachment != null) {
                outState.putSerializable("videoAttachment", videoAttachment);
            }

            if (handWrittenAttachment != null) {
                outState.putSerializable("handWrittenAttachment", handWrittenAttachment);
            }

            if (!StringUtil.isEmpty(fromActivity)) {
                outState.putString("formActivity", fromActivity);
            }
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the preview with a MINI_KIND thumbnail of the file. Tapping it plays the file full
     * screen once videoAttachment has a local path.
     */
    private void showVideoPreview(final String path) {
        videoShowView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(path)) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            videoImage.setImageBitmap(bitmap);
        }
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(videoAttachment.getAttachmentLocal())) {
                    Intent fullScreen = new Intent(ChatActivity.this, VideoActivity.class);
                    fullScreen.putExtra("path", path);
                    startActivity(fullScreen);
                }
            }
        });

    }

    /**
     * Handles one message for this session. Incoming ones (isComMeg) are stored and update the
     * recent entry; a repeat of the last id only copies its send state; a new id is shown after
     * older AV invites are removed and names replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReceiveMessageEvent event) {
        Object data = event.getData();

        if (data != null) {
            MessageItem item = (MessageItem) data;
            // item.Identify为空就不处理
            if (StringUtil.isEmpty(item.getIdentify())) {
                LogUtil.log("item == null || StringUtil.isEmpty(item.getIdentify())");
            } else {
                if (item.getSessionId().equals(sessionId)) {
                    if (item.isComMeg()) {
                        messageManager.saveMessage(item);
                        recentItemStore.updateRecentItem(sessionId, item);
                    }
                    String msgId = item.getMsgId();
                    // lastMessageId holds the id of the last message handled here. A repeat of that id
                    // only copies its send state onto the last list item and is not added again.
                    if (lastMessageId.equals(msgId)) {
                        if (messageItems.size() > 0) {
                            messageItems.get(messageItems.size() - 1).setIsSuccessSend(item.getIsSuccessSend());
                            messageAdapter.notifyDataSetChanged();
                        }
                        LogUtil.log("重复消息，不显示 -- " + item.toString());
                        return;
                    } else {
                        lastMessageId = msgId;
                        // A new message clears the unread count, since the chat is open.
                        messageManager.clearUnreadCount(sessionId);

                        // Older type-9 items are dropped before the new one is added.
                        this.filterAvMessage(item);
                        messageItems.add(item);

                        // Names are replaced across the whole list, not only in the new item.
                        this.replaceMemberNames(messageItems);
                        messageAdapter.notifyDataSetChanged();
                        messageListView.smoothScrollToPosition(messageAdapter.getCount() - 1);
                        this.updateAlarmClock(item);
                    }

                }
            }
        }
    }

    /**
     * Compares the old and new bottom edges: a shrink larger than keyboardHeight counts as the
     * keyboard opening, a growth that large as closing, and a visible floating button is told.
     * Example: with keyboardHeight 640, a bottom moving from 1920 to 1100 (820 px) means opening.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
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

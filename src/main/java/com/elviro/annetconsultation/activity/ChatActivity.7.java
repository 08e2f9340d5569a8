package com.elviro.annetconsultation.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elviro.FilePickerUtils;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.consultlist.ConsultListActivity;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.helper.AudioRecorder;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.data.ActionTracker;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.data.FriendManager;
import com.elviro.annetconsultation.data.FriendsInfoDao;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionUtil;
import com.elviro.annetconsultation.tencent.ChatMessageSender;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.mixstream.ILiveRoomManager2;
import com.elviro.annetconsultation.view.DateTimePicker;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.dialog.DialogBuilder;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.ChatManager;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.NetworkUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The listener roles for clicks, focus, layout, touch, list items, IM messages and pull-to-refresh
 * all live in this activity. Many actions refuse to run while isRecording is true and show a
 * "finish recording first" toast instead. Behaviour branches on chatType and on whether a
 * consultation is open.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnLayoutChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IMMessageHandler.MessageItemCallback, PullRefreshListView.OnRefreshListener {
    /**
     * Picked images come back in onActivityResult under this request code.
     */
    private static int pickImageRequestCode = 13;
    // 录音计时
    private static int recordSeconds = 0;
    private static double recordDuration = 0.0;
    private LinearLayout llChatCam;
    private LinearLayout llChatPic;
    private LinearLayout llChatCollect;
    private LinearLayout llChatRecord;
    private LinearLayout llChatAppointment;
    private LinearLayout llChatSameScreen;
    private LinearLayout llAdviceDoctors;
    private LinearLayout llConsultationAttachment;
    private View bottomBarView;
    private RelativeLayout rlEmr;
    private ImageView ivBack;
    private ImageView ivGroupInfo;
    private ImageView ivAdd;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private ImageView ivVoiceKey;
    private ImageView ivKeyboard;
    private RelativeLayout rlRecordVoice;
    private TextView tvRecordVoiceCancel;
    private TextView tvRecordVoiceConfirm;
    private RelativeLayout rlReferral;
    private LinearLayout llChatBottom;
    public View rootView;
    private Chronometer recordChronometer;
    private AudioRecorder audioRecorder;
    private int roomId;
    private String roomIdText;
    private View chatHeaderView;
    private View attachmentView;
    private View reportView;
    private TextView tvReferralAccept;
    private TextView tvReferralReject;
    private EditText etConsultationOpinion;
    private View opinionView;
    private ListView lvVoiceAttachments;
    private GridView gvImageAttachments;
    private View attachmentTitleView;
    private ImageView ivAttachmentArrow;
    private FloatButton floatButton;
    private Group group;
    private ChatMessageSender messageSender;
    private FriendManager friendManager;
    private FriendsInfoDao friendsInfoDao;
    private String sessionId;
    private TextView tvSupportTime;
    private CustomPopupWindow appointmentPopup;
    private PullRefreshListView lvMessages;
    private boolean attachmentsExpanded;
    private boolean advicesEnabled;
    private String opinionText;
    private ArrayList<Attachment> opinionVoiceAttachments;
    private ArrayList<Attachment> opinionImageAttachments;
    private boolean isRecording;
    private int chatType;
    private List<Attachment> consultVoiceAttachments;
    private List<Attachment> consultImageAttachments;
    private Consultation consultation;
    private Boolean consultationOpen;
    private List<UserCardBean> userCardList;
    private Date appointmentDate;

    // Asks whether the failed video upload should be retried
    private void showVideoUploadFailDialog(String videoPath) {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtil.getString(R.string.annet_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the retry, so a second failure can show a
                        // new dialog.
                        dialog.dismiss();
                        retryVideoUpload(videoPath);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_msg:
                sendTextMessage();
                break;
            case R.id.floating:
            case R.id.ll_chat_same_screen:
                startVideoOrConsultation();
                break;
            case R.id.iv_add:
                refreshInputState();
                break;
            case R.id.iv_back:
                handleBackPress();
                break;
            case R.id.iv_group_info:
                openInfo();
                break;
            case R.id.iv_voice_key:
                toggleVoicePanel();
                break;
            case R.id.ll_add_record_image:
                addRecordImage();
                break;
            case R.id.ll_add_record_voice:
                addRecordVoice();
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
                FilePickerUtils.pickImages(this, 9, pickImageRequestCode);
                break;
            case R.id.ll_chat_record:
                openChatRecord();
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
                confirmVoiceRecord();
                break;
            // Accepting a referral needs no input and passes "1" with an empty reason. Rejecting
            // goes through a dialog first.
            case R.id.tv_referral_accept:
                handleReferral("1", "");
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

    private void showAppointmentPopup() {
        if (appointmentPopup == null || !appointmentPopup.isShowing()) {
            View popupView = LayoutInflater.from(this)
                    .inflate(R.layout.appointment_time_popup_window, null);
            tvSupportTime = (TextView) popupView.findViewById(R.id.tv_support_time);
            TextView tvCancel = (TextView) popupView.findViewById(R.id.tv_support_time_cancel);
            TextView tvOk = (TextView) popupView.findViewById(R.id.tv_support_time_ok);
            // The pattern uses a 24-hour clock and the device default locale.
            String timeText = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(appointmentDate);
            ViewUtils.setText(tvSupportTime, (Object) timeText);
            tvSupportTime.setOnClickListener(v -> showAppointmentTimePicker());
            tvCancel.setOnClickListener(v -> dismissAppointmentPopup());
            tvOk.setOnClickListener(v -> confirmSelectRecord());
            appointmentPopup = new CustomPopupWindow.Builder(this)
                    .setContentView(popupView)
                    .size(-1, -1)
                    .setBackgroundAlpha(0.8F)
                    .setAnimationStyle(R.style.AnimUp)
                    .build();
            // Gravity 80 is Gravity.BOTTOM, so the popup is anchored to the bottom of rootView.
            appointmentPopup.showAtLocation(rootView, 80, 0, 0);
        }
    }

    /**
     * This requires appointmentDate to be set, which only happens after the picker accepts a date.
     * The time goes out as the decimal string of milliseconds since the epoch, not as the
     * formatted text shown on screen.
     */
    private void confirmSelectRecord() {
        dismissAppointmentPopup();
        String timeText = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(appointmentDate);
        ViewUtils.setText(tvSupportTime, (Object) timeText);
        String appointmentTime = "" + appointmentDate.getTime();

        // A null result means nothing is posted to the list and the failure is only logged.
        MessageItem messageItem = messageSender.sendAppointmentTime(appointmentTime, consultation);

        if (messageItem != null) {
            postMessageItem(messageItem);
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
     * The popup is dismissed first because showAppointmentPopup builds a new popup only when none
     * is showing. Without the dismiss, a newly picked date would never reach the popup. Both ends
     * of the range are the current year, so an appointment cannot be placed in a later year.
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
            // A time earlier than now is rejected with a toast and leaves appointmentDate
            // unchanged. Only an accepted date reopens the popup.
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
     * The result returns under request code 700.
     */
    private void openConsultList() {
        startActivityForResult(new Intent(this, ConsultListActivity.class), 700);
    }

    /**
     * The order is chronometer, shared counters, recorder, then view. isRecording is cleared last,
     * which unblocks the actions that refuse to run during recording.
     */
    private void cancelVoiceRecord() {
        recordChronometer.stop();
        recordSeconds = 0;
        recordDuration = 0.0;
        audioRecorder.cancel();
        resetVoiceRecordView();
        isRecording = false;
    }

    /**
     * chatType 0 opens the user detail for sessionId, and nothing happens when sessionId is empty.
     * Every other chatType opens the group info screen, using request code 10001 for its result.
     */
    private void openInfo() {
        if (this.chatType == 0) {
            if (!StringUtil.isEmpty(this.sessionId)) {
                Intent detailIntent = new Intent(this, UserDetailActivity.class);
                this.friendManager = AppDataManager2.getInstance().getFriendManager();
                UserBaseInfoBean user = this.friendManager.getUserInfo(
                        this.sessionId);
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
            // The card list is attached only for sessions whose id carries the $RecordDiscussion$
            // prefix.
            if (sessionId.startsWith("$RecordDiscussion$")) {
                groupIntent.putExtra("userCardList", (Serializable) userCardList);
            }

            groupIntent.putExtra("session_id", sessionId);
            startActivityForResult(groupIntent, 10001);
        }
    }

    /**
     * Opening the record is refused while recording. The in-same-screen flag is set to 2 on this
     * activity's own consultation object.
     */
    private void openMedicalRecord() {
        if (isRecording) {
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
     * This requires consultation to be non-null. A blank string or "[]" is treated as no
     * attachments and skips parsing. Malformed JSON is only printed, and a null parse result
     * returns without touching the views.
     */
    private void showConsultAttachments() {
        if (isRecording) {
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
     * When the tip should be shown, the tip screen comes first and its result returns under
     * request code 4. Otherwise video input opens directly.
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
     * At least one of text, voice attachment or image attachment is required. When only
     * attachments exist, placeholder text is substituted for the empty opinion. Nothing proceeds
     * until every attachment has finished uploading.
     */
    private void submitOpinion() {
        if (isRecording) {
            ToastUtil.show("请先完成录音");
            return;
        }
        if (etConsultationOpinion == null) {
            LogUtil.error("et_consultation_opinion == null");
            return;
        }
        Editable e = etConsultationOpinion.getText();
        if (e == null) {
            LogUtil.error("editable == null");
            return;
        }
        opinionText = e.toString();

        if (StringUtil.isEmpty(opinionText) && opinionVoiceAttachments.size() == 0
                && opinionImageAttachments.size() == 0) {
            ToastUtil.show(
                    StringUtil.getString(R.string.consultation_suggestion_not_empty));
            return;
        }
        if (isAllAttachmentsUploaded()) {
            if (StringUtil.isEmpty(opinionText)) {
                opinionText = StringUtil
                        .getString(R.string.consultation_suggestion_info_attachment);
            }
            Intent recordOpinionIntent = new Intent();
            recordOpinionIntent.setClass(this,
                    HandWrittenActivity.class);
            recordOpinionIntent.putExtra(
                    "consultationId", consultation.getConsultationId());

            // The result for request code 3 returns from HandWrittenActivity.
            startActivityForResult(recordOpinionIntent, 3);
        } else {
            ToastUtil
                    .show(StringUtil.getString(R.string.waiting_attachment_upload_complete));
        }
    }

    /**
     * This is the members tab, indicator 2. It restores the message list and bottom bar that
     * showReportPanel hides.
     */
    private void showMembersPanel() {
        if (isRecording) {
            ToastUtil.show("请先完成录音");
            return;
        }
        findViewById(R.id.rcl_chat_members).setVisibility(View.VISIBLE);
        llChatBottom.setVisibility(View.VISIBLE);
        lvMessages.setVisibility(View.VISIBLE);
        updateTabIndicator(2);
        reportView.setVisibility(View.GONE);
        floatButton.setVisibility(View.GONE);
        dismissPayPopupAndRefresh(consultation);
    }

    /**
     * This is the report tab, indicator 1. In referral mode the float button stays hidden and the
     * consultation detail is not reloaded. Outside referral mode the detail is reloaded on every
     * switch to this tab.
     */
    private void showReportPanel() {
        if (isRecording) {
            ToastUtil.show("请先完成录音");
            return;
        }
        findViewById(R.id.rcl_chat_members).setVisibility(View.GONE);
        llChatBottom.setVisibility(View.GONE);
        lvMessages.setVisibility(View.GONE);
        updateTabIndicator(1);
        reportView.setVisibility(View.VISIBLE);
        if (!consultation.isReferralMode()) {
            floatButton.setVisibility(View.VISIBLE);
            loadConsultationDetail(consultation.getConsultationId());
        }
    }

    /**
     * During recording, back is refused with a toast. For chatType 2, an open consultation
     * finishes any existing ConsultationListActivity before starting a fresh one, so only one copy
     * is on the stack. chatType 4 only closes the panel and stays in this activity.
     */
    private void handleBackPress() {
        if (isRecording) {
            ToastUtil.show("请先完成录音");
            return;
        }
        if (this.chatType == 2) {
            consultationOpen = CCPApplication.initPatchListener().isConsultationOpen();
            closeChatPanel();
            if (consultationOpen) {
                ChatManager.getInstance().finishActivity(ConsultationListActivity.class.getSimpleName());

                Intent to2Intent = new Intent();
                to2Intent.putExtra("from", "TabNewsFragment");
                to2Intent.setClass(this,
                        ConsultationListActivity.class);
                startActivity(to2Intent);
                finish();
            }
        } else if (this.chatType == 4) {
            closeChatPanel();
        } else {
            consultationOpen = CCPApplication.initPatchListener()
                    .isConsultationOpen();
            // With an open consultation, the task is moved to the back instead of finishing, which
            // keeps this activity and its state alive.
            if (consultationOpen && consultation != null) {
                moveTaskToBack(true);
            } else {
                finish();
            }
        }
    }

    /**
     * Camera and audio permission are requested before anything else, so the recording check runs
     * only once both are granted. An open consultation always takes priority over chatType.
     * chatType 0 creates or joins a live room directly, 1 and 4 load group members, and 2 asks to
     * confirm a meeting.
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
                                if (isRecording) {
                                    ToastUtil.show("请先完成录音");
                                    return;
                                }
                                consultationOpen = CCPApplication
                                        .initPatchListener().isConsultationOpen();
                                if (consultationOpen) {
                                    startAvMeeting();
                                } else if (chatType == 0) {
                                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                                        // If the id text is not numeric, roomId keeps the value it
                                        // already held. A roomId of zero skips room setup
                                        // entirely, with no toast shown.
                                        roomIdText = getMeetingRoomId();
                                        if (StringUtil.isNumeric(roomIdText)) {
                                            roomId = Integer
                                                    .parseInt(roomIdText);
                                        }
                                        if (roomId != 0) {
                                            final ILiveRoomManager2 manager = ILiveRoomManager2
                                                    .getInstance();
                                            String name = "";
                                            String head = "";
                                            if (chatType == 0) {
                                                // The name and head icon stay empty strings unless
                                                // one is found. The friend manager is used when it
                                                // knows the session, otherwise the friends DAO, and
                                                // a blank name or icon never overwrites the empty
                                                // default.
                                                FriendManager model = AppDataManager2
                                                        .getInstance().getFriendManager();
                                                if (model.contains(sessionId)) {
                                                    UserBaseInfoBean detail = model
                                                            .getUserInfo(sessionId);
                                                    if (detail != null) {
                                                        if (!StringUtil.isEmpty(detail.getName())) {
                                                            name = detail.getName();
                                                        }
                                                        if (!StringUtil.isEmpty(detail.getHeadIconUrl())) {
                                                            head = detail.getHeadIconUrl();
                                                        }
                                                    }
                                                } else {
                                                    FriendsBaseInfoBean friend = friendsInfoDao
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
                                            manager.setRoomInfo(roomId,
                                                    1, head, name);

                                            manager.createRoom2(
                                                    new ILiveCallBack() {
                                                        @Override
                                                        public void onSuccess(
                                                                Object data) {
                                                            notifyRoomReady("");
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
                                                                // callback. Any other error code from createRoom2 is
                                                                // silently dropped.
                                                                ILiveSDK.getInstance()
                                                                        .runOnMainThread(
                                                                                () -> manager
                                                                                        .joinRoom2(
                                                                                                new ILiveCallBack() {
                                                                                                    @Override
                                                                                                    public void onSuccess(
                                                                                                            Object data) {
                                                                                                        notifyRoomReady("");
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
                                    // This runs for chatType 0 whether or not the network was
                                    // available or a room was started.
                                    advicesEnabled = false;
                                } else if (chatType == 1
                                        || chatType == 4) {
                                    loadGroupMembers();
                                } else if (chatType == 2) {
                                    confirmCreateMeeting();
                                }
                            }

                            @Override
                            public void onDenied() {
                                PermissionUtil
                                        .showPermissionDeniedDialog(ChatActivity.this,
                                                StringUtil
                                                        .getString(R.string.camera_fail_tip));
                            }
                        });

    }


    /**
     * Expanding shows only the lists that have items, while collapsing hides both. The flag flips
     * after the views change, so it describes the state just applied.
     */
    private void toggleAttachmentList() {
        if (isRecording) {
            ToastUtil.show("请先完成录音");
            return;
        }

        if (attachmentsExpanded) {
            lvVoiceAttachments.setVisibility(View.GONE);
            gvImageAttachments.setVisibility(View.GONE);
            ivAttachmentArrow.setImageResource(R.drawable.annet_nav_down_grey_small);
        } else {
            if (consultVoiceAttachments.size() > 0) {
                lvVoiceAttachments.setVisibility(View.VISIBLE);
            }
            if (consultImageAttachments.size() > 0) {
                gvImageAttachments.setVisibility(View.VISIBLE);
            }
            ivAttachmentArrow.setImageResource(R.drawable.annet_nav_up_grey_small);
        }
        attachmentsExpanded = !attachmentsExpanded;

    }


    private void openCamera() {
        // The camera opens only when permission is granted. A denial shows the same camera tip
        // dialog used for video.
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
                                .showPermissionDeniedDialog(ChatActivity.this,
                                        StringUtil
                                                .getString(R.string.camera_fail_tip));
                    }
                });
    }
}

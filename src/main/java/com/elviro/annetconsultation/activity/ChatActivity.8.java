package com.elviro.annetconsultation.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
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

import com.elviro.FilePickerUtils;
import com.elviro.annetconsultation.activity.consultationadvice.ConsultationAdviceActivity;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.chat.AttachmentAdapter;
import com.elviro.annetconsultation.chat.RecordImageAdapter;
import com.elviro.annetconsultation.engine.ConsultationManager;
import com.elviro.annetconsultation.engine.ProfileConverter;
import com.elviro.annetconsultation.helper.AttachmentHelper;
import com.elviro.annetconsultation.helper.AudioRecorder;
import com.elviro.annetconsultation.helper.CameraHelper;
import com.elviro.annetconsultation.helper.ContactHelper;
import com.elviro.annetconsultation.helper.FileHelper;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionUtil;
import com.elviro.annetconsultation.tencent.ConversationUtil;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.customview.VideoInputDialog;
import com.elviro.annetconsultation.tencent.mixstream.ILiveRoomManager2;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.CacheStore;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.NetworkUtil;
import com.elviro.annetconsultation.xml.StorageUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMConversation;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Chat screen for a consultation group. It handles text, voice, image and video input, the opinion
 * submission, referral transfer and starting an audio or video meeting.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnLayoutChangeListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        IMMessageHandler.MessageItemCallback, PullRefreshListView.OnRefreshListener {
    /**
     * Request code passed to the file picker. The picker result is expected under this code.
     */
    private static int pickVideoRequestCode = 14;
    private static int amplitudeSampleCount = 0;
    private static double amplitudeSum = 0.0;
    private ImageView mMicImg;
    private Button mSendButton;
    private LinearLayout chattypeLayout;
    private TextView mTitleTextView;
    private RelativeLayout consultationTopInfoLayout;
    private TextView applyDoctorTextView;
    private TextView acceptDoctorTextView;
    private RelativeLayout mHeaderRecordLayout;
    private LinearLayout keyboardLayout;
    public View mRootView;
    private View more_input_layout;
    private GridView mImageGridView;
    private ListView mAttachmentList;
    private Chronometer mTimer;
    private AttachmentAdapter mAttachmentAdapter;
    private AudioRecorder mRecorder;
    /**
     * Holds the numeric meeting room id parsed in startAvMeeting. 0 means no meeting is started.
     */
    private int pouseTag;
    private String meetingRoomId;
    private View openCamView;
    private View conQrView;
    private TextView referTextView;
    private TextView confirmTextView;
    private PatientInfoView patientInfoView;
    private TextView departmentTextView;
    private TextView applyTimeTextView;
    private View addRecordVoiceView;
    private Attachment fileAttachment;
    private File voiceFile;
    private InputMethodManager manager;
    private TIMConversation conversation;
    private ChatMessageManager conversationService;
    private String sessionId;
    private Attachment handWrittenAttachment;
    private ImageView mControlImg;
    private EditText mContentEditText;
    private TextView mHeaderTipTextView;
    private boolean isOpenChat;
    private boolean isDialogShow;
    private String consultationOpinion;
    private ArrayList<Attachment> voiceList;
    private ArrayList<Attachment> imageAttachments;
    private List<AdviceBean> doctorAdvices;
    private ArrayList<String> imgList;
    private int referralRequestCode;
    private boolean isConfirming;
    private Consultation consultation;
    private List<ConsultationMember> consultationConsultationMembers;
    private List<UserCardBean> userCards;

    private void refreshTypeImgview() {
        mControlImg.setImageResource(R.drawable.chat_input_mic_small);
        String contString = mContentEditText.getText().toString();
        if (StringUtil.isEmpty(contString)) {
            mSendButton.setVisibility(View.GONE);
            mMicImg.setVisibility(View.VISIBLE);
        } else {
            mSendButton.setVisibility(View.VISIBLE);
            mMicImg.setVisibility(View.GONE);
        }
        // Toggles the more panel. Opening it clears focus so the keyboard does not cover it.
        // Closing it refocuses the text field and raises the keyboard.
        if (chattypeLayout.getVisibility() != View.VISIBLE) {
            chattypeLayout.setVisibility(View.VISIBLE);
            if (mContentEditText.isFocused()) {
                mContentEditText.clearFocus();
            }
            if (mHeaderTipTextView.getVisibility() == View.VISIBLE) {
                mContentEditText.setVisibility(View.VISIBLE);
                mHeaderTipTextView.setVisibility(View.GONE);
            }
        } else {
            // 隐藏更多面板并弹出键盘
            chattypeLayout.setVisibility(View.GONE);
            mContentEditText.clearFocus();
            mContentEditText.setVisibility(View.VISIBLE);
            mContentEditText.requestFocus();
            manager.showSoftInput(mContentEditText, 0);
            mHeaderTipTextView.setVisibility(View.GONE);
        }
    }

    private void requestRecord() {
        if (isConfirming) {
            ToastUtil.show("请先完成录音");
        } else {
            PermissionUtil.requestPermissions(ChatActivity.this, 1,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Toggles between voice mode and text mode. A visible text field means
                            // switching to voice: hide the keyboard and the field and show the
                            // mic. Otherwise restore the field and the keyboard. In both cases the
                            // more panel closes.
                            if (mContentEditText.getVisibility() == View.VISIBLE) {
                                mControlImg
                                        .setImageResource(R.drawable.chat_input_keyboard);
                                mHeaderTipTextView.setVisibility(View.VISIBLE);
                                if (manager.isActive(mContentEditText)) {
                                    manager.hideSoftInputFromWindow(getCurrentFocus()
                                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                mContentEditText.setVisibility(View.GONE);
                                mMicImg.setVisibility(View.VISIBLE);
                                mSendButton.setVisibility(View.GONE);
                            } else {
                                mControlImg
                                        .setImageResource(R.drawable.chat_input_mic_small);
                                mContentEditText.setVisibility(View.VISIBLE);
                                showKeyboard();
                                mHeaderTipTextView.setVisibility(View.GONE);
                                String contString = mContentEditText.getText().toString();
                                // As in refreshTypeImgview, the send button shows only when there
                                // is text, and the mic shows otherwise.
                                if (StringUtil.isEmpty(contString)) {
                                    mSendButton.setVisibility(View.GONE);
                                    mMicImg.setVisibility(View.VISIBLE);
                                } else {
                                    mSendButton.setVisibility(View.VISIBLE);
                                    mMicImg.setVisibility(View.GONE);
                                }
                            }
                            chattypeLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDenied() {
                            // Denial sends the user to the app settings screen instead of asking
                            // again.
                            PermissionUtil
                                    .openAppSettings(ChatActivity.this);
                        }
                    });
        }
    }

    private void getGroupMembers() {
        ConversationUtil.getGroupMembers(sessionId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> list) {
                handlerMembers(list);
            }

            private void handlerMembers(List<TIMGroupMemberInfo> members) {
                if (members != null && members.size() > 0) {
                    List<String> userIdList = new ArrayList<>(members.size());
                    for (TIMGroupMemberInfo timGroupMemberInfo : members) {
                        // The current user is left out, so the selection screen lists only other
                        // members. An empty or null member list starts nothing.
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
                ContactHelper.dismissLoading();
            }
        });
    }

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
                    // A card whose userId matches a profile replaces both its name and nickname.
                    // Profiles without a card keep the names from the IM profile.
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
                    // Mode 7 and request code 1008 must match how SelectGroupMemberActivity and
                    // onActivityResult read them.
                    intent.putExtra("mode", 7);
                    startActivityForResult(intent, 1008);
                }
            }
        });
    }

    private void openConsultationAdvice() {
        Intent beforeIntent = new Intent(this, ConsultationAdviceActivity.class);
        beforeIntent.putExtra("doctorAdvices", (Serializable) doctorAdvices);
        startActivityForResult(beforeIntent, 500);
    }

    /*
     * 打开患者病例列表
     */
    private void openPatientList() {
        Intent patientListIntent = new Intent(this, PatientListActivity.class);
        patientListIntent.putExtra("isSelectRecord", true);
        startActivityForResult(patientListIntent, 100);
    }

    /*
     * 打开视频录制
     * Open Video Recoder
     */
    private void openVideoInput() {
        if (CameraHelper.hasCameraPermission(this)) {
            // Needs camera permission and a loaded consultation. With a null consultation nothing
            // happens and no toast is shown.
            if (consultation != null) {
                VideoInputDialog.show2(this, consultation, new VideoInputDialog.RecordCallback() {
                    @Override
                    public void onVideoSaved(String path) {
                        LogUtil.info("video path:" + path);
                        Intent videoIntent = new Intent(ChatActivity.this, VideoActivity.class);
                        videoIntent.putExtra("path", path);
                        videoIntent.putExtra("isPreviewMode", true);
                        // Request code 5 opens the saved video in preview mode. onActivityResult
                        // is expected to handle that code.
                        startActivityForResult(videoIntent, 5);
                    }

                    @Override
                    public void onRecordTooShort(String s) {
                        // A recording that is too short is only logged, and the user sees nothing.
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
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtil.getString(R.string.annet_ok), (dialog, i) -> dialog.dismiss());
        builder.setTitle(StringUtil.getString(R.string.option_fail));
        builder.setMessage(StringUtil.getString(R.string.video_fail_tip));
        builder.create().show();
    }

    private boolean shouldShowVideoTip() {
        SharedPreferences sharedPreferences = getSharedPreferences("VIDEO_NO_TIP", MODE_PRIVATE);
        // Returns true until "NO_TIP" has been stored as true in the "VIDEO_NO_TIP" preferences.
        return !sharedPreferences.getBoolean("NO_TIP", false);
    }

    private void openReferralDialog() {
        Intent referIntent = new Intent();
        referIntent.setClass(this, ReferralDialog.class);
        startActivityForResult(referIntent, referralRequestCode);
    }

    private void sendTransferConsultation(String type, String remark) {
        ConsultationManager.getInstance().sendTransConsultation(consultation.getTransConsultationId(),
                SessionCache.getUserId(), remark, type, new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The invite message goes out first, then the consultation is reloaded
                        // under the transfer id.
                        sendInviteMessage(2, type);
                        loadConsultation(consultation.getTransConsultationId());
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failed transfer shows an empty toast, and the failure message is not
                        // displayed.
                        ToastUtil.show("");
                    }
                });
    }

    private void loadConsultation(String consultationId) {
        ConsultationManager.getInstance().getConsultation(consultationId, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                consultation = (Consultation) object;
                // The reloaded consultation is marked type 1 before the referral reason is shown.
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
        // While this is true, requestRecord and openImagePicker refuse with a toast until
        // stopVoiceRecord clears it.
        isConfirming = true;
        String fileId = new AttachmentHelper().generateFileName(consultation.getConsultationId());
        // The file is named from the consultation id with an .mp3 extension in the record
        // directory. The consultation must be non-null here and when stopping.
        voiceFile = new File(StorageUtil.getRecordDir(), fileId + ".mp3");
        mRecorder = new AudioRecorder(voiceFile);
        mRecorder.start();
        mTimer.setFormat(StringUtil.getString(R.string.on_record_voice));
        mTimer.setBase(SystemClock.elapsedRealtime());
        mTimer.start();
        updateVoiceVolume();
        // Swaps the more-input panel for the recording panel. stopVoiceRecord toggles it back, so
        // each start needs exactly one stop.
        toggleVoicePanel();
    }

    private void toggleVoicePanel() {
        // Only VISIBLE and GONE are handled. An INVISIBLE panel leaves both views unchanged.
        int visibility = addRecordVoiceView.getVisibility();
        if (visibility == View.VISIBLE) {
            more_input_layout.setVisibility(View.VISIBLE);
            addRecordVoiceView.setVisibility(View.GONE);
        } else if (visibility == View.GONE) {
            more_input_layout.setVisibility(View.GONE);
            addRecordVoiceView.setVisibility(View.VISIBLE);
        }
    }

    private void stopVoiceRecord() {
        isConfirming = false;
        // These counters are static, so they are shared by every instance of this activity. They
        // are reset here so the next recording averages only its own samples.
        amplitudeSampleCount = 0;
        amplitudeSum = 0.0;
        mTimer.stop();
        long duration = mRecorder.getDuration();
        // A recording under 1000 ms is discarded without an attachment. The panel is still toggled
        // back below.
        if (duration < 1000L) {
            ToastUtil.show(StringUtil.getString(R.string.voice_time_too_short));
        } else {
            // Duration becomes whole seconds by integer division, so 2500 ms gives "2".
            String timeStr = "" + StringUtil.parseLong(String.valueOf(duration)) / 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String mTsStr = sdf.format(new Date());
            String serverPath = "consultationAttachment/" + mTsStr + "/"
                    + mRecorder.getFileName();
            final Attachment attachment = new Attachment("1", serverPath,
                    mRecorder.getFilePath(), timeStr, "1");
            attachment.setAttachmentAttribute("2");
            attachment.setAttachmentOwner(SessionCache.getUserId());
            attachment.setFlag("1");
            attachment.setConsultationId(consultation.getConsultationId());
            voiceList.add(attachment);
            mAttachmentAdapter.notifyDataSetChanged();
            ViewUtils.setListViewHeight(mAttachmentList);
            // 开始上传文件
            new AttachmentHelper().uploadAttachment(attachment,
                    new AttachmentHelper.UploadListener() {
                        @Override
                        public void onUploadSuccess(Attachment attachment) {
                            attachment.setUpdateSuccess(true);
                            attachment.setUpdateFinish(true);
                        }

                        @Override
                        public void onUploadFailed(Attachment attachment) {
                            // A failed upload removes the entry from the list and the view. A
                            // successful one stays in the list with both flags set, which
                            // isAllAttachmentsUploaded relies on.
                            voiceList.remove(attachment);
                            mAttachmentAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onUploadProgress(Attachment attachment, int progress) {
                        }
                    });
        }
        toggleVoicePanel();
    }

    private void openImagePicker() {
        if (isConfirming) {
            ToastUtil.show("请先完成录音");
        } else {
            FilePickerUtils.openPicker(this, pickVideoRequestCode);
        }
    }

    private void uploadOpinion() {
        // Sends voice, image, handwritten and file attachments together. Null handwritten or file
        // attachments are left out.
        ArrayList<Attachment> conAttachments = new ArrayList<>();
        if (voiceList.size() != 0) {
            conAttachments.addAll(voiceList);
        }
        if (imageAttachments.size() != 0) {
            conAttachments.addAll(imageAttachments);
        }
        if (handWrittenAttachment != null) {
            conAttachments.add(handWrittenAttachment);
        }
        if (fileAttachment != null) {
            conAttachments.add(fileAttachment);
        }
        LogUtil.info("上传附件的信息：" + conAttachments.toString());
        HashMap<String, Object> params = new HashMap<>();
        params.put("consultationId", consultation.getConsultationId());
        params.put("userId", SessionCache.getUserId());
        params.put("consultationOpinion", consultationOpinion);
        params.put("attachments", conAttachments);
        params.put("doctorAdvices", doctorAdvices);
        HttpManager.getInstance().postJsonMap(
                "https://app.consultation.example/v1/consultation/uploadOpinion",
                response -> {
                    LogUtil.info(response.toString());
                    Type type = new TypeToken<ResponseMessage<Object>>() {
                    }.getType();
                    ResponseMessage serverResponse = JsonUtil.fromJson(response, type);
                    // Success needs both code "OK" and message "success". Any other reply only
                    // shows the server message, and the opinion message is not sent.
                    if (serverResponse.getCode().equals("OK") && serverResponse.getMessage().equals("success")) {
                        sendOpinionMessage();
                        refreshConsultationById(consultation.getConsultationId());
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
            ViewUtils.setGridViewHeight(mImageGridView, listImg.size() + imageAttachments.size());
        } else {
            ViewUtils.setGridViewHeight(mImageGridView, listImg.size());
        }

        Random random = new Random();
        for (int i = 0; i < listImg.size(); i++) {
            String filePath = FilePickerUtils.getFilePath(this, listImg.get(i));
            // A path already in imageAttachments is only logged and skipped, so picking the same
            // file twice adds one attachment.
            boolean isIncludeImage = new AttachmentHelper().containsAttachment(imageAttachments, filePath);
            if (isIncludeImage) {
                LogUtil.log(MedicalRecordActivity.class, "isIncludeImage:" + filePath);
            } else {
                File file = new File(filePath);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String mTsStr = sdf.format(new Date());
                String tsStr = "" + System.currentTimeMillis();
                // The millisecond timestamp loses its first five digits. For example
                // "1234567890123" becomes "67890123", and the name becomes
                // "<consultationId>_67890123" plus a random 0 to 98. Two picks in the same
                // millisecond can still collide when the random part repeats.
                String fileName = tsStr.substring(5, tsStr.length());
                fileName = consultation.getConsultationId() + "_" + fileName
                        + random.nextInt(99);
                String serverPath = "consultationAttachment/" + mTsStr + "/"
                        + fileName + FileHelper.getFileExtension(file.getName());
                Attachment attachment = new Attachment("2", serverPath, filePath,
                        "", "");
                attachment.setConsultationId(consultation.getConsultationId());
                attachment.setFlag("1");
                attachment.setAttachmentOwner(SessionCache.getUserId());
                attachment.setAttachmentAttribute("2");
                imageAttachments.add(attachment);
                mImageGridView.setVisibility(View.VISIBLE);
                mImageGridView.smoothScrollToPosition(imgList.size() - 1);
            }
        }
        ((RecordImageAdapter) mImageGridView.getAdapter()).setImages(imageAttachments);

        // The list is cached only when it is non-empty, so an empty selection leaves any earlier
        // cache in place.
        if (imageAttachments.size() != 0) {
            CacheStore.saveList(imageAttachments, "imageAttachments");
        }
    }

    /**
     * 确认提交会诊意见对话框
     */
    private void confirmSubmitDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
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

    private void sendOpinionMessage() {
        ProfileConverter profileConverter = new ProfileConverter();
        // Builds a type 300 message and saves it. Member names are filled into the text after
        // saving and before it is shown in the list.
        MessageItem messageItem = profileConverter.buildItem(300, consultation, conversation, null);
        conversationService.saveMessage(messageItem);
        messageItem.setMessage(profileConverter.fillMessage(messageItem.getMessage(), consultationConsultationMembers));
        addMessageItem(messageItem);
    }

    private boolean isAllAttachmentsUploaded() {
        ArrayList<Attachment> conAttachments = new ArrayList<>();
        if (voiceList.size() != 0) {
            conAttachments.addAll(voiceList);
        }
        if (imageAttachments.size() != 0) {
            conAttachments.addAll(imageAttachments);
        }
        LogUtil.info("上传附件的信息：" + conAttachments.toString());
        boolean isFinish = true;
        // Walks a combined copy of the voice and image lists. An attachment still uploading makes
        // the result false. One that finished but failed is dropped from the copy and does not
        // block the result. Stepping i back after a removal keeps the next element from being
        // skipped. Empty lists give true.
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

    private void confirmCreateMeeting() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtil.getString(R.string.annet_ok), (dialog, i) -> {
            dialog.dismiss();
            // Confirming joins the live screen directly without creating a room.
            ILVLiveActivity.launch();
        });
        builder.setNegativeButton(StringUtil.getString(R.string.annet_cancel), (dialog, i) -> dialog.dismiss());
        builder.setTitle(StringUtil.getString(R.string.annet_prompt));
        builder.setMessage(StringUtil.getString(R.string.on_av_meeting_ont_creat_new));
        builder.create().show();
    }

    private void startAvMeeting() {
        meetingRoomId = getMeetingRoomId();
        // 检测网络状态
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // The room id must parse as an integer. Integer.valueOf throws NumberFormatException
            // on a non-numeric id, and an id of 0 skips the meeting silently.
            pouseTag = Integer.valueOf(meetingRoomId);
            if (0 != pouseTag) {
                ILiveRoomManager2 mAvChatManager = ILiveRoomManager2.getInstance();
                consultation.setInSameScreen(1);
                mAvChatManager.setConsultation(pouseTag, false, 3, consultation);
                mAvChatManager.createRoom2(new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        sendMeetingNotice(consultation.getConsultationId(), consultation.getConsultationId());
                        ILVLiveActivity.launch();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // Only error 10021 falls back to joining the existing room, 500 ms later
                        // on the main thread. Every other create error is dropped without
                        // feedback.
                        if (errCode == 10021) {
                            LogUtil.info("创建房间失败,尝试加入房间");
                            // 在主线程延迟500ms后加入房间
                            ILiveSDK.getInstance().runOnMainThread(() -> mAvChatManager.joinRoom2(new ILiveCallBack() {
                                @Override
                                public void onSuccess(Object result) {
                                    sendMeetingNotice(consultation.getConsultationId(),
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
            ContactHelper.showNoNetwork((Context) this);
        }
    }
}

package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.dao.FriendInfoDao;
import com.elviro.annetconsultation.data.FriendManager;
import com.elviro.annetconsultation.dao.GroupDao;
import com.elviro.annetconsultation.data.RecentItemStore;
import com.elviro.annetconsultation.helper.AudioRecorder;
import com.elviro.annetconsultation.permission.PermissionUtil;
import com.elviro.annetconsultation.tencent.ChatMessageSender;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StorageUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.wyyl.R;
import com.tencent.TIMElemType;
import java.io.File;

/**
 * Chat screen for one session, identified by sessionId. It handles hold-to-talk voice recording,
 * the volume meter, the keyboard, and the text and consultation-opinion drafts. Recent-list
 * entries for the session are written through recentItemStore.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnLayoutChangeListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        IMMessageHandler.MessageItemCallback, PullRefreshListView.OnRefreshListener {

    private ImageView inputExtraIcon;
    private ImageView voiceIcon;
    private Button sendButton;
    private RelativeLayout relativeLayout;
    private ImageView imageView;
    private ImageView volumeLeft;
    private ImageView volumeRight;
    private TextView textView;
    public View contentView;
    private ImageView voiceVolumeLeft;
    private ImageView voiceVolumeRight;
    private View footerView;
    private TextView leftBlueLineText;
    private TextView memberCountText;
    private ImageView inputModeIcon;
    private String sessionId;
    private boolean isConfirming;
    private int chatType;
    private UserBaseInfoBean userInfo;
    private Group group;
    private ChatMessageSender imManager;
    private ChatMessageManager messageManager;
    private EditText inputEdit;
    private Consultation consultation;
    private final int requestCode;
    private AudioRecorder audioRecorder;
    private RecentItemStore recentItemStore;
    private File voiceFile;
    private Handler mainHandler;
    private boolean inputFocused;
    private FriendManager friendManager;
    private GroupDao groupDao;
    private FriendInfoDao friendInfoDao;
    private MediaRecorder mediaRecorder;
    private Runnable recordVolumeTask;
    private Runnable updateTask;
    private EditText consultationOpinionInput;
    private long recordStartTime;
    private long endTime;
    private TextView headerText;
    private int recordSeconds;
    private long lastTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retcode;
        // Without external storage there is nowhere to write the record file, so the touch is
        // consumed and nothing is recorded.
        if (!Environment.getExternalStorageDirectory().exists()) {
            ToastUtil.show("No SDCard");
            retcode = true;
        } else {
            // headerText is the hold-to-talk button and is only visible in voice mode. In text
            // mode touches are consumed here and never reach super.
            if (headerText.getVisibility() != View.VISIBLE) {
                retcode = true;
            } else {
                int[] location = new int[2];
                headerText.getLocationInWindow(location);
                int btn_rc_Y = location[1];
                int btn_rc_X = location[0];
                int btn_rc_valuable = headerText.getWidth();
                // Action 0 is ACTION_DOWN. Recording only starts when the press lands below the
                // button's top edge and within its horizontal span.
                if (event.getAction() == 0) {
                    float ey = event.getY();
                    float ex = event.getX();
                    if (ey > btn_rc_Y && ex >= btn_rc_X && ex < btn_rc_X + btn_rc_valuable) {
                        headerText.setText(StringUtil.getString(R.string.loosen_send));
                        inputEdit.setVisibility(View.GONE);
                        sendButton.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.VISIBLE);
                        startRecording();
                        updateRecordVolume();
                    }
                } else if (event.getAction() == 2) {
                    float curY = event.getRawY();
                    btn_rc_Y -= 250;
                    if (curY < btn_rc_Y) {
                        volumeLeft.setVisibility(View.GONE);
                        volumeRight.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.chat_input_cancel);
                        textView.setText(StringUtil.getString(R.string.loosen_cancel_send));
                        textView.setTextColor(getResources().getColor(R.color.red_dark));
                        headerText.setText(StringUtil.getString(R.string.loosen_cancel));
                    } else {
                        headerText.setText(StringUtil.getString(R.string.loosen_send));
                        volumeLeft.setVisibility(View.VISIBLE);
                        volumeRight.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.chat_input_mic_max);
                        textView.setText(StringUtil.getString(R.string.up_finger_cancel));
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                } else if (event.getAction() == 1) {
                    inputModeIcon.setVisibility(View.VISIBLE);
                    inputModeIcon.setImageResource(R.drawable.chat_input_keyboard);
                    inputEdit.setVisibility(View.GONE);
                    headerText.setVisibility(View.VISIBLE);
                    headerText.setText(StringUtil.getString(R.string.touch_speak));
                    sendButton.setVisibility(View.GONE);
                    voiceIcon.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.GONE);

                    // The release counts as "send" if it is no more than 250 px above the button's
                    // top and within its width. Any other release stops and discards the
                    // recording.
                    if (event.getY() + 250 >= btn_rc_Y && event.getX() >= btn_rc_X
                            && event.getX() < btn_rc_X + btn_rc_valuable) {
                        // stopRecording returns false when stop() throws or the clip is shorter
                        // than one whole second. Both cases show the too-short toast.
                        if (stopRecording()) {
                            LogUtil.debug("录音成功，准备发送！");
                            headerText.setText(StringUtil.getString(R.string.loosen_send));
                            volumeLeft.setVisibility(View.VISIBLE);
                            volumeRight.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.chat_input_mic_max);
                            textView.setText(StringUtil.getString(R.string.up_finger_cancel));
                            textView.setTextColor(getResources().getColor(R.color.white));

                            MessageItem item = imManager.sendFileMessage(voiceFile.getAbsolutePath(),
                                    TIMElemType.Sound, sessionId, recordSeconds, null);
                            if (null != item) {
                                addMessage(item);

                                String headIconUrl = "";
                                String name = "";
                                // For chatType 2 the message is sent and shown, but no recent-list
                                // entry is written.
                                if (chatType == 2) {
                                    headerText.setText(StringUtil.getString(R.string.touch_speak));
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
                                RecentItem recentItem = new RecentItem(sessionId, headIconUrl,
                                        name, StringUtil.getString(R.string.voice_msg_type),
                                        item.getDate(), 3, chatType);
                                recentItemStore.save(recentItem);
                                LogUtil.debug("item == null，发送失败！");
                            }
                        } else {
                            ToastUtil.show(StringUtil.getString(R.string.voice_time_too_short));
                            LogUtil.debug(StringUtil.getString(R.string.voice_time_too_short));
                        }
                    } else {
                        stopRecording();
                        LogUtil.debug("松开释放，取消发送");
                    }
                    headerText.setText(StringUtil.getString(R.string.touch_speak));
                    imageView.setImageResource(R.drawable.chat_input_mic_max);
                    textView.setText(StringUtil.getString(R.string.up_finger_cancel));
                    textView.setTextColor(getResources().getColor(R.color.white));
                }
                retcode = super.onTouchEvent(event);
            }
        }
        return retcode;
    }

    /**
     * Creates a new temp file for every recording, then starts the recorder. Any exception is only
     * logged, so mediaRecorder may stay null and the volume loop then does nothing.
     */
    private void startRecording() {
        try {
            voiceFile = File.createTempFile("record_tmp", ".mp3",
                    StorageUtil.getRecordDir());
            // A recorder is configured only when none exists. stopRecording always releases and
            // nulls it, so each session gets a fresh instance bound to the new voiceFile.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
                // MediaRecorder needs this order: source, then format, then output file and
                // encoder, then prepare(). Values are MIC, THREE_GPP and AAC.
                mediaRecorder.setAudioSource(1);
                mediaRecorder.setOutputFormat(1);
                mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
                mediaRecorder.setAudioEncoder(3);
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.prepare();
            }
            recordStartTime = System.currentTimeMillis();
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

        }

    }

    /**
     * Stops and releases the recorder and works out recordSeconds. Returns false if stop() failed
     * or fewer than 1000 ms elapsed.
     */
    protected boolean stopRecording() {
        boolean res = true;
        // The silence counters are static, so they outlive this activity. Resetting them here
        // keeps the next recording's silence check from inheriting old samples.
        amplitudeSampleCount = 0;
        amplitudeSum = 0.0;
        if (mediaRecorder != null) {
            // The error listener itself calls stopRecording, so it is detached before stop() to
            // keep teardown from re-entering.
            mediaRecorder.setOnErrorListener(null);
            try {
                try {
                    mediaRecorder.stop();
                } catch (Exception e) {
                    res = false;
                    LogUtil.debug("mRecorder.stop()异常：" + e.getMessage());
                }
            } finally {
                // release() runs even when stop() throws, and nulling forces startRecording to
                // build and configure a new recorder.
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        }
        lastTime = System.currentTimeMillis();
        endTime = lastTime - recordStartTime;
        // Integer division truncates. For example, 1999 ms gives 1 second and 999 ms gives 0,
        // which fails the check below.
        recordSeconds = StringUtil.parseInt(String.valueOf(endTime)) / 1000;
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
     * Shared by both volume loops. Counts samples and sums their amplitude to detect a microphone
     * that only ever reports zero.
     */
    private static int amplitudeSampleCount = 0;
    private static double amplitudeSum = 0.0;

    /**
     * Samples the recorder's peak amplitude about every 100 ms and updates the meter. Nothing is
     * posted once mediaRecorder is null.
     */
    private void updateRecordVolume() {
        if (mediaRecorder != null) {
            double amplitude = mediaRecorder.getMaxAmplitude();
            amplitudeSum += amplitude;
            amplitudeSampleCount++;
            // More than 10 samples, about one second, all at zero is treated as a failed
            // recording. The recorder is stopped and the fail tip shown.
            if (amplitudeSampleCount > 10 && amplitudeSum == 0.0) {
                stopRecording();
                PermissionUtil.showTip(this,
                        StringUtil.getString(R.string.record_fail_tip));
            } else {
                double db = 0;
                if (amplitude > 1) {
                    // Peak to decibels, divided by 10 to pick a meter level. For example,
                    // amplitude 1000 gives 60 dB and level bucket 6. MediaRecorder's 16-bit
                    // maximum of 32767 gives about 90 dB, bucket 9. Amplitudes of 1 or less read
                    // as 0.
                    db = 20 * Math.log10(amplitude);
                }
                showRecordVolumeIcon(db / 10);
                mainHandler.postDelayed(recordVolumeTask, 100);
            }
        }
    }

    /**
     * Same meter loop for audioRecorder. It runs only while isConfirming is set.
     */
    private void updateVoiceVolume() {
        if (isConfirming) {
            double amplitude = audioRecorder.getAmplitude();
            amplitudeSum += amplitude;
            amplitudeSampleCount++;
            // On sustained silence this path clears the counters itself, because it does not go
            // through stopRecording.
            if (amplitudeSampleCount > 10 && amplitudeSum == 0.0) {
                amplitudeSampleCount = 0;
                amplitudeSum = 0.0;

                audioRecorder.stop();
                isConfirming = false;
                toggleVoicePanel();
                PermissionUtil.showTip(this,
                        StringUtil.getString(R.string.record_fail_tip));
            } else {
                double db = 0;
                if (amplitude > 1) {
                    db = 20 * Math.log10(amplitude);
                }
                showVoiceVolumeIcon(db / 10);
                mainHandler.postDelayed(updateTask, 100);
            }
        }
    }

    /**
     * Maps a level to one of seven icon pairs, two levels per icon. 12 and above use the top icon.
     */
    private void showVoiceVolumeIcon(double db) {
        switch ((int) db) {
            case 0 :
            case 1 :
                voiceVolumeLeft.setImageResource(R.drawable.annet_volume_left_1);
                voiceVolumeRight.setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2 :
            case 3 :
                voiceVolumeLeft.setImageResource(R.drawable.annet_volume_left_2);
                voiceVolumeRight.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4 :
            case 5 :
                voiceVolumeLeft.setImageResource(R.drawable.annet_volume_left_3);
                voiceVolumeRight.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6 :
            case 7 :
                voiceVolumeLeft.setImageResource(R.drawable.annet_volume_left_4);
                voiceVolumeRight.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8 :
            case 9 :
                voiceVolumeLeft.setImageResource(R.drawable.annet_volume_left_5);
                voiceVolumeRight.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10 :
            case 11 :
                voiceVolumeLeft.setImageResource(R.drawable.annet_volume_left_6);
                voiceVolumeRight.setImageResource(R.drawable.annet_volume_right_6);
                break;
            default :
                voiceVolumeLeft.setImageResource(R.drawable.annet_volume_left_7);
                voiceVolumeRight.setImageResource(R.drawable.annet_volume_right_7);
        }
    }

    private void showRecordVolumeIcon(double db) {
        switch ((int) db) {
            case 0 :
            case 1 :
                volumeLeft.setImageResource(R.drawable.annet_volume_left_1);
                volumeRight.setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2 :
            case 3 :
                volumeLeft.setImageResource(R.drawable.annet_volume_left_2);
                volumeRight.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4 :
            case 5 :
                volumeLeft.setImageResource(R.drawable.annet_volume_left_3);
                volumeRight.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6 :
            case 7 :
                volumeLeft.setImageResource(R.drawable.annet_volume_left_4);
                volumeRight.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8 :
            case 9 :
                volumeLeft.setImageResource(R.drawable.annet_volume_left_5);
                volumeRight.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10 :
            case 11 :
                volumeLeft.setImageResource(R.drawable.annet_volume_left_6);
                volumeRight.setImageResource(R.drawable.annet_volume_right_6);
                break;
            default :
                volumeLeft.setImageResource(R.drawable.annet_volume_left_7);
                volumeRight.setImageResource(R.drawable.annet_volume_right_7);
        }
    }

    private void updateMembersVisibility() {
        // The members row shows only for a non-referral consultation, when the blue line text is
        // gone and the member count is visible.
        boolean isShow = consultation!=null && !consultation.isReferralMode() && leftBlueLineText.getVisibility() == View.GONE && memberCountText.getVisibility() == View.VISIBLE;
        findViewById(R.id.rcl_chat_members).setVisibility(isShow ? View.VISIBLE : View.GONE);
        refreshConsultation(consultation);
    }

    private void refreshConsultation(Consultation consultation) {
    }

    /**
     * The chat text draft lives in "draft_msg" keyed by sessionId. An empty value leaves the input
     * untouched. The opinion draft is keyed by consultation id instead.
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
            StringUtil.loadDraft(consultation.getConsultationId(), consultationOpinionInput);
        }
    }

    private void saveConsultationDraft() {

        if(consultationOpinionInput == null){
            LogUtil.debug("saveConsultationDraft ---- et_consultation_opinion == null");
            return;
        }

        final String opinion = consultationOpinionInput.getText().toString();

        // An emptied opinion box is not saved, so any draft already stored stays as it is.
        if(StringUtil.isEmpty(opinion)){
            LogUtil.debug("saveConsultationDraft ---- 会诊草稿为空");
            return;
        }

        if(consultation == null){
            LogUtil.debug("saveConsultationDraft ---- consultation == null");
            return;
        }

        if(consultation.isReferralMode()){
            //转诊模式下不保存草稿
            return;
        }

        StringUtil.saveDraft(consultation.getConsultationId(), opinion);
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr == null) {
            return;
        }
        // Clearing focus and the flag only happens when the input method service was available.
        inputMgr.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        inputEdit.clearFocus();
        inputFocused = false;
    }

    private void showKeyboard() {
        // The keyboard is only requested, and inputFocused only set, if the input actually took
        // focus.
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
     * Mirrors the text input into the recent list. Non-empty text is stored as a draft entry.
     * Empty text drops the draft and restores the last message, or removes the entry if the
     * session has no messages.
     */
    private void updateChatDraft() {
        // Trimmed first, so input of only whitespace counts as empty and clears the draft.
        final String content = inputEdit.getText().toString().trim();
        /*将输入框内容保存为草稿*/
        FriendsBaseInfoBean baseInfoBean = null;
        RecentItem rtItem = null;
        String headIconUrl = "";
        String name = "";
        // This local chatType shadows the field and is derived from sessionId alone.
        int chatType = 0;
        // Session ids containing "@TGS#" are handled as groups. A missing DAO or group ends the
        // update without touching drafts.
        if (sessionId.contains("@TGS#")) {
            if (null == groupDao) {
                return;
            }
            group = groupDao.getGroup(sessionId);
            if (group == null) {
                return;
            }
            name = group.getGroup_name();
            // Groups named with the "$consultation$" prefix never get chat drafts.
            if (name.startsWith("$consultation$")) {  //会诊群组不处理草稿
                return;
            }
            chatType = 1;
        } else {
            if (userInfo != null) {
                headIconUrl = userInfo.getHeadIconUrl();
                name = userInfo.getName();
            } else {
                // Without userInfo, name and icon come from the stored friend info. Blank fields
                // keep the empty defaults.
                baseInfoBean = friendInfoDao.getFriendInfo(sessionId);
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
        if (!StringUtil.isEmpty(content)) {
            /*将草稿保存于会话列表中*/
            SharedPreferences sp = getSharedPreferences("draft_msg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(sessionId, content);
            editor.apply();

            // The draft label is prefixed in red at size 14 before the text, so the recent list
            // shows it as a draft.
            final String draft_prefix = StringUtil.formatFont("#FF3030", "14", StringUtil.getString(R.string.draft_msg_type));

            rtItem = new RecentItem(sessionId, headIconUrl, name, draft_prefix + content, System
                    .currentTimeMillis(), 1, chatType);
            recentItemStore.save(rtItem);
        } else {
            final SharedPreferences sp = getSharedPreferences("draft_msg", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();
            editor.remove(sessionId).apply();
            // apply() updates the in-memory preferences at once, so this read already sees the
            // removal.
            if (StringUtil.isEmpty(sp.getString(sessionId, ""))) {
                //去掉草稿，继续显示最后一条消息
                MessageItem recentMsg = messageManager.getLastMessage(sessionId);
                if (recentMsg != null) {
                    // Sessions that are not in the friend list get their name and icon from stored
                    // friend info before the entry is rebuilt.
                    if (!friendManager.contains(sessionId)) {
                        baseInfoBean = friendInfoDao.getFriendInfo(sessionId);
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
                    recentItemStore.remove(sessionId);
                }
            }
        }
    }
}

package com.elviro.annetconsultation.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.AppointmentTimeBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.chat.ChatMessageAdapter;
import com.elviro.annetconsultation.engine.ConsultationEngine;
import com.elviro.annetconsultation.engine.event.BatteryLevelEvent;
import com.elviro.annetconsultation.engine.event.PaymentResultEvent;
import com.elviro.annetconsultation.data.FriendManager;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.ui.DialogUtil;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.view.BatteryView;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.DateUtil;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.QrCodeUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.xml.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat screen for one consultation session. It wires the message list and input bar, and shows the
 * payment, live-play and mini-program QR popups. It also reacts to EventBus payment and battery
 * events.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnLayoutChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IMMessageHandler.MessageItemCallback, PullRefreshListView.OnRefreshListener {

    public View contentView;
    private TextView nameText;//会话名称
    private ImageView backButton;//返回
    private ImageView genderIcon;//群组信息
    private RelativeLayout consultationTopLayout;//网络问诊头布局
    private TextView countText;//举报文字
    private TextView messageText;//消息文字
    private TextView leftBlueLineText;//蓝色下划线-左
    private TextView memberCountText;//蓝色下划线-右
    private RelativeLayout actionLayout;
    private LinearLayout alarmClockLayout;//闹钟布局
    private PullRefreshListView messageListView;
    private ImageView inputModeIcon;//语音转换
    private EditText inputEdit;//文字输入
    private TextView headerText;//发送语音
    private ImageView chatPanel;//聊天窗口-表情键
    private ImageView voiceIcon;//聊天窗口-更多
    private Button sendButton;//聊天窗口-发送消息
    private LinearLayout chatTypeLayout;//聊天窗口布局
    private LinearLayout camLayout;//聊天窗口-拍照
    private LinearLayout attachLayout;//聊天窗口-同屏
    private LinearLayout recordLayout;//聊天窗口-录制视频
    private LinearLayout bottomLayout;//聊天窗口-图片
    private LinearLayout moreOptionLayout;//聊天窗口-更多功能
    private LinearLayout collectLayout;//聊天窗口-收藏
    private LinearLayout appointmentLayout;//聊天窗口-预约
    private LinearLayout menuLayout;//支付状态
    private View blackView;//录音 视频录制背景
    private RelativeLayout micLayout;//录音 视频录制布局
    private ImageView micImage;//录音图标
    private ImageView chatVolumeLeft;//录音左声
    private ImageView chatVolumeRight;//录音右声
    private TextView micTipText;//录音 视频录制文字
    private LinearLayout keyboardLayout;//发送布局
    private View dialogView;//直播二维码
    private View conQrView;//会诊二维码
    private View noticeView;//视频显示界面
    private FloatButton floatButton;//悬浮按钮
    private ImageView scrollImage;//视频图片
    private View addVideoView;
    private TextView addRecordVoiceTipText;

    private ChatMessageAdapter messageAdapter;

    //电量
    private BatteryView batteryView;//电量布局
    private TextView batteryText;//电量文字

    private CustomPopupWindow clickListener;
    private CustomPopupWindow payPopup;

    private Consultation consultation;//当前会诊
    private List<MessageItem> messageItems;
    private String sessionId;
    private boolean isVisible;

    private FriendManager attachmentService;

    private void initView() {
        contentView = findViewById(R.id.chat_root_view);
        nameText = (TextView) findViewById(R.id.tv_name);
        backButton = (ImageView) findViewById(R.id.iv_back);
        genderIcon = (ImageView) findViewById(R.id.iv_group_info);
        consultationTopLayout = (RelativeLayout) findViewById(R.id.rl_consultation_top);
        countText = (TextView) findViewById(R.id.tv_report);
        messageText = (TextView) findViewById(R.id.tv_message);

        leftBlueLineText = (TextView) findViewById(R.id.tv_left_blue_line);
        memberCountText = (TextView) findViewById(R.id.tv_right_blue_line);

        actionLayout = (RelativeLayout) findViewById(R.id.rl_emr);
        actionLayout.setBackgroundResource(ThemeResources.getEmrShape());

        alarmClockLayout = (LinearLayout) findViewById(R.id.ll_consultation_alarm_clock);
        alarmClockLayout.setVisibility(View.GONE);

        messageListView = (PullRefreshListView) findViewById(R.id.prlv_chatting);
        // Always-scroll transcript mode keeps the list pinned to the newest item when the adapter
        // changes. The text watcher below reapplies both settings on every edit.
        messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageListView.setStackFromBottom(false);

        inputModeIcon = (ImageView) findViewById(R.id.iv_voice_key);
        inputEdit = (EditText) findViewById(R.id.et_msg);
        inputEdit.setOnFocusChangeListener(this);
        headerText = (TextView) findViewById(R.id.tv_speak_send_cancel);
        chatPanel = (ImageView) findViewById(R.id.iv_smile);
        voiceIcon = (ImageView) findViewById(R.id.iv_add);
        sendButton = (Button) findViewById(R.id.btn_send_msg);
        chatTypeLayout = (LinearLayout) findViewById(R.id.ll_chat_type);
        camLayout = (LinearLayout) findViewById(R.id.ll_chat_cam);
        attachLayout = (LinearLayout) findViewById(R.id.ll_chat_same_screen);
        recordLayout = (LinearLayout) findViewById(R.id.ll_chat_record);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_chat_pic);
        moreOptionLayout = (LinearLayout) findViewById(R.id.ll_bottom_chat_more_option);
        collectLayout = (LinearLayout) findViewById(R.id.ll_chat_collect);
        appointmentLayout = (LinearLayout) findViewById(R.id.ll_chat_appointment);

        menuLayout = (LinearLayout) findViewById(R.id.ll_pay_state);
        // The lambda reads the consultation field at click time, not when the view is set up. If
        // it is still null, checkPayStatus does nothing.
        menuLayout.setOnClickListener(v -> checkPayStatus(consultation));
        menuLayout.setVisibility(View.GONE);

        blackView = findViewById(R.id.v_black);
        micLayout = (RelativeLayout) findViewById(R.id.rl_mic);
        micImage = (ImageView) findViewById(R.id.iv_mic);
        chatVolumeLeft = (ImageView) findViewById(R.id.iv_volume_left);
        chatVolumeRight = (ImageView) findViewById(R.id.iv_volume_right);
        micTipText = (TextView) findViewById(R.id.tv_mic_tip);
        keyboardLayout = (LinearLayout) findViewById(R.id.ll_chat_send);

        dialogView = findViewById(R.id.tv_live_qr);
        dialogView.setOnClickListener(v -> showLiveQrPopup());
        dialogView.setVisibility(View.GONE);

        conQrView = findViewById(R.id.tv_con_qr);
        // Reads the consultation field at click time. The method dereferences it directly, so the
        // button must only become visible once consultation is set.
        conQrView.setOnClickListener(v -> fetchMiniProgramQr("", consultation));
        conQrView.setVisibility(View.GONE);

        noticeView = findViewById(R.id.rl_video_show);
        noticeView.setOnClickListener(this);
        floatButton = (FloatButton) findViewById(R.id.floating);
        floatButton.setOnClickListener(this);
        scrollImage = (ImageView) findViewById(R.id.iv_video_image);

        genderIcon.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        actionLayout.setBackgroundResource(ThemeResources.getEmrShape());
        inputModeIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        camLayout.setOnClickListener(this);
        attachLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        appointmentLayout.setOnClickListener(this);

        voiceIcon.setOnClickListener(this);

        // Only pull-down refresh is used; the refresh callbacks come back to this activity.
        messageListView.setPullLoadEnable(false);
        messageListView.setXListViewListener(this);

        backButton.setOnClickListener(this);
        countText.setOnClickListener(this);
        messageText.setOnClickListener(this);

        inputEdit.isFocused();

        addVideoView = findViewById(R.id.ll_add_video);
        addVideoView.setOnClickListener(this);

        addRecordVoiceTipText = (TextView) findViewById(R.id.tv_add_record_voice_tip);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly one of the send button and the more icon is visible. Send shows only for
                // non-empty text that StringUtil.isValidInput accepts.
                if (s != null && s.length() > 0 && StringUtil.isValidInput(s)) {
                    voiceIcon.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                    voiceIcon.setVisibility(View.VISIBLE);
                }
                messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                messageListView.setStackFromBottom(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides the chat type panel, both before and after the change.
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

        // The adapter keeps this list instance, so messages must be added to messageItems itself
        // rather than to a replacement list.
        messageItems = new ArrayList<>();
        // The adapter is created and attached only once; a repeated call keeps the first adapter.
        if (ChatActivity.this.messageAdapter == null) {
            ChatActivity.this.messageAdapter = new ChatMessageAdapter(messageItems, ChatActivity.this);
            messageListView.setAdapter(ChatActivity.this.messageAdapter);
        }
    }

    /**
     * 判断支付状态
     */
    private void checkPayStatus(Consultation consultation) {
        if (consultation != null) {
            ConsultationEngine.getInstance().queryConsultation(consultation.getConsultationId(), new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    Consultation response = (Consultation) object;
                    if (response != null) {
                        // Status "1" leads to fetching a payment QR code. Status "2" shows the
                        // paid toast and refreshes. Any other value is only logged.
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
        ConsultationEngine.getInstance().getPayQrCode(consultation, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // The callback result is taken as the QR text to encode.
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
        // image and the consultation captured by its listeners. After showQrPopup has replaced
        // payPopup, this branch is skipped and that popup is shown instead.
        if (payPopup == null) {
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
            // Encoded as a 480 x 480 pixel QR bitmap.
            qrImageView.setImageBitmap(QrCodeUtil.createQrCode(response, 480, 480));
            payPopup = new CustomPopupWindow.Builder(this).setContentView(paymentView).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.AnimUp).setBackgroundAlpha(0.8f).setOutsideTouchable(true).build();
        }
        showPayPopup();
    }

    /**
     * 展示在线观看直播二维码弹窗
     */
    private void showLiveQrPopup() {
        if (consultation != null) {
            // Built once, so the QR keeps the consultation id from the first call even if the
            // consultation changes.
            if (clickListener == null) {
                View dialog = LayoutInflater.from(this).inflate(R.layout.popup_window_live_qr, null, false);
                View levelImageView = dialog.findViewById(R.id.iv_live_back);
                levelImageView.setOnClickListener(view -> dismissLiveQrPopup());
                ImageView imageView = dialog.findViewById(R.id.iv_live_qr_code);
                imageView.setImageBitmap(QrCodeUtil.createQrCode("http://play.consult.example/LivePlay/livePlay.html?consultationId=" + consultation.getConsultationId(), 480, 480));
                clickListener = new CustomPopupWindow.Builder(this).setContentView(dialog).setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.AnimUp).setBackgroundAlpha(0.8f).setOutsideTouchable(true).build();
            }
            if (!clickListener.isShowing()) {
                // The anchor only supplies the window token. Gravity.CENTER with zero offsets
                // centres the popup on screen.
                clickListener.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * 关闭直播二维码
     */
    private void dismissLiveQrPopup() {
        if (clickListener != null && clickListener.isShowing()) {
            clickListener.dismiss();
        }
    }

    /**
     * 获取小程序二维码
     */
    private void fetchMiniProgramQr(String userId, Consultation consultation) {
        // The loading dialog is closed in the non-OK branch below, or in showQrPopup after the
        // image is set.
        DialogUtil.showLoading(this);
        String url = "https://app.consult.example/v1/smallProgram/getwxacodeunlimit?appId=YOUR_WECHAT_APP_ID&scene=" + consultation.getConsultationId() + "&page=pages/applicationForm/applicationForm";
        HttpManager.getInstance().request(url, s -> {
            ResponseMessage message = JsonUtil.fromJson(s, new TypeToken<ResponseMessage<Object>>() {
            }.getType());
            // Only code "OK" with message "success" counts as a result. The data is then a JSON
            // number array that Gson turns into the image bytes.
            if (message.getCode().equals("OK") && message.getMessage().equals("success")) {
                LogUtil.log(message.getData().toString());
                String data = (String) message.getData();
                try {
                    byte[] bytes = new Gson().fromJson(data, new TypeToken<byte[]>() {
                    }.getType());
                    showQrPopup(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtil.dismissLoading();
                LogUtil.log(message.getMessage());
            }
        }, LogUtil::logError);
    }

    /**
     * 展示二维码
     */
    private void showQrPopup(byte[] bytes) {
        View paymentView = LayoutInflater.from(this).inflate(R.layout.qr_code_popup_window, null);
        LinearLayout backLayout = paymentView.findViewById(R.id.ll_pay_qr);
        ImageView backView = paymentView.findViewById(R.id.iv_back);
        backLayout.setOnClickListener(v -> dismissPayPopupAndRefresh(consultation));
        backView.setOnClickListener(v -> dismissPayPopupAndRefresh(consultation));
        ImageView qrImageView = paymentView.findViewById(R.id.iv_qr_code);
        qrImageView.setImageBitmap(decodeBitmap(bytes));
        // Overwrites payPopup, so showPayPopup and dismissPayPopupAndRefresh now act on this QR
        // popup.
        payPopup = new CustomPopupWindow.Builder(this).setContentView(paymentView).setAnimationStyle(R.style.AnimUp).setBackgroundAlpha(0.8f).setOutsideTouchable(true).build();
        DialogUtil.dismissLoading();
        showPayPopup();
    }

    /**
     * 二维码转图片
     */
    public static Bitmap decodeBitmap(byte[] data) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, a sixteenth of the pixels. For example,
        // 1280 x 1280 bytes of image become a 320 x 320 bitmap.
        bitmapOptions.inSampleSize = 4;
        InputStream bitmapBuffer = new ByteArrayInputStream(data);
        // BitmapFactory returns null for bytes it cannot decode, so callers may receive null.
        Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeStream(bitmapBuffer, null, bitmapOptions)).get();
        if (bitmapBuffer != null) {
            try {
                bitmapBuffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private void onPayLater(Consultation currentConsultation) {
        dismissPayPopupAndRefresh(currentConsultation);
    }

    private void onAlreadyPaid(Consultation currentConsultation) {
        dismissPayPopupAndRefresh(currentConsultation);
    }

    private void showPayPopup() {
        // isVisible is set only here. It lets a later PaymentResultEvent close the popup and
        // refresh.
        if (payPopup != null && !payPopup.isShowing()) {
            // menuLayout only serves as the window anchor; the popup is centred.
            payPopup.showAtLocation(menuLayout, Gravity.CENTER, 0, 0);
            isVisible = true;
        }
    }

    /**
     * Closing is followed by a fresh query whatever the pay status, so the screen reflects the
     * server state after pay, pay-later or back. The queried result is passed on as returned.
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
     * Delivered on the main thread, so views may be touched directly. It uses the consultation
     * field current at delivery time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaymentResultEvent event) {
        if (isVisible) {
            dismissPayPopupAndRefresh(consultation);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BatteryLevelEvent event) {
        if (event == null) {
            LogUtil.log("event == null");
            return;
        }
        Object obj = event.getValue();
        // Only Integer values are shown; other types are ignored. For example, 85 becomes "85%"
        // and the battery view is set to 85.
        if (obj instanceof Integer) {
            int b = (int) obj;
            ViewUtils.setText(batteryText, (Object) (b + "%"));
            if (batteryView != null) batteryView.setPower(b);
        }
    }

    /**
     * 会议闹钟提示
     */
    private void updateAlarmClock(MessageItem item) {
        if (item == null) return;
        if (alarmClockLayout == null) return;
        // Only items from the current session are handled. The item's session id is dereferenced,
        // so it must be non-null.
        if (!item.getSessionId().equals(sessionId)) return;
        // Only message type 12 carries the appointment clock.
        if (item.getMsgType() == 12) {
            AppointmentTimeBean bean = JsonUtil.parseObject(item.getRecordMessage(), AppointmentTimeBean.class);
            // An unparseable record hides the clock. A record missing its date or consultation id
            // leaves the current visibility unchanged.
            if (bean == null) {
                alarmClockLayout.setVisibility(View.GONE);
            } else {
                if (StringUtil.isEmpty(bean.getDateClock()) || StringUtil.isEmpty(bean.getConsultationId())) {
                    return;
                }
                alarmClockLayout.setVisibility(View.VISIBLE);
                TextView alarmDateText = alarmClockLayout.findViewById(R.id.tv_consultation_alarm_clock_date);
                TextView alarmTimeText = alarmClockLayout.findViewById(R.id.tv_consultation_alarm_clock_time);
                // The font is loaded from assets on every call and applies only to the time text.
                Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/digifaw.ttf");
                alarmTimeText.setTypeface(fontFace);
                // dateClock is a numeric string. The same long value feeds both the date text and
                // the time text.
                ViewUtils.setText(alarmDateText, (Object) DateUtil.formatDate(StringUtil.toLong(bean.getDateClock()).longValue()));
                ViewUtils.setText(alarmTimeText, (Object) DateUtil.formatTime(StringUtil.toLong(bean.getDateClock()).longValue()));
            }
        }
    }

    private void updateTabIndicator(int tabPosition) {
        // Position 1 shows the left underline and position 2 the right one; any other value leaves
        // both as they are.
        if (tabPosition == 1) {
            leftBlueLineText.setVisibility(View.VISIBLE);
            memberCountText.setVisibility(View.GONE);
        } else if (tabPosition == 2) {
            leftBlueLineText.setVisibility(View.GONE);
            memberCountText.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Runs a live audio and video call screen driven by the shared ILiveRoomManager2 instance.
 * onCreate reads the call role to pick a layout and wire the controls, binds the video root view,
 * and registers a receiver that closes an unanswered one-to-one call. Each toggle button keeps its
 * on/off state in its view tag, which the toggles, the minimize handler and onResume read and
 * flip. When the screen pauses without finishing, a FloatTimer shows a floating window with the
 * elapsed call time, and clicking that window reopens this activity. finish quits the room, while
 * back only sends the task to the background.
 */
package com.elviro.annetconsultation.activity.ilvlive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.ui.ViewUtils;
import com.elviro.annetconsultation.xml.LogUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.tencent.mixstream.ILiveRoomManager2;
import com.elviro.annetconsultation.view.FloatWindow;
import com.elviro.annetconsultation.wyyl.R;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.livesdk.ILVLiveManager;

import java.text.DecimalFormat;

/**
 * 视频聊天界面
 */
public class ILVLiveActivity extends MVPBaseActivity<ILVLiveView, Object> implements ILVLiveView {

    // 会诊成员名称
    private TextView[] memberNameViews = new TextView[4];
    // 视屏窗口
    private AVRootView rootView;
    // 静音 按钮
    private Button muteButton;
    // 免提 按钮
    private Button handfreeButton;
    // 相机 按钮
    private Button cameraButton;
    // 切换相机 按钮
    private Button switchCameraButton;
    // 挂断 按钮
    private Button hangupButton;
    // 直播状态 文本框
    private TextView statusText;
    // 最小化 按钮
    private Button minimizeVoiceButton;
    // 通话房间管理器
    private ILiveRoomManager2 liveManager;
    // 浮动窗口计时
    private FloatTimer floatTimer;
    private ImageView userFaceView;
    private TextView userNameView;
    private TextView waitAnswerView;
    /**
     * Shown while a one-to-one call is still waiting for an answer; the refuse receiver checks it,
     * and the member listener hides it.
     */
    private RelativeLayout waitAnswerLayout;
    // 对方拒绝: ends a one-to-one call that nobody has answered yet
    private final BroadcastReceiver refuseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refusal only closes the screen for role 1 while the waiting panel is still
            // visible, so it is ignored once the call has been answered.
            if (liveManager.getRole() == 1 && waitAnswerLayout.getVisibility() == View.VISIBLE) {
                finish();
            }
        }
    };


    /**
     * 启动通话页面
     */
    public static void launch() {
        // Starts from the application context, so NEW_TASK is needed; REORDER_TO_FRONT brings an
        // existing instance forward rather than stacking a second one.
        Intent linkIntent = new Intent(CCPApplication.initPatchListener(), ILVLiveActivity.class);
        linkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CCPApplication.initPatchListener().startActivity(linkIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // These flags are added before super.onCreate so an incoming call can wake the screen,
        // show over the lock screen and keep the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // This must be assigned before setContentView and initViews, because both read the role
        // from it.
        liveManager = ILiveRoomManager2.getInstance();
        if(liveManager.getRole() == 1)
            setContentView(R.layout.activity_ilv_live_c2c);
        else
            setContentView(R.layout.activity_ilv_live_group);
        initViews();
        // Comes after initViews, which is where rootView is assigned.
        liveManager.setVideoView(rootView);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(refuseReceiver, new IntentFilter("com.tencent.avsdk.AV_ACTIVITY_FINISH"));
        // 初始化计时窗口
        floatTimer = new FloatTimer(this);
        if (liveManager.isInMeeting()) {
            // The status callback is moved onto the UI thread before it touches the text view.
            // Statuses 2 and 4 both show the stopped text, and any other value leaves the text
            // unchanged.
            liveManager.dispatchSessionEvent(status -> runOnUiThread(() -> {
                switch (status) {
                    case 1:
                        statusText.setText("直播中");
                        break;
                    case 2:
                        statusText.setText("已停止直播");
                        break;
                    case 3:
                        statusText.setText("直播请求中");
                        break;
                    case 4:
                        statusText.setText("已停止直播");
                        break;
                    default:
                        break;
                }
            }));
            // Clicking the status text pauses the session.
            statusText.setOnClickListener(v -> {
                liveManager.pauseSession();
            });
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        rootView = (AVRootView) findViewById(R.id.av_root_view);
        rootView.initView();
        rootView.initVideoGroup();
        // Group layouts bind the local user's id into the root view straight away; the one-to-one
        // layout skips this.
        if (liveManager.getRole() != 1)
            rootView.bindIdAndView(3, 1, ILiveLoginManager.getInstance().getMyUserId());

        muteButton = (Button) findViewById(R.id.qav_bottombar_mute);
        // Every toggle tag starts as true, meaning on. A click flips it: for example, true becomes
        // false, the off icon is shown and the device feature is disabled.
        muteButton.setTag(true);
        muteButton.setOnClickListener((v) -> toggleMic());
        handfreeButton = (Button) findViewById(R.id.qav_bottombar_handfree);
        handfreeButton.setTag(true);
        handfreeButton.setOnClickListener((v) -> toggleSpeaker());
        cameraButton = (Button) findViewById(R.id.qav_bottombar_camera);
        cameraButton.setTag(true);
        cameraButton.setOnClickListener((v) -> toggleCamera());
        switchCameraButton = (Button) findViewById(R.id.qav_bottombar_switchcamera);
        switchCameraButton.setTag(true);
        switchCameraButton.setOnClickListener((v) -> switchCamera());
        hangupButton = (Button) findViewById(R.id.qav_bottombar_hangup);
        // Hanging up goes through the overridden finish, which quits the room.
        hangupButton.setOnClickListener((v) -> finish());

        statusText = (TextView) findViewById(R.id.tv_is_consuitation);
        minimizeVoiceButton = (Button) findViewById(R.id.qav_bottombar_minimize_voice_off);
        // Role 3 opens the consultation main screen in mode 1 with the current consultation. Other
        // roles turn the camera off if it is on, then background the task; onResume sees the false
        // tag and turns the camera back on. floatTimer is null only after onDestroy.
        minimizeVoiceButton.setOnClickListener(v -> {
            if (floatTimer != null) {
                if (liveManager.getRole() == 3) {
                    Intent intent = new Intent(this, ConsultationMedicalMainActivity.class);
                    intent.putExtra("consultationMode", 1);
                    intent.putExtra("consultation", liveManager.getConsultation());
                    startActivity(intent);
                } else {
                    if ((Boolean) cameraButton.getTag()) {
                        toggleCamera();
                    }
                    moveTaskToBack(true);
                }
            }
        });

        userFaceView = (ImageView) findViewById(R.id.iv_user_face);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        waitAnswerView = (TextView) findViewById(R.id.tv_wait_answer);
        waitAnswerLayout = (RelativeLayout) findViewById(R.id.rl_wait_answer);

        /** 显示单人通讯界面 */
        if (liveManager.getRole() == 1) {
            // 加载会诊人头像
            ViewUtils.loadImage(liveManager.getGroupId(), userFaceView, R.drawable.annet_chat_male);
            ViewUtils.setText(userNameView, liveManager.getMeetingKey());
            // Any changed member other than the local user counts as an answer: the waiting panel
            // is hidden and the function bar is shown.
            liveManager.setMemStatusListener((identifier, modifyList) -> {
                for (String s : modifyList) {
                    if (!s.equals(ILiveLoginManager.getInstance().getMyUserId())) {
                        waitAnswerLayout.setVisibility(View.GONE);
                        findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
                    }
                }
                return false;
            });
        }
        /** 显示仅语音接口 */
        if (liveManager.getRole() == 2) {
            minimizeVoiceButton.setText("仅语音");
            statusText.setVisibility(View.INVISIBLE);
        }
        /** 多人会诊 */
        if (liveManager.getRole() == 3) {
            memberNameViews[0] = (TextView) findViewById(R.id.tv_text_0);
            memberNameViews[1] = (TextView) findViewById(R.id.tv_text_1);
            memberNameViews[2] = (TextView) findViewById(R.id.tv_text_2);
            memberNameViews[3] = (TextView) findViewById(R.id.tv_text_3);
            liveManager.setMemStatusListener((id, l) -> {
                // Names are refreshed 500 ms after each member change, not at once.
                rootView.postDelayed(this::refreshMemberNames, 500);
                return false;
            });
        }
    }

    /**
     * 刷新 会诊成员名称
     */
    private void refreshMemberNames() {
        // Walks at most four video slots and stops at the first null view, so labels after that
        // slot keep their old text.
        for (int i = 0; i < 4; i++) {
            AVVideoView view = rootView.getViewByIndex(i);
            if (view == null)
                break;
            String identifier = view.getIdentifier();
            if (StringUtil.isEmpty(identifier))
                memberNameViews[i].setText("");
            else
                setMemberName(identifier, i);
        }
    }

    /**
     * 根据 会诊成员ID   设置会诊成员的名称
     *
     * @param uid 会诊成员ID
     * @param i   会诊成员的位置
     */
    public void setMemberName(String uid, int i) {
        // Stays empty when the id is blank, there is no consultation, or nothing matches.
        String info = "";
        if (!StringUtil.isEmpty(uid)) {
            Consultation consultation = ILiveRoomManager2.getInstance().getConsultation();
            if (consultation != null) {
                for (ConsultationMember consultationMember : consultation.getMembers()) {
                    // Keeps the last member whose id matches, formatted as org, two spaces, then
                    // name.
                    info = consultationMember.getUserId().equals(uid) ?
                            (consultationMember.getOrgName() + "  " + consultationMember.getName()) : info;
                    // An id equal to the consultation owner's id takes the owner's org and name
                    // instead. This check sits inside the loop, so it only applies when the member
                    // list is non-empty.
                    if (consultation.getUserId().equals(uid)) {
                        info = consultation.getOrgName() + "  " + consultation.getName();
                    }
                }
            }
        }
        memberNameViews[i].setText(info);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ILVLiveManager.getInstance().onPause();
        // Skips the floating clock when the screen is closing, for example after a hang-up.
        if (!isFinishing()) {
            // 显示 通话时间窗口
            floatTimer.showFloat();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ILVLiveManager.getInstance().onResume();
        // floatTimer is null only after onDestroy. A camera tag of false turns the camera back on
        // here, including when the user switched it off by hand before leaving.
        if (floatTimer != null) {
            // 隐藏 通话时间窗口
            floatTimer.hideFloat();
            if(!(boolean)cameraButton.getTag()){
                toggleCamera();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (floatTimer != null) {
            // 隐藏 通话时间窗口
            floatTimer.hideFloat();
            // Cleared so that later onResume calls skip the timer.
            floatTimer = null;
        }
        // Only disables a camera when the active id is not -1.
        if (-1 != ILiveRoomManager.getInstance().getActiveCameraId()) {
            ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getActiveCameraId(), false);        }
        ILVLiveManager.getInstance().onDestory();
        unregisterReceiver(refuseReceiver);
        super.onDestroy();
    }

    private void toggleSpeaker() {
        // The new state is the inverse of the tag. The icon, the tag and the speaker are then
        // updated together, so they stay in step.
        boolean enable = !((boolean) (handfreeButton.getTag()));
        Drawable drawable = enable ? getResources().getDrawable(R.drawable.annet_vedio_speaker_on)
                : getResources().getDrawable(R.drawable.annet_vedio_speaker_off);
        handfreeButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        handfreeButton.setTag(enable);
        ILiveRoomManager.getInstance().enableSpeaker(enable);
    }

    private void toggleMic() {
        boolean enable = !((boolean) (muteButton.getTag()));
        Drawable drawable = enable ? getResources().getDrawable(R.drawable.annet_vedio_mic_on)
                : getResources().getDrawable(R.drawable.annet_vedio_mic_off);
        muteButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        muteButton.setTag(enable);
        ILiveRoomManager.getInstance().enableMic(enable);
    }

    private void toggleCamera() {
        boolean enable = !((boolean) (cameraButton.getTag()));
        Drawable drawable = enable ? getResources().getDrawable(R.drawable.annet_vedio_camera_on)
                : getResources().getDrawable(R.drawable.annet_vedio_camera_off);
        cameraButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        cameraButton.setTag(enable);
        // This uses getCurCameraId, while onDestroy and switchCamera use getActiveCameraId.
        ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), enable);
    }

    private void switchCamera() {
        if (-1 != ILiveRoomManager.getInstance().getActiveCameraId()) {
            // 1 minus the id flips between 0 and 1, so an active camera 0 switches to 1; with no
            // active camera (-1) it picks 0.
            ILiveRoomManager.getInstance().switchCamera(1 - ILiveRoomManager.getInstance().getActiveCameraId());
        } else {
            ILiveRoomManager.getInstance().switchCamera(0);
        }
    }

    @Override
    public void finish() {
        // Quits the room before closing. Every exit path goes through this, including hang-up and
        // a refusal.
        if (liveManager != null) {
            liveManager.quitRoom();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the call running and only backgrounds the task.
        moveTaskToBack(true);
    }

    /**
     * 通话时间计时
     */
    private static class FloatTimer {

        /**
         * Set once in the constructor; every displayed time is measured from it.
         */
        private long startTime;
        private TextView timeView;
        private FloatWindow floatWindow;
        /**
         * A single Runnable instance, so removeCallbacks can cancel the pending tick.
         */
        private final Runnable tick = this::startTimer;

        FloatTimer(Activity context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View floatView = inflater.inflate(R.layout.float_view, null);
            floatWindow = new FloatWindow(CCPApplication.initPatchListener());
            timeView = (TextView) floatView.findViewById(R.id.tv_float_time);
            startTime = System.currentTimeMillis();
            // Runs once here, but it reposts only if the window is already showing.
            startTimer();
            floatWindow.setView(floatView);
            // A click reopens the call screen with the same flags as launch.
            floatWindow.setOnClickListener(v -> {
                Intent intent = new Intent(CCPApplication.initPatchListener(), ILVLiveActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                CCPApplication.initPatchListener().startActivity(intent);
                LogUtil.log("重新启动活动");
            });
        }

        private void startTimer() {
            updateTime();
            // This reschedules itself every 1000 ms while the window shows; hideFloat stops it.
            timeView.removeCallbacks(tick);
            // Removing the tick before posting it again keeps only one tick pending.
            if (floatWindow.isShowing())
                timeView.postDelayed(tick, 1000);
        }

        /**
         * 更新视频聊天的时间
         */
        private void updateTime() {
            if (timeView != null && floatWindow.isShowing()) {
                // Whole seconds elapsed. For example, 3725 s gives 3725/3600 = 1, (125)/60 = 2 and
                // 3725%60 = 5, shown as 01:02:05.
                int during = (int) ((System.currentTimeMillis() - startTime) / 1000);
                String h = new DecimalFormat("00").format(during / 3600);
                String m = new DecimalFormat("00").format((during % 3600) / 60);
                String s = new DecimalFormat("00").format(during % 60);
                timeView.setText(h + ":" + m + ":" + s);
            }
        }

        private void showFloat() {
            // The guard stops a second show from starting an extra tick loop.
            if (!floatWindow.isShowing()) {
                floatWindow.show();
                startTimer();
            }
        }

        private void hideFloat() {
            if (floatWindow != null && floatWindow.isShowing()) {
                floatWindow.hide();
                // Removing the tick ends the one-second repost loop.
                timeView.removeCallbacks(tick);
            }
        }
    }
}

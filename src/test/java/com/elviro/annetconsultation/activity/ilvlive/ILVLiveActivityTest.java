/*
 * Robolectric tests for the live-call screen ILVLiveActivity and the ways into it: creating or
 * joining a room through the shared ILiveRoomManager2 singleton, a call message tapped in the
 * chat, and a VPN success event. Most tests first set the room and role on the manager. They then
 * call createAndOpen, which creates the room and builds the activity from the intent that the
 * success callback started. Tests drive the screen by clicking views and advance the paused main
 * looper with idle or idleFor, so posted callbacks and UI updates run. Room state outlives a
 * single test, so setUp takes a fresh room number and tearDown quits the room.
 */
package com.elviro.annetconsultation.activity.ilvlive;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.av.activity.ReinviteActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.engine.vpn.VpnManager;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.elviro.annetconsultation.tencent.ImLoginManager;
import com.elviro.annetconsultation.tencent.ImState;
import com.elviro.annetconsultation.tencent.mixstream.ILiveRoomManager2;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.livesdk.ILVLiveManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ILVLiveActivityTest {
    /**
     * Static, so the counter survives JUnit creating a new instance for each test. Each test gets
     * a distinct room, because creating a room that already exists fails with error 10021.
     */
    private static int nextRoom = 1000;

    private final ILiveRoomManager2 manager = ILiveRoomManager2.getInstance();
    /**
     * Log of callback outcomes in arrival order, "ok" or "error <code>". The login in setUp lands
     * at index 0, so a test's own calls start at index 1.
     */
    private final List<String> results = new ArrayList<>();
    private int room;

    /**
     * Shared by the login and by the room calls whose outcome a test reads back through results.
     */
    private final ILiveCallBack callback = new ILiveCallBack() {
        @Override
        public void onSuccess(Object data) {
            results.add("ok");
        }

        @Override
        public void onError(String module, int errCode, String errMsg) {
            results.add("error " + errCode);
        }
    };

    @Before
    public void setUp() {
        room = nextRoom++;
        // Every test starts logged in as "me"; this outcome becomes results[0].
        ILiveLoginManager.getInstance().iLiveLogin("me", "sig", callback);
    }

    @After
    public void tearDown() {
        // Leaves the room so the next test does not start inside it; idle then runs whatever the
        // quit posted before the next test begins.
        manager.quitRoom();
        idle();
    }

    private static void idle() {
        // Runs the tasks due now on the paused main looper, which is how SDK callbacks and UI
        // updates get delivered here. Tasks delayed into the future stay queued, which is why
        // idleFor is used where a delay matters.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Consultation consultation(int inSameScreen) {
        // Lenient JSON with single quotes and unquoted keys. u0 is both the consultation's userId
        // and its first member, and the top-level name 王医生 differs from that member's name 王;
        // membersJoiningAndLeavingUpdateTheNames relies on this. inSameScreen goes straight into
        // the JSON.
        return JsonUtil.fromJson("{consultationId:'C1',userId:'u0',orgName:'甲院',name:'王医生',inSameScreen:"
                + inSameScreen + ",members:[{userId:'u0',orgName:'甲院',name:'王'},"
                + "{userId:'u1',orgName:'乙院',name:'李医生'}]}", Consultation.class);
    }

    /** Creates the room as the chat does, opens the screen the chat launches, and returns it. */
    private ActivityController<ILVLiveActivity> createAndOpen() {
        // The launch happens only in the success callback; on error nothing is started.
        manager.createRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ILVLiveActivity.launch();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        // Delivers createRoom's callback, which starts the activity.
        idle();
        Application app = RuntimeEnvironment.getApplication();
        // launch takes no context, so the intent is read from the application's record of started
        // activities.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ILVLiveActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start, resume and the other startup steps with the launched intent,
        // so the screen sees the same extras as a real launch.
        return Robolectric.buildActivity(ILVLiveActivity.class, started).setup();
    }

    private static String text(ILVLiveActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void createRoomOpensTheLayoutOfEachRole() {
        // Role 1 is a one-to-one call to the named user. Until a peer joins, the waiting panel
        // shows and the function bar stays hidden.
        manager.setRoomInfo(room, 1, "", "张医生");
        ILVLiveActivity c2c = createAndOpen().get();
        assertEquals("张医生", text(c2c, R.id.tv_user_name));
        assertEquals(View.VISIBLE, c2c.findViewById(R.id.rl_wait_answer).getVisibility());
        assertEquals(View.GONE, c2c.findViewById(R.id.ll_function).getVisibility());
        // Hanging up quits the room, which lets the same room number be created again for the next
        // role.
        c2c.findViewById(R.id.qav_bottombar_hangup).performClick();
        idle();

        // Role 2 shows the voice-only label and hides the live-stream button.
        manager.setRoomAndRole(room, 2);
        ILVLiveActivity voice = createAndOpen().get();
        assertEquals("仅语音", text(voice, R.id.qav_bottombar_minimize_voice_off));
        assertEquals(View.INVISIBLE, voice.findViewById(R.id.tv_is_consuitation).getVisibility());
        voice.findViewById(R.id.qav_bottombar_hangup).performClick();
        idle();

        // Role 3 is a consultation: the member name slots and the live-stream button are visible.
        manager.setConsultation(room, false, 3, consultation(0));
        ILVLiveActivity group = createAndOpen().get();
        assertEquals(View.VISIBLE, group.findViewById(R.id.tv_text_0).getVisibility());
        assertEquals(View.VISIBLE, group.findViewById(R.id.tv_is_consuitation).getVisibility());
    }

    @Test
    public void creatingAnExistingRoomFailsAndJoiningItTurnsCameraAndMicOn() {
        manager.setRoomAndRole(room, 2);
        // Two creates of the same room: the first succeeds and the second reports 10021. Login
        // sits at index 0, so these two are at indexes 1 and 2.
        manager.createRoom(callback);
        manager.createRoom(callback);
        idle();
        assertEquals("[ok, error 10021]", results.subList(1, 3).toString());
        // Turns camera 0 off, so the join below has to turn it back on.
        ILiveRoomManager.getInstance().enableCamera(0, false);

        manager.joinRoom(callback);
        idle();
        assertEquals("ok", results.get(3));
        // Camera id 0 active means the join turned the camera on again; elsewhere these tests read
        // -1 as no camera on.
        assertEquals(0, ILiveRoomManager.getInstance().getActiveCameraId());
    }

    @Test
    public void bottomBarSwitchesCameraMicAndSpeaker() {
        manager.setRoomAndRole(room, 2);
        manager.joinRoom(callback);
        idle();
        // Built without an intent: the screen works from the room already joined on the singleton.
        ILVLiveActivity activity = Robolectric.buildActivity(ILVLiveActivity.class).setup().get();
        ILiveRoomManager devices = ILiveRoomManager.getInstance();

        // Switching moves from camera 0 to camera 1. The camera button then turns it off (-1) and
        // back on, and it comes back as camera 1, not the default 0.
        activity.findViewById(R.id.qav_bottombar_switchcamera).performClick();
        assertEquals(1, devices.getActiveCameraId());
        activity.findViewById(R.id.qav_bottombar_camera).performClick();
        assertEquals(-1, devices.getActiveCameraId());
        activity.findViewById(R.id.qav_bottombar_camera).performClick();
        assertEquals(1, devices.getActiveCameraId());

        // These buttons hold their state as a Boolean tag that flips on each click: false after
        // the first click, true after the second.
        Button mute = activity.findViewById(R.id.qav_bottombar_mute);
        Button speaker = activity.findViewById(R.id.qav_bottombar_handfree);
        mute.performClick();
        speaker.performClick();
        assertEquals(false, mute.getTag());
        assertEquals(false, speaker.getTag());
        mute.performClick();
        assertEquals(true, mute.getTag());
    }

    @Test
    public void hangUpQuitsTheRoomStopsTheMixAndClearsSameScreen() {
        manager.setConsultation(room, true, 3, consultation(3));
        // The meeting state is turned on beforehand so that hang-up has a same-screen meeting to
        // clear.
        SameScreenServer.getInstance().setMeetingState(true);
        ILVLiveActivity activity = createAndOpen().get();
        // Starts the live mix, so the hang-up also has to stop it.
        activity.findViewById(R.id.tv_is_consuitation).performClick();
        idle();

        activity.findViewById(R.id.qav_bottombar_hangup).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("已停止直播", text(activity, R.id.tv_is_consuitation));
        assertNull(manager.getConsultation());
        // A false return from setMeetingState(false) is taken as the meeting having already been
        // turned off by the hang-up.
        assertFalse(SameScreenServer.getInstance().setMeetingState(false));
        assertEquals(-1, ILiveRoomManager.getInstance().getActiveCameraId());
        // Creating the same room number again succeeds, which shows the hang-up really quit the
        // room.
        manager.createRoom(callback);
        idle();
        assertEquals("ok", results.get(results.size() - 1));
    }

    @Test
    public void minimisingAConsultationOpensTheMedicalRecords() {
        manager.setConsultation(room, false, 3, consultation(0));
        ILVLiveActivity activity = createAndOpen().get();
        // For a consultation, minimise keeps the camera on. It opens the medical records in
        // consultationMode 1, with the consultation passed as a serializable extra.
        activity.findViewById(R.id.qav_bottombar_minimize_voice_off).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultationMedicalMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("consultationMode", 0));
        assertEquals("C1", ((Consultation) next.getSerializableExtra("consultation")).getConsultationId());
        assertEquals(0, ILiveRoomManager.getInstance().getActiveCameraId());
    }

    @Test
    public void minimisingACallTurnsTheCameraOffAndTheFloatWindowTimesIt() {
        manager.setRoomInfo(room, 1, "", "张医生");
        ActivityController<ILVLiveActivity> controller = createAndOpen();
        // For a one-to-one call, minimise turns the camera off.
        controller.get().findViewById(R.id.qav_bottombar_minimize_voice_off).performClick();
        assertEquals(-1, ILiveRoomManager.getInstance().getActiveCameraId());

        // Pausing the screen adds the floating window, which is taken as the last view the window
        // manager holds.
        controller.pause();
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        View floatView = windows.get(windows.size() - 1);
        TextView time = floatView.findViewById(R.id.tv_float_time);
        // Three seconds of looper time let the timer tick; the text then reads as an hh:mm:ss
        // duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // The timer ticks every second while the window shows.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);

        // Tapping the floating window brings the call screen back through a new start intent.
        // Resuming it removes the window and turns the camera on again.
        floatView.performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ILVLiveActivity.class.getName(), back.getComponent().getClassName());
        controller.resume();
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(floatView));
        assertEquals(0, ILiveRoomManager.getInstance().getActiveCameraId());
        // The timer stops with the window: no tick waits in the looper or in the detached view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // mRunQueue is View's private queue for posts made while the view is detached. Null or
        // empty means no tick is parked to run when the view is attached again.
        Object parked = ReflectionHelpers.getField(time, "mRunQueue");
        assertTrue(parked == null || (int) ReflectionHelpers.callInstanceMethod(parked, "size") == 0);
    }

    @Test
    public void membersJoiningAndLeavingUpdateTheNames() {
        manager.setConsultation(room, false, 3, consultation(0));
        ILVLiveActivity activity = createAndOpen().get();
        // u1 fills slot 0 with its org and name from the members list; u0 is the applicant and
        // goes to slot 1.
        ILVLiveManager.getInstance().memberIn("u1");
        ILVLiveManager.getInstance().memberIn("u0");
        // 600 ms of looper time lets the screen's delayed member update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("乙院  李医生", text(activity, R.id.tv_text_0));
        // The applicant shows under the consultation's own name.
        assertEquals("甲院  王医生", text(activity, R.id.tv_text_1));

        // When u1 leaves, its slot is emptied.
        ILVLiveManager.getInstance().memberOut("u1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", text(activity, R.id.tv_text_0));
    }

    @Test
    public void aCalleeJoiningShowsTheFunctionBar() {
        manager.setRoomInfo(room, 1, "", "张医生");
        ILVLiveActivity activity = createAndOpen().get();
        // Any member joining counts as the callee answering: the waiting panel hides and the
        // function bar shows.
        ILVLiveManager.getInstance().memberIn("peer");
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_wait_answer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_function).getVisibility());
    }

    @Test
    public void theMixStateShows() {
        manager.setConsultation(room, true, 3, consultation(0));
        ILVLiveActivity activity = createAndOpen().get();
        // Another member is in the room before the mix starts, so that member leaving can end it
        // later.
        ILVLiveManager.getInstance().memberIn("u1");
        idle();
        activity.findViewById(R.id.tv_is_consuitation).performClick();
        // The label changes to "requesting" at once; the success arrives only after the looper
        // runs.
        assertEquals("直播请求中", text(activity, R.id.tv_is_consuitation));
        idle();
        assertEquals("直播中", text(activity, R.id.tv_is_consuitation));

        // The mix ends when the last other member leaves.
        ILVLiveManager.getInstance().memberOut("u1");
        idle();
        assertEquals("已停止直播", text(activity, R.id.tv_is_consuitation));
    }

    /** Opens a one-to-one chat with the peer "王医生", signed in as "me" with IM connected. */
    private ActivityController<ChatActivity> openChat(String peer) throws IOException {
        AppTestSupport.server();
        SessionCache.setUserId("me");
        // Caches the peer's profile so the chat and the call screens resolve the peer to the name
        // 王医生.
        AppDataManager2.getInstance().getProfileCache().saveFriendInfo(new FriendsBaseInfoBean(peer, "王医生", "王医生", ""));
        ImLoginManager.getInstance().login();
        // waitFor polls until IM reports connected; the chat opens only after that.
        AppTestSupport.waitFor(() -> ImState.isConnected);
        return Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("sessionId", peer).putExtra("sessionType", 0)).setup();
    }

    @Test
    public void tappingACallMessageCallsThePeerAgainInItsRoom() throws IOException {
        // Peer and message id include the room, so each run's stored message and conversation stay
        // apart from earlier ones.
        String peer = "p" + room;
        MessageItem call = new MessageItem(9, System.currentTimeMillis(), "", "", true, 0, peer, 0);
        call.setMsgId("call" + room);
        call.setIdentify(peer);
        // The stored call message carries this room id in its AV payload and is marked valid; the
        // tap below calls back into that room.
        call.getAvMsg().setAvRoomId(String.valueOf(room)).setAvMsgIsValid(true);
        AppDataManager.getInstance().getChatMessageManager().saveMessage(call);
        ActivityController<ChatActivity> chat = openChat(peer);
        ListView list = chat.get().findViewById(R.id.prlv_chatting);
        // getView builds row 0 directly because the ListView is never laid out; tapping its info
        // text starts ReinviteActivity.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_custom_info).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The reinvite screen is built from the intent the tap started. After idle it has started
        // the call, set the meeting key to the peer's cached name, and finished itself.
        ReinviteActivity reinvite = Robolectric.buildActivity(ReinviteActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(ILVLiveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("王医生", manager.getMeetingKey());
        assertTrue(reinvite.isFinishing());
        TIMMessage invitation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getMessages().get(0);
        // The invitation is read as message 0 of the C2C conversation with the peer. Its element 1
        // is a custom element whose data is "video." followed by the room number.
        assertEquals("video." + room, new String(((TIMCustomElem) invitation.getElement(1)).getData()));
        // Destroys the chat so it stops receiving events in later tests.
        chat.pause().stop().destroy();
    }

    @Test
    public void aVpnSuccessStartsTheCallOfTheChatInFrontOnly() throws IOException {
        ActivityController<ChatActivity> chat = openChat("p" + room);
        chat.pause();
        // A paused chat ignores the VPN success event and stays open.
        EventBus.getDefault().post(new VpnManager(Boolean.TRUE));
        idle();
        assertFalse(chat.get().isFinishing());
        chat.resume();
        // Once the chat is resumed, the same event makes it start the call to its peer as role 1
        // and finish.
        EventBus.getDefault().post(new VpnManager(Boolean.TRUE));
        idle();
        assertTrue(chat.get().isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ILVLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("王医生", manager.getMeetingKey());
        assertEquals(1, manager.getRole());
        chat.pause().stop().destroy();
    }
}

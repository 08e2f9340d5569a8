/*
 * Drives IMMessageHandler by delivering messages with TIMManager.deliver, as a peer, a group or a
 * system account would, then checks the chat store, the MessageItemEvent posts collected in
 * announced, notifications, toasts, and the activities and services started on the application.
 * setUp starts the stub server, sets user 10001, saves two peers' base info, registers for events
 * and logs in, so the handler is listening before any test delivers. tearDown unregisters,
 * releases the handler and waits for its static executor to drain. Main-looper work is flushed
 * with idle; work on other threads is awaited with waitFor.
 */
package com.elviro.annetconsultation.tencent;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ConsultationInvitationActivity;
import com.elviro.annetconsultation.activity.networkfault.NetworkFaultActivity;
import com.elviro.annetconsultation.activity.systemmessage.SystemMessageActivity;
import com.elviro.annetconsultation.av.activity.CallInVedioLodingWindows;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.dao.GroupCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.engine.event.MessageItemEvent;
import com.elviro.annetconsultation.tencent.mixstream.ILiveRoomManager2;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.CacheStore;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMFileElem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMVideoElem;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.listener.ILiveEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import static com.elviro.annetconsultation.AppTestSupport.custom;
import static com.elviro.annetconsultation.AppTestSupport.message;
import static com.elviro.annetconsultation.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IMMessageHandlerTest {
    /**
     * PEER's messages arrive while the handler listens; OFFLINE_PEER's are delivered only while it
     * is released, to be picked up by a refresh.
     */
    private static final String PEER = "20001";
    private static final String OFFLINE_PEER = "20002";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Copy-on-write because events can be posted from the handler's pool threads while the test
     * thread reads the list.
     */
    private final List<MessageItem> announced = new CopyOnWriteArrayList<>();
    private ChatMessageManager store;
    private CCPApplication app;

    /**
     * With EventBus's default posting mode this runs on whichever thread posted the event.
     */
    @Subscribe
    public void onItem(MessageItemEvent event) {
        announced.add((MessageItem) event.getData());
    }

    @Before
    public void setUp() throws Exception {
        // Friends that earlier tests left in the IM stand-in are fetched from the server at login.
        AppTestSupport.server();
        app = CCPApplication.initPatchListener();
        // Registers the default notification sound with a 500 ms duration and no preparation
        // delay, so the shadow MediaPlayer can prepare it when a message rings.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        SessionCache.setUserId("10001");
        // Both peers get the same display name, which the notification title and the call window
        // text are checked against.
        for (String id : new String[]{PEER, OFFLINE_PEER}) {
            UserBaseInfoBean peer = new UserBaseInfoBean();
            peer.setUserId(id);
            peer.setName("王医生");
            AppDataManager2.getInstance().getFriendManager().saveUserBaseInfo(peer);
        }
        store = AppDataManager.getInstance().getChatMessageManager();
        EventBus.getDefault().register(this);
        // This first login starts listening; tests then log in again, or release, to check how
        // that changes.
        ImLoginManager.getInstance().login();
        idle();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        IMMessageHandler.getInstance().release();
        // Offline batches still running on the handler's pool would post into the next test.
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(IMMessageHandler.class, "executor");
        // The pool is read from the handler's private static executor field; waiting for no active
        // task and an empty queue means no batch is left running.
        AppTestSupport.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TIMImageElem image() throws Exception {
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(file("jpg").getPath());
        return elem;
    }

    private File file(String ext) throws Exception {
        // nanoTime keeps the names distinct within the folder, which the TemporaryFolder rule
        // deletes after each test.
        File file = folder.newFile("f" + System.nanoTime() + "." + ext);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private static TIMMessage fromPeer(String peer, TIMMessage message) {
        // Delivers into a one-to-one conversation whose id and sender are both the peer.
        TIMManager.getInstance().deliver(TIMConversationType.C2C, peer, peer, message);
        return message;
    }

    /**
     * Keyed by message type, so a later item of the same type replaces an earlier one; each type
     * checked below is sent once.
     */
    private Map<Integer, MessageItem> byType(String sessionId) {
        Map<Integer, MessageItem> items = new HashMap<>();
        for (MessageItem item : store.getMessages(sessionId)) {
            items.put(item.getMsgType(), item);
        }
        return items;
    }

    private boolean wasAnnounced(String msgId) {
        for (MessageItem item : announced) {
            if (msgId.equals(item.getMsgId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginListensOnceAndReleaseStops() {
        // A second login after setUp's must not add a second listener: one delivered message gives
        // exactly one announcement.
        ImLoginManager.getInstance().login();
        idle();
        assertTrue(ImState.isConnected);
        TIMMessage first = fromPeer(PEER, message(text("一")));
        idle();
        assertEquals(1, announced.size());
        assertEquals(first.getMsgId(), announced.get(0).getMsgId());

        // After release nothing handles deliveries, so the store still holds only the first
        // message.
        IMMessageHandler.getInstance().release();
        fromPeer(PEER, message(text("二")));
        idle();
        assertEquals(1, store.getMessages(PEER).size());
    }

    @Test
    public void peerMessagesAreStoredUnreadAndAnnounced() throws Exception {
        TIMSoundElem sound = new TIMSoundElem();
        sound.setData(new byte[]{4, 5});
        sound.setDuration(3);
        TIMVideoElem video = new TIMVideoElem();
        video.setVideoPath(file("mp4").getPath());
        video.setSnapshotPath(file("jpg").getPath());
        List<TIMMessage> sent = new ArrayList<>();
        for (TIMElem elem : new TIMElem[]{text("你好"), image(), sound, video}) {
            sent.add(fromPeer(PEER, message(elem)));
        }
        // Types used below: 1 text, 2 image, 3 voice, 14 video; the wait also covers the video
        // item's send state reaching 2 before its local file is checked.
        AppTestSupport.waitFor(() -> byType(PEER).size() == 4 && byType(PEER).get(14).getIsSuccessSend() == 2);

        Map<Integer, MessageItem> items = byType(PEER);
        assertEquals(4, store.getMessages(PEER).size());
        assertEquals("你好", items.get(1).getMessage());
        assertTrue(new File(items.get(2).getMessageLocal()).isFile());
        assertEquals(3, items.get(3).getVoiceTime());
        assertTrue(new File(items.get(14).getMessageLocal()).isFile());
        for (MessageItem item : items.values()) {
            // Every incoming item is marked as received and new, and carries the peer as its
            // identify.
            assertTrue(item.isComMeg() && item.isNew());
            assertEquals(PEER, item.getIdentify());
        }
        for (TIMMessage message : sent) {
            assertTrue(wasAnnounced(message.getMsgId()));
        }
        // The first notification is titled with the peer's saved name, and the vibrator was given
        // a pattern.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("王医生", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
        assertNotNull(shadowOf(app.getVibrator()).getPattern());
    }

    @Test
    public void customMessagesAreStoredByTag() throws Exception {
        // Each message is a custom tag element followed by its payload; the expected types are 4
        // for a shared record, 11 for a consultation, 12 for an appointment, and 2 for a
        // screenshot, stored like an image.
        fromPeer(PEER, message(custom(app.getString(R.string.share_record_code)), custom("{\"name\":\"张三\"}")));
        fromPeer(PEER, message(custom(app.getString(R.string.custom_record_code)), custom("{\"medicalId\":\"m1\"}")));
        fromPeer(PEER, message(custom(app.getString(R.string.medical_consult_code)), custom("{\"title\":\"t\"}")));
        fromPeer(PEER, message(custom(app.getString(R.string.appointment_time_code)), custom("{\"consultationId\":\"c1\"}")));
        fromPeer(PEER, message(custom(app.getString(R.string.screen_shot_code)), image()));
        // The MedicalRecord message has three elements; the item keeps r1 from the second as its
        // record id, the third as its record message, and type 6.
        fromPeer(PEER, message(custom("MedicalRecord"), custom("r1-p2-标题-10"), custom("正文")));
        AppTestSupport.waitFor(() -> store.getMessages(PEER).size() == 6);

        Map<Integer, MessageItem> items = byType(PEER);
        assertEquals("{\"name\":\"张三\"}", items.get(4).getRecordMessage());
        assertEquals("{\"title\":\"t\"}", items.get(11).getRecordMessage());
        assertEquals("{\"consultationId\":\"c1\"}", items.get(12).getRecordMessage());
        assertTrue(new File(items.get(2).getMessageLocal()).isFile());
        assertEquals(6, announced.size());
        MessageItem record = null;
        for (MessageItem item : store.getMessages(PEER)) {
            if ("r1".equals(item.getRecordId())) {
                record = item;
            }
        }
        assertEquals("正文", record.getRecordMessage());
        assertEquals(6, record.getMsgType());
    }

    @Test
    public void systemNoticeOpensFaultScreenAndIsListed() {
        // A SystemNotification from the system notice account opens NetworkFaultActivity, is
        // stored as type 13, and appears as the only row of SystemMessageActivity.
        String monitor = app.getString(R.string.system_notice_msg_code);
        fromPeer(monitor, message(custom("SystemNotification"), custom("{\"title\":\"网络故障\",\"context\":\"检修中\"}")));
        idle();

        Intent fault = shadowOf(app).getNextStartedActivity();
        assertEquals(NetworkFaultActivity.class.getName(), fault.getComponent().getClassName());
        assertEquals(13, store.getMessages(monitor).get(0).getMsgType());
        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.rv_system_message);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void callInvitationOpensCallWindowAndRefusalClosesIt() {
        // In the payload video.1234 the part after the dot is the room number; a video invitation
        // gives callType 0.
        fromPeer(PEER, message(custom("TencentVideoOrAudio"), custom("video.1234")));
        idle();

        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallInVedioLodingWindows.class.getName(), call.getComponent().getClassName());
        assertEquals("1234", call.getStringExtra("roomNum"));
        assertEquals("0", call.getStringExtra("callType"));
        assertEquals(PEER, call.getStringExtra("sessionId"));
        // The invitation is also stored as a type 9 item carrying the same room id.
        AppTestSupport.waitFor(() -> byType(PEER).containsKey(9));
        assertEquals("1234", byType(PEER).get(9).getAvMsg().getAvRoomId());

        ActivityController<CallInVedioLodingWindows> window =
                Robolectric.buildActivity(CallInVedioLodingWindows.class, call).setup();
        assertTrue(((TextView) window.get().findViewById(R.id.tv_call_in_info)).getText().toString().startsWith("王医生"));
        // A refusal for that same room finishes the open call window.
        fromPeer(PEER, message(custom("RefuseTencentVideoOrAudio"), custom("video.1234")));
        idle();
        assertTrue(window.get().isFinishing());
    }

    @Test
    public void aConsultationCallIsKeptWithItsSameScreenRoomAndPassword() {
        // Dot-split, this payload has five parts; the fourth and fifth are kept as the same-screen
        // room number and password.
        fromPeer(PEER, message(custom("ConsultationVideoOrAudio"), custom("video.1234.c1.5678.pw9")));
        AppTestSupport.waitFor(() -> byType(PEER).containsKey(9));
        assertEquals("5678", byType(PEER).get(9).getAvMsg().getSameScreenRoomNo());
        assertEquals("pw9", byType(PEER).get(9).getAvMsg().getSameScreenRoomPassWord());
    }

    @Test
    public void acceptedCallJoinsTheRoomAndADeclinedOneTellsThePeer() {
        int[] joined = new int[1];
        // Records the room id the SDK reports as joined.
        ILiveSDK.getInstance().addEventHandler(new ILiveEventHandler() {
            @Override
            public void onJoinRoomSuccess(int roomId, String groupId) {
                joined[0] = roomId;
            }
        });
        fromPeer(PEER, message(custom("TencentVideoOrAudio"), custom("video.4321")));
        idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        CallInVedioLodingWindows accepted = Robolectric.buildActivity(CallInVedioLodingWindows.class, call).setup().get();
        // Accepting joins room 4321, sets the meeting key to the peer's name, starts the live
        // screen and finishes the window; quitRoom then leaves the room so the decline below
        // starts with none.
        accepted.findViewById(R.id.btn_call_accept).performClick();
        idle();
        assertEquals(4321, joined[0]);
        assertEquals("王医生", ILiveRoomManager2.getInstance().getMeetingKey());
        assertEquals(com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(accepted.isFinishing());
        ILiveRoomManager2.getInstance().quitRoom();

        // The same intent is reused; declining sends the peer a refusal made of the tag and the
        // original payload as its last C2C message, and finishes the window.
        CallInVedioLodingWindows declined = Robolectric.buildActivity(CallInVedioLodingWindows.class, call).setup().get();
        declined.findViewById(R.id.btn_call_refuse).performClick();
        idle();
        List<TIMMessage> toPeer = TIMManager.getInstance().getConversation(TIMConversationType.C2C, PEER).getMessages();
        TIMMessage refusal = toPeer.get(toPeer.size() - 1);
        assertEquals("RefuseTencentVideoOrAudio", new String(((TIMCustomElem) refusal.getElement(0)).getData(), StandardCharsets.UTF_8));
        assertEquals("video.4321", new String(((TIMCustomElem) refusal.getElement(1)).getData(), StandardCharsets.UTF_8));
        assertTrue(declined.isFinishing());
    }

    @Test
    public void aRefusalEndsTheCallersUnansweredOneToOneCallButNoGroupCall() {
        Class<? extends Activity> callScreen = com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity.class;
        // With room 1234 set up as the caller's one-to-one call and the call screen open, a
        // refusal for it finishes the screen, and nothing is sent back after the refusal.
        ILiveRoomManager2.getInstance().setRoomInfo(1234, 1, "", "王医生");
        Activity waiting = Robolectric.buildActivity(callScreen).setup().get();
        TIMMessage refusal = fromPeer(PEER, message(custom("RefuseTencentVideoOrAudio"), custom("video.1234")));
        idle();
        assertTrue(waiting.isFinishing());
        List<TIMMessage> toPeer = TIMManager.getInstance().getConversation(TIMConversationType.C2C, PEER).getMessages();
        assertEquals(refusal, toPeer.get(toPeer.size() - 1));

        // After switching to room 1235 with the values for the group case, a refusal for that room
        // leaves the call screen open.
        ILiveRoomManager2.getInstance().setRoomAndRole(1235, 2);
        Activity group = Robolectric.buildActivity(callScreen).setup().get();
        fromPeer(PEER, message(custom("RefuseTencentVideoOrAudio"), custom("video.1235")));
        idle();
        assertFalse(group.isFinishing());
    }

    @Test
    public void inCallAnInvitationIsAnsweredBusyAndABusyReplyToasts() {
        // Only create is run; while that screen exists an invitation starts nothing and is
        // answered with video.busy as the second element of the last message to the peer.
        Robolectric.buildActivity(ILVLiveActivity.class).create();
        fromPeer(PEER, message(custom("TencentVideoOrAudio"), custom("video.1234")));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        List<TIMMessage> toPeer = TIMManager.getInstance().getConversation(TIMConversationType.C2C, PEER).getMessages();
        TIMCustomElem reply = (TIMCustomElem) toPeer.get(toPeer.size() - 1).getElement(1);
        assertEquals("video.busy", new String(reply.getData(), StandardCharsets.UTF_8));

        // A busy reply to the caller shows a toast that names the peer id.
        fromPeer(PEER, message(custom("ConsultationVideoOrAudio"), custom("video.busy")));
        idle();
        assertEquals(PEER + "正在忙,暂时不能进行会话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consultationTipsOpenTheInvitation() throws Exception {
        AppTestSupport.server();
        // A Consultation_Invitation tip in this group opens the invitation screen with a
        // Consultation whose session id is the group id; it arrives asynchronously, hence waitFor.
        TIMManager.getInstance().deliver(TIMConversationType.Group, "@TGS#c1$consultation$", "10002",
                message(custom("Consultation_Invitation.c1")));
        AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent invitation = shadowOf(app).getNextStartedActivity();
        assertEquals(ConsultationInvitationActivity.class.getName(), invitation.getComponent().getClassName());
        assertEquals("@TGS#c1$consultation$", ((Consultation) invitation.getSerializableExtra("consultation")).getSessionId());

        // For an accepted transfer, the third dot-separated field, a hospital name, starts the
        // descMsg extra of the screen that is opened.
        TIMCustomElem accept = custom("TransConsultation_Accept.t1.第二人民医院");
        TIMManager.getInstance().deliver(TIMConversationType.Group, "@TGS#t1$transconsultation$", "10002", message(accept));
        AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("第二人民医院" + app.getString(R.string.recived_your_request),
                shadowOf(app).getNextStartedActivity().getStringExtra("descMsg"));
    }

    @Test
    public void groupTipsRecacheTheGroup() {
        // The SDK is given group g1 with its name and no members; a ModifyGroupInfo tip for g1
        // makes the handler recache it, so GroupCache returns the name.
        TIMManager.getInstance().setGroup(new TIMGroupDetailInfo("g1", "病例讨论"), Collections.emptyList());
        TIMMessage tips = message(new TIMGroupTipsElem("g1", "病例讨论", "ModifyGroupInfo", null, Collections.emptyList()));
        TIMManager.getInstance().deliver(TIMConversationType.Group, "g1", PEER, tips);
        idle();
        GroupCache groups = AppDataManager.getInstance().getGroupCache();
        assertEquals("病例讨论", groups.getGroupName("g1"));
    }

    @Test
    public void criticalValuePushIsSavedAndAnnouncedAsRecentItem() {
        TIMFileElem file = new TIMFileElem();
        // Sent as a file element from the push account: one patient with one critical value,
        // expected in push_beans, announced under the AnnetPushCirticalValues session, and stored
        // as the top recent row with name and bed.
        file.setData(("<AnnetPush Type=\"0\" Count=\"1\" Index=\"0\"><Hospital CODE=\"H1\"><Patient Sno=\"S1\">"
                + "<Name>张三</Name><BedNo>12</BedNo><CriticalValues Title=\"血钾\" Time=\"10:00\"><Node k=\"K\">6.5</Node>"
                + "</CriticalValues></Patient></Hospital></AnnetPush>").getBytes(StandardCharsets.UTF_8));
        fromPeer(app.getString(R.string.annet_push_id), message(file));
        AppTestSupport.waitFor(() -> !announced.isEmpty());

        MessageItem recent = announced.get(0);
        assertEquals("AnnetPushCirticalValues", recent.getSessionId());
        assertEquals("张三 12床", recent.getMessage());
        assertEquals(1, ((List<?>) CacheStore.get("push_beans")).size());
        RecentItem row = AppDataManager.getInstance().getRecentItemStore().getRecentItems().get(0);
        assertEquals("张三 12床", row.getMessage());
    }

    @Test
    public void offlineMessagesAfterRefreshAreStoredWithoutRinging() throws Exception {
        AppTestSupport.server();
        TIMFriendshipManager.getInstance().addFriend("10002");
        // Released before delivering, so these become offline messages; the element-less message
        // comes first, yet the text is the first item stored.
        IMMessageHandler.getInstance().release();
        fromPeer(OFFLINE_PEER, new TIMMessage());
        fromPeer(OFFLINE_PEER, message(text("离线")));
        TIMMessage beforeLogin = fromPeer("10002", message(text("登录前")));
        // Services started earlier are drained so the next one seen is the refresh that login
        // starts.
        while (shadowOf(app).getNextStartedService() != null) {
            idle();
        }
        ImLoginManager.getInstance().login();
        idle();

        // Login starts IMIntentService; running its command by hand stores the offline text
        // without vibrating.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(IMIntentService.class.getName(), refresh.getComponent().getClassName());
        Robolectric.buildService(IMIntentService.class, refresh).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> !store.getMessages(OFFLINE_PEER).isEmpty());

        assertEquals("离线", store.getMessages(OFFLINE_PEER).get(0).getMessage());
        assertNull(shadowOf(app.getVibrator()).getPattern());

        // A friend's base info comes after the first refresh on a first login: the messages are read again then.
        AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // Running the second refresh stores the message sent before login by the friend added
        // above.
        Robolectric.buildService(IMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> store.hasMessage(beforeLogin.getMsgId()));
    }

    @Test
    public void aFriendsFirstPacsMessageIsKeptWithTheFriendsName() throws Exception {
        AppTestSupport.server();
        // The profile and friendship exist before login, so the friend's base info is saved, and
        // the first PACS message, type 8, carries the friend's name.
        TIMFriendshipManager.getInstance().setUserProfile(new TIMUserProfile("10002", "李医生", ""));
        TIMFriendshipManager.getInstance().addFriend("10002");
        ImLoginManager.getInstance().login();
        AppTestSupport.waitFor(() -> AppDataManager2.getInstance().getFriendManager().getUserBaseInfo("10002") != null);
        fromPeer("10002", message(custom(app.getString(R.string.wechat_pacs_info_code)), custom("http://pacs/s1")));
        AppTestSupport.waitFor(() -> byType("10002").containsKey(8));
        assertEquals("李医生", byType("10002").get(8).getMsgName());
    }

    @Test
    public void sendMessageItemReportsSuccessAndFailure() {
        List<MessageItem> updates = new CopyOnWriteArrayList<>();
        // Static callback; every item update the handler reports is collected.
        IMMessageHandler.setMessageItemCallback(updates::add);
        IMMessageHandler handler = IMMessageHandler.getInstance();
        TIMMessage msg = message(text("回复"));
        // Stored with send state 1 before sending; success should move it to 2.
        MessageItem item = new MessageItem(1, System.currentTimeMillis(), "回复", "", false, 0, PEER, 0);
        item.setMsgId(msg.getMsgId());
        item.setIsSuccessSend(1);
        store.saveMessage(item);

        handler.sendMessageItem(TIMManager.getInstance().getConversation(TIMConversationType.C2C, PEER), item, msg);
        AppTestSupport.waitFor(() -> !updates.isEmpty());
        assertEquals(2, store.getMessages(PEER).get(0).getIsSuccessSend());

        // With the connection flag cleared the send fails without any wait: a second update is
        // already there, the state is 0, and the item stays outgoing.
        ImState.isConnected = false;
        handler.sendMessageItem(TIMManager.getInstance().getConversation(TIMConversationType.C2C, PEER), item, message(text("x")));
        assertEquals(2, updates.size());
        assertEquals(0, store.getMessages(PEER).get(0).getIsSuccessSend());
        assertFalse(item.isComMeg());
        // Cleared so the static callback does not outlive this test.
        IMMessageHandler.setMessageItemCallback(null);
    }
}

/*
 * Robolectric tests for ChatActivity's message list and for sending records and videos. Each test
 * stores messages in the local chat database, opens the screen for a fresh peer, then builds rows
 * by calling the adapter's getView directly, sometimes passing an earlier row back in as the
 * recycled view. Setup logs the current user in to the IM layer and waits for the connection.
 * Anything sent is read back from the C2C conversation that TIMManager keeps for the peer.
 * Teardown resets the shared connection flag, finishes the activity and releases the message
 * handler singleton.
 */
package com.elviro.annetconsultation.chat;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.tencent.ChatMessageSender;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.ImLoginManager;
import com.elviro.annetconsultation.tencent.ImState;
import com.elviro.annetconsultation.wyyl.R;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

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
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat list's rows (voice playback, record fees, unknown senders) and the sending of records and videos. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageAdapterTest {
    /**
     * The logged-in user's id. item marks a message as incoming exactly when its sender differs
     * from this id, so passing ME builds an outgoing row.
     */
    private static final String ME = "10001";

    /**
     * Gives each test its own files for voice and video paths, and JUnit deletes them after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CCPApplication app;
    /**
     * Each test uses a new peer so histories stored by earlier tests don't appear in its list. It
     * is "2" plus the first eight characters of a random UUID, nine characters in all.
     */
    private String peer;
    /**
     * tearDown checks this for null, so a test that fails before open is reached can still tear
     * down.
     */
    private ActivityController<ChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Starts the local server before anything calls the network; this class doesn't need its
        // handle.
        AppTestSupport.server();
        app = CCPApplication.initPatchListener();
        SessionCache.setUserId(ME);
        // SessionCache and the SDK are given the same user before any profile is saved or the
        // login runs.
        TIMManager.getInstance().setLoginUser(ME);
        saveUser(ME, true);
        peer = "2" + UUID.randomUUID().toString().substring(0, 8);
        saveUser(peer, true);
        ImLoginManager.getInstance().login();
        // Blocks until the login has set ImState.isConnected, so each test starts with a connected
        // IM state.
        AppTestSupport.waitFor(() -> ImState.isConnected);
    }

    @After
    public void tearDown() {
        // ImState.isConnected is static, so it outlives the test; it is restored here for later
        // tests in the same JVM.
        ImState.isConnected = true;
        if (controller != null) {
            // Runs the rest of the lifecycle so the activity doesn't stay alive into the next
            // test.
            controller.pause().stop().destroy();
        }
        IMMessageHandler.getInstance().release();
    }

    /**
     * With withProfile false, the user exists only in the friend table and has no profile-cache
     * entry. The unknown-sender test relies on that.
     */
    private static void saveUser(String id, boolean withProfile) {
        UserBaseInfoBean user = new UserBaseInfoBean();
        user.setUserId(id);
        user.setName("王医生");
        AppDataManager2.getInstance().getFriendManager().saveUserBaseInfo(user);
        if (withProfile) {
            AppDataManager2.getInstance().getProfileCache().saveFriendInfo(new FriendsBaseInfoBean(id, "王医生", "王医生", ""));
        }
    }

    private ChatActivity open(Intent intent) {
        // The chat is opened on peer as a one-to-one session (sessionType 0). setup() runs create,
        // start and resume, so the list is populated from the stored history.
        controller = Robolectric.buildActivity(ChatActivity.class, intent.putExtra("sessionId", peer).putExtra("sessionType", 0)).setup();
        return controller.get();
    }

    private static ListView list(ChatActivity chat) {
        return chat.findViewById(R.id.prlv_chatting);
    }

    /**
     * Calling the adapter directly, rather than reading the ListView's children, lets a test hand
     * back a view returned earlier and see how the adapter rebinds it.
     */
    private static View row(ChatActivity chat, int i, View recycled) {
        return list(chat).getAdapter().getView(i, recycled, list(chat));
    }

    /** A message of the chat's history, stored once the test has filled it in. */
    private MessageItem item(String msgId, int type, String sender) {
        // The fourth argument is the incoming flag, true whenever the sender isn't ME. The text
        // "[消息]", the current time and peer as session are the same for every item.
        MessageItem item = new MessageItem(type, System.currentTimeMillis(), "[消息]", "", !ME.equals(sender), 0, peer, 0);
        item.setMsgId(msgId);
        item.setIdentify(sender);
        // Each item starts with send state 2. The resend test sets 0 instead before clicking the
        // row's iv_fail view.
        item.setIsSuccessSend(2);
        return item;
    }

    private static void store(MessageItem... items) {
        for (MessageItem item : items) {
            AppDataManager.getInstance().getChatMessageManager().saveMessage(item);
        }
    }

    /**
     * The messages the SDK holds for the C2C conversation with peer; this is how a test sees what
     * a resend actually sent.
     */
    private List<TIMMessage> sentTo() {
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getMessages();
    }

    @Test
    public void aVoiceThatFailsStopsItsAnimationAndTheNextOnePlays() throws Exception {
        File broken = folder.newFile("broken.amr");
        File voice = folder.newFile("voice.amr");
        // Duration 2000 ms and a preparation delay of 0 ms, so the player reports playing as soon
        // as it is started.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 0);
        info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), info);
        MessageItem first = item("v1", 3, peer);
        first.setMessageLocal(broken.getPath());
        MessageItem second = item("v2", 3, peer);
        second.setMessageLocal(voice.getPath());
        store(first, second);
        ChatActivity chat = open(new Intent());
        MediaPlayer player = ((ChatMessageAdapter) list(chat).getAdapter()).getPlayer();
        // As on a device, a call in a wrong state puts the player into its error state.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // Rows are built separately for positions 0 and 1, with no recycled view, so each keeps
        // its own icon.
        View unreadable = row(chat, 0, null);
        unreadable.findViewById(R.id.ll_message_body).performClick();
        assertEquals(R.drawable.annet_volume_left_grey_zero,
                shadowOf(unreadable.findViewById(R.id.iv_msg_voice).getBackground()).getCreatedFromResId());

        View failing = row(chat, 1, null);
        failing.findViewById(R.id.ll_message_body).performClick();
        assertTrue(player.isPlaying());
        // Advancing the main looper 200 ms moves the shadow player past the error scheduled at 100
        // ms, so its error listener has run before the icon is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(R.drawable.annet_volume_left_grey_zero,
                shadowOf(failing.findViewById(R.id.iv_msg_voice).getBackground()).getCreatedFromResId());
        failing.findViewById(R.id.ll_message_body).performClick();
        assertTrue(player.isPlaying());
    }

    @Test
    public void aPaidRecordShowsItsFeeInARowThatShowedAFreeOne() {
        for (String sender : new String[]{ME, peer}) {
            MessageItem free = item("free" + sender, 6, sender);
            free.setRecordFee("0");
            MessageItem paid = item("paid" + sender, 6, sender);
            paid.setRecordFee("10");
            store(free, paid);
        }
        ChatActivity chat = open(new Intent());
        for (int i = 0; i < 4; i += 2) {
            View free = row(chat, i, null);
            assertEquals(View.INVISIBLE, free.findViewById(R.id.tv_receive_msg_fee).getVisibility());
            View paid = row(chat, i + 1, free);
            assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_receive_msg_fee).getVisibility());
            assertEquals(View.VISIBLE, paid.findViewById(R.id.iv_coin_yen_small).getVisibility());
        }
    }

    @Test
    public void rowsOfAnUnknownSenderAndOfAnUnreadableTimeChangeShow() {
        String stranger = "3" + UUID.randomUUID().toString().substring(0, 8);
        saveUser(stranger, false);
        MessageItem time = item("c1", 12, peer);
        time.setMessage("[预约时间]");
        time.setRecordMessage("明天下午");
        store(item("t1", 1, stranger), time);
        ChatActivity chat = open(new Intent());

        assertEquals(R.drawable.annet_chat_male,
                shadowOf(((ImageView) row(chat, 0, null).findViewById(R.id.iv_msg_face)).getDrawable()).getCreatedFromResId());
        assertEquals("[预约时间]", ((TextView) row(chat, 1, null).findViewById(R.id.tv_custom_info)).getText().toString());
    }

    @Test
    public void aResentRecordCardHasTheLayoutOfTheFirstSend() {
        MessageItem record = item("r1", 6, ME);
        record.setRecordMessage("{\"patientName\":\"赵四\",\"medicalId\":\"m9\"}");
        record.setIsSuccessSend(0);
        store(record);
        ChatActivity chat = open(new Intent());
        row(chat, 0, null).findViewById(R.id.iv_fail).performClick();
        AppTestSupport.waitFor(() -> sentTo().size() == 1);
        TIMMessage resent = sentTo().get(0);
        assertEquals(2, resent.getElementCount());
        assertEquals(app.getString(R.string.custom_record_code),
                new String(((TIMCustomElem) resent.getElement(0)).getData(), StandardCharsets.UTF_8));
        assertTrue(new String(((TIMCustomElem) resent.getElement(1)).getData(), StandardCharsets.UTF_8).contains("m9"));
    }

    @Test
    public void theMediaPlayersThatReadAVideosDurationAreReleased() throws Exception {
        File video = folder.newFile("v.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        open(new Intent());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        ChatMessageSender.getInstance().sendFileMessage(video.getPath(), TIMElemType.Video, peer, 0, null);
        assertFalse(players.isEmpty());
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }
}

/*
 * Robolectric tests for the chat screen, run against the IM classes and the app's test server.
 * setUp starts the server, logs the user ME into IM with camera, audio and storage permissions
 * granted, and waits until ImState reports a connection. Each test opens a chat by session id and
 * type (0 one-to-one, 1 group, 4 record discussion). It feeds messages in either by delivering
 * them through TIMManager or by saving them straight into ChatMessageManager. It then checks the
 * chat ListView adapter, the IM conversation's sent messages and the app's caches. The controller
 * field holds the one chat that is open; open() destroys the previous chat first, and tearDown
 * destroys the last one and releases IMMessageHandler. The peer id is random per test, so stored
 * messages and conversations from other tests do not show up.
 */
package com.elviro.annetconsultation.activity.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.GroupInfoActivity;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.RecordConfirmActivity;
import com.elviro.annetconsultation.activity.SelectGroupMemberActivity;
import com.elviro.annetconsultation.activity.consultlist.ConsultListActivity;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.activity.player.PlayerActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.ShareRecordBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.data.AppDataManager2;
import com.elviro.annetconsultation.data.ChatMessageManager;
import com.elviro.annetconsultation.tencent.ChatMessageSender;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.ImLoginManager;
import com.elviro.annetconsultation.tencent.ImState;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.elviro.annetconsultation.xml.StorageUtil;
import com.elviro.annetconsultation.xml.StringUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMVideoElem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static com.elviro.annetconsultation.AppTestSupport.custom;
import static com.elviro.annetconsultation.AppTestSupport.message;
import static com.elviro.annetconsultation.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen's messaging jobs, on the IM and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * The session user and IM login for every test. stored() also uses it as the sender of
     * outgoing history.
     */
    private static final String ME = "10001";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CCPApplication app;
    private String peer;
    /**
     * The only chat activity that is kept alive; open() and tearDown() check isDestroyed so that a
     * chat a test already destroyed is not destroyed twice.
     */
    private ActivityController<ChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        app = CCPApplication.initPatchListener();
        // Registers a 500 ms duration and no preparation delay for the default notification sound,
        // so a shadow MediaPlayer given that Uri can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        SessionCache.setUserId(ME);
        TIMManager.getInstance().setLoginUser(ME);
        saveUser(ME, "张医生");
        // "2" plus eight characters from a random UUID, so each test has its own one-to-one
        // conversation and message history.
        peer = "2" + UUID.randomUUID().toString().substring(0, 8);
        saveUser(peer, "王医生");
        ImLoginManager.getInstance().login();
        // Grants the permissions up front, so the camera, recording and storage actions in the
        // tests go ahead without a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sends are attempted only after the IM connection is up; with ImState.isConnected false a
        // send stays in the failed state, as the failed-send test shows.
        AppTestSupport.waitFor(() -> ImState.isConnected);
    }

    @After
    public void tearDown() {
        // ImState.isConnected is static and the failed-send test sets it to false, so it is
        // restored here; otherwise the next test's sends would fail.
        ImState.isConnected = true;
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        IMMessageHandler.getInstance().release();
    }

    /**
     * Saves the user both in the friend manager and in the profile cache, so a chat title or a
     * member row can resolve the name from either one.
     */
    private static void saveUser(String id, String name) {
        UserBaseInfoBean user = new UserBaseInfoBean();
        user.setUserId(id);
        user.setName(name);
        AppDataManager2.getInstance().getFriendManager().saveUserBaseInfo(user);
        AppDataManager2.getInstance().getProfileCache().saveFriendInfo(new FriendsBaseInfoBean(id, name, name, ""));
    }

    /** The device's media store, which turns a camera's file output into a scanned item. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An album that gives its items as content:// with their type only. */
    public static class AlbumProvider extends MediaStoreProvider {
        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }
    }

    /**
     * Pops started activities until none are left, so that a later null check sees only what the
     * next click starts.
     */
    private static void drain(ChatActivity chat) {
        while (shadowOf(chat).getNextStartedActivity() != null) {
            shadowOf(chat).getNextStartedActivityForResult();
        }
    }

    /**
     * Destroys any chat still open before building the new one, so only one chat at a time
     * receives IM messages. setup() runs create, start and resume.
     */
    private ChatActivity open(Intent intent) {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return controller.get();
    }

    private ChatActivity open(String sessionId, int type) {
        return open(new Intent().putExtra("sessionId", sessionId).putExtra("sessionType", type));
    }

    private static ListView list(ChatActivity chat) {
        return chat.findViewById(R.id.prlv_chatting);
    }

    private static MessageItem item(ChatActivity chat, int i) {
        return (MessageItem) list(chat).getAdapter().getItem(i);
    }

    private static View row(ChatActivity chat, int i) {
        // Builds a fresh row view from the adapter with no recycled view, so rows can be checked
        // without laying out the ListView.
        return list(chat).getAdapter().getView(i, null, list(chat));
    }

    private static MessageItem last(ChatActivity chat) {
        // Reads the last adapter item; it is only called once the list is known to hold at least
        // one item.
        return item(chat, list(chat).getAdapter().getCount() - 1);
    }

    private List<TIMMessage> sentTo(String peer) {
        // The messages the IM conversation with that id holds, which are what the app actually
        // sent to it.
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getMessages();
    }

    private void fromPeer(TIMMessage message) {
        // Delivers the message in the peer's one-to-one conversation with the peer as the sender,
        // the same way a real incoming message would arrive.
        TIMManager.getInstance().deliver(TIMConversationType.C2C, peer, peer, message);
    }

    private File picture(File file) throws Exception {
        // A 4 by 4 JPEG at quality 90, which is enough for the app to decode as an image.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Saves a message straight into the chat store, so it shows up as history when the chat opens.
     * The sender is the session id for received messages and ME for sent ones. State 2 is the
     * value the tests wait for as "sent".
     */
    private static MessageItem stored(String sessionId, String msgId, int type, String text, boolean received) {
        MessageItem item = new MessageItem(type, System.currentTimeMillis(), text, "", received, 0, sessionId, 0);
        item.setMsgId(msgId);
        item.setIdentify(received ? sessionId : ME);
        item.setIsSuccessSend(2);
        AppDataManager.getInstance().getChatMessageManager().saveMessage(item);
        return item;
    }

    @Test
    public void oneToOneChatShowsHistoryAndSendsText() {
        // One stored text (type 1) and one custom notice (type 300). The first shows in the text
        // view and the second in the custom-info view.
        stored(peer, "h1", 1, "早上好", true);
        stored(peer, "h2", 300, "已提交会诊意见", true);
        ChatActivity chat = open(peer, 0);
        assertEquals("王医生", ((TextView) chat.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, list(chat).getAdapter().getCount());
        assertEquals("早上好", ((TextView) row(chat, 0).findViewById(R.id.tv_msg_text)).getText().toString());
        assertEquals("已提交会诊意见", ((TextView) row(chat, 1).findViewById(R.id.tv_custom_info)).getText().toString());

        // Sending with an empty input adds no row, so the count stays at 2.
        chat.findViewById(R.id.btn_send_msg).performClick();
        assertEquals(2, list(chat).getAdapter().getCount());

        EditText input = chat.findViewById(R.id.et_msg);
        input.setText("你好");
        chat.findViewById(R.id.btn_send_msg).performClick();
        // A real send goes through the IM layer asynchronously; the row turns to state 2, the
        // input is cleared, and the store then holds 3 messages.
        AppTestSupport.waitFor(() -> last(chat).getIsSuccessSend() == 2);
        assertEquals("你好", last(chat).getMessage());
        assertEquals("", input.getText().toString());
        assertEquals("你好", ((TIMTextElem) sentTo(peer).get(0).getElement(0)).getText());
        assertEquals(3, AppDataManager.getInstance().getChatMessageManager().getMessages(peer).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void oneToOneChatListHasMostOfTheScreen() {
        ChatActivity chat = open(peer, 0);
        View root = chat.getWindow().getDecorView();
        // At xhdpi the 360 by 640 dp screen is 720 by 1280 px, so the list must be taller than
        // 1280 × 3 / 4 = 960 px.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        assertTrue(list(chat).getHeight() > 1280 * 3 / 4);
    }

    /** Whether the view is drawn with a size inside the laid-out screen, once scrolled to. */
    public static boolean onScreen(android.app.Activity activity, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View view = activity.findViewById(id);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(new android.graphics.Rect())
                && !(view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() == null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void chatControlsAndThePanelsEntriesShowOnTheScreen() {
        ChatActivity chat = open(peer, 0);
        for (int id : new int[]{R.id.iv_back, R.id.iv_add, R.id.iv_voice_key, R.id.tv_xunfei}) {
            // The resource entry name is used as the failure message, so a failing assertion names
            // the control that is off screen.
            assertTrue(chat.getResources().getResourceEntryName(id), onScreen(chat, id));
        }
        // Opening the add panel must bring all five entries into view.
        chat.findViewById(R.id.iv_add).performClick();
        for (int id : new int[]{R.id.ll_chat_pic, R.id.ll_chat_cam, R.id.ll_chat_record, R.id.ll_chat_same_screen,
                R.id.ll_chat_collect}) {
            assertTrue(chat.getResources().getResourceEntryName(id), onScreen(chat, id));
        }
        // The voice key hides the text input and the 讯飞 button brings it back. Last, a group chat
        // must show its group-info icon.
        chat.findViewById(R.id.iv_voice_key).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.et_msg).getVisibility());
        chat.findViewById(R.id.tv_xunfei).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.et_msg).getVisibility());
        assertTrue(onScreen(open(newGroup(), 1), R.id.iv_group_info));
    }

    /** A group "心内科群" of the user and the peer, in IM and in the app's group cache. */
    private String newGroup() {
        // Uses "g" plus eight random characters, and sets up the group in IM with ME and the peer
        // as members and in the app's group cache under the same name.
        String groupId = "g" + UUID.randomUUID().toString().substring(0, 8);
        TIMManager.getInstance().setGroup(new TIMGroupDetailInfo(groupId, "心内科群"),
                Arrays.asList(new TIMGroupMemberInfo(ME, ""), new TIMGroupMemberInfo(peer, "")));
        AppDataManager.getInstance().getGroupCache().cacheGroups(Arrays.asList(new TIMGroupDetailInfo(groupId, "心内科群")));
        return groupId;
    }

    @Test
    public void groupAndRecordDiscussionChatsShowTitleAndMembers() {
        String groupId = newGroup();
        ChatActivity group = open(groupId, 1);
        assertEquals("心内科群", ((TextView) group.findViewById(R.id.tv_name)).getText().toString());
        group.findViewById(R.id.iv_group_info).performClick();
        // Group info opens for a result and receives the group name. Clicking the second child of
        // its content root finishes it with quit set to true.
        Intent info = shadowOf(group).getNextStartedActivityForResult().intent;
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("心内科群", info.getStringExtra("name"));
        GroupInfoActivity screen = Robolectric.buildActivity(GroupInfoActivity.class, info).setup().get();
        ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        AppTestSupport.waitFor(screen::isFinishing);
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("quit", false));
        // After the quit, a message delivered to the group is not stored.
        TIMManager.getInstance().deliver(TIMConversationType.Group, groupId, peer, message(text("还在群里吗")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppDataManager.getInstance().getChatMessageManager().getMessages(groupId).isEmpty());
        controller.pause().stop().destroy();

        // A record discussion uses session type 4. Its incoming message's row must show the sender
        // name for user 10002, which was not saved through saveUser here.
        String discussion = "$RecordDiscussion$1001";
        ChatActivity chat = open(discussion, 4);
        TIMManager.getInstance().deliver(TIMConversationType.Group, discussion, "10002", message(text("看片子")));
        AppTestSupport.waitFor(() -> list(chat).getAdapter().getCount() >= 1
                && "李医生".equals(((TextView) row(chat, list(chat).getAdapter().getCount() - 1)
                .findViewById(R.id.tv_msg_name)).getText().toString()));
    }

    @Test
    public void userInfoOpensTheUserDetailAndBackCloses() {
        ChatActivity chat = open(peer, 0);
        // In a one-to-one chat the same header icon opens the peer's user detail, passing the
        // serialized user bean.
        chat.findViewById(R.id.iv_group_info).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(peer, ((UserBaseInfoBean) detail.getSerializableExtra("user")).getUserId());

        chat.findViewById(R.id.iv_back).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void holdToTalkSendsVoiceAndDiscardsATooShortPress() throws Exception {
        ChatActivity chat = open(peer, 0);
        chat.findViewById(R.id.iv_voice_key).performClick();
        TextView talk = chat.findViewById(R.id.tv_speak_send_cancel);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // Lets pending layout run for a second, so the talk button has a position in the window.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        int[] at = new int[2];
        talk.getLocationInWindow(at);
        // One pixel inside the button's top-left corner, so the touch events sent to the activity
        // land on the button.
        float x = at[0] + 1;
        float y = at[1] + 1;

        // A press held for 10 ms shows the too-short toast and adds nothing to the list.
        chat.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chat.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(chat.getString(R.string.voice_time_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(chat).getAdapter().getCount());

        // The recording file is found as the one file in the record directory that was not there
        // before the press.
        List<File> before = Arrays.asList(StorageUtil.getRecordDir().listFiles());
        long start = System.currentTimeMillis();
        chat.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        File recording = null;
        for (File file : StorageUtil.getRecordDir().listFiles()) {
            if (!before.contains(file)) {
                recording = file;
            }
        }
        // Four bytes are written so the recording is not empty.
        Files.write(recording.toPath(), new byte[]{1, 2, 3, 4});
        // Sleeps so that real time from press to release also reaches 2100 ms, in addition to the
        // event times. The sent voice message is then type 3 with a length of 2 seconds (2100 ms).
        Thread.sleep(Math.max(0, 2100 - (System.currentTimeMillis() - start)));
        chat.onTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 1 && last(chat).getIsSuccessSend() == 2);
        assertEquals(3, last(chat).getMsgType());
        assertEquals(2, last(chat).getVoiceTime());
        assertEquals(1, sentTo(peer).size());
    }

    @Test
    public void photoFromTheCameraIsSent() throws Exception {
        // The capture result carries no data, so the photo comes from the EXTRA_OUTPUT file the
        // test writes before returning the result.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ChatActivity chat = open(peer, 0);
        chat.findViewById(R.id.ll_chat_cam).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()));
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The sent row is type 2, and its local path is the capture output path.
        AppTestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 1 && last(chat).getIsSuccessSend() == 2);
        assertEquals(2, last(chat).getMsgType());
        assertEquals(output.getPath(), last(chat).getMessageLocal());
        assertTrue(sentTo(peer).get(0).getElement(0) instanceof TIMImageElem);
    }

    @Test
    public void albumImagesAndVideosAreSent() throws Exception {
        ChatActivity chat = open(peer, 0);
        chat.findViewById(R.id.ll_chat_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File image = picture(folder.newFile("a.jpg"));
        File video = folder.newFile("b.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        ClipData clip = ClipData.newRawUri("album", Uri.fromFile(image));
        clip.addItem(new ClipData.Item(Uri.fromFile(video)));
        Robolectric.setupContentProvider(AlbumProvider.class, "album");
        Uri albumVideo = Uri.parse("content://album/video/7");
        shadowOf(app.getContentResolver()).registerInputStream(albumVideo, new ByteArrayInputStream(new byte[]{0, 0, 0, 24}));
        clip.addItem(new ClipData.Item(albumVideo));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        // Each item becomes its own row, in order: the image as type 2 and both videos as type 14.
        assertEquals(3, list(chat).getAdapter().getCount());
        assertEquals(2, item(chat, 0).getMsgType());
        assertEquals(14, item(chat, 1).getMsgType());
        assertEquals(14, item(chat, 2).getMsgType());
        // The video row's local path moves off the picked file to another file that exists, and
        // playback uses that new path.
        AppTestSupport.waitFor(() -> !video.getPath().equals(item(chat, 1).getMessageLocal()));
        assertTrue(new File(item(chat, 1).getMessageLocal()).isFile());
        AppTestSupport.waitFor(() -> item(chat, 0).getIsSuccessSend() == 2);
        assertTrue(sentTo(peer).get(0).getElement(0) instanceof TIMImageElem);
        // Tapping the video row starts PlayerActivity with the row's local path.
        row(chat, 1).findViewById(R.id.iv_msg_image).performClick();
        Intent player = shadowOf(chat).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(item(chat, 1).getMessageLocal(), player.getStringExtra("path"));
    }

    @Test
    public void sharedRecordIsConfirmedAndSentAndThePeerCopyOpensUnlessExpired() {
        // The hospital with code H1 is the one cached; a shared record from any other org code is
        // refused later in the test.
        NewHospitalBean hospital = new NewHospitalBean();
        hospital.setOrgCode("H1");
        hospital.setOrgName("第一人民医院");
        hospital.setUserDataAccount(new NewHospitalBean.UserDataAccountBean());
        hospital.setOrganizationConfig(new NewHospitalBean.OrganizationConfigBean());
        AppDataManager.getInstance().getHospitalCache().save(hospital);
        PatientBean patient = new PatientBean();
        patient.setPatientName("赵四");
        patient.setPatientSno("P100");

        ChatActivity chat = open(peer, 0);
        chat.findViewById(R.id.ll_chat_record).performClick();
        ShadowActivity.IntentForResult patients = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PatientListActivity.class.getName(), patients.intent.getComponent().getClassName());
        // The patient list answers with result code 200, carrying the patient and the hospital.
        // The chat then opens the confirm screen, whose result is passed back by hand.
        shadowOf(chat).receiveResult(patients.intent, 200,
                new Intent().putExtra("selectPatient", patient).putExtra("hospital", hospital));
        ShadowActivity.IntentForResult confirm = shadowOf(chat).getNextStartedActivityForResult();
        RecordConfirmActivity confirmScreen = Robolectric.buildActivity(RecordConfirmActivity.class, confirm.intent).setup().get();
        confirmScreen.findViewById(R.id.btn_confirm_share).performClick();
        shadowOf(chat).receiveResult(confirm.intent, shadowOf(confirmScreen).getResultCode(),
                shadowOf(confirmScreen).getResultIntent());
        AppTestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 1 && last(chat).getIsSuccessSend() == 2);
        ShareRecordBean sent = JsonUtil.fromJson(last(chat).getRecordMessage(), ShareRecordBean.class);
        assertEquals("赵四", sent.getName());
        assertEquals("H1", sent.getOrgCode());
        // The sent record allows access for one day: 24 × 60 × 60 × 1000 = 86400000 ms.
        assertEquals(String.valueOf(24L * 60 * 60 * 1000), sent.getPowerTime());

        sent.setPatientToken("tok");
        fromPeer(message(custom(app.getString(R.string.share_record_code)), custom(JsonUtil.toJson(sent))));
        // A second copy is dated two days back, which is past the one-day allowance.
        sent.setCreateTime(String.valueOf(System.currentTimeMillis() - 2 * 24L * 60 * 60 * 1000));
        fromPeer(message(custom(app.getString(R.string.share_record_code)), custom(JsonUtil.toJson(sent))));
        AppTestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 3);
        // Row 0 is the user's own message and row 1 the fresh copy, which opens the medical record
        // screen. Row 2, the expired copy, starts nothing and shows 病历已过期.
        row(chat, 1).findViewById(R.id.rl_share_record_msg_box).performClick();
        Intent record = shadowOf(chat).getNextStartedActivity();
        assertEquals(ConsultationMedicalMainActivity.class.getName(), record.getComponent().getClassName());
        // Clears what row 1 started, so the null check after row 2 reflects only row 2.
        drain(chat);
        row(chat, 2).findViewById(R.id.rl_share_record_msg_box).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals("病历已过期", ShadowToast.getTextOfLatestToast());

        sent.setCreateTime(String.valueOf(System.currentTimeMillis()));
        // A current copy from org H2 does not match the cached H1, so opening it shows
        // send_record_error.
        sent.setOrgCode("H2");
        fromPeer(message(custom(app.getString(R.string.share_record_code)), custom(JsonUtil.toJson(sent))));
        AppTestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 4);
        row(chat, 3).findViewById(R.id.rl_share_record_msg_box).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals(app.getString(R.string.send_record_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void medicalRecordCardAndConsultAreSent() {
        MedicalRecordBean record = new MedicalRecordBean();
        record.setMedicalId("m9");
        // Opening with the from and medicalRecordBean extras sends the record card (type 6) at
        // once, without any user action.
        ChatActivity chat = open(new Intent().putExtra("sessionId", peer).putExtra("sessionType", 0)
                .putExtra("from", "CustomRecordConfirmActivity").putExtra("medicalRecordBean", record));
        AppTestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 1 && last(chat).getIsSuccessSend() == 2);
        assertEquals(6, last(chat).getMsgType());
        assertTrue(last(chat).getRecordMessage().contains("m9"));

        chat.findViewById(R.id.ll_chat_collect).performClick();
        ShadowActivity.IntentForResult consults = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ConsultListActivity.class.getName(), consults.intent.getComponent().getClassName());
        ConsultListActivity picker = Robolectric.buildActivity(ConsultListActivity.class, consults.intent).setup().get();
        ListView titles = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        AppTestSupport.waitFor(() -> titles.getAdapter() != null);
        // Picks the item at position 1 of the consult list. The chat then sends it as type 11,
        // whose record text contains that consult's title.
        titles.performItemClick(null, 1, 1);
        shadowOf(chat).receiveResult(consults.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppTestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 2 && last(chat).getIsSuccessSend() == 2);
        assertEquals(11, last(chat).getMsgType());
        assertTrue(last(chat).getRecordMessage().contains("冠心病的早期信号"));
        assertEquals(2, sentTo(peer).size());
    }

    @Test
    public void leavingTwiceAfterAnOpinionKeepsNoRowWithoutSession() {
        stored(peer, "o1", 300, "已提交会诊意见", true);
        // Opening the chat and then pausing twice, with a type 300 opinion in history, must leave
        // no recent item with an empty session id.
        open(peer, 0);
        controller.pause().resume().pause();
        for (RecentItem recent : AppDataManager.getInstance().getRecentItemStore().getRecentItems()) {
            assertFalse(StringUtil.isEmpty(recent.getSessionId()));
        }
    }

    /** Long-presses the row's card, forwards it and picks the other chat on the select screen. */
    private SelectGroupMemberActivity forward(ChatActivity chat, int row, int box, String otherName) {
        row(chat, row).findViewById(box).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_transmit).performClick();
        AppTestSupport.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent select = shadowOf(chat).getNextStartedActivity();
        SelectGroupMemberActivity screen = Robolectric.buildActivity(SelectGroupMemberActivity.class, select).setup().get();
        ListView chats = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            if (otherName.equals(chats.getAdapter().getItem(i))) {
                chats.performItemClick(null, i, i);
            }
        }
        return screen;
    }

    @Test
    public void recordCardsAreForwardedToAnotherChat() {
        String other = "3" + UUID.randomUUID().toString().substring(0, 8);
        saveUser(other, "赵医生");
        // A recent item for the other user makes that user appear as a target on the select
        // screen.
        AppDataManager.getInstance().getRecentItemStore().save(new RecentItem(other, "", "赵医生", "", 0, 1, 0));
        ChatActivity chat = open(peer, 0);
        fromPeer(message(custom(app.getString(R.string.custom_record_code)), custom("{\"patientName\":\"赵四\",\"medicalId\":\"MR001\"}")));
        ShareRecordBean shared = JsonUtil.fromJson("{name:'钱五',orgCode:'ORG001',createTime:'" + System.currentTimeMillis() + "'}", ShareRecordBean.class);
        fromPeer(message(custom(app.getString(R.string.share_record_code)), custom(JsonUtil.toJson(shared))));
        AppTestSupport.waitFor(() -> list(chat).getAdapter().getCount() == 2);

        // Forwarding the record card starts a chat with the other user directly and finishes the
        // select screen. That chat then sends a type 6 card carrying MR001.
        SelectGroupMemberActivity select = forward(chat, 0, R.id.rl_record_msg_box, "赵医生");
        ChatActivity forwarded = open(shadowOf(select).getNextStartedActivity());
        assertTrue(select.isFinishing());
        AppTestSupport.waitFor(() -> list(forwarded).getAdapter().getCount() == 1 && last(forwarded).getIsSuccessSend() == 2);
        assertEquals(6, last(forwarded).getMsgType());
        assertTrue(last(forwarded).getRecordMessage().contains("MR001"));

        ChatActivity again = open(peer, 0);
        // Forwarding the shared record first goes through the confirm screen, opened for a result
        // from the select screen. The list then holds 2 rows because the earlier forward is in the
        // history, and IM holds 2 messages to the other user.
        select = forward(again, 1, R.id.rl_share_record_msg_box, "赵医生");
        ShadowActivity.IntentForResult confirm = shadowOf(select).getNextStartedActivityForResult();
        RecordConfirmActivity confirmScreen = Robolectric.buildActivity(RecordConfirmActivity.class, confirm.intent).setup().get();
        confirmScreen.findViewById(R.id.btn_confirm_share).performClick();
        shadowOf(select).receiveResult(confirm.intent, shadowOf(confirmScreen).getResultCode(), shadowOf(confirmScreen).getResultIntent());
        ChatActivity shareChat = open(shadowOf(select).getNextStartedActivity());
        AppTestSupport.waitFor(() -> list(shareChat).getAdapter().getCount() == 2 && last(shareChat).getIsSuccessSend() == 2);
        ShareRecordBean sent = JsonUtil.fromJson(last(shareChat).getRecordMessage(), ShareRecordBean.class);
        assertEquals("钱五", sent.getName());
        assertEquals("ORG001", sent.getOrgCode());
        assertEquals(2, sentTo(other).size());
    }

    @Test
    public void groupSettingsRenameTheGroupAndClearTheHistory() {
        String groupId = newGroup();
        stored(groupId, "gh1", 1, "早上好", false);
        ChatActivity group = open(groupId, 1);
        assertEquals(1, list(group).getAdapter().getCount());
        group.findViewById(R.id.iv_group_info).performClick();
        ShadowActivity.IntentForResult info = shadowOf(group).getNextStartedActivityForResult();
        GroupInfoActivity screen = Robolectric.buildActivity(GroupInfoActivity.class, info.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("心血管群");
        root.getChildAt(2).performClick();
        root.getChildAt(3).performClick();
        AppTestSupport.waitFor(() -> "心血管群".equals(AppDataManager.getInstance().getGroupCache().getGroup(groupId).getGroup_name()));
        screen.onBackPressed();
        // The back result updates the open chat's title and empties its list, and a chat opened
        // afterwards shows the same state.
        shadowOf(group).receiveResult(info.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("心血管群", ((TextView) group.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(0, list(group).getAdapter().getCount());

        ChatActivity again = open(groupId, 1);
        assertEquals("心血管群", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(0, list(again).getAdapter().getCount());
    }

    @Test
    public void receivedMessagesOfEachTypeAreListed() throws Exception {
        ChatActivity chat = open(peer, 0);
        TIMImageElem image = new TIMImageElem();
        image.setPath(picture(folder.newFile("c.jpg")).getPath());
        TIMSoundElem sound = new TIMSoundElem();
        sound.setData(new byte[]{4, 5});
        sound.setDuration(3);
        TIMVideoElem video = new TIMVideoElem();
        video.setVideoPath(folder.newFile("d.mp4").getPath());
        video.setSnapshotPath(picture(folder.newFile("d.jpg")).getPath());
        String other = "3" + UUID.randomUUID().toString().substring(0, 8);
        saveUser(other, "赵医生");
        // A message in a different conversation must not appear in this chat, so the list holds
        // only the peer's 8 messages.
        TIMManager.getInstance().deliver(TIMConversationType.C2C, other, other, message(text("别的会话")));
        fromPeer(message(text("在吗")));
        fromPeer(message(image));
        fromPeer(message(sound));
        fromPeer(message(custom(app.getString(R.string.custom_record_code)), custom("{\"patientName\":\"赵四\",\"medicalId\":\"MR001\"}")));
        fromPeer(message(custom(app.getString(R.string.medical_consult_code)), custom("{\"title\":\"高血压\"}")));
        fromPeer(message(custom("MedicalRecord"), custom("r1-p2-标题-10"), custom("正文")));
        fromPeer(message(custom(app.getString(R.string.wechat_pacs_info_code)), custom("http://pacs.example/1")));
        fromPeer(message(video));
        // Waits for the video, which was delivered last, to be listed in state 2 before counting.
        AppTestSupport.waitFor(() -> indexOf(chat, 14) >= 0 && item(chat, indexOf(chat, 14)).getIsSuccessSend() == 2);
        assertEquals(8, list(chat).getAdapter().getCount());
        int[] types = new int[8];
        for (int i = 0; i < 8; i++) {
            types[i] = item(chat, i).getMsgType();
            assertTrue(item(chat, i).isComMeg());
            assertTrue(row(chat, i) != null);
        }
        Arrays.sort(types);
        // The sorted types map as text 1, image 2, voice 3, both record cards 6, the PACS link 8,
        // consult 11 and video 14.
        assertEquals("[1, 2, 3, 6, 6, 8, 11, 14]", Arrays.toString(types));
        assertEquals("在吗", ((TextView) row(chat, 0).findViewById(R.id.tv_msg_text)).getText().toString());

        row(chat, indexOf(chat, 2)).findViewById(R.id.iv_msg_image).performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatBigImgActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(1, big.getStringArrayListExtra("imgUrl").size());
        int voice = indexOf(chat, 3);
        row(chat, voice).findViewById(R.id.ll_message_body).performClick();
        // Tapping the voice row marks it read, and in the store only type 3 messages have the read
        // flag.
        assertTrue(item(chat, voice).isVread());
        for (MessageItem stored : AppDataManager.getInstance().getChatMessageManager().getMessages(peer)) {
            assertEquals(stored.getMsgType() == 3, stored.isVread());
        }
        row(chat, indexOf(chat, 11)).findViewById(R.id.ll_message_body).performClick();
        assertEquals(X5WebViewActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        View pacs = row(chat, indexOf(chat, 8));
        // The PACS row is measured at 720 px wide to prove its body has height before it is
        // tapped, and the tap passes the link as the url extra.
        pacs.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(pacs.findViewById(R.id.ll_message_body).getMeasuredHeight() > 0);
        pacs.findViewById(R.id.ll_message_body).performClick();
        assertEquals("http://pacs.example/1", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
        for (int i = 0; i < 8; i++) {
            if (item(chat, i).getRecordMessage() != null && item(chat, i).getRecordMessage().contains("MR001")) {
                row(chat, i).findViewById(R.id.rl_record_msg_box).performClick();
            }
        }
        // Opening the MR001 card starts MedicalRecordActivity asynchronously, so this waits for
        // the start.
        AppTestSupport.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(MedicalRecordActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The first position with that message type, or -1 if no row has it.
     */
    private static int indexOf(ChatActivity chat, int msgType) {
        for (int i = 0; i < list(chat).getAdapter().getCount(); i++) {
            if (item(chat, i).getMsgType() == msgType) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void failedSendShowsTheFailIconAndResends() {
        ChatActivity chat = open(peer, 0);
        // With the connection flag off, the send stays in state 0, the fail icon shows and IM
        // receives nothing.
        ImState.isConnected = false;
        ((EditText) chat.findViewById(R.id.et_msg)).setText("收到请回复");
        chat.findViewById(R.id.btn_send_msg).performClick();
        assertEquals(0, last(chat).getIsSuccessSend());
        View failed = row(chat, 0);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.iv_fail).getVisibility());
        assertTrue(sentTo(peer).isEmpty());

        // sendConsult called directly also ends in state 0 while disconnected.
        MessageItem consult = ChatMessageSender.getInstance().sendConsult(
                JsonUtil.fromJson("{\"title\":\"高血压\"}", ConsultBean.class), peer);
        assertEquals(0, consult.getIsSuccessSend());

        ImState.isConnected = true;
        // Tapping the fail icon resends the same row rather than adding a new one, so the count
        // stays at 1.
        failed.findViewById(R.id.iv_fail).performClick();
        AppTestSupport.waitFor(() -> last(chat).getIsSuccessSend() == 2);
        assertEquals(1, list(chat).getAdapter().getCount());
        assertEquals(1, sentTo(peer).size());
        ChatMessageSender.getInstance().resendMessage(consult);
        AppTestSupport.waitFor(() -> consult.getIsSuccessSend() == 2);
        // The resent consult is the second IM message, and its first element's data is the consult
        // code string in UTF-8.
        TIMCustomElem code = (TIMCustomElem) sentTo(peer).get(1).getElement(0);
        assertEquals(app.getString(R.string.medical_consult_code), new String(code.getData(), StandardCharsets.UTF_8));
    }

    @Test
    public void pullingDownShowsOlderMessages() {
        for (int i = 0; i < 25; i++) {
            stored(peer, "old" + i, 1, "第" + i + "条", true);
        }
        ChatActivity chat = open(peer, 0);
        // Only the newest 20 of the 25 stored messages load first, so the top row is 第5条, covering
        // indexes 5 to 24.
        assertEquals(20, list(chat).getAdapter().getCount());
        assertEquals("第5条", item(chat, 0).getMessage());
        // Scrolls to the top and idles, so the gesture below counts as a pull at the top of the
        // list.
        list(chat).setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list(chat).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A drag from y 10 to y 400 pulls the list down. It then loads the older 5 messages, 25 in
        // all, with 第0条 first.
        list(chat).onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 400, 0));
        assertEquals(25, list(chat).getAdapter().getCount());
        assertEquals("第0条", item(chat, 0).getMessage());
    }

    @Test
    public void draftIsKeptOnLeaveAndRestored() {
        ChatActivity chat = open(peer, 0);
        ((EditText) chat.findViewById(R.id.et_msg)).setText("写了一半");
        // Destroying the chat saves the unsent text into the recent items, and a reopened chat
        // puts it back in the input.
        controller.pause().stop().destroy();
        assertTrue(AppDataManager.getInstance().getRecentItemStore().getRecentItems().toString().contains("写了一半"));

        ChatActivity again = open(peer, 0);
        assertEquals("写了一半", ((EditText) again.findViewById(R.id.et_msg)).getText().toString());
        assertFalse(again.isFinishing());
    }
}

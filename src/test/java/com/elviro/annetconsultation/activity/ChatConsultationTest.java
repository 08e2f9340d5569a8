/*
 * Robolectric tests that open ChatActivity as a consultation chat and drive its report, opinion,
 * attachment, referral, payment, QR-code, appointment, VPN and video-call features. The chat is
 * opened with sessionType 2 and a Consultation extra read from the server. setUp grants
 * permissions, releases the IM message handler, logs IM in as user 10001 and uploads two
 * attachment files by HTTP PUT. load() fetches a consultation through ConsultationManager or
 * TransConsultationManager and blocks until its callback runs. open() builds the activity, records
 * its controller for tearDown, and waits for any loading dialog to close. Tests check views,
 * started Intents via started(), sent IM payloads via sent(), and what the server stores, read by
 * a second load().
 */
package com.elviro.annetconsultation.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.chat.ChatActivityTest;
import com.elviro.annetconsultation.activity.consultationadvice.ConsultationAdviceActivity;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.activity.writeconsultantionreport.WriteConsultationReportActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.engine.ConsultationManager;
import com.elviro.annetconsultation.engine.TransConsultationManager;
import com.elviro.annetconsultation.engine.vpn.VpnManager;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.ImLoginManager;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consultation jobs of the chat (chat type 2, opened with the extra "consultation"). */
@RunWith(RobolectricTestRunner.class)
public class ChatConsultationTest {
    /**
     * Taken from CCPApplication.initPatchListener() in setUp. It is used to build Intents and to
     * read preferences, started activities and popups through its shadow.
     */
    private Application app;
    /**
     * Holds every controller built by open(Intent), so tearDown can destroy the chats a test left
     * alive.
     */
    private final List<ActivityController<ChatActivity>> opened = new ArrayList<>();

    /** Closes the chats, so that none stays subscribed to the messages of later tests. */
    @After
    public void tearDown() {
        for (ActivityController<ChatActivity> controller : opened) {
            // Only activities not yet destroyed go through pause, stop and destroy, the reverse of
            // the lifecycle that setup() ran.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        app = CCPApplication.initPatchListener();
        // Registers the default notification sound with a 500 ms duration, so a MediaPlayer
        // created for it knows the source under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // Granted up front so the camera, recording and album features run without permission
        // prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Starts or reuses the server and points server_address at it before any request made
        // below.
        AppTestSupport.server();
        SessionCache.setUserId("10001");
        // a handler left by an earlier test would open its screens in that test's application
        IMMessageHandler.getInstance().release();
        // Called after the handler is released and the user id is set. Tests then deliver and read
        // IM messages through TIMManager.
        ImLoginManager.getInstance().login();
        // Uploads files that consultation c1 lists as attachments, so downloads in the report tab
        // find them. The paths must match the server's seeded attachment URLs, as
        // requestAttachmentsArriveAndAnImageOpens checks.
        store("consultationAttachment/20261201/c1_ct.png", png());
        store("consultationAttachment/20261201/c1_note.mp3", new byte[]{1, 2, 3});
    }

    /**
     * Produces a 4×4 ARGB bitmap compressed to PNG, giving real PNG bytes for uploads and for
     * picked pictures.
     */
    private static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void store(String path, byte[] bytes) throws Exception {
        // Writes under the server's /annet-photo/ prefix, the same prefix the tests later read
        // stored attachments from.
        HttpURLConnection put = (HttpURLConnection) new URL(AppTestSupport.server().baseUrl() + "/annet-photo/" + path).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(bytes);
        }
        // getResponseCode sends the request, and any code but 200 fails the setup.
        assertEquals(200, put.getResponseCode());
    }

    /**
     * Loads a consultation synchronously. The callback fills a one-element array, which the lambda
     * passed to waitFor can read because the array reference never changes.
     */
    private static Consultation load(String id, boolean referral) {
        Consultation[] loaded = new Consultation[1];
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                loaded[0] = (Consultation) data;
            }

            @Override
            public void onFailure(String message) {
                // A failed load throws here rather than leaving loaded[0] null until the
                // ten-second timeout.
                throw new AssertionError(message);
            }
        };
        if (referral) {
            TransConsultationManager.getInstance().loadConsultation(id, callback);
        } else {
            ConsultationManager.getInstance().loadConsultation(id, callback);
        }
        AppTestSupport.waitFor(() -> loaded[0] != null);
        // The referral copy gets CONSULTATION_TYPE 1 before it is passed to ChatActivity. The
        // referral tests rely on that value on the Consultation they open.
        if (referral) {
            loaded[0].setCONSULTATION_TYPE(1);
        }
        return loaded[0];
    }

    private ChatActivity open(String id, boolean referral) {
        // sessionType 2 with the Consultation under the extra "consultation" opens the chat in its
        // consultation mode.
        return open(new Intent(app, ChatActivity.class).putExtra("sessionType", 2).putExtra("consultation", load(id, referral)));
    }

    private ChatActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(controller);
        ChatActivity chat = controller.get();
        // Returns at once when no dialog was ever shown; otherwise it waits until the latest one,
        // such as a loading spinner, is dismissed.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return chat;
    }

    /** Opens the 报告 tab and waits for the consultation it reloads. */
    private static void showReport(ChatActivity chat) {
        // The report tab reloads the consultation and shows a dialog while it does, hence the same
        // wait as in open().
        chat.findViewById(R.id.tv_report).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Collects the custom-element payloads of the group conversation, decoded as UTF-8, in the
     * order getMessages returns them. Text elements are skipped.
     */
    private static List<String> sent(String sessionId) {
        List<String> data = new ArrayList<>();
        for (TIMMessage message : TIMManager.getInstance().getConversation(TIMConversationType.Group, sessionId).getMessages()) {
            for (int i = 0; i < message.getElementCount(); i++) {
                if (message.getElement(i) instanceof TIMCustomElem) {
                    data.add(new String(((TIMCustomElem) message.getElement(i)).getData(), StandardCharsets.UTF_8));
                }
            }
        }
        return data;
    }

    /**
     * Skips other started Intents until one targets the given class. Skipped Intents are consumed
     * from the shadow's queue, so a later call cannot find them.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Compares class names because the component holds a name, not a Class object.
        while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(screen.getSimpleName() + " not started", intent);
        return intent;
    }

    private static void confirmDialog() {
        // Clicks OK on whatever dialog was shown last, so it must follow directly the action that
        // opens the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
    }

    @Test
    public void invitationConfirmOpensTheConsultationChat() {
        // Delivers a custom message from user 10002 into c1's group conversation. The app reacts
        // by starting ConsultationInvitationActivity from the application.
        TIMManager.getInstance().deliver(TIMConversationType.Group, "@TGS#c1$consultation$", "10002",
                AppTestSupport.message(AppTestSupport.custom("Consultation_Invitation.c1")));
        // peek leaves the Intent queued, so the next line can take it with getNextStartedActivity.
        AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ConsultationInvitationActivity invitation = Robolectric.buildActivity(ConsultationInvitationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        invitation.findViewById(R.id.btn_handed_confirm).performClick();
        assertTrue(invitation.isFinishing());
        // The invitation screen starts the chat itself, and open() builds it from that Intent, so
        // the chat gets the extras the invitation passed.
        ChatActivity chat = open(started(invitation, ChatActivity.class));
        assertEquals("李明", ((TextView) chat.findViewById(R.id.tv_patient_info_name)).getText().toString());
        assertTrue(ChatActivityTest.onScreen(chat, R.id.rl_emr));
        showReport(chat);
        // Using the entry name as the message makes a failure name the view that is not on screen.
        for (int id : new int[]{R.id.ll_add_record_voice, R.id.ll_add_record_image, R.id.ll_add_video,
                R.id.tv_submit_opinion}) {
            assertTrue(chat.getResources().getResourceEntryName(id), ChatActivityTest.onScreen(chat, id));
        }
        // Switches back to the message tab, then opens the add panel where the appointment entry
        // lives.
        chat.findViewById(R.id.tv_message).performClick();
        chat.findViewById(R.id.iv_add).performClick();
        assertTrue(ChatActivityTest.onScreen(chat, R.id.ll_chat_appointment));
    }

    @Test
    public void openingShowsPatientReportAndMembers() {
        ChatActivity chat = open("c1", false);
        assertTrue(((TextView) chat.findViewById(R.id.tv_patient_info)).getText().toString().startsWith("李明"));
        assertEquals("李明", ((TextView) chat.findViewById(R.id.tv_patient_info_name)).getText().toString());
        assertTrue(((TextView) chat.findViewById(R.id.tv_consulation_hospital_re)).getText().toString().contains("第二人民医院"));
        // The group-info button stays hidden in consultation mode.
        assertEquals(View.GONE, chat.findViewById(R.id.iv_group_info).getVisibility());
        chat.findViewById(R.id.tv_report).performClick();
        // The report view may appear only after the reload reply, so the test waits rather than
        // asserting at once.
        AppTestSupport.waitFor(() -> chat.findViewById(R.id.include_report).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.rcl_chat_members).getVisibility());
        chat.findViewById(R.id.tv_message).performClick();
        // The tabs swap visibility, so the member list and the report are never shown together in
        // these checks.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rcl_chat_members).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.include_report).getVisibility());
    }

    @Test
    public void opinionTextComesBackFromTheEditor() {
        ChatActivity chat = open("c1", false);
        chat.findViewById(R.id.et_consultation_opinion).performClick();
        Intent editor = started(chat, WriteConsultationReportActivity.class);
        // Simulates the editor returning its text under the extra resultCode; the chat copies that
        // text into the opinion field.
        shadowOf(chat).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("resultCode", "建议冠脉造影"));
        assertEquals("建议冠脉造影", ((EditText) chat.findViewById(R.id.et_consultation_opinion)).getText().toString());
    }

    @Test
    public void voiceAttachmentIsRecordedPlayedAndDeleted() throws Exception {
        ChatActivity chat = open("c1", false);
        showReport(chat);
        // Starting a recording sets the chat's voiceFile field. Bytes are written into it so the
        // file has content to upload.
        chat.findViewById(R.id.ll_add_record_voice).performClick();
        File recording = ReflectionHelpers.getField(chat, "voiceFile");
        Files.write(recording.toPath(), new byte[]{1, 2, 3, 4});
        // A real 1.1 s sleep makes the recording last over one second, which is read back below as
        // a duration of "1". The confirm control is expected to be showing by then.
        Thread.sleep(1100);
        assertTrue(chat.findViewById(R.id.tv_record_voice_confirm).isShown());
        chat.findViewById(R.id.tv_record_voice_confirm).performClick();
        ListView voices = chat.findViewById(R.id.lv_record_voice);
        assertEquals(1, voices.getAdapter().getCount());
        assertTrue(ChatActivityTest.onScreen(chat, R.id.lv_record_voice));
        Attachment voice = (Attachment) voices.getAdapter().getItem(0);
        assertEquals("1", voice.getDuration());
        // Waits for the background upload to end, then checks separately that it succeeded.
        AppTestSupport.waitFor(voice::getUpdateFinish);
        assertTrue(voice.getUpdateSuccess());
        // Media info for the local file lets ShadowMediaPlayer prepare and play it. The 2000 ms
        // length keeps it playing when isPlaying is asserted.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAttachmentLocal()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        voices.performItemClick(null, 0, 0);
        assertTrue(((com.elviro.annetconsultation.chat.AttachmentAdapter) voices.getAdapter()).getPlayer().isPlaying());
        // Calls the chat's long-click listener directly with position 0. Confirming the dialog
        // that follows removes the item.
        chat.onItemLongClick(voices, null, 0, 0);
        confirmDialog();
        assertEquals(0, voices.getAdapter().getCount());
    }

    /** Picks {@code count} pictures from the album for the opinion. */
    private static void pickImages(ChatActivity chat, int count) throws Exception {
        chat.findViewById(R.id.ll_add_record_image).performClick();
        // The album picker is started for result, and its recorded Intent is needed so
        // receiveResult reaches the matching request.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        ClipData picked = null;
        for (int i = 0; i < count; i++) {
            File image = File.createTempFile("picked", ".png");
            Files.write(image.toPath(), png());
            ClipData.Item item = new ClipData.Item(Uri.fromFile(image));
            // The first picked file creates the ClipData and later ones are added, giving a
            // multi-select result. A count of 0 leaves the clip data null.
            if (picked == null) {
                picked = new ClipData("images", new String[]{"image/png"}, item);
            } else {
                picked.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, result);
    }

    @Test
    public void pickedImagesAreUploadedAndSubmittedWithTheOpinion() throws Exception {
        ChatActivity chat = open("c2", false);
        pickImages(chat, 2);
        GridView grid = chat.findViewById(R.id.gv_record_image);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        Attachment first = (Attachment) grid.getAdapter().getItem(0);
        Attachment second = (Attachment) grid.getAdapter().getItem(1);
        // Submission waits until both uploads end, so each attachment has its server URL.
        AppTestSupport.waitFor(() -> first.getUpdateFinish() && second.getUpdateFinish());
        chat.findViewById(R.id.tv_submit_opinion).performClick();
        // The signature screen returns an Attachment built by signature(), and the chat then asks
        // for confirmation before submitting.
        shadowOf(chat).receiveResult(started(chat, HandWrittenActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("attachment", signature("c2_picked_sign.png")));
        confirmDialog();
        // an opinion given only as attachments reads that it is in them
        AppTestSupport.waitFor(() -> opinionShown(chat, "详见附件"));
        // the signature is counted as the signature, not as a third picture
        assertTrue(opinionShown(chat, "语音 0 条，图片 2 张，视频 0 个，签名 1 个"));
        // Reloads from the server to check what was stored, not only what the screen shows.
        Consultation consultation = load("c2", false);
        boolean saved = false;
        for (ConsultationMember member : consultation.getMembers()) {
            // The |= keeps saved true once any member row has user 10001 with that opinion.
            saved |= "10001".equals(member.getUserId()) && "详见附件".equals(member.getConsultationOpinion());
        }
        assertTrue(saved);
        List<String> stored = new ArrayList<>();
        for (Attachment attachment : consultation.getAttachments()) {
            stored.add(attachment.getAttachmentUrl());
        }
        for (Attachment image : new Attachment[]{first, second}) {
            assertTrue(stored.contains(image.getAttachmentUrl()));
            // Reads each stored image back. Its Content-Length must equal the local file size,
            // which shows that the whole file was uploaded.
            HttpURLConnection get = (HttpURLConnection) new URL(AppTestSupport.server().baseUrl() + "/annet-photo/"
                    + image.getAttachmentUrl()).openConnection();
            assertEquals(new File(image.getAttachmentLocal()).length(), get.getContentLength());
        }
    }

    @Test
    public void everyPickedPictureIsLaidOutInTheReport() throws Exception {
        ChatActivity chat = open("c1", false);
        showReport(chat);
        pickImages(chat, 4);
        GridView grid = chat.findViewById(R.id.gv_record_image);
        // Idling lets the GridView lay out its children after the adapter changed. Counting child
        // views checks that all four pictures were laid out, not only that the adapter holds four.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getChildCount());
    }

    @Test
    public void recordedVideoIsPreviewedAndUploaded() throws Exception {
        ChatActivity chat = open("c1", false);
        // The video button first starts a tip screen, and a RESULT_OK from it opens the recording
        // dialog.
        chat.findViewById(R.id.ll_add_video).performClick();
        Intent tip = started(chat, VideoTipActivity.class);
        shadowOf(chat).receiveResult(tip, Activity.RESULT_OK, new Intent());
        View record = ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_record);
        // The two clicks start and stop recording. Between them, SystemClock.sleep advances
        // Robolectric's clock by 2 s.
        record.performClick();
        SystemClock.sleep(2000);
        record.performClick();
        Intent preview = started(chat, VideoActivity.class);
        String path = preview.getStringExtra("path");
        // Gives the preview's file some content so there is something to upload.
        Files.write(new File(path).toPath(), new byte[]{0, 0, 0, 24});
        shadowOf(chat).receiveResult(preview, Activity.RESULT_OK,
                new Intent().putExtra("useVideo", true).putExtra("videoPath", path));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_video_show).getVisibility());
        // The attachment is set asynchronously after the upload, so the test waits for the field
        // before reading it.
        AppTestSupport.waitFor(() -> ReflectionHelpers.getField(chat, "videoAttachment") != null);
        Attachment video = ReflectionHelpers.getField(chat, "videoAttachment");
        assertEquals(path, video.getAttachmentLocal());
        assertTrue(video.getUpdateSuccess());
    }

    @Test
    public void chosenAdvicesAreListed() {
        ChatActivity chat = open("c1", false);
        showReport(chat);
        assertTrue(chat.findViewById(R.id.ll_advice_doctors_btn).isShown());
        chat.findViewById(R.id.ll_advice_doctors_btn).performClick();
        Intent advice = started(chat, ConsultationAdviceActivity.class);
        ArrayList<AdviceBean> chosen = new ArrayList<>(Collections.singletonList(new AdviceBean("低盐饮食")));
        // The advice screen answers with result code 600, not RESULT_OK; this is the code the chat
        // handles for chosen advices.
        shadowOf(chat).receiveResult(advice, 600, new Intent().putExtra("confirmAdvices", chosen));
        ListView advices = chat.findViewById(R.id.lv_doctors_advice);
        assertEquals(View.VISIBLE, advices.getVisibility());
        // The chat fills in the current user as owner and c1 as consultation id before listing
        // each advice.
        assertEquals("10001", ((AdviceBean) advices.getAdapter().getItem(0)).getAdviceOwner());
        assertEquals("c1", ((AdviceBean) advices.getAdapter().getItem(0)).getConsultationId());
    }

    @Test
    public void opinionIsSignedConfirmedAndStored() {
        ChatActivity chat = open("c2", false);
        chat.findViewById(R.id.tv_submit_opinion).performClick();
        // An empty opinion is refused with a toast, and no signature screen is started.
        assertEquals(chat.getString(R.string.consultation_suggestion_not_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.et_consultation_opinion)).setText("考虑不稳定型心绞痛");
        chat.findViewById(R.id.tv_submit_opinion).performClick();
        Intent sign = started(chat, HandWrittenActivity.class);
        shadowOf(chat).receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("attachment", signature("c2_sign.png")));
        confirmDialog();
        AppTestSupport.waitFor(() -> opinionShown(chat, "考虑不稳定型心绞痛"));
        assertEquals(View.GONE, chat.findViewById(R.id.et_consultation_opinion).getVisibility());
        Consultation stored = load("c2", false);
        // The signature is expected to be the last attachment stored.
        assertEquals("consultationAttachment/20261201/c2_sign.png",
                stored.getAttachments().get(stored.getAttachments().size() - 1).getAttachmentUrl());
    }

    private static Attachment signature(String name) {
        // Builds the attachment a signature screen would return under the extra attachment: stored
        // path consultationAttachment/20261201/ plus the name, attribute "3" and owner 10001.
        Attachment signature = new Attachment("2", "consultationAttachment/20261201/" + name, "", "", "1");
        signature.setAttachmentAttribute("3");
        signature.setAttachmentOwner("10001");
        return signature;
    }

    /** Whether an opinion row shows the text as its content or its attachment count. */
    private static boolean opinionShown(ChatActivity chat, String text) {
        // A ListView's children are only the rows currently laid out, so the text must sit in a
        // visible row to be found.
        ViewGroup opinions = chat.findViewById(R.id.lv_consultation_opinion);
        for (int i = 0; i < opinions.getChildCount(); i++) {
            for (int id : new int[]{R.id.tv_opinion_content, R.id.tv_opinion_attachment}) {
                TextView content = opinions.getChildAt(i).findViewById(id);
                // contentEquals compares the CharSequence directly, so styled text matches on its
                // characters alone.
                if (content != null && text.contentEquals(content.getText())) return true;
            }
        }
        return false;
    }

    @Test
    public void acceptingAReferralTellsTheApplicant() {
        // t1 is loaded as a referral, through TransConsultationManager and with CONSULTATION_TYPE
        // 1.
        ChatActivity chat = open("t1", true);
        showReport(chat);
        assertTrue(chat.findViewById(R.id.tv_referral_accept).isShown());
        chat.findViewById(R.id.tv_referral_accept).performClick();
        // The accept payload is dot-separated: the message kind, the referral id and the accepting
        // hospital. It is sent to the referral's group conversation.
        AppTestSupport.waitFor(() -> sent("@TGS#t1$transconsultation$").contains("TransConsultation_Accept.t1.第一人民医院"));
        // State "1", read back from the server, records the acceptance.
        assertEquals("1", load("t1", true).getState());
    }

    @Test
    public void refusingAReferralSendsTheReason() {
        ChatActivity chat = open("t2", true);
        showReport(chat);
        assertTrue(chat.findViewById(R.id.tv_referral_reject).isShown());
        chat.findViewById(R.id.tv_referral_reject).performClick();
        Intent dialog = started(chat, ReferralDialog.class);
        // The reason dialog returns its text under referralMessage. The chat then shows the text
        // and sends the reject payload.
        shadowOf(chat).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("referralMessage", "本院床位已满"));
        AppTestSupport.waitFor(() -> chat.findViewById(R.id.tv_refuse_text).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) chat.findViewById(R.id.tv_refuse_text)).getText().toString().endsWith("本院床位已满"));
        assertTrue(sent("@TGS#t2$transconsultation$").contains("TransConsultation_Reject.t2.第一人民医院"));
    }

    @Test
    public void unpaidFeeShowsThePayCodeUntilClosedAndRechecks() {
        ChatActivity chat = open("c1", false);
        // The pay-state row shows because c1 is seeded with an unpaid fee.
        assertTrue(chat.findViewById(R.id.ll_pay_state).isShown());
        chat.findViewById(R.id.ll_pay_state).performClick();
        AppTestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());
        // Popups are tracked on the application's shadow, so getLatestPopupWindow finds the one
        // the chat showed.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertNotNull(((BitmapDrawable) ((ImageView) popup.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap());
        assertEquals("已支付", ((TextView) popup.findViewById(R.id.btn_already_paid)).getText().toString());
        assertEquals("稍后支付", ((TextView) popup.findViewById(R.id.btn_payment_later)).getText().toString());
        // A height above zero shows the back button was laid out, not only present in the popup.
        assertTrue(popup.findViewById(R.id.iv_back).getHeight() > 0 && ((ImageView) popup.findViewById(R.id.iv_back)).getDrawable() != null);
        popup.findViewById(R.id.btn_payment_later).performClick();
        assertTrue(!shadowOf(app).getLatestPopupWindow().isShowing());
        chat.findViewById(R.id.ll_pay_state).performClick();
        AppTestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow().isShowing());
        // The current Consultation object is kept so the re-read can be detected as a new instance
        // by identity.
        Consultation shown = ReflectionHelpers.getField(chat, "consultation");
        popup.findViewById(R.id.btn_already_paid).performClick();
        assertTrue(!shadowOf(app).getLatestPopupWindow().isShowing());
        // the consultation is read again and is still unpaid
        AppTestSupport.waitFor(() -> ReflectionHelpers.getField(chat, "consultation") != shown);
        assertEquals("1", ((Consultation) ReflectionHelpers.getField(chat, "consultation")).getPayStatus());
        chat.findViewById(R.id.ll_pay_state).performClick();
        AppTestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow().isShowing());
        Consultation rechecked = ReflectionHelpers.getField(chat, "consultation");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_back).performClick();
        assertTrue(!shadowOf(app).getLatestPopupWindow().isShowing());
        // back reads it again too; its reply lands here, not in the next test
        AppTestSupport.waitFor(() -> ReflectionHelpers.getField(chat, "consultation") != rechecked);
    }

    @Test
    public void liveAndMiniProgramCodesShowAndThePayCodeAfterThem() {
        ChatActivity chat = open("c1", false);
        // Both QR entries must be showing before either is clicked.
        assertTrue(chat.findViewById(R.id.tv_live_qr).isShown() && chat.findViewById(R.id.tv_con_qr).isShown());
        chat.findViewById(R.id.tv_live_qr).performClick();
        View live = shadowOf(app).getLatestPopupWindow().getContentView();
        assertNotNull(((BitmapDrawable) ((ImageView) live.findViewById(R.id.iv_live_qr_code)).getDrawable()).getBitmap());
        assertNotNull(((ImageView) live.findViewById(R.id.iv_live_back)).getDrawable());
        live.findViewById(R.id.iv_live_back).performClick();
        chat.findViewById(R.id.tv_con_qr).performClick();
        // The previous popup stays the latest until the new one is shown, so the test waits for a
        // different content view that is also showing.
        AppTestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow().getContentView() != live
                && shadowOf(app).getLatestPopupWindow().isShowing());
        View mini = shadowOf(app).getLatestPopupWindow().getContentView();
        // A width and height above zero show that the popup was laid out with a size.
        assertTrue(ChatActivityTest.onScreen(chat, R.id.tv_con_qr) && mini.getWidth() > 0 && mini.getHeight() > 0);
        assertNotNull(((BitmapDrawable) ((ImageView) mini.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap());
        assertNotNull(((ImageView) mini.findViewById(R.id.iv_back)).getDrawable());
        mini.findViewById(R.id.iv_back).performClick();
        chat.findViewById(R.id.ll_pay_state).performClick();
        // The pay popup is a third content view, opened after the other two were closed by their
        // back buttons.
        AppTestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow().getContentView() != mini
                && shadowOf(app).getLatestPopupWindow().isShowing());
        assertNotNull(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_already_paid));
    }

    @Test
    public void aConsultationWithoutAttachmentsOpensAndFailedReadsCloseTheSpinner() {
        // Copies c1 through JSON with attachments set to JSON null, giving a Consultation whose
        // attachments field is null as parsed from a reply.
        JsonObject sent = JsonParser.parseString(JsonUtil.toJson(load("c1", false))).getAsJsonObject();
        sent.add("attachments", JsonNull.INSTANCE);
        Consultation noAttachments = JsonUtil.parseObject(sent.toString(), Consultation.class);
        // Pointing the app at port 1 on localhost makes the chat's requests fail from here on.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("server_address", "http://127.0.0.1:1").commit();
        // open waits for the reading of the consultation to fail and its spinner to close
        ChatActivity chat = open(new Intent(app, ChatActivity.class).putExtra("sessionType", 2).putExtra("consultation", noAttachments));
        // The mini-program code shows a spinner while it is being read. The read fails against the
        // address set above, and the spinner must still close.
        chat.findViewById(R.id.tv_con_qr).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bookedTimeIsSentAndTheClockShows() {
        ChatActivity chat = open("c1", false);
        // The appointment entry opens a date picker, then a time picker, then a popup to confirm
        // the time.
        chat.findViewById(R.id.ll_chat_appointment).performClick();
        Calendar next = Calendar.getInstance();
        // Two hours ahead keeps the booked time in the future. Date and time both come from the
        // same Calendar, so at 23:30 the booking becomes 01:30 on the next day.
        next.add(Calendar.HOUR_OF_DAY, 2);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the date dialog's click show the time dialog before it is read as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE));
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the time dialog's click show the confirmation popup.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_support_time_ok).performClick();
        AppTestSupport.waitFor(() -> chat.findViewById(R.id.ll_consultation_alarm_clock).getVisibility() == View.VISIBLE);
        // The booking is sent as a custom payload to c1's group conversation.
        assertTrue(sent("@TGS#c1$consultation$").contains("ConsultationDateClock"));
    }

    /**
     * Counts VpnManager events posted on the default EventBus while this test instance is
     * registered.
     */
    private int vpnSignIns;

    @Subscribe
    public void onVpn(VpnManager vpn) {
        vpnSignIns++;
    }

    @Test
    public void leavingUnderAVpnHospitalSignsInToItsVpnAndStartsNoCall() {
        // a VPN hospital, just selected (the session reset), where the user holds no data account
        AppDataManager.getInstance().getHospitalCache().save(JsonUtil.parseObject("{\"orgCode\":\"ORG002\",\"focusInfo\":{},"
                + "\"organizationConfig\":{\"isVpn\":true,\"vpnIp\":\"vpn.hospital-two.example\"}}", NewHospitalBean.class));
        SessionCache.reset();
        ChatActivity chat = open("c1", false);
        // Registered only after opening, so only events from leaving the chat are counted.
        EventBus.getDefault().register(this);
        chat.findViewById(R.id.iv_back).performClick();
        // Idles so the work posted by the back click runs before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered before the asserts, so no subscriber stays behind for later tests when an
        // assert fails.
        EventBus.getDefault().unregister(this);
        assertEquals(1, vpnSignIns);
        assertTrue(chat.isFinishing());
        // Drains every started Intent; none of them may target the live-call screen.
        for (Intent next; (next = shadowOf(chat).getNextStartedActivity()) != null; ) {
            assertNotEquals(ILVLiveActivity.class.getName(), next.getComponent().getClassName());
        }
        // Clears the hospital cache and the session so later tests do not open under this VPN
        // hospital.
        AppDataManager.getInstance().getHospitalCache().clear();
        SessionCache.reset();
    }

    @Test
    public void videoConsultationCreatesARoomAndInvites() {
        ChatActivity chat = open("c1", false);
        showReport(chat);
        assertTrue(ChatActivityTest.onScreen(chat, R.id.floating));
        // The floating button asks for confirmation. Confirming sends the call payload to c1's
        // group and starts ILVLiveActivity, which started() then asserts.
        chat.findViewById(R.id.floating).performClick();
        confirmDialog();
        AppTestSupport.waitFor(() -> sent("@TGS#c1$consultation$").contains("ConsultationVideoOrAudio"));
        started(chat, ILVLiveActivity.class);
    }

    @Test
    public void requestAttachmentsArriveAndAnImageOpens() {
        ChatActivity chat = open("c1", false);
        showReport(chat);
        GridView images = chat.findViewById(R.id.lv_consultation_attachment_pic);
        // Waits until the first image's download has set its local path; the download needs the
        // file uploaded in setUp.
        AppTestSupport.waitFor(() -> ((Attachment) images.getAdapter().getItem(0)).getAttachmentLocal() != null);
        assertEquals(1, ((ListView) chat.findViewById(R.id.lv_consultation_attachment_audio)).getAdapter().getCount());
        assertTrue(chat.findViewById(R.id.ll_consultation_attachment_tittle).isShown());
        // Clicking the attachment title toggles the lists, and the images are asserted to be shown
        // only after that click.
        chat.findViewById(R.id.ll_consultation_attachment_tittle).performClick();
        assertTrue(images.isShown());
        images.performItemClick(null, 0, 0);
        // The big-image screen receives the attachment's server path, not the local file, as its
        // first imgUrl.
        assertEquals("consultationAttachment/20261201/c1_ct.png",
                started(chat, ChatBigImgActivity.class).getStringArrayListExtra("imgUrl").get(0));
    }

    @Test
    public void consultationRecordOpens() {
        ChatActivity chat = open("c1", false);
        chat.findViewById(R.id.rl_emr).performClick();
        Intent record = started(chat, ConsultationMedicalMainActivity.class);
        // The record screen receives the chat's Consultation as a Serializable extra under
        // "consultation".
        assertEquals("c1", ((Consultation) record.getSerializableExtra("consultation")).getConsultationId());
        // the seeded consultation names a record that the server holds: its tabs show
        ActivityController<ConsultationMedicalMainActivity> screen =
                Robolectric.buildActivity(ConsultationMedicalMainActivity.class, record).setup();
        // Waits for the top tab list to hold more than one tab.
        AppTestSupport.waitFor(() -> ((AdapterView<?>) screen.get().findViewById(R.id.hlv_top_tab)).getAdapter().getCount() > 1);
        // Destroyed here because tearDown handles only the chats recorded in opened.
        screen.pause().stop().destroy();
    }
}

/*
 * Tests the consultation services the chat calls: ConsultationEngine, ConsultationManager and
 * TransConsultationManager. They share one ResultCallback that stores success data in result[0]
 * and a failure message in result[1]. await waits for either slot, returns it and clears both, so
 * calls within a test must be awaited one at a time, in order. The opinion test posts straight
 * through HttpManager. The invite test delivers a group IM message and checks which activity it
 * starts.
 */
package com.elviro.annetconsultation.engine;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.av.activity.CallInVedioLodingWindows;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.ImLoginManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consultation service as the chat reaches it: pay status and QR text, referrals, opinions, call invites. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationEngineTest {
    /**
     * Slot 0 holds a success result and slot 1 a failure message; null in both means the current
     * call hasn't finished.
     */
    private final Object[] result = new Object[2];
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onSuccess(Object data) {
            // Null success data is stored as "" so await can tell "succeeded with nothing" from
            // "not finished". The referral test expects exactly "".
            result[0] = data == null ? "" : data;
        }

        @Override
        public void onFailure(String message) {
            result[1] = message;
        }
    };

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
    }

    private Object await() {
        AppTestSupport.waitFor(() -> result[0] != null || result[1] != null);
        // If both slots were somehow set, the success value is returned.
        Object done = result[0] != null ? result[0] : result[1];
        // Both slots are cleared so the next await can't return this call's result.
        result[0] = result[1] = null;
        return done;
    }

    /**
     * Returns null when no member has that user id, so a wrong id in a test shows up as a
     * NullPointerException.
     */
    private ConsultationMember member(Consultation consultation, String userId) {
        for (ConsultationMember member : consultation.getMembers()) {
            if (member.getUserId().equals(userId)) return member;
        }
        return null;
    }

    @Test
    public void feeStaysUnpaidAndHasAPayCode() {
        ConsultationEngine.getInstance().queryConsultation("c1", callback);
        Consultation consultation = (Consultation) await();
        assertEquals("1", consultation.getPayStatus());
        assertTrue(consultation.getMemberInfo().contains("张医生"));
        ConsultationEngine.getInstance().getPayQrCode(consultation, callback);
        assertEquals("pay://consultation?consultationId=c1&userId=10002", await());
        ConsultationEngine.getInstance().queryConsultation("none", callback);
        assertEquals("no consultation none", await());
    }

    @Test
    public void referralIsHandledOnceWithItsReason() {
        ConsultationManager.getInstance().sendTransConsultation("t3", "10001", "本院床位已满", "2", callback);
        assertEquals("", await());
        TransConsultationManager.getInstance().loadConsultation("t3", callback);
        Consultation referral = (Consultation) await();
        assertEquals("2", referral.getState());
        assertEquals("本院床位已满", member(referral, "10001").getReferralOpinion());
        ConsultationManager.getInstance().sendTransConsultation("t3", "10001", "", "1", callback);
        assertEquals("referral t3 can't be handled", await());
    }

    @Test
    public void opinionIsStoredWithItsAttachmentsAndNeedsText() throws Exception {
        Attachment voice = new Attachment("1", "consultationAttachment/20261201/c1_voice.mp3", "/tmp/v.mp3", "4", "1");
        voice.setAttachmentAttribute("2");
        voice.setAttachmentOwner("10002");
        Map<String, Object> params = new HashMap<>();
        params.put("consultationId", "c1");
        params.put("userId", "10002");
        params.put("consultationOpinion", "");
        params.put("attachments", Collections.singletonList(voice));
        JSONObject[] reply = new JSONObject[1];
        HttpManager.getInstance().postJsonMap("https://app.consultation.example/v1/consultation/uploadOpinion",
                r -> reply[0] = r, e -> {
                }, params);
        AppTestSupport.waitFor(() -> reply[0] != null);
        assertEquals("EMPTY_OPINION", reply[0].getString("code"));

        params.put("consultationOpinion", "考虑心绞痛");
        // The reply is cleared before the second post so the wait can't pass on the first reply.
        reply[0] = null;
        HttpManager.getInstance().postJsonMap("https://app.consultation.example/v1/consultation/uploadOpinion",
                r -> reply[0] = r, e -> {
                }, params);
        AppTestSupport.waitFor(() -> reply[0] != null);
        assertEquals("OK", reply[0].getString("code"));
        ConsultationEngine.getInstance().getConsultationDetail("c1", callback);
        Consultation consultation = (Consultation) await();
        assertEquals("考虑心绞痛", member(consultation, "10002").getConsultationOpinion());
        Attachment stored = consultation.getAttachments().get(consultation.getAttachments().size() - 1);
        assertEquals("consultationAttachment/20261201/c1_voice.mp3", stored.getAttachmentUrl());
        assertEquals("10002", stored.getAttachmentOwner());
        assertNotNull(consultation.getAttachmentInfo());
    }

    @Test
    public void inviteToAVideoConsultationOpensTheCall() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        SessionCache.setUserId("10001");
        ImLoginManager.getInstance().login();
        TIMMessage invite = new TIMMessage();
        for (String data : new String[]{"ConsultationVideoOrAudio", "video.4321.c1.c1.c1"}) {
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(data.getBytes(StandardCharsets.UTF_8));
            invite.addElement(elem);
        }
        TIMManager.getInstance().deliver(TIMConversationType.Group, "@TGS#c1$consultation$", "10002", invite);
        AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallInVedioLodingWindows.class.getName(), call.getComponent().getClassName());
        assertEquals("4321", call.getStringExtra("roomNum"));
        assertEquals("c1", ((Consultation) call.getSerializableExtra("consultation")).getConsultationId());
        // This class has no tearDown, so the test that used the message handler releases the
        // singleton itself.
        IMMessageHandler.getInstance().release();
    }
}

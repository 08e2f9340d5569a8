/*
 * Drives the screens a consultation chat opens for a result, each under Robolectric against the
 * stub server that setUp starts. Each test builds the screen with the extras it would receive,
 * fills in its views and clicks its confirm button. It then reads the result code and extras from
 * the activity's shadow. The session user id set in setUp is shared state: the signature test
 * checks that the stored attachment carries it as its owner.
 */
package com.elviro.annetconsultation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.consultationadvice.ConsultationAdviceActivity;
import com.elviro.annetconsultation.activity.writeconsultantionreport.WriteConsultationReportActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.tencent.customview.VideoInputDialog;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens a consultation chat opens for the opinion: each hands back what the doctor gave. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationScreensTest {

    /**
     * The server is started before any screen is built, and user id "10001" is the value the
     * signature attachment's owner is later compared with.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        SessionCache.setUserId("10001");
    }

    @Test
    public void reportEditorReturnsTheEditedText() {
        // A bare Activity stands in for the chat. start() launches the editor for a result, and
        // the editor is then built from the captured intent, so it sees exactly the extras start()
        // wrote.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        WriteConsultationReportActivity.start(chat, "初步意见", 10010);
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        WriteConsultationReportActivity editor = Robolectric.buildActivity(WriteConsultationReportActivity.class, started).setup().get();
        EditText text = editor.findViewById(R.id.et_report);
        // The text passed to start() prefills et_report.
        assertEquals("初步意见", text.getText().toString());
        text.setText("考虑心绞痛，建议冠脉造影");
        editor.findViewById(R.id.btn_report_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The edited text comes back with RESULT_OK under the extra key "resultCode", not under a
        // key named after the report.
        assertEquals("考虑心绞痛，建议冠脉造影", shadowOf(editor).getResultIntent().getStringExtra("resultCode"));
    }

    @Test
    public void signatureIsStoredAndReturned() throws Exception {
        HandWrittenActivity pad = Robolectric.buildActivity(HandWrittenActivity.class,
                new Intent().putExtra("consultationId", "c1")).setup().get();
        // With nothing drawn, saving only shows the hand_written_empty toast. The pad stays open,
        // which is why a second save follows.
        pad.findViewById(R.id.btn_hand_save).performClick();
        assertEquals(pad.getString(R.string.hand_written_empty), ShadowToast.getTextOfLatestToast());
        // The signature view is the first child of fl_hand_written. A DOWN at (10,10) then a MOVE
        // to (60,40) draws one stroke, so the next save has content.
        View signature = ((ViewGroup) pad.findViewById(R.id.fl_hand_written)).getChildAt(0);
        signature.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.findViewById(R.id.btn_hand_save).performClick();
        // The save completes asynchronously, so the result intent is read only once the pad is
        // finishing.
        AppTestSupport.waitFor(pad::isFinishing);
        Attachment attachment = (Attachment) shadowOf(pad).getResultIntent().getSerializableExtra("attachment");
        assertEquals("3", attachment.getAttachmentAttribute());
        assertEquals("10001", attachment.getAttachmentOwner());
        assertTrue(attachment.getUpdateSuccess());
        // The upload is checked on the server side by fetching /annet-photo/ plus the attachment
        // URL and comparing its Content-Length with the local file's size.
        HttpURLConnection stored = (HttpURLConnection) new URL(AppTestSupport.server().baseUrl() + "/annet-photo/"
                + attachment.getAttachmentUrl()).openConnection();
        assertEquals(new File(attachment.getAttachmentLocal()).length(), stored.getContentLength());
    }

    @Test
    public void adviceScreenReturnsOneAdviceALine() {
        // The single existing advice, passed as "doctorAdvices", prefills et_advice.
        ArrayList<AdviceBean> given = new ArrayList<>(Collections.singletonList(new AdviceBean("低盐饮食")));
        ConsultationAdviceActivity screen = Robolectric.buildActivity(ConsultationAdviceActivity.class,
                new Intent().putExtra("doctorAdvices", given)).setup().get();
        EditText text = screen.findViewById(R.id.et_advice);
        assertEquals("低盐饮食", text.getText().toString());
        // The blank line between the two entries yields no advice of its own, which is why the
        // result has two items rather than three.
        text.setText("低盐饮食\n\n阿司匹林 100mg qd");
        screen.findViewById(R.id.btn_advice_confirm).performClick();
        // This screen reports success with result code 600, not RESULT_OK.
        assertEquals(600, shadowOf(screen).getResultCode());
        List<AdviceBean> advices = (List<AdviceBean>) shadowOf(screen).getResultIntent().getSerializableExtra("confirmAdvices");
        assertEquals(2, advices.size());
        assertEquals("阿司匹林 100mg qd", advices.get(1).getAdviceContent());
    }

    @Test
    public void referralRefusalNeedsAReason() {
        ReferralDialog dialog = Robolectric.buildActivity(ReferralDialog.class).setup().get();
        // Confirming with an empty reason must leave the dialog open. Only after a reason is typed
        // does it finish and return it as "referralMessage".
        dialog.findViewById(R.id.btn_referral_confirm).performClick();
        assertFalse(dialog.isFinishing());
        ((EditText) dialog.findViewById(R.id.et_referral_reason)).setText("本院床位已满");
        dialog.findViewById(R.id.btn_referral_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("本院床位已满", shadowOf(dialog).getResultIntent().getStringExtra("referralMessage"));
    }

    @Test
    public void videoIsRecordedPreviewedAndTaken() {
        VideoTipActivity tip = Robolectric.buildActivity(VideoTipActivity.class).setup().get();
        // Ticking cb_video_no_tip before OK makes the tip store NO_TIP=true in the VIDEO_NO_TIP
        // preferences.
        tip.findViewById(R.id.cb_video_no_tip).performClick();
        tip.findViewById(R.id.btn_video_tip_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tip).getResultCode());
        assertTrue(tip.getSharedPreferences("VIDEO_NO_TIP", 0).getBoolean("NO_TIP", false));

        Consultation consultation = new Consultation();
        consultation.setConsultationId("c1");
        // saved[0] receives the saved path and saved[1] the too-short message. The array lets the
        // anonymous callback hand results back to the test.
        String[] saved = new String[2];
        VideoInputDialog.RecordCallback callback = new VideoInputDialog.RecordCallback() {
            public void onVideoSaved(String path) {
                saved[0] = path;
            }

            public void onRecordTooShort(String message) {
                saved[1] = message;
            }

            public void onRecordFinished() {
            }

            public void onSendRequested() {
            }
        };
        VideoInputDialog.show(tip, consultation, callback);
        View record = ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_record);
        // Two clicks back to back start and at once stop the recording. Too short, it reports
        // video_time_too_short and no path.
        record.performClick();
        record.performClick();
        assertNull(saved[0]);
        assertEquals(tip.getString(R.string.video_time_too_short), saved[1]);
        // A fresh dialog is shown for the second attempt, and its record button is looked up again
        // from the latest dialog.
        VideoInputDialog.show(tip, consultation, callback);
        record = ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_record);
        record.performClick();
        // Waiting 2000 ms between start and stop passes the length check, so onVideoSaved reports
        // the path of a file that exists.
        SystemClock.sleep(2000);
        record.performClick();
        assertTrue(new File(saved[0]).exists());

        // Preview mode on the saved path. btn_video_use returns useVideo=true together with the
        // same path as videoPath.
        VideoActivity preview = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("path", saved[0]).putExtra("isPreviewMode", true)).setup().get();
        preview.findViewById(R.id.btn_video_use).performClick();
        assertTrue(shadowOf(preview).getResultIntent().getBooleanExtra("useVideo", false));
        assertEquals(saved[0], shadowOf(preview).getResultIntent().getStringExtra("videoPath"));
    }
}

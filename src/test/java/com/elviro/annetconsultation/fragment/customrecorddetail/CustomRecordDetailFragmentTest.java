/*
 * Tests the medical-record detail screen as it is hosted by MedicalRecordActivity and by
 * ConsultationMedicalMainActivity. The checks cover the record's text fields, top tabs (history
 * plus image groups), bottom tabs (the images of a group), the voice list, doodling on
 * PhotoDrawView, and same-screen syncing with a SameScreenService attached to the local server.
 * Every open waits until the top tabs have loaded from the server, and image checks wait for a
 * bitmap of an expected size, since both arrive asynchronously. Tabs and list rows are selected
 * through performItemClick on views that are already laid out.
 */
package com.elviro.annetconsultation.fragment.customrecorddetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.view.PhotoDrawView;
import com.elviro.annetconsultation.wyyl.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

import stubserver.SameScreenService;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomRecordDetailFragmentTest {
    private StubServer server;
    /**
     * The wildcard type lets one field hold the controller for either host activity.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
    }

    /** Destroying the screen takes its fragment off EventBus, as leaving it does. */
    @After
    public void tearDown() {
        controller.destroy();
    }

    private void openRecord(String medicalId) {
        MedicalRecordBean record = new MedicalRecordBean();
        record.setMedicalId(medicalId);
        controller = Robolectric.buildActivity(MedicalRecordActivity.class,
                new Intent().putExtra("medicalRecordBean", record)).setup();
        activity = controller.get();
        AppTestSupport.waitFor(() -> topTabs().getAdapter().getCount() > 0);
    }

    private void openConsultation() {
        Consultation consultation = new Consultation();
        consultation.setPatientSno("MR001");
        // The consultation carries only patient number MR001, which the later same-screen tasks
        // report as the record.
        controller = Robolectric.buildActivity(ConsultationMedicalMainActivity.class,
                new Intent().putExtra("consultationMode", 1).putExtra("consultation", consultation)).setup();
        activity = controller.get();
        AppTestSupport.waitFor(() -> topTabs().getAdapter().getCount() > 0);
    }

    private HorizontalListView topTabs() {
        return activity.findViewById(R.id.hlv_top_tab);
    }

    private HorizontalListView bottomTabs() {
        return activity.findViewById(R.id.hlv_bottom_tab);
    }

    private PhotoDrawView image() {
        return activity.findViewById(R.id.iv_current_image);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pick(HorizontalListView list, int position) {
        // Passes the child at that position, so the tab must already be laid out. The row id is
        // the position.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Waits until the image shown is the loaded picture of that size. */
    private void waitForImage(int width, int height) {
        AppTestSupport.waitFor(() -> {
            Drawable d = image().getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width
                    && ((BitmapDrawable) d).getBitmap().getHeight() == height;
        });
    }

    private void stroke(float... xy) {
        // Takes x,y pairs. The first pair is sent as ACTION_DOWN, the last as ACTION_UP and any
        // between as ACTION_MOVE. For example, stroke(10,10,20,20,30,30) gives DOWN(10,10),
        // MOVE(20,20), UP(30,30). A single pair is only a DOWN, because i == 0 is checked first.
        // Event times are t plus the array index.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            image().dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void recordShowsDetailsGroupsAndImagesAndSwitchesTabs() {
        openRecord("MR001");
        assertEquals("李明", text(R.id.tv_record_name));
        assertEquals("男", text(R.id.tv_record_sex));
        assertEquals("住院", text(R.id.tv_record_type));
        assertEquals("住院时间", text(R.id.tv_record_time_text));
        assertEquals("呼吸内科", text(R.id.tv_record_departments));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_custom_record_back).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_custom_record_doodle_and_same_screen).getVisibility());
        assertEquals(Arrays.asList("李明的病历", "CT", "检验单"), Arrays.asList(tabText(0), tabText(1), tabText(2)));
        assertEquals(1, ((ListView) activity.findViewById(R.id.nlv_record_voice)).getAdapter().getCount());

        // After the switch is clicked, the details are visible and the tip reads 展开.
        click(R.id.ll_case_details_switch);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_case_details).getVisibility());
        assertEquals("展开", text(R.id.tv_case_details_switch_tip));

        pick(topTabs(), 1);
        assertEquals(View.VISIBLE, image().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sv_current_medical_history).getVisibility());
        assertEquals(2, bottomTabs().getAdapter().getCount());
        waitForImage(200, 100);
        pick(bottomTabs(), 1);
        waitForImage(100, 200);
        pick(topTabs(), 2);
        assertEquals(1, bottomTabs().getAdapter().getCount());
        waitForImage(120, 160);
        pick(topTabs(), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_current_medical_history).getVisibility());
        assertEquals(View.GONE, image().getVisibility());
    }

    private String tabText(int position) {
        return ((TextView) topTabs().getChildAt(position).findViewById(R.id.tv_top_tab)).getText().toString();
    }

    @Test
    public void voiceAttachmentPlaysAndStops() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/records/voice-1.wav"),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        openRecord("MR001");
        ListView voices = activity.findViewById(R.id.nlv_record_voice);
        voices.performItemClick(voices.getChildAt(0), 0, 0);
        assertEquals(R.drawable.annet_voice_playing, playIcon(voices));
        voices.performItemClick(voices.getChildAt(0), 0, 0);
        assertEquals(R.drawable.annet_voice_play, playIcon(voices));
    }

    private static int playIcon(ListView voices) {
        // Re-populates the list's children so the icon read below reflects the adapter after the
        // click.
        shadowOf(voices).populateItems();
        ImageView icon = voices.getChildAt(0).findViewById(R.id.iv_voice_play);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordWithoutAttachmentsOpens() {
        openRecord("MR002");
        assertEquals(1, topTabs().getAdapter().getCount());
        assertEquals("女", text(R.id.tv_record_sex));
        pick(topTabs(), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_current_medical_history).getVisibility());
    }

    @Test
    public void unknownRecordShowsTheServersMessage() {
        MedicalRecordBean record = new MedicalRecordBean();
        record.setMedicalId("MR404");
        controller = Robolectric.buildActivity(MedicalRecordActivity.class,
                new Intent().putExtra("medicalRecordBean", record)).setup();
        activity = controller.get();
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("病历不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, topTabs().getAdapter().getCount());
    }

    @Test
    public void doodleOnAndOffAndClearedOnImageSwitch() {
        openConsultation();
        pick(topTabs(), 1);
        waitForImage(200, 100);
        click(R.id.ll_custom_record_doodle);
        assertTrue(image().isCanDoodle());
        stroke(10, 10, 20, 20, 30, 30);
        assertEquals(1, image().getStrokes().size());
        pick(bottomTabs(), 1);
        waitForImage(100, 200);
        assertEquals(0, image().getStrokes().size());
        click(R.id.ll_custom_record_doodle);
        assertFalse(image().isCanDoodle());
        stroke(10, 10, 20, 20);
        assertEquals(0, image().getStrokes().size());
    }

    @Test
    public void sameScreenMirrorsTasksBothWays() throws Exception {
        SameScreenService pc = SameScreenService.of(server);
        openConsultation();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_custom_record_back).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_custom_record_doodle_and_same_screen).getVisibility());

        // The entry and task counts are read before each step, so the new record is found at that
        // index whatever the service already held.
        int entries = pc.entries.size();
        click(R.id.ll_custom_record_same_screen);
        AppTestSupport.waitFor(() -> "同屏开".equals(text(R.id.tv_custom_record_same_screen)));
        assertEquals("MR001", SameScreenService.params(pc.entries.get(entries)).get(0));

        int tasks = pc.tasks.size();
        pick(topTabs(), 1);
        AppTestSupport.waitFor(() -> pc.tasks.size() == tasks + 1);
        assertTask(pc.tasks.get(tasks), 2, "MR001", "CT");
        waitForImage(200, 100);
        pick(bottomTabs(), 1);
        AppTestSupport.waitFor(() -> pc.tasks.size() == tasks + 2);
        assertTask(pc.tasks.get(tasks + 1), 3, "MR001", "CT", "A4");
        waitForImage(100, 200);
        click(R.id.ll_custom_record_doodle);
        stroke(10, 10, 20, 20);
        AppTestSupport.waitFor(() -> pc.tasks.size() == tasks + 3);
        List<String> doodle = SameScreenService.params(pc.tasks.get(tasks + 2));
        assertEquals(Arrays.asList("MR001", "CT", "A4"), doodle.subList(0, 3));
        assertEquals(9, doodle.size());

        pc.send(2, 102, 0, "MR001", "检验单");
        AppTestSupport.waitFor(() -> bottomTabs().getAdapter().getCount() == 1);
        waitForImage(120, 160);
        pc.send(4, 102, 11, "MR001", "检验单", "A3", "120", "160", "5", "5", "50", "50");
        // The incoming stroke must also switch doodling on, so the mirrored drawing stays visible.
        AppTestSupport.waitFor(() -> image().getStrokes().size() == 1);
        assertTrue(image().isCanDoodle());

        click(R.id.ll_custom_record_same_screen);
        assertEquals("同屏关", text(R.id.tv_custom_record_same_screen));
        assertFalse(SameScreenServer.getInstance().getIsSameScreenServerIng());
        pick(topTabs(), 1);
        // A fixed 200 ms sleep, because the test waits for a task that must not arrive and there
        // is no event to wait on.
        Thread.sleep(200);
        assertEquals(tasks + 3, pc.tasks.size());
    }

    private static void assertTask(JsonObject task, int level, String... params) {
        // A task matches when its level and its full parameter list, in order, equal those given.
        assertEquals(level, task.get("level").getAsInt());
        assertEquals(Arrays.asList(params), SameScreenService.params(task));
    }
}

/*
 * Robolectric tests of the patient list screen against the test server's data. That data includes
 * two hospitals, ORG001 and ORG002, and a default department of four patients; the tests cover
 * departments, filters, view modes, and the pick and search result paths. setUp fetches the
 * hospitals and stores ORG001 so the screen opens on it, and open builds the screen and waits for
 * the four patients. Pop-ups are read through popup, and AppTestSupport.waitFor polls for the
 * results of network calls. Some tests enter from the main menu after logging in; one follows a
 * tapped patient through to an anesthesia document downloaded as a PDF.
 */
package com.elviro.annetconsultation.activity.patientlist;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.OrderTestSupport;
import com.elviro.annetconsultation.activity.PDFActivity;
import com.elviro.annetconsultation.activity.anesthesiaweb.AnesthesiaWebActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.pdf.PdfActivity;
import com.elviro.annetconsultation.activity.searchpatient.SearchPatientActivity;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.engine.HospitalManager;
import com.elviro.annetconsultation.engine.event.PatientSelectedEvent;
import com.elviro.annetconsultation.wyyl.R;
import com.elviro.annetconsultation.xml.JsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatientListActivityTest {
    private ActivityController<PatientListActivity> controller;
    private PatientListActivity activity;
    private RecyclerView patients;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        SessionCache.setUserId("10001");
        SessionCache.reset();
        List<NewHospitalBean> hospitals = hospitals();
        // The first hospital, ORG001, becomes the cached one the screen opens on.
        AppDataManager.getInstance().getHospitalCache().save(hospitals.get(0));
    }

    @SuppressWarnings("unchecked")
    private static List<NewHospitalBean> hospitals() {
        // A one-slot array lets the anonymous callback hand its result out; waitFor polls until
        // either callback has filled it.
        Object[] got = new Object[1];
        HospitalManager.getInstance().getAllHospitals("10001", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                got[0] = data;
            }

            @Override
            public void onFailure(String message) {
                got[0] = message;
            }
        });
        AppTestSupport.waitFor(() -> got[0] != null);
        return (List<NewHospitalBean>) got[0];
    }

    /** Closes the list, so that it no longer hears events of later tests. */
    @After
    public void tearDown() {
        // Tests that never call open leave controller null, and a screen that is already destroyed
        // is not taken down a second time.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(PatientListActivity.class, intent).setup();
        activity = controller.get();
        // Lets the screen's delayed startup tasks run, up to 600 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        patients = activity.findViewById(R.id.recycler_view);
        // Patients load asynchronously; the default department holds four.
        AppTestSupport.waitFor(() -> patients.getAdapter().getItemCount() == 4);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_patient_list_title)).getText().toString();
    }

    private static View popup(int id) {
        // Returns null when the latest pop-up has no such view, which lets waitFor wait for one
        // pop-up to replace another.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    private void tapPatient(int position) {
        // The RecyclerView has no view holders until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition returns null.
        patients.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        patients.layout(0, 0, 480, 800);
        patients.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void opensOnSelectedHospitalAndDepartment() {
        open(new Intent());
        // The title is the department name, four spaces, and its patient count.
        assertEquals("心内科    4", title());
    }

    @Test
    public void pullToRefreshReloadsThePatients() throws Exception {
        open(new Intent());
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it
        // directly stands in for a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // A refresh empties the list at once, then refills it from the server.
        assertEquals(0, patients.getAdapter().getItemCount());
        AppTestSupport.waitFor(() -> patients.getAdapter().getItemCount() == 4);
    }

    /** Opens the screen and its hospital picker, and taps ORG002, which asks to confirm the switch. */
    private void tapSecondHospital() {
        open(new Intent());
        activity.findViewById(R.id.ll_select_more_hospital).performClick();
        ListView hospitalList = (ListView) popup(R.id.lv_hospital_list);
        AppTestSupport.waitFor(() -> hospitalList.getAdapter().getCount() == 2);
        shadowOf(hospitalList).performItemClick(1);
    }

    @Test
    public void switchingToVpnHospitalReadsDisclaimerThenRebindsUnboundAccount() {
        tapSecondHospital();
        // Confirms the switch; the disclaimer pop-up follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();

        // The disclaimer's OK stays disabled until the read box is tapped.
        assertFalse(popup(R.id.tv_ok_disclaimer).isEnabled());
        popup(R.id.iv_read_disclaimer).performClick();
        popup(R.id.tv_ok_disclaimer).performClick();

        // The VPN reports connected, the connection switches, and the unbound account asks for its password.
        AppTestSupport.waitFor(() -> popup(R.id.et_hospital_password) != null);
        assertEquals("ORG002", AppDataManager.getInstance().getHospitalCache().getSelectedHospital().getOrgCode());
        // hospitals() fetches again from the server, so this checks that the server recorded the
        // disclaimer as read ("1").
        assertEquals("1", hospitals().get(1).getUserDataAccount().getIsReadDisclaimer());

        ((EditText) popup(R.id.et_hospital_password)).setText("wrong");
        // A wrong password keeps the password pop-up open and sets its tip text.
        popup(R.id.tv_config).performClick();
        AppTestSupport.waitFor(() -> "请输入正确密码".equals(((TextView) popup(R.id.tv_title_tip)).getText().toString()));

        ((EditText) popup(R.id.et_hospital_password)).setText("cds002");
        // The right password binds the account, and the screen moves on to ORG002's department
        // list, which has one entry.
        popup(R.id.tv_config).performClick();
        AppTestSupport.waitFor(() -> popup(R.id.lv_dept_popup_list) != null
                && ((ListView) popup(R.id.lv_dept_popup_list)).getAdapter().getCount() == 1);
    }

    @Test
    public void aCancelledHospitalSwitchKeepsTheCurrentHospital() {
        tapSecondHospital();
        // Cancels the switch and backs out of the hospital picker; the department list afterwards
        // still shows ORG001's three entries.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        popup(R.id.iv_hospital_back).performClick();

        activity.findViewById(R.id.ll_select_more_department).performClick();
        assertEquals("ORG001", AppDataManager.getInstance().getHospitalCache().getSelectedHospital().getOrgCode());
        AppTestSupport.waitFor(() -> ((ListView) popup(R.id.lv_dept_popup_list)).getAdapter().getCount() == 3);
    }

    @Test
    public void pickingDepartmentLoadsItsPatients() {
        open(new Intent());
        activity.findViewById(R.id.ll_select_more_department).performClick();
        ListView departments = (ListView) popup(R.id.lv_dept_popup_list);
        AppTestSupport.waitFor(() -> departments.getAdapter().getCount() == 3);
        // Header for ORG001: the hospital name, its department count, and its patient total.
        assertEquals("第一人民医院    2科室  5人", ((TextView) popup(R.id.tv_hospital_title)).getText().toString());
        // Row 1 is 呼吸内科, which has a single patient.
        shadowOf(departments).performItemClick(1);
        AppTestSupport.waitFor(() -> patients.getAdapter().getItemCount() == 1);
        assertEquals("呼吸内科    1", title());
    }

    private void filter(int... options) {
        // Each call resets the filter first, so options never carry over from an earlier call; a
        // call with no options clears the filter.
        activity.findViewById(R.id.iv_filter_patient).performClick();
        popup(R.id.tv_filter_patient_reset).performClick();
        for (int option : options) {
            popup(option).performClick();
        }
        popup(R.id.tv_filter_patient_ok).performClick();
    }

    @Test
    public void filtersByNursingGradeTodaysNewAndBedside() {
        open(new Intent());
        // Nursing grades 1 and special together match two of the four patients.
        filter(R.id.tv_filter_patient_level_1, R.id.tv_filter_patient_level_special);
        assertEquals(2, patients.getAdapter().getItemCount());
        filter(R.id.tv_filter_patient_only_show_today);
        // Only one patient is new today, and the title count follows the filtered list.
        assertEquals(1, patients.getAdapter().getItemCount());
        assertEquals("心内科    1", title());
        filter(R.id.tv_patient_nursing_bedside);
        assertEquals(2, patients.getAdapter().getItemCount());
        filter();
        assertEquals(4, patients.getAdapter().getItemCount());
    }

    @Test
    public void switchesBetweenCardAndLabelView() {
        open(new Intent());
        // Patients show as a list by default; the mode button switches to a grid and back without
        // changing the data.
        assertFalse(patients.getLayoutManager() instanceof GridLayoutManager);
        activity.findViewById(R.id.iv_change_patient_view_mode).performClick();
        assertTrue(patients.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(4, patients.getAdapter().getItemCount());
        activity.findViewById(R.id.iv_change_patient_view_mode).performClick();
        assertFalse(patients.getLayoutManager() instanceof GridLayoutManager);
    }

    /**
     * Public static so EventBus can register it; it keeps the last PatientSelectedEvent it
     * received.
     */
    public static class Listener {
        PatientSelectedEvent event;

        @Subscribe
        public void on(PatientSelectedEvent event) {
            this.event = event;
        }
    }

    /** Logs in and opens the list from the main menu's 患者列表. */
    private MainActivity openFromTheMenu() throws Exception {
        // Menu pick 0 starts the patient list, and that started intent is opened through open like
        // any other.
        MainActivity main = AppTestSupport.login();
        main.findViewById(R.id.iv_basehead_right).performClick();
        OrderTestSupport.pick(main, 0);
        open(shadowOf(main).getNextStartedActivity());
        return main;
    }

    @Test
    public void menusPatientListMakesTheFocusWhoseDocumentsAnesthesiaLists() throws Exception {
        MainActivity main = openFromTheMenu();
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        // Unregistered even if the tap throws, so the listener never hears later tests.
        try {
            tapPatient(0);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // Tapping a patient in the list opened from the menu posts the event with the patient
        // under "PATIENT". It also stores that patient as the hospital's focus patient and saves
        // it under "patientBean".
        PatientBean patient = (PatientBean) listener.event.getBundle().getSerializable("PATIENT");
        assertEquals("王强", patient.getPatientName());
        NewHospitalBean stored = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
        assertEquals("S0001", stored.getFocusPatient().getPatientSno());
        assertEquals("王强", ((PatientBean) JsonUtil.getObject("patientBean", PatientBean.class)).getPatientName());

        // Back on the main screen, service 1 opens the focus patient's anesthesia documents, which
        // list two files.
        activity.onBackPressed();
        RecyclerView services = main.findViewById(R.id.rv_service);
        AppTestSupport.waitFor(() -> services.findViewHolderForAdapterPosition(1) != null);
        services.findViewHolderForAdapterPosition(1).itemView.performClick();
        AnesthesiaWebActivity documents = Robolectric.buildActivity(AnesthesiaWebActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView files = documents.findViewById(R.id.lv_anesthesia_file_list);
        AppTestSupport.waitFor(() -> files.getAdapter().getCount() == 2);
        // Row 0 goes through PDFActivity, which fetches the file, finishes, and starts PdfActivity
        // with a title and a local path. The saved file must match the server's S0001 record byte
        // for byte.
        files.performItemClick(null, 0, 0);
        PDFActivity fetch = Robolectric.buildActivity(PDFActivity.class, shadowOf(documents).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(fetch::isFinishing);
        Intent pdf = shadowOf(fetch).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("麻醉记录单", pdf.getStringExtra("show_title"));
        assertArrayEquals(Files.readAllBytes(new File(AppTestSupport.server().dataDir, "www/files/anesthesia/S0001-record.pdf").toPath()),
                Files.readAllBytes(new File(pdf.getStringExtra("filePath")).toPath()));
    }

    @Test
    public void hospitalAndDepartmentWithoutAPatientLeaveNoFocusForTheMenu() throws Exception {
        MainActivity main = openFromTheMenu();
        // Choosing a hospital and a department without tapping any patient leaves no focus
        // patient. Menu entry 2 then refuses with a toast and starts nothing.
        activity.findViewById(R.id.ll_select_more_hospital).performClick();
        ListView hospitalList = (ListView) popup(R.id.lv_hospital_list);
        AppTestSupport.waitFor(() -> hospitalList.getAdapter().getCount() == 2);
        shadowOf(hospitalList).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        AppTestSupport.waitFor(() -> popup(R.id.lv_dept_popup_list) != null
                && ((ListView) popup(R.id.lv_dept_popup_list)).getAdapter().getCount() == 3);
        shadowOf((ListView) popup(R.id.lv_dept_popup_list)).performItemClick(1);
        activity.onBackPressed();

        main.findViewById(R.id.iv_basehead_right).performClick();
        OrderTestSupport.pick(main, 2);
        assertEquals("请先关注一位患者", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pickModeReturnsPatientAndHospital() {
        // With isSelectRecord, a tapped patient is returned with result code 200 together with the
        // current hospital, and the screen finishes.
        open(new Intent().putExtra("isSelectRecord", true));
        tapPatient(1);
        assertEquals(200, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("赵敏", ((PatientBean) result.getSerializableExtra("selectPatient")).getPatientName());
        assertEquals("ORG001", ((NewHospitalBean) result.getSerializableExtra("hospital")).getOrgCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchOpensSearchScreenAndForwardsItsPick() {
        // In pick mode, search passes the current hospital on. A pick that search returns with
        // code 200 is forwarded as this screen's own result.
        open(new Intent().putExtra("isSelectRecord", true));
        activity.findViewById(R.id.ll_search_patient).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchPatientActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("ORG001", ((NewHospitalBean) search.getSerializableExtra("hospitalInfo")).getOrgCode());

        PatientBean picked = new PatientBean();
        picked.setPatientName("冯雪");
        shadowOf(activity).receiveResult(search, 200, new Intent().putExtra("selectPatient", picked));
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("冯雪", ((PatientBean) shadowOf(activity).getResultIntent().getSerializableExtra("selectPatient")).getPatientName());
    }

    @Test
    public void createsOwnRecord() {
        open(new Intent());
        activity.findViewById(R.id.ll_select_more_hospital).performClick();
        // The create-record tab in the hospital pop-up starts MedicalRecordActivity with a new
        // record. Its id begins with MR and it belongs to the user id set in setUp.
        popup(R.id.ll_tab_create_record).performClick();
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedicalRecordActivity.class.getName(), started.getComponent().getClassName());
        MedicalRecordBean record = (MedicalRecordBean) started.getSerializableExtra("medicalRecordBean");
        assertTrue(record.getMedicalId().startsWith("MR"));
        assertEquals("10001", record.getUserId());
    }
}

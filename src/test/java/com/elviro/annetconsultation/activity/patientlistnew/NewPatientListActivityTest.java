/*
 * Robolectric tests for NewPatientListActivity against the test server started by
 * AppTestSupport.server(), with "10001" as the session user. One test drills from hospitals to
 * departments to patients by tapping the first row at each level, then switches to outpatients. At
 * each step it waits for the list to reach an expected row count before reading the first row. The
 * other two tests point the stored server address somewhere the requests fail. One expects an
 * error toast; the other expects an error logged under tag "annet" after the screen is destroyed
 * mid-request.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewPatientListActivityTest {
    /**
     * Each test sets this list before item() reads rows from it through the adapter.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        SessionCache.setUserId("10001");
    }

    /**
     * Uses String.valueOf, so each check depends on the adapter item's toString, such as "心内科  4"
     * with two spaces.
     */
    private String item(int i) {
        return String.valueOf(list.getAdapter().getItem(i));
    }

    @Test
    public void listsHospitalsDepartmentsPatientsAndOutpatients() {
        NewPatientListActivity activity = Robolectric.buildActivity(NewPatientListActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_new_patient_list);
        // Loading runs asynchronously, so every step polls until the row count reaches that
        // level's expected value: 2, then 3, then 4, then 2 for outpatients.
        AppTestSupport.waitFor(() -> list.getCount() == 2);
        assertEquals("第一人民医院", item(0));

        shadowOf(list).performItemClick(0);
        AppTestSupport.waitFor(() -> list.getCount() == 3);
        assertEquals("心内科  4", item(0));

        shadowOf(list).performItemClick(0);
        AppTestSupport.waitFor(() -> list.getCount() == 4);
        assertEquals("王强  心内科", item(0));

        activity.findViewById(R.id.tv_new_outpatients).performClick();
        AppTestSupport.waitFor(() -> list.getCount() == 2);
        assertEquals("陈明  心内科", item(0));
    }

    /**
     * Writes "server_address" to the "settings" preferences with commit(), so the value is on disk
     * before the next activity reads it; requests sent to this address are expected to fail.
     */
    private static void unreachable() {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("server_address", "http://127.0.0.1:1").commit();
    }

    @Test
    public void patientsFailingAfterTheScreenClosedAreDropped() {
        ActivityController<NewPatientListActivity> controller = Robolectric.buildActivity(NewPatientListActivity.class).setup();
        list = controller.get().findViewById(R.id.lv_new_patient_list);
        AppTestSupport.waitFor(() -> list.getCount() == 2);
        shadowOf(list).performItemClick(0);
        AppTestSupport.waitFor(() -> list.getCount() == 3);
        // The address is switched only after the department list has loaded, so only the patient
        // request from the next click is sent to the failing address.
        unreachable();
        shadowOf(list).performItemClick(0);
        // The screen is torn down while that request is still pending; the test only waits for an
        // ERROR entry under tag "annet".
        controller.pause().stop().destroy();
        AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("annet").stream().anyMatch(log -> log.type == Log.ERROR));
    }

    @Test
    public void unreachableServerShowsErrorToast() {
        unreachable();
        Robolectric.buildActivity(NewPatientListActivity.class).setup();
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }
}

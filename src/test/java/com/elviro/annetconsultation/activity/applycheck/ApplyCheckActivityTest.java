/*
 * Tests the check-application screen against the stub server with patient MZ1001 stored. The name
 * shows at once from the stored patient, while the diagnosis and two inspection items load
 * asynchronously. The items still load when no patient is saved. Picker rows fill their fields
 * from list dialogs, and the checking aim comes back from SimpleSearchActivity under request code
 * 2002.
 */
package com.elviro.annetconsultation.activity.applycheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.elviro.annetconsultation.activity.OrderTestSupport.pick;
import static com.elviro.annetconsultation.activity.OrderTestSupport.storePatient;
import static com.elviro.annetconsultation.activity.OrderTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyCheckActivityTest {
    private ApplyCheckActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        // The patient is stored before the activity is built so setup reads it from preferences.
        storePatient("MZ1001");
        activity = Robolectric.buildActivity(ApplyCheckActivity.class).setup().get();
    }

    @Test
    public void patientDiagnosisAndInspectionItemsLoad() {
        assertEquals("陈明", text(activity, R.id.tv_content_name));
        // The name is asserted at once, but the diagnosis arrives from the server later, so it is
        // waited for.
        AppTestSupport.waitFor(() -> "高血压".equals(text(activity, R.id.tv_diagnose)));
        RecyclerView items = activity.findViewById(R.id.rv_inspection_items);
        AppTestSupport.waitFor(() -> items.getAdapter().getItemCount() == 2);
    }

    @Test
    public void opensWithNoSavedPatient() {
        // Clearing the stored patient and building a second activity shows the screen still loads
        // its two inspection items without one.
        RuntimeEnvironment.getApplication().getSharedPreferences("patientBean", Context.MODE_PRIVATE).edit().clear().commit();
        ApplyCheckActivity noPatient = Robolectric.buildActivity(ApplyCheckActivity.class).setup().get();
        RecyclerView items = noPatient.findViewById(R.id.rv_inspection_items);
        AppTestSupport.waitFor(() -> items.getAdapter().getItemCount() == 2);
    }

    @Test
    public void pickersFillTheirFields() {
        activity.findViewById(R.id.ll_way).performClick();
        // pick() waits for each list dialog to close, so the next row's click opens a fresh dialog
        // that the tag lookup finds.
        pick(activity, 1);
        assertEquals("轮椅", text(activity, R.id.tv_way));
        activity.findViewById(R.id.ll_history_of_allergy).performClick();
        pick(activity, 1);
        assertEquals("青霉素过敏", text(activity, R.id.tv_history_of_allergy));
        activity.findViewById(R.id.ll_history_of_asthma).performClick();
        pick(activity, 0);
        assertEquals("无", text(activity, R.id.tv_history_of_asthma));
    }

    @Test
    public void checkingAimComesFromTheSearch() {
        activity.findViewById(R.id.ll_checking_aim_02).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SimpleSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(2002, search.requestCode);
        // The search answer is delivered back under "searchResult" and lands in
        // tv_checking_aim_02.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("searchResult", "术前评估"));
        assertEquals("术前评估", text(activity, R.id.tv_checking_aim_02));
    }
}

/*
 * Tests SimpleSearchActivity, which chooses what to search from the "requestCode" extra. Going by
 * the test names, 2002 is check aims, 1001 surgery names, 1002 diagnoses and 3001 frequencies.
 * search() builds a fresh screen, types a keyword and polls for results. chooseFirst() taps row 0
 * and checks that the screen finishes with the expected result code and a "searchResult" extra.
 * Three kinds return RESULT_OK, while 3001 returns its own code.
 */
package com.elviro.annetconsultation.activity.simplesearch;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
    }

    /**
     * Both fields are replaced by each call to search(), so chooseFirst() and the asserts act on
     * the latest screen.
     */
    private SimpleSearchActivity activity;
    private ListView results;

    /** Opens the search for a request code, types the keyword and waits for the given number of results. */
    private void search(int requestCode, String keyword, int expected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleSearchActivity.class).putExtra("requestCode", requestCode);
        activity = Robolectric.buildActivity(SimpleSearchActivity.class, intent).setup().get();
        results = activity.findViewById(R.id.lv_search_result);
        ((EditText) activity.findViewById(R.id.et_search)).setText(keyword);
        // When expected is 0, an empty list matches from the start, so the wait also requires
        // tv_empty to be shown; otherwise it would end at once.
        AppTestSupport.waitFor(() -> results.getCount() == expected
                && (expected > 0 || activity.findViewById(R.id.tv_empty).isShown()));
    }

    /** Taps the first result and returns what the screen hands back. */
    private Serializable chooseFirst(int resultCode) {
        shadowOf(results).performItemClick(0);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadow.getResultCode());
        // The extra's type depends on the kind: a String for check aims, or a SurgeryBaseInfo,
        // SurgicalDiagnosis or FrequencyMedication for the others.
        return shadow.getResultIntent().getSerializableExtra("searchResult");
    }

    @Test
    public void checkAimReturnsItsName() {
        search(2002, "评估", 1);
        assertEquals("术前评估", chooseFirst(Activity.RESULT_OK));
    }

    @Test
    public void surgeryNameReturnsTheSurgery() {
        search(1001, "胆囊", 1);
        assertEquals("S002", ((SurgeryBaseInfo) chooseFirst(Activity.RESULT_OK)).getCode());
    }

    @Test
    public void diagnosisReturnsTheDiagnosis() {
        search(1002, "急性", 2);
        // Two diagnoses match "急性". The list item is the diagnosis name, while the returned extra
        // is the whole SurgicalDiagnosis.
        assertEquals("急性心肌梗死", results.getItemAtPosition(0));
        assertEquals("I21.900", ((SurgicalDiagnosis) chooseFirst(Activity.RESULT_OK)).getIcdCode());
    }

    @Test
    public void frequencyReturnsWithItsOwnResultCode() {
        search(3001, "bid", 1);
        // Frequencies come back with result code 3001, the request code itself, rather than
        // RESULT_OK.
        assertEquals("每日两次", ((FrequencyMedication) chooseFirst(3001)).getFrequencyName());
    }

    @Test
    public void noMatchShowsTheEmptyText() {
        search(1002, "Z99", 0);
        assertTrue(activity.findViewById(R.id.tv_empty).isShown());
    }
}

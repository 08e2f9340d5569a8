/*
 * Tests the surgery-application screen with patient MZ1002 stored. Single-choice rows open the
 * string list dialog through pick(). Diagnosis, surgery name and anesthesia rows first open a
 * three-row edit list, and a tapped row either starts SimpleSearchActivity for a result or opens a
 * further pick list. The answer fills that row's numbered slot.
 */
package com.elviro.annetconsultation.activity.applysurgery;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;

import static com.elviro.annetconsultation.activity.OrderTestSupport.pick;
import static com.elviro.annetconsultation.activity.OrderTestSupport.storePatient;
import static com.elviro.annetconsultation.activity.OrderTestSupport.tap;
import static com.elviro.annetconsultation.activity.OrderTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplySurgeryActivityTest {
    /**
     * Tag of the three-row edit list dialog. The single-choice list is found by pick() under its
     * own tag.
     */
    private static final String EDIT_LIST = "SimpleEditListDialogFragment";
    private ApplySurgeryActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        storePatient("MZ1002");
        activity = Robolectric.buildActivity(ApplySurgeryActivity.class).setup().get();
    }

    /**
     * Clicks a row layout, picks a position from the list dialog it opens and waits for that
     * dialog to close.
     */
    private void choose(int layout, int position) {
        activity.findViewById(layout).performClick();
        pick(activity, position);
    }

    @Test
    public void pickersFillTheirFields() {
        // The stored bed "12" is shown with the 床 suffix.
        assertEquals("12床", text(activity, R.id.tv_bed));
        choose(R.id.ll_surgery_category, 1);
        assertEquals("急诊手术", text(activity, R.id.tv_surgery_category));
        choose(R.id.ll_operator, 1);
        assertEquals("赵敏", text(activity, R.id.tv_operator));
        // Picking an operator also fills the surgery department with "0501".
        assertEquals("0501", text(activity, R.id.tv_surgery_department));
        choose(R.id.ll_operating_table_number, 0);
        assertEquals("第一台", text(activity, R.id.tv_operating_table_number));
        choose(R.id.ll_HBsAg, 1);
        assertEquals("阳性", text(activity, R.id.tv_HBsAg));
        choose(R.id.ll_audit_opinion, 1);
        assertEquals("不同意", text(activity, R.id.tv_audit_opinion));
        choose(R.id.ll_operating_room, 3);
        assertEquals("手术室3", text(activity, R.id.tv_operating_room));
    }

    /** Opens a three-row list, taps a row and answers the search it starts. */
    private void answerSearch(int layout, int row, int requestCode, Serializable result) {
        // After a row is tapped, the edit list stays open while the search runs. It is dismissed
        // here, and its removal is waited for, so the next call finds a new dialog under the same
        // tag.
        activity.findViewById(layout).performClick();
        DialogFragment rows = tap(activity, EDIT_LIST, row);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SimpleSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(requestCode, search.requestCode);
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("searchResult", result));
        rows.dismiss();
        AppTestSupport.waitFor(() -> !rows.isAdded());
    }

    @Test
    public void diagnosisAndSurgeryNameComeFromTheSearch() {
        SurgicalDiagnosis diagnosis = new SurgicalDiagnosis();
        diagnosis.setIcdName("急性阑尾炎");
        // Tapping row 1 fills the second diagnosis slot, and the unfilled first slot stays GONE.
        answerSearch(R.id.ll_preoperative_diagnosis, 1, 1002, diagnosis);
        assertEquals("急性阑尾炎", text(activity, R.id.tv_preoperative_diagnosis_item_2));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_preoperative_diagnosis_item_1).getVisibility());

        SurgeryBaseInfo surgery = new SurgeryBaseInfo();
        surgery.setName("阑尾切除术");
        // Row 0 of the surgery-name list starts the search with request code 1001 and fills the
        // first slot.
        answerSearch(R.id.ll_surgery_name, 0, 1001, surgery);
        assertEquals("阑尾切除术", text(activity, R.id.tv_surgery_name_item_1));
    }

    @Test
    public void anesthesiaRowTakesThePickedType() {
        activity.findViewById(R.id.ll_anesthesia_method).performClick();
        // Row 2 of the edit list opens the single-choice list. Picking position 1 fills the third
        // anesthesia slot and makes that slot visible.
        tap(activity, EDIT_LIST, 2);
        pick(activity, 1);
        assertEquals("椎管内麻醉", text(activity, R.id.tv_anesthesia_method_item_3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_anesthesia_method_item_3).getVisibility());
    }
}

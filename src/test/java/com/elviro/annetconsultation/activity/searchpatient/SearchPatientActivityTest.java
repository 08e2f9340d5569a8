/*
 * Tests SearchPatientActivity for the hospital with code "ORG001", fetched from the test server
 * before each test and passed in the "hospitalInfo" extra. The screen holds three tab fragments.
 * search() types a keyword in one tab, taps search and waits for a result count. With
 * "isSelectRecord" true, a tap finishes the screen and returns the picked patient and the
 * hospital. Otherwise the tap stores the hospital, with the patient as its focus, in the hospital
 * cache.
 */
package com.elviro.annetconsultation.activity.searchpatient;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.data.AppDataManager;
import com.elviro.annetconsultation.engine.HospitalManager;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchPatientActivityTest {
    /**
     * Set in setUp from the HospitalManager callback and passed by open() to every screen in the
     * test.
     */
    private NewHospitalBean hospital;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        SessionCache.setUserId("10001");
        // Clears the activity's static cache so results from an earlier test do not carry over.
        SearchPatientActivity.clearCache();
        // The one-element array lets the anonymous callback hand back its result. A failure stores
        // its message string, so the cast to NewHospitalBean below would then throw.
        Object[] got = new Object[1];
        HospitalManager.getInstance().getHospitalByCode("ORG001", new ResultCallback() {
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
        hospital = (NewHospitalBean) got[0];
    }

    private SearchPatientActivity open(boolean selectRecord) {
        Intent intent = new Intent().putExtra("hospitalInfo", hospital).putExtra("isSelectRecord", selectRecord);
        return Robolectric.buildActivity(SearchPatientActivity.class, intent).setup().get();
    }

    /** Searches the keyword in the tab and waits for the given number of results. */
    private static ListView search(Fragment tab, String keyword, int results) {
        // Relies on setup() of the activity having created each tab's view; an unattached fragment
        // would return null here.
        View view = tab.getView();
        ((EditText) view.findViewById(R.id.et_search_keyword)).setText(keyword);
        view.findViewById(R.id.tv_search).performClick();
        ListView list = view.findViewById(R.id.lv_search_result);
        AppTestSupport.waitFor(() -> list.getCount() == results);
        return list;
    }

    @Test
    public void searchesEachTabAndReturnsPickedPatient() {
        SearchPatientActivity activity = open(true);
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        assertEquals(3, tabs.size());
        // The first tab is searched by name, and its row text joins name, a number and department
        // with two spaces.
        assertEquals("王强  3  心内科", search(tabs.get(0), "王", 1).getAdapter().getItem(0));
        search(tabs.get(1), "陈", 1);
        ListView discharged = search(tabs.get(2), "z0090", 1);
        // A keyword with no match leaves zero rows and shows the no_patient toast.
        search(tabs.get(0), "无此人", 0);
        assertEquals(activity.getString(R.string.no_patient), ShadowToast.getTextOfLatestToast());

        // Taps the third tab's list, which still holds the "z0090" result; the screen is expected
        // to finish with result code 200.
        shadowOf(discharged).performItemClick(0);
        assertEquals(200, shadowOf(activity).getResultCode());
        PatientBean picked = (PatientBean) shadowOf(activity).getResultIntent().getSerializableExtra("selectPatient");
        assertEquals("冯雪", picked.getPatientName());
        NewHospitalBean returned = (NewHospitalBean) shadowOf(activity).getResultIntent().getSerializableExtra("hospital");
        // The returned hospital carries the picked patient's department, "0102", in its focus
        // info.
        assertEquals("0102", returned.getFocusInfo().getDepartmentCode());
    }

    @Test
    public void pickOutsideRecordModeMakesPatientTheFocus() {
        SearchPatientActivity activity = open(false);
        Fragment inHospital = activity.getSupportFragmentManager().getFragments().get(0);
        shadowOf(search(inHospital, "赵", 1)).performItemClick(0);
        // Outside record mode no result is checked; the pick is read back from the hospital cache
        // instead.
        NewHospitalBean stored = AppDataManager.getInstance().getHospitalCache().getSelectedHospital();
        assertEquals("ORG001", stored.getOrgCode());
        assertEquals("赵敏", stored.getFocusPatient().getPatientName());
    }
}

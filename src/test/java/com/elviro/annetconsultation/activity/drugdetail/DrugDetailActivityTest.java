/*
 * Robolectric tests for DrugDetailActivity, which is opened with a type label and a DrugState or
 * NonDrugInfo payload. Each test drives the activity's pickers and its add button, then reads back
 * the fee XML stored for a patient registered beforehand. Each test checks either the submitted
 * fields, the rows shown for a label, or the rejection of a payload that is neither class.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.content.Intent;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import static com.elviro.annetconsultation.activity.OrderTestSupport.pick;
import static com.elviro.annetconsultation.activity.OrderTestSupport.storePatient;
import static com.elviro.annetconsultation.activity.OrderTestSupport.storedFees;
import static com.elviro.annetconsultation.activity.OrderTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrugDetailActivityTest {

    /**
     * Fetches the StubServer from AppTestSupport before every test; the returned instance is not
     * kept here.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
    }

    /**
     * The label goes under "typeKey" and the payload under "dataKey". setup() runs the activity
     * through its start-up callbacks, so its views can be read and clicked at once.
     */
    private static DrugDetailActivity open(String type, Serializable data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugDetailActivity.class);
        intent.putExtra("typeKey", type);
        intent.putExtra("dataKey", data);
        return Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().get();
    }

    @Test
    public void westernDrugWithItsPicksIsSubmittedForThePatient() throws Exception {
        // The patient must be stored before the add click so that storedFees can later find the
        // submission under this same id.
        storePatient("MZ7001");
        DrugState drug = new DrugState();
        drug.setDrugCode("Y0001");
        drug.setDrugName("阿莫西林胶囊");
        drug.setClassCode("P");
        drug.setPackUnit("盒");
        drug.setMinUnit("粒");
        DrugDetailActivity activity = open("西药", drug);
        assertEquals("阿莫西林胶囊", text(activity, R.id.tv_item_name));

        // Each ll_ row opens a list; pick selects the entry at that index and the matching tv_
        // view shows it. For example, index 1 of the usage list is expected to read 静脉滴注.
        activity.findViewById(R.id.ll_usage).performClick();
        pick(activity, 1);
        assertEquals("静脉滴注", text(activity, R.id.tv_usage));
        activity.findViewById(R.id.ll_department).performClick();
        pick(activity, 2);
        assertEquals("检验科", text(activity, R.id.tv_department));
        activity.findViewById(R.id.ll_quantity_unit).performClick();
        pick(activity, 1);
        assertEquals("粒", text(activity, R.id.tv_quantity_unit));

        // Frequency is not picked in place. The row starts SimpleSearchActivity for a result, and
        // the test hands back a FrequencyMedication under "searchResult" with request code 3001.
        activity.findViewById(R.id.ll_frequency_code).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SimpleSearchActivity.class.getName(), search.getComponent().getClassName());
        FrequencyMedication frequency = new FrequencyMedication();
        frequency.setFrequencyCode("BID");
        frequency.setFrequencyName("每日两次");
        shadowOf(activity).receiveResult(search, 3001, new Intent().putExtra("searchResult", frequency));
        assertEquals("每日两次", text(activity, R.id.tv_frequency_code));

        // The XML is expected to carry the picked codes rather than their labels (usage 02,
        // department 0301, frequency BID). Qty is expected to be 1 although no quantity was
        // entered, and Price_Unit the pack unit 盒 although 粒 was picked.
        activity.findViewById(R.id.tv_add).performClick();
        String fees = storedFees("MZ7001");
        assertTrue(fees, fees.contains("<Item_Name>阿莫西林胶囊</Item_Name>"));
        assertTrue(fees.contains("<Card_No>PMZ7001</Card_No>"));
        assertTrue(fees.contains("<Frequency_Code>BID</Frequency_Code>"));
        assertTrue(fees.contains("<Usage_Code>02</Usage_Code>"));
        assertTrue(fees.contains("<Exec_Dpcd>0301</Exec_Dpcd>"));
        assertTrue(fees.contains("<Qty>1</Qty>"));
        assertTrue(fees.contains("<Price_Unit>盒</Price_Unit>"));
    }

    @Test
    public void surgerySendsItsBodyPart() throws Exception {
        storePatient("MZ7002");
        NonDrugInfo item = new NonDrugInfo();
        item.setItemCode("F0003");
        item.setItemName("阑尾切除术");
        item.setItemCategory("UO");
        DrugDetailActivity activity = open("手术", item);
        // The body-part picker is opened only for this surgery label; its chosen text is sent as
        // Lab_Type.
        activity.findViewById(R.id.ll_part).performClick();
        pick(activity, 2);
        assertEquals("腹部", text(activity, R.id.tv_part));
        activity.findViewById(R.id.ll_usage).performClick();
        pick(activity, 0);
        activity.findViewById(R.id.ll_department).performClick();
        pick(activity, 0);
        activity.findViewById(R.id.tv_add).performClick();
        // Index 0 of the department list is expected to submit the name 心内科 as Exec_Dpnm.
        String fees = storedFees("MZ7002");
        assertTrue(fees, fees.contains("<Lab_Type>腹部</Lab_Type>"));
        assertTrue(fees.contains("<Exec_Dpnm>心内科</Exec_Dpnm>"));
    }

    @Test
    public void addWithoutPicksStillSubmits() throws Exception {
        // Only index 0 (中草药) gets a DrugState; the other labels get a NonDrugInfo. Each pass uses
        // its own patient id, MZ7100 to MZ7103, so every lookup sees only its own submission.
        String[] types = {"中草药", "检查", "手术", "检验"};
        for (int i = 0; i < types.length; i++) {
            storePatient("MZ710" + i);
            open(types[i], i == 0 ? new DrugState() : new NonDrugInfo()).findViewById(R.id.tv_add).performClick();
            assertTrue(types[i], storedFees("MZ710" + i).contains("<Card_No>PMZ710" + i + "</Card_No>"));
        }
    }

    @Test
    public void labTestPicksItsSample() {
        NonDrugInfo item = new NonDrugInfo();
        item.setItemName("血常规");
        DrugDetailActivity activity = open("检验", item);
        // No patient is stored here, since the test only checks that the sample picker shows its
        // chosen entry.
        activity.findViewById(R.id.ll_sample).performClick();
        pick(activity, 1);
        assertEquals("尿液", text(activity, R.id.tv_sample));
    }

    @Test
    public void otherLabelsFallBackOnThePayload() {
        DrugDetailActivity drug = open("中成药", new DrugState());
        assertNotNull(drug.findViewById(R.id.ll_frequency_code));
        DrugDetailActivity item = open("治疗", new NonDrugInfo());
        assertNotNull(item.findViewById(R.id.ll_part));
        DrugDetailActivity neither = open("治疗", "text");
        assertTrue(neither.isFinishing());
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }
}

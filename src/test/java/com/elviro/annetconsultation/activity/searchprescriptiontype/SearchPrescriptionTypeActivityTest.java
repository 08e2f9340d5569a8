/*
 * Tests SearchPrescriptionTypeActivity. A category is chosen with OrderTestSupport.pick, then
 * typing a keyword into the search box alone starts a search, and the adapter count is polled.
 * Tapping a result starts DrugDetailActivity, with the category text under "typeKey" and the item
 * under "dataKey". Drugs are passed as a DrugState and check items as a NonDrugInfo. A single
 * typed character must not start a search.
 */
package com.elviro.annetconsultation.activity.searchprescriptiontype;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.drugdetail.DrugDetailActivity;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elviro.annetconsultation.activity.OrderTestSupport.pick;
import static com.elviro.annetconsultation.activity.OrderTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchPrescriptionTypeActivityTest {
    private SearchPrescriptionTypeActivity activity;
    private RecyclerView results;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        activity = Robolectric.buildActivity(SearchPrescriptionTypeActivity.class).setup().get();
        results = activity.findViewById(R.id.rv_prescription_type);
    }

    private void type(String keyword) {
        ((EditText) activity.findViewById(R.id.et_search_input)).setText(keyword);
    }

    /**
     * RecyclerView creates no view holders until it is measured and laid out, so this forces a
     * 1000x2000 layout before reading row 0; without it findViewHolderForAdapterPosition returns
     * null.
     */
    private String firstName() {
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        return ((TextView) results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_name)).getText().toString();
    }

    @Test
    public void drugsOfTheCategoryOpenInTheDetailForm() {
        // Picker index 0 gives "西药"; the second test uses index 3 for "检查".
        pick(activity, 0);
        assertEquals("西药", text(activity, R.id.tv_prescription_type));
        type("阿莫");
        AppTestSupport.waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("阿莫西林胶囊", firstName());

        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrugDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("西药", next.getStringExtra("typeKey"));
        // The detail screen receives the drug object itself, here with code "Y0001".
        assertEquals("Y0001", ((DrugState) next.getSerializableExtra("dataKey")).getDrugCode());
    }

    @Test
    public void nonDrugItemsAreFilteredByCategory() throws Exception {
        pick(activity, 3);
        assertEquals("检查", text(activity, R.id.tv_prescription_type));
        // CT引导下穿刺术 matches too, but it is a surgery, not a check.
        type("CT");
        AppTestSupport.waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("胸部CT平扫", firstName());
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The check item arrives as a NonDrugInfo with category "UC".
        assertEquals("UC", ((NonDrugInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("dataKey")).getItemCategory());
    }

    @Test
    public void oneCharacterSendsNoSearch() throws Exception {
        pick(activity, 0);
        type("阿");
        // A fixed wait of about 400 ms (20 rounds of 20 ms) runs main-looper tasks in each round,
        // giving a search time to fill the list if one were sent.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, results.getAdapter().getItemCount());
        // The cancel view stays shown after the one-character input.
        assertTrue(activity.findViewById(R.id.tv_cancel).isShown());
    }
}

/*
 * Checks the anesthesia document list. With a hospital selected, the activity lists two documents.
 * Tapping row 1 starts nothing, while tapping row 0 opens PDFActivity with the document's link
 * under "fileLink" and its title under "fileName".
 */
package com.elviro.annetconsultation.activity.anesthesiaweb;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.PDFActivity;
import com.elviro.annetconsultation.fragment.foundtool.FoundToolFragmentTest;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnesthesiaWebActivityTest {

    @Test
    public void listsTheFocusedPatientsDocumentsAndOpensAPdfOne() throws Exception {
        AppTestSupport.server();
        FoundToolFragmentTest.selectHospital();
        AnesthesiaWebActivity activity = Robolectric.buildActivity(AnesthesiaWebActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_anesthesia_file_list);
        // The list fills asynchronously from the stub server, so the test waits for two rows
        // before reading row titles.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 1's view is built straight from the adapter to read its title text.
        TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_file_title);
        assertEquals("术前访视单", title.getText().toString());

        // Tapping row 1 must start no activity at all. Only row 0 leads to PDFActivity.
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://203.0.113.10:9683/files/anesthesia/ZY1001-record.pdf", open.getStringExtra("fileLink"));
        assertEquals("麻醉记录单", open.getStringExtra("fileName"));
    }
}

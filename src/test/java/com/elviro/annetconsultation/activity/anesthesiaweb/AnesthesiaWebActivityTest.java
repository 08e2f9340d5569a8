package com.elviro.annetconsultation.activity.anesthesiaweb;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.PDFActivity;
import com.elviro.annetconsultation.activity.pdf.PdfActivity;
import com.elviro.annetconsultation.fragment.foundtool.FoundToolFragmentTest;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnesthesiaWebActivityTest {

    @Test
    public void listsTheFocusedPatientsDocumentsAndOpensAPdfOne() throws Exception {
        StubServer server = AppTestSupport.server();
        FoundToolFragmentTest.selectHospital();
        AnesthesiaWebActivity activity = Robolectric.buildActivity(AnesthesiaWebActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_anesthesia_file_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_file_title);
        assertEquals("术前访视单", title.getText().toString());

        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://203.0.113.10:9683/files/anesthesia/ZY1001-record.pdf", open.getStringExtra("fileLink"));
        assertEquals("麻醉记录单", open.getStringExtra("fileName"));

        PDFActivity fetch = Robolectric.buildActivity(PDFActivity.class, open).setup().get();
        AppTestSupport.waitFor(fetch::isFinishing);
        Intent view = shadowOf(fetch).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("麻醉记录单", view.getStringExtra("show_title"));
        assertArrayEquals(Files.readAllBytes(new File(server.dataDir, "www/files/anesthesia/ZY1001-record.pdf").toPath()),
                Files.readAllBytes(new File(view.getStringExtra("filePath")).toPath()));
    }
}

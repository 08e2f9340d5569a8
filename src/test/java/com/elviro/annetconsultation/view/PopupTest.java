/*
 * Drives two popups under Robolectric on a live Activity and checks what their lists show and
 * where their clicks go. The AI test gives the popup a mark list and an image slice list, reads
 * its RecyclerView rows through the adapter, and switches tabs. It then checks that the view
 * button dismisses the popup and hands the listener a tab flag plus the data object for the active
 * tab. The record test checks that every option row forwards its click to the given listener
 * without closing, and that cancel closes.
 */
package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AIDicom;
import com.elviro.annetconsultation.bean.image.ImageParseBean;
import com.elviro.annetconsultation.view.ai.AiAnalyzePopup;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    /**
     * Built through setup() so the Activity is created, started and resumed, which gives the
     * popups a window to show in; JUnit makes a new instance, and so a new Activity, for each
     * test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The rows the list shows, as "Ser:n flag". */
    private static List<String> rows(RecyclerView list) {
        // Rows are read straight from the adapter, so no layout pass is needed before the list is
        // queried.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is made for every position with view type 0, which assumes the
            // adapter has a single row type; binding it fills the two TextViews read below.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.tv_ai_serial_number)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.tv_ai_serial_flag)).getText());
        }
        return rows;
    }

    @Test
    public void aiPopupShowsDeduplicatedFlagsPerTabAndHandsOnThePick() {
        AiAnalyzePopup popup = new AiAnalyzePopup(activity);
        Object[] result = new Object[2];
        popup.setResultListener((dicom, object) -> {
            result[0] = dicom;
            result[1] = object;
        });
        AIDicom dicom = new AIDicom();
        // Series 1 carries flags "10", "3" and "3"; series 2 carries "3". The expected rows keep
        // one "3" per series and order by flag as a number (3 before 10), then by series.
        dicom.setMarkList(Arrays.asList(new AIDicom.MarkList(1, Arrays.asList("10", "3", "3")),
                new AIDicom.MarkList(2, Arrays.asList("3"))));
        // Slices 12, 5 and 12 should show on the second tab as 5 and 12 once each, all under
        // series 1.
        ImageParseBean image = new ImageParseBean("[{\"sliceIndex\":12},{\"sliceIndex\":5},{\"sliceIndex\":12}]");
        popup.setDicomData(dicom);
        popup.setImageData(image);
        popup.showAtCenter();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_ai_analyze);
        assertEquals(Arrays.asList("Ser:1 3", "Ser:2 3", "Ser:1 10"), rows(list));

        // The tab click rebinds the same RecyclerView, so the list fetched earlier reflects the
        // new tab.
        popup.getContentView().findViewById(R.id.tv_select_ai_analyze_two).performClick();
        assertEquals(Arrays.asList("Ser:1 5", "Ser:1 12"), rows(list));
        popup.getContentView().findViewById(R.id.btn_view_ai_flags).performClick();
        assertFalse(popup.isShowing());
        // The flag is false for the image tab, and the object passed on is the very instance given
        // to setImageData.
        assertEquals(false, result[0]);
        assertSame(image, result[1]);

        // Tab and button still respond after dismissal, so switching back to the first tab and
        // viewing again yields true and the dicom instance.
        popup.getContentView().findViewById(R.id.tv_select_ai_analyze_one).performClick();
        popup.getContentView().findViewById(R.id.btn_view_ai_flags).performClick();
        assertEquals(true, result[0]);
        assertSame(dicom, result[1]);
    }

    @Test
    public void recordOptionRowsReachTheListenerAndCancelDismisses() {
        List<Integer> clicked = new ArrayList<>();
        // The listener records each clicked view's id, so the order of clicks can be compared
        // against the row ids.
        RecordOptionPopup popup = new RecordOptionPopup(activity, v -> clicked.add(v.getId()));
        // Gravity 0 at offset 0,0 on the decor view; only the shown state matters here.
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        int[] rows = {R.id.tv_record_discuss, R.id.tv_record_start_consultation, R.id.tv_record_edit, R.id.tv_record_delete};
        for (int id : rows) {
            popup.getContentView().findViewById(id).performClick();
        }
        assertEquals(Arrays.asList(rows[0], rows[1], rows[2], rows[3]), clicked);
        // The option rows forward clicks but leave the popup open; only cancel closes it.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_record_cancel).performClick();
        assertFalse(popup.isShowing());
    }
}

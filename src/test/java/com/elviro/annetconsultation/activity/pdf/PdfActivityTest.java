/*
 * Builds a three-page PDF with PDFBox whose outline has two bookmarks, to pages 0 and 2. It opens
 * the file in PdfActivity through the "filePath" and "show_title" extras. Tapping the second entry
 * of the bookmark popup must move the PDFView to page 2. The main looper is idled after setup and
 * again after opening the menu, because the menu's visibility and the popup's list depend on
 * queued main-thread work.
 */
package com.elviro.annetconsultation.activity.pdf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elviro.annetconsultation.wyyl.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    /**
     * Saves the PDF in the app cache dir under a fixed name, so each call overwrites the previous
     * file; try-with-resources closes the document after it is saved.
     */
    private static File twoChapterPdf() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chapters.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDDocumentOutline outline = new PDDocumentOutline();
            for (int i = 0; i < 3; i++) {
                doc.addPage(new PDPage());
            }
            // Bookmarks target pages 0 and 2 and leave page 1 unmarked. A jump from the second
            // bookmark therefore lands on page 2 rather than page 1, which shows the outline
            // target is used, not the entry's position.
            for (int chapter : new int[]{0, 2}) {
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle("Chapter at " + chapter);
                item.setDestination(doc.getPage(chapter));
                outline.addLast(item);
            }
            doc.getDocumentCatalog().setDocumentOutline(outline);
            doc.save(file);
        }
        return file;
    }

    @Test
    public void secondBookmarkJumpsToItsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfActivity.class)
                .putExtra("filePath", twoChapterPdf().getPath())
                .putExtra("show_title", "report");
        PdfActivity activity = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        // The menu follows the document's load, with no clock advanced.
        ShadowLooper.idleMainLooper();

        View menu = activity.findViewById(R.id.tv_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        ShadowLooper.idleMainLooper();
        ListView list = findPopupList(activity);
        shadowOf(list).performItemClick(1);
        // Page indexes are zero-based, so bookmark 1 targets doc.getPage(2), the third page.
        assertEquals(2, ((PDFView) activity.findViewById(R.id.pdfView)).getCurrentPage());
    }

    private static ListView findPopupList(PdfActivity activity) throws Exception {
        // Reads the private "menuPopup" field by reflection; renaming or retyping that field in
        // PdfActivity makes this throw NoSuchFieldException or ClassCastException.
        java.lang.reflect.Field field = PdfActivity.class.getDeclaredField("menuPopup");
        field.setAccessible(true);
        return ((android.support.v7.widget.ListPopupWindow) field.get(activity)).getListView();
    }
}

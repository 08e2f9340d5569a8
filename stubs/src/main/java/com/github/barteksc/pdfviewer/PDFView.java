// Stand-in for the PDF viewer (a renderer): a plain View that reads the file with PDFBox for its
// page count and table of contents and keeps the current page. It draws no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends View {
    private final List<PdfDocument.Bookmark> tableOfContents = new ArrayList<>();
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return tableOfContents;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Makes the given page current, kept within the document. */
    public void jumpTo(int page) {
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
    }

    private void load(File file, OnErrorListener errorListener, OnLoadCompleteListener loadListener) {
        tableOfContents.clear();
        pageCount = 0;
        currentPage = 0;
        try (PDDocument document = PDDocument.load(file)) {
            pageCount = document.getNumberOfPages();
            PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
            if (outline != null) readBookmarks(document, outline.children(), tableOfContents);
        } catch (IOException e) {
            if (errorListener != null) errorListener.onError(e);
            return;
        }
        if (loadListener != null) loadListener.loadComplete(pageCount);
    }

    private static void readBookmarks(PDDocument document, Iterable<PDOutlineItem> items,
                                      List<PdfDocument.Bookmark> into) throws IOException {
        for (PDOutlineItem item : items) {
            PDPage page = item.findDestinationPage(document);
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark(item.getTitle(),
                    page == null ? 0 : Math.max(0, document.getPages().indexOf(page)));
            readBookmarks(document, item.children(), bookmark.a());
            into.add(bookmark);
        }
    }

    /** Collects the options of one load; the display options have no effect on a viewer that draws nothing. */
    public class Configurator {
        private final File file;
        private OnErrorListener errorListener;
        private OnLoadCompleteListener loadListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        /**
         * This stub reads the file with PDFBox on the calling thread, so the onLoad or onError
         * listener has already run when load() returns. The library instead decodes the file in a
         * background task and calls its listeners later.
         */
        public void load() {
            PDFView.this.load(file, errorListener, loadListener);
        }
    }
}
